/*
 * Builds Japanese chat-analysis prompts from a text table and sends them to the chat API through
 * ChatGPT. setJapanese must run first: it fills InJapanese, and every other method reads that
 * array at fixed positions 0 to 17. The three Create methods each pick a system text, a
 * with-purpose system text and an optional situation from the table. doAnalysis then assembles a
 * two-message Prompt (system, then escaped user text) and returns the reply. imageToAnalysis
 * instead sends one prompt with an image and splits the JSON reply into a two-element result.
 */
package source.Utility;

import java.awt.image.BufferedImage;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import source.FILEIO;

/**
 * チャット分析クラス
 * チャット分析に関する API を集めたクラス
 * <ul><li>ChatGPT を利用する
 * <li>日本語のプロンプトの自動選定を含む.
 */
public class ChatAnalysis {
	/**
	 * One entry per line of the table file; null until setJapanese runs, so any analysis call
	 * before it fails on the array access.
	 */
	static String[] InJapanese;

	public static void setJapanese(String version) {
		// version is used as a directory prefix and is concatenated directly, so it must end with
		// a separator (or be empty) for the path to resolve.
		String filename = version + "source" + File.separator
				+ "Utility" + File.separator + "ChatAnalysisJapanese.txt";
		InJapanese = FILEIO.TextFileAllReadCodeArray(new File(filename));
	}

	/**
	 * Backslashes are escaped first. The platform separator is then replaced so that "\r\n" becomes
	 * a single "\\n" and leaves no stray "\r" in the JSON string.
	 */
	public static String replaceNewLine(String text) {
		String returnText = text.replace("\\", "\\\\");
		returnText = returnText.replace(System.getProperty("line.separator"), "\\n");
		returnText = returnText.replace("\n", "\\n");
		// Quotes are escaped after backslashes, so the added backslash is not doubled again; e.g.
		// say "hi" plus a newline becomes say \"hi\"\n with a literal backslash before n.
		returnText = returnText.replace("\"", "\\\"");
		returnText = returnText.replace("\t", "\\t");
		return returnText;
	}

	public static String doAnalysis(String text, String situation, String Purpose, String SystemDefault, String SystemWithPurpose) {
		Prompt prompt = new Prompt();
		String It_is_very_useful_to_a = "";
		System.out.println("PURPOSE = " + Purpose);
		// A null or empty Purpose selects SystemDefault and leaves the purpose prefix empty.
		if(Purpose != null && !Purpose.equals("")) {
			prompt.add(0, SystemWithPurpose);
			It_is_very_useful_to_a = InJapanese[0] 
					+ System.getProperty("line.separator")
					+ Purpose
					+ System.getProperty("line.separator");
		} else {
			prompt.add(0, SystemDefault);
		}
		String temp;
		// With a situation the instruction is [1]+[2]+situation+[3], otherwise only [1];
		// CreateKnowledge and CreateFinalDecision always pass a situation taken from the table.
		if(situation == null) {
			temp = It_is_very_useful_to_a
					+ InJapanese[1];
		} else {
			temp = It_is_very_useful_to_a
					+ InJapanese[1]
					+ InJapanese[2]
					+ situation
					+ InJapanese[3];
		}	
		// Only this user text goes through replaceNewLine; the system text is inserted into the
		// JSON unchanged, so table entries used as system texts must contain nothing that needs
		// escaping.
		String User_Input = replaceNewLine(temp // Instruction
				+ System.getProperty("line.separator")
				+ text // Requirement
				+ System.getProperty("line.separator")
		);

		// Role 0 is system and 1 is user, so the request carries exactly these two messages in
		// that order.
		prompt.add(1, User_Input);

		return ChatGPT.callChatGPTByString(ChatGPT.createMessages(prompt));
	}



	public static String CreateInterpretation(String ChatLogText, String Purpose) {
		// Passing a null situation means the instruction carries no situation clause.
		return CreateInterpretation(ChatLogText, null, Purpose);
	}


	public static String CreateInterpretation(String ChatLogText, String situation, String Purpose) {
		String InterpretationDefault = InJapanese[4];
		String InterpretationWithPurpose = InJapanese[5];
		return doAnalysis(ChatLogText, situation, Purpose, InterpretationDefault, InterpretationWithPurpose);
	}

	public static String CreateKnowledge(String ChatLogText, String Purpose) {
		String KnowledgeDefault = InJapanese[6];
		String KnowledgeWithPurpose = InJapanese[7];
		String situation = InJapanese[8];
		return doAnalysis(ChatLogText, situation, Purpose, KnowledgeDefault, KnowledgeWithPurpose);
	}

	public static String CreateFinalDecision(String ChatLogText, String Purpose) {
		String FinalDecisionDefault = InJapanese[9];
		String FinalDecisionWithPurpose = InJapanese[10];
		String situation = InJapanese[11];
		return doAnalysis(ChatLogText, situation, Purpose, FinalDecisionDefault, FinalDecisionWithPurpose);
	}


	public static String[] imageToAnalysis(String OpponentName, String vertax, String purpose, BufferedImage image) {
		String purposeNotation = "";
		String[] result = new String[2];
		// Entries 12 and 13 wrap each inserted value (opponent, vertex, purpose) in the same pair
		// of delimiters.
		String PlayerName = InJapanese[12] + OpponentName + InJapanese[13];
		String VertexName = InJapanese[12] + vertax + InJapanese[13];
		if(purpose != null && !purpose.equals("")) {
			purposeNotation = InJapanese[12] + purpose + InJapanese[13] + InJapanese[14];
		}
		String prompt = PlayerName
				+ InJapanese[15]
						+ VertexName
						+ InJapanese[16]
								+ purposeNotation
								+ InJapanese[17];
		String judgesentense = ChatGPT.callChatGPTSimpleVisionBase64(image, prompt);
		String truth = "";
		String whynot = "";
		// A null reply or unparsable text leaves both fields empty; if "result" exists but
		// "meaning" is missing, truth is kept and whynot stays "" because the exception comes
		// after the first assignment.
		if(judgesentense != null) {
			try {
				JSONObject jsonObject = new JSONObject(judgesentense);
				truth = jsonObject.getString("result");
				whynot = jsonObject.getString("meaning");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		result[0] = truth;
		result[1] = whynot;
		return result;
	}


}
