/*
 * Feeds a ViewPager banner images that loop. With two or more items it reports a large page count
 * and maps each page back onto the item list with modular arithmetic, starting from a middle
 * offset. instantiateItem builds a fresh image view per page and destroyItem removes it. A
 * live-page counter lets setItems force each held page to be rebuilt once through getItemPosition.
 * No pager state is saved.
 */
package defaultpackage;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrotec.base.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.panpf.sketch.SketchImageView;

public class StoreBannerPagerAdapter extends PagerAdapter {

	private Context context;
	private List<ValueHolder> items;
	private int selectedPosition;
	private int itemCount;
	private int pendingRefresh;
	private int livePages;
	private CopyOnWriteArrayList<View> recycledViews = new CopyOnWriteArrayList<View>();
	private int pageCount = 0;
	private int loopOffset = 0;
	private View.OnClickListener clickListener;

	public StoreBannerPagerAdapter(Context model, List<ValueHolder> items, View.OnClickListener clickListener) {
		this.context = model;
		this.items = items;
		itemCount = this.items.size();
		this.clickListener = clickListener;
		updateCounts();
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int pos) {
		// Counted first so setItems knows how many pages the pager holds.
		livePages++;
		int p = toRealPosition(pos);
		ValueHolder imh = items.get(p);
        SketchImageView image_item = null;
        String banner = null;
        // Only ModuleItemHolder entries get a view; for other holders nothing is added and null is
        // returned.
        if (imh instanceof ModuleItemHolder) {
            StoreOnlineBean bannerBean = ((ModuleItemHolder)imh).getBean();
            // With no banner of its own, the bean falls back to the banner of its first child
            // module, if there is one.
            if (TextUtils.isEmpty(bannerBean.getBanner())) {
                ArrayList<StoreOnlineBean> childModules = bannerBean.getChildModules();
                if (childModules != null && childModules.size() > 0) {
                    StoreOnlineBean subBannerBean = childModules.get(0);
                    if (subBannerBean != null) {
                        banner = subBannerBean.getBanner();
                    }
                }
            } else {
                banner = bannerBean.getBanner();
            }

            image_item = new SketchImageView(context);
            image_item.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image is loaded and made clickable only with a value, a banner address and a
            // type other than -1; otherwise the default image shows with no click listener.
            if (imh.getValue() != null && !TextUtils.isEmpty(banner) && ((StoreOnlineBean) imh.getValue()).getType() != -1) {

                String lowerName = StoreOnlineBean.removeQueryString(banner);
                if (!TextUtils.isEmpty(lowerName) && lowerName
                        .endsWith(".gif")) {
                    image_item.getOptions().setDecodeGifImage(true);
                    image_item.setBackgroundResource(R.drawable.default_image);
                    image_item.displayImage(banner);
                } else {
                    image_item.getOptions().setDecodeGifImage(false);
                    ImageLoader3.loadWithPlaceholder(banner, R.drawable.default_image, image_item);
                }

                image_item.setOnClickListener(clickListener);
            } else {
                image_item.setImageResource(R.drawable.default_image);
            }
            // The view's tag holds this page's holder, so the click listener receives a view
            // tagged with its item.
            image_item.setTag(imh);
            ((ViewPager) container).addView(image_item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return image_item;
	}

	public View takeRecycledView(ValueHolder holder) {
		int result = 0;
		// Takes the first ImageView when the holder is a ModuleItemHolder; result starts at 0, so
		// index 0 is taken when nothing matches, and null comes only from an empty list.
		for (int i = 0; i < recycledViews.size(); ++i) {
			View view = recycledViews.get(i);
			if (holder instanceof ModuleItemHolder
					&& view instanceof ImageView) {
				result = i;
				break;
			}
		}
		if (result >= 0 && result < recycledViews.size()) {
			return recycledViews.remove(result);
		} else {
			return null;
		}
	}

	@Override
	public void destroyItem(View container, int pos, Object object) {
		View view = (View) object;

		livePages--;
		((ViewPager) container).removeView(view);
	}

	@Override
	public void restoreState(Parcelable parcel, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}


	@Override
	public int getItemPosition(Object object) {
		// While refreshes are pending, each call returns POSITION_NONE so the pager drops and
		// recreates that page.
		if (pendingRefresh > 0) {
			pendingRefresh--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	public void setItems(List<ValueHolder> items) {
		this.items = items;
		itemCount = this.items.size();
		// One forced refresh per page the pager currently holds.
		pendingRefresh = livePages;
		updateCounts();
		notifyDataSetChanged();
	}

	private void updateCounts() {
		// A single item gets one page and no looping. Zero items give no pages.
		if (itemCount == 0) {
			loopOffset = 0;
			pageCount = 0;
		} else if (itemCount == 1) {
			loopOffset = 0;
			pageCount = 1;
		} else if (itemCount != 0) {
			// Grows by 1000 pages per 20 items: 3 items give 1000 pages with offset 500, and 25
			// give 2000 with offset 1000.
			pageCount = 1000 * (itemCount / 20 + 1);
			loopOffset = pageCount / 2;// initial current position
		}
	}

	public int getLoopOffset() {
		return loopOffset;
	}

	public int toRealPosition(int pos) {
		if (0 == itemCount) {
			return 0;
		} else {
			// Java's % keeps the left side's sign, so pages before the offset are shifted up by
			// itemCount: with 3 items and offset 500, page 499 gives -1, then 2.
			if (pos < loopOffset) {
				int ret = (pos - loopOffset) % itemCount;
				if (ret < 0) {
					return ret + itemCount;
				} else {
					return ret;
				}
			} else {
				return (pos - loopOffset) % itemCount;

			}
		}
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
}
