/*
 * Sends chat-completion requests by HTTP POST and returns the text of the first reply choice, with
 * every setting held in static fields shared by all callers. readAPIkeyFile loads the key, model
 * and limits, and checkAPIkey probes the key. setUseChatGPT(true) must be called before any real
 * request, because callChatGPT refuses to post otherwise. Text prompts go through createMessages,
 * which trims them to max_input characters and joins hand-built JSON objects before
 * callChatGPTByString wraps them. Image prompts build a JSONArray and go through
 * callChatGPTByJSON, and both wrappers choose the token field name from the model's major version.
 */
package source.Utility;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import source.FILEIO;

/**
 * ChatGPTを POST で呼び出すための関数群
 */
public class ChatGPT {
	static String APIkey = null;
	static String model = "gpt-4o-mini";
	static int max_token = 512;
	/**
	 * Character cap on the summed message contents in createMessages, counted on the already
	 * escaped text.
	 */
	static int max_input = 10000;
	/**
	 * Gate checked by callChatGPT; while false every request returns null without touching the
	 * network.
	 */
	static boolean useChatGPT = false;
	static String apiUrl = "https://api.openai.com/v1/chat/completions";

	public static void setUseChatGPT(boolean b) {
		useChatGPT = b;
	}

	/**
	 * Expected layout: line 1 is the key, then "model <name>", "max_token <n>", "max_input <n>"
	 * and an optional "url <address>" of the chat service, with the value after the first space.
	 * On the first missing or bad line, values read so far are kept and the rest stay at defaults.
	 */
	public static String readAPIkeyFile(String version) {
		String filename = version + "source" + File.separator
				+ "Utility" + File.separator 
				+ "ChatGPTAPIkey.txt";

		System.out.println(filename);
		String data = FILEIO.TextFileAllReadCode(new File(filename));
		String line = null;
		try {
			BufferedReader reader = new BufferedReader(new StringReader(data));
			APIkey = reader.readLine();
			System.out.println("APIkey= " + (APIkey == null ? null : "****"));
			// A first line shorter than 30 characters clears the key, so checkAPIkey and
			// callChatGPT treat it as absent.
			if(APIkey.length() < 30) {
				APIkey = null;
			}
			line = reader.readLine();
			model = line.split(" ")[1];
			System.out.println("model= " + model);
			line = reader.readLine();
			max_token = Integer.parseInt(line.split(" ")[1]);
			System.out.println("max_token= " + max_token);
			line = reader.readLine();
			max_input = Integer.parseInt(line.split(" ")[1]);
			System.out.println("max_input= " + max_input);
			line = reader.readLine();
			if(line != null) {
				apiUrl = line.split(" ")[1];
				System.out.println("url= " + apiUrl);
			}

		} catch(Exception e) {
			System.out.println("Text Reading ERROR ChatGPTAPIkey.txt");

		}
		return APIkey;
	}

	public static boolean checkAPIkey() {
		if(APIkey == null) return false;
		// The gate is opened only for this probe and then set to false whatever it was before, so
		// setUseChatGPT(true) has to come after this check.
		useChatGPT = true;
		String text = callChatGPTsimple("Please just say hello");
		useChatGPT = false;
		if(text == null){ 
			System.out.println("APIkey in ChatGPTAPIkey.txt is INVALID!");
			APIkey = null;
			return false;
		} else {
			System.out.println("APIkey is OK!");
		}
		return true;
	}

	// ChatGPT のレスポンスから必要な部分を抜き出す関数
	public static String extractContent(String jsonResponse) {
		// Throws JSONException when choices, its first element, message or content is missing;
		// callChatGPT catches it and returns null.
		JSONObject jsonResponseObject = new JSONObject(jsonResponse);
		JSONObject message = jsonResponseObject
				.getJSONArray("choices")
				.getJSONObject(0)
				.getJSONObject("message");
		// Extract the "content" field
		String content = message.getString("content");
		return content;
	}

	public static String createMessages(String[] context, int[] index) {
		// index values 0, 1 and 2 select these roles; any other value fails with an array index
		// error.
		String role[] = {"system", "user", "assistant"}; 
		String messages = "";
		int totallength = 0;
		// Once the running total reaches max_input the loop stops and all later messages are
		// dropped whole.
		for(int i = 0; i < index.length && totallength < max_input; i++) {
			String message = context[i];
			// Example with max_input 10000: a first message of 8000 chars is kept, and a second of
			// 3000 is cut to 2000, making the total 10000 and printing the warning.
			if(context[i].length() > max_input - totallength) {
				message = context[i].substring(0, max_input - totallength);
				// 切り口がエスケープの途中なら, 残った「\」を落とす
				if((message.length() - message.replaceAll("\\\\+$", "").length()) % 2 == 1) message = message.substring(0, message.length() - 1);
			}
			totallength += message.length();

			// Content is inserted raw, so callers must pass text already escaped for JSON, as
			// ChatAnalysis does with replaceNewLine.
			String newElement = String.format("{\"role\": \"%s\", \"content\": \"%s\"}", role[index[i]], message );
			if(i != 0) messages += ",";
			messages += newElement;
		}
		System.out.println("messages totalLength = " + totallength + " (chars)");
		if(totallength == max_input) {
			System.out.println("[ WARNING!! Messages Total Length has reached to the LIMIT : " + max_input + " ]");
		}
		return messages;
	}

	public static String createMessages(Prompt prompt) {
		String[] context = new String[prompt.messages.size()];
		int[] index = new int[prompt.messages.size()];
		int i = 0;
		for(Prompt.Pair a : prompt.messages) {
			context[i] = a.getContent();
			// Pair roles map straight to the role table in the array overload, so the message
			// order follows the Prompt list.
			index[i++] = a.getRole();
		}
		return createMessages(context, index);
	}


	public static String callChatGPTsimple(String text) {
		// text is inserted without escaping, so it must not contain quotes, backslashes or line
		// breaks.
		String message = String.format("{\"role\": \"user\", \"content\": \"%s\"}", text);
		return callChatGPTByString(message);
	}


	public static String callChatGPT(String jsonInputString) {

		// Returns null in three cases: the gate is closed, no key is set, or any exception occurs
		// during the request or parsing.
		if(!useChatGPT) {
			System.out.println("[ ERROR: Excution of ChatGPT is not permitted. ]");
			return null;
		}
		System.out.println(jsonInputString);
		try {
			if(APIkey == null) {
				System.out.println("[ ERROR: VALID APIkey is not SET in the file [source/Utility/ChatGPTAPIkey.txt]!] ");
				return null;
			}
			// HTTPコネクションの設定
			URL url = new URL(apiUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("Authorization", "Bearer " + APIkey);
			connection.setDoOutput(true);

			// 入力データをOutputStreamに書き込み
			try (OutputStream os = connection.getOutputStream()) {
				byte[] input = jsonInputString.getBytes("UTF-8");
				os.write(input, 0, input.length);
			}
			// レスポンスの読み取り
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuffer response = new StringBuffer();
			String inputLine;
			// Lines are joined without separators; this does not affect the JSON parse because
			// line breaks in JSON fall only between tokens.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();

			// レスポンスをJSON形式で表示またはテキストとして処理
			System.out.println("Response: " + response.toString());
			String parsedText = extractContent(response.toString());
			System.out.println("Content: " + parsedText);
			return parsedText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	// モデル名からバージョンを判定する
	public static int checkVersion() {
		int version = 0;
        try {
            // "gpt-" に続く数字を抽出（"gpt-4o-mini" なら 4）
            version = Integer.parseInt(model.replaceAll("^gpt-(\\d+).*", "$1"));
        } catch (NumberFormatException e) {
            version = 0; // 数値が見つからなかった場合
        }
		return version;
	}

	// messages の内容をそのまま入れる文字列を作成し、
	// その他のパラメータも挿入して API の POST を呼び出す。
	public static String callChatGPTByString(String messages) {
		String jsonInputString;
        // messages is a comma-joined list of objects, so the brackets are added here.
        if (checkVersion() >= 5) {
            // gpt-5 以降の場合
            jsonInputString = String.format("{\"model\": \"%s\", \"messages\": [%s], \"max_completion_tokens\": %d}", model, messages, max_token);
        } else {
            // gpt-5 未満の場合
			max_token = 16384;
			max_input = 10000;
            jsonInputString = String.format("{\"model\": \"%s\", \"messages\": [%s], \"max_tokens\": %d}", model, messages, max_token);
        }
		return callChatGPT(jsonInputString);
	}

	// messages のjson形式のデータをそのまま入れる文字列を作成し、
	// その他のパラメータも挿入して API の POST を呼び出す。
	public static String callChatGPTByJSON(JSONArray messagesJson) {
	    // JSONArray の文字列を取得
		String messagesJsonString = messagesJson.toString();
		String jsonInputString;
        if (checkVersion() >= 5) {
            // gpt-5 以降の場合
            jsonInputString = String.format("{\"model\": \"%s\", \"messages\": %s, \"max_completion_tokens\": %d}", model, messagesJsonString, max_token);
        } else {
            // gpt-5 未満の場合
			max_token = 16384;
			max_input = 10000;
            jsonInputString = String.format("{\"model\": \"%s\", \"messages\": %s, \"max_tokens\": %d}", model, messagesJsonString, max_token);
        }
		return callChatGPT(jsonInputString);
	}

	public static String encodeImage(String imagePath) {
		try {
			// 画像ファイルをバイト配列として読み込み
			byte[] imageBytes = Files.readAllBytes(Paths.get(imagePath));
			// Base64エンコードされた文字列として返す
			return Base64.getEncoder().encodeToString(imageBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, so callers see null for an unreadable path.
		return null;
	}

	public static String callChatGPTSimpleVision(String imagepath, String prompt) {
		// 画像をbase64encodeする
		String base64ImageData = encodeImage(imagepath);
		if (base64ImageData != null) {
			// ユーザーのメッセージ
			JSONObject userMessage = new JSONObject();
			userMessage.put("role", "user");

			// 1番目の要素: 説明文
			JSONArray contentArray = new JSONArray();
			JSONObject descriptionPart = new JSONObject();
			try {
				descriptionPart.put("type", "text");
				descriptionPart.put("text", new String(prompt.getBytes("UTF-8"), "UTF-8")); // UTF-8 で日本語を保持
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}		
			contentArray.put(descriptionPart);

			// 2番目の要素: 画像
			JSONObject imagePart = new JSONObject();
			JSONObject imageURL = new JSONObject();
			// The data URL is labelled JPEG regardless of the file's actual format.
			imageURL.put("url", "data:image/jpeg;base64," + base64ImageData); 
			imagePart.put("type", "image_url");
			imagePart.put("image_url", imageURL);
			contentArray.put(imagePart);

			userMessage.put("content", contentArray);
			// メッセージの配列を作成
			JSONArray messagesArray = new JSONArray();
			messagesArray.put(userMessage);
			return callChatGPTByJSON(messagesArray);
		}
		return null;
	}


	public static String imageToBase64(BufferedImage sketch) {
		String base64 = null;
		try {

			// 画像データをバイト配列に変換
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encoded as PNG, which matches the image/png data URL built in
			// callChatGPTSimpleVisionBase64.
			ImageIO.write(sketch, "png", baos);
			byte[] imageBytes = baos.toByteArray();
			// Base64エンコード
			base64 = Base64.getEncoder().encodeToString(imageBytes);
			// The logged size is the length of the Base64 text, about four thirds of the PNG byte
			// count.
			int size = base64.getBytes().length;
			System.out.println(size + " [Bytes] " + "IMAGE");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return base64;
	}

	public static String callChatGPTSimpleVisionBase64(BufferedImage image, String text) {
		// 画像をbase64encodeする
		String base64ImageData = imageToBase64(image);


		// A null here, from a failed PNG write, skips the request and returns null.
		if (base64ImageData != null) {
			// ユーザーのメッセージ
			JSONObject userMessage = new JSONObject();
			userMessage.put("role", "user");


			// 1番目の要素: 説明文
			JSONArray contentArray = new JSONArray();
			JSONObject descriptionPart = new JSONObject();
			try {
				descriptionPart.put("type", "text");
				descriptionPart.put("text", new String(text.getBytes("UTF-8"), "UTF-8")); // UTF-8 で日本語を保持
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			contentArray.put(descriptionPart);

			// 2番目の要素: 画像
			JSONObject imagePart = new JSONObject();
			JSONObject imageURL = new JSONObject();
			imageURL.put("url", "data:image/png;base64," + base64ImageData);
			imagePart.put("type", "image_url");
			imagePart.put("image_url", imageURL);
			contentArray.put(imagePart);

			userMessage.put("content", contentArray);
			// メッセージの配列を作成
			JSONArray messagesArray = new JSONArray();
			messagesArray.put(userMessage);
			return callChatGPTByJSON(messagesArray);
		}
		return null;
	}

}
