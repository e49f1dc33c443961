package defaultpackage;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The ageing server's answer ({success, code, message, data: the aged photo as Base64 JPEG}), with
 * the age it was asked for and the photo it was made from.
 */
public class ServerResult {

    private boolean success;
    private int code;
    private String message;
    private String data;
    private transient int age;
    private transient String sourcePath;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Writes the aged photo to "effect_server_<age>.jpg" in the effect folder and returns that
     * path; null when there is no data or it cannot be written.
     */
    public String saveImage() {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        File file = new File(StoragePaths.EFFECT_DIR, "effect_server_" + age + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("ServerResult", "cannot save the aged photo of " + sourcePath + ": " + e);
            return null;
        }
    }
}
