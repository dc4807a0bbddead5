/*
 * Passes each SNS result unchanged to a native method implemented outside Java.
 */
package jp.co.welrovan.sns;

public class SNSResult {
	public static void onSNSResult(int sns, boolean is_success, int requestCode) {
		onCallbackSNSResult(sns, is_success, requestCode);
	}

	public native static void onCallbackSNSResult(int sns, boolean is_success, int requestCode);
}
