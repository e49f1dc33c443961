/*
 * Hosts a WallPaperFragment in R.id.fragment_container, taking the fragment's type from the int
 * extra set by start, or 0 when the extra is missing. initViews adds the fragment only when the
 * container is empty. A recreated screen therefore keeps its restored fragment instead of gaining
 * a duplicate. Both paths add the same flag to ScreenFlagHelper.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.fragment.WallPaperFragment;

import defaultpackage.BasePresenter;
import defaultpackage.ScreenFlagHelper;
import defaultpackage.BaseActivity;

import java.util.List;

public class WallpaperActivity extends BaseActivity {

    public static String EXTRA_TYPE = "EXTRA_TYPE";

    public static void start(Context context,int type){
        Intent intent = new Intent(context, WallpaperActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper;
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {

    }

    @Override
    public void initViews() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            ScreenFlagHelper.getInstance().addFlag(8192);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        WallPaperFragment paperFragment = WallPaperFragment.newInstanceWithType(this,
                getIntent().getIntExtra(EXTRA_TYPE, 0), "newWallpaperSettings");
        // The add call runs as an argument, so the fragment is queued on the transaction before
        // VdsAgent is told about it, and commit then applies it.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment_container,paperFragment, transaction.add(R.id.fragment_container, paperFragment));
        transaction.commit();
        ScreenFlagHelper.getInstance().addFlag(8192);
    }
}
