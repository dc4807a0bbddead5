/*
 * Checks and requests the external-storage write permission for the activity stored by setContext.
 * getStoragePermission reports the status, and showStoragePermissionDiarog asks the user, with the
 * answer delivered to that activity's permission-result callback under request code 1.
 */
package jp.co.welrovan.game;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionActivity extends AppCompatActivity {

	public static final int REQUEST_WRITE_PERMISSION = 1;
	private static final String TAG = "Pclosetforeign::";
	/**
	 * Last known result. When permission is denied but a rationale should be shown,
	 * getStoragePermission leaves this unchanged and returns its earlier value, which is false if
	 * it was never set.
	 */
	private static boolean	permission_f;
	private static Activity	mActivity;

	public static void setContext(Activity act)
	{
		mActivity = act;
	}

	static public boolean getStoragePermission()
	{
		if ( mActivity == null )
		{
			Log.i(TAG,"Activity null return");
			return false;
		}
		// パーミッション許可の結果を取得
		final int permissionResult = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(permissionResult != PackageManager.PERMISSION_GRANTED) {
			if(!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// 許可されていないときの処理
				permission_f = false;
			}
		} else {
			// 許可されているときの処理
			permission_f = true;
		}
		return permission_f;
	}
	/**
	 * ストレージ書き込み権限をリクエストする
	 */
	static public void showStoragePermissionDiarog() {
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Uses the activity from setContext; the request is asynchronous and returns before the
		// user answers.
		ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_WRITE_PERMISSION);
	}
}
