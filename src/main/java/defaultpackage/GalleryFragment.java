/*
 * Shows loaded media as sectioned grid rows, shares selected items to other apps through an
 * overlay panel, and deletes selected items behind a progress dialog. Loading starts in onLoadMore
 * or onReload, which run a task from createLoadTask: queryItems picks a BitmapLoader query by mode
 * key on a worker thread, then showItems builds rows through activity.buildSectionItems and
 * creates or updates the single ListGridAdapter. A footer click leads through showDeleteDialog and
 * deleteSelected to a background delete, and finishDelete rebuilds the rows from the items that
 * remain. The code shares items, listAdapter and itemState, along with the inherited enabled,
 * dirty, presenter and pageView fields. onCreate must set activity before any load, and
 * onCreateView must bind rootView before showItems or getEmptyView touch views.
 */
package defaultpackage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.components.MainActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.ixrotec.scanning.template.view.gallery.ListGridAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GalleryFragment extends BaseStickerFragment implements SelectionCallback {
    /**
     * Passed to both buildSectionItems and ListGridAdapter, so the row layout and the adapter get
     * the same number of columns.
     */
    public static final int COLUMN_COUNT = 3;
    private View rootView;
    private ListView listView;
    private GalleryActivity activity;
    /**
     * Created lazily before the first row build and then reused; it goes to buildSectionItems, and
     * its getTimeMillis value goes to the adapter.
     */
    private DateInfo itemState;
    private AlertDialog deleteDialog;
    private AlertDialog confirmDialog;
    /**
     * Stays null until a load returns at least one item, so indexOfItem and getSpanCount must only
     * be called after such a load.
     */
    private ArrayList<MediaItem2> items;
    private ProgressDialog progressDialog;
    /**
     * Created once by the first non-empty load and then refreshed with updateData; the null checks
     * elsewhere cover the time before that load.
     */
    private ListGridAdapter listAdapter;
    private View emptyView;
    private View shadeView;
    /**
     * Null until showSharePanel first inflates it; shadeView is always shown and hidden together
     * with it.
     */
    private View shareLayout;
    private GridView shareGrid;
    private InstalledAppAdapter gridAdapter;
    private SelectionCallback parentCallback;

    /**
     * Stores the listeners in the inherited presenter and pageView fields; presenter later becomes
     * the adapter's listener.
     */
    public GalleryFragment(SelectModeListener selectModeListener, PageChangeListener pageChangeListener, SelectionCallback callback) {
        presenter = selectModeListener;
        pageView = pageChangeListener;
        parentCallback = callback;
    }

    /**
     * Leaves all three listeners null; the pageView calls are guarded, but onConfirmSelection and
     * onCancelSelection need the parentCallback that only the other constructor sets.
     */
    public GalleryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a GalleryActivity or this cast throws ClassCastException; the load,
        // dialog and share code all use this reference.
        activity = (GalleryActivity) getActivity();
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the field, and bindViews copies it into the field, which getEmptyView
        // and showSharePanel later search.
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        bindViews(rootView);
        // Marking the fragment dirty and enabled lets the first onLoadMore pass its guard.
        dirty = true;
        setEnabled(true);
        if (pageView != null) {
            pageView.onPageChanged(0);
        }
        return rootView;
    }

    @Override
    public void onConfirmSelection() {
        parentCallback.onConfirmSelection();
    }

    @Override
    public void onCancelSelection() {
        parentCallback.onCancelSelection();
    }

    /**
     * Back first closes an open share panel, and otherwise hands a non-empty selection to the
     * activity; returning true consumes the key, while false leaves it to the host.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Before attach or after detach, the activity and views may not be usable, so the key is
        // not consumed.
        if (!isAdded()) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                shareLayout.setVisibility(View.GONE);
                shadeView.setVisibility(View.GONE);
                return true;
            } else if (listAdapter != null && listAdapter.hasSelection()) {
                activity.finishWithSelection(listAdapter);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the list and the shade are looked up now; the empty view and the share panel are found
     * later from rootView, on demand.
     */
    private void bindViews(View rootView) {
        this.rootView = rootView;
        listView = (ListView) rootView.findViewById(R.id.list);
        shadeView = rootView.findViewById(R.id.shade);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onCardClicked(View view) {

    }

    @Override
    public boolean onCardLongClicked(View view) {
        return false;
    }

    @Override
    public void onLoadMore() {
        // Loads only when dirty and either no adapter exists yet or the fragment is enabled;
        // setEnabled(false) blocks repeat loads while a task runs. Right after onCreateView, the
        // adapter is null and dirty is true, so the load starts.
        if ((listAdapter == null || enabled) && dirty) {
            setEnabled(false);
            AsyncTask<String, Integer, ArrayList<MediaItem2>> task = createLoadTask();
            // params[0], the folder, is null and params[1] carries the mode key that queryItems
            // parses.
            task.execute(null, activity.getModeKey());
        }
    }

    /**
     * Unlike onLoadMore, this skips the dirty and enabled guard and always starts a load once the
     * activity is known.
     */
    @Override
    public void onReload() {
        if (activity == null) {
            return;
        }

        setEnabled(false);
        AsyncTask<String, Integer, ArrayList<MediaItem2>> task = createLoadTask();
        task.execute(null, activity.getModeKey());
    }

    /**
     * Each call returns a new task, because an AsyncTask instance can execute only once.
     */
    public AsyncTask<String, Integer, ArrayList<MediaItem2>> createLoadTask() {
        return new AsyncTask<String, Integer, ArrayList<MediaItem2>>() {
            // The query runs on a worker thread, and onPostExecute runs on the UI thread, where
            // showItems may touch views.
            @Override
            protected ArrayList<MediaItem2> doInBackground(String... params) {
                return queryItems(params);
            }

            @Override
            protected void onPostExecute(ArrayList<MediaItem2> medias) {
                showItems(medias);
            }

            protected ArrayList<MediaItem2> queryItems(String... params) {
                ArrayList<MediaItem2> items = null;
                // A null or non-numeric key makes Integer.valueOf throw NumberFormatException
                // inside the background task.
                int modeKey = Integer.valueOf(params[1]);
                // Modes 0 to 4 select all, images, videos, all again or images again (the
                // phone has no separate recent or favourite list). Any other key
                // leaves items null, which showItems treats as empty.
                if (modeKey == 0) {
                    items = BitmapLoader.getImagesAndVideosInFolder(activity, params[0]);
                } else if (modeKey == 1) {
                    items = BitmapLoader.getImagesInFolder(activity, params[0]);
                } else if (modeKey == 2) {
                    items = BitmapLoader.loadFolderVideos(activity, params[0]);
                } else if (modeKey == 3) {
                    items = BitmapLoader.getAllMediaInFolder(activity, params[0]);
                } else if (modeKey == 4) {
                    items = BitmapLoader.getImagesInFolder(activity, params[0]);
                }
                return items;
            }

            // A null or empty result only shows the empty view; a non-empty one replaces items,
            // rebuilds the rows and attaches the adapter.
            protected void showItems(ArrayList<MediaItem2> medias) {
                // On an empty result, items and listAdapter are left unchanged.
                if (medias == null || medias.size() == 0) {
                    getEmptyView().setVisibility(View.VISIBLE);
                    return;
                }

                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                items = medias;
                // A new insertion-ordered map (capacity 5, load factor 1) that buildSectionItems
                // fills and the adapter then receives along with the rows.
                LinkedHashMap<String, Integer> indexer = new LinkedHashMap<>(5, 1, false);
                if (itemState == null) {
                    itemState = new DateInfo();
                }

                ArrayList<Object> objects = activity.buildSectionItems(medias, indexer, itemState, COLUMN_COUNT);
                if (listAdapter == null) {
                    // The first load builds the adapter and registers this fragment as its data
                    // listener and presenter as its listener; later loads only swap in data.
                    listAdapter = new ListGridAdapter(objects, indexer, COLUMN_COUNT, activity, itemState.getTimeMillis());
                    listAdapter.setDataListener(GalleryFragment.this);
                    listAdapter.setMaxSelectCount(0);
                    listAdapter.setListener(presenter);
                } else {
                    listAdapter.updateData(objects, indexer, itemState.getTimeMillis());
                }

                if (listView != null) {
                    // setAdapter is called again on every load, even when the adapter is reused.
                    listView.setAdapter(listAdapter);
                }
            }
        };
    }

    /**
     * The dialog is built on the first call and reshown after that; each show is followed by the
     * VdsAgent call.
     */
    public void showDeleteDialog() {
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.gallery_delete_dialog_message);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    deleteDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // The deletion runs asynchronously, so the dialog closes right away while the
                    // progress dialog takes over.
                    deleteSelected();
                    deleteDialog.dismiss();
                }
            });
            deleteDialog = builder.create();
            // Back can close the dialog, but a touch outside it cannot.
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            VdsAgent.showDialog((Dialog) deleteDialog);
        } else {
            deleteDialog.show();
            VdsAgent.showDialog((Dialog) deleteDialog);
        }
    }

    /**
     * Snapshots the selection up front; with nothing selected it returns before any dialog or
     * task. count is kept so the result can be compared with it.
     */
    private void deleteSelected() {
        final ArrayList<MediaItem2> selected = listAdapter.getSelectedImages();
        final int count = selected.size();
        if (count == 0) {
            return;
        }

        // onPreExecute shows progress with max equal to the selection size, each processed item
        // adds 1, and finishDelete runs on the UI thread with the items that succeeded.
        AsyncTask<Void, Integer, ArrayList<MediaItem2>> task = new AsyncTask<Void, Integer, ArrayList<MediaItem2>>() {
            @Override
            protected ArrayList<MediaItem2> doInBackground(Void... params) {
                return deleteInBackground(params);
            }

            @Override
            protected void onPostExecute(ArrayList<MediaItem2> success) {
                finishDelete(success);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                updateProgress(values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is built once; on reuse it is dismissed first, then
                // retitled, resized and reset to 0.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(selected.size());
                    progressDialog.setTitle(R.string.doing_delete);
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    VdsAgent.showDialog((Dialog) progressDialog);
                } else {
                    dismissProgress();
                    progressDialog.setTitle(R.string.doing_delete);
                    progressDialog.setMax(selected.size());
                    progressDialog.show();
                    VdsAgent.showDialog((Dialog) progressDialog);
                    progressDialog.setProgress(0);
                }
            }

            protected void updateProgress(Integer values[]) {
                // Adds the published step to the bar, so 3 processed out of 5 shows 3 of max 5.
                progressDialog.setProgress(progressDialog.getProgress() + values[0]);
                super.onProgressUpdate(values);
            }

            protected ArrayList<MediaItem2> deleteInBackground(Void[] params) {
                final ArrayList<MediaItem2> list = new ArrayList<>();
                // Deletes by the selected items' paths; the listener collects each item reported
                // as successful.
                BitmapLoader.deleteMedia(activity, PathUtils.getPaths(selected), new ScanListener<MediaItem2>() {
                    @Override
                    public void onItemScanned(MediaItem2 item, boolean success) {
                        // Progress is published before the success check, so failed items still
                        // advance the bar, which counts processed items rather than successful
                        // ones.
                        publishProgress(1);
                        if (success) {
                            list.add(item);
                        }
                    }

                    @Override
                    public void onScanFinished(boolean completed) {
                    }
                }, true);

                return list;
            }

            protected void finishDelete(ArrayList<MediaItem2> list) {
                dismissProgress();

                // The success toast needs every selected item to succeed: with 5 selected and 4
                // deleted the failure toast shows, yet those 4 are still removed below.
                if (list.size() == count) {
                    Toast toast = Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }

                if (pageView != null) {
                    pageView.onPageSelected(1);
                }
                // removeAll matches by MediaItem2.equals, so the reported items must compare equal
                // to the loaded entries to be dropped.
                items.removeAll(list);

                // Even when nothing remains, the adapter below is still rebuilt, with empty rows.
                if (items.size() == 0) {
                    getEmptyView().setVisibility(View.VISIBLE);
                }

                // Clears the selection and rebuilds the rows from the remaining items in the same
                // way as showItems, then leaves edit mode.
                listAdapter.deselectAllImages();

                LinkedHashMap<String, Integer> indexer = new LinkedHashMap<>(5, 1, false);
                if (itemState == null) {
                    itemState = new DateInfo();
                }

                ArrayList<Object> objects = activity.buildSectionItems(items, indexer, itemState, COLUMN_COUNT);
                listAdapter.updateData(objects, indexer, itemState.getTimeMillis());

                listAdapter.setEditMode(false);
                super.onPostExecute(list);
            }
        };
        task.execute();
    }

    /**
     * Matches with equals and returns -1 when the item is absent.
     */
    public int indexOfItem(MediaItem2 item) {
        return items.indexOf(item);
    }

    @Override
    public void onItemChanged(MediaItem2 item, int position) {
        if (item != null) {
            ArrayList<MediaItem2> list = items;
        }
    }

    /**
     * Returns the existing adapter, or null before the first non-empty load, and never creates
     * one.
     */
    @Override
    public ListGridAdapter createAdapter() {
        return listAdapter;
    }

    /**
     * Only chains to onLoadMore while the fragment is attached, and that method's guard then
     * decides whether to load.
     */
    @Override
    public void onRefreshEnd() {
        if (isAdded()) {
            onLoadMore();
        }
    }

    /**
     * Closes any open share panel, then either returns the selection to the activity or, with no
     * adapter or an empty selection, notifies the activity and finishes it.
     */
    @Override
    public void onHeaderClicked(View view) {
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
        }

        if (listAdapter != null) {
            if (listAdapter.hasSelection()) {
                activity.finishWithSelection(listAdapter);
            } else {
                activity.onDetectingFinished();
                activity.finish();
            }
        } else {
            activity.onDetectingFinished();
            activity.finish();
        }
    }

    /**
     * showSharePanel must run first, since on its first call it creates the shareGrid that
     * loadGrid fills.
     */
    @Override
    public void onTabClicked(View view) {
        showSharePanel();
        loadGrid(activity.getTopicId(), activity.getWithDataMode());
    }

    @Override
    public void onFooterClicked(View view) {
        showDeleteDialog();
    }

    /**
     * Returns the number of loaded items, not COLUMN_COUNT.
     */
    @Override
    public int getSpanCount() {
        return items.size();
    }

    /**
     * Inflates the stub once; if the stub is no longer in the hierarchy, it looks up the
     * already-inflated layout by id. Texts and the button are then set up.
     */
    private View getEmptyView() {
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.empty_gallery_viewstub_id);
            if (viewStub != null) {
                emptyView = viewStub.inflate();
            } else {
                emptyView = rootView.findViewById(R.id.empty_gallery_layout_id);
            }

            if (emptyView != null) {
                TextView title = (TextView) emptyView.findViewById(R.id.empty_title);
                TextView content = (TextView) emptyView.findViewById(R.id.empty_content);
                View button = emptyView.findViewById(R.id.empty_bt);

                title.setText(R.string.gallery_empty_title);
                content.setText(R.string.gallery_empty_content);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance,
                        // closing what sits above it, instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }
        }

        return emptyView;
    }

    /**
     * Acts only while the shade is visible, and hides the panel and the shade together.
     */
    public void hideSharePanel() {
        if (shadeView != null) {
            if (shadeView.getVisibility() == View.VISIBLE) {
                if (shareLayout != null) {
                    shareLayout.setVisibility(View.GONE);
                }
                if (shadeView != null) {
                    shadeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The first call inflates the panel, sizes the grid and wires the click and touch listeners;
     * later calls only make the panel and shade visible.
     */
    private void showSharePanel() {
        if (shareLayout == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.share_iamge_viewstub_id);
            if (viewStub == null) {
                shareLayout = rootView.findViewById(R.id.share_iamge_layout_id);
            } else {
                shareLayout = viewStub.inflate();
            }

            shareGrid = (GridView) shareLayout.findViewById(R.id.share_gridview);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareGrid.getLayoutParams();
            // Two thirds of the screen height minus the title height: 1920 and 120 px give 1280 -
            // 120 = 1160 px. The cast requires the grid's parent to be a LinearLayout.
            params.height = BitmapLoader.screenHeight * 2 / 3 -
                    activity.getResources().getDimensionPixelSize(R.dimen.share_textview_height);
            shareGrid.setLayoutParams(params);
            shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    if (view instanceof ShareItemView) {
                        ShareItemView imageView = (ShareItemView) view;
                        ShareItemView.ShareAppInfo item = imageView.getItemData();
                        // Both a missing app and a failed shareToApp show the not_install toast,
                        // but only an attempted share ends edit mode and closes the panel.
                        if (GalleryUtils.isAppInstalled(activity, item.getPackageName())) {
                            boolean ok = GalleryUtils.shareToApp(activity, item.getPackageName(), item.getActivityName(),
                                    getSelectedUris(), activity.getTopicId(), activity.getWithDataMode());
                            listAdapter.setEditMode(false);
                            shareLayout.setVisibility(View.GONE);
                            shadeView.setVisibility(View.GONE);
                            if (!ok) {
                                Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                        imageView.getItemData().getActivityName();
                    }
                }
            });

            // Touching the shade closes the panel and consumes the touch, so it never reaches the
            // list below.
            shadeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    shareLayout.setVisibility(View.GONE);
                    shadeView.setVisibility(View.GONE);
                    return true;
                }
            });
        }

        shareLayout.setVisibility(View.VISIBLE);
        shadeView.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the adapter and attaches it to shareGrid; later calls replace its
     * items and notify the grid. Both arguments pass straight to getShareApps.
     */
    private void loadGrid(int index, int whichArray) {
        if (gridAdapter == null) {
            gridAdapter = new InstalledAppAdapter(activity, GalleryUtils.getShareApps(activity, index, whichArray));
            shareGrid.setAdapter(gridAdapter);
        } else {
            gridAdapter.setItems(GalleryUtils.getShareApps(activity, index, whichArray));
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the adapter's selection order, and yields an empty list when nothing is selected.
     */
    private ArrayList<Uri> getSelectedUris() {
        ArrayList<MediaItem2> media = listAdapter.getSelectedImages();
        int size = media.size();
        ArrayList<Uri> uris = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            uris.add(media.get(i).getUri());
        }
        return uris;
    }

    /**
     * Any Throwable is swallowed, including the NullPointerException when the dialog was never
     * created, so finishDelete still continues.
     */
    private void dismissProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the adapter's pending requests before the fragment goes away.
        releaseAdapter();
    }

    /**
     * listAdapter is null until a load returns items, hence the check.
     */
    private void releaseAdapter() {
        if (listAdapter != null) {
            listAdapter.cacheItems();
        }
    }
}
