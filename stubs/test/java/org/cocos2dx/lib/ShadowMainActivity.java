// Stand-in for the engine's side of MainActivity's native methods (the game's C++ in
// libcocos2dcpp): each call is kept in EngineCalls with its arguments.
package org.cocos2dx.lib;

import jp.co.welrovan.game.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
	@Implementation
	protected static void setTimezoneOffset(int offset_min) {
		EngineCalls.add("setTimezoneOffset", offset_min);
	}

	@Implementation
	protected static void onSelectedLanguage(int select) {
		EngineCalls.add("onSelectedLanguage", select);
	}

	@Implementation
	protected static void onInitializedSDK() {
		EngineCalls.add("onInitializedSDK");
	}

	@Implementation
	protected static void onPurchase(String p) {
		EngineCalls.add("onPurchase", p);
	}

	@Implementation
	protected static void onSideStoryPurchase(String p) {
		EngineCalls.add("onSideStoryPurchase", p);
	}

	@Implementation
	protected static void onBonusStoryPurchase(String p) {
		EngineCalls.add("onBonusStoryPurchase", p);
	}

	@Implementation
	protected static void onFinishedPurchase(Boolean result, String productId) {
		EngineCalls.add("onFinishedPurchase", result, productId);
	}

	@Implementation
	protected static void onFinishedSideStoryPurchase(Boolean result, String productId) {
		EngineCalls.add("onFinishedSideStoryPurchase", result, productId);
	}

	@Implementation
	protected static void onFinishedBonusStoryPurchase(Boolean result, String productId) {
		EngineCalls.add("onFinishedBonusStoryPurchase", result, productId);
	}

	@Implementation
	protected static void onSuccessGetProductId(String[] ids, String[] titles, String[] descriptions, String[] prices) {
		EngineCalls.add("onSuccessGetProductId", ids, titles, descriptions, prices);
	}

	@Implementation
	protected static void onSuccessGetSideStoryProductId(String[] ids, String[] titles, String[] descriptions, String[] prices) {
		EngineCalls.add("onSuccessGetSideStoryProductId", ids, titles, descriptions, prices);
	}

	@Implementation
	protected static void onSuccessGetBonusStoryProductId(String[] ids, String[] titles, String[] descriptions, String[] prices) {
		EngineCalls.add("onSuccessGetBonusStoryProductId", ids, titles, descriptions, prices);
	}

	@Implementation
	protected static void onAdmobRewardVideoFinished(boolean is_ok, int req_code) {
		EngineCalls.add("onAdmobRewardVideoFinished", is_ok, req_code);
	}

	@Implementation
	protected static void onCBAdFinished(boolean is_ok, int req_code) {
		EngineCalls.add("onCBAdFinished", is_ok, req_code);
	}

	@Implementation
	protected static void onCBCloseEndCard() {
		EngineCalls.add("onCBCloseEndCard");
	}

	@Implementation
	protected static void enableBGMSound(boolean is_enable) {
		EngineCalls.add("enableBGMSound", is_enable);
	}

	@Implementation
	protected void openingMovieEnd() {
		EngineCalls.add("openingMovieEnd");
	}

	@Implementation
	protected void cocosEnd() {
		EngineCalls.add("cocosEnd");
	}
}
