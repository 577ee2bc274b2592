/*
 * Builds the window. It reads the text file into a TextData, creates the mining modules and pairs
 * each with a visualization, and lays out the segment and sentence lists beside one tab per
 * module, with the setting row above and the interpretation area below. It is also the shared hub:
 * modules publish focus and attention through setFocus and setAttention, and picking a list entry
 * sets the main focus and reruns each module whose focusExecute is true. The list renderers and
 * ConditionTable read that shared state through unitLabel and isFocused.
 */
package source;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import module.MiningModules.GPTAnalysis.GPTAnalysis;
import module.MiningModules.GPTPaperCheck.GPTPaperCheck;
import module.MiningModules.SenSegRelationInformation.SenSegRelationInformation;
import module.MiningModules.SentenceEvaluation.SentenceEvaluation;
import module.VisualizationModules.ConditionTable.ConditionTable;
import module.VisualizationModules.TextDisplay.TextDisplay;
import source.Utility.ChatAnalysis;
import source.Utility.ChatGPT;
import stub.AbsentMiningModule;

/**
 * プログラム本体: テキストを読み, モジュールを作って結び, 画面を組み立てる
 */
public class Control extends JPanel implements ListSelectionListener {
	/**
	 * The same background marks focused units in both lists and in ConditionTable.
	 */
	public static final Color FOCUS_COLOR = Color.YELLOW;

	// source/ と module/ を含むフォルダ
	public String version;
	/**
	 * Field initializers run before the constructor body, so sp1 already exists when TextData
	 * reads its separator tag through this Control.
	 */
	public SettingPanel sp1 = new SettingPanel();
	public TextData text;
	public List<MiningModule> miningModule = new ArrayList<>();

	// メインフォーカス (-1 は無し)
	public int mainFocusSegment = -1;
	/**
	 * valueChanged keeps at most one of the two main foci non-negative and sets the other to -1.
	 */
	public int mainFocusSentence = -1;
	// モジュールから渡されたフォーカスと注目
	public boolean[] focusSegments;
	/**
	 * setFocus overwrites both focus arrays together. MiningModule's helpers pass null for the
	 * kind they do not publish, which clears that kind.
	 */
	public boolean[] focusSentences;
	public boolean[] attentionSegments;
	public boolean[] attentionSentences;
	public String focusName;
	public String focusType;

	public JList<String> segmentList;
	public JList<String> sentenceList;
	// 1 行に 1 つの解釈を登録する
	public JTextArea interpretationArea = new JTextArea(4, 80);

	/**
	 * Loads the Japanese strings and the key file from paths under the source folder, and enables
	 * chat use only when checkAPIkey passes. args[0] serves as both the window title and the text
	 * file path.
	 */
	public static void main(String[] args) {
		String version = "src/main/java/";
		ChatAnalysis.setJapanese(version);
		ChatGPT.readAPIkeyFile(version);
		ChatGPT.setUseChatGPT(ChatGPT.checkAPIkey());
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(args[0]);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(new Control(version, args[0]));
			frame.setSize(1300, 850);
			frame.setVisible(true);
		});
	}

	public Control(String version, String textFile) {
		super(new BorderLayout());
		this.version = version;
		// version has to be assigned first, because TextData reads source/posiNega.txt under it.
		text = new TextData(FILEIO.TextFileAllReadCode(new File(textFile)), this);

		// テキスト表示: セグメントの一覧と文の一覧
		segmentList = new JList<>(new String[text.segmentNumber]);
		sentenceList = new JList<>(new String[text.sentenceNumber]);
		// The list models hold only nulls sized to the unit counts. UnitRenderer draws each cell
		// by index through unitLabel, so a repaint is enough to show new labels and marks.
		segmentList.setCellRenderer(new UnitRenderer(false));
		sentenceList.setCellRenderer(new UnitRenderer(true));
		segmentList.addListSelectionListener(this);
		sentenceList.addListSelectionListener(this);

		// このソースに無いモジュールの代役
		for (int id : new int[] { 2, 5, 11, 16, 31 }) {
			// AbsentMiningModule objects are registered under IDs 2, 5, 11, 16 and 31 so that
			// getMiningModule finds a module for those IDs. They receive the text but no
			// visualization or tab here.
			MiningModule module = new AbsentMiningModule(id);
			module.text = text;
			miningModule.add(module);
		}
		JTabbedPane tabs = new JTabbedPane();
		MiningModule[] modules = { new GPTAnalysis(), new GPTPaperCheck(), new SenSegRelationInformation(), new SentenceEvaluation() };
		for (MiningModule module : modules) {
			String name = module.getClass().getSimpleName();
			module.text = text;
			// The module path has to be set before inJapanese.txt is read from it.
			module.myModulePath = version + "module/MiningModules/" + name + "/";
			module.inJapanese = module.fileReadArray(module.myModulePath + "inJapanese.txt");
			miningModule.add(module);
			module.initializePanel();
			// Pairing ID 26 gets a ConditionTable and any other ID gets a TextDisplay. The
			// visualization must be set before initializeData and the first operations, because
			// displayOperations forwards to it.
			if (module.pairingVisualizationID[0] == 26) {
				module.visualization = new ConditionTable(module, this);
			} else {
				module.visualization = new TextDisplay(module, this);
			}
			module.initializeData();
			module.miningOperations(0);
			module.displayOperations(0);
			JPanel tab = new JPanel(new BorderLayout());
			tab.add(module.operationPanel, BorderLayout.NORTH);
			tab.add(module.visualization);
			tabs.addTab(name, tab);
		}

		JSplitPane textView = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(segmentList), new JScrollPane(sentenceList));
		textView.setResizeWeight(0.4);
		JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, textView, tabs);
		center.setResizeWeight(0.4);
		JScrollPane interpretation = new JScrollPane(interpretationArea);
		interpretation.setBorder(BorderFactory.createTitledBorder("解釈 / Interpretations (1 行に 1 つ)"));
		add(sp1, BorderLayout.NORTH);
		add(center);
		add(interpretation, BorderLayout.SOUTH);
	}

	/**
	 * Searches in registration order, so the first module with the ID wins. Returns null when no
	 * module has that ID.
	 */
	public MiningModule getMiningModule(int id) {
		for (MiningModule module : miningModule) {
			if (module.getModuleID() == id) return module;
		}
		return null;
	}

	// 登録された解釈 (空でない行)
	public String[] getInterpretation() {
		// Blank and whitespace-only lines are dropped, so "a\n\nb\n" gives {"a", "b"}.
		return interpretationArea.getText().lines().filter(s -> !s.isBlank()).toArray(String[]::new);
	}

	// 一覧で選んだセグメントか文をメインフォーカスにし, フォーカスで動くモジュールを実行する
	public void valueChanged(ListSelectionEvent e) {
		JList<?> list = (JList<?>) e.getSource();
		// This skips events fired while the selection is still changing. It also skips the event
		// from clearSelection on the other list, whose selected index is -1; without that check,
		// clearing the other list would wipe out the focus just set.
		if (e.getValueIsAdjusting() || list.getSelectedIndex() < 0) return;
		boolean sentences = list == sentenceList;
		mainFocusSentence = sentences ? list.getSelectedIndex() : -1;
		mainFocusSegment = sentences ? -1 : list.getSelectedIndex();
		(sentences ? segmentList : sentenceList).clearSelection();
		for (MiningModule module : miningModule) {
			if (module.focusExecute) {
				// Each focus-driven module runs operation 4500 and then -1, one module at a time
				// in registration order.
				module.miningOperations(4500);
				module.miningOperations(-1);
			}
		}
	}

	public void setFocus(boolean[] segments, boolean[] sentences, String name, String type) {
		focusSegments = segments;
		focusSentences = sentences;
		focusName = name;
		focusType = type;
	}

	/**
	 * Unlike setFocus, setAttention repaints the lists immediately. Redrawing after a focus change
	 * goes through repaintByFocus.
	 */
	public void setAttention(boolean[] segments, boolean[] sentences) {
		attentionSegments = segments;
		attentionSentences = sentences;
		segmentList.repaint();
		sentenceList.repaint();
	}

	public void repaintByFocus() {
		segmentList.repaint();
		sentenceList.repaint();
		for (MiningModule module : miningModule) {
			// Modules without a visualization are skipped.
			if (module.visualization != null) module.visualization.repaintByFocus();
		}
	}

	public boolean isFocused(boolean sentences, int unit) {
		boolean[] focus = sentences ? focusSentences : focusSegments;
		// Returns false until an array of that kind has been published. unit must be within that
		// array.
		return focus != null && focus[unit];
	}

	// 番号と本文. 注目の単位には印を付ける
	public String unitLabel(boolean sentences, int unit) {
		boolean[] attention = sentences ? attentionSentences : attentionSegments;
		String mark = (attention != null && attention[unit]) ? "★ " : "";
		if (sentences) return mark + "(" + (unit + 1) + ")" + text.sentence[unit].sentenceText;
		return mark + "[" + (unit + 1) + "]" + text.segment[unit].segmentText;
	}

	class UnitRenderer extends DefaultListCellRenderer {
		boolean sentences;

		UnitRenderer(boolean sentences) {
			this.sentences = sentences;
		}

		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The list value is ignored and the label comes from unitLabel. The focus colour is
			// applied only to unselected cells, so the selection highlight still shows.
			super.getListCellRendererComponent(list, unitLabel(sentences, index), index, isSelected, cellHasFocus);
			if (!isSelected && isFocused(sentences, index)) setBackground(FOCUS_COLOR);
			return this;
		}
	}
}
