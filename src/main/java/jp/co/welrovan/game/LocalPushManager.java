/*
 * Stores local notifications by label in private prefs and schedules them through IgawLiveOps.
 * Each label's time and message live under keys made by appending the label to a prefix, and a
 * string set lists the active labels. setLocalPush writes all three and schedules, resetLocalPush
 * clears them and cancels, and setupAllLocalPush schedules every stored label again. The push id
 * is the sum of the label's bytes, so scheduling and cancelling the same label use the same id.
 */
package jp.co.welrovan.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.igaworks.liveops.IgawLiveOps;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * LocalPush管理
 *
 */
public class LocalPushManager {
	public static final String PREF_LOCAL_PUSH = "local_push";
	public static final String KEY_LOCAL_PUSH_TIME = "local_push_time_";
	public static final String KEY_LOCAL_PUSH_MESSAGE = "local_push_message_";
	public static final String KEY_LOCAL_PUSH_LABEL_SET = "local_push_label_set";

	private SharedPreferences pref;
	private Context _context;

	/**
	 * Built on the first call with that caller's context, which is then kept for the life of the
	 * process; later calls ignore their argument.
	 */
	private static LocalPushManager instance;

	private LocalPushManager(Context context) {
		pref = context.getSharedPreferences(PREF_LOCAL_PUSH, Context.MODE_PRIVATE);
		_context = context;
	}

	public static LocalPushManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalPushManager(context);
		}
		return instance;
	}

	/**
	 * LocalPushを登録する
	 */
	public void setLocalPush(String label, String message, long target_time) {

		// set local push label set
		Set<String> set = new HashSet<String>(pref.getStringSet(KEY_LOCAL_PUSH_LABEL_SET, new HashSet<String>()));

		// The set was copied first because the instance returned by getStringSet must not be
		// changed; adding a label that is already present changes nothing.
		if (!set.contains(label)) {
			set.add(label);
		}

		pref.edit().putLong(KEY_LOCAL_PUSH_TIME + label, target_time)
				.putString(KEY_LOCAL_PUSH_MESSAGE + label, message)
				.putStringSet(KEY_LOCAL_PUSH_LABEL_SET, set).commit();

		// Delay in ms from now, with a past time clamped to 0 so the push fires at once; a target
		// 90,500 ms ahead gives after_sec 90, since the division truncates.
		long diff = target_time - new Date().getTime();
		if (diff < 0) {
			diff = 0;
		}

		// labelのバイト値の合計をプッシュIDにする
		int push_id = 0;
		byte[] bytes = label.getBytes();
		// 数字の足し算
		for (int i = 0; i < bytes.length; i++)
		{
			// Bytes are signed and use the default charset: "ab" gives 97 + 98 = 195, non-ASCII
			// bytes subtract, and "ab" and "ba" share an id.
			push_id += bytes[i];
		}

		//アラームを登録
		long after_sec = diff / 1000;
		Log.i("setLocalPush", "scheduleLocalNotification target_time=" + diff + " after_sec = " +  after_sec);
		IgawLiveOps.setNormalClientPushEvent(_context, after_sec, message, push_id, false);
	}

	/**
	 * LocalPushをリセットする
	 */
	public void resetLocalPush(String label) {
		resetData(label);

		// アラームを解除
		// labelのバイト値の合計をプッシュIDにする
		int push_id = 0;
		byte[] bytes = label.getBytes();
		// 数字の足し算
		for (int i = 0; i < bytes.length; i++)
		{
			push_id += bytes[i];
		}
		// The id is computed exactly as in setLocalPush, so it matches the event that call
		// scheduled.
		IgawLiveOps.cancelClientPushEvent(_context, push_id);
	}

	/**
	 * labelの保存データをリセットする
	 */
	public void resetData(String label) {
		// set local push label set
		Set<String> set = new HashSet<String>(pref.getStringSet(KEY_LOCAL_PUSH_LABEL_SET, new HashSet<String>()));

		if (set.contains(label)) {
			set.remove(label);
		}

		// The time becomes -1, a null message removes that key, and the label leaves the set; all
		// three are saved in one commit.
		pref.edit().putLong(KEY_LOCAL_PUSH_TIME + label, -1)
				.putString(KEY_LOCAL_PUSH_MESSAGE + label, null)
				.putStringSet(KEY_LOCAL_PUSH_LABEL_SET, set).commit();
	}

	/**
	 * すべてのPUSHを登録
	 */
	public void setupAllLocalPush() {
		String[] labels = getLabels();
		for (String label : labels) {
			long time = getTime(label);
			String message = getMessage(label);
			// The message was read before the reset, so a past-due label is still scheduled with a
			// 0 delay and its old message, but it is then dropped from storage.
			if (time < new Date().getTime()) {
				resetData(label);
			}
			long diff = time - new Date().getTime();
			if (diff < 0) {
				diff = 0;
			}

			// labelのバイト値の合計をプッシュIDにする
			int push_id = 0;
			byte[] bytes = label.getBytes();
			// 数字の足し算
			for (int i = 0; i < bytes.length; i++)
			{
				push_id += bytes[i];
			}

			//アラームを登録
			long after_sec = diff / 1000;
			IgawLiveOps.setNormalClientPushEvent(_context, after_sec, message, push_id, false);
		}
	}

	/**
	 * プッシュのラベル一覧取得
	 */
	public String[] getLabels() {
		// The returned set is only read and copied into a new array, so callers cannot change
		// stored state through it; the order is unspecified.
		Set<String> set = pref.getStringSet(KEY_LOCAL_PUSH_LABEL_SET, new HashSet<String>());
		String[] array = new String[set.size()];
		set.toArray(array);
		return array;
	}

	/**
	 * プッシュのメッセージ取得
	 */
	public String getMessage(String label) {
		return pref.getString(KEY_LOCAL_PUSH_MESSAGE + label, null);
	}

	/**
	 * プッシュの時間を取得
	 */
	public long getTime( String label) {
		// -1 means the label was never set or was cleared by resetData.
		return pref.getLong(KEY_LOCAL_PUSH_TIME + label, -1);
	}
}
