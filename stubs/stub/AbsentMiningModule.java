package stub;

import source.MiningModule;

/**
 * STAND-IN: the mining modules 2, 5, 11, 16 and 31, which SentenceEvaluation asks for its
 * conditions, are not in this source. This stand-in publishes, on data ID 4501 (segments) or
 * 4502 (sentences), one flag a unit in boolean slots 0 to 2: true where the unit's text holds
 * the word of keyword number (id % keywordNumber).
 */
public class AbsentMiningModule extends MiningModule {

	public AbsentMiningModule(int id) {
		setModuleID(id);
	}

	public void miningOperations(int dataID) {
		if (dataID != 4501 && dataID != 4502) return;
		int n = (dataID == 4501) ? text.segmentNumber : text.sentenceNumber;
		boolean[] flag = new boolean[n];
		if (text.keywordNumber > 0) {
			String word = text.keyword[getModuleID() % text.keywordNumber].word;
			for (int i = 0; i < n; i++) {
				String unit = (dataID == 4501) ? text.segment[i].segmentText : text.sentence[i].sentenceText;
				flag[i] = unit.toLowerCase().contains(word);
			}
		}
		for (int i = 0; i < 3; i++) {
			setDataBooleanArray(i, flag);
		}
	}
}
