package defaultpackage;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrotec.scanning.bean.face.FaceContour;
import com.ixrotec.scanning.bean.face.FaceDetectBeanV4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The hairstyle's placement: the hair image is sized by the face's width and moved so its face box meets the eyebrows. */
@RunWith(RobolectricTestRunner.class)
public class HairPlacementCalculatorTest {

    @Test
    public void theHairIsSizedByTheFaceWidthAndMovedOntoTheEyebrows() {
        ImageView head = new ImageView(RuntimeEnvironment.getApplication());
        head.layout(0, 0, 1000, 800);
        HairPlacementCalculator calculator = HairPlacementCalculator.getInstance();
        calculator.setUserBitmap(Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888));
        calculator.setHairBitmap(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        calculator.setBottomView(new FrameLayout(RuntimeEnvironment.getApplication()));
        calculator.setHeadImageView(head);
        calculator.setReferenceWidth(500);
        calculator.setReferenceSizeFlag(true);
        // The hair image's own face box, in its pixels.
        calculator.setFaceBounds(340, 100, 500, 300);

        FaceContour face = new FaceContour();
        face.leftFaceContour = points(150, 300);
        face.rightFaceContour = points(350, 300);
        face.leftEyebrowContour = points(200, 100);
        face.rightEyebrowContour = points(300, 100);
        FaceDetectBeanV4 bean = new FaceDetectBeanV4();
        bean.setLandMark(face);

        // A face 200 wide in a photo shown twice as wide: the 800 x 600 hair becomes 400 x 300;
        // its face box centre (420, 200) lands at (210, 100), the eyebrows' centre (250, 100) at
        // (500, 200) on the view.
        assertArrayEquals(new int[]{400, 300, 10, 150}, calculator.calculateHairPlacement(bean));

        calculator.setReferenceSizeFlag(false);
        assertArrayEquals(new int[]{354, 265, 8, 155}, calculator.calculateHairPlacement(bean));
    }

    private static List<Point> points(int x, int y) {
        Point p = new Point(x, y);
        return Arrays.asList(p, p, p, p, p);
    }
}
