/*
 * Runs the chat modules and utility helpers against an HTTP server started once on a local port. A
 * key file pointing at that server is written to a temp folder, and before each test it is read
 * the way main reads it, and a fresh Control is built. Chat tests expect the shown text to begin
 * with a header giving the message count, followed by the first 30 characters of the sample.
 */
package source.Utility;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import source.Control;
import source.MiningModule;
import stub.ChatCompletionServer;

/**
 * The chat jobs and utility calls, against the stand-in service on a free local port, with a
 * key file read as main reads it.
 */
class ChatTest {
	static HttpServer server;
	@TempDir
	static Path folder;
	static String text;
	Control control;

	static String writeKeyFile(Path dir, String key) throws IOException {
		// The file sits at source/Utility under the given folder, the same relative place
		// readAPIkeyFile uses under version.
		Path file = dir.resolve("source/Utility/ChatGPTAPIkey.txt");
		Files.createDirectories(file.getParent());
		// The first line holds the key and later lines hold settings, including a url with the
		// server's actual port.
		Files.writeString(file, key + "\nmodel gpt-4o-mini\nmax_token 512\nmax_input 10000\nurl http://localhost:"
				+ server.getAddress().getPort() + "/v1/chat/completions\n");
		// Returns the folder with a trailing slash, the form that readAPIkeyFile takes as version.
		return dir + "/";
	}

	@BeforeAll
	static void startService() throws IOException {
		// With the English default locale, isMenuInJapanese is false throughout these tests.
		Locale.setDefault(Locale.ENGLISH);
		// Port 0 asks for any free port, and writeKeyFile reads the real one back from the server
		// address.
		server = ChatCompletionServer.start(0);
		writeKeyFile(folder, "key-for-the-local-stand-in-0123456789");
		ChatAnalysis.setJapanese("src/main/java/");
		// These are the first 30 characters of the sample, which the tests expect to see echoed.
		text = Files.readString(Path.of("src/test/resources/sample.txt")).substring(0, 30);
	}

	@AfterAll
	static void stopService() {
		server.stop(0);
	}

	@BeforeEach
	void start() {
		// The key and settings are reloaded before each test, since some tests change this static
		// state.
		ChatGPT.readAPIkeyFile(folder + "/");
		ChatGPT.setUseChatGPT(ChatGPT.checkAPIkey());
		control = new Control("src/main/java/", "src/test/resources/sample.txt");
	}

	String shown(MiningModule module) {
		return module.visualization.textPane.getText();
	}

	JTextField promptField(MiningModule module) {
		// The prompt field is searched for in the second component of the operation panel, which
		// ties the test to that panel layout.
		for (Component c : ((JPanel) module.operationPanel.getComponent(1)).getComponents()) {
			if (c instanceof JTextField) return (JTextField) c;
		}
		return null;
	}

	@Test
	void gptAnalysisSendsChosenPromptWithText() {
		MiningModule module = control.getMiningModule(10999);
		module.button[0].doClick();
		assertTrue(shown(module).startsWith("gpt-4o-mini | messages: 2 | " + text));
	}

	@Test
	void gptAnalysisSendsTypedPromptOfTenCharactersOrMore() {
		MiningModule module = control.getMiningModule(10999);
		promptField(module).setText("短い");
		module.button[1].doClick();
		// A two-character prompt is below the ten-character minimum, so the module shows
		// inJapanese[4] instead of sending.
		assertEquals(module.inJapanese[4], shown(module));
		promptField(module).setText("次の文章の要点を三つ挙げてください。");
		module.button[1].doClick();
		assertTrue(shown(module).startsWith("gpt-4o-mini | messages: 2 | " + text));
	}

	@Test
	void gptAnalysisMergesRegisteredInterpretations() {
		MiningModule module = control.getMiningModule(10999);
		module.button[2].doClick();
		assertEquals("No interpretations are registered.", shown(module));
		control.interpretationArea.setText("吸引力が評価されている\n\nバッテリーに不満がある\n");
		// The document listener updates analysisPurpose synchronously, so the check passes right
		// after setText.
		control.sp1.purposeField.setText("製品の改善");
		assertEquals("製品の改善", control.sp1.analysisPurpose);
		module.button[2].doClick();
		String result = shown(module);
		assertTrue(result.startsWith("複数の解釈の統合：解釈"));
		assertTrue(result.contains("・吸引力が評価されている"));
		assertTrue(result.contains("・バッテリーに不満がある"));
		assertTrue(result.contains("複数の解釈の統合：知識" + System.lineSeparator() + "gpt-4o-mini | messages: 2 | "
				+ ChatAnalysis.InJapanese[0]));
		assertTrue(result.contains("最終的な判断" + System.lineSeparator() + "gpt-4o-mini | messages: 2 | "));
	}

	@Test
	void gptPaperCheckSendsCommonAndChosenPrompt() {
		MiningModule module = control.getMiningModule(11000);
		module.button[0].doClick();
		assertTrue(shown(module).startsWith("gpt-4o-mini | messages: 2 | " + text));
	}

	@Test
	void imageToAnalysisReadsResultAndMeaning() {
		String[] result = ChatAnalysis.imageToAnalysis("Alice", "v3", "", new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB));
		// The first result is the image size as width x height.
		assertEquals("7x3", result[0]);
		assertTrue(result[1].startsWith(ChatAnalysis.InJapanese[12] + "Alice" + ChatAnalysis.InJapanese[13]));
	}

	@Test
	void replaceNewLineMakesJsonStrings() {
		String escaped = ChatAnalysis.replaceNewLine("it's \"x\"\nnext");
		// Parsing the escaped text back with org.json shows it is a valid JSON string body that
		// restores the original.
		assertEquals("it's \"x\"\nnext", new org.json.JSONObject("{\"s\": \"" + escaped + "\"}").getString("s"));
	}

	@Test
	void createMessagesCutsAtMaxInput() {
		ChatGPT.max_input = 30;
		// With max_input 30, the 20-character system entry is kept whole, the user entry is cut to
		// 10 characters to reach 30, and the third entry is dropped.
		String messages = ChatGPT.createMessages(new String[] { "a".repeat(20), "b".repeat(20), "c" }, new int[] { 0, 1, 2 });
		assertEquals("{\"role\": \"system\", \"content\": \"" + "a".repeat(20) + "\"},{\"role\": \"user\", \"content\": \""
				+ "b".repeat(10) + "\"}", messages);
	}

	@Test
	void shortKeyIsRefused() throws IOException {
		String version = writeKeyFile(Files.createTempDirectory(folder, "short"), "short-key");
		// The short key is refused: the read returns null and checkAPIkey is false.
		assertNull(ChatGPT.readAPIkeyFile(version));
		assertFalse(ChatGPT.checkAPIkey());
	}

	@Test
	void matchingFlags() {
		// As these checks show, flag 0 matches a pattern anywhere with case, flag 1 only at the
		// start, and flag 2 ignores case. The array forms give one result per string, true when
		// any pattern matches.
		assertTrue(Matching.matching("Hello world", "wor.d", 0));
		assertFalse(Matching.matching("Hello world", "world", 1));
		assertTrue(Matching.matching("Hello world", "Hel", 1));
		assertFalse(Matching.matching("Hello world", "WORLD", 0));
		assertTrue(Matching.matching("Hello world", "WORLD", 2));
		assertArrayEquals(new boolean[] { true, false }, Matching.matching(new String[] { "ab", "ba" }, "a", 1));
		assertArrayEquals(new boolean[] { true, true, false }, Matching.matching(new String[] { "ab", "BC", "d" }, new String[] { "a", "c" }, 2));
	}

	@Test
	void cutPromptByLengthKeepsSystemEntry() {
		Prompt prompt = new Prompt();
		prompt.add(0, "s".repeat(10));
		prompt.add(1, "u".repeat(10));
		prompt.add(2, "r".repeat(10));
		prompt.add(1, "q".repeat(5));
		// Cutting to 16 leaves two entries: the role-0 entry of 10 characters and the 5-character
		// q entry.
		prompt.cutPromptByLength(16);
		assertEquals(2, prompt.messages.size());
		assertEquals(0, prompt.messages.get(0).getRole());
		assertEquals("q".repeat(5), prompt.messages.get(1).getContent());
	}
}
