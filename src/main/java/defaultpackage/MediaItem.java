package defaultpackage;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or video of the device's media: where it is (uri, path), what it is (type for the
 * share sheets, mediaType for the media loaders) and its size, rotation and dates. Parcelable, so
 * it travels in Bundles. valid turns false once the item could not be loaded. size is in bytes;
 * lastModified and dateTaken are milliseconds.
 */
public class MediaItem implements Parcelable {

    public Uri uri;
    public String path;
    public String name;
    public int type;
    public int mediaType;
    public int id;
    public int width;
    public int height;
    public int imageWidth;
    public int imageHeight;
    public int rotation;
    public int orientation;
    public long duration;
    public long dateTaken;
    public long size;
    public long lastModified;
    public boolean valid = true;

    public MediaItem() {
    }

    protected MediaItem(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        name = in.readString();
        type = in.readInt();
        mediaType = in.readInt();
        id = in.readInt();
        width = in.readInt();
        height = in.readInt();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        rotation = in.readInt();
        orientation = in.readInt();
        duration = in.readLong();
        dateTaken = in.readLong();
        size = in.readLong();
        lastModified = in.readLong();
        valid = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(mediaType);
        dest.writeInt(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeInt(rotation);
        dest.writeInt(orientation);
        dest.writeLong(duration);
        dest.writeLong(dateTaken);
        dest.writeLong(size);
        dest.writeLong(lastModified);
        dest.writeByte((byte) (valid ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
