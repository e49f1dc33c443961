/*
 * Static helpers that test, set and clear bits in int masks.
 */
package defaultpackage;

public final class BitFlags {
	public static final int log2(int x) {
		return (int) (Math.log(x) / Math.log(2));
	}

	public static final boolean hasFlag(int value, int flag) {
		return flag == (value & flag);
	}

	public static final int clearFlag(int value, int flags) {
		// Clears only bits set in both: 1011 with flags 0110 gives 1001.
		return value ^ (flags & value);
	}

	public static final int addFlag(int value, int flag) {
		return value | flag;
	}
}
