/*
 * Builds a horizontal row of design thumbnails from an installed template package. loadTemplate
 * finds the package's record, opens its archive, parses template.xml into item maps and decodes
 * each item's frame image. It clears and refills the row, items and ratios first, then always ends
 * by selecting index 0. select highlights one thumbnail and hands the item, its index, its ratio
 * and the record to the listener.
 */
package com.ixrotec.scanning.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrotec.scanning.template.bean.MagazineBean;

import defaultpackage.DensityUtil;
import defaultpackage.MagazineItemListener;
import defaultpackage.MagazineManager;
import defaultpackage.TemplateParser;
import defaultpackage.ToastUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The collage screen's row of a template's designs: loadTemplate reads the installed template's XML (its
 * items, each with a frame image) from its package and shows one thumbnail per item; the first item and
 * every tapped one are handed to the listener with the frame's width/height ratio.
 */
public class MagazineTempletBar extends HorizontalScrollView {
    private final LinearLayout row;
    private MagazineItemListener listener;
    private MagazineBean bean;
    /**
     * Filled in step with ratios, one entry per design, so an index from a thumbnail or from
     * select reads the matching item and ratio.
     */
    private final List<Map<String, String>> items = new ArrayList<>();
    private final List<Float> ratios = new ArrayList<>();

    public MagazineTempletBar(Context context) {
        this(context, null);
    }

    public MagazineTempletBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemListener(MagazineItemListener listener) {
        this.listener = listener;
    }

    /** Shows the designs of the installed template pkgName and applies its first one. */
    public void loadTemplate(String pkgName) {
        row.removeAllViews();
        items.clear();
        ratios.clear();
        bean = MagazineManager.getInstance().findByPackageName(pkgName);
        if (bean == null) {
            // Without a record the lists stay empty and the listener hears nothing, so no design
            // is applied.
            showError(pkgName);
            return;
        }
        // Thumbnails are square, 56dp per side.
        int size = DensityUtil.dp2px(56f);
        try (ZipFile zip = new ZipFile(bean.getApkUrl())) {
            ZipEntry xml = zip.getEntry("template.xml");
            if (xml != null) {
                try (InputStream in = zip.getInputStream(xml)) {
                    items.addAll(new TemplateParser().parseTemplates(in));
                }
            }
            for (int i = 0; i < items.size(); i++) {
                Bitmap frame = null;
                String name = items.get(i).get("frame");
                // An item with no "frame" key, or whose entry is absent from the archive, gets a
                // null frame, so its ratio is 1 and its thumbnail is blank.
                ZipEntry entry = name == null ? null : zip.getEntry(name);
                if (entry != null) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        frame = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The ratio is width over height: a 600x800 frame gives 0.75.
                ratios.add(frame == null ? 1f : frame.getWidth() / (float) frame.getHeight());
                ImageView thumb = new ImageView(getContext());
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumb.setImageBitmap(frame);
                // Copied into a final local so each click listener selects its own design rather
                // than the loop's last value.
                final int index = i;
                thumb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                    }
                });
                row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (items.isEmpty()) {
            // a package without designs still takes the pictures, in the default grid
            items.add(null);
            ratios.add(1f);
        }
        if (listener != null) {
            listener.onTemplatesLoaded();
        }
        select(0);
    }

    /**
     * With only the fallback item the row has no children, so nothing is highlighted.
     */
    private void select(int index) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == index);
        }
        if (listener != null) {
            // The index change is reported before the selected design itself.
            listener.onTemplateIndexChanged(index);
            listener.onTemplateSelected(items.get(index), index, ratios.get(index), bean);
        }
    }

    /** The template pkgName could not be shown. */
    public void showError(String pkgName) {
        ToastUtils.show(com.ixrotec.scanning.R.string.template_error);
    }
}
