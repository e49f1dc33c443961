package defaultpackage;

/**
 * Records which features were used today, as bit flags in AppPrefs' daily usage value.
 */
public class ScreenFlagHelper {

    private static final ScreenFlagHelper INSTANCE = new ScreenFlagHelper();

    public static ScreenFlagHelper getInstance() {
        return INSTANCE;
    }

    public void addFlag(int bit) {
        AppPrefs.setFunUsageToday(AppPrefs.getFunUsageToday() | bit);
    }
}
