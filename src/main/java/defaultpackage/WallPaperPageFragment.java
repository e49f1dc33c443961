/*
 * One page of a wallpaper pager, created through newInstance with a bean and its index. setupViews
 * shows either an image loaded by Glide (srcType 0) or the host activity's shared video player
 * (srcType 1). Visibility hints drive the rest: a visible page posts a WallPaperItem on the
 * default EventBus and attaches the player; a hidden video page pauses it. A tag of true on
 * contentView marks that the player is attached to this page.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.components.WallPagerDetailActivity;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.WallPaperBean;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.EventBus;

public class WallPaperPageFragment extends BaseNetFragment {
    /**
     * The bean travels as a Serializable in the arguments bundle.
     */
    private static final String ARG_BEAN = "param1";
    private static final String ARG_POSITION = "param2";

    private WallPaperBean wallPaper;
    private int position;
    /**
     * Mirrors the last visibility hint so the Glide callback posts only when the page is showing.
     */
    private boolean userVisible;
    /**
     * Null until Glide delivers the image; it stays null for video pages.
     */
    private Drawable drawable;
    private VideoPlayerView videoView;
    /**
     * Assigned only for video pages in setupViews.
     */
    private View contentView;

    public static WallPaperPageFragment newInstance(WallPaperBean bean, int position) {
        WallPaperPageFragment fragment = new WallPaperPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BEAN, bean);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, wallPaper stays null and setUserVisibleHint returns early.
        if (getArguments() != null) {
            wallPaper = (WallPaperBean) getArguments().getSerializable(ARG_BEAN);
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    protected void setupViews(View v) {
        // Only srcType 0 and 1 are handled; any other value leaves the layout untouched.
        if (wallPaper.getSrcType() == 0) {     //图片
            final PhotoImageView imageView = new PhotoImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // The image view is attached only when the root is a LinearLayout; otherwise it is
            // still loaded but never shown.
            if (v instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) v;
                layout.removeAllViews();
                layout.addView(imageView);
            }
            // If the page is hidden when the image arrives, no event is posted; setUserVisibleHint
            // posts it later, once drawable is set.
            Glide.with(this).load(wallPaper.getLargeUrl()).placeholder(R.drawable.photo_placeholder)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            drawable = resource;
                            imageView.setImageDrawable(drawable);
                            if (userVisible) {
                                EventBus.getDefault().post(new WallPaperItem(position, drawable, wallPaper));
                            }
                        }
                    });
        } else if (wallPaper.getSrcType() == 1) {    //视频
            contentView = v;
            // The player is attached now only if the page is already visible and not yet attached;
            // otherwise the next visible hint attaches it.
            if (getUserVisibleHint() && contentView.getTag() == null) {
                attachVideo(contentView);
            }
        }
    }

    private void attachVideo(View v) {
        FragmentActivity activity = getActivity();
        if (activity instanceof WallPagerDetailActivity) {
            // One player is shared by all pages, so it must first be taken from whichever page
            // held it.
            VideoPlayerView video = ((WallPagerDetailActivity) activity).getPlayerHelper();
            if (video == null) {
                return;
            }
            ViewParent viewParent = video.getParent();
            // This clears every child of the old parent, not just the player.
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeAllViews();
            }

            if (v instanceof LinearLayout) {
                video.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                LinearLayout layout = (LinearLayout) v;
                layout.removeAllViews();
                layout.addView(video);
                // Marks the player as attached so repeated visible hints do not restart it;
                // cleared when the page is hidden.
                v.setTag(true);
                Logger.d("test", "=====> initView(): " + getUserVisibleHint() + ", " + wallPaper.getSrcType() + ", " +
                        wallPaper.getLargeUrl());
                video.setVideoPath(wallPaper.getLargeUrl());
                video.setLooping(true);
                video.start();
            }

            // Posted even when the root is not a LinearLayout; drawable is null for video pages.
            EventBus.getDefault().post(new WallPaperItem(position, drawable, wallPaper));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read before the early return; it may be null when the fragment is not attached.
        FragmentActivity activity = getActivity();
        userVisible = isVisibleToUser;
        // Hints can arrive before onCreate reads the arguments; then only userVisible is recorded.
        if (wallPaper == null) {
            return;
        }
        Logger.d("test", "=====> setUserVisibleHint(): " + isVisibleToUser + ", " + wallPaper.getSrcType() + ", " +
                wallPaper.getLargeUrl());
        if (isVisibleToUser) {
            // 可见
            if (wallPaper.getSrcType() == 0) {  // 图片
                // With no image yet, the Glide callback posts instead, since userVisible is now
                // true.
                if (drawable != null) {
                    EventBus.getDefault().post(new WallPaperItem(position, drawable, wallPaper));
                }
            } else if (wallPaper.getSrcType() == 1) {   // 视频
                // When the player is attached here, attachVideo posts a second item, so two events
                // go out.
                EventBus.getDefault().post(new WallPaperItem(position, null, wallPaper));
                if (contentView.getTag() == null) {
                    attachVideo(contentView);
                }
            }
        } else {
            // 不可见
            if (wallPaper.getSrcType() == 1) {  // 视频
                // Clearing the tag lets the next visible hint reattach the player, which is only
                // paused, not released.
                contentView.setTag(null);
                if (activity instanceof WallPagerDetailActivity) {
                    VideoPlayerView video = ((WallPagerDetailActivity) activity).getPlayerHelper();
                    if (video != null && video.isPlaying()) {
                        video.pause();
                    }
                }
            }
        }
    }

    @Override
    protected void createPresenters(List<BasePresenter> list) {

    }

    @Override
    protected int getLayoutId() {
        // setupViews and attachVideo swap views in only if this layout's root is a LinearLayout.
        return R.layout.pager_photo_view;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners(View contentView) {

    }

    @Override
    public void handleError(Throwable throwable) {

    }

    @Override
    public void checkNetwork() {

    }
}
