// Stand-in for the engine's side of SNSResult's native callback (the game's C++): each result is
// kept in EngineCalls as onCallbackSNSResult(sns, is_success, requestCode).
package org.cocos2dx.lib;

import jp.co.welrovan.sns.SNSResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SNSResult.class)
public class ShadowSNSResult {
	@Implementation
	protected static void onCallbackSNSResult(int sns, boolean is_success, int requestCode) {
		EngineCalls.add("onCallbackSNSResult", sns, is_success, requestCode);
	}
}
