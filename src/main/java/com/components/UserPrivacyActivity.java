/*
 * Shows a screen that renders the bundled user_agreement.html asset in a WebView, with a back
 * control that closes it. The static start method launches it. The overrides supply the layout,
 * wire the back button and WebView, and give the status bar a dark font through ImmersionBar. No
 * presenters are created and no data is loaded.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.base.R;

import defaultpackage.BasePresenter;
import defaultpackage.BaseActivity;

import java.util.List;

public class UserPrivacyActivity extends BaseActivity {

    public static void start(Context context){
        Intent intent = new Intent(context, UserPrivacyActivity.class);
        // NEW_TASK lets callers launch this from a non-activity context such as the application
        // context. SINGLE_TOP reuses the screen when it is already on top instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_privacy;
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {

    }

    @Override
    public void initViews() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UserPrivacyActivity.this.finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/user_agreement.html");
        VdsAgent.loadUrl((View) webView, "file:///android_asset/user_agreement.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the base client's result keeps the default handling, so the WebView
                // loads followed links itself rather than passing them to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).statusBarDarkFont(true).init();
    }

    @Override
    public void initData() {

    }
}
