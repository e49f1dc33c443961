/*
 * Presenter bound to an EmptyView that adds nothing beyond what BasePresenter's context
 * constructor sets up.
 */
package defaultpackage;

import android.content.Context;

import defaultpackage.EmptyContract.EmptyCallback;
import defaultpackage.EmptyContract.EmptyView;

public class CharacterPresenter extends BasePresenter<EmptyView> implements EmptyCallback {

    public CharacterPresenter(Context context) {
        super(context);
    }
}
