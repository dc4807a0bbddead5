// Stand-in for Google Play billing (a billing service): a failed synchronous billing call.
package jp.co.moregames.InAppBilling.utils;

public class IabException extends Exception {
	private final IabResult mResult;

	IabException(IabResult result) {
		super(result.toString());
		mResult = result;
	}

	IabResult getResult() {
		return mResult;
	}
}
