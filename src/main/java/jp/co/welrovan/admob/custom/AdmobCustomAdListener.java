package jp.co.welrovan.admob.custom;

/**
 * Every callback has an empty default body, so a subclass overrides only the events it cares
 * about.
 */
public abstract class AdmobCustomAdListener {

    /**
     * Called when an ad is successfully fetched.
     */
    public void onAdFetchSucceeded() {}

    /**
     * Called when a fetch ad request fails.
     *
     * @param errorCode the reason for the error.
     */
    public void onAdFetchFailed(AdmobCustomErrorCode errorCode) {}

    /**
     * Called when an ad is closed.
     */
    public void onAdClosed() {}

    /**
     * Called when an ad is in full screen.
     */
    public void onAdFullScreen() {}
}
