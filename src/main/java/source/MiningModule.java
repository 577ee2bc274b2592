/*
 * Base class for analysis modules. Control sets text, paths and the visualization, then calls
 * initializePanel, initializeData, miningOperations and displayOperations in that order, and
 * subclasses override these empty hooks. Results go into fixed-size public data slots that the
 * paired visualization and other modules read. Focus and attention arrays are built here and
 * published to Control through text.control.
 */
package source;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * マイニングモジュールの基底クラス
 * 操作パネルを持ち, 結果をデータとして公開し, 対になる可視化モジュールに表示させる
 */
public class MiningModule {
	/**
	 * Every slot array has SLOTS entries, so slot indexes 0 to 9 are valid and any other index
	 * throws.
	 */
	static final int SLOTS = 10;

	public JButton[] button;
	public JToggleButton[] toggleButton;
	public JPanel operationPanel = new JPanel();
	public int[] pairingVisualizationID;
	// true ならメインフォーカスの変更時に 4500, -1 が実行される
	public boolean focusExecute = false;
	public String myModulePath;
	public String[] inJapanese;
	public TextData text;
	/**
	 * displayOperations forwards to this without a null check, so it must be set before any
	 * display call.
	 */
	public VisualizationModule visualization;

	public boolean[] focusSegments;
	public boolean[] focusSentences;
	public boolean[] attentionSegments;
	public boolean[] attentionSentences;

	// 公開データ
	public String dataString;
	/**
	 * Each slot stays null until a subclass fills it. Readers such as TextDisplay test the slot
	 * for null before using it.
	 */
	public String[][] dataStringArray;
	public int[][] dataIntegerArray;
	public boolean[][] dataBooleanArray;
	public boolean[][][] dataBooleanArray2;
	public boolean[] dataBoolean;

	int moduleID;
	int categoryID;
	int toolType;
	int useMode;

	public MiningModule() {
		// Called in the base constructor, so the slot arrays exist before any subclass code runs.
		resetData();
	}

	public void setModuleID(int id) {
		moduleID = id;
	}

	public int getModuleID() {
		return moduleID;
	}

	public void setCategoryID(int id) {
		categoryID = id;
	}

	public void setToolType(int type) {
		toolType = type;
	}

	public void setUseMode(int mode) {
		useMode = mode;
	}

	public void initializePanel() {
	}

	public void initializeData() {
	}

	public void miningOperations(int operationNumber) {
	}

	public String fileRead(String path) {
		return FILEIO.TextFileAllReadCode(new File(path));
	}

	public String[] fileReadArray(String path) {
		return FILEIO.TextFileAllReadCodeArray(new File(path));
	}

	public boolean isMenuInJapanese() {
		return Locale.getDefault().getLanguage().equals("ja");
	}

	/**
	 * Assigns fresh slot arrays, with null entries and dataBoolean all false. Anyone still holding
	 * the old arrays keeps the old values.
	 */
	public void resetData() {
		dataString = null;
		dataStringArray = new String[SLOTS][];
		dataIntegerArray = new int[SLOTS][];
		dataBooleanArray = new boolean[SLOTS][];
		dataBooleanArray2 = new boolean[SLOTS][][];
		dataBoolean = new boolean[SLOTS];
	}

	public void setDataString(String s) {
		dataString = s;
	}

	public void setDataStringArray(int i, String[] a) {
		// Stores the caller's array itself, so later changes made by the caller show through.
		dataStringArray[i] = a;
	}

	public void setDataIntegerArray(int i, int[] a) {
		dataIntegerArray[i] = a;
	}

	public void setDataBooleanArray(int i, boolean[] a) {
		dataBooleanArray[i] = a;
	}

	public void setDataBooleanArray2(int i, boolean[][] a) {
		dataBooleanArray2[i] = a;
	}

	public void setDataBoolean(int i, boolean b) {
		dataBoolean[i] = b;
	}

	public void displayOperations(int n) {
		visualization.displayOperations(n);
	}

	public void writeButtonLog(ActionEvent e) {
		// The source is cast to a button, and the module ID and the button's label go to standard
		// output.
		System.out.println("MODULE " + moduleID + " BUTTON " + ((AbstractButton) e.getSource()).getText());
	}

	// 指定したモジュールに dataID の処理をさせ, その dataBooleanArray[i] を返す
	public boolean[] getNewDataBooleanArray(int id, int dataID, int i) {
		// Runs operation dataID on the other module synchronously and then reads that module's
		// slot i. An unknown id makes getMiningModule return null.
		MiningModule module = text.control.getMiningModule(id);
		module.miningOperations(dataID);
		return module.dataBooleanArray[i];
	}

	public int getMainFocusSegment() {
		return text.control.mainFocusSegment;
	}

	public int getMainFocusSentence() {
		return text.control.mainFocusSentence;
	}

	public void initializeFocusSegments() {
		// The new array has the current segment count and is all false. It must exist before
		// setFocusSegments publishes it.
		focusSegments = new boolean[text.segmentNumber];
	}

	public void initializeFocusSentences() {
		focusSentences = new boolean[text.sentenceNumber];
	}

	public void initializeAttentionSegments() {
		attentionSegments = new boolean[text.segmentNumber];
	}

	public void initializeAttentionSentences() {
		attentionSentences = new boolean[text.sentenceNumber];
	}

	public void setFocusSegments(String name, String type) {
		// Passes null for sentences, which clears Control's sentence focus. Nothing is repainted
		// until repaintOthersByFocus.
		text.control.setFocus(focusSegments, null, name, type);
	}

	public void setFocusSentences(String name, String type) {
		text.control.setFocus(null, focusSentences, name, type);
	}

	public void setAttentionSegments() {
		// Control repaints both lists as soon as attention is set.
		text.control.setAttention(attentionSegments, null);
	}

	public void setAttentionSentences() {
		text.control.setAttention(null, attentionSentences);
	}

	public void repaintOthersByFocus() {
		text.control.repaintByFocus();
	}
}
