/*
 * Composite view that inflates a layout holding a rotatable image, a display image and their
 * container, and serves as the holder for an asynchronous image load. bind records the path and
 * callback and hands this view to the shared ImageCache. The loaded bitmap comes back through
 * setCacheMiniBitmap, which either shows it or reports failure to the callback.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.RotatableImageView;

public class TiledBitmapView extends RelativeLayout implements BitmapItem, CacheBitmapHolder {
	private RotatableImageView imageView;
	private ImageView displayView;
	private RelativeLayout displayLayout;
	/**
	 * Set by bind and used by setCacheMiniBitmap to report a missing or recycled bitmap; it stays
	 * null until bind is called.
	 */
	public ImageLoadCallback callback;
	private int position;
	private String path;
	
	public TiledBitmapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}


	public TiledBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}


	public TiledBitmapView(Context context) {
		super(context);
		initViews();
	}


	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.tiled_bitmap_layout, this, true);
		imageView = (RotatableImageView) findViewById(R.id.image_view);
		displayView = (ImageView) findViewById(R.id.display_view);
		displayLayout = (RelativeLayout) findViewById(R.id.display_layout);
	}

	public RotatableImageView getImageView() {
		return imageView;
	}
	
	@Override
	public ImageView getDisplayView() {
		return displayView;
	}

	public void hideDisplayView() {
		// Posted to the view's message queue, so the display view is hidden on the UI thread after
		// any pending work, even when called from elsewhere.
		post(new Runnable() {
			@Override
			public void run() {
				displayView.setVisibility(GONE);
			}
		});
	}


	public RelativeLayout getDisplayLayout() {
		return displayLayout;
	}


	/**
	 * Takes a dimension resource id, not pixels, and zeroes the other three paddings.
	 */
	public void setDisplayLayoutPaddingBottom(int paddingRes) {
		displayLayout.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(paddingRes));
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public void setPosition(int pos) {
		position = pos;
	}
	
	public void onRecycle() {
	}

	@Override
	public void bind(DiskCache cache, String path, ImageLoadCallback callback) {
		this.callback = callback;
		this.path = path;
		// The cache parameter is not used; loading always goes through the ImageCache singleton,
		// with this view as the target.
		ImageCache.getInstance().loadImage(path, this);
	}


	@Override
	public void setCacheMiniBitmap(Bitmap bitmap) {
		ImageView imageView = getDisplayView();
		// Results only matter while the display view is visible: a live bitmap is shown fitted
		// inside the view, and a hidden display view ignores the result entirely.
		if (bitmap != null && !bitmap.isRecycled() && imageView.getVisibility() == View.VISIBLE) {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(bitmap);
		} else if ((bitmap == null || bitmap.isRecycled()) && imageView.getVisibility() == View.VISIBLE) {
			if (callback != null) {
				callback.onLoadFailed();
			}
		}

	}


	@Override
	public String getPath() {
		return path;
	}
}
