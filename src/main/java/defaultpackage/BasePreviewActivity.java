package defaultpackage;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's screens.
 */
public abstract class BasePreviewActivity extends AppCompatActivity {
}
