/*
 * Builds one row of the gallery list: bindItems fills it with square cells, and bindSeparator
 * inflates a separator row from a layout. Each bind clears the row's children first and stores its
 * arguments, so the row can be reused for other data and refresh can rebuild it the same way. Cell
 * events pass through the shared cellListener, which adds the row's stored position. findCell
 * locates a cell by its item, for the bounds and thumbnail lookups.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import java.util.ArrayList;

/**
 * One row of the gallery list: either up to `columns` square GalleryCellViews or a date separator (its label
 * and, in edit mode, a check mark). Taps go to the GalleryListener: a thumbnail tap checks the item, a tap on
 * its play icon unchecks (opens) it, a long press previews it; the separator's check and row taps likewise.
 */
public class GalleryLayout extends LinearLayout {

    /** Told of the row's taps. */
    public interface GalleryListener {
        void onItemPreview(GalleryLayout galleryLayout, MediaItem2 item, int position);

        void onItemChecked(GalleryLayout galleryLayout, MediaItem2 item, int position);

        void onItemUnchecked(GalleryLayout galleryLayout, MediaItem2 item, int position);

        void onSeparatorChecked(GalleryLayout galleryLayout, LabeledString section, int position);

        void onSelectionChanged(GalleryLayout galleryLayout);

        void onSeparatorClicked(GalleryLayout galleryLayout);
    }

    private final int columns;
    private final int spacing;
    private final int cellSize;
    private final int separatorHeight;
    private GalleryListener listener;
    /**
     * Height of the content from the last bind: cellSize or separatorHeight, and 0 before any
     * bind.
     */
    private int itemHeight;

    /**
     * The list as passed in, not a copy; it is null while a separator is bound, and refresh
     * chooses the bind by which of items and section is set.
     */
    private ArrayList<Object> items;
    private LabeledString section;
    private boolean editMode;
    private int position;
    private boolean multiSelector;

    public GalleryLayout(Context context, int columns) {
        super(context);
        this.columns = columns;
        spacing = getResources().getDimensionPixelSize(R.dimen.gallery_distance);
        // Integer division leaves any remainder unused. For example, a width of 1080 with spacing
        // 6 and 4 columns gives (1080 - 18) / 4 = 265.
        cellSize = (ImageUtils.getScreenWidth() - spacing * (columns - 1)) / columns;
        separatorHeight = getResources().getDimensionPixelSize(R.dimen.gallery_separator_height);
        setOrientation(HORIZONTAL);
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * type is not read. Only the first columns entries get a cell, and editMode is only stored so
     * that refresh can pass it on.
     */
    public void bindItems(int type, ArrayList items, boolean editMode, int position, boolean multiSelector) {
        this.items = items;
        this.section = null;
        this.editMode = editMode;
        this.position = position;
        this.multiSelector = multiSelector;
        // Rows are bound again with new data, so without this clear the old cells and the new ones
        // would pile up in the row.
        removeAllViews();
        for (int i = 0; i < items.size() && i < columns; i++) {
            GalleryCellView cell = new GalleryCellView(getContext());
            LayoutParams params = new LayoutParams(cellSize, cellSize);
            // Only cells after the first get a margin, so the row has columns - 1 gaps, which
            // matches the gaps subtracted in cellSize.
            params.leftMargin = i == 0 ? 0 : spacing;
            addView(cell, params);
            cell.bind(items.get(i), multiSelector);
            cell.setOnItemListener(cellListener);
        }
        itemHeight = cellSize;
    }

    /**
     * type is not read, and section must not be null because its label and flag are read.
     */
    public void bindSeparator(int type, final LabeledString section, boolean editMode, final int position) {
        this.items = null;
        this.section = section;
        this.editMode = editMode;
        this.position = position;
        removeAllViews();
        View row = LayoutInflater.from(getContext()).inflate(R.layout.layout_gallery_separator, this, false);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, separatorHeight));
        ((TextView) row.findViewById(R.id.separator_text)).setText(section.getPrimary());
        ImageView check = (ImageView) row.findViewById(R.id.separator_check);
        // The check shows only in edit mode, and its selected look mirrors the section's flag.
        check.setVisibility(editMode ? VISIBLE : GONE);
        check.setSelected(section.isFlag());
        // The position passed to the listener is the one captured at this bind.
        check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeparatorChecked(GalleryLayout.this, section, position);
                }
            }
        });
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeparatorClicked(GalleryLayout.this);
                }
            }
        });
        itemHeight = separatorHeight;
    }

    /** Binds the row again (after its items' selection changed) and tells the listener. */
    public void refresh() {
        if (items != null) {
            // The type values passed are ignored by both binds. If neither items nor section has
            // been set yet, only the listener is told.
            bindItems(2, items, editMode, position, multiSelector);
        } else if (section != null) {
            bindSeparator(1, section, editMode, position);
        }
        if (listener != null) {
            listener.onSelectionChanged(this);
        }
    }

    /** The item's cell in this row's coordinates, or null when the row does not show it. */
    public RectF getItemBounds(MediaItem2 item) {
        GalleryCellView cell = findCell(item);
        // Child bounds are relative to this row and are only meaningful after layout; before that
        // they are all 0.
        return cell == null ? null : new RectF(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
    }

    public Bitmap getItemThumbnail(MediaItem2 item) {
        GalleryCellView cell = findCell(item);
        return cell == null ? null : cell.getThumbnail();
    }

    private GalleryCellView findCell(MediaItem2 item) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The match is by reference (==), so an equal but distinct item is not found.
            if (child instanceof GalleryCellView && ((GalleryCellView) child).getData() == item) {
                return (GalleryCellView) child;
            }
        }
        return null;
    }

    /**
     * Each callback reads the position field when it fires, so a cell reports the row's current
     * position after a rebind.
     */
    private final GalleryCellView.GalleryCellListener cellListener = new GalleryCellView.GalleryCellListener() {
        @Override
        public void onImageClick(GalleryCellView galleryCellView, MediaItem2 mediaItem) {
            if (listener != null) {
                listener.onItemChecked(GalleryLayout.this, mediaItem, position);
            }
        }

        @Override
        public void onPlayIconClick(GalleryCellView galleryCellView, MediaItem2 mediaItem) {
            if (listener != null) {
                listener.onItemUnchecked(GalleryLayout.this, mediaItem, position);
            }
        }

        @Override
        public void onItemLongClick(GalleryCellView galleryCellView, MediaItem2 mediaItem) {
            if (listener != null) {
                listener.onItemPreview(GalleryLayout.this, mediaItem, position);
            }
        }

        // Touch down and touch up are ignored.
        @Override
        public void onTouchDown(GalleryCellView galleryCellView, MediaItem2 mediaItem) {
        }

        @Override
        public void onTouchUp(GalleryCellView galleryCellView, MediaItem2 mediaItem) {
        }
    };
}
