/*
 * Tracks which face-scan items have been used through a bit-flag word kept in AppPrefs, and
 * chooses the next item to offer from FaceScanRepository's flow list. The word is loaded lazily by
 * whichever of addFlag, hasFlag or pickNextFace runs first. addFlag writes each change back and
 * forwards it to ScreenFlagHelper. pickNextFace prunes a fixed default id list by the set bits,
 * then returns a flow item that is neither flagged nor in the selection history. When no such item
 * remains, the history restarts from the first flow item.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.FaceScanBean;
import com.ixrotec.scanning.utils.NewFunHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceScanManager implements FaceScanContract.FaceScanModel {
    /**
     * Single-bit masks OR-ed into the usage word; each FLAG_BIT_n constant holds the value n, so
     * FLAG_BIT_8 is 8.
     */
    public static final int FLAG_BIT_1 = 0b1;
    public static final int FLAG_BIT_2 = 0b10;
    public static final int FLAG_BIT_4 = 0b100;
    public static final int FLAG_BIT_8 = 0b1000;
    public static final int FLAG_BIT_16 = 0b10000;
    public static final int FLAG_BIT_32 = 0b100000;
    public static final int FLAG_BIT_64 = 0b1000000;
    public static final int FLAG_BIT_128 = 0b10000000;
    public static final int FLAG_BIT_256 = 0b100000000;
    public static final int FLAG_BIT_512 = 0b1000000000;
    public static final int FLAG_BIT_1024 = 0b10000000000;
    public static final int FLAG_BIT_2048 = 0b100000000000;
    public static final int FLAG_BIT_4096 = 0b1000000000000;
    public static final int FLAG_BIT_8192 = 0b10000000000000;
    public static final int FLAG_BIT_16384 = 0b100000000000000;
    public static final int FLAG_BIT_32768 = 0b1000000000000000;
    /**
     * These three repeat the values of FLAG_BIT_16, FLAG_BIT_32 and FLAG_BIT_64.
     */
    public static final int FLAG_MASK_16 = 0b10000;
    public static final int FLAG_MASK_32 = 0b100000;
    public static final int FLAG_MASK_64 = 0b1000000;

    public static FaceScanManager instance;
    /**
     * A value of -1 means not yet loaded; each public method reads AppPrefs.getFunUsage() while
     * the value is negative.
     */
    private int flags = -1;
    /**
     * Faces already returned by pickNextFace, matched by equals, so they are skipped until the
     * candidates run out.
     */
    private List<FaceScanBean> selectedFaces = new ArrayList<>();
    /**
     * Holds ten ids set by the constructor; pickNextFace only ever removes from it, so removals
     * last across calls, and once it is empty that method returns null.
     */
    private List<FaceScanBean> defaultFaces = new ArrayList<>();
    private int faceIndex;

    public static FaceScanManager getInstance() {
        // The second test under the class lock stops two threads racing on the first call from
        // both constructing an instance.
        if (instance == null) {
            synchronized (FaceScanManager.class) {
                if (instance == null) {
                    instance = new FaceScanManager();
                }
            }
        }
        return instance;
    }

    private FaceScanManager() {
        FaceScanBean f = null;

        f = new FaceScanBean(8);
        defaultFaces.add(f);

        f = new FaceScanBean(2);
        defaultFaces.add(f);

        f = new FaceScanBean(3);
        defaultFaces.add(f);

        f = new FaceScanBean(9);
        defaultFaces.add(f);

        f = new FaceScanBean(14);
        defaultFaces.add(f);

        f = new FaceScanBean(13);
        defaultFaces.add(f);

        f = new FaceScanBean(15);
        defaultFaces.add(f);

        f = new FaceScanBean(16);
        defaultFaces.add(f);

        f = new FaceScanBean(18);
        defaultFaces.add(f);

        f = new FaceScanBean(19);
        defaultFaces.add(f);
    }

    @Override
    public void addFlag(int type) {
        if (flags < 0) {
            flags = AppPrefs.getFunUsage();
        }
        // Bits only accumulate: flags 0b101 with type FLAG_BIT_2 becomes 0b111, and the whole word
        // is saved on every call.
        flags |= type;
        AppPrefs.setFunUsage(flags);
        ScreenFlagHelper.getInstance().addFlag(type);
    }

    @Override
    public boolean hasFlag(int type) {
        if (flags < 0) {
            flags = AppPrefs.getFunUsage();
        }
        // True only when every bit of type is set: with flags 0b101, 0b101 matches but 0b110 does
        // not, and type 0 always matches.
        return (flags & type) == type;
    }

    @Override
    public FaceScanBean pickNextFace() {
        if (flags < 0) {
            flags = AppPrefs.getFunUsage();
        }

        // Nothing used yet: pick a random unused item from the flow
        if (flags == 0) {
            List<FaceScanBean> flow = FaceScanRepository.getInstance().getFlowItems(false);
            List<FaceScanBean> items = new ArrayList<>();
            for (FaceScanBean item : flow) {
                // Here flags is 0, so hasFlag(id) is true only for id 0, and any item with a
                // non-zero id stays a candidate.
                if (!hasFlag(item.getItemId())) {
                    if (!selectedFaces.contains(item)) {
                        items.add(item);
                    }
                }
            }

            if (selectedFaces == null || selectedFaces.isEmpty()) {
                selectedFaces = new ArrayList<>();
            }

            Collections.shuffle(items);

            if (items.size() > 0) {
                selectedFaces.add(items.get(0));
                return items.get(0);
            } else {
                // With no candidate left, the history restarts with just the first flow item, so
                // the next call can choose among the others again.
                selectedFaces.clear();
                selectedFaces.add(flow.get(0));
                return flow.get(0);
            }
        }

        // Each set bit drops its face from defaultFaces; FLAG_BIT_64 drops both 10 and 19, as in
        // flagForFaceId.
        if ((flags & FLAG_BIT_1) > 0) {
            removeFaceById(8);
        }

        if ((flags & FLAG_BIT_2) > 0) {
            removeFaceById(2);
        }

        if ((flags & FLAG_BIT_4) > 0) {
            removeFaceById(3);
        }

        if ((flags & FLAG_BIT_8) > 0) {
            removeFaceById(9);
        }

        if ((flags & FLAG_BIT_32) > 0) {
            removeFaceById(1);
        }

        if ((flags & FLAG_BIT_64) > 0) {
            removeFaceById(10);
        }

        if ((flags & FLAG_BIT_256) > 0) {
            removeFaceById(11);
        }

        if ((flags & FLAG_BIT_512) > 0) {
            removeFaceById(14);
        }

        if ((flags & FLAG_BIT_1024) > 0) {
            removeFaceById(12);
        }

        if ((flags & FLAG_BIT_2048) > 0) {
            removeFaceById(13);
        }

        if ((flags & FLAG_BIT_1) > 0) {
            removeFaceById(8);
        }

        // Faces 15 and 16 are also dropped whenever NewFunHelper reports not registered, whatever
        // their bits.
        if (!NewFunHelper.getInstance().isRegistered() || (flags & FLAG_BIT_16384) > 0) {
            removeFaceById(15);
        }

        if (!NewFunHelper.getInstance().isRegistered() || (flags & FLAG_BIT_32768) > 0) {
            removeFaceById(16);
        }

        if ((flags & FLAG_BIT_16) > 0) {
            removeFaceById(18);
        }

        if ((flags & FLAG_BIT_64) > 0) {
            removeFaceById(19);
        }

        if (defaultFaces.size() > 0) {
            List<FaceScanBean> flow = FaceScanRepository.getInstance().getFlowItems(false);
            List<FaceScanBean> items = new ArrayList<>();
            for (FaceScanBean item : flow) {
                // There is no shuffle here, so the first eligible flow item wins. With flags 0b11,
                // item 8 maps to bit 1 and is skipped, while item 9 maps to 8 and 0b11 & 8 is 0,
                // so it qualifies. Unmapped ids map to 0 and always pass.
                if ((flags & flagForFaceId(item.getItemId())) == 0) {
                    if (!selectedFaces.contains(item)) {
                        items.add(item);
                    }
                }
            }

            if (selectedFaces == null || selectedFaces.isEmpty()) {
                selectedFaces = new ArrayList<>();
            }

            if (items.size() > 0) {
                selectedFaces.add(items.get(0));
                return items.get(0);
            } else {
                selectedFaces.clear();
                selectedFaces.add(flow.get(0));
                return flow.get(0);
            }
        }

        return null;
    }

    /**
     * Maps a face id to the bit that marks it used; 10 and 19 share FLAG_BIT_64, and any other id
     * yields 0.
     */
    private int flagForFaceId(int id) {
        switch (id) {
            case 8: return FLAG_BIT_1;
            case 2: return FLAG_BIT_2;
            case 3: return FLAG_BIT_4;
            case 9: return FLAG_BIT_8;
            case 18: return FLAG_BIT_16;
            case 1: return FLAG_BIT_32;
            case 10: case 19: return FLAG_BIT_64;
            case 11: return FLAG_BIT_256;
            case 14: return FLAG_BIT_512;
            case 12: return FLAG_BIT_1024;
            case 13: return FLAG_BIT_2048;
            case 15: return FLAG_BIT_16384;
            case 16: return FLAG_BIT_32768;
            default: return 0;
        }
    }

    private void removeFaceById(int id) {
        // List.remove(Object) drops the first element equal to this new bean, so whether anything
        // goes depends on how FaceScanBean.equals compares.
        FaceScanBean f = new FaceScanBean(id);
        defaultFaces.remove(f);
    }
}
