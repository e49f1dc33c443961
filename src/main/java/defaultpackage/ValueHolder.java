/*
 * Contract for holding one value plus a level and a size; both holders here implement it as a raw
 * type.
 */
package defaultpackage;

public interface ValueHolder<T> {

    int MODE_1 = 1;
    int MODE_2 = 2;
    int MODE_3 = 3;
    int MODE_4 = 4;
    int MODE_5 = 5;
    int MODE_6 = 6;

    int MODE_7A = 7;
    int MODE_7B = 7;
    int MODE_8 = 8;
    int MODE_9 = 9;
    T getValue();

    void  setValue(T value);

    int getLevel();
    void setLevel(int level);

    int getSize();
}
