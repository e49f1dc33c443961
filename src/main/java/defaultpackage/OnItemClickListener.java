package defaultpackage;

import android.view.View;

/** Click on an item of a list (also the adapter's MaterialClickListener). */
public interface OnItemClickListener {

    void onItemClick(View view, int position, long id);
}
