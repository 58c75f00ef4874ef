/*
 * Behaves as a plain EditText; only the constructor used when inflating from XML is defined.
 */
package com.gartezo.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text field of the account forms. */
public class RegisterEditText extends EditText {

	public RegisterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
