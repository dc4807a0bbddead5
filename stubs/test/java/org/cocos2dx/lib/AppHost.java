// The host's part, as Android would play it (Robolectric stands in for the device): launches
// MainActivity to resumed, renders its window to target/screen.png, prints the views on screen and
// the calls that the engine stand-in received, then finishes the activity. It drives no job.
// Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package org.cocos2dx.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.welrovan.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void start() throws Exception {
		EngineCalls.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View decor = controller.get().getWindow().getDecorView();
		int width = decor.getResources().getDisplayMetrics().widthPixels;
		int height = decor.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + width + "x" + height + " written to " + png.getAbsolutePath());
		System.out.println("Views on screen:");
		print(decor, "  ");
		System.out.println("Calls the engine received:");
		for (EngineCalls.Call call : EngineCalls.all()) {
			System.out.println("  " + call);
		}
		controller.get().finish();
		controller.pause().stop().destroy();
		System.out.println("Finished: " + controller.get().isFinishing() + ", destroyed: " + controller.get().isDestroyed());
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		try {
			id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			id = " #" + view.getId();
		}
		System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
