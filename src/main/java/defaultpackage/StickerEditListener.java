/*
 * Callback contract for editing collage items: the selection lifecycle (start, end, cancel, drag
 * end, lock), item and layer selection, raw moves, drags onto a target image, and transforms that
 * carry the new scale, angle and position.
 */
package defaultpackage;

public interface StickerEditListener {

    void onSelectionStart();

    void onSelectionEnd();

    void onSelectionCancel();

    void onSelectionDragEnd();

    void onSelectionLock();

    void  onItemSelected(ImageMatrixController item);

    void  onMove(float dx,float dy);

    void onItemDragged(ImageMatrixController imageMatrixViewController, CollageImageView targetImageView, float downX, float downY);

    void onLayerSelected(CollageImageView targetImageView);

    void onItemTransformed(ImageMatrixController controller, CollageImageView v, float newScale, float newAngle, float newX, float newY);
}
