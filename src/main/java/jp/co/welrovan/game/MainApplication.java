package jp.co.welrovan.game;

import android.app.Application;

/**
 * The application object named in the manifest. It keeps itself so that code without a context
 * at hand (MainActivity.onStartedGame) can hand the SDKs the application context.
 */
public class MainApplication extends Application {
	private static MainApplication instance = null;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so getInstance is set by the time
		// activity code calls it.
		instance = this;
	}
}
