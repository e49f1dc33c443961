/*
 * Defines string constants in two nested holders, Actions and Extras, with no logic. Every value
 * is a dotted string with one shared leading part, whose next segment is "action" in Actions and
 * "extra" in Extras. That segment keeps the two sets apart from each other.
 */
package defaultpackage;

/**
 * Because these are static final String fields with literal values, they are compile-time
 * constants that Java inlines into the classes that reference them. Changing a value therefore
 * takes effect in a caller only after that caller is recompiled.
 */
public class CameraIntents {

    /**
     * Every value in this group is distinct, so code comparing an incoming string with equals
     * against these constants can tell each one apart. A new entry must keep its value unique, or
     * two actions would become indistinguishable.
     */
    public static class Actions {
        public static final String toCameraAddStickerEdit = "com.photolab.camera.action.TO_CAMERA_ADD_STICKER_EDIT";
        public static final String captureToEditAndPublish = "com.photolab.camera.action.CAPTURE_TO_EDIT_AND_PUBLISH";
        public static final String pickToEdit = "com.photolab.camera.action.PICK_TO_EDIT";
        public static final String pickToEditAndPublish = "com.photolab.camera.action.PICK_TO_EDIT_AND_PUBLISH";
        public static final String imagePickToEditAndShare = "com.photolab.camera.action.IMAGE_PICK_TO_EDIT_AND_SHARE";
        public static final String selectImageToFreestyle = "com.photolab.camera.action.SELECT_IMAGE_TO_FREESTYLE";
        public static final String selectImageToCollage = "com.photolab.camera.action.SELECT_IMAGE_TO_COLLAGE";
        public static final String selectImageToTemplate = "com.photolab.camera.action.SELECT_IMAGE_TO_TEMPLATE";
        public static final String selectScreenLockBg = "com.photolab.camera.action.SELECT_SCREEN_LOCK_BG";
        public static final String addImagesForFreestyle = "com.photolab.camera.action.ADD_IMAGES_FOR_FREESTYLE";
        public static final String pickToSwapEdit = "com.photolab.camera.action.PICK_TO_SWAP_EDIT";
        public static final String pickToPipEdit = "com.photolab.camera.action.PICK_TO_PIP_EDIT";
        public static final String pickToApplyFilter = "com.photolab.camera.action.PICK_TO_APPLY_FILTER";
        public static final String pickToBeautyOrBodyFuntionEdit = "com.photolab.camera.action.PICK_TO_BEAUTY_OR_BODY_FUNTION_EDIT";
        public static final String motionCapture = "com.photolab.camera.action.MOTION_CAPTURE";
        public static final String motionCaptureAndShare = "com.photolab.camera.action.MOTION_CAPTURE_AND_SHARE";
        public static final String motionViewAndShare = "com.photolab.camera.action.MOTION_VIEW_AND_SHARE";
        public static final String motionEditAndPublish = "com.photolab.camera.action.MOTION_EDIT_AND_PUBLISH";
        /**
         * What gets compared at run time is the literal value, not the field name. Renaming a
         * field changes nothing for matching, while editing a value changes which strings match.
         */
        public static final String imageCaptureAndShare = "com.photolab.camera.action.IMAGE_CAPTURE_AND_SHARE";
        public static final String imageEditAndShare = "com.photolab.camera.action.IAMGE_EDIT_AND_SHARE";
        public static final String imageEditAndPublish = "com.photolab.camera.action.IAMGE_EDIT_AND_PUBLISH";
        public static final String pickToAddStickerEdit = "com.photolab.camera.action.PICK_TO_ADD_STICKER_EDIT";
        public static final String pickToBeautyEdit = "com.photolab.camera.action.PICK_TO_BEAUTY_EDIT";
        public static final String changeImageToFreestyle = "com.photolab.camera.action.CHANGE_IMAGE_TO_FREESTYLE";
        public static final String changeImageToCollage = "com.photolab.camera.action.CHANGE_IMAGE_TO_COLLAGE";
        public static final String notifyToRecommend = "com.photolab.camera.action.NOTIFY_TO_RECOMMEND";
        public static final String crop = "com.photolab.camera.action.CROP";
    }

    /**
     * Every value in this group is distinct as well. Two keys from here never overwrite each other
     * when stored in the same key-value container.
     */
    public static class Extras {
        public static final String imageNum = "com.photolab.camera.extra.IMAGE_NUM";
        public static final String packageName = "com.photolab.camera.extra.PACKAGE_NAME";
        public static final String extraSupportGif = "com.photolab.camera.extra.EXTRA_SUPPORT_GIF";
        public static final String extraSupportGifCount = "com.photolab.camera.extra.EXTRA_SUPPORT_GIF_COUNT";
        public static final String filterPackageName = "com.photolab.camera.extra.FILTER_PKGNAME";
        public static final String filterName = "com.photolab.camera.extra.FILTER_NAME";
        public static final String uriArray = "com.photolab.camera.extra.URI_ARRAY";
        public static final String filePath = "com.photolab.camera.extra.FILE_PATH";
        public static final String showStyle = "com.photolab.camera.extra.SHOW_STYLE";
        public static final String page = "com.photolab.camera.extra.PAGE";
        public static final String dataset = "com.photolab.camera.extra.DATASET";
        public static final String vignetteEnable = "com.photolab.camera.extra.VIGNETTE_ENABLE";
        public static final String gifTitle = "com.photolab.camera.extra.GIF_TITLE";
        public static final String extraBackgroundCategoryName = "com.photolab.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME";
        public static final String extraBackgroundItemName = "com.photolab.camera.extra.EXTRA_BACKGROUND_ITEM_NAME";
        public static final String extraAutoScrollPosition = "com.photolab.camera.extra.EXTRA_AUTO_SCROLL_POSITION";
        public static final String categoryId = "com.photolab.camera.extra.CATEGORY_ID";
        public static final String entrance = "com.photolab.camera.extra.ENTRANCE";
        public static final String topicId = "com.photolab.camera.extra.TOPIC_ID";
        public static final String extraBeautyFuntionType = "com.photolab.camera.extra.EXTRA_BEAUTY_FUNTION_TYPE";
        public static final String tiltshiftData = "com.photolab.camera.extra.TILTSHIFT_DATA";
        public static final String tiltshiftMode = "com.photolab.camera.extra.TILTSHIFT_MODE";
        public static final String beautyLevel = "com.photolab.camera.extra.BEAUTY_LEVEL";
        /**
         * A new key should follow the same leading part and "extra" segment, so it stays separate
         * from the action values above.
         */
        public static final String beautyOn = "com.photolab.camera.extra.BEAUTY_ON";
    }

}
