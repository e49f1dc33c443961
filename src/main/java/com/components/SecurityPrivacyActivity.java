/*
 * Shows a privacy page bundled in the app's assets in a WebView, with a back image that finishes
 * the activity. start launches it with single-top and new-task flags. The overrides give
 * BaseActivity the layout id, the view setup and the status-bar styling, while data loading and
 * presenter creation are left empty.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.base.R;

import defaultpackage.BasePresenter;
import defaultpackage.BaseActivity;

import java.util.List;

public class SecurityPrivacyActivity extends BaseActivity {

    public static void start(Context context) {

        Intent intent = new Intent(context, SecurityPrivacyActivity.class);
        // NEW_TASK lets a non-Activity context start this screen, and SINGLE_TOP reuses an
        // instance already on top instead of stacking another.
        intent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_security_privacy;
    }

    @Override
    public void initViews() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is passed to the analytics hook before the screen closes.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/privacy.html");//加载本地assets文件夹下面的privacy文件
        // The hook is given the same asset URL as loadUrl, so both strings must change together.
        VdsAgent.loadUrl((View) webView, "file:///android_asset/privacy.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override//点击browser的连接时，用自己的WebView打开，否则默认用自带的Browser
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        WebSettings settings = webView.getSettings();
        // Used to decode the page when it does not declare its own encoding.
        settings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initStatusBar() {
        // Sizes the status_bar_view placeholder for the status bar and switches the status-bar
        // text to a dark font.
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void createPresenters(List<BasePresenter> list) {

    }
}
