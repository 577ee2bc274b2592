/*
 * Settings row holding the segment separator tag and a field for the analysis purpose. A document
 * listener copies the field into analysisPurpose on every insert, remove or attribute change, so
 * other code reads the purpose without touching the Swing field.
 */
package source;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 設定の行: セグメントの区切りと分析の目的
 */
public class SettingPanel extends JPanel implements DocumentListener {
	/**
	 * TextData splits the text on this literal tag once, when it is built, so changing the tag
	 * later does not re-split an existing TextData.
	 */
	public String segment_tag = "<seg>";
	// 入力欄の内容と常に等しい
	public String analysisPurpose = "";
	public JTextField purposeField = new JTextField(50);

	public SettingPanel() {
		add(new JLabel("分析の目的 / Analysis purpose:"));
		add(purposeField);
		purposeField.getDocument().addDocumentListener(this);
	}

	public void insertUpdate(DocumentEvent e) {
		analysisPurpose = purposeField.getText();
	}

	public void removeUpdate(DocumentEvent e) {
		analysisPurpose = purposeField.getText();
	}

	public void changedUpdate(DocumentEvent e) {
		analysisPurpose = purposeField.getText();
	}
}
