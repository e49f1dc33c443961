/*
 * Backs a gallery list in which each position is either a section separator (a LabeledString) or
 * one grid row (an ArrayList of cells), and each is drawn by a GalleryLayout inside a
 * LinearLayout. Taps on cells and separators go through a GalleryLayout listener built in getView.
 * Depending on GalleryActivity's current mode and on editMode, the listener either hands the item
 * to the activity or toggles its selection. Selection is kept in four places that must stay in
 * step: each item's selected flag, selectedImages, the per-section counts in selectedCounts
 * measured against sectionTotals, and the separator flags tracked in selectedSections. Changes are
 * reported to a SelectModeListener. A section index built from sectionTotals serves SectionIndexer
 * and the conversions between list positions and pixel offsets.
 */
package com.ixrotec.scanning.template.view.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import com.ixrotec.scanning.R;
import com.lzy.okgo.OkGo;

import defaultpackage.DateBucket;
import defaultpackage.GalleryLayout;
import defaultpackage.ImageUtils;
import defaultpackage.LabeledString;
import defaultpackage.MediaItem;
import defaultpackage.MediaItem2;
import defaultpackage.SelectModeListener;
import defaultpackage.SelectionCallback;
import defaultpackage.TypeConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The ListAdapter and SectionIndexer sides share one items list, but section positions are
 * computed from sectionTotals rather than by scanning items. The two only line up when
 * sectionTotals describes items in the same order.
 */
public class ListGridAdapter extends BaseAdapter implements SectionIndexer {
  /**
   * LabeledString entries are separators and ArrayList entries are rows whose MediaItem2 elements
   * are the cells; selectSectionItems and updateSectionCounts rely on every row coming after its
   * own separator.
   */
  private ArrayList<Object> items;

  private LayoutInflater inflater;

  /**
   * Cells per row; buildSectionIndex also divides each section total by it to get that section's
   * row count.
   */
  private int columnCount;
  /**
   * Also serves as the height of one row in getContentHeight, getPixelOffset and
   * getPositionForOffset, which treat cells as square.
   */
  private int itemWidth; // width for each item of the grid in the list
  private int rowHeight;
  private GalleryActivity activity;


  private SelectModeListener listener;

  /**
   * Maps each section title to the list position of its separator, filled by buildSectionIndex in
   * the key order of sectionTotals.
   */
  private LinkedHashMap<String, Integer> sectionIndexMap;
  /**
   * Maps each section title to the number of items in that section; its keys are the titles that
   * selectedCounts mirrors.
   */
  private HashMap<String, Integer> sectionTotals;
  /**
   * Titles in index order; getSections returns this array, and every section index in this class
   * refers to it.
   */
  private String[] sectionNames;
  /**
   * the separator header height
   */
  private int sectionHeaderHeight;
  /**
   * Vertical gap added under a row only when the next position is also a row.
   */
  private int itemSpacing;
  private final float separatorPaddingLeft;
  /**
   * Bottom padding given to the last position, also counted once in getContentHeight.
   */
  private int lastBottomHeight;

  /**
   * viewTypeItem tags separators and viewTypeRow tags rows in getItemViewType; isEnabled tests for
   * the separator type with the literal 1.
   */
  private final int viewTypeItem = 1, viewTypeRow = 2;

  /**
   * Total grid rows over all indexed sections, summed in buildSectionIndex.
   */
  private int rowCount;

  // the tag OkGo cancels in cacheItems()
  Object self = this;


  /**
   * When true, cell taps toggle selection instead of going to GalleryActivity, and separators
   * become enabled.
   */
  private boolean editMode = false;
  /**
   * Tracks whether selectedCount is above zero; it flips only on transitions, so the listener can
   * tell when a selection starts and ends.
   */
  private boolean hasSelection = false;
  /**
   * Counts only selected items whose getHeight value passes TypeConstants.isTypeFour, while
   * selectedImages holds every selected item, so the two numbers can differ.
   */
  private int selectedCount = 0;
  private SelectionCallback dataListener;

  /**
   * Every selected item in the order it was selected; its add, remove and clear report the new
   * size to listener.
   */
  private MyArrayList<MediaItem2> selectedImages;
  /**
   * Separators whose flag this adapter set, kept so that deselectAllSections can clear those
   * flags.
   */
  private ArrayList<LabeledString> selectedSections;
  /**
   * Maps each section title to how many of its items are selected; resetSectionCounts keeps an
   * entry for every key of sectionTotals.
   */
  private HashMap<String, Integer> selectedCounts;
  /**
   * Reference date, built from minDate, against which updateSectionCounts compares each item's
   * date to rebuild its section title.
   */
  private DateBucket timeBucket;
  /**
   * Passed through to GalleryActivity.toggleCollageImage in the picking modes.
   */
  private int maxSelectCount;

  /**
   * The selection containers are created before resetSectionCounts, which writes into
   * selectedCounts. buildSectionIndex runs last because it divides by columnCount.
   */
  public ListGridAdapter( ArrayList<Object> items, LinkedHashMap<String, Integer> sectionTotals,
      int columnCount, GalleryActivity activity, long minDate) {
    Resources resources = activity.getResources();
    sectionHeaderHeight = resources.getDimensionPixelSize( R.dimen.gallery_separator_height );
    itemSpacing = resources.getDimensionPixelSize( R.dimen.gallery_distance );
    lastBottomHeight = resources.getDimensionPixelSize( R.dimen.gallery_last_bottom_height );

    selectedImages = new MyArrayList<MediaItem2>();
    selectedSections = new ArrayList<LabeledString>();
    selectedCounts = new HashMap<String, Integer>();

    this.items = items;
    this.sectionTotals = sectionTotals;

    timeBucket = new DateBucket( minDate );
    resetSectionCounts( true );

    this.columnCount = columnCount;
    this.activity = activity;
    inflater = activity.getLayoutInflater();

    // Screen width minus the gaps between columns, split evenly. For example, 1080 px with 6 px
    // spacing and 4 columns gives (1080 - 18) / 4 = 265, with integer division dropping the half
    // pixel.
    itemWidth = (ImageUtils.getScreenWidth() - itemSpacing * ( this.columnCount - 1 ))
        / this.columnCount;
    // Cell width plus the line and separator heights; the offset methods below use itemWidth and
    // sectionHeaderHeight instead.
    rowHeight = itemWidth + resources.getDimensionPixelSize( R.dimen.gallery_line_height )
        + sectionHeaderHeight;

    separatorPaddingLeft = resources.getDimension( R.dimen.separator_item_padding_left );
    buildSectionIndex( sectionTotals );
  }
  
  public void setDataListener(SelectionCallback listener){
    this.dataListener = listener;
  }

  public void setMaxSelectCount(int maxSelectCount){
    this.maxSelectCount = maxSelectCount;
  }

  /**
   * Zero while items is null, so an adapter with no data shows nothing.
   */
  @Override
  public int getCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public Object getItem( int position ) {
    return items != null ? items.get( position ) : null;
  }

  @Override
  public long getItemId( int position ) {
    return position;
  }

  /**
   * A new view wraps a GalleryLayout in a LinearLayout and keeps it in a ViewHolder tag, while a
   * recycled view has its GalleryLayout emptied before binding. The GalleryListener created here
   * closes over this adapter, so its callbacks act on the adapter's state at the time of the tap.
   */
  @Override
  public View getView( final int position, View itemView, ViewGroup parent ) {
    Object o = getItem( position );
    if ( o != null ) {
      GalleryLayout rowLayout = null;
      if ( itemView == null ) {
        itemView = new LinearLayout( activity );
        rowLayout = new GalleryLayout( activity, columnCount );
        rowLayout.setListener( new GalleryLayout.GalleryListener() {

          @Override
          public void onItemPreview( GalleryLayout galleryLayout, MediaItem2 item, int position ) {
            if ( activity.hideDetecting() ) {
              activity.handleImageAction( null, galleryLayout, item, galleryLayout.getItemBounds( item ), galleryLayout.getItemThumbnail( item ) );
            }
            else if ( !editMode ) {
              // Outside edit mode, a preview tap selects the item and switches edit mode on. The
              // flag is flipped before updateSectionCounts because that method counts up or down
              // according to the item's new state.
              boolean selected = item.isSelected();
              // Only items passing isTypeFour move selectedCount and trigger the share-mode
              // callback; every item goes into selectedImages.
              if ( TypeConstants.isTypeFour( item.getHeight() ) ) {
                item.setSelected( !selected );
                setEditMode( !editMode );

                updateSectionCounts( item, position );
                if ( item.isSelected() ) {
                  updateSelectedCount( true );
                  selectedImages.add( item );
                }
                else {
                  updateSelectedCount( false );
                  selectedImages.remove( item );
                }
              }
              else {
                item.setSelected( !selected );
                setEditMode( !editMode );

                updateSectionCounts( item, position );
                if ( item.isSelected() ) {
                  selectedImages.add( item );
                }
                else {
                  selectedImages.remove( item );
                }
              }
              // Redraws the row so the cell shows its new selected state.
              galleryLayout.refresh();
            }
            else {
              // In edit mode, a preview tap opens the item through GalleryActivity without
              // changing the selection.
              activity.handleImageAction( null, galleryLayout, item, galleryLayout.getItemBounds( item ), galleryLayout.getItemThumbnail( item ) );
            }
          }

          @Override
          public void onItemChecked( GalleryLayout galleryLayout, MediaItem2 item,
              int position ) {
            // When hideDetecting is true, the tap serves GalleryActivity's picking modes; swap and
            // single-image modes do nothing here.
            if ( activity.hideDetecting() ) {
              if(!activity.isSwapMode() && !activity.isSingleImageMode()){
                if ( activity.isCollageSelectedVideo() || activity.isEffectMode()
                    || activity.isCollageSelectMode()|| activity.isFreestyleSelectMode()) {
                  // The rotation value is bumped and the row redrawn only for allowed types, but
                  // toggleCollageImage runs either way. Its second argument is false here and true
                  // in the with-data mode below.
                  if (activity.isMimeTypeAllowed(item.getHeight())) {
                    item.setRotation(item.getRotation() + 1);
                    galleryLayout.refresh();
                  }
                  activity.toggleCollageImage(item, false, maxSelectCount, galleryLayout.getItemThumbnail(item));
                }else if (activity.isWithDataMode()) {
                  if (activity.isMimeTypeAllowed(item.getHeight())) {
                    item.setRotation(item.getRotation() + 1);
                    galleryLayout.refresh();
                  }
                  activity.toggleCollageImage(item, true, maxSelectCount, galleryLayout.getItemThumbnail(item));
                }else if (activity.isTemplateMode()) {
                  // Template mode returns at once: a MediaItem copy carrying uri, height, name and
                  // width is put in a Bundle under "images" and sent back as the result before the
                  // activity finishes.
                  Intent intent = activity.getIntent();
                  MediaItem temp = new MediaItem();
                  temp.uri = item.getUri();
                  temp.height = item.getHeight();
                  temp.name = item.getName();
                  temp.width = item.getWidth();
                  Bundle bundle = new Bundle();
                  bundle.putParcelable("images", temp);
                  intent.putExtra("images", bundle);
                  activity.setSelectionEnabled(false);
                  activity.setResult(Activity.RESULT_OK, intent);
                  activity.finish();
                }else {
                  activity.isShortcutMode();
                }
              }
            }
            else if ( editMode ) {
              // In edit mode, a check toggles selection the same way a preview tap does, without
              // leaving edit mode.
              if ( TypeConstants.isTypeFour( item.getHeight() ) ) {
                item.setSelected( !item.isSelected() );

                updateSectionCounts( item, position );
                if ( item.isSelected() ) {
                  updateSelectedCount( true );
                  selectedImages.add( item );
                }
                else {
                  updateSelectedCount( false );
                  selectedImages.remove( item );
                }
              }
              else {
                item.setSelected( !item.isSelected() );

                updateSectionCounts( item, position );
                if ( item.isSelected() ) {
                  selectedImages.add( item );
                }
                else {
                  selectedImages.remove( item );
                }
              }
              galleryLayout.refresh();
            }
            else if ( activity instanceof GalleryActivity ) {
              // Outside edit mode, the item is handed to GalleryActivity.onImageChecked.
              activity.onImageChecked( item );
            }
          }

          @Override
          public void onSeparatorChecked( GalleryLayout galleryLayout, LabeledString section,
              int position ) {
            // Separator taps act only in edit mode and only when hideDetecting is false; the
            // flipped flag decides whether the section's items are selected or cleared.
            if ( !activity.hideDetecting() ) {
              if ( editMode ) {
                boolean selected = !section.isFlag();
                section.setFlag( selected );
                if ( selected ) {
                  // selectSectionItems also sets the section's count to its total and calls
                  // notifyDataSetChanged.
                  selectSectionItems( position, section );
                  selectedSections.add( section );
                }
                else {
                  deselectSectionItems( position, section );
                  selectedSections.remove( section );
                }
                galleryLayout.refresh();
              }
            }
          }

          @Override
          public void onItemUnchecked( GalleryLayout galleryLayout, MediaItem2 item,
              int position ) {
            // Mirrors onItemChecked, except that only the collage-video and effect modes toggle
            // without data. Outside template, shortcut, edit and preview modes, the item's URI
            // goes back as the result data and the activity finishes.
            if ( activity.hideDetecting() ) {
              if(!activity.isSingleImageMode()){
                if ( activity.isCollageSelectedVideo() || activity.isEffectMode()) {
                  if (activity.isMimeTypeAllowed(item.getHeight())) {
                    item.setRotation(item.getRotation() + 1);
                    galleryLayout.refresh();
                  }
                  activity.toggleCollageImage(item, false, maxSelectCount, galleryLayout.getItemThumbnail(item));
                }else if (activity.isWithDataMode()) {
                  if (activity.isMimeTypeAllowed(item.getHeight())) {
                    item.setRotation(item.getRotation() + 1);
                    galleryLayout.refresh();
                  }
                  activity.toggleCollageImage(item, true, maxSelectCount, galleryLayout.getItemThumbnail(item));
                }else if (!activity.isTemplateMode() && !activity.isShortcutMode() && !activity.isEditMode() && !activity.isPreviewMode()) {
                  Intent intent = activity.getIntent();
                  intent.setData(item.getUri());
                  activity.setSelectionEnabled(false);
                  activity.setResult(Activity.RESULT_OK, intent);
                  activity.finish();
                }
              }
            }
            else if ( !editMode ) {
              try {
                Intent video = new Intent( Intent.ACTION_VIEW );
                video.setDataAndType( item.getUri(), "video/*" );
                video.addCategory( Intent.CATEGORY_DEFAULT );
                activity.startActivity( video );
              } catch ( Throwable e ) {
              }
            }
            else {
              // This edit-mode path toggles selection but never touches selectedCount, unlike the
              // isTypeFour branches above.
              item.setSelected( !item.isSelected() );

              updateSectionCounts( item, position );
              if ( item.isSelected() ) {
                selectedImages.add( item );
              }
              else {
                selectedImages.remove( item );
              }
              galleryLayout.refresh();
            }
          }

          @Override
          public void onSelectionChanged( GalleryLayout galleryLayout ) {
            activity.onSelectionChanged( galleryLayout );
          }

          @Override
          public void onSeparatorClicked( GalleryLayout galleryLayout ) {
          }
        } );
        ((LinearLayout) itemView).addView( rowLayout );

        ViewHolder holder = new ViewHolder();
        holder.view = rowLayout;
        itemView.setTag( holder );
      }
      else {
        // A recycled view keeps the listener it was created with, and removeAllViews drops the
        // previous position's children before rebinding.
        rowLayout = ((ViewHolder) itemView.getTag()).view;
        rowLayout.removeAllViews();
      }
      // Padding is reset on every bind because a recycled view may come from the last position;
      // only the last position gets lastBottomHeight.
      boolean isAddPaddingOnBottom = position == getCount() - 1;
      Object next = null;
      if ( isAddPaddingOnBottom ) {
        itemView.setPadding( 0, 0, 0, lastBottomHeight );
      }
      else {
        itemView.setPadding( 0, 0, 0, 0 );
        // Looked up only when a next position exists, to decide whether a gap goes below this row.
        next = getItem( position + 1 );
      }

      if ( o instanceof ArrayList ) {
        // The last argument is true in the collage, effect, collage-select and freestyle-select
        // modes; the row height is then taken from the bound layout.
        rowLayout.bindItems( 2, (ArrayList) o, editMode, position, activity.isCollageSelectedVideo() || activity.isEffectMode()
            || activity.isCollageSelectMode() || activity.isFreestyleSelectMode());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
            rowLayout.getItemHeight() );

        if ( next != null && next instanceof ArrayList ) {
          // A gap goes only between two rows, so none sits above a separator or below the final
          // row.
          layoutParams.bottomMargin = itemSpacing;
        }
        rowLayout.setLayoutParams( layoutParams );
      }
      else if ( o instanceof LabeledString ) {
        rowLayout.bindSeparator( 1, (LabeledString) o, editMode, position );
        rowLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
            rowLayout.getItemHeight() ) );
      }
      return itemView;
    }
    // Reached only when there is no item for the position, for example while items is null.
    return null;
  }

  /**
   * Buckets the time since dateAddedMillis, in seconds, into under 4, 4 up to 6, 6 up to 10, and
   * 10 or more, each with its own label. For example, an item added 5000 ms ago is 5.0 s old and
   * gets the second label; a future date gives a negative age and the first label.
   */
  private String getAgeBucket( long dateAddedMillis ) {
    String age = "";
    float ageInSeconds = ( System.currentTimeMillis() - dateAddedMillis ) / 1000f;
    if ( ageInSeconds < 4L ) age = "[0.4)";
    else if ( ageInSeconds >= 4L && ageInSeconds < 6L ) age = "[4.6)";
    else if ( ageInSeconds >= 6L && ageInSeconds < 10L ) age = "[6.10)";
    else if ( ageInSeconds >= 10L ) age = "[10.)";
    return age;
  }

  /**
   * Holds the GalleryLayout inside each reused LinearLayout, so getView can reach it without
   * searching the children.
   */
  class ViewHolder {
    GalleryLayout view;

    private ViewHolder() {
    }
  }

  /**
   * Rows map to viewTypeRow and separators to viewTypeItem; any other entry falls back to
   * BaseAdapter's type.
   */
  @Override
  public int getItemViewType( int position ) {
    Object o = getItem( position );
    if ( o != null ) {
      if ( o instanceof ArrayList ) return viewTypeRow;
      else if ( o instanceof LabeledString ) return viewTypeItem;
    }
    return super.getItemViewType( position );
  }

  /**
   * Separators are clickable only in edit mode; rows and anything else keep BaseAdapter's default.
   */
  @Override
  public boolean isEnabled( int position ) {
    int type = getItemViewType( position );
    if ( type == 1 ) {
      return editMode;
    }
    return super.isEnabled( position );
  }

  /**
   * @return the editMode
   */
  public boolean isEditMode() {
    return editMode;
  }

  /**
   * Does nothing when the mode is unchanged. Leaving edit mode clears selection in order: the
   * count (with a callback if a selection was active), item flags and selectedImages, separator
   * flags, then every per-section count back to zero. Entering edit mode keeps any selection made
   * just before, which onItemPreview depends on.
   */
  public void setEditMode( final boolean editMode ) {
    if ( editMode != this.editMode ) {
      this.editMode = editMode;
      if ( !editMode ) {
        resetSelectionCount();
        deselectAllImages();
        deselectAllSections();
        resetSectionCounts( true );
      }
      // The listener is told in both directions, and the list is redrawn because cells and
      // separators bind editMode.
      if ( listener != null ) listener.setShareMode( editMode );
      notifyDataSetChanged();
    }
  }

  public boolean hasSelection() {
    return hasSelection;
  }

  public void setListener( SelectModeListener listener ) {
    this.listener = listener;
  }

  /**
   * Returns a new list holding the same item references, so callers can change it without touching
   * selectedImages.
   */
  public ArrayList<MediaItem2> getSelectedImages() {
    ArrayList<MediaItem2> list = new ArrayList<MediaItem2>();
    int length = selectedImages.size();
    for ( int i = 0; i < length; i++ ) {
      list.add( selectedImages.get( i ) );
    }
    return list;
  }

  /**
   * Clears each item's selected flag before emptying the list; the clear call then reports size
   * zero to the listener.
   */
  public void deselectAllImages() {
    int length = selectedImages.size();
    MediaItem2 item;
    for ( int i = 0; i < length; i++ ) {
      item = selectedImages.get( i );
      item.setSelected( false );
    }
    selectedImages.clear();
  }

  public void deselectAllSections() {
    int length = selectedSections.size();
    LabeledString section;
    for ( int i = 0; i < length; i++ ) {
      section = selectedSections.get( i );
      section.setFlag( false );
    }
    selectedSections.clear();
  }

  /**
   * just clear images selected, not deselect
   */
  public void clearImageSelection() {
    selectedImages.clear();
  }

  /**
   * Only empties the list; each separator keeps its flag.
   */
  public void clearSectionSelection() {
    selectedSections.clear();
  }

  /**
   * The previous items and sectionTotals are cleared in place first, so passing those same
   * instances back in would leave the adapter empty. Only the per-section counts are reset;
   * selectedImages and selectedSections are kept as they are.
   */
  public void updateData( ArrayList<Object> items, LinkedHashMap<String, Integer> sectionTotals,
      long minDate ) {
    if ( this.items != null && this.items.size() != 0 ) {
      this.items.clear();
    }
    if ( this.sectionTotals != null ) {
      this.sectionTotals.clear();
    }
    this.items = items;
    this.sectionTotals = sectionTotals;
    timeBucket = new DateBucket( minDate );
    resetSectionCounts( true );
    buildSectionIndex( sectionTotals );
    notifyDataSetChanged();
  }

  /**
   * Walks forward from the separator at position over consecutive rows, selecting every unselected
   * MediaItem2, and stops at the next non-row entry or the last position; position + 1 must be a
   * valid index. For example, a separator at 3 followed by rows at 4 and 5 and a separator at 6
   * visits only 4 and 5.
   */
  public void selectSectionItems( int position, LabeledString section ) {
    Object o;
    int i = position + 1;
    int length = items.size();
    while ( (o = items.get( i )) != null ) {
      if ( o instanceof ArrayList ) {
        ArrayList<Object> list = (ArrayList<Object>) o;
        int length_ = list.size();
        Object o_;
        for ( int j = 0; j < length_; j++ ) {
          o_ = list.get( j );
          if ( o_ instanceof MediaItem2 ) {
            MediaItem2 item = (MediaItem2) o_;
            if ( !item.isSelected() ) {
              item.setSelected( true );
              if ( TypeConstants.isTypeFour( item.getHeight() ) ) {
                updateSelectedCount( true );
              }
              selectedImages.add( item );
            }
          }
        }
        // Stops at the end of items, since the while test would otherwise read past it.
        if ( i == length - 1 ) break;
        i++;
      }
      else break;
    }
    // Sets the section's count to its full total once, after the walk, rather than item by item.
    setSectionChecked( section, true );
    notifyDataSetChanged();
  }

  /**
   * Mirror of selectSectionItems: clears the selected items in the rows after the separator, then
   * sets the section's count to zero.
   */
  public void deselectSectionItems( int position, LabeledString section ) {
    Object o;
    int i = position + 1;
    int length = items.size();
    while ( (o = items.get( i )) != null ) {
      if ( o instanceof ArrayList ) {
        ArrayList<Object> list = (ArrayList<Object>) o;
        int length_ = list.size();
        Object o_;
        for ( int j = 0; j < length_; j++ ) {
          o_ = list.get( j );
          if ( o_ instanceof MediaItem2 ) {
            MediaItem2 item = (MediaItem2) o_;
            if ( item.isSelected() ) {
              item.setSelected( false );
              if ( TypeConstants.isTypeFour( item.getHeight() ) ) {
                updateSelectedCount( false );
              }
              selectedImages.remove( item );
            }
          }
        }
        if ( i == length - 1 ) break;
        i++;
      }
      else break;
    }
    setSectionChecked( section, false );
    notifyDataSetChanged();
  }

  public void cacheItems() {
    OkGo.getInstance().cancelTag( self );
  }

  /**
   * Selecting all first sets every section count to its total. It then rebuilds the section list
   * and recounts every item, adding to selectedImages only items that were not already selected,
   * so none is added twice.
   */
  public void setAllSelected( boolean selected ) {
    if(items == null){
      return;
    }
    // Selecting starts by filling every section count with its total, so no per-item counting is
    // needed for the sections.
    if ( selected ) {
      resetSectionCounts( false );
      clearSectionSelection();
      // This zeroes the count without a callback, so items already selected and passing isTypeFour
      // must be counted again below, or they would drop out of selectedCount.
      resetSelectionState();

      Object o;
      int i = 0;
      int length = items.size();
      for ( ; i < length; i++ ) {
        o = items.get( i );
        if ( o instanceof ArrayList ) {
          ArrayList<Object> list = (ArrayList<Object>) o;
          int length_ = list.size();
          Object o_;
          for ( int j = 0; j < length_; j++ ) {
            o_ = list.get( j );
            if ( o_ instanceof MediaItem2 ) {
              MediaItem2 item = (MediaItem2) o_;
              if ( !item.isSelected() ) {
                item.setSelected( true );
                if ( TypeConstants.isTypeFour( item.getHeight() ) ) {
                  updateSelectedCount( true );
                }
                selectedImages.add( item );
              }
              else if ( TypeConstants.isTypeFour( item.getHeight() ) ) {
                // Already selected, so not added again, but counted because the count was zeroed
                // above. For example, 3 such items with 1 already selected end with selectedCount
                // 3.
                updateSelectedCount( true );
              }
            }
          }
        }
        else if ( o instanceof LabeledString ) {
          LabeledString section = (LabeledString) o;
          section.setFlag( true );
          selectedSections.add( section );
        }
      }
    }
    else {
      // Deselecting everything is the same teardown as leaving edit mode, but editMode itself is
      // left unchanged.
      resetSelectionCount();
      deselectAllImages();
      deselectAllSections();
      resetSectionCounts( true );
    }
    notifyDataSetChanged();
  }

  /**
   * Update the number of pictures selected in each section
   */
  private void updateSectionCounts( MediaItem2 item, int position ) {
    if ( sectionTotals == null || selectedCounts == null) return;
    // Rebuilds the item's section title from its getSize value relative to timeBucket, testing
    // today, yesterday, within 7 days, same month, then older, in that order. The result must be a
    // key of both sectionTotals and selectedCounts, because the lookups below unbox it.
    DateBucket bucket = new DateBucket(item.getSize());
    String secondary;
    if (bucket.isNotBefore(timeBucket)) {
      secondary = GalleryActivity.todayLabel;
    }else if (bucket.isYesterday(timeBucket)) {
      secondary = GalleryActivity.yesterdayLabel;
    }else if (bucket.isWithinWeekAfter(timeBucket, 7)) {
      secondary = bucket.toMonthDayString();
    } else if (bucket.isSameMonth(timeBucket)) {
      secondary = GalleryActivity.getSourceTag;
    }else {
      secondary = bucket.toYearMonthString();
    }
    int totalCount = sectionTotals.get( secondary );
    int selected = selectedCounts.get( secondary );
    // Counts by the item's state after the toggle; a deselect never takes the count below zero.
    if ( item.isSelected() ) {
      selectedCounts.put( secondary, ++selected );
    }
    else if ( selected > 0 ) {
      selectedCounts.put( secondary, --selected );
    }
    // Position 0 has no earlier entry, so no separator is searched for.
    if ( position > 0 ) {
      // Let's look for the separator of the section to which the item that was just toggled to the
      // selected state belongs.
      Object o;
      LabeledString section;
      // Walks back to the nearest separator, which requires a separator somewhere before every
      // row.
      int i = position - 1;
      while ( true ) {
        o = items.get( i );
        if ( o instanceof LabeledString ) {
          section = (LabeledString) o;
          // The section counts as fully selected only when its count equals the total exactly. For
          // example, with a total of 5 and a count of 4, selecting a fifth item gives 5 == 5, so
          // the flag is set.
          boolean isAllSelected = selected == totalCount;
          if ( section.isFlag() != isAllSelected ) {
            // we toggle the flag since the section selected state has changed.
            section.setFlag( isAllSelected );
            selectedSections.add( section );
            if (isAllSelected) {
              // listener is used without a null check here, so it must be set before any selection
              // changes.
              boolean show = isAllSectionsChecked();
              listener.setEditMode( show );
            }else {
              listener.setEditMode( false );
            }
            // Since the toggle separator view may still be loaded, we have to notify the
            // adapter that one of its underlying data sources has changed.
            notifyDataSetChanged();
          }
          return;
        }
        i--;
      }
    }
    
  }

  /**
   * Sets the selected count of the given section to all or none of its pictures.
   */
  private void setSectionChecked( LabeledString section, boolean selected ) {
    // sectionTotals must hold the title returned by getSecondary, and listener must be set, as in
    // updateSectionCounts.
    String secondary = section.getSecondary();
    if ( selected ) {
      // Selecting tells the listener whether every section is now full; clearing reports false.
      selectedCounts.put( secondary, sectionTotals.get( secondary ) );
      boolean show = isAllSectionsChecked();
      listener.setEditMode( show );
    }
    else {
      selectedCounts.put( secondary, 0 );
      listener.setEditMode( false );
    }
  }

  /**
   * Check if all photos in all sections are selected.
   */
  private boolean isAllSectionsChecked() {
    // Returns false at the first title whose count differs from its total; with no titles it
    // returns true.
    for ( String secondary : sectionTotals.keySet() ) {
      if ( selectedCounts.get( secondary ).intValue() != sectionTotals.get( secondary )
          .intValue() ) return false;
    }
    return true;
  }

  /**
   * Reset the number of pictures selected in each section
   */
  private void resetSectionCounts( boolean clear ) {
    // Writes an entry for every key of sectionTotals, which isAllSectionsChecked and
    // updateSectionCounts need in order to unbox. Passing true writes zeros; passing false writes
    // each section's total.
    for ( String key : sectionTotals.keySet() ) {
      if ( clear ) selectedCounts.put( key, 0 );
      else selectedCounts.put( key, sectionTotals.get( key ) );
    }
  }

  /**
   * Moves selectedCount by one and reports it through setShareModeAt. Together, the branches
   * report every result of zero or more, updating hasSelection when a selection starts or ends; a
   * result below zero reports nothing and is reset to 0. For example, a count of 1 followed by a
   * removal gives 0, so hasSelection becomes false and the listener receives (false, 0).
   */
  private void updateSelectedCount( boolean add ) {
    if ( add ) {
      selectedCount++;
    }
    else {
      selectedCount--;
    }
    if ( selectedCount == 0 && hasSelection ) {
      hasSelection = false;
      if ( listener != null ) listener.setShareModeAt( hasSelection, selectedCount );
    }
    else if ( selectedCount > 0 && !hasSelection ) {
      hasSelection = true;
      if ( listener != null ) listener.setShareModeAt( hasSelection, selectedCount );
    }
    else if ( selectedCount >= 0 ) {
      if ( listener != null ) listener.setShareModeAt( hasSelection, selectedCount );
    }
    if ( selectedCount < 0 ) selectedCount = 0;
  }

  /**
   * Reports only when a selection was active; the count is already zero at the check.
   */
  private void resetSelectionCount() {
    selectedCount = 0;

    if ( selectedCount == 0 && hasSelection ) {
      hasSelection = false;
      if ( listener != null ) listener.setShareModeAt( hasSelection, selectedCount );
    }
  }

  /**
   * Silent reset used by setAllSelected, which then reports through updateSelectedCount as it
   * counts again.
   */
  private void resetSelectionState() {
    selectedCount = 0;
    hasSelection = false;
  }

  /**
   * add, remove and the no-argument clear each report hasSelection and the new size through
   * setEditModeAt after changing the list.
   */
  class MyArrayList<ThumbnailBean> extends ArrayList<ThumbnailBean> {
    @Override
    public boolean remove( Object item ) {
      boolean ret = super.remove( item );
      if ( listener != null ) {
        // Reports even when the item was not in the list and nothing changed.
        listener.setEditModeAt( hasSelection, size() );
      }
      return ret;
    }

    @Override
    public boolean add( ThumbnailBean object ) {
      boolean ret = super.add( object );
      if ( listener != null ) {
        listener.setEditModeAt( hasSelection, size() );
      }
      return ret;
    }

    @Override
    public void clear() {
      super.clear();
      if ( listener != null ) {
        listener.setEditModeAt( hasSelection, size() );
      }
    }

    /**
     * Reports only when userAction is true.
     */
    public void clear( boolean userAction ) {
      super.clear();
      if ( userAction ) {
        if ( listener != null ) {
          listener.setEditModeAt( hasSelection, size() );
        }
      }
    }
  }

  /**
   * Gives each title, in the key order of sectionTotals, the list position of its separator by
   * counting one position per separator and one per row. For example, with 4 columns and totals A
   * = 5 and B = 8, A sits at 0 and needs 2 rows, so B sits at 3; B also needs 2 rows, and rowCount
   * ends at 4.
   */
  private void buildSectionIndex( HashMap<String, Integer> sectionTotals ) {
    int pos;
    int width;
    String secondary;
    String titles[] = new String[ 0 ];
    titles = sectionTotals.keySet().toArray( titles );
    int len = titles.length;
    rowCount = 0;
    // Access order false keeps insertion order, so sectionNames follows the order in which titles
    // were put in.
    sectionIndexMap = new LinkedHashMap<String, Integer>( len, 1, false );
    if ( len != 0 ) {
      for ( int i = 0, sections = 0, sponsoredSections = 0, rows = 0; i < len; i++ ) {
        secondary = titles[ i ];
        // Compatible sponsored titles
        sponsoredSections = 0;
        // Consecutive titles containing "sponsored" are skipped. Each one adds a position only
        // after the following title is placed, and their totals add no rows; if they run to the
        // end, the last of them is placed itself.
        while ( secondary.contains( "sponsored" ) ) {
          sponsoredSections++;
          i++;
          if ( i < len ) {
            secondary = titles[ i ];
          }
          else {
            break;
          }
        }
        sectionIndexMap.put( secondary, sections );
        pos = sectionTotals.get( secondary );
        sections++; // increment for first title at this position
        sections += sponsoredSections;
        // Rounds the section total up to whole rows: 5 items in 4 columns make 1 full row plus 1
        // more.
        rows = pos / columnCount;
        width = pos % columnCount;
        if ( width != 0 ) {
          rows++;
        }
        rowCount += rows;
        sections += rows;
      }
    }
    String[] sections = new String[ sectionIndexMap.size() ];
    sections = sectionIndexMap.keySet().toArray( sections );
    sectionNames = sections;
  }

  @Override
  public Object[] getSections() {
    return sectionNames;
  }

  /**
   * Looks the title up, so sectionIndex must be within sectionNames.
   */
  @Override
  public int getPositionForSection( int sectionIndex ) {
    return sectionIndexMap.get( sectionNames[ sectionIndex ] );
  }

  /**
   * Same lookup as getPositionForSection under another name.
   */
  public int getSectionPosition( int section ) {
    return sectionIndexMap.get( sectionNames[ section ] );
  }

  /**
   * Returns the last section whose separator position is not after position. For example,
   * separators at 0 and 3 give section 0 for positions 0 to 2 and section 1 for 3 onward; with no
   * sections it returns -1.
   */
  @Override
  public int getSectionForPosition( int position ) {
    int section = 0;
    int length = sectionNames.length;
    for ( ; section < length; section++ ) {
      if ( position < getPositionForSection( section ) ) {
        return Math.max( 0, --section );
      }
    }
    return section - 1;
  }

  /**
   * Estimated full height: one separator height per section, one itemWidth per row, plus the final
   * padding. For example, 2 sections of 40 px, 4 rows of 265 px and 100 px padding give 80 + 1060
   * + 100 = 1240.
   */
  public int getContentHeight() {
    return sectionNames.length * sectionHeaderHeight + rowCount * itemWidth + lastBottomHeight;
  }

  /**
   * The larger of a separator height and a row height.
   */
  public int getMaxItemHeight() {
    return sectionHeaderHeight > itemWidth ? sectionHeaderHeight : itemWidth;
  }

  /**
   * Estimates the top edge, in pixels, of a list position, taking every row as itemWidth high. A
   * row has section + 1 separators before it and a separator has section, and every other earlier
   * position is a row. For example, with separators at 0 and 3, itemWidth 100 and
   * sectionHeaderHeight 40, position 3 gives 2 * 100 + 40 = 240 and position 4 gives 2 * 100 + 2 *
   * 40 = 280. With no sections it returns 0.
   */
  public int getPixelOffset( int pos ) {
    int section = getSectionForPosition( pos );
    int pixelOffset = 0;
    if ( section >= 0 ) {
      if ( pos == getPositionForSection( section ) ) { // on a header
        if ( section == 0 ) {// on first header
          pixelOffset = ( pos - section ) * itemWidth;
        }
        else {
          pixelOffset = ( pos - section ) * itemWidth + ( section ) * sectionHeaderHeight;
        }
      }
      else { // on other than header
        pixelOffset = ( pos - section - 1 ) * itemWidth + ( section + 1 ) * sectionHeaderHeight;
      }
    }
    return pixelOffset;
  }

  /**
   * Inverse of getPixelOffset: finds the position at a pixel offset by locating the first
   * separator below it and stepping back by rows, or by stepping forward past the last separator.
   */
  public int getPositionForOffset( int offset ) {
    int section = 0;
    // Default when there are no sections: the last position.
    int pos = sectionNames.length + rowCount - 1;
    int sizeItems;
    int pixelOffset;
    int length = sectionNames.length;

    for ( ; section < length; section++ ) {
      pos = getPositionForSection( section );
      pixelOffset = getPixelOffset( pos );
      if ( offset < pixelOffset ) {
        // The block height comes from the previous section's total, or from the first section's
        // when the offset lies above separator 0.
        int secondaryCount = sectionTotals
            .get( section == 0 ? sectionNames[ 0 ] : sectionNames[ section - 1 ] );
        int itemRowCount = ( secondaryCount / columnCount );
        if ( secondaryCount % columnCount != 0 ) itemRowCount++;
        int itemsHeight = itemRowCount * itemWidth;
        int diff = pixelOffset - offset;
        // For example, with separators at 0 and 3, itemWidth 100, sectionHeaderHeight 40, 4
        // columns and 5 items in the first section, offset 150 lies above separator 1 at 240. That
        // gives diff 90, itemsHeight 200 and sizeItems 1, so the result is position 2.
        sizeItems = diff / itemWidth + 1;
        // A gap larger than the previous section's rows means the offset lies in that section's
        // separator, so the separator's position is returned.
        if ( diff > itemsHeight ) { // inside previous section (header) set to first item of section
          pos = getPositionForSection( section == 0 ? section : section - 1 );
        }
        else { // inside this sections items
          pos = Math.max( 0, pos - sizeItems );
        }
        break;
      }
      else if ( section == length - 1 ) {
        // Past the last separator, rows are counted after the header height. For example, with the
        // last separator at 3 (offset 240), an offset of 300 leaves 60 - 40 = 20 px, which is 0
        // full rows, so the result is position 4; the result is clamped to the last position.
        int headerHeight = pixelOffset;
        int headerDiff = offset - headerHeight;
        if ( headerDiff > sectionHeaderHeight ) {
          sizeItems = ( headerDiff - sectionHeaderHeight ) / itemWidth;
          pos += 1 + sizeItems;
          pos = Math.min( pos, sectionNames.length + rowCount - 1 ); // clamp to the last position
        }
        break;
      }

    }

    return pos;

  }

}
