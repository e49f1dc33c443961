package defaultpackage;

import android.os.Build;

/**
 * Sets the HTTP user agent that HttpURLConnection sends (system property "http.agent"), once.
 */
public class AgentInitializer {

    public static synchronized void initialize() {
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                    + Build.MODEL + ")");
        }
    }
}
