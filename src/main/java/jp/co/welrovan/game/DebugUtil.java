/*
 * Debugging helpers tied to one activity, which init stores: synthetic screen taps, a repeating
 * tap timer, and logging of id and memory figures. startTouchEvent builds a Timer whose
 * MainTimerTask fires every 50 ms on the timer's own thread. Each run posts a tap to mHandler, so
 * sendTouchEvent runs on the thread that created mHandler, using the activity saved by init. init
 * must run before the timer starts, and before getIdInfoString or printMemory, since all of them
 * read that activity.
 */
package jp.co.welrovan.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.welrovan.ad.ChartboostHelper;

public class DebugUtil {
	/**
	 * Created when the class loads, on the loading thread, which must have a Looper; the timer
	 * task posts through it so the taps leave the Timer thread.
	 */
	private static Handler	mHandler= new Handler();
	private static Activity	mActivity;

	public static void init(Activity act)
	{
		mActivity = act;
	}
	
	/**
	 * 指定したアプリ上の、X,Y座標にタッチイベントを発行します
	 * @param act	対象のアクティビティ
	 * @param x		X座標
	 * @param y		Y座標
	 * @throws IllegalArgumentException
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void sendTouchEvent(Activity act, float x, float y) throws IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		// Both events share downTime, and the up event reuses the same eventTime 100 ms later, so
		// the tap is a down and up at one instant and one point.
		long downTime = SystemClock.uptimeMillis();
		long eventTime = SystemClock.uptimeMillis() + 100;

		//inputManagerを取得
		InputManager im = (InputManager)act.getSystemService(Context.INPUT_SERVICE);
		// The method is looked up by reflection rather than called directly; its trailing int is
		// passed as 0, and a failed lookup or call surfaces as one of the declared checked
		// exceptions.
		Method       injectInputEvent = InputManager.class.getDeclaredMethod("injectInputEvent", InputEvent.class, Integer.TYPE);

		//Touch
		MotionEvent   touchEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
		touchEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		injectInputEvent.invoke(im, touchEvent, 0);

		//Release the finger
		touchEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0);
		touchEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		injectInputEvent.invoke(im, touchEvent, 0);
	}
	
	private static Timer		mainTimer;
	private static MainTimerTask	mainTimerTask;
	/**
	 * Incremented once per posted tap, on the Handler's thread.
	 */
	private static int count = 0;
	
	/**
	 * タッチのタイマーを開始します
	 */
	public static void startTouchEvent()
	{
		// MainTimerTask is an inner, non-static class, so an enclosing DebugUtil instance is
		// needed to construct it; the instance carries no state.
		DebugUtil debug = new DebugUtil();

		// A timer still running from an earlier start is stopped, not lost.
		stopTouchEvent();
		mainTimer = new Timer();
		
		mainTimerTask = debug.new MainTimerTask();
		
		// No initial delay and a 50 ms period, so taps are posted about 20 times a second until
		// stopTouchEvent cancels the timer.
		mainTimer.schedule(mainTimerTask, 0, 50);
	}
	
	/**
	 * タッチのタイマーを終了します
	 */
	public static void stopTouchEvent()
	{
		// The cancelled Timer stays in the field, so a second call just cancels it again, and a
		// later start replaces it.
		if ( mainTimer != null )
		{
			mainTimer.cancel();
		}
	}
	
	/**
	 * タイマーイベント
	 */
	public class MainTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			//50ミリ秒ごとに処理
			// ここでタイマー用の処理作成(ただし、表示などの処理はこの中でできない)
			
			//Post上にタスクを投げる
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Each tap is at the fixed point (300, 300) in the activity from init;
					// reflection failures are printed, and the next timer tick tries again.
					count++;
					try {
						sendTouchEvent(mActivity,300,300);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	static public String getIdInfoString()
	{
		// Returns whatever the helper builds from the activity saved by init.
		return ChartboostHelper.getIdStrings(mActivity);
	}
	static public void printMemory()
	{
		// Both classes are per-app heap limits in megabytes; the large class applies when the app
		// asks for a large heap.
		int	memoryClass = ((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		int	largeMemoryClass = ((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
		// Runtime figures are in bytes and are divided by 1024 twice with integer division, so
		// 268,435,456 bytes logs as 256 and fractions of a megabyte are dropped.
		long max = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		long free = Runtime.getRuntime().freeMemory() / 1024 / 1024;
		long total = Runtime.getRuntime().totalMemory() / 1024 / 1024;
		Log.i("memory::", "--------- Memory Status ---------");
		Log.i("memory::", "  getMemoryClass      = " + memoryClass   + " [MB]");
		Log.i("memory::", "  getLargeMemoryClass = " + largeMemoryClass   + " [MB]");
		Log.i("memory::", "  maxMemory           = " + max   + " [MB]");
		Log.i("memory::", "  freeMemory          = " + free  + " [MB]");
		Log.i("memory::", "  totalMemory         = " + total + " [MB]");
	}
}
