/*
 * Holds a bitmask of barcode formats and turns it into the list of formats the detector is
 * configured with. The Builder ORs the chosen format constants into one int, and build() fixes
 * that value in an immutable options object. equals and hashCode look only at that mask, so two
 * options objects with the same formats count as the same detector configuration. toProtoOptions
 * expands the mask through FORMAT_MAP: a zero mask selects every mapped format, and any other mask
 * selects each mapped format whose bit is set.
 */
package defaultpackage;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.firebase_ml.zzkq;
import com.google.android.gms.internal.firebase_ml.zzkz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Options class to configure the behavior of {@link FirebaseVisionBarcodeDetector}.
 */
public class FirebaseVisionBarcodeDetectorOptions {

  public static class Builder {
    private int flags = 0;

    /**
     * Sets formats of the barcodes that the detector shall detect, the default value
     * is {@link FirebaseVisionBarcode#FORMAT_ALL_FORMATS}.
     */
    public Builder setFormats(@FirebaseVisionBarcode.FormatType int format,
                              @FirebaseVisionBarcode.FormatType int... initialFormats) {
      // Each call replaces the earlier mask instead of adding to it; for example,
      // setFormats(FORMAT_QR_CODE, FORMAT_EAN_13) gives 0x0100 | 0x0020 = 0x0120.
      flags = format;
      if (initialFormats != null) {
        for (@FirebaseVisionBarcode.FormatType int f : initialFormats) {
          // Passing FORMAT_UNKNOWN (-1) sets every bit, so toProtoOptions then selects every
          // mapped format.
          flags |= f;
        }
      }
      return this;
    }

    /**
     * Creates a {@link FirebaseVisionBarcodeDetectorOptions} instance for settings specified on this
     * builder.
     *
     * @return A newly created {@link FirebaseVisionBarcodeDetectorOptions} instance.
     */
    public FirebaseVisionBarcodeDetectorOptions build() {
      return new FirebaseVisionBarcodeDetectorOptions(flags);
    }
  }

  /**
   * Constructs a mapping from barcode format as accepted by {@link FirebaseVisionBarcodeDetectorOptions}
   * to that accepted by barcode-scanning.
   */
  private static final Map<Integer, zzkz> FORMAT_MAP = new HashMap<>();
  static {
    // Neither FORMAT_UNKNOWN nor FORMAT_ALL_FORMATS is a key here, so each key is a single bit.
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_CODE_128, zzkz.CODE_128);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_CODE_39, zzkz.CODE_39);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_CODE_93, zzkz.CODE_93);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_CODABAR, zzkz.CODABAR);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_DATA_MATRIX, zzkz.DATA_MATRIX);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_EAN_13, zzkz.EAN_13);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_EAN_8, zzkz.EAN_8);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_ITF, zzkz.ITF);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_QR_CODE, zzkz.QR_CODE);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_UPC_A, zzkz.UPC_A);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_UPC_E, zzkz.UPC_E);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_PDF417, zzkz.PDF417);
    FORMAT_MAP.put(FirebaseVisionBarcode.FORMAT_AZTEC, zzkz.AZTEC);
  }

  private final int flags;

  private FirebaseVisionBarcodeDetectorOptions(int flags) {
    this.flags = flags;
  }

  public final int getFlags() {
    return flags;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof FirebaseVisionBarcodeDetectorOptions)) {
      return false;
    }

    FirebaseVisionBarcodeDetectorOptions other = (FirebaseVisionBarcodeDetectorOptions) obj;

    // Only the mask is compared, so two builders given the same formats in any order produce equal
    // options.
    return flags == other.flags;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(flags);
  }

  public final zzkq.zza toProtoOptions() {
    List<zzkz> formatList = new ArrayList<>();
    // A zero mask stands for FORMAT_ALL_FORMATS, which a bit test could never match, so it is
    // handled first.
    if (flags == FirebaseVisionBarcode.FORMAT_ALL_FORMATS) {
      formatList.addAll(FORMAT_MAP.values());
    } else {
      for (Map.Entry<Integer, zzkz> entry : FORMAT_MAP.entrySet()) {
        // The resulting list order follows the HashMap's iteration order, not the order the
        // formats were put in.
        if ((flags & entry.getKey()) != 0) {
          formatList.add(entry.getValue());
        }
      }
    }
    return zzkq.zza.zzie()
                    .zzr(formatList)
                    .zzjx();
  }
}
