/*
 * Integer type codes 0 through 5, with predicates that test an int against one code or a small set
 * of them.
 */
package defaultpackage;

/**
 * 类型常量
 *
 */
public class TypeConstants {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public static boolean isTypeZero(int typeIn) {
        return typeIn == TYPE_ZERO;
    }

    public static boolean isTypeOne(int typeIn) {
        return typeIn == TYPE_ONE;
    }

    public static boolean isTypeTwo(int typeIn) {
        return typeIn == TYPE_TWO;
    }

    public static boolean isTypeThree(int typeIn) {
        return typeIn == TYPE_THREE;
    }

    public static boolean isTypeFour(int typeIn) {
        return typeIn == TYPE_FOUR;
    }

    public static boolean isTypeFive(int typeIn) {
        return typeIn == TYPE_FIVE;
    }

    /**
     * True for 2 or 3 only.
     */
    public static boolean isTypeTwoOrThree(int typeIn) {
        return typeIn == TYPE_THREE || typeIn == TYPE_TWO;
    }

    /**
     * True only for codes 0 through 3; for example 4, 5 and -1 all give false.
     */
    public static boolean isTypeUpToThree(int typeIn) {
        return typeIn == TYPE_ZERO || typeIn == TYPE_ONE || typeIn == TYPE_TWO || typeIn == TYPE_THREE;
    }
}
