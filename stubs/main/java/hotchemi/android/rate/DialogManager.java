// Stand-in for the android-rate library (hotchemi, a modified copy of an outside library): builds the
// rate dialog from the app's texts; yes opens the store page, no a feedback mail, neutral reminds later.
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class DialogManager {
	private static final String NEUTRAL_TEXT = "Remind me later";

	private static String mailTo;
	private static String subject;
	private static String message;
	private static String yesText;
	private static String noText;

	private DialogManager() {
	}

	public static void setCustomText(String mailTo, String subject, String message, String yesText, String noText) {
		DialogManager.mailTo = mailTo;
		DialogManager.subject = subject;
		DialogManager.message = message;
		DialogManager.yesText = yesText;
		DialogManager.noText = noText;
	}

	static Dialog create(final Activity activity, boolean showNeutralButton, final OnClickButtonListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				AppRate.setAgreeShowDialog(activity, false);
				if (listener != null) {
					listener.onClickButton(which);
				}
			}
		});
		builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailTo));
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				activity.startActivity(intent);
				AppRate.setAgreeShowDialog(activity, false);
				if (listener != null) {
					listener.onClickButton(which);
				}
			}
		});
		if (showNeutralButton) {
			builder.setNeutralButton(NEUTRAL_TEXT, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppRate.setRemindDate(activity);
					if (listener != null) {
						listener.onClickButton(which);
					}
				}
			});
		}
		return builder.create();
	}
}
