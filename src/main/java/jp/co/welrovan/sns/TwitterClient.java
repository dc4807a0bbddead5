/*
 * Posts a status to Twitter through twitter4j and runs the OAuth login first when no access token
 * is stored. newClient reads the saved token and secret from the default shared preferences and
 * builds an authenticated client when both are present. When either is missing, newAuthorization
 * fetches a request token in the background and opens TwitterLogin. writeAccessToken then trades
 * the saved verifier for an access token, stores it, and calls newClient and commit. The text,
 * image and video flag are set beforehand, and commit posts them off the main thread, reporting
 * through TwitterListener and a toast.
 */
package jp.co.welrovan.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.welrovan.game.FileUtil;
import jp.co.welrovan.pclosetforeign.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterClient {

    // コンフィグキー
    public final static String CONF_T_OAUTHTOKEN = "twitter_oauthtoken";
    public final static String CONF_T_OAUTHTOKENSECRET = "twitter_oauthtokensecret";
    public final static String CONF_T_OAUTHVERIFIER = "twitter_oauthverifier";
    public final static String CONF_T_OAUTHREQTOKEN = "twitter_oauthreqtoken";

    /**
     * Static, so the request token that newAuthorization gets is still there for writeAccessToken
     * on any TwitterClient instance while the process lives.
     */
    private static RequestToken mRequestToken;

    /**
     * Passed to startActivityForResult when TwitterLogin is opened, so its result can be told
     * apart from other activity results.
     */
    public final static int REQUEST_CODE = 33101;
    /**
     * TwitterLogin treats any finished page whose URL starts with this prefix as the end of the
     * login and reads the OAuth parameters from its query.
     */
    public final static String CALLBACK_URL = "myapp://oauth";

    private final String CONSUMER_KEY;
    private final String CONSUMER_SECRET;

    /**
     * Only newClient sets this true, once a stored access token is configured; while it is false
     * getInstance returns null and commit posts nothing.
     */
    private boolean canTweet = false;
    private Twitter mTwitter = null;
    private String tweet = null;
    private String image = null;
    /**
     * When true, commit uploads image as a chunked video instead of attaching it as a picture.
     */
    private boolean isVideo = false;

    private TwitterListener listener;

    public TwitterClient(Activity activity, TwitterListener _listener) {
        CONSUMER_KEY = activity.getString(R.string.twitter_consumer_key);
        CONSUMER_SECRET = activity.getString(R.string.twitter_consumer_secret);
        Log.d("TwitterClient",
                "ConsumerKey=" + CONSUMER_KEY);

        listener = _listener;
    }

    /**
     * Exchanges the verifier saved by TwitterLogin for an access token and stores the token and
     * secret, then builds a client from it and posts the pending tweet.
     */
    public void writeAccessToken(Activity activity) {
        final SharedPreferences pref_ = PreferenceManager
                .getDefaultSharedPreferences(activity);
        // This is null if TwitterLogin never saved a verifier; it is passed unchanged to
        // getOAuthAccessToken.
        final String oauthVerifier = pref_.getString(CONF_T_OAUTHVERIFIER, null);

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(
                CONSUMER_SECRET);
        // The client built here holds only the consumer key, so posting stays off until newClient
        // loads the new access token.
        canTweet = false;
        mTwitter = new TwitterFactory(builder.build()).getInstance();
        final Activity activity_ = activity;
        new AsyncTask<String, Void, AccessToken>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected AccessToken doInBackground(String... oauthVerifier) {
                try {
                    return (mTwitter.getOAuthAccessToken(mRequestToken,
                            oauthVerifier[0]));
                } catch (TwitterException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                // A failed exchange leaves the stored tokens as they were and posts nothing.
                if (accessToken == null) {
                    return;
                }
                final SharedPreferences pref = PreferenceManager
                        .getDefaultSharedPreferences(activity_);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString(CONF_T_OAUTHTOKEN, accessToken.getToken());
                edit.putString(CONF_T_OAUTHTOKENSECRET,
                        accessToken.getTokenSecret());
                // commit() writes synchronously, so newClient, called next, already reads the new
                // token and secret and takes its authenticated branch.
                edit.commit();
                if (newClient(activity_))
                    commit(activity_);
            }
        }.execute(oauthVerifier);
    }

    public Twitter getInstance() {
        // Returns null until an access token has been configured, which lets commit tell "not
        // logged in" apart from a usable client.
        if (canTweet)
            return mTwitter;
        else
            return null;
    }

    // 一度アクセストークンを登録するとすぐにでもできるけど、
    // これはアプリ連携画面とかを初回表示、
    public boolean newClient(Activity activity) {
        SharedPreferences pref_ = PreferenceManager
                .getDefaultSharedPreferences(activity);
        String mTwitterAuthToken = pref_.getString(CONF_T_OAUTHTOKEN, null);
        String mTwitterAuthSecret = pref_
                .getString(CONF_T_OAUTHTOKENSECRET, null);

        Log.d("__Android", "mTwitter.authToken:" + (mTwitterAuthToken != null)
                + ":authSecret:" + (mTwitterAuthSecret != null));
        // When the token or secret is missing, the login flow starts; newAuthorization returns
        // true at once, so this method returns true even though canTweet stays false.
        if (mTwitterAuthToken == null || mTwitterAuthSecret == null) {
            if (!newAuthorization(activity))
                return false;
        } else {
            // すでに認証済みの場合、キーのセット時に実行
            try {
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(
                        CONSUMER_SECRET);
                builder.setOAuthAccessToken(mTwitterAuthToken)
                        .setOAuthAccessTokenSecret(mTwitterAuthSecret);

                canTweet = true;
                mTwitter = new TwitterFactory(builder.build()).getInstance();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public boolean newAuthorization(Activity activity) {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(
                CONSUMER_SECRET);
        // The client stays unauthenticated until the verifier comes back and writeAccessToken
        // swaps in the access token.
        canTweet = false;
        mTwitter = new TwitterFactory(builder.build()).getInstance();

        final Activity activity_ = activity;

        AsyncTask<Void, Void, String> createOAuthTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... args) {
                try {
                    // Stored in the static field because writeAccessToken must pass this same
                    // request token together with the verifier.
                    mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    return mRequestToken.getAuthorizationURL();
                } catch (TwitterException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null signals that no authorization URL could be obtained.
                return null;
            }

            @Override
            protected void onPostExecute(String auth_url) {
                // 認証画面処理
                final Intent twlogin = new Intent(activity_, TwitterLogin.class);
                twlogin.putExtra("auth_url", auth_url);
                // TwitterLogin reports RESULT_OK only when it captured both oauth_token and
                // oauth_verifier.
                activity_.startActivityForResult(twlogin, REQUEST_CODE);
            }
        };
        createOAuthTask.execute();
        return true;
    }

    /**
     * Returns this so a call can follow directly, e.g. client.setText(s).commit(activity).
     */
    public TwitterClient setText(String str) { tweet = str;return this; }
    public void setImage(String str)  {  image = str; }
    public void setVideoMode(boolean mode)  {  isVideo = mode; }
    
    public void commit( final Activity context ){
        // 140文字に切り詰める
        if (tweet.length() >= 140){
            tweet = tweet.substring(0,140);
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... args) {
                String str = null;
                try {
                    // Null means no access token is loaded; then nothing is posted, no listener is
                    // called, str stays null and no toast appears.
                    if (getInstance() != null) {
                    	Log.i("----------->"," image=" + image + " isVideo=" + isVideo );
                        // The image name is first tried as an asset, then as a file path, and
                        // finally the text is posted without media.
                        if (!isVideo && image != null && !image.equals(""))
                        {
                        	// アセットから開けなければファイルパスとして扱い、それも失敗したら本文のみ投稿
                        	AssetManager assetsManager = context.getResources().getAssets();
                        	InputStream is = null;
                            try {
                            	is = assetsManager.open( image );
                            	// The stream supplies the picture bytes, and the image name is
                            	// sent as the media file name.
                            	StatusUpdate status = new StatusUpdate(tweet).media(image, is);
                                mTwitter.updateStatus(status);
                            } catch (Exception e){
                    			// The first stream, if it was opened, is closed before it is replaced.
                    			try{
			                    	if ( is != null){ try { is.close(); } catch (IOException e1) { e1.printStackTrace();} }
			                    	is = new FileInputStream( image );
		                        	StatusUpdate status = new StatusUpdate(tweet).media(image, is);
		                            mTwitter.updateStatus(status);
                    			}catch(Exception e2 ){
                                    mTwitter.updateStatus(tweet);
                    			}
                    		}finally{
                    			if ( is != null){
                    				try { is.close(); } catch (IOException e) { e.printStackTrace();}
                    			}
                    		}
                        } else {
                        	if ( isVideo && image  != null && !image.equals("") )
                        	{
                        		// The video is staged at external storage/<package
                        		// name>/twitter.mp4 before upload.
                        		String workPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
                        		String tempPath = workPath + "/twitter.mp4";
                        		FileUtil.mkdirs( workPath );
                        		// A video left by an earlier post must not go up with this one.
                        		new File( tempPath ).delete();
                        		Log.i("----------->","movie image=" + image + " tempFile=" + tempPath );
                        		AssetManager assetsManager = context.getResources().getAssets();
                            	InputStream is = null;
                            	try{
                            		is = assetsManager.open(image);
                                	FileUtil.copy( image,tempPath, assetsManager );
                            	}
                            	catch( Exception e ){
                            		try{
                            			is = new FileInputStream( image );
                            			FileUtil.copy( image,tempPath );
                            		}catch(Exception e2 ){
                            		}
                            	} finally{
                            		if ( is != null){
                            			try { is.close(); } catch (IOException e) { e.printStackTrace();}
                            		}
                            	}
                                // If neither copy succeeded the file is absent, the open below
                                // throws, and only the text is posted.
                                File file = new File(tempPath);
                                try (InputStream in = new FileInputStream(file)) {
									StatusUpdate status = new StatusUpdate( tweet );
			                        // The chunked upload returns a media id, and the status then
			                        // refers to that id instead of carrying the bytes.
			                        long mediaId = mTwitter.uploadMediaChunked( "twitter.mp4", in).getMediaId();
									status.setMediaIds(mediaId);
									mTwitter.updateStatus(status);
								} catch (Exception e) {
									mTwitter.updateStatus(tweet);
								}
                        	} else {
                                mTwitter.updateStatus(tweet);
                        	}
                        }
                        // The success message is set only after one of the updateStatus calls
                        // returned without throwing.
                        str = context.getResources().getString( R.string.twitter_tweet_done );
                        if (listener != null)
                            listener.onTweetSuccess();
                    }
                } catch (TwitterException e) {
                    Resources res = context.getResources();
                    // A status code of -1 means no HTTP status came back, which is shown as a
                    // network error. A 403 is shown as a duplicate post, and any other status code
                    // except 401 gets the generic message.
                    if (e.getStatusCode() == -1)
                        str = res.getString(R.string.twitter_error_network);
                    else if (e.getStatusCode() == 403)
                        str = res.getString(R.string.twitter_error_duplicate);
                    else if (e.getStatusCode() == 401)
                    	newAuthorization(context);
                    else
                        str = res.getString(R.string.twitter_error_other);

                    // The listener hears every TwitterException, including a 401, and is called on
                    // the background thread, like onTweetSuccess.
                    if (listener != null)
                        listener.onTweetFailure(e);
                }
                return str;
            }

            @Override
            protected void onPostExecute(String args) {
                // A null or empty result means there is nothing to report, e.g. when no client was
                // configured or after a 401.
                if (args == null || args.isEmpty() == true) {
                    return;
                }
                FileUtil.toast( args );
            }
        }.execute();


    }

    /**
     * The caller's callbacks for the outcome of commit. Both are invoked from the background task,
     * not the UI thread.
     */
    public interface TwitterListener {
        public void onTweetSuccess();

        public void onTweetFailure(TwitterException e);
    }

}
