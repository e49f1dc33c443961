package defaultpackage;

import android.content.Intent;
import android.support.v4.app.Fragment;

/** Base of the gallery's pages: a support Fragment that its activity also hands new intents to. */
public class BaseTemplateActivity extends Fragment {

    public void onNewIntent(Intent intent) {
    }
}
