/*
 * Second registration step: collects a sex choice from a dialog and a community picked in
 * LocationSearchActivity, then forwards both to RegisterFinishActivity together with the file
 * path, user name and password received from the previous step. The two request codes route child
 * results back through onActivityResult. A community result fills the label and locationObject. A
 * finished registration relays the returned Cuser to this screen's own caller and closes this
 * step. The next menu item only proceeds once both labels have left their placeholder prompts.
 */
package com.gartezo.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartezo.community.baiduMap.LocationObject;
import com.gartezo.community.baiduMap.LocationSearchActivity;
import com.gartezo.community.domain.Cuser;
import com.umeng.message.PushAgent;

public class RegisterSecondActivity extends BackActivity {

	private RelativeLayout editSex;
	private RelativeLayout editCommunity;

	private TextView textSex;
	private TextView textCommunity;

	/**
	 * Option labels loaded from R.array.sexs; the dialog in setSexs lists the same array resource,
	 * so the index the user picks maps straight into this array.
	 */
	private String[] sexs;
	/**
	 * Set only by a community result and sent on to RegisterFinishActivity as the "data" extra.
	 */
	private LocationObject locationObject;

	private String filePath;
	private String userName;
	private String password;

	/**
	 * Request codes given to startActivityForResult and compared with requestCode in
	 * onActivityResult to tell the two child screens apart.
	 */
	public static final int RESULT_COMMUNITY = 100;
	public static final int RESULT_FINISH = 210;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);

		PushAgent.getInstance(this).onAppStart();

		Intent intent = getIntent();
		// Values from the first step, passed forward unchanged when the next item is chosen.
		filePath = intent.getStringExtra("filePath");
		userName = intent.getStringExtra("userName");
		password = intent.getStringExtra("password");

		editSex = (RelativeLayout) findViewById(R.id.editSex);
		textSex = (TextView) findViewById(R.id.textSex);
		sexs = getResources().getStringArray(R.array.sexs);

		editSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSexs();
			}
		});

		editCommunity = (RelativeLayout) findViewById(R.id.editCommunity);
		textCommunity = (TextView) findViewById(R.id.textCommunity);

		editCommunity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSecondActivity.this,
						LocationSearchActivity.class);
				intent.putExtra("flag", LocationSearchActivity.REGISTER);
				startActivityForResult(intent, RESULT_COMMUNITY);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_COMMUNITY) {
			if (resultCode == RESULT_OK || data != null) {
				locationObject = (LocationObject) data
						.getSerializableExtra("data");
				textCommunity.setText(locationObject.name);
			}
		} else if (requestCode == RESULT_FINISH && resultCode == RESULT_OK) {

			// RegisterFinishActivity returns the created user under "cuser"; it is copied into a
			// fresh result so the screen that launched this one receives it, and finish then
			// closes this step.
			Cuser cuser = (Cuser) data.getSerializableExtra("cuser");
			Intent i = new Intent();
			i.putExtra("cuser", cuser);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	private MenuItem mMenuNext;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the id onOptionsItemSelected matches to start the next step.
		mMenuNext = menu.add(Menu.NONE, 0, 0, "下一步");
		mMenuNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if (isNextButton()) {
				Intent intent = new Intent(this, RegisterFinishActivity.class);
				intent.putExtra("filePath", filePath);
				// The tag holds the dialog index stored in setSexs, e.g. 1 for the second entry;
				// it is set only once a choice is made, which isNextButton requires through the
				// label text.
				intent.putExtra("sex", ((Integer) textSex.getTag()).intValue());
				intent.putExtra("data", locationObject);
				intent.putExtra("userName", userName);
				intent.putExtra("password", password);
				startActivityForResult(intent, RESULT_FINISH);
			}
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Returns true only when neither label still shows its placeholder prompt, that is when a sex
	 * and a community have both been chosen.
	 */
	private boolean isNextButton() {
		return !(textSex.getText().equals("请选择性别") || textCommunity.getText()
				.equals("请选择小区"));
	}

	private void setSexs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("性别").setItems(R.array.sexs,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						textSex.setText(sexs[which]);
						// The index is kept as the tag so the next step receives a number rather
						// than the display text.
						textSex.setTag(which);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialogTitleLineColor(dialog);
	}
}
