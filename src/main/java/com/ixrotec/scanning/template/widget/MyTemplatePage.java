/*
 * Page listing installed templates in a drag-sortable list, with an empty-state panel. On
 * inflation it wires the list callbacks and runs a background task that loads templates from
 * MagazineManager, discarding any whose APK file is gone. On the UI thread the task then fills or
 * refreshes the adapter, or shows the panel. The adapter holds the on-screen order: drag, drop and
 * swipe-remove edit it in memory, and saveOrder writes that order back and posts FilterEvent(1).
 * The adapter's delete callback asks for confirmation, then removes the template's record, file
 * and row and posts FilterEvent(3, packageName).
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.widget.draglistview.DragSortListView;

import defaultpackage.FilterEvent;
import defaultpackage.FilterStoreBroadcasts;
import defaultpackage.MagazineListAdapter;
import defaultpackage.MagazineManager;
import defaultpackage.StoragePaths;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板界面
 */
public class MyTemplatePage extends RelativeLayout
{

    /**
     * Kept for resource strings, the adapter and the confirmation dialog.
     */
    private Context context;
    private DragSortListView listView;
    /**
     * Created on the first load that returns at least one template and reused afterwards;
     * saveOrder and removeTemplate do nothing with it while it is null.
     */
    private MagazineListAdapter adapter;
    private LinearLayout failureLayout;
    /**
     * A separate copy of the last loaded list, rebuilt on each load and trimmed in removeTemplate.
     */
    private List<MagazineBean> magazineBeans;

    public MyTemplatePage(Context context)
    {
        this(context, null);
    }

    public MyTemplatePage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MyTemplatePage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }

    protected void initViews()
    {
        listView = (DragSortListView) findViewById(R.id.sticker_my_list_view);
        failureLayout = (LinearLayout) findViewById(R.id.filter_store_loading_failure);
        // The failure panel is reused as the empty state: its image is hidden and its tip text
        // says there are no more templates.
        if (failureLayout != null)
        {
            ((ImageView) failureLayout.findViewById(R.id.filter_store_loading_failure_img)).setVisibility(View.GONE);
            ((TextView) failureLayout.findViewById(R.id.filter_store_loading_tip)).setText(context.getResources()
                    .getString(R.string.no_more_template));
        }
        listView.setDivider(null);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(dragScrollProfile);
        // Item taps are only forwarded to the VdsAgent analytics hook; the page itself does
        // nothing on a tap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent,
                    View view,
                    int position,
                    long id)
            {
                VdsAgent.onItemClick(this, parent, view, position, id);
            }
        });
        // Loading starts as soon as the layout is inflated; a fresh task is built each time
        // because one AsyncTask instance can run only once.
        getDataTask().execute();
    }

    private AsyncTask<Void, Void, ArrayList<MagazineBean>> getDataTask()
    {
        return new AsyncTask<Void, Void, ArrayList<MagazineBean>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // Before any result arrives, the list is shown and the panel hidden, so a panel
                // left over from a previous empty load disappears.
                setLoadingState(false);
            }

            @Override
            protected ArrayList<MagazineBean> doInBackground(Void... params)
            {
                ArrayList<MagazineBean> templates = new ArrayList<>();
                ArrayList<MagazineBean> temp = MagazineManager.getInstance().queryMagazines(false);
                int size = temp.size();
                for (int i = 0; i < size; i++)
                {
                    MagazineBean bean = temp.get(i);
                    String packageName = bean.getPackageName();
                    // Only templates whose APK file still exists are kept; each missing one is
                    // also deleted from MagazineManager. For example, with 3 stored entries and
                    // one missing file, 2 are shown and 1 record is removed.
                    if (StoragePaths.fileExists(bean.getApkUrl()))
                    {
                        templates.add(bean);
                    }
                    else
                    {
                        MagazineManager.getInstance().deletePackage(packageName);
                    }
                }

                return templates;
            }

            @Override
            protected void onPostExecute(ArrayList<MagazineBean> list)
            {
                super.onPostExecute(list);
                // The adapter receives list itself, while magazineBeans gets its own copy.
                magazineBeans = new ArrayList<>();
                magazineBeans.addAll(list);
                if (list.size() > 0)
                {
                    setLoadingState(false);
                    // The adapter is built once; later loads replace its rows with updateItems, so
                    // the list keeps the same adapter and delete callback.
                    if (adapter == null)
                    {
                        adapter = new MagazineListAdapter(context,
                                list,
                                new MagazineListAdapter.OnItemDeleteListener()
                                {
                                    @Override
                                    public void onItemDelete(int position)
                                    {
                                        // The bean is looked up by its position at the moment of
                                        // the click, so it matches the current order after any
                                        // drags.
                                        confirmDelete(adapter.getBean(position));
                                    }
                                });
                        listView.setAdapter(adapter);
                    }
                    else
                    {
                        adapter.updateItems(list);
                    }
                }
                else
                {
                    // An empty result still clears rows from an existing adapter before the panel
                    // is shown, so no stale rows remain behind it.
                    if (adapter != null)
                    {
                        adapter.updateItems(list);
                    }
                    setLoadingState(true);
                }
            }
        };
    }

    /**
     * Exactly one of the list and the panel is visible: true shows the panel, false shows the
     * list.
     */
    private void setLoadingState(boolean isFail)
    {
        if (isFail)
        {
            listView.setVisibility(GONE);
            failureLayout.setVisibility(VISIBLE);
        }
        else
        {
            listView.setVisibility(VISIBLE);
            failureLayout.setVisibility(GONE);
        }
    }

    /**
     * Each bean's local index is set to its current adapter position, and the whole ordered list
     * replaces the stored one. For example, after row 2 is dragged to the top, that bean gets
     * index 0. Null beans stay in the list without an index. Nothing happens before the first
     * non-empty load.
     */
    public void saveOrder()
    {
        if (adapter != null)
        {
            int count = adapter.getCount();
            final ArrayList<MagazineBean> temp = new ArrayList<>();
            for (int i = 0; i < count; i++)
            {
                MagazineBean bean = adapter.getBean(i);
                if (bean != null)
                {
                    bean.setLocalIndex(i);
                }
                temp.add(bean);
            }
            MagazineManager.getInstance().replaceAll(temp);
            EventBus.getDefault().post(new FilterEvent(1));
        }
    }

    /**
     * OK dismisses the dialog, deletes the template and then posts the delete event with its
     * package name; Cancel only dismisses.
     */
    private void confirmDelete(final MagazineBean b)
    {
        new AlertDialog.Builder(context).setTitle(R.string.filter_store_delete_dialog_tip)
                .setMessage(R.string.filter_store_delete_template_dialog_message)
                .setPositiveButton(R.string.filter_store_delete_dialog_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog,
                            int which)
                    {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        removeTemplate(b);
                        EventBus.getDefault().post(new FilterEvent(3, b.getPackageName()));
                    }
                })
                .setNegativeButton(R.string.filter_store_delete_dialog_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog,
                            int which)
                    {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Deletes the stored record and the APK file and broadcasts the deletion, then removes the row
     * from the on-screen list.
     */
    private void removeTemplate(MagazineBean bean)
    {
        if (bean != null)
        {
            MagazineManager.getInstance().deletePackage(bean.getPackageName());
            StoragePaths.deleteFile(bean.getApkUrl());
            FilterStoreBroadcasts.sendDeleteBroadcast(getContext(), bean.getPackageName());
        }
        if (magazineBeans != null && adapter != null)
        {
            // Removal relies on MagazineBean equality. The row is removed from the adapter itself,
            // so the current on-screen order and earlier row removals are kept.
            magazineBeans.remove(bean);
            adapter.remove(bean);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Above 0.8 the speed jumps to the row count times 1000, e.g. 20 rows gives 20000; at or below
     * 0.8 it grows linearly, e.g. w = 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile()
    {
        @Override
        public float getSpeed(float w,
                long t)
        {
            if (w > 0.8f)
            {
                return adapter.getCount() / 0.001f;
            }
            else
            {
                return 10 * w;
            }
        }
    };

    /**
     * Moves a row by removing it and inserting it at the target index of the shortened list: rows
     * A, B, C with drop(0, 2) become B, C, A. The new order is kept only in the adapter until
     * saveOrder runs.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener()
    {
        @Override
        public void drop(int from,
                int to)
        {
            MagazineBean item = adapter.getBean(from);
            adapter.remove(item);
            adapter.insert(item, to);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Removes only the adapter row; unlike removeTemplate, no stored record or file is deleted.
     */
    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener()
    {
        @Override
        public void remove(int which)
        {
            adapter.remove(adapter.getBean(which));
        }
    };
}
