// Stand-in for the android-rate library (hotchemi, a modified copy of an outside library): counts the
// app's launches, keeps its install date and the user's answer, and shows the rate dialog when due.
package hotchemi.android.rate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class AppRate {
	private static final String TAG = "AppRate";

	private static final String PREF_FILE_NAME = "android_rate_pref_file";
	private static final String PREF_KEY_INSTALL_DATE = "android_rate_install_date";
	private static final String PREF_KEY_LAUNCH_TIMES = "android_rate_launch_times";
	private static final String PREF_KEY_REMIND_INTERVAL = "android_rate_remind_interval";
	private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static AppRate singleton;

	private Context context;
	private int installDays = 10;
	private int launchTimes = 10;
	private int remindInterval = 1;
	private boolean showNeutralButton = true;
	private boolean isDebug = false;
	private OnClickButtonListener listener;

	private AppRate() {
	}

	public static AppRate with(Context context) {
		synchronized (AppRate.class) {
			if (singleton == null) {
				singleton = new AppRate();
			}
			singleton.context = context.getApplicationContext();
		}
		return singleton;
	}

	public AppRate setInstallDays(int installDays) {
		this.installDays = installDays;
		return this;
	}

	public AppRate setLaunchTimes(int launchTimes) {
		this.launchTimes = launchTimes;
		return this;
	}

	public AppRate setRemindInterval(int remindInterval) {
		this.remindInterval = remindInterval;
		return this;
	}

	public AppRate setShowNeutralButton(boolean showNeutralButton) {
		this.showNeutralButton = showNeutralButton;
		return this;
	}

	public AppRate setDebug(boolean isDebug) {
		this.isDebug = isDebug;
		return this;
	}

	public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
		this.listener = listener;
		return this;
	}

	// Run at each launch: keeps the install date on the first one and counts them all.
	public void monitor() {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.getLong(PREF_KEY_INSTALL_DATE, 0) == 0) {
			editor.putLong(PREF_KEY_INSTALL_DATE, System.currentTimeMillis());
		}
		editor.putInt(PREF_KEY_LAUNCH_TIMES, prefs.getInt(PREF_KEY_LAUNCH_TIMES, 0) + 1);
		editor.apply();
	}

	public static void showRateDialogIfMeetsConditions(Activity activity) {
		AppRate appRate = with(activity);
		if (appRate.isDebug || isWillDiplayReview(activity)) {
			Log.i(TAG, "show the rate dialog");
			DialogManager.create(activity, appRate.showNeutralButton, appRate.listener).show();
		}
	}

	// Whether the rate dialog is due now: enough launches and days since the install and since
	// "remind me later", and no yes/no answer from the user.
	public static boolean isWillDiplayReview(Context context) {
		AppRate appRate = with(context);
		SharedPreferences prefs = prefs(context);
		long now = System.currentTimeMillis();
		long remindDate = prefs.getLong(PREF_KEY_REMIND_INTERVAL, 0);
		return prefs.getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true)
			&& prefs.getInt(PREF_KEY_LAUNCH_TIMES, 0) >= appRate.launchTimes
			&& now - prefs.getLong(PREF_KEY_INSTALL_DATE, now) >= appRate.installDays * DAY_MILLIS
			&& (remindDate == 0 || now - remindDate >= appRate.remindInterval * DAY_MILLIS);
	}

	// Forgets the user's yes/no answer, so that the dialog can show again.
	public void clearAgreeShowDialog() {
		setAgreeShowDialog(context, true);
	}

	static void setAgreeShowDialog(Context context, boolean agree) {
		prefs(context).edit().putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, agree).apply();
	}

	static void setRemindDate(Context context) {
		prefs(context).edit().putLong(PREF_KEY_REMIND_INTERVAL, System.currentTimeMillis()).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}
}
