package jp.co.welrovan.ad;

import android.app.Activity;

/**
 * What the movie-ad helpers share: the values the engine passes to MainActivity.initMovieAd, the
 * load states that getState answers, and the activity and listener that a helper reports to.
 */
public abstract class BaseHelper {
	// initMovieAd's init_target and movie_type
	public static final int AD_MOVIE_INIT_DIRECT	= 0;
	public static final int AD_MOVIE_TYPE_Admob		= 1;

	// load states (MainActivity answers -1 when there is no helper)
	public static final int STATE_NONE		= 0;	// not loaded yet
	/**
	 * LOADING lasts while a request is out. SHOWING lasts from show until close moves the state
	 * on: a new load for AdMob, STATE_NONE for Chartboost.
	 */
	public static final int STATE_LOADING	= 1;
	public static final int STATE_READY		= 2;
	public static final int STATE_SHOWING	= 3;
	public static final int STATE_FAILED	= 4;	// the last load failed

	/**
	 * Each helper's init sets activity and listener; both are null until then.
	 */
	protected Activity activity = null;
	protected MovieAdFinishListener listener = null;
}
