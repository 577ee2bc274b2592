/*
 * Sends the current text to ChatGPT together with a prompt and shows the reply as the module's
 * data. A combo box lists prompts read from the module folder, and choosing one copies it into the
 * text field. The first button sends the selected listed prompt, the second sends whatever is in
 * the text field, and the third merges the registered interpretations. Every button goes through
 * miningOperations, which clears the data, stores the result string and then calls
 * displayOperations(0). initializePanel must run before initializeData and before any event,
 * because both use the buttons and combo box it creates.
 */
package module.MiningModules.GPTAnalysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import source.MiningModule;
import source.Utility.ChatAnalysis;
import source.Utility.ChatGPT;
import source.Utility.Prompt;

public class GPTAnalysis extends MiningModule implements ActionListener {
		
/**
 * Sets the size of the button array; initializeData reads one label per button from inJapanese.
 */
int buttonNumber=3;

String[] wordsInJapanese;

JPanel upperPanel;
JPanel middlePanel;
JPanel lowerPanel;
JComboBox itemCombo;
String[] promptListInJapanese;
JTextField textfield;

String usage;

public GPTAnalysis() {
	setModuleID(10999);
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
	
	// The combo box indices match this array's indices, which actionPerformed and MymethodTemplate
	// rely on.
	promptListInJapanese = fileReadArray(myModulePath+"promptListJapanese.txt");
	itemCombo=new JComboBox<String>(promptListInJapanese);
	// Lets the drop-down show every prompt without scrolling.
	itemCombo.setMaximumRowCount(promptListInJapanese.length);
	itemCombo.addActionListener(this);
	
	upperPanel.add(itemCombo);

	upperPanel.add(button[0],BorderLayout.EAST);

	//middle panel
	middlePanel = new JPanel();
	middlePanel.setLayout(new BorderLayout());
	middlePanel.setBackground(Color.red);
	middlePanel.setOpaque(true);
	
	textfield=new JTextField();
	middlePanel.add(textfield);

	middlePanel.add(button[1],BorderLayout.EAST);

	//lower panel
	lowerPanel = new JPanel();
	lowerPanel.setLayout(new GridLayout(1,1));
	lowerPanel.setBackground(Color.red);
	lowerPanel.setOpaque(true);
	
	lowerPanel.add(button[2]);
	
	
	// Three equal rows: listed prompt with its send button, free prompt with its send button, then
	// the merge button.
	operationPanel.setLayout(new GridLayout(3,1));

	operationPanel.add(upperPanel);
	operationPanel.add(middlePanel);
	operationPanel.add(lowerPanel);

	usage = fileRead(myModulePath + "usage.txt");
	}

public void initializeData() {
	
	for (int i=0;i<buttonNumber;i++) {
		// In Japanese mode the labels come from inJapanese[0..2]; otherwise they are "DISPLAY1" to
		// "DISPLAY3".
		if (isMenuInJapanese()) button[i].setText(inJapanese[i]); else button[i].setText("DISPLAY"+(i+1));
		}
	// Needs at least six entries: 0 to 2 are used by createResultString and 5 by MyMethod5.
	wordsInJapanese = fileReadArray(myModulePath + "wordsInJapanese.txt");
	}

public String createResultString(String title, String cont1, String cont2,String cont3) {
	// Builds three sections separated by blank lines: title+words[0] over cont1, title+words[1]
	// over cont2, and words[2] (without the title) over cont3.
	return title + wordsInJapanese[0] + System.getProperty("line.separator") + cont1
			+ System.getProperty("line.separator") + System.getProperty("line.separator") + 
			
			title+ wordsInJapanese[1] + System.getProperty("line.separator") + cont2+ System.getProperty("line.separator") + System.getProperty("line.separator")
			
			+ wordsInJapanese[2] + System.getProperty("line.separator") + cont3;

}
	  
	public void miningOperations(int operationNumber) {

		switch(operationNumber) {
		// Shows the usage text only, without calling displayOperations.
		case 0:
			resetData();
			setDataString(usage);
			break;		
			
		case 5:
			resetData();
			setDataString(MyMethod5());
			displayOperations(0);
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

		// Any other number, for example 1, is ignored.
		default:
			}
		}

	public void actionPerformed(ActionEvent e) {
		
		writeButtonLog(e);
		
		// Copying the chosen prompt into the text field lets it be edited and sent with button[1].
		if(e.getSource()==itemCombo) textfield.setText(promptListInJapanese[itemCombo.getSelectedIndex()]);

		if(e.getSource()==button[0]) miningOperations(99);
		if(e.getSource()==button[1]) miningOperations(100);
		if(e.getSource()==button[2]) miningOperations(5);
		}
	
	String prepareOriginalText() {
		// Removes every segment tag from the original text, then applies replaceNewLine, as is
		// done to the prompts.
		return ChatAnalysis.replaceNewLine(text.originalText.replace(text.control.sp1.segment_tag, ""));
		}
	
	@SuppressWarnings("static-access")
	String MymethodTemplate(int index) {
		
		Prompt prompt=new Prompt();
		String prompt_string=ChatAnalysis.replaceNewLine(promptListInJapanese[index]);
		
		// Slot 0 holds the instruction and slot 1 holds the text it is applied to.
		prompt.add(0,prompt_string);
		prompt.add(1, prepareOriginalText());
		
		return ChatGPT.callChatGPTByString(ChatGPT.createMessages(prompt));
		}
	
	/**
	 * Works like the index version but takes the prompt text itself instead of a combo index.
	 */
	@SuppressWarnings("static-access")
	String MymethodTemplate(String prompt_string) {
		
		Prompt prompt=new Prompt();
		prompt_string=ChatAnalysis.replaceNewLine(prompt_string);
		
		prompt.add(0, prompt_string);
		prompt.add(1, prepareOriginalText());
		
		return ChatGPT.callChatGPTByString(ChatGPT.createMessages(prompt));
		}
	
	String MyMethod5() {//复数的interpretation合并 Merge multiple interpretations
		String title = wordsInJapanese[5];
		String[] data = text.control.getInterpretation();
		String resultTemp = "";
		
		// With no interpretations, a notice is returned and ChatGPT is never called.
		if(data.length==0) if (isMenuInJapanese()) return inJapanese[3]; else return "No interpretations are registered.";

		// Each interpretation becomes one bullet line; for example ["A","B"] gives "・A", a line
		// break, "・B", a line break.
		for(int i=0;i<data.length;i++) {
			resultTemp = resultTemp + "・" + data[i] + System.getProperty("line.separator");
			}

		String result2 = ChatAnalysis.CreateKnowledge(resultTemp,text.control.sp1.analysisPurpose);
		
		// A null result from CreateKnowledge yields an empty display instead of a partial result.
		if(result2==null) return "";
		
		// The final decision is derived from result2, so the three sections show the input list,
		// the knowledge and the decision in that order.
		return createResultString(title,resultTemp,result2,ChatAnalysis.CreateFinalDecision(result2,text.control.sp1.analysisPurpose));
		}

void MyMethod99() {
	
	// Maps combo index i to operation number i+1.
	miningOperations(itemCombo.getSelectedIndex()+1);
	}
	
	String MyMethod100() {
		Prompt prompt=new Prompt();
		String s=textfield.getText();
		
		// Inputs shorter than 10 characters return the notice inJapanese[4] without a request; for
		// example "summarize" (9 characters) is rejected.
		if(s.length()<10) return inJapanese[4];
		s=ChatAnalysis.replaceNewLine(s);
		prompt.add(0, s);
		prompt.add(1, prepareOriginalText());

		return ChatGPT.callChatGPTByString(ChatGPT.createMessages(prompt));
		}
	
	}
