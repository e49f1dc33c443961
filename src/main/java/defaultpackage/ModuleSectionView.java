/*
 * Shows a two-column grid of store templates that is filled from the catalogue caches. The two
 * public constructors pick the source, minImages or a section id, and funnel into the private
 * constructor, which builds the grid and a hidden retry text. Each setSource call refills items
 * through query() and refreshes the adapter. It then switches to the grid, or through onStop to
 * the retry text when nothing was found. CellAdapter reads the same items list, so the list must
 * only change before notifyDataSetChanged.
 */
package defaultpackage;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A "more" page of the template store: the templates of one catalogue section (by id), or every template
 * that takes at least a given number of pictures, as a grid of store cells. The page loads when the store
 * content view hands it its data; an empty result shows a retry text that calls the retry callback.
 */
public class ModuleSectionView extends BaseMediaView {
    private final StoreItemListener listener;
    private final Callback retry;
    private final String sectionId;
    private final int minImages;
    /**
     * Fixed at two. Both the grid's layout manager and the cell width in CellAdapter read it, so
     * changing it keeps the two in step.
     */
    private final int columns;
    private final RecyclerView grid;
    private final TextView retryView;
    private final List<StoreOnlineBean> items = new ArrayList<>();

    public ModuleSectionView(Activity activity, StoreItemListener listener, Callback retry, int minImages, int pageSize) {
        // A null section id means query() takes the minimum-picture branch for any positive
        // minImages.
        this(activity, listener, retry, null, minImages, pageSize);
    }

    public ModuleSectionView(Activity activity, StoreItemListener listener, Callback retry, String sectionId, int pageSize) {
        // A minImages of -1 fails the minImages > 0 test in query(), so lookup goes by sectionId.
        this(activity, listener, retry, sectionId, -1, pageSize);
    }

    private ModuleSectionView(Activity activity, StoreItemListener listener, Callback retry, String sectionId,
                              int minImages, int pageSize) {
        super(activity);
        this.listener = listener;
        this.retry = retry;
        this.sectionId = sectionId;
        this.minImages = minImages;
        this.columns = 2;
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, columns));
        grid.setAdapter(new CellAdapter());
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        retryView = new TextView(activity);
        retryView.setText(R.string.error_dialog_button_retry);
        retryView.setVisibility(GONE);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry callback may be null; the text is then still shown but a tap does
                // nothing.
                if (ModuleSectionView.this.retry != null) {
                    ModuleSectionView.this.retry.onFinished();
                }
            }
        });
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    /** The templates this page shows, read from the store catalogue. */
    private List<StoreOnlineBean> query() {
        // A positive minimum takes precedence over any section id.
        if (minImages > 0) {
            return StoreManager2.readCache().getItemsWithMinParam(minImages);
        }
        // Looks in the store catalogue first, then the homepage catalogue. It returns null when
        // neither has the id, and setSource then treats that as empty.
        StoreOnlineBean section = StoreManager2.readCache().findBeanById(sectionId);
        if (section == null) {
            section = HomepageManager.readCache().findBeanById(sectionId);
        }
        return section == null ? null : section.getChildModules();
    }

    /** The shown templates, one ModuleBean each. */
    public List<ValueHolder> getDatas() {
        // Builds a new list on each call, wrapping the items in grid order.
        List<ValueHolder> datas = new ArrayList<>();
        for (StoreOnlineBean bean : items) {
            datas.add(new ModuleBean(bean));
        }
        return datas;
    }

    @Override
    public void setSource(String source, int type, boolean local) {
        // Its arguments are not read. Clearing first stops a repeated call from doubling the
        // cells.
        items.clear();
        List<StoreOnlineBean> found = query();
        if (found != null) {
            items.addAll(found);
        }
        // Refreshes the grid before picking visibility, so an empty result also clears any old
        // cells.
        grid.getAdapter().notifyDataSetChanged();
        if (items.isEmpty()) {
            onStop();
        } else {
            hideLoading();
        }
    }

    @Override
    public void setSource(String source, boolean autoplay) {
    }

    @Override
    public void setMuted(String uri, boolean muted) {
    }

    @Override
    public void showLoading() {
        // Only hides the retry text and leaves the grid's visibility as it was.
        retryView.setVisibility(GONE);
    }

    @Override
    public void hideLoading() {
        retryView.setVisibility(GONE);
        grid.setVisibility(VISIBLE);
    }

    /** Called by the store content view on the page it selects (StorePageView resumes its banner here); no error. */
    @Override
    public void showError() {
    }

    @Override
    public void onPrepared() {
        showLoading();
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        // Serves as the empty state: setSource calls it when no template was found.
        grid.setVisibility(GONE);
        retryView.setVisibility(VISIBLE);
    }

    @Override
    public void onRelease() {
        items.clear();
    }

    @Override
    public void onReset() {
        showLoading();
    }

    /** One store cell per template. */
    private class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Two cells leave three 8 dp gaps. For example, a 1080 px screen where 8 dp is 24 px
            // gives (1080 - 72) / 2 = 504 px, and the cells are square.
            int width = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(8f) * (columns + 1)) / columns;
            GoodsItemView cell = new GoodsItemView(getContext(), width, width, 7, listener, true, 0);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GoodsItemView) holder.itemView).bind(items.get(position), position, 0);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
