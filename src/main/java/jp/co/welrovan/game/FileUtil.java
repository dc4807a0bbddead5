/*
 * Static helpers for files, display sizes, toasts and a persistent user id, most of them using the
 * activity stored by setContext. updateGallery, createUUID, toast and getDensity read that
 * activity, so setContext must run first; only updateGallery returns quietly when it is null. The
 * copy overloads stream a file or a bundled asset to a path, and the size helpers measure the
 * activity or view they are given.
 */
package jp.co.welrovan.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class FileUtil {

	private static Activity	mActivity;

	public static void setContext(Activity act)
	{
		mActivity = act;
	}
	public static String getExternalStorageDirectory(){
		// Path of the shared public Pictures directory, which may not exist yet; mkdirs can create
		// it.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
	 }
	public static void mkdirs(String path){
		File f = new File(path);
		// Creates any missing parent directories too; a path that already exists is left as it is.
		f.mkdirs();
	}
	public static void updateGallery(String path)
	{
		if ( mActivity == null )
		{
			return;
		}
		// Every path is declared as PNG so the media scanner indexes it as an image; the scan is
		// asynchronous and its callback only logs.
		String[] paths = {path};
		String[] mimeTypes = {"image/png"};

		// スキャン対象とするファイル（パス）の一覧
		MediaScannerConnection.scanFile(mActivity.getApplicationContext(), paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				// スキャン完了後に呼び出し
				// 引数：path = スキャン対象とするファイル（パス）を指定
				// 引数：uri = スキャン完了後ブロードキャストされるURIを所得可能
				Log.d("スキャンしたファイルのパス", "-> path=" + path);
				Log.d("ContentProviderのURI", "-> uri=" + uri);
			}
		});

	}
	public static String createUUID()
	{
		// SharedPreferenceをプライベートで取得
		SharedPreferences pref = mActivity.getSharedPreferences("user_info_pref", Context.MODE_PRIVATE);
		String uuid = pref.getString("appli_user_uuid", "");

		// 存在しない場合は新規に生成
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			// ID取得不可の場合はuuid新規発行
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("appli_user_uuid", uuid);
			editor.commit();
		}

		return uuid;
	}

	/**
	 * 縦横の向きとノッチは考慮しないサイズの取得
	 */
	public static Point getDisplaySize(Activity act) {
		Display disp = (act.getWindowManager()).getDefaultDisplay();
		Point size = new Point();

		// getSize reports the area the app can use, excluding system decor such as the navigation
		// bar, so it can be smaller than getRealSize.
		disp.getSize(size);
		return size;
	}

	/**
	 * ノッチ領域を含むサイズの取得
	 */
	@SuppressLint("NewApi")
	public static Point getRealSize(Activity act) {
		Display disp = (act.getWindowManager()).getDefaultDisplay();
		Point size = new Point(0,0);
		// API 17 and later use getRealSize; API 13 to 16 read the raw size through getRawWidth and
		// getRawHeight by reflection; below 13, or if reflection fails, the result stays (0, 0).
		if (Build.VERSION.SDK_INT >= 17) {
			disp.getRealSize(size);
			return size;
		}else if (Build.VERSION.SDK_INT >= 13) {
			try {
				Method widthGetter = Display.class.getMethod("getRawWidth");
				Method heightGetter = Display.class.getMethod("getRawHeight");
				size.set(
						(Integer) widthGetter.invoke(disp),
						(Integer) heightGetter.invoke(disp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return size;
	}

	public static Point getViewSize(View v)
	{
		Point	point = new Point(0,0);
		// A view that has not been laid out yet reports 0 by 0.
		point.set(v.getWidth(), v.getHeight());
		return point;
	}

	/**
	 * One toast is reused, so a new message replaces the one on screen instead of queueing behind
	 * it.
	 */
	private static Toast	toast;
	public static void toast(String message)
	{
		if ( toast == null )
		{
			toast = Toast.makeText(mActivity, message, Toast.LENGTH_LONG);
		}
		else
		{
			// From Jelly Bean on, the visible toast is cancelled and a fresh one is made; older
			// versions change the existing toast's text in place.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
			{
				toast.cancel();
				toast = Toast.makeText(mActivity, message, Toast.LENGTH_LONG);
			}
			else
			{
				toast.setText(message);
			}
		}
		toast.show();
	}
	
	public static void copy(String src, String dst) {
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			inputChannel = new FileInputStream(src).getChannel();
			outputChannel = new FileOutputStream(dst).getChannel();
			// Transfers the whole source from offset 0 in one call; a missing source or an
			// unwritable destination is printed, and no exception reaches the caller.
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each channel is closed in its own try, so an error closing the input still lets the
			// output close.
			if (inputChannel != null) try { inputChannel.close(); } catch (IOException ignored) {}
			if (outputChannel != null) try { outputChannel.close(); } catch (IOException ignored) {}
		}
	}
	public static void copy(String src, String dst, AssetManager asset) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = asset.open(src);
			outputStream = new FileOutputStream(dst);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, ending the loop. With a 1 KB buffer, a 3,000-byte
			// asset copies in reads of 1024, 1024 and 952.
			while ((len = inputStream.read(buf)) >= 0) {
				outputStream.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) try { inputStream.close(); } catch (IOException ignored) {}
			if (outputStream != null) try { outputStream.close(); } catch (IOException ignored) {}
		}
	}
	public static float getDensity() {
		Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// density scales dp to pixels: 2.0 means 1 dp is drawn as 2 px.
		return dm.density;
	}
}
