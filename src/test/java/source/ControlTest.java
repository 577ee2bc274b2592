/*
 * Builds a full Control on the sample file before each test and drives the modules with IDs 10999,
 * 55 and 52 through their buttons and the list selections. The tests check published data slots,
 * Control's focus and attention state, and the text shown in each visualization.
 */
package source;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The analysis jobs, run through Control built on sample.txt as the program joins them.
 */
class ControlTest {
	Control control;
	TextData text;

	@BeforeEach
	void start() {
		// A new Control per test keeps toggles and focus from one test out of the next.
		control = new Control("src/main/java/", "src/test/resources/sample.txt");
		text = control.text;
	}

	@Test
	void usageReachesGPTAnalysisDisplayAtLoad() {
		String usage = FILEIO.TextFileAllReadCode(new java.io.File("src/main/java/module/MiningModules/GPTAnalysis/usage.txt"));
		// The display text right after construction comes from the constructor's operation 0
		// calls.
		assertEquals(usage, control.getMiningModule(10999).visualization.textPane.getText());
	}

	@Test
	void relationDisplayStartsWithNoFocusMessage() {
		MiningModule module = control.getMiningModule(55);
		assertEquals(1, module.dataStringArray[1].length);
		// 10 is the message attribute, which TextDisplay draws in black.
		assertEquals(10, module.dataIntegerArray[2][0]);
		assertEquals(module.dataStringArray[1][0], module.visualization.textPane.getText());
	}

	@Test
	void choosingSentenceRanksTheOthersByCosine() {
		MiningModule module = control.getMiningModule(55);
		// setSelectedIndex fires valueChanged synchronously, so the ranking is already done when
		// the checks run.
		control.sentenceList.setSelectedIndex(5);
		assertEquals(5, control.mainFocusSentence);
		assertEquals(-1, control.mainFocusSegment);
		String[] list = module.dataStringArray[1];
		int[] attribute = module.dataIntegerArray[2];
		assertEquals(text.sentenceNumber, list.length);
		// "(6)" is unitLabel's 1-based label for index 5, so the chosen sentence comes first in
		// the list.
		assertTrue(list[0].startsWith("(6)" + text.sentence[5].sentenceText));
		assertEquals(1, attribute[0]);
		// Attributes never decrease down the list, starting at 1 and ending at 9.
		for (int i = 1; i < attribute.length; i++) {
			assertTrue(attribute[i - 1] <= attribute[i]);
		}
		assertEquals(9, attribute[attribute.length - 1]);
		assertTrue(module.visualization.textPane.getText().startsWith(list[0]));
	}

	@Test
	void choosingSegmentRanksSegments() {
		MiningModule module = control.getMiningModule(55);
		control.segmentList.setSelectedIndex(2);
		assertEquals(-1, control.mainFocusSentence);
		assertEquals(text.segmentNumber, module.dataStringArray[1].length);
		assertTrue(module.dataStringArray[1][0].startsWith("[3]"));
	}

	@Test
	void rankButtonsAndSegmentToggleSearchTopRelation() {
		MiningModule module = control.getMiningModule(55);
		module.toggleButton[2].doClick();
		String first = module.dataStringArray[1][0];
		module.toggleButton[3].doClick();
		String second = module.dataStringArray[1][0];
		assertTrue(first.startsWith("(") && second.startsWith("("));
		assertNotEquals(first, second);
		// selected means sentence mode, so deselecting switches to segments
		module.toggleButton[1].setSelected(true);
		module.toggleButton[1].doClick();
		assertEquals(text.segmentNumber, module.dataStringArray[1].length);
		assertTrue(module.dataStringArray[1][0].startsWith("["));
	}

	@Test
	void lineToggleBeforeAnyRelationKeepsNoFocusMessage() {
		MiningModule module = control.getMiningModule(55);
		module.toggleButton[0].doClick();
		assertEquals(1, module.dataStringArray[1].length);
	}

	@Test
	void rankBeyondShortTextTakesItsLast(@TempDir Path dir) throws Exception {
		// Three sentences in one segment: toggle 6 is expected to list all three, and segment mode
		// only the single segment.
		Path file = Files.writeString(dir.resolve("short.txt"), "吸引力は良い。充電は遅い。吸引力に満足だ。");
		control = new Control("src/main/java/", file.toString());
		MiningModule module = control.getMiningModule(55);
		module.toggleButton[6].doClick();
		assertEquals(3, module.dataStringArray[1].length);
		module.toggleButton[1].setSelected(true);
		module.toggleButton[1].doClick();
		assertEquals(1, module.dataStringArray[1].length);
	}

	@Test
	void conditionsFocusUnitsWithOrAndAnd() {
		MiningModule module = control.getMiningModule(52);
		boolean[][] table = module.dataBooleanArray2[0];
		assertEquals(7, table.length);
		assertEquals(7, module.dataStringArray[0].length);
		for (int i = 0; i < text.sentenceNumber; i++) {
			// Row 5 holds positive scores, row 6 negative scores, and row 1 whether the sentence
			// contains keyword 5.
			assertEquals(text.sentence[i].posiNega > 0, table[5][i]);
			assertEquals(text.sentence[i].posiNega < 0, table[6][i]);
			assertEquals(text.sentence[i].sentenceText.contains(text.keyword[5].word), table[1][i]);
		}
		module.toggleButton[1].doClick();
		module.toggleButton[5].doClick();
		// focusName carries the OR or AND prefix, the chosen condition names, and a trailing
		// space.
		assertEquals("OR: 条件2 肯定 ", control.focusName);
		for (int i = 0; i < text.sentenceNumber; i++) {
			assertEquals(table[1][i] || table[5][i], control.focusSentences[i]);
		}
		module.toggleButton[7].doClick();
		assertEquals("AND: 条件2 肯定 ", control.focusName);
		boolean any = false;
		for (int i = 0; i < text.sentenceNumber; i++) {
			assertEquals(table[1][i] && table[5][i], control.focusSentences[i]);
			any |= control.focusSentences[i];
		}
		// Guards against a pass where no sentence meets both conditions.
		assertTrue(any);
	}

	@Test
	void attentionMarksUnitsMeetingMostConditions() {
		MiningModule module = control.getMiningModule(52);
		boolean[][] table = module.dataBooleanArray2[0];
		int[] count = new int[text.sentenceNumber];
		for (boolean[] row : table) {
			for (int i = 0; i < count.length; i++) if (row[i]) count[i]++;
		}
		int max = 0;
		for (int c : count) max = Math.max(max, c);
		module.button[0].doClick();
		int marked = 0;
		for (int i = 0; i < count.length; i++) {
			// Attention must mark exactly the units that meet the highest number of conditions.
			// The shown text must contain one ★ per marked unit, counted by the length lost when
			// the marks are removed.
			assertEquals(count[i] == max, control.attentionSentences[i]);
			if (count[i] == max) marked++;
		}
		String shown = module.visualization.textPane.getText();
		assertEquals(marked, shown.length() - shown.replace("★", "").length());
	}

	@Test
	void segmentToggleRebuildsConditionTable() {
		MiningModule module = control.getMiningModule(52);
		module.toggleButton[6].doClick();
		module.toggleButton[8].doClick();
		boolean[][] table = module.dataBooleanArray2[0];
		for (int i = 0; i < text.segmentNumber; i++) {
			assertEquals(text.segment[i].posiNega < 0, table[6][i]);
			assertEquals(table[6][i], control.focusSegments[i]);
		}
		assertEquals(text.segmentNumber, table[0].length);
		// Publishing segment focus passes null for sentences, so Control's sentence focus is
		// cleared.
		assertNull(control.focusSentences);
	}
}
