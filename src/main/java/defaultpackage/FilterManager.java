/*
 * Builds the filter catalogue for the gallery: twenty-seven entries in four sections, each with a
 * thumbnail bitmap, a zip URL and a flag taken from today's unlock record in AppPrefs. getFilters
 * caches the built list per type and records where each section begins. selectFilter adds an id to
 * the unlock record and enables that entry in the cached list. The cache, the section starts and
 * the entries' flags live on this instance, so callers holding a returned list see later changes.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixrotec.scanning.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterManager implements ImageGalleryContract.GalleryModel {
    private Context context;
    /**
     * Built lists keyed by type; the contents do not depend on type, which only chooses the slot.
     */
    private SparseArray<List<CachedFileSource>> filterCache;
    /**
     * Section boundaries for the flattened list. Entries are cleared and appended again on every
     * build, so the list always holds five.
     */
    private List<Integer> sectionStarts = new ArrayList<>();

    public FilterManager(Context context) {
        this.context = context;
        this.filterCache = new SparseArray<>();
    }

    @Override
    public List<CachedFileSource> getFilters(int type) {
        // A cache hit returns the same list object, so setEnabled changes from selectFilter stay
        // visible; an empty cached list counts as a miss and is rebuilt.
        List<CachedFileSource> existing = filterCache.get(type);
        if (existing != null && !existing.isEmpty()) return existing;

        String record = AppPrefs.getTodayFilterUnlockRecord();
        // The record is a comma-separated list of ids, so "101,305" gives {101, 305}. Parts that
        // fail to parse are skipped, and a null or empty record leaves the set empty, so every
        // entry gets false.
        Set ids = new HashSet();

        if (!TextUtils.isEmpty(record)) {
            String[] parts = record.split(",");
            if (parts != null && parts.length > 0) {
                for (String part : parts) {
                    try {
                        ids.add(Integer.parseInt(part));
                    } catch (Throwable ignored) { }
                }
            }
        }

        List<CachedFileSource> filters = new ArrayList<>();
        Resources res = context.getResources();
        sectionStarts.clear();
        // Boundary 0 opens the cartoon section, and each later section appends its start before
        // its entries, giving [0, 9, 14, 21, 27] once the build finishes.
        sectionStarts.add(filters.size());

        // Cartoon filters
        filters.add(new CachedFileSource(context, 101, "cartoon1",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_cartoon_1),
                "http://filters.example/filter/cartoon/7324201453014450.zip",
                ids.contains(101)));
        // Like the entry above, the last argument is true when the id appears in today's unlock
        // record; ids.contains boxes the int to an Integer to match the parsed values.
        filters.add(new CachedFileSource(context, 102, "cartoon2",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_cartoon_2),
                "http://filters.example/filter/cartoon/strawberry.zip",
                ids.contains(102)));
        filters.add(new CachedFileSource(context, 103, "cartoon8",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_gouache_3),
                "http://filters.example/filter/gouache/8212ueuyf867d.zip",
                ids.contains(103)));
        filters.add(new CachedFileSource(context, 104, "cartoon9",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_gouache_4),
                "http://filters.example/filter/gouache/82d73kfhfru.zip",
                ids.contains(104)));
        filters.add(new CachedFileSource(context, 105, "cartoon4",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_cartoon_5),
                "http://filters.example/filter/cartoon/585469422422qwwc5.zip",
                ids.contains(105)));
        filters.add(new CachedFileSource(context, 106, "cartoon5",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_cartoon_6),
                "http://filters.example/filter/cartoon/fashion.zip",
                ids.contains(106)));
        filters.add(new CachedFileSource(context, 107, "cartoon6",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_cartoon_7),
                "http://filters.example/filter/cartoon/ac5452222w22221c.zip",
                ids.contains(107)));
        filters.add(new CachedFileSource(context, 108, "cartoon3",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_cartoon_8),
                "http://filters.example/filter/cartoon/8255552212252222s2s52.zip",
                ids.contains(108)));
        filters.add(new CachedFileSource(context, 109, "cartoon7",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_cartoon_9),
                "http://filters.example/filter/cartoon/4522453212d54d2d452w4.zip",
                ids.contains(109)));

        // Gouache filters
        sectionStarts.add(filters.size());
        // Gouache ids 301 to 305 fill indices 9 to 13.
        filters.add(new CachedFileSource(context, 301, "gouache1",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_gouache_1),
                "http://filters.example/filter/gouache/45621556g562p.zip",
                ids.contains(301)));
        filters.add(new CachedFileSource(context, 302, "gouache3",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_gouache_2),
                "http://filters.example/filter/gouache/123545dddt.zip",
                ids.contains(302)));
        filters.add(new CachedFileSource(context, 303, "gouache5",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_gouache_3),
                "http://filters.example/filter/gouache/iejf8f2f8e.zip",
                ids.contains(303)));
        filters.add(new CachedFileSource(context, 304, "gouache6",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_gouache_4),
                "http://filters.example/filter/gouache/524682iuem.zip",
                ids.contains(304)));
        filters.add(new CachedFileSource(context, 305, "gouache7",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_gouache_5),
                "http://filters.example/filter/gouache/45135522fff.zip",
                ids.contains(305)));

        // Oil painting filters
        sectionStarts.add(filters.size());
        // Oil painting ids 201 to 207 come after the 300s, at indices 14 to 20, so list order does
        // not follow id order.
        filters.add(new CachedFileSource(context, 201, "oilpainting1",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_sketch_1),
                "http://filters.example/filter/oilpainting/565se5e222f2c2s2w2f.zip",
                ids.contains(201)));
        filters.add(new CachedFileSource(context, 202, "oilpainting2",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_sketch_2),
                "http://filters.example/filter/oilpainting/s2d5e2f1fmb3d5wf56878.zip",
                ids.contains(202)));
        filters.add(new CachedFileSource(context, 203, "oilpainting3",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_sketch_3),
                "http://filters.example/filter/oilpainting/5s2ww212e2r5r2v2v2b5f.zip",
                ids.contains(203)));
        filters.add(new CachedFileSource(context, 204, "oilpainting4",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_sketch_4),
                "http://filters.example/filter/oilpainting/5s2f5d3e5rkfmv.zip",
                ids.contains(204)));
        filters.add(new CachedFileSource(context, 205, "oilpainting5",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_sketch_5),
                "http://filters.example/filter/oilpainting/8524624eee.zip",
                ids.contains(205)));
        filters.add(new CachedFileSource(context, 206, "oilpainting6",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_sketch_6),
                "http://filters.example/filter/oilpainting/125se5e1f2e4e2f4e2e.zip",
                ids.contains(206)));
        filters.add(new CachedFileSource(context, 207, "oilpainting7",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_sketch_7),
                "http://filters.example/filter/oilpainting/5s2eww2d5e2w.zip",
                ids.contains(207)));

        // Sketch filters
        sectionStarts.add(filters.size());
        // Sketch ids 401 to 406 fill indices 21 to 26.
        filters.add(new CachedFileSource(context, 401, "sketch1",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_painting_1),
                "http://filters.example/filter/sketch/ieknksioew5w2w5s523w.zip",
                ids.contains(401)));
        filters.add(new CachedFileSource(context, 402, "sketch2",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_painting_2),
                "http://filters.example/filter/sketch/56s3w5w32wsfjfjgmdk.zip",
                ids.contains(402)));
        filters.add(new CachedFileSource(context, 403, "sketch3",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_painting_3),
                "http://filters.example/filter/sketch/5s2w22f2ds2w2f2f.zip",
                ids.contains(403)));
        filters.add(new CachedFileSource(context, 404, "sketch4",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_painting_4),
                "http://filters.example/filter/sketch/opskkw5w3w21f2.zip",
                ids.contains(404)));
        filters.add(new CachedFileSource(context, 405, "sketch5",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_painting_5),
                "http://filters.example/filter/sketch/5s2w2w2f2w2f54wvmmf.zip",
                ids.contains(405)));
        filters.add(new CachedFileSource(context, 406, "sketch6",
                BitmapLoader2.loadBitmap(res, R.drawable.ic_filter_painting_6),
                "http://filters.example/filter/sketch/5s2f25wekfjfhf52e2s.zip",
                ids.contains(406)));

        // The closing boundary equals the total size, 27, so section i spans from sectionStarts[i]
        // up to, but not including, sectionStarts[i + 1].
        sectionStarts.add(filters.size());
        // Only this type's slot is filled; another type builds its own list, loading all 27
        // bitmaps again.
        filterCache.put(type, filters);
        return filters;
    }

    @Override
    public void selectFilter(int type, int filterId) {
        // The id is saved before the lookup, so it is recorded even when no entry matches, and
        // ids.contains is true for it in any later build.
        AppPrefs.addTodayFilterUnlockRecord(filterId);
        // On a cache miss this builds the list, and the new record has already set this entry's
        // flag.
        List<CachedFileSource> filters = getFilters(type);
        for (CachedFileSource filter : filters) {
            // Only the list cached under this type changes; a list already cached under another
            // type keeps its old flag.
            if (filter.getFilterId() == filterId) {
                filter.setEnabled(true);
                return;
            }
        }
    }

    public List<Integer> getSectionStarts() {
        // Returns the live list, which the next build clears and refills.
        return sectionStarts;
    }
}
