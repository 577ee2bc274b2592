/*
 * Base panel for displays: a read-only JTextPane inside a scroll pane, which subclasses clear and
 * refill through append with colours per run. displayOperations and repaintByFocus are empty
 * hooks, called by MiningModule and by Control.
 */
package source;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * 可視化モジュールの基底クラス: 対になるマイニングモジュールの公開データを表示する
 */
public class VisualizationModule extends JPanel {
	public MiningModule miningModule;
	public TextData text;
	public Control control;
	// false なら長い行も折り返さない (ビューより狭い間は幅に合わせる)
	public boolean wrap = true;
	public JTextPane textPane = new JTextPane() {
		public boolean getScrollableTracksViewportWidth() {
			// With wrap off, the pane follows the viewport width only while the viewport is wider
			// than the text. Short text still fills the view, and long lines scroll sideways
			// instead of wrapping.
			return wrap || getParent().getWidth() > getUI().getPreferredSize(this).width;
		}
	};

	public VisualizationModule(MiningModule miningModule, Control control) {
		super(new BorderLayout());
		this.miningModule = miningModule;
		// The text is taken from the mining module here, so it has to be set before the
		// visualization is built.
		this.text = miningModule.text;
		this.control = control;
		textPane.setEditable(false);
		add(new JScrollPane(textPane));
	}

	public void displayOperations(int operationNumber) {
	}

	// フォーカスや注目が変わったときの再描画
	public void repaintByFocus() {
	}

	public void clear() {
		textPane.setText("");
	}

	// 文字色と背景色 (null なら無し) を付けて末尾に追加
	public void append(String s, Color foreground, Color background) {
		// A new attribute set per call keeps colours from carrying over into later runs.
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, foreground);
		if (background != null) StyleConstants.setBackground(style, background);
		try {
			// Inserting at the current document length always appends.
			textPane.getStyledDocument().insertString(textPane.getStyledDocument().getLength(), s, style);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
