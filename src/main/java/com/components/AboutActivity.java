/*
 * Runs the about screen, which shows the app version and links to two privacy pages. initViews
 * formats the version name from AppInfoUtils into the current_version string. Clicks are
 * dispatched by view id: back finishes the activity, and each privacy container starts its own
 * activity. No presenters are created, and onRefresh does nothing.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.base.R;

import defaultpackage.AppInfoUtils;
import defaultpackage.BaseActivity;
import defaultpackage.BasePresenter;

import java.util.List;

public class AboutActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void createPresenters(List<BasePresenter> items) {

    }

    public void onRefresh() {

    }

    /**
     * The intent carries no extras, so every launch shows the same content.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.current_version, AppInfoUtils.getVersionName(this)));
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).statusBarDarkFont(true).init();
    }

    /**
     * Only these three ids are bound, so any other view reaching onClick matches no branch and
     * does nothing.
     */
    @OnClick(value = {R.id.img_back, R.id.container_security_privacy, R.id.container_user_privacy})
    @Instrumented
    public void onClick(View v) {
        // The click is passed to VdsAgent before it is dispatched by id.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.container_security_privacy) {
            SecurityPrivacyActivity.start(this);
        } else if (v.getId() == R.id.container_user_privacy) {
            UserPrivacyActivity.start(this);
        }
    }
}
