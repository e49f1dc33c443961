/*
 * Backs a grid of download records, sizing each cell from the screen width and column count, and
 * runs a multi-select edit mode over it. A long press enters edit mode with that record selected.
 * In edit mode a tap toggles selection; otherwise the tap's position goes to the item click
 * listener. Selection lives both as a flag on each record and in selectedFolders, whose list
 * subclass reports every size change to the selection callback. State changes end in
 * notifyDataSetChanged, so getView redraws each cell's checkbox and mask from the record flags.
 */
package com.ixrotec.scanning.template.view.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.zentetec.common.imageloader.GlideApp;

import defaultpackage.DensityUtil;
import defaultpackage.DownloadRecord;
import defaultpackage.ImageLoader2;
import defaultpackage.ImageUrlUtil;
import defaultpackage.ImageUtils;
import defaultpackage.PositionListener;
import defaultpackage.SelectModeListener;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter {

    // Selection list that reports every change of its size to the selection callback
    class MyArrayList<ImageFolder> extends ArrayList<ImageFolder> {

        /**
         * Reports the new size after every remove call, whether or not the object was in the list.
         */
        @Override
        public boolean remove(Object o) {
            boolean b = super.remove(o);
            if (selectionCallback != null) {
                selectionCallback.setEditModeAt(false, size());
            }
            return b;
        }

        @Override
        public boolean add(ImageFolder o) {

            boolean b = super.add(o);
            if (selectionCallback != null) {
                selectionCallback.setEditModeAt(false, size());
                // Compares against the adapter's current folders field, so after setFolders the
                // target is the new list's size; with 4 folders, the fourth add fires
                // setAllSelected(true). Only add ever reports all-selected.
                if (size() == folders.size()) {
                    selectionCallback.setAllSelected(true);
                }
            }
            return b;
        }

        @Override
        public void clear() {
            super.clear();
            if (selectionCallback != null) {
                selectionCallback.setEditModeAt(false, size());
            }
        }

        /**
         * Lets a caller empty the selection without notifying the callback by passing false.
         */
        public void clear(boolean fire) {
            super.clear();
            if (fire && selectionCallback != null) {
                selectionCallback.setEditModeAt(false, size());
            }
        }
    }

    private ArrayList<DownloadRecord> folders;
    private int horizontalSpacing;
    private int leftMargin;
    private int itemSize;
    private LayoutInflater inflater;
    private boolean editMode;
    private ArrayList<DownloadRecord> selectedFolders;
    private SelectModeListener selectionCallback;
    private PositionListener itemClickListener;
    private GalleryActivity activity;
    private int columnCount;
    private Drawable folderBackground;
    private int labelHeight;

    public static class ViewHolder {
        View imageLayout;
        ImageView image;
        TextView num;
        ImageView mask;
        CheckBox checkBox;
        TextView name;
    }

    public FolderListAdapter(GalleryActivity context, ArrayList<DownloadRecord> folders, int columCount) {
        // The resource id 0 is never inflated because getView builds its own cells. getCount,
        // getItem and getView read the folders field, which is what setFolders replaces.
        super(context, 0, folders);
        this.activity = context;
        this.folders = folders;
        this.inflater = LayoutInflater.from(this.activity);
        this.selectedFolders = new MyArrayList<>();
        this.editMode = false;
        this.columnCount = columCount;
        Resources res = context.getResources();
        this.horizontalSpacing = res.getDimensionPixelSize(R.dimen.gallery_distance);
        this.leftMargin = res.getDimensionPixelSize(R.dimen.gallery_left_margin);
        // Splits the width left after both margins and the gaps between columns, using integer
        // division; with width 1080, 3 columns, spacing 10 and margin 20 this gives (1080 - 20 -
        // 40) / 3 = 340.
        this.itemSize = (ImageUtils.getScreenWidth() - (this.columnCount - 1) * horizontalSpacing - leftMargin * 2) / this.columnCount;
        // Extra height below the square image for the name and count labels.
        this.labelHeight = DensityUtil.dpToPx(40.5f);
        this.folderBackground = res.getDrawable(R.drawable.gallery_floder_bg_shape);
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    public DownloadRecord getFolder(int position) {
        // Positions past the end yield null instead of throwing, but a negative position still
        // reaches get and throws IndexOutOfBoundsException.
        if (position < folders.size()) {
            return folders.get(position);
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View itemView;
        // Recycles cells: a new cell stores its looked-up children in a ViewHolder tag, and a
        // reused cell reads them back.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.folder_item, null);
            // Inflated without a parent, so the grid layout params are set here: a square image
            // area plus the label strip.
            itemView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize + labelHeight));
            holder.imageLayout = (View) itemView.findViewById(R.id.image_layout);
            holder.image = (ImageView) itemView.findViewById(R.id.iv);
            holder.mask = (ImageView) itemView.findViewById(R.id.mask);
            holder.checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            holder.name = (TextView) itemView.findViewById(R.id.name);
            holder.num = (TextView) itemView.findViewById(R.id.num);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        final DownloadRecord folder = folders.get(position);
        // Listeners are rebuilt on every bind because a recycled cell now shows a different record
        // and position.
        holder.imageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only when hideDetecting returns false, and only outside edit mode, does a long
                // press select this record and then switch edit mode on. Returning true consumes
                // the press, so no click follows.
                if(!activity.hideDetecting()) {
                    if (!editMode) {
                        folder.setItemSelected(!editMode);
                        selectedFolders.add(folder);
                        setEditMode(!editMode);
                    }
                }
                return true;
            }
        });
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (editMode) {
                    // Flips the record's flag and updates this cell's checkbox and mask in place
                    // without a full redraw. Both views are found under the tapped image layout.
                    folder.setItemSelected(!folder.isItemSelected());
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(folder.isItemSelected());
                    v.findViewById(R.id.mask).setVisibility(folder.isItemSelected() ? View.VISIBLE : View.GONE);

                    // Keeps selectedFolders in step with the flag; each add or remove also
                    // notifies the selection callback.
                    if (folder.isItemSelected()) {
                        selectedFolders.add(folder);
                    } else {
                        selectedFolders.remove(folder);
                    }
                } else {
                    // Outside edit mode the tap passes this cell's position, with the constant 1,
                    // to the item click listener, which must be set before any tap.
                    itemClickListener.onPositionChanged(1, position);
                }
            }
        });

        // Both branches set visibility explicitly so a recycled cell never keeps the previous
        // record's checkbox or mask.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            boolean selected = folder.isItemSelected();
            holder.checkBox.setChecked(selected);
            holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
        }

        holder.name.setText(folder.getFileName());
        // The count label shows the record's state value in parentheses.
        holder.num.setText("(" + folder.getState() + ")");
        String url = folder.getItem().getUri().toString();
        // URLs that parse as network addresses load directly through Glide; anything else is
        // parsed as a Uri first, with the same placeholder while loading.
        if (ImageUrlUtil.parseUrl(url) != null && ImageUrlUtil.isNetwork(ImageUrlUtil.parseUrl(url).network)) {
            GlideApp.with((Activity) getContext()).load(url)
                    .placeholder(R.drawable.default_image).into(holder.image);
        } else {
            GlideApp.with((Activity) getContext()).asBitmap().load(Uri.parse(url).toString()).placeholder(R.drawable.default_image).into(holder.image);
            ImageLoader2.load((Activity)getContext(), Uri.parse(url).toString(), R.drawable.default_image, holder.image);
        }

        return itemView;
    }

    @Override
    public boolean isEmpty() {
        // Also treats a null list as empty, unlike getCount, which would throw.
        return folders == null || folders.size() == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public void setFolders(ArrayList<DownloadRecord> list) {

        folders = list;
        notifyDataSetChanged();
    }

    /**
     * Does nothing if the mode is unchanged. Leaving edit mode first clears the selection, then
     * tells the callback, then redraws.
     */
    public void setEditMode(boolean mode) {
        if (mode != this.editMode) {
            this.editMode = mode;
            if (!this.editMode) clearSelection();
            if (selectionCallback != null)
                selectionCallback.setEditMode(this.editMode);
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // Resets each selected record's flag before emptying the list; the clear fires
        // setEditModeAt(false, 0).
        int size = selectedFolders.size();
        for (int i = 0; i < size; i++) {
            DownloadRecord pic = selectedFolders.get(i);
            pic.setItemSelected(false);
        }
        selectedFolders.clear();
    }

    /**
     * Empties the list only: the records keep their selected flag and the callback is still
     * notified.
     */
    public void clearSelectedFolders() {
        selectedFolders.clear();
    }

    public void setSelectionCallback(SelectModeListener callback) {
        this.selectionCallback = callback;
    }

    public void setItemClickListener(PositionListener listener) {
        this.itemClickListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns a new list holding the same record objects, so callers can change the list without
     * touching the selection.
     */
    public ArrayList<DownloadRecord> getSelectedFolders() {
        ArrayList<DownloadRecord> folders = new ArrayList<>();
        int size = selectedFolders.size();
        for (int i = 0; i < size; i++) {
            DownloadRecord pic = selectedFolders.get(i);
            folders.add(pic);
        }
        return folders;
    }

    /**
     * With true, adds only records whose flag is off, so none is listed twice while flags and list
     * agree; with 5 folders and 2 selected, 3 are added and the last add reaches 5 and fires
     * setAllSelected. With false, clearSelection runs.
     */
    public void selectAll(boolean mode) {
        if (folders == null) return;
        if (mode) {
            int size = folders.size();
            for (int i = 0; i < size; i++) {
                DownloadRecord pic = folders.get(i);
                if (!pic.isItemSelected()) {
                    pic.setItemSelected(true);
                    selectedFolders.add(pic);
                }
            }
        } else {
            clearSelection();
        }
        notifyDataSetChanged();
    }

}
