/*
 * Checks that Qsort sorts ints in descending order while moving a parallel index array with them,
 * and that getSortedIndex returns positions in descending order and also sorts its argument in
 * place.
 */
package source.Utility;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UtilityTest {

	@Test
	void quicksortIsDescendingAndMovesIndex() {
		int[] original = { 3, 9, 1, 9, 5, 0, 7 };
		int[] value = original.clone();
		int[] index = new int[value.length];
		Qsort.initializeIndex(index, index.length);
		Qsort.quicksort(value, index, value.length);
		assertArrayEquals(new int[] { 9, 9, 7, 5, 3, 1, 0 }, value);
		// Each index entry must still point at its value's original position, which also covers
		// the tied 9s.
		for (int i = 0; i < value.length; i++) assertEquals(original[index[i]], value[i]);

		double[] cos = { 0.2, 0.9, 0.5, 1.0 };
		assertArrayEquals(new int[] { 3, 1, 2, 0 }, Qsort.getSortedIndex(cos));
		assertArrayEquals(new double[] { 1.0, 0.9, 0.5, 0.2 }, cos);
	}
}
