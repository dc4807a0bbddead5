// Stand-in for the android-rate library (hotchemi, a modified copy of an outside library): told which
// button of the rate dialog the user pressed.
package hotchemi.android.rate;

public interface OnClickButtonListener {
	void onClickButton(int which);
}
