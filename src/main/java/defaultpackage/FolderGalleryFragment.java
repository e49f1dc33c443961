/*
 * Shows the device's media as a grid of folders and, once a folder is picked, as a sectioned list
 * of that folder's items, with sharing and deleting of selected entries. The field mode switches
 * between the two screens; after the view is created only positionListener changes it, and it
 * stores selectedFolderIndex before loadFolderItems reads that index. Folder and item loads run on
 * AsyncTask instances whose background step picks a BitmapLoader call from the activity's media
 * type and whose post step fills the lazily created FolderListAdapter or ListGridAdapter. Header
 * clicks, the back key, sharing and deleting all branch on mode and act on the adapter that
 * belongs to the current screen.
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
import com.ixrotec.scanning.template.view.gallery.FolderListAdapter;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.ixrotec.scanning.template.view.gallery.ListGridAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Implements SelectionCallback only to forward confirm and cancel to the callback given to the
 * constructor; presenter, pageView, dirty and enabled, used throughout, are not declared here and
 * come from BaseStickerFragment.
 */
public class FolderGalleryFragment extends BaseStickerFragment implements SelectionCallback {

    /**
     * Values stored in mode and passed to positionListener and activity.onModeChanged: 1 is the
     * list of one folder's items, 0 below is the folder grid.
     */
    public static final int MODE_FOLDER_ITEMS = 1;
    public static final int MODE_FOLDERS = 0;

    private GalleryActivity activity;

    private ListView listView;
    private View photoListView;
    private View emptyView;

    private View rootView;

    private GridView folderGrid;
    private FolderListAdapter folderAdapter;
    private ListGridAdapter listGridAdapter;
    private int mode = MODE_FOLDERS;
    /**
     * Column count handed to buildSectionItems and ListGridAdapter when building item sections;
     * getSpanCount does not return it.
     */
    private final int spanCount = 3;

    /**
     * Stays null until the first non-empty folder load, so methods that index it need a folder
     * load to have finished first.
     */
    private ArrayList<DownloadRecord> folders;
    /**
     * -1 means no folder is open; positionListener sets it to the tapped position when entering
     * item mode and resets it when returning to the grid.
     */
    private int selectedFolderIndex = -1;
    /**
     * Reference time passed to section building; renewed whenever loadFolderItems reloads from
     * storage, otherwise created once on demand.
     */
    private DateInfo today;

    /**
     * 分享相关视图
     */
    private View shade;
    private View shareView;
    private InstalledAppAdapter shareAdapter;
    private GridView shareGrid;

    /**
     * Built on first use by showDeleteDialog and shown again on later calls.
     */
    private android.support.v7.app.AlertDialog deleteDialog;

    /**
     * Shared by both delete paths in deleteSelected; each run resets its title, maximum and
     * progress.
     */
    private ProgressDialog progressDialog;
    private android.support.v7.app.AlertDialog alertDialog;

    private SelectionCallback selectionCallback;

    public FolderGalleryFragment() {
    }

    /**
     * Only this constructor sets presenter, pageView and selectionCallback; the empty constructor
     * above leaves them untouched.
     */
    public FolderGalleryFragment(SelectModeListener listener, PageChangeListener pageListener,
                           SelectionCallback selectionCallback) {
        presenter = listener;
        pageView = pageListener;
        this.selectionCallback = selectionCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a GalleryActivity, otherwise this cast throws ClassCastException.
        activity = (GalleryActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_other_gallery, container, false);

        bindViews(v);

        // Marks the data stale and re-enables loading so the first onLoadMore after the view
        // exists starts a folder load; mode is reset so every new view starts on the folder grid.
        dirty = true;
        mode = MODE_FOLDERS;
        setEnabled(true);

        if (pageView != null) {
            // Tells the page listener that page 1 is showing, if one was supplied.
            pageView.onPageChanged(1);
        }

        return v;
    }

    private void bindViews(View v) {

        rootView = v;

        // Only the folder grid and the shade are bound here; the item list, the empty view and the
        // share panel come from ViewStubs inflated on first use.
        folderGrid = (GridView) rootView.findViewById(R.id.folder_gridview);
        shade = v.findViewById(R.id.shade);
    }

    @Override
    public void onConfirmSelection() {
        selectionCallback.onConfirmSelection();
    }

    @Override
    public void onCancelSelection() {
        selectionCallback.onCancelSelection();
    }

    @Override
    public void onCardClicked(View v) {
        // A card click only leaves item edit mode; it does not change mode or selection otherwise.
        listGridAdapter.setEditMode(false);
    }

    @Override
    public boolean onCardLongClicked(View v) {

        // In item mode a long click goes back to the folder grid through positionListener, the
        // same switch the back key uses, and consumes the event.
        if (mode == MODE_FOLDER_ITEMS) {
            positionListener.onPositionChanged(MODE_FOLDERS, -1);
            return true;
        }
        return false;
    }

    @Override
    public void onHeaderClicked(View v) {

        // An open share panel is closed before the header action, so it never stays over the next
        // screen.
        if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
            shareView.setVisibility(View.GONE);
            shade.setVisibility(View.GONE);
        }

        if (mode == MODE_FOLDERS) {

            if (folderAdapter != null) {

                // In edit mode the header hands the adapter to the activity to finish the
                // selection; otherwise the activity is told detection finished and then closes.
                if (folderAdapter.isEditMode()) {
                    activity.finishFolderSelection(folderAdapter);
                } else {
                    activity.onDetectingFinished();
                    activity.finish();
                }
            } else {
                activity.onDetectingFinished();
                activity.finish();
            }
        } else if (mode == MODE_FOLDER_ITEMS) {

            if (listGridAdapter != null) {

                if (listGridAdapter.isEditMode()) {
                    activity.finishImageSelection(listGridAdapter);
                } else {
                    activity.onDetectingFinished();
                    activity.finish();
                }
            } else {
                activity.onDetectingFinished();
                activity.finish();
            }
        }

    }

    @Override
    public void onTabClicked(View v) {
        // showShareView must run first, because it creates shareGrid, which updateShareList needs
        // when it builds the adapter for the first time.
        showShareView();
        updateShareList(activity.getTopicId(), activity.getWithDataMode());
    }

    @Override
    public void onFooterClicked(View v) {
        showDeleteDialog();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        // Back is handled in this order: close the share panel, then finish an active selection,
        // then in item mode return to the folder grid. Any handled case returns true.
        if (isAdded()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
                        shareView.setVisibility(View.GONE);
                        shade.setVisibility(View.GONE);
                        return true;
                    }
                    // In folder mode without edit mode nothing is consumed, so the method returns
                    // false and the back key gets its default handling.
                    if (mode == MODE_FOLDERS) {
                        if (folderAdapter != null && folderAdapter.isEditMode()) {
                            activity.finishFolderSelection(folderAdapter);
                            return true;
                        }
                    } else if (mode == MODE_FOLDER_ITEMS) {
                        // With no list adapter yet, item mode also falls through and returns
                        // false.
                        if (listGridAdapter != null) {
                            if (listGridAdapter.isEditMode()) {
                                activity.finishImageSelection(listGridAdapter);
                            } else {
                                positionListener.onPositionChanged(MODE_FOLDERS, -1);
                            }
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
    }

    @Override
    public ListGridAdapter createAdapter() {
        // Returns the current list adapter, which is null until the first non-empty item load has
        // run.
        return listGridAdapter;
    }

    @Override
    public void onRefreshEnd() {

        // Only reacts while the fragment is attached; the loading guards themselves live in
        // onLoadMore.
        if (isAdded()) {
            onLoadMore();
        }
    }

    /**
     * Returns the item's position in the open folder, -1 if that folder's list lacks it, and 0
     * when no folder is selected or its items are null; for example selectedFolderIndex -1 gives
     * 0.
     */
    public int indexOfItem(MediaItem2 currentItem) {
        if (selectedFolderIndex >= 0 && selectedFolderIndex < folders.size()) {
            ArrayList<MediaItem2> items = folders.get(selectedFolderIndex).getItems();
            if (items != null) {
                return items.indexOf(currentItem);
            }
        }
        return 0;
    }

    @Override
    public void onItemChanged(MediaItem2 currentItem, int targetPos) {

        if (folders == null || selectedFolderIndex < 0) {
            return;
        }
        int size = folders.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onLoadMore() {

        // While a folder adapter exists, a disabled fragment does not load again; the very first
        // load passes this check because folderAdapter is still null.
        if (folderAdapter != null && !enabled) {
            return;
        }

        if (!dirty) {
            return;
        }

        if (mode == MODE_FOLDERS) {
            // Cleared before the task starts so that further calls skip a second folder load until
            // something calls setEnabled(true).
            enabled = false;
            if (activity == null) {
                return;
            }
            // The media type is the task's only parameter; loadFolders parses it as an int to
            // choose the loader.
            createFolderLoadTask().execute(activity.getMediaType());
        } else if (mode == MODE_FOLDER_ITEMS) {
            // In item mode the currently selected folder is reloaded or redrawn from its cached
            // items.
            loadFolderItems(selectedFolderIndex);
        }
    }

    @Override
    public void onReload() {
        // Unlike onLoadMore, this reloads without checking enabled or dirty.
        if (mode == MODE_FOLDERS) {
            enabled = false;
            if (activity == null) {
                return;
            }
            createFolderLoadTask().execute(activity.getMediaType());
        } else if (mode == MODE_FOLDER_ITEMS) {
            loadFolderItems(selectedFolderIndex);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A paused folder is reloaded from storage by the next loadFolderItems instead of being drawn
     * from its cached items; loading is re-enabled either way.
     */
    public void setCurrentFolderPaused(boolean paused) {

        if (selectedFolderIndex != -1) {
            folders.get(selectedFolderIndex).setPaused(paused);
        }

        setEnabled(true);
    }

    @Override
    public int getSpanCount() {

        // Returns entry counts rather than columns: seven folders in folder mode give 7, and item
        // mode gives the number of items cached in the open folder.
        if (mode == MODE_FOLDERS) {
            return folders != null ? folders.size() : 0;
        } else if (mode == MODE_FOLDER_ITEMS) {
            DownloadRecord folder = folders.get(selectedFolderIndex);
            return folder.getItems() != null ? folder.getItems().size() : 0;
        }
        return 0;
    }

    /**
     * Shows the items of folders[position]: a folder with no cached items, or one marked paused,
     * is read again in the background; otherwise its cached items are regrouped at once.
     */
    public void loadFolderItems(int position) {

        if (folders == null) {
            return;
        }

        final DownloadRecord folder = folders.get(position);
        // Any of these three conditions forces a reload from storage; a non-empty, unpaused cache
        // takes the synchronous branch below.
        if (folder.getItems() == null
                || folder.getItems().size() == 0 || folder.isPaused()) {

            if (listGridAdapter != null) {

                // Opening a folder under the photo save location makes pageView select page 0.
                if (folder.getUrl().startsWith(AppPrefs.getPhotoSaveLocation())) {
                    if (pageView != null) {
                        pageView.onPageSelected(0);
                    }
                }

                // Initial capacity 5, load factor 1, insertion order kept (accessOrder false).
                LinkedHashMap<String, Integer> map = new
                        LinkedHashMap<String, Integer>(5, 1, false);
                ArrayList<Object> list = new ArrayList<Object>();
                today = new DateInfo(System.currentTimeMillis());
                // The adapter is cleared with an empty list while loading, so the previous
                // folder's items do not stay visible.
                listGridAdapter.updateData(list, map, today.getTimeMillis());
            }

            new AsyncTask<String, Integer, ArrayList<MediaItem2>>() {

                @Override
                protected ArrayList<MediaItem2> doInBackground(String... params) {
                    return loadItems(params);
                }

                @Override
                protected void onPostExecute(ArrayList<MediaItem2> items) {
                    showItems(items);
                }

                protected ArrayList<MediaItem2> loadItems(String... params) {

                    // The parsed media type chooses one of five BitmapLoader calls; any other
                    // value leaves items null, which showItems treats as an empty folder.
                    int type = Integer.valueOf(params[0]);
                    ArrayList<MediaItem2> items;
                    if (type == 0) {
                        items = BitmapLoader.loadImagesInFolder(activity, folder.getLabel());
                    } else if (type == 1) {
                        items = BitmapLoader.loadVideosInBucket(activity, folder.getLabel());
                    } else if (type == 2) {
                        items = BitmapLoader.getBucketMedia(activity, folder.getLabel());
                    } else if (type == 3) {
                        // Type 3 is the only loader that also receives the folder URL besides its
                        // label.
                        items = BitmapLoader.getImagesAndVideos(activity, folder.getLabel(), folder.getUrl());
                    } else if (type == 4) {
                        items = BitmapLoader.loadImagesInBucket(activity, folder.getLabel(), false);
                    } else {
                        items = null;
                    }

                    return items;
                }

                protected void showItems(ArrayList<MediaItem2> items) {

                    // With nothing loaded, the empty view is shown and loading re-enabled; the
                    // folder's cache is left as it was, so the next open of this folder reads
                    // storage again.
                    if (items == null || items.size() == 0) {
                        ensureEmptyView().setVisibility(View.VISIBLE);
                        setEnabled(true);
                        return;
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }

                    // Loaded items become the folder's cache, and its state follows their count:
                    // state 12 with 10 items loaded becomes 10.
                    folder.setItems(items);
                    if (folder.getState() != items.size()) {
                        folder.setState(items.size());
                    }

                    LinkedHashMap<String, Integer> map = new
                            LinkedHashMap<String, Integer>(5, 1, false);
                    if (today == null) {
                        today = new DateInfo();
                    }
                    ArrayList<Object> list = activity.buildSectionItems(items, map,
                            today, spanCount);
                    // The first non-empty load creates the adapter, limited to one selected item
                    // and wired to this fragment and presenter; later loads only swap its data.
                    if (listGridAdapter == null) {
                        listGridAdapter = new ListGridAdapter(list, map,
                                spanCount, activity, today.getTimeMillis());
                        listGridAdapter.setDataListener(FolderGalleryFragment.this);
                        listGridAdapter.setMaxSelectCount(1);
                        listGridAdapter.setListener(presenter);
                    } else {
                        listGridAdapter.updateData(list, map, today.getTimeMillis());
                    }
                    // listView exists only after setListVisible(true) has inflated the list, which
                    // positionListener does before it calls this method.
                    if (listView != null) {
                        listView.setAdapter(listGridAdapter);
                    }
                }
            }.execute(activity.getMediaType());

        } else {
            // Cached path: the same section building as in showItems, without touching storage or
            // changing the folder's state.
            ArrayList<MediaItem2> items = folder.getItems();
            LinkedHashMap<String, Integer> map = new
                    LinkedHashMap<String, Integer>(5, 1, false);
            if (today == null) {
                today = new DateInfo();
            }
            ArrayList<Object> list = activity.buildSectionItems(items, map,
                    today, spanCount);
            if (listGridAdapter == null) {
                listGridAdapter = new ListGridAdapter(list, map,
                        spanCount, activity, today.getTimeMillis());
                listGridAdapter.setDataListener(FolderGalleryFragment.this);
                listGridAdapter.setMaxSelectCount(1);
                listGridAdapter.setListener(presenter);
            } else {
                listGridAdapter.updateData(list, map, today.getTimeMillis());
            }
            if (listView != null) {
                listView.setAdapter(listGridAdapter);
            }
        }
    }

    /**
     * Inflates the photo list stub on first show; once inflated, the stub is gone from the
     * hierarchy, so the lookup falls back to the inflated layout's id. Hiding only works once the
     * list has been shown.
     */
    private void setListVisible(boolean visible) {

        if (visible) {
            if (listView == null) {
                ViewStub listViewStab = (ViewStub) rootView.findViewById(R.id.photo_list_viewstub_id);
                if (listViewStab == null) {
                    photoListView = rootView.findViewById(R.id.photo_list_layout_id);
                } else {
                    photoListView = listViewStab.inflate();
                }
                listView = (ListView) photoListView.findViewById(R.id.list);
            }
            photoListView.setVisibility(View.VISIBLE);
        } else if (photoListView != null) {
            photoListView.setVisibility(View.GONE);
        }
    }

    /**
     * A new task is built on each call because an AsyncTask instance can execute only once.
     */
    public AsyncTask<String, Integer, ArrayList<DownloadRecord>> createFolderLoadTask() {

        return new AsyncTask<String, Integer, ArrayList<DownloadRecord>>() {

            @Override
            protected ArrayList<DownloadRecord> doInBackground(String... params) {
                return loadFolders(params);
            }

            @Override
            protected void onPostExecute(ArrayList<DownloadRecord> items) {
                showFolders(items);
            }

            protected ArrayList<DownloadRecord> loadFolders(String... params) {

                int type = Integer.valueOf(params[0]);
                ArrayList<DownloadRecord> items;
                if (type == 0) {
                    // Types 0 and 3 both use loadImageAlbumList; they differ only in how
                    // loadFolderItems reads the items of a folder.
                    items = BitmapLoader.loadImageAlbumList(activity);
                } else if (type == 1) {
                    items = BitmapLoader.loadVideoAlbums(activity);
                } else if (type == 2) {
                    items = BitmapLoader.loadAllImageAlbums(activity);
                } else if (type == 3) {
                    items = BitmapLoader.loadImageAlbumList(activity);
                } else if (type == 4) {
                    items = BitmapLoader.loadImageAlbums(activity, false);
                } else {
                    items = null;
                }

                return items;
            }

            protected void showFolders(ArrayList<DownloadRecord> items) {

                // An empty or null result shows the empty view and leaves folders and the folder
                // adapter as they were.
                if (items == null || items.size() == 0) {
                    ensureEmptyView().setVisibility(View.VISIBLE);
                    return;
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }

                // The new list replaces the field; the adapter is created once with the grid's
                // column count, and its item clicks go to positionListener, so tapping a folder
                // enters item mode.
                folders = items;
                if (folderAdapter == null) {
                    folderAdapter = new FolderListAdapter(activity, folders, folderGrid.getNumColumns());
                    folderAdapter.setSelectionCallback(presenter);
                    folderAdapter.setItemClickListener(positionListener);
                } else {
                    folderAdapter.setFolders(folders);
                }

                if (folderGrid != null) {
                    folderGrid.setAdapter(folderAdapter);
                }
            }
        };
    }

    /**
     * Switches between the two screens; the position is the folder index when entering item mode
     * and is ignored when going back to folders.
     */
    public PositionListener positionListener = new PositionListener() {

        @Override
        public void onPositionChanged(int newMode, int position) {

            // Asking for the current mode again does nothing, so repeated taps do not reload.
            if (newMode == mode) {
                return;
            }

            mode = newMode;
            // The activity learns about the change after mode is updated but before any view is
            // swapped or any load starts.
            activity.onModeChanged(mode, position);

            if (mode == MODE_FOLDERS) {
                // Going back clears the selection, swaps the list for the grid and asks onLoadMore
                // for folders, which still obeys its enabled and dirty guards.
                selectedFolderIndex = -1;
                setListVisible(false);
                setFolderGridVisible(true);
                onLoadMore();
            } else if (mode == MODE_FOLDER_ITEMS) {
                // The index is stored before loadFolderItems runs, since later calls such as
                // getSpanCount and deleteSelected read selectedFolderIndex.
                selectedFolderIndex = position;
                setListVisible(true);
                setFolderGridVisible(false);
                loadFolderItems(position);
            }
        }
    };

    /**
     * Creates the empty view once, from its stub or from the already inflated layout, and fills
     * its texts and button; later calls return the same view.
     */
    private View ensureEmptyView() {

        if (emptyView == null) {
            ViewStub emptyViewStub = (ViewStub) rootView.
                    findViewById(R.id.empty_gallery_viewstub_id);
            if (emptyViewStub != null) {
                emptyView = emptyViewStub.inflate();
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
                        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and
                        // finishes the activities above it instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }

        }
        return emptyView;
    }

    /**
     * Creates the share panel once, sizes its grid and hooks item clicks and the shade; every call
     * then shows both the panel and the shade.
     */
    private void showShareView() {

        if (shareView == null) {
            ViewStub emptyViewStub = (ViewStub) rootView.
                    findViewById(R.id.share_iamge_viewstub_id);
            if (emptyViewStub == null) {
                shareView = rootView.findViewById(R.id.share_iamge_layout_id);
            } else {
                shareView = emptyViewStub.inflate();
            }
            shareGrid = (GridView) shareView.findViewById(R.id.share_gridview);
            // Grid height is two thirds of the screen height minus the share text height, in
            // integer math: a 1920 px screen gives 1280 minus that dimension. The cast requires a
            // LinearLayout parent.
            ViewGroup.LayoutParams layoutPararms = shareGrid.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutPararms).height = BitmapLoader.screenHeight * 2 / 3
                    - activity.getResources().getDimensionPixelSize(R.dimen.share_textview_height);
            shareGrid.setLayoutParams(layoutPararms);
            shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);

                    // Only ShareItemView rows carry app data; clicks on other views are ignored.
                    if (view instanceof ShareItemView) {
                        ShareItemView.ShareAppInfo info = ((ShareItemView) view).getItemData();
                        // Shares only when the target app is installed; after trying, it leaves
                        // edit mode and hides the panel whatever the outcome, and shows
                        // not_install if the share reports failure.
                        if (GalleryUtils.isAppInstalled(activity, info.getPackageName())) {
                            boolean success = GalleryUtils.shareImages(activity, info.getPackageName(),
                                    info.getActivityName(), getSelectedUris(), activity.getTopicId(),
                                    activity.getWithDataMode());
                            if (listGridAdapter != null) {
                                listGridAdapter.setEditMode(false);
                            }
                            shareView.setVisibility(View.GONE);
                            shade.setVisibility(View.GONE);

                            if (!success) {
                                Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }

                    }
                }
            });
            // Any touch on the shade closes the panel and is consumed, so it does not reach the
            // views below.
            shade.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    shareView.setVisibility(View.GONE);
                    shade.setVisibility(View.GONE);
                    return true;
                }
            });
        }
        shareView.setVisibility(View.VISIBLE);
        shade.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter from the apps GalleryUtils lists for this topic and data mode on the
     * first call; later calls replace its items and notify the grid.
     */
    private void updateShareList(int topicId, int withData) {

        if (shareAdapter == null) {
            shareAdapter = new InstalledAppAdapter(activity, GalleryUtils.getShareApps(
                    activity, topicId, withData));
            shareGrid.setAdapter(shareAdapter);
        } else {
            shareAdapter.setItems(GalleryUtils.getShareApps(
                    activity, topicId, withData));
            shareAdapter.notifyDataSetChanged();
        }
    }

    private ArrayList<Uri> getSelectedUris() {

        // Maps each selected item to its URI, in the order the adapter returns the selection.
        if (mode == MODE_FOLDER_ITEMS) {
            ArrayList<MediaItem2> items = listGridAdapter.getSelectedImages();
            int size = items.size();
            ArrayList<Uri> uris = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                uris.add(items.get(i).getUri());
            }
            return uris;
        }
        // Only folder items yield URIs; in folders mode this returns an empty list.
        return new ArrayList<Uri>();
    }

    public void hideShareView() {

        // The shade's visibility stands for the whole panel being open; when it is hidden or
        // missing there is nothing to close.
        if (shade == null || shade.getVisibility() != View.VISIBLE) {
            return;
        }
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
        if (shade != null) {
            shade.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the edit-mode flag only to the adapter of the current screen; a missing adapter is
     * skipped.
     */
    public void setEditMode(boolean editMode) {

        if (mode == MODE_FOLDERS) {
            if (folderAdapter != null) {
                folderAdapter.setEditMode(editMode);
            }
        } else if (mode == MODE_FOLDER_ITEMS) {
            if (listGridAdapter != null) {
                listGridAdapter.setEditMode(editMode);
            }
        }
    }

    /**
     * Hands the current screen's adapter to the activity to complete the selection, the same step
     * the header and the back key take in edit mode.
     */
    public void confirmSelection() {

        if (mode == MODE_FOLDERS) {
            if (folderAdapter != null) {
                activity.finishFolderSelection(folderAdapter);
            }
        } else if (mode == MODE_FOLDER_ITEMS) {
            if (listGridAdapter != null) {
                activity.finishImageSelection(listGridAdapter);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns null when the index is past the end: with three folders, index 3 gives null.
     */
    public String getFolderName(int index) {
        if (folders.size() > index) {
            return folders.get(index).getFileName();
        }
        return null;
    }

    public int getSelectedFolderIndex() {
        return selectedFolderIndex;
    }

    private void setFolderGridVisible(boolean visible) {

        if (folderGrid != null) {
            if (visible) {
                folderGrid.setVisibility(View.VISIBLE);
            } else {
                folderGrid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog is built once; its confirm button runs deleteSelected for the mode current at
     * click time, since it reads the field then.
     */
    public void showDeleteDialog() {
        if (deleteDialog == null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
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
                    deleteSelected(mode);
                    deleteDialog.dismiss();
                }
            });
            deleteDialog = builder.create();
            deleteDialog.setCancelable(true);
            // Back may cancel the dialog, but touches outside it do not.
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            VdsAgent.showDialog((Dialog) deleteDialog);
        } else {
            deleteDialog.show();
            VdsAgent.showDialog((Dialog) deleteDialog);
        }
    }

    /**
     * Deletes the selected items of the open folder, or the selected folders, in the background
     * behind a progress dialog, then updates the lists and adapters on the main thread.
     */
    private void deleteSelected(int mode) {

        if (mode == MODE_FOLDER_ITEMS) {

            final ArrayList<MediaItem2> selectedImages = listGridAdapter.getSelectedImages();
            // Nothing is deleted and no dialog is shown when no item is selected.
            if (selectedImages.size() == 0) {
                return;
            }

            final DownloadRecord folder = folders.get(selectedFolderIndex);
            final ArrayList<MediaItem2> items = folder.getItems();
            if (items == null) {
                return;
            }
            // As in loadFolderItems, deleting from the photo save location makes pageView select
            // page 0.
            if (folder.getUrl().startsWith(AppPrefs.getPhotoSaveLocation())) {
                if (pageView != null) {
                    pageView.onPageSelected(0);
                }
            }

            new AsyncTask<Void, Integer, ArrayList<MediaItem2>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is created on the first delete; later deletes dismiss it if
                    // showing, reset title and maximum, show it and then set progress to 0.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity, android.app.AlertDialog.THEME_HOLO_LIGHT);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // The maximum is the number of selected items, one progress step per item.
                        progressDialog.setMax(selectedImages.size());
                        progressDialog.setTitle(R.string.doing_delete);
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        VdsAgent.showDialog((Dialog) progressDialog);
                    } else {

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog.setTitle(R.string.doing_delete);
                        progressDialog.setMax(selectedImages.size());
                        progressDialog.show();
                        VdsAgent.showDialog((Dialog) progressDialog);
                        progressDialog.setProgress(0);
                    }
                }

                @Override
                protected ArrayList<MediaItem2> doInBackground(Void... params) {
                    return scanFiles(params);
                }

                @Override
                protected void onPostExecute(ArrayList<MediaItem2> items) {

                    finishDelete(items);
                }

                @Override
                protected void onProgressUpdate(Integer... values) {

                    updateProgress(values);
                }

                protected void updateProgress(Integer... values) {
                    // Each published value adds to the current progress rather than setting it.
                    progressDialog.setProgress(progressDialog.getProgress() + values[0]);
                    super.onProgressUpdate(values);
                }

                protected ArrayList<MediaItem2> scanFiles(Void... params) {

                    final ArrayList<MediaItem2> list = new ArrayList<MediaItem2>();

                    // deleteMedia reports every path it scans; each report advances progress by 1
                    // and only items reported as deleted are returned. With five selected and four
                    // deleted, progress reaches 5 and four items come back.
                    BitmapLoader.deleteMedia(activity, PathUtils.getPaths(selectedImages),
                            new ScanListener<MediaItem2>() {

                        @Override
                        public void onItemScanned(MediaItem2 file, boolean deleted) {
                            publishProgress(1);
                            if (deleted) {
                                list.add(file);
                            }
                        }

                        @Override
                        public void onScanFinished(boolean result) {
                        }
                    }, false);

                    return list;
                }

                protected void finishDelete(ArrayList<MediaItem2> deleteList) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Deleted entries are removed from the list taken from folder.getItems()
                    // before the task ran; an empty result shows the empty view.
                    items.removeAll(deleteList);
                    if (items.size() == 0) {
                        ensureEmptyView().setVisibility(View.VISIBLE);
                    }
                    // Loading is re-enabled, the selection cleared and the sections rebuilt from
                    // the remaining items before leaving edit mode.
                    setEnabled(true);
                    listGridAdapter.deselectAllImages();

                    LinkedHashMap<String, Integer> map = new
                            LinkedHashMap<String, Integer>(5, 1, false);
                    if (today == null) {
                        today = new DateInfo();
                    }
                    ArrayList<Object> list = activity.buildSectionItems(items, map,
                            today, spanCount);
                    listGridAdapter.updateData(list, map, today.getTimeMillis());
                    listGridAdapter.setEditMode(false);
                    super.onPostExecute(deleteList);
                }
            }.execute();

        } else if (mode == MODE_FOLDERS) {

            // This local list shadows the field of the same name; the field is reached through
            // FolderGalleryFragment.this.folders.
            final ArrayList<DownloadRecord> folders = folderAdapter.getSelectedFolders();
            final int size = folders.size();

            if (size == 0) {
                return;
            }

            // The progress maximum is the sum of the selected folders' states, and any folder
            // under the photo save location switches pageView to page 0: folders with states 4 and
            // 6 give a maximum of 10.
            int totalCount = 0;
            boolean isSaveLocation = false;
            for (int i = 0; i < size; i++) {
                DownloadRecord folder = folders.get(i);
                if (folder.getUrl().startsWith(AppPrefs.getPhotoSaveLocation())) {
                    isSaveLocation = true;
                }
                totalCount += folder.getState();
            }
            if (isSaveLocation) {
                if (pageView != null) {
                    pageView.onPageSelected(0);
                }
            }

            // The adapter's selection and edit mode are cleared before the task starts, after the
            // local list of selected folders has been taken.
            folderAdapter.clearSelectedFolders();
            folderAdapter.setEditMode(false);

            final int count = totalCount;
            new AsyncTask<Void, Integer, ArrayList<DownloadRecord>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity, android.app.AlertDialog.
                                THEME_HOLO_LIGHT);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(count);
                        progressDialog.setTitle(R.string.doing_delete);
                        progressDialog.show();
                        VdsAgent.showDialog((Dialog) progressDialog);
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog.setTitle(R.string.doing_delete);
                        progressDialog.setMax(count);
                        progressDialog.show();
                        VdsAgent.showDialog((Dialog) progressDialog);
                        progressDialog.setProgress(0);
                    }
                }

                @Override
                protected ArrayList<DownloadRecord> doInBackground(Void... params) {
                    return deleteItems(params);
                }

                @Override
                protected void onPostExecute(ArrayList<DownloadRecord> deletedFolders) {

                    finishDelete(deletedFolders);
                }

                @Override
                protected void onProgressUpdate(Integer... values) {

                    updateProgress(values);
                }

                protected void updateProgress(Integer... values) {
                    progressDialog.setProgress(progressDialog.getProgress() + values[0]);
                    super.onProgressUpdate(values);
                }

                protected ArrayList<DownloadRecord> deleteItems(Void... params) {

                    ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>(size);
                    for (int i = 0; i < size; i++) {
                        final DownloadRecord folder = folders.get(i);
                        final int state = folder.getState();
                        // Each scanned item adds 1 to progress, and a finished scan adds the
                        // folder's whole state on top.
                        int deletedCount = BitmapLoader.deleteImageFolder(activity, folder,
                                new ScanListener<MediaItem2>() {

                                    @Override
                                    public void onItemScanned(MediaItem2 file,
                                                       boolean deleted) {
                                        publishProgress(1);
                                    }

                                    @Override
                                    public void onScanFinished(boolean result) {
                                        publishProgress(state);
                                    }
                                });
                        // A folder counts as deleted when at least its state's worth of items
                        // went; otherwise its state drops by the number deleted and it is marked
                        // paused, so the next open reloads it. State 10 with 7 deleted leaves
                        // state 3, paused.
                        if (deletedCount >= state) {
                            list.add(folder);
                        } else {
                            folder.setState(state - deletedCount);
                            folder.setPaused(true);
                        }
                    }

                    return list;
                }

                protected void finishDelete(ArrayList<DownloadRecord> deletedFolders) {
                    super.onPostExecute(deletedFolders);

                    // Only fully deleted folders leave the field list; partly deleted ones stay
                    // with their reduced state, and the adapter gets the updated list.
                    FolderGalleryFragment.this.folders.removeAll(deletedFolders);
                    if (FolderGalleryFragment.this.folders.size() == 0) {
                        ensureEmptyView().setVisibility(View.VISIBLE);
                    }
                    folderAdapter.setFolders(FolderGalleryFragment.this.folders);

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Success is reported only when every selected folder was fully deleted: three
                    // selected and two fully deleted shows delete_fail.
                    if (deletedFolders.size() == size) {
                        Toast toast = Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        Toast toast = Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
