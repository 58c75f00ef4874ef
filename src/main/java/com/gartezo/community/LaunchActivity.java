/*
 * Picks the first screen from MyApp.cuser, which MyApp restores before any activity starts, then
 * finishes so that Back does not return here.
 */
package com.gartezo.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: the home screen for a logged-in user, the login screen otherwise. */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MyApp.cuser == null ? LoginActivity.class : TabMainActivity.class));
		finish();
	}
}
