/*
 * Describes one media file by name, size, selection flag, Uri, dimensions, rotation and
 * modification time, and can be passed through a Parcel. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order: name, size, selected as 1 or 0, the Uri as a
 * string, width, height. Rotation and lastModified are not written, so an item rebuilt from a
 * parcel has both at 0.
 */
package defaultpackage;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem2 implements Parcelable {
    /**
     * 默认的类型
     */
    public static final int DEFAULT_TYPE = 12;
    /**
     * Android uses this creator to rebuild single items and arrays, and both overrides go through
     * the helper methods below.
     */
    public static final Parcelable.Creator<MediaItem2> CREATOR = new Creator<MediaItem2>() {

        @Override
        public MediaItem2[] newArray(int size) {
            return createArray(size);
        }


        @Override
        public MediaItem2 createFromParcel(Parcel source) {
            return createItem(source);
        }


        public MediaItem2[] createArray(int size) {
            return new MediaItem2[size];
        }


        public MediaItem2 createItem(Parcel source) {
            return new MediaItem2(source);
        }

    };
    private String name;
    /**
     * Set only through setLastModified, since neither constructor fills it.
     */
    private long lastModified;
    private long size;
    /**
     * 媒体文件是否正选中
     */
    private boolean selected = false;
    private Uri uri;
    /**
     * Width, height and rotation stay 0 until they are set.
     */
    private int width = 0;
    private int height = 0;
    private int rotation = 0;

    public MediaItem2() {
        super();
    }

    /**
     * Reading is by position, so reading any field out of order would shift every value after it.
     */
    public MediaItem2(Parcel source) {
        this.name = source.readString();
        this.size = source.readLong();
        // Any stored value other than 1 reads as not selected.
        this.selected = source.readInt() == 1;
        this.uri = Uri.parse(source.readString());
        this.width = source.readInt();
        this.height = source.readInt();
    }

    /**
     * Takes every field that is parcelled, while rotation and lastModified stay 0.
     */
    public MediaItem2(String name, long size,
                      boolean selected, Uri item, int width, int height) {
        this.name = name;
        this.size = size;
        this.selected = selected;
        this.uri = item;
        this.width = width;
        this.height = height;
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(selected ? 1 : 0);
        // The uri must be non-null here, because toString is called on it.
        dest.writeString(uri.toString());
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * 获取媒体文件的名字
     */
    public String getName() {
        return name;
    }

    /**
     * 设置媒体文件的名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取媒体文件的大小
     */
    public long getSize() {
        return size;
    }

    /**
     * 设置媒体文件的大小
     *
     * @param size 媒体文件的大小
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 媒体文件是否是被选中的
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置媒体文件是否是被选中的
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 获取媒体文件的全路径
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * 设置媒体文件的全路径
     */
    public void setUri(Uri item) {
        this.uri = item;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public int describeContents() {
        // A value of 0 means the parcel holds no file descriptors.
        return 0;
    }

}
