/*
 * Contract for a share list entry: its view type, its grid span size and a typed payload.
 */
package defaultpackage;

public interface ShareItem<T> {
    abstract int getItemType();
    abstract int getSpanSize();
    abstract void setSpanSize(int spanSize);
    abstract T getData();
    abstract void setData(T data);
}
