/*
 * Shows an ad landing page in a WebView. onCreate binds the views, reads the title and URL extras
 * from the launching Intent, and passes the URL to loadContent. loadContent configures the
 * WebView, then loads an http(s) address in place or hands any other scheme to the system, with a
 * second address as fallback. The attached clients keep http(s) navigation in this WebView and
 * drive the progress bar, and downloads are passed to the system before the page closes.
 * loadContent reads the view fields, so it must run after onCreate has assigned them.
 */
package com.bravonor.game.adsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonor.game.adsdk.R;

public class AppActivity extends Activity {

    public WebView bravonor_web;
    public TextView tv_web_title;
    public RelativeLayout rl_back;
    public ProgressBar bravonor_bar;

    /**
     * The anonymous clients below use these to reach the views through the outer instance; they
     * return null until onCreate has assigned the fields.
     */
    public static WebView getWebView(AppActivity activity) {
        return activity.bravonor_web;
    }

    public static ProgressBar getProgressBar(AppActivity activity) {
        return activity.bravonor_bar;
    }




    /**
     * Precondition: the view fields are bound and url is non-null, because a null url throws on
     * startsWith.
     */
    public void loadContent(String url) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        bravonor_web.setVerticalScrollBarEnabled(false); //垂直不显示
        bravonor_web.setHorizontalScrollBarEnabled(false); //水平不显示
        bravonor_web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bravonor_web.setLayoutParams(params);
        //设置支持https和http混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bravonor_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        bravonor_web.getSettings().setJavaScriptEnabled(true);//支持js WebView默认禁止了JS执行
        bravonor_web.getSettings().setDomStorageEnabled(true);//开启本地DOM存储
        bravonor_web.getSettings().setAppCacheEnabled(true);//开启缓存
        bravonor_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//使用默认缓存策略
        bravonor_web.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        bravonor_web.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //设置缩放工具
        bravonor_web.getSettings().setBuiltInZoomControls(true);
        bravonor_web.getSettings().setSupportZoom(true);
        bravonor_web.getSettings().setDisplayZoomControls(false);
        //设置WebView对第三方cookie是否被允许接收的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(bravonor_web, true);
        }
        // 必须把生成的下载监听对象设置给WebView才能让监听器工作
        bravonor_web.setDownloadListener(new FileDownloadListener(this));
        //非http链接交给系统打开，失败时加载分号后的备用地址
        if (!url.startsWith("https")&&!url.startsWith("http")){
            String[] str = url.split(";");
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse(str[0]);
                intent.setData(content_url);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                if (str.length > 1) {
                    bravonor_web.loadUrl(str[1]);
                }
            }
        } else {
            bravonor_web.loadUrl(url);
        }
        bravonor_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("https")||url.startsWith("http")){
                    getWebView(AppActivity.this).loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
        bravonor_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100. Any lower value shows it again, so each new load
                // brings it back.
                if (newProgress == 100) {
                    getProgressBar(AppActivity.this).setVisibility(View.GONE);
                } else {
                    getProgressBar(AppActivity.this).setVisibility(View.VISIBLE);
                    getProgressBar(AppActivity.this).setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras "bravonor_adUrl" and "bravonor_adTitle" are the keys
        // NativeElementData.handleClick puts. Without a URL extra the page stays empty, but the
        // title and back button still work.
        setContentView(R.layout.bravonor_adsdk_webview);
        bravonor_web = findViewById(R.id.adsdk_web);
        bravonor_bar = findViewById(R.id.adsdk_bar);
        tv_web_title=findViewById(R.id.tv_web_title);
        rl_back=findViewById(R.id.rl_back);
        String bravonor_adTitle = getIntent().getStringExtra("bravonor_adTitle");
        tv_web_title.setText(bravonor_adTitle);
        String bravonor_adUrl = getIntent().getStringExtra("bravonor_adUrl");
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (bravonor_adUrl != null) {
            loadContent(bravonor_adUrl);
        }
    }

    /**
     * This is an inner, non-static class so it can call the outer activity's startActivity and
     * finish. The Context argument is not stored.
     */
    public class FileDownloadListener implements DownloadListener {

        public FileDownloadListener(Context context){
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The file is not fetched here. The URL is given to whatever app views it, and
            // startActivity is not wrapped, so a URI with no handler throws.
            Uri what = Uri.parse(url);
            // 将下载链接交给系统处理，并关闭当前页面
            Intent in = new Intent(Intent.ACTION_VIEW, what);
            startActivity(in);
            finish();
        }
    }
}
