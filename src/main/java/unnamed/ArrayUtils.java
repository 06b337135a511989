/*
 * A plain linear search over an int array.
 */
package unnamed;

/**
 * 数组工具.
 */
public class ArrayUtils {

	/**
	 * @return the index of the first element equal to value, or -1
	 */
	public static int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			// The first match wins: indexOf({4, 7, 7}, 7) returns 1.
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
