/*
 * Builds an AlertDialog whose buttons report the choice and hand back the bundle that was given at
 * construction.
 */
package com.gartezo.community.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/** A question with OK (and Cancel when asked for); the answer goes to the AlertDialogUser. */
public class EaseAlertDialog extends AlertDialog {

	public interface AlertDialogUser {
		void onResult(boolean confirmed, Bundle bundle);
	}

	/**
	 * user must not be null when a button is pressed. bundle is passed back exactly as given, null
	 * included.
	 */
	public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
			final AlertDialogUser user, boolean showCancel) {
		super(context);
		setTitle(title);
		setMessage(msg);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				user.onResult(true, bundle);
			}
		});
		// Only the buttons call onResult, so closing the dialog any other way reports nothing to
		// user.
		if (showCancel) {
			setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					user.onResult(false, bundle);
				}
			});
		}
	}
}
