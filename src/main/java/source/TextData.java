/*
 * Builds the text model in one constructor pass. The text is split into segments on the separator
 * tag, each segment into sentences, and each sentence into keywords, and every segment and
 * sentence is scored against the word list in source/posiNega.txt. Per-keyword sentence counts and
 * per-segment keyword vectors follow, and these fill a segment-by-segment cosine table. All IDs
 * are assigned in text order and index the arrays.
 */
package source;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * テキストのモデル: セグメント, 文, キーワード, セグメント間の関係
 */
public class TextData {

	// キーワード: 平仮名を除く文字・数字の 2 文字以上の並び
	static final Pattern KEYWORD = Pattern.compile("[\\p{L}\\p{N}&&[^\\p{IsHiragana}]]{2,}");

	public String originalText;
	public Control control;

	public int segmentNumber;
	public Segment[] segment;
	public int sentenceNumber;
	public Sentence[] sentence;
	public int keywordNumber;
	public Keyword[] keyword;
	public SegmentRelation segmentRelation;

	public class Segment {
		public int segmentID;
		public String segmentText;
		public int posiNega;
	}

	public class Sentence {
		public int sentenceID;
		public String sentenceText;
		public int[] keywordIDList;
		public int keywordNumber;
		public int kindKeywordNumber;
		public int posiNega;
	}

	public class Keyword {
		public String word;
		// 文ごとの出現回数
		public int[] appearingSentenceTable;
	}

	public class SegmentRelation {
		// セグメントのキーワード出現ベクトルの余弦
		public double[][] cos;
	}

	public TextData(String originalText, Control control) {
		this.originalText = originalText;
		this.control = control;
		// When the list cannot be read, every posiNega score is 0.
		String[] posiNegaList = FILEIO.TextFileAllReadCodeArray(new File(control.version + "source/posiNega.txt"));

		// セグメントに分割
		List<String> parts = new ArrayList<>();
		// Pattern.quote makes the tag match literally. Pieces that are blank after trimming are
		// dropped, so "a<seg>  <seg>b" gives two segments.
		for (String s : originalText.split(Pattern.quote(control.sp1.segment_tag))) {
			if (!s.trim().isEmpty()) parts.add(s.trim());
		}
		segmentNumber = parts.size();
		segment = new Segment[segmentNumber];
		List<Sentence> sentences = new ArrayList<>();
		List<Integer> sentenceSegment = new ArrayList<>();
		Map<String, Integer> keywordID = new LinkedHashMap<>();
		for (int i = 0; i < segmentNumber; i++) {
			segment[i] = new Segment();
			segment[i].segmentID = i;
			segment[i].segmentText = parts.get(i);
			segment[i].posiNega = countPosiNega(parts.get(i), posiNegaList);
			// 文に分割
			for (String s : parts.get(i).split("(?<=[。．！？.!?])|\\R")) {
				if (s.trim().isEmpty()) continue;
				Sentence sen = new Sentence();
				// Sentence IDs run across all segments with no gaps.
				sen.sentenceID = sentences.size();
				sen.sentenceText = s.trim();
				sen.posiNega = countPosiNega(sen.sentenceText, posiNegaList);
				List<Integer> ids = new ArrayList<>();
				Matcher m = KEYWORD.matcher(sen.sentenceText);
				while (m.find()) {
					// Lower-casing makes "Apple" and "APPLE" share one ID. IDs follow the order in
					// which words first appear.
					String word = m.group().toLowerCase();
					keywordID.putIfAbsent(word, keywordID.size());
					ids.add(keywordID.get(word));
				}
				// Repeats are kept in order, so "Apple banana apple." gives {0, 1, 0}, with
				// keywordNumber 3 and kindKeywordNumber 2.
				sen.keywordIDList = ids.stream().mapToInt(Integer::intValue).toArray();
				sen.keywordNumber = sen.keywordIDList.length;
				sen.kindKeywordNumber = (int) ids.stream().distinct().count();
				sentences.add(sen);
				// Records each sentence's segment for the segment vectors below.
				sentenceSegment.add(i);
			}
		}
		sentenceNumber = sentences.size();
		sentence = sentences.toArray(new Sentence[0]);

		// キーワードと文ごとの出現回数
		keywordNumber = keywordID.size();
		keyword = new Keyword[keywordNumber];
		for (String word : keywordID.keySet()) {
			Keyword k = new Keyword();
			k.word = word;
			k.appearingSentenceTable = new int[sentenceNumber];
			keyword[keywordID.get(word)] = k;
		}
		// segmentVector[s][k] is the number of times keyword k occurs across all sentences of
		// segment s.
		int[][] segmentVector = new int[segmentNumber][keywordNumber];
		for (int j = 0; j < sentenceNumber; j++) {
			for (int id : sentence[j].keywordIDList) {
				keyword[id].appearingSentenceTable[j]++;
				segmentVector[sentenceSegment.get(j)][id]++;
			}
		}

		// セグメント間の余弦
		segmentRelation = new SegmentRelation();
		segmentRelation.cos = new double[segmentNumber][segmentNumber];
		for (int a = 0; a < segmentNumber; a++) {
			for (int b = 0; b < segmentNumber; b++) {
				double ab = 0, aa = 0, bb = 0;
				for (int k = 0; k < keywordNumber; k++) {
					ab += segmentVector[a][k] * segmentVector[b][k];
					aa += segmentVector[a][k] * segmentVector[a][k];
					bb += segmentVector[b][k] * segmentVector[b][k];
				}
				// A segment with no keywords gets 0 against every segment, itself included, while
				// any other segment gets 1 against itself. For example, counts (2,1,1,1,0,0) and
				// (1,0,0,0,1,1) give 2 / sqrt(7 * 3).
				segmentRelation.cos[a][b] = (aa == 0 || bb == 0) ? 0 : ab / Math.sqrt(aa * bb);
			}
		}
	}

	// 含まれる肯定語の数から否定語の数を引く (1 行 1 語: "語 1" または "語 -1")
	int countPosiNega(String text, String[] posiNegaList) {
		// Each line must split into exactly two fields, a word and a value, or it is skipped.
		// contains counts a word once per text, however often it occurs.
		int value = 0;
		if (posiNegaList == null) return 0;
		for (String line : posiNegaList) {
			String[] entry = line.trim().split("\\s+");
			if (entry.length == 2 && text.contains(entry[0])) {
				value += Integer.parseInt(entry[1]);
			}
		}
		return value;
	}
}
