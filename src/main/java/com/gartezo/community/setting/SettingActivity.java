/*
 * Settings screen that manages a chat-notification switch, opens the password and about screens,
 * and runs a confirmed logout. The switch state is stored under "isOpen" in the "pushswitch"
 * preferences and written to the chat SDK's options both on creation and on each toggle. Logout
 * runs in a fixed order: a confirm dialog, then local alias and chat logout, then a network
 * request whose reply reaches parseJson. Only a success code there clears local login data and
 * calls logout(), which opens the login screen when the helper reports success. A successful
 * password change is passed back to the caller through onActivityResult.
 */
package com.gartezo.community.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.gartezo.community.BackActivity;
import com.gartezo.community.LoginActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.TabMainActivity;
import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.combine.OnToggleStateChangeListener;
import com.gartezo.community.combine.SlideButton;
import com.gartezo.community.cuser.AboutUsActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DataHelper;
import com.gartezo.community.util.JsonUtil;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BackActivity {
	public static final String LOGINOUT_ACTION="loginout.action";
	private SlideButton mSwitcher;
	private LinearLayout mModifyPwd,mAboutUs;
	private Button mLogout;
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private EMChatOptions chatOptions;

	/**
	 * The URL doubles as the request tag, and parseJson matches the reply by comparing the tag
	 * with this same string.
	 */
	private String HOST_LOGOUT = CommonUtil.HOST + "/api/logout";
	/**
	 * Mirrors the stored preference. It defaults to true when the key is absent, so notifications
	 * start enabled.
	 */
	private boolean isOpen = false;
	/**
	 * Request code that onActivityResult matches to recognise the result from the password screen.
	 */
	private int SETPASSWORD = 0x63;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		PushAgent.getInstance(SettingActivity.this).onAppStart();
		setTitle("设置");

		mSwitcher = (SlideButton) findViewById(R.id.switch_message);
		mModifyPwd = (LinearLayout) findViewById(R.id.ll_modifypwd);
		mAboutUs = (LinearLayout) findViewById(R.id.ll_aboutus);
		mLogout = (Button) findViewById(R.id.loginOut);
		
		chatOptions = EMChatManager.getInstance().getChatOptions();
		
		mSharedPreferences = getSharedPreferences("pushswitch", MODE_PRIVATE);
		// One editor is created here and reused by the toggle listener. Each change is saved with
		// apply(), which writes asynchronously.
		mEditor = mSharedPreferences.edit();
		isOpen = mSharedPreferences.getBoolean("isOpen", true);
		mSwitcher.setToggleState(isOpen);

		// The saved state is pushed to the chat options on every creation, not only when the
		// switch is toggled.
		if (isOpen) {
			mSwitcher.setSwitchBG(R.drawable.slide_green_background);
			chatOptions.setNotificationEnable(true);
			chatOptions.setNoticeBySound(true);
			chatOptions.setNoticedByVibrate(true);
			EMChatManager.getInstance().setChatOptions(chatOptions);			
		} else {
			mSwitcher.setSwitchBG(R.drawable.slide_white_background);
			chatOptions.setNotificationEnable(false);
			chatOptions.setNoticeBySound(false);
			chatOptions.setNoticedByVibrate(false);
			EMChatManager.getInstance().setChatOptions(chatOptions);
		}

		mSwitcher.setOnToggleStateChangeListener(new OnToggleStateChangeListener() {
			@Override
			public void onToggleStateChange(boolean toggleState) {
				// toggleState is the new position. Both branches set all three flags together, so
				// sound and vibration always follow the enable flag.
				if (toggleState) {
					mSwitcher.setSwitchBG(R.drawable.slide_green_background);
					mEditor.putBoolean("isOpen", true);
					mEditor.apply();
					chatOptions.setNotificationEnable(true);
					chatOptions.setNoticeBySound(true);
					chatOptions.setNoticedByVibrate(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
				} else {
					mSwitcher.setSwitchBG(R.drawable.slide_white_background);
					mEditor.putBoolean("isOpen", false);
					mEditor.apply();
					chatOptions.setNotificationEnable(false);
					chatOptions.setNoticeBySound(false);
					chatOptions.setNoticedByVibrate(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
				}
			}
		});

		// The listener returns true for every event, so it consumes the whole gesture. ACTION_DOWN
		// greys the row, and ACTION_UP restores white and navigates.
		mModifyPwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.parseColor("#d9d9d9"));
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(Color.parseColor("#ffffff"));
					// Started for a result so that a successful change reaches onActivityResult.
					startActivityForResult(new Intent(SettingActivity.this, SetPasswordActivity.class), SETPASSWORD);
					break;
				}
				return true;
			}
		});

		mAboutUs.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.parseColor("#d9d9d9"));
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(Color.parseColor("#ffffff"));
					startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
					break;
				}
				return true;
			}
		});

		mLogout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.parseColor("#d9d9d9"));
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(Color.parseColor("#ffffff"));
					// The dialog is titled with the current user's name. Confirming runs the local
					// steps first and then the server request.
					showDialog(MyApp.cuser.getUserName(), "退出当前账号?",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Failures in alias removal or chat logout are only printed,
									// and the server logout request still goes out.
									try {
										// 取消别名
										mPushAgent.removeAlias("" + MyApp.cuser.getUserId(), "SELF_ACCOUND");
										// 退出环信服务器
									    EMChatManager.getInstance().logout();
									
									} catch (Exception e) {
										e.printStackTrace();
									}
									getNetwork(HOST_LOGOUT, HOST_LOGOUT);
								}
							});
					break;
				}
				return true;
			}
		});

	}

	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {
		// Replies with any other tag are ignored.
		if (tag.equals(HOST_LOGOUT)) {
			// Code 0 means success. Local login data is cleared and RESULT_OK is set before the
			// chat helper logout starts.
			if (code == 0) {
				DataHelper.loginOut(SettingActivity.this);
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				logout();

			} else {// 失败
				// On failure the error message is read from the response and shown, and the user
				// stays logged in locally.
				String msg = JsonUtil.getErrorMsg(respanse);
				showMiddleToast(msg);
			}
		}
	}
	/**
	 * Called only after the server confirms logout. Both callbacks hand their UI work to the main
	 * thread through runOnUiThread.
	 */
	void logout(){
	    HuanXinHelper.getInstance().logout(true,new EMCallBack() {
            
            @Override
            public void onSuccess() {

                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tab host is closed through its static instance before the login
                        // screen opens and this screen finishes, so Back cannot return to
                        // logged-in screens.
                        TabMainActivity.instance.finish();
                        startActivity(new Intent( SettingActivity.this, LoginActivity.class));
                        finish();
                    }
                });
            }
            
            // Progress reports are ignored.
            @Override
            public void onProgress(int progress, String status) {
                
            }
            
            @Override
            public void onError(int code, String message) {
                
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error only a toast appears. This screen stays open, although
                        // parseJson has already cleared local login data.
                        Toast.makeText(SettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the password screen makes this screen return RESULT_OK and close.
		// Any other result leaves it open.
		if (requestCode==SETPASSWORD&&resultCode==Activity.RESULT_OK){
			Intent intent=new Intent();
			setResult(Activity.RESULT_OK,intent);
			finish();
			return;
		}

	}

}
