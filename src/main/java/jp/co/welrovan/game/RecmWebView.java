package jp.co.welrovan.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import jp.co.welrovan.pclosetforeign.R;

public class RecmWebView {
    /**
     * Holds one stacked page layout per loadurl call; it is replaced when loadurl runs for a
     * different activity.
     */
    static FrameLayout mRootView;
    /**
     * Set by loadurl; cleared by the close button, and by goBack when the top page has no history
     * left.
     */
    static boolean is_show;
    private static ProgressDialog _progress;
    /**
     * True from a requested load or back step until dismissProgress runs; goBack does nothing
     * while it is set.
     */
    private static boolean is_show_req;

    static void showProgress(final Activity activity, final String title, final String message) {
        is_show_req = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is rechecked on the UI thread: if dismissProgress ran after the post but
                // before this task, nothing is shown.
                if (!is_show_req) {
                    return;
                }
                // One dialog is made lazily and then reused; the user cannot cancel it, and it
                // spins with no percentage.
                if (_progress == null) {
                    _progress = new ProgressDialog(activity);
                    _progress.setCancelable(false);
                    _progress.setIndeterminate(true);
                    _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                // Title and message change only while the dialog is hidden, so a second
                // onPageStarted during a load leaves it alone.
                if (!_progress.isShowing()) {
                    _progress.setTitle(title);
                    _progress.setMessage(message);
                    _progress.show();
                }
            }
        });
    }

    /**
     * It clears the flag even when no dialog exists, which turns a still-queued showProgress task
     * into a no-op.
     */
    static void dismissProgress() {
        is_show_req = false;
        // Before any page started (the back key's close path) there is no dialog yet.
        if (_progress != null && _progress.isShowing())
            _progress.cancel();
    }

    /**
     * Returns true when the overlay used the key, either to step the top page back or to close
     * everything. Returns false when the overlay is closed or a load is pending.
     */
    static boolean goBack() {
        Log.i("RecmWebView", "goBack() is_show = " + is_show + " is_show_req=" + is_show_req);

        // A pending load or back step makes the key count as not handled.
        if(is_show_req){
            return false;
        }

        if (is_show) {
            // The visible page is the last layout stacked.
            WebView web_view = (WebView) mRootView.getChildAt(mRootView.getChildCount() - 1).findViewById(R.id.view_recm_web_view);
            if (web_view.canGoBack()) {
                // 前のページが存在する
                is_show_req = true;
                web_view.goBack();
            } else {
                // 前のページが無いので閉じる
                is_show = false;
                dismissProgress();
                // Destroys and removes every stacked page layout, not just the current one.
                for (int i = 0; i < mRootView.getChildCount(); i++) {
                    ((WebView) mRootView.getChildAt(i).findViewById(R.id.view_recm_web_view)).destroy();
                }
                // Views are removed only after the loop, so the child indexes stay valid while it
                // runs.
                mRootView.removeAllViews();
                MainActivity.enableBGMSound(true);
            }
            return true;
        }
        return false;
    }



    // 広報ページを開く
    static void loadurl(final Activity activity, final String url) {
        // The body is posted to the UI thread because it inflates and attaches views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Webviewレイアウトを生成
                final FrameLayout pageLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.recm_web_view, null);
                // The root container is created and added to each activity once and then reused;
                // each call stacks a new layout inside it.
                if (mRootView == null || mRootView.getContext() != activity) {
                    // ルートビュー作成
                    mRootView = new FrameLayout(activity);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    // addContentView layers the root over the activity's existing content instead
                    // of replacing it.
                    activity.addContentView(mRootView, lp);
                }
                // Each new layout goes on top, so the last child is the visible page, which goBack
                // relies on.
                mRootView.addView(pageLayout);

                // 終了ボタン
                Button button = (Button) pageLayout.findViewById(R.id.btn_recm_web_view_close);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing this makes later goBack calls return false.
                        is_show = false;
                        // Destroys the web view of every stacked layout.
                        for (int i = 0; i < mRootView.getChildCount(); i++) {
                            ((WebView) mRootView.getChildAt(i).findViewById(R.id.view_recm_web_view)).destroy();
                        }
                        // Removed after the loop, so the child indexes stay valid while
                        // destroying.
                        mRootView.removeAllViews();
                        MainActivity.enableBGMSound(true);
                    }
                });
                is_show = true;

                // Both close paths turn the BGM back on.
                MainActivity.enableBGMSound(false);

                // ウェブビューを作成
                WebView wv = (WebView) pageLayout.findViewById(R.id.view_recm_web_view);
                // 0 is a fully transparent colour, so the content behind shows through until the
                // page paints.
                wv.setBackgroundColor(0);
                // true clears disk files as well as memory, so pages are fetched fresh.
                wv.clearCache(true);

                wv.getSettings().setJavaScriptEnabled(true);
                // スクロールバーを消す
                wv.setHorizontalScrollBarEnabled(false);
                wv.setVerticalScrollBarEnabled(false);
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {

                        // nativeから始まる場合、native:// => http://の形式に変換して外部ブラウザで起動する
                        Log.w("www", "shouldOverrideUrlLoading(A): "+url);

                        if (url.length()>=9 && url.substring(0,9).equals("native://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("native", "http")));
                            activity.startActivity(intent);
                            return true;
                        } else if (url.length()>=10 && url.substring(0,10).equals("natives://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("natives", "https")));
                            activity.startActivity(intent);
                            return true;
                        }
                        // Any other URL loads inside the web view.
                        return false;
                    }

                    // Newer Android versions call this request form instead of the string form, so
                    // it repeats the same rewrite.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                        String url = request.getUrl().toString();

                        // nativeから始まる場合、native:// => http://の形式に変換して外部ブラウザで起動する
                        Log.w("www", "shouldOverrideUrlLoading(B): "+url);

                        if (url.length()>=9 && url.substring(0,9).equals("native://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("native", "http")));
                            activity.startActivity(intent);
                            return true;
                        } else if (url.length()>=10 && url.substring(0,10).equals("natives://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("natives", "https")));
                            activity.startActivity(intent);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Every page start shows the spinner and the finish and error callbacks
                        // below hide it, which also clears goBack's pending flag.
                        showProgress(activity, "", "取得中...");
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Without this, a failed load would leave the spinner up and keep goBack
                        // refusing the key.
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                    WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // The base implementation cancels the load.
                        super.onReceivedSslError(view, handler, error);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                        // The base implementation cancels the request.
                        super.onReceivedClientCertRequest(view, request);
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                        // The base implementation cancels the auth request.
                        super.onReceivedHttpAuthRequest(view, handler, host, realm);
                    }
                });

                // Starting the load fires onPageStarted, which raises the spinner.
                wv.loadUrl(url);
            }
        });
    }
}
