/*
 * Checks TextData's splitting, keyword IDs and counts, word-list scores and cosine table on small
 * inline texts. The Control built on the sample file supplies the separator tag and the folder of
 * posiNega.txt.
 */
package source;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TextDataTest {
	Control control = new Control("src/main/java/", "src/test/resources/sample.txt");

	@Test
	void splitsSegmentsSentencesAndKeywords() {
		// The blank middle piece is dropped, leaving 3 segments. The first segment splits into two
		// sentences, giving 4 sentences in all.
		TextData t = new TextData("Apple banana apple. 東京の天気は良い。\n<seg>APPLE 42 x bad<seg>  <seg>ほげ", control);
		assertEquals(3, t.segmentNumber);
		assertEquals("ほげ", t.segment[2].segmentText);
		assertEquals(4, t.sentenceNumber);
		assertEquals("東京の天気は良い。", t.sentence[1].sentenceText);
		String[] words = new String[t.keywordNumber];
		for (int k = 0; k < words.length; k++) words[k] = t.keyword[k].word;
		assertArrayEquals(new String[] { "apple", "banana", "東京", "天気", "42", "bad" }, words);
		// Both occurrences of apple map to ID 0, so keyword 0 appears twice in sentence 0 and once
		// in sentence 2.
		assertArrayEquals(new int[] { 0, 1, 0 }, t.sentence[0].keywordIDList);
		assertEquals(3, t.sentence[0].keywordNumber);
		assertEquals(2, t.sentence[0].kindKeywordNumber);
		assertArrayEquals(new int[] { 2, 0, 1, 0 }, t.keyword[0].appearingSentenceTable);
		// These two scores depend on entries in posiNega.txt.
		assertEquals(1, t.sentence[1].posiNega);
		assertEquals(-1, t.segment[1].posiNega);
	}

	@Test
	void segmentCosinesOfKeywordCounts() {
		TextData t = new TextData("Apple banana apple. 東京の天気<seg>APPLE 42 bad<seg>ほげ", control);
		double[][] cos = t.segmentRelation.cos;
		// Segment 0 counts apple twice plus banana, 東京 and 天気, and segment 1 counts apple, 42 and
		// bad. The dot product is 2 and the squared lengths are 7 and 3.
		assertEquals(2 / Math.sqrt(7 * 3), cos[0][1], 1e-9);
		assertEquals(cos[0][1], cos[1][0], 1e-9);
		assertEquals(1, cos[0][0], 1e-9);
		assertEquals(0, cos[0][2]);
		// The keyword-free segment gets 0 even against itself.
		assertEquals(0, cos[2][2]);
	}
}
