/*
 * Sends the current text to ChatGPT with a prompt made of an editable common preface followed by
 * either a listed prompt or free text. The text area is filled from commonPromptInJapanese.txt and
 * the combo box from promptListJapanese.txt. Choosing a combo item copies it into the text field.
 * button[0] sends the preface plus the selected item, and button[1] sends the preface plus the
 * text field. Both go through miningOperations, which resets the data, stores the reply and
 * displays it. initializePanel must run before initializeData and before any event.
 */
package module.MiningModules.GPTPaperCheck;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import source.MiningModule;
import source.Utility.ChatAnalysis;
import source.Utility.ChatGPT;
import source.Utility.Prompt;

public class GPTPaperCheck extends MiningModule implements ActionListener {
		
/**
 * Two buttons; their Japanese labels come from inJapanese[0] and inJapanese[1].
 */
int buttonNumber=2;

String[] wordsInJapanese;

JPanel upperPanel;
JPanel middlePanel;
JPanel lowerPanel;
String commonPromptInJapanese;
JComboBox itemCombo;
String[] promptListInJapanese;
JTextArea textarea;
JTextField textfield;
String usage;

public GPTPaperCheck() {
	setModuleID(11000);
	setCategoryID(8);
	pairingVisualizationID = new int[] { 1 };
	setToolType(2);
	}

public void initializePanel() {//must

	button = new JButton[buttonNumber];
		
	for (int i=0;i<buttonNumber;i++) {
		button[i]=new JButton();
		button[i].setBackground(Color.red);
		button[i].addActionListener(this);
		}
		
	//create panels which will be placed on the operation panel of the module
		
	//upper panel
	upperPanel = new JPanel();
	upperPanel.setLayout(new BorderLayout());
	upperPanel.setBackground(Color.red);
	upperPanel.setOpaque(true);

	commonPromptInJapanese = fileRead(myModulePath+"commonPromptInJapanese.txt");
	textarea=new JTextArea();
	upperPanel.add(textarea);
	// The preface starts as the file's content but stays editable; its current text is read again
	// at every send.
	textarea.setText(commonPromptInJapanese);
	
	//middle panel
	middlePanel = new JPanel();
	middlePanel.setLayout(new BorderLayout());
	middlePanel.setBackground(Color.red);
	middlePanel.setOpaque(true);
	
	promptListInJapanese = fileReadArray(myModulePath+"promptListJapanese.txt");
	itemCombo=new JComboBox<String>(promptListInJapanese);
	// Lets the drop-down show every prompt without scrolling.
	itemCombo.setMaximumRowCount(promptListInJapanese.length);
	itemCombo.addActionListener(this);
	
	middlePanel.add(itemCombo);

	middlePanel.add(button[0],BorderLayout.EAST);

	//lower panel
	lowerPanel = new JPanel();
	lowerPanel.setLayout(new BorderLayout());
	lowerPanel.setBackground(Color.red);
	lowerPanel.setOpaque(true);
	
	textfield=new JTextField();
	lowerPanel.add(textfield);
	
	lowerPanel.add(button[1],BorderLayout.EAST);
	
	// The text area sits on top, the combo row fills the centre, and the free-prompt row sits at
	// the bottom.
	operationPanel.setLayout(new BorderLayout());

	operationPanel.add(upperPanel,BorderLayout.NORTH);
	operationPanel.add(middlePanel);
	operationPanel.add(lowerPanel,BorderLayout.SOUTH);

	usage = fileRead(myModulePath + "usage.txt");
	}

public void initializeData() {
	
	for (int i=0;i<buttonNumber;i++) {
		if (isMenuInJapanese()) button[i].setText(inJapanese[i]); else button[i].setText("DISPLAY"+(i+1));
		}
	// Entries 0 to 2 are the section headings used by createResultString.
	wordsInJapanese = fileReadArray(myModulePath + "wordsInJapanese.txt");
	}

public String createResultString(String title, String cont1, String cont2,String cont3) {
	// Lays out three sections separated by blank lines; the third heading is words[2] alone,
	// without the title.
	return title + wordsInJapanese[0] + System.getProperty("line.separator") + cont1
			+ System.getProperty("line.separator") + System.getProperty("line.separator") + 
			
			title+ wordsInJapanese[1] + System.getProperty("line.separator") + cont2+ System.getProperty("line.separator") + System.getProperty("line.separator")
			
			+ wordsInJapanese[2] + System.getProperty("line.separator") + cont3;

	}
	  
	public void miningOperations(int operationNumber) {

		switch(operationNumber) {
		case 0:
			resetData();
			setDataString(usage);
			break;		
			
		case 99:
			// The selected index is read before resetData so the chosen prompt is still known.
			int i=itemCombo.getSelectedIndex();
			resetData();
			setDataString(MymethodTemplate(i));
			displayOperations(0);
			break;
			
		case 100:
			resetData();
			setDataString(MyMethod100());
			displayOperations(0);
			break;

		// Any other operation number is ignored.
		default:
			}
		}

	public void actionPerformed(ActionEvent e) {
		
		writeButtonLog(e);
		
		// Copying the chosen item into the text field lets it be edited and sent with button[1].
		if(e.getSource()==itemCombo) textfield.setText(promptListInJapanese[itemCombo.getSelectedIndex()]);

		if(e.getSource()==button[0]) miningOperations(99);
		if(e.getSource()==button[1]) miningOperations(100);
		}
	
	String prepareOriginalText() {
		// Removes every segment tag from the original text, then applies replaceNewLine, as is
		// done to the prompts.
		return ChatAnalysis.replaceNewLine(text.originalText.replace(text.control.sp1.segment_tag, ""));
		}
	
	@SuppressWarnings("static-access")
	String MymethodTemplate(int index) {
		String s=textarea.getText();
		Prompt prompt=new Prompt();
		// The preface and the item are joined with no separator; for example "Check:" and "typos"
		// give "Check:typos".
		String prompt_string=ChatAnalysis.replaceNewLine(s+promptListInJapanese[index]);
		
		prompt.add(0,prompt_string);
		prompt.add(1, prepareOriginalText());
		
		return ChatGPT.callChatGPTByString(ChatGPT.createMessages(prompt));
		}
	
	String MyMethod100() {
		String s=textarea.getText();
		Prompt prompt=new Prompt();
		String s2=textfield.getText();
		
		// The 10-character minimum applies only to the text field, not to the preface; shorter
		// input returns inJapanese[4] without a request.
		if(s2.length()<10) return inJapanese[4];
		s=ChatAnalysis.replaceNewLine(s+s2);
		// Slot 0 holds the combined instruction and slot 1 holds the text it is applied to.
		prompt.add(0, s);
		prompt.add(1, prepareOriginalText());

		return ChatGPT.callChatGPTByString(ChatGPT.createMessages(prompt));
		}
	
	}
