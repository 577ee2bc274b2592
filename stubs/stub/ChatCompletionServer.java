/*
 * Serves a local chat-completions endpoint whose replies are computed from the request itself, not
 * produced by a language model.
 */
package stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the outside chat-completions service, run on this machine (main: the port).
 * POST /v1/chat/completions with "Authorization: Bearer <key>" and a JSON body holding
 * "model" and "messages". The reply is computed from the request: for text, the model's name,
 * the number of messages and the opening of the last one; where a message holds an image_url
 * data URL, the JSON text {"result":"<width>x<height>","meaning":"<opening of the text part>"}.
 */
public class ChatCompletionServer {
	static final int OPENING = 200;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/v1/chat/completions", ChatCompletionServer::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Stand-in chat service on http://localhost:" + server.getAddress().getPort() + "/v1/chat/completions");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (!exchange.getRequestMethod().equals("POST")) {
			send(exchange, 405, error("POST only"));
		} else if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
			send(exchange, 401, error("no API key"));
		} else {
			try {
				JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				// Any model name is accepted and echoed back, whereas the real service rejects
				// unknown models.
				String model = request.getString("model");
				String content = answer(model, request.getJSONArray("messages"));
				JSONObject message = new JSONObject().put("role", "assistant").put("content", content);
				JSONObject choice = new JSONObject().put("index", 0).put("message", message).put("finish_reason", "stop");
				// The reply leaves out fields the real service returns, such as id, created and
				// usage.
				send(exchange, 200, new JSONObject().put("object", "chat.completion").put("model", model)
						.put("choices", new JSONArray().put(choice)).toString());
			} catch (JSONException | IllegalArgumentException e) {
				send(exchange, 400, error(e.getMessage()));
			}
		}
	}

	static String answer(String model, JSONArray messages) throws IOException {
		for (int i = 0; i < messages.length(); i++) {
			JSONArray parts = messages.getJSONObject(i).optJSONArray("content");
			if (parts == null) continue;
			String text = "";
			BufferedImage image = null;
			for (int p = 0; p < parts.length(); p++) {
				JSONObject part = parts.getJSONObject(p);
				if (part.has("text")) text = part.getString("text");
				String url = part.has("image_url") ? part.getJSONObject("image_url").getString("url") : "";
				if (url.startsWith("data:") && url.contains("base64,")) {
					byte[] data = Base64.getDecoder().decode(url.substring(url.indexOf("base64,") + 7));
					image = ImageIO.read(new ByteArrayInputStream(data));
					if (image == null) throw new IllegalArgumentException("image not readable");
				}
			}
			if (image != null) {
				return new JSONObject().put("result", image.getWidth() + "x" + image.getHeight())
						.put("meaning", opening(text)).toString();
			}
		}
		String last = messages.getJSONObject(messages.length() - 1).optString("content");
		return model + " | messages: " + messages.length() + " | " + opening(last);
	}

	static String opening(String s) {
		return s.substring(0, Math.min(OPENING, s.length()));
	}

	static String error(String message) {
		return new JSONObject().put("error", new JSONObject().put("message", String.valueOf(message))).toString();
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
