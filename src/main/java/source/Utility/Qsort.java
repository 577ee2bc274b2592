/*
 * Sorts values in descending order with an in-place quicksort that partitions around the middle
 * element. Every swap is also applied to a parallel index array, so the index array ends up
 * showing where each sorted value came from. Equal values may end up in any order.
 */
package source.Utility;

/**
 * 降順のクイックソート. 値と一緒に添字を並べ替える
 */
public class Qsort {

	// index[i] = i
	public static void initializeIndex(int[] index, int n) {
		for (int i = 0; i < n; i++) {
			index[i] = i;
		}
	}

	// value[0..n) を降順に並べ替え, index も同じように動かす
	public static void quicksort(int[] value, int[] index, int n) {
		// index must already be filled, for example by initializeIndex. The ints go through a
		// double copy and come back unchanged.
		double[] v = new double[n];
		for (int i = 0; i < n; i++) v[i] = value[i];
		sort(v, index, 0, n - 1);
		for (int i = 0; i < n; i++) value[i] = (int) v[i];
	}

	// value を降順に並べ替え, 元の添字の並びを返す
	public static int[] getSortedIndex(double[] value) {
		int[] index = new int[value.length];
		initializeIndex(index, value.length);
		// The caller's array is reordered too. For {0.2, 0.9, 0.5} it becomes {0.9, 0.5, 0.2} and
		// the method returns {1, 2, 0}.
		sort(value, index, 0, value.length - 1);
		return index;
	}

	static void sort(double[] value, int[] index, int left, int right) {
		// A range of zero or one element is already sorted. For n = 0, right is -1 and the method
		// returns at once.
		if (left >= right) return;
		double pivot = value[(left + right) / 2];
		int i = left;
		int j = right;
		while (i <= j) {
			while (value[i] > pivot) i++;
			while (value[j] < pivot) j--;
			if (i <= j) {
				double v = value[i]; value[i] = value[j]; value[j] = v;
				int x = index[i]; index[i] = index[j]; index[j] = x;
				i++;
				j--;
			}
		}
		// After partitioning, left..j holds values no smaller than those in i..right, so each side
		// is sorted separately.
		sort(value, index, left, j);
		sort(value, index, i, right);
	}
}
