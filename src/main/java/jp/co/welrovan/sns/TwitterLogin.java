/*
 * Shows the Twitter authorization page in a full-screen WebView with a Back button bar and
 * captures the OAuth callback. TwitterClient.newAuthorization starts it with the auth_url extra.
 * When a finished page's URL begins with TwitterClient.CALLBACK_URL, checkResponse pulls
 * oauth_token and oauth_verifier from the query and writes them to the default shared preferences,
 * where writeAccessToken reads the verifier. It then sets RESULT_OK and closes, and any other exit
 * leaves RESULT_CANCELED.
 */
package jp.co.welrovan.sns;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.co.welrovan.game.FileUtil;
import jp.co.welrovan.pclosetforeign.R;

public class TwitterLogin extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that the Back button, the system back key or an unusable callback all
        // return a cancelled result.
        setResult(RESULT_CANCELED);

        // アクティビティのレイアウトを設定
        this.mWebView = new WebView( this );
        this.mWebView.setWebChromeClient(mWebChromeClient);
        // The 80 px bottom padding keeps page content from sitting entirely under the overlaid
        // button bar.
        this.mWebView.setPadding(0, 0, 0, 80);
        this.mWebView.getSettings().setSavePassword(false);

        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every completed page load is checked, so a redirect to the callback URL ends the
                // activity.
                checkResponse(view, url);
            }
        });



        RelativeLayout main = new RelativeLayout(this);
        main.addView(this.mWebView);
        main.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        main.setBackgroundColor(Color.BLACK);
        main.setPadding(0, 0, 0, 0);

        // ボタンバー
        RelativeLayout buttonBar = new RelativeLayout(this);
        buttonBar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The bar is 60 dp high, converted to pixels by density; at density 2 it is 120 px.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) ( 60*FileUtil.getDensity()) );
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonBar.setLayoutParams(buttonParams);
        // The alpha of 0xAF makes the bar mostly opaque black while the page stays faintly visible
        // beneath it.
        buttonBar.setBackgroundColor(0xAF000000);

        main.addView(buttonBar);

        Button backButton = new Button(this);
        backButton.setLayoutParams( new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        backButton.setText(R.string.btn_back);
        Drawable icBack = getResources().getDrawable(R.drawable.ic_menu_back);
        icBack.setBounds(0,0, icBack.getIntrinsicWidth(), icBack.getIntrinsicHeight());
        backButton.setCompoundDrawables(icBack, null, null, null);

        buttonBar.addView(backButton);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing here keeps the RESULT_CANCELED set in onCreate.
                finish();
            }
        });

        Bundle extra = getIntent().getExtras();
        setContentView(main);

        // Webブラウザの起動
        this.mWebView.loadUrl(extra.getString("auth_url"));
    }

    private WebView mWebView;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Window progress runs from 0 to 10000 while the WebView reports 0 to 100, so 45
            // becomes 4500.
            TwitterLogin.this.setProgress(newProgress * 100);
        }
    };

    private void checkResponse( WebView view, String url ) {
        if ( url != null && url.startsWith(TwitterClient.CALLBACK_URL)) {
            // The view is hidden so the callback page itself is not shown while the activity
            // closes.
            view.setVisibility(View.INVISIBLE);

            String[] urlparameters = null;
            if ( url.split("\\?").length >= 2 ) {
                urlparameters = url.split("\\?")[1].split("&"); // クエリ部分だけを抜き出して＆で分けます
                if ( urlparameters.length >= 2 ) {
                    String oauthToken = null;
                    String oauthVerifier = null;

                    for ( String str : urlparameters ) {
                        if (str.startsWith("oauth_token")) {
                            // The text after the first '=' is taken; a parameter without '=' would
                            // have no index 1.
                            oauthToken = str.split("=")[1];
                        } else if (str.startsWith("oauth_verifier")) {
                            oauthVerifier = str.split("=")[1];
                        }
                    }
                    if ( oauthToken != null && oauthVerifier != null ){
                        // アプリの設定値として saveしましょう
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( this );
                        SharedPreferences.Editor edit = pref.edit();
                        // The token is saved under the request-token key; each putString is
                        // committed on its own.
                        edit.putString(TwitterClient.CONF_T_OAUTHREQTOKEN, oauthToken).commit();
                        edit.putString(TwitterClient.CONF_T_OAUTHVERIFIER, oauthVerifier).commit();
                        setResult(RESULT_OK, getIntent());
                    }
                }
            }
            // The activity closes whenever the callback URL is reached, whether or not both values
            // were found.
            finish();
        }
    }
}
