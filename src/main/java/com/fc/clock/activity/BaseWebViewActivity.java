/*
 * In-app browser screen that loads a URL passed in the intent. It configures the WebView and
 * routes page events back into the activity. The flags extra sets both the launch intent flags and
 * the text zoom and coin-button state. Link taps stay inside the WebView, except payment-app
 * schemes, which go to external apps. File inputs on the page first request camera and storage
 * permission, then open a chooser that offers a gallery pick or a camera capture. onActivityResult
 * answers whichever file callback is pending, falling back to the camera output file, and then
 * clears it.
 */
package com.fc.clock.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.app.AppApplication;
import com.fc.clock.app.XActivity;
import com.fc.clock.navigation.ActivityIntentFactory;
import com.ft.lib_common.utils.LogUtil;
import com.ft.lib_common.utils.ToastUtil;
import com.ft.lib_common.widget.BaseLottieAnimationView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class BaseWebViewActivity extends XActivity {

    /**
     * Intent extra keys; the same keys are written by startWithFlags and read in onInitData and
     * initWebView.
     */
    protected final static String KEY_URL = "key_url";
    protected final static String KEY_FLAG = "key_flag";

    @BindView(R.id.tv_title)
    TextView mTitleText;
    @BindView(R.id.cl_web_title)
    ConstraintLayout mHeaderLayout;
    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.lottie_coin)
    BaseLottieAnimationView mCoinLottieView;

    /**
     * Single-URI file callback; when non-null, onActivityResult answers it ahead of
     * filePathCallback.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array-based file callback stored by onShowFileChooser and answered once in
     * handleMultiResult.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Marks the chooser result in onActivityResult; other request codes are ignored there.
     */
    private int fileChooserRequestCode = 1234;
    /**
     * File the camera is told to write to; it is used as the result when the returned intent
     * carries no data URI.
     */
    private Uri cameraImageUri;

    public static void start(Context context, String url) {
        // A flags value of 0 sets no intent flags and leaves text zoom at 100%.
        startWithFlags(context, url, 0);
    }

    /**
     * One int serves two purposes: it is set as Intent flags when non-zero, and initWebView reads
     * it as the zoom and coin selector.
     */
    public static void startWithFlags(Context context, String url, int flags) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_FLAG, flags);
        if (flags != 0) {
            intent.setFlags(flags);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onInitData(@Nullable Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        String url = getIntent().getStringExtra(KEY_URL);
        // Settings and clients are installed before loadUrl so they apply to the first page; a
        // null or empty URL loads nothing.
        initWebView(url);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        // A fixed title is set only on an exact URL match; otherwise onReceivedTitle may fill it
        // in once the page reports one.
        if ("https://fortune.example/wealth/index.html?channel=partner000".equals(url)) {
            mTitleText.setText(R.string.commercial_wealth);
        } else if ("".equals(url)) {
            mTitleText.setText(R.string.commercial_love);
        }

    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    private void initWebView(String url) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Logs with a -1 default so a missing extra can be told apart from an explicit 0; the
        // value actually used defaults to 0.
        Log.d("Flags", getIntent().getIntExtra(KEY_FLAG, -1) + "");
        int flag = getIntent().getIntExtra(KEY_FLAG, 0);
        // 0 gives 100% text zoom; any other value gives 180%, and exactly 1 also hides the coin
        // button. For example, flags 1 gives 180% with no coin.
        if (flag == 0) {
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextZoom(180);
            if (flag == 1) {
                mCoinLottieView.setVisibility(View.GONE);
            }
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(1024 * 1024);
        // Web database files go under the app's private "cache" directory.
        webSettings.setDatabasePath(this.getDir("cache", Context.MODE_PRIVATE).getPath());
        // 设置可以支持缩放
        webSettings.setSupportZoom(false);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        //是否支持多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSavePassword(false);
        // Mixed-content blocking is applied only from API 21, the level where this setting exists.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Downloads are not handled in the WebView; the URL is handed to whatever app handles
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                // 下载时用外部应用打开下载地址
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        setupWebViewClient(mWebView);
        setupWebChromeClient(mWebView);
    }

    private void setupWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleOverrideUrl(view, url);
            }
        });
    }
    /**
     * For payment-app schemes it starts an external app and returns true. If starting fails, it
     * returns false, so the WebView handles the URL itself. Any other URL is loaded in the same
     * WebView, and true is returned so the system browser is never used.
     */
    private boolean handleOverrideUrl(WebView webView, String url) {
        LogUtil.d("BaseWebViewActivity", "dealOverrideUrlLoading", url);
        try {
            if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        webView.loadUrl(url);
        return true;
    }

    private void setupWebChromeClient(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored for onActivityResult; returning true tells the WebView this callback will
                // be answered later.
                BaseWebViewActivity.this.filePathCallback = filePathCallback;
                requestPermissionAndCapture();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only short page titles are shown: non-empty, not starting with "http", and under
                // 10 characters. For example, "Home" is shown, while a URL-like title or one of 10
                // or more characters keeps the current title.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http") && title.length() < 10) {
                    mTitleText.setText(title);
                }
            }
        });
    }

    private void openImageChooser() {
        String fileDir;
        // Prefers the app's OBB directory; if that is null, it falls back to a folder on external
        // storage.
        if (AppApplication.getInstance().getObbDir() != null) {
            fileDir = AppApplication.getInstance().getObbDir().getPath() + File.separator;
        } else {
            fileDir = Environment.getExternalStorageDirectory().getPath() +
                    "/" + "FunClock" + "/";
        }
        String fileName = "IMG_" +
                DateFormat.format("", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        String imgPath = fileDir + fileName;
        // Recorded before the chooser opens so the result handlers can fall back to it.
        cameraImageUri = Uri.fromFile(new File(imgPath));

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        // The chooser's main option is a gallery pick; the camera capture is added as an extra
        // initial choice.
        Intent chooserIntent = Intent.createChooser(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {cameraIntent});

        startActivityForResult(chooserIntent, fileChooserRequestCode);
    }

    @SuppressLint("CheckResult")
    private void requestPermissionAndCapture() {
        RxPermissions permissions = new RxPermissions(this);
        String permissions1 = Manifest.permission.CAMERA;
        String permissions2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Both permissions must be granted to open the chooser; if either is refused, a toast is
        // shown and the whole activity closes.
        permissions.request(permissions1, permissions2)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            openImageChooser();
                        } else {
                            ToastUtil.show(R.string.toast_camera_and_storage_permission);
                            BaseWebViewActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // uploadMessage is checked first, so if both callbacks were set only the single-URI one is
        // answered.
        if (requestCode == fileChooserRequestCode) {
            if (uploadMessage != null) {
                handleSingleResult(resultCode, data);
            } else if (filePathCallback != null) {
                handleMultiResult(resultCode, data);
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On RESULT_OK it passes the picked URI, or the camera file when the intent or its data is
     * null. Any other result passes null, which reports a cancel to the page. The callback is then
     * cleared so a later result cannot reach one that was already answered.
     */
    private void handleSingleResult(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            scanMediaFile();
            if (data != null) {
                Uri uri = data.getData();
                if (null != uri) {
                    uploadMessage.onReceiveValue(uri);
                } else {
                    uploadMessage.onReceiveValue(cameraImageUri);
                }
            } else {
                uploadMessage.onReceiveValue(cameraImageUri);
            }
        } else {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = null;
    }

    /**
     * Same flow as handleSingleResult, wrapped in an array. A picked URI becomes a one-element
     * array, the camera file is the fallback, and null is passed on cancel. The field is cleared
     * afterwards.
     */
    private void handleMultiResult(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // The scan runs on any OK result, even when a gallery URI is returned instead of the
            // camera file.
            scanMediaFile();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    for (Uri uri : results) {

                    }
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                }
            } else {
                filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
    }

    /**
     * Asks the media scanner to index the camera output file so it becomes visible to gallery
     * apps.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(cameraImageUri);
        sendBroadcast(mediaScanIntent);
    }

    @OnClick({R.id.iv_back, R.id.lottie_coin})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // The coin opens the factory-built intent and closes this screen, so going back does
            // not return here.
            case R.id.lottie_coin:
                startActivity(ActivityIntentFactory.createIntent(this, "", true));
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

}
