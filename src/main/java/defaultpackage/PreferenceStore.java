/*
 * Typed get and put overloads, plus named aliases that forward to them. Each call fetches MMKV's
 * default instance, so MMKV must be initialised before the first call.
 */
package defaultpackage;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value settings, kept in MMKV's default store.
 */
public class PreferenceStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /**
     * Not cached in a field; each access asks MMKV for the default instance again.
     */
    private static MMKV mmkv() {
        return MMKV.defaultMMKV();
    }

    public boolean get(String key, boolean defValue) {
        return mmkv().decodeBool(key, defValue);
    }

    public int get(String key, int defValue) {
        return mmkv().decodeInt(key, defValue);
    }

    public long get(String key, long defValue) {
        return mmkv().decodeLong(key, defValue);
    }

    public String get(String key, String defValue) {
        return mmkv().decodeString(key, defValue);
    }

    public void put(String key, boolean value) {
        mmkv().encode(key, value);
    }

    public void put(String key, int value) {
        mmkv().encode(key, value);
    }

    public void put(String key, long value) {
        mmkv().encode(key, value);
    }

    public void put(String key, String value) {
        mmkv().encode(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public long getLong(String key, long defValue) {
        return get(key, defValue);
    }

    /**
     * A missing key reads as 0.
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    /**
     * The cast selects the String overload, so a missing key reads as null.
     */
    public String getString(String key) {
        return get(key, (String) null);
    }

    public String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Removes any number of keys in one call.
     */
    public void remove(String... keys) {
        mmkv().removeValuesForKeys(keys);
    }
}
