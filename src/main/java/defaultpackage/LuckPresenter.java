package defaultpackage;

import android.content.Context;

/**
 * The daily-luck screen's presenter; the screen draws and keeps its card itself.
 */
public class LuckPresenter extends BasePresenter<EmptyContract.EmptyView> {

    public LuckPresenter(Context context) {
        super(context);
    }
}
