/*
 * Chat settings screen for one peer, whose id arrives as the userId intent extra. onCreate binds
 * views, reads the local care flag and the cached notification setting, then requests the peer's
 * details from the server. parseJson receives each response and, keyed by the request's base URL
 * constant, shows the friend button and care row according to friendship state. Clicks toggle
 * notification flags in HuanXinModel and clear the local conversation after a confirm dialog. They
 * also delete or add the friend, and set or clear special care both on the server and in the
 * pushcare preferences.
 */
package com.gartezo.community.chat.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.TabMainActivity;
import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.chat.HuanXinModel;
import com.gartezo.community.chat.widget.RecyclingImageView;
import com.gartezo.community.cuser.UserAddFriendActivity;
import com.gartezo.community.domain.ChatUserDetailVo;
import com.gartezo.community.domain.CuserDetailVo;
import com.gartezo.community.easeui.domain.EaseUser;
import com.gartezo.community.easeui.widget.EaseAlertDialog;
import com.gartezo.community.easeui.widget.EaseSwitchButton;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDetailActivity extends BackActivity implements View.OnClickListener {
    private String userId;
    private TextView name;
    private LinearLayout emptyHistory;
    private RecyclingImageView icon;
    private HuanXinModel settingsModel;
    private EaseSwitchButton notifiSwitch;
    private EaseSwitchButton careSwitch;
    private LinearLayout rl_switch_notification;
    
    private EMChatOptions chatOptions;
    private LinearLayout llCare;

    private Button btnDeleteFriend;
    private CuserDetailVo cuser;
    private ChatUserDetailVo care;
    private TextView tvReport;
    private View vCare;
	/**
	 * Request code for UserAddFriendActivity; onActivityResult matches it to show the pending
	 * state.
	 */
	static final int ADD_FRIEND = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);

        setTitle("聊天设置");
    	// One flag under a fixed key, not tied to userId, records whether care was last switched
    	// on.
    	cSharedPreferences = getSharedPreferences("pushcare", MODE_PRIVATE);
		cEditor = cSharedPreferences.edit();
		careIsOpen = cSharedPreferences.getBoolean("careIsOpen", false);
        // When restored after an account conflict that onSaveInstanceState flagged, setup stops
        // here and no views or listeners are bound.
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
           return;
        }
        rl_switch_notification = (LinearLayout) findViewById(R.id.rl_switch_notification);
        rl_switch_notification.setOnClickListener(this);
        llCare = (LinearLayout) findViewById(R.id.ll_care);
        llCare.setOnClickListener(this);
        userId = getIntent().getStringExtra("userId");
        chatOptions = EMChatManager.getInstance().getChatOptions();
        settingsModel = HuanXinHelper.getInstance().getModel();
        initView();
        // The full URL appends userId, while the bare base constant passed second is what
        // parseJson compares uri against.
        getNetwork(HOST_CHAT_UERE + userId, HOST_CHAT_UERE);
    }
    
    /**
     * init the views
     */
    private void initView(){

        notifiSwitch = (EaseSwitchButton) findViewById(R.id.switch_notification);
        careSwitch = (EaseSwitchButton) findViewById(R.id.switch_care);

        // The switch shows the inverse of the notification setting: notifications on leaves it
        // closed, and off shows it open.
        if(settingsModel.getSettingMsgNotification()){
            notifiSwitch.closeSwitch();
        }else{
            notifiSwitch.openSwitch();
        }
        
        // Starts from the stored care flag; for friends, parseJson later overwrites it with the
        // server's isSpecialFriend.
        if (careIsOpen) {
			careSwitch.openSwitch();
		}else{
			careSwitch.closeSwitch();
		}
 
        icon = (RecyclingImageView) findViewById(R.id.icon);
        // entrance to clean all message record
        emptyHistory = (LinearLayout) findViewById(R.id.emptyHistory);
        emptyHistory.setOnClickListener(this);
        
        // The from-user record for userId (a bare one when none was saved) fills the header.
        EaseUser easeUser = HuanXinHelper.getInstance().getFromUser(userId);
        Glide.with(this).load(easeUser.getAvatar()).into(icon);

        name = (TextView) findViewById(R.id.name);
        name.setText(easeUser.getNick());

        tvClearMessage = (TextView)findViewById(R.id.tv_clear_message);
        tvReport = (TextView)findViewById(R.id.tv_report);
        btnDeleteFriend = (Button) findViewById(R.id.btn_friend);
        btnDeleteFriend.setOnClickListener(this);
        
        llCare = (LinearLayout) findViewById(R.id.ll_care);
        vCare = findViewById(R.id.vCare);
        
        tvReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ChatDetailActivity.this, ChatReportActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for ADD_FRIEND changes the button: it then shows the pending text and
        // stays disabled.
        if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_FRIEND:
				btnDeleteFriend.setText("等待验证");
				btnDeleteFriend.setEnabled(false);
				break;
			}
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_switch_notification:
                // Opening the switch turns notification, sound and vibration all off, and closing
                // it turns all three on, matching the inverted display set in initView.
                if (notifiSwitch.isSwitchOpen()){
                    notifiSwitch.closeSwitch();
                    settingsModel.setSettingMsgNotification(true);
                    settingsModel.setSettingMsgSound(true);
                    settingsModel.setSettingMsgVibrate(true);
                }else{
                    notifiSwitch.openSwitch();
                    settingsModel.setSettingMsgNotification(false);
                    settingsModel.setSettingMsgSound(false);
                    settingsModel.setSettingMsgVibrate(false);
                }
                break;
            case R.id.emptyHistory:
                emptyHistory();
                break;
            case R.id.btn_friend:
            	// Uses the care record from the last detail response: isFriend 1 sends the delete
            	// request, 0 opens the add-friend screen for a result, and any other value does
            	// nothing.
            	if (care.getIsFriend() == 1) {
            		getNetwork(HOST_DELETE_FRIEND + userId, HOST_DELETE_FRIEND);
				}else if (care.getIsFriend() == 0) {
					Intent intent = new Intent(this, UserAddFriendActivity.class);
					intent.putExtra("userId", userId);
					startActivityForResult(intent, ADD_FRIEND);
				}
                break;
            case R.id.ll_care:
            	// Each toggle flips the switch, saves the new flag to pushcare at once, and posts
            	// type 0 when turning care off or 1 when turning it on. For example, userId u7
            	// with type 1 formats the URL to HOST + /api/specialFriend/u7/1, while the
            	// unformatted constant tags the response.
            	if (careSwitch.isSwitchOpen()){
            		careSwitch.closeSwitch();
            		RequestParams params = new RequestParams();
                	params.put("userId", userId);
                	params.put("type", 0);
                	cEditor.putBoolean("careIsOpen", false);
                	cEditor.commit();
                	String uri = String.format(HOST_SPECIALFRIEND, userId, 0);
                	postNetwork(uri, params, HOST_SPECIALFRIEND, 0, cuser);
                }else{
                	careSwitch.openSwitch();
                	RequestParams params = new RequestParams();
                	params.put("userId", userId);
                	params.put("type", 1);
                	cEditor.putBoolean("careIsOpen", true);
                	cEditor.commit();
                	String uri = String.format(HOST_SPECIALFRIEND, userId, 1);
                	postNetwork(uri, params, HOST_SPECIALFRIEND, 0, cuser);
                }
                break;
        }
    }

    /**
     * empty all chat record
     */
    protected void emptyHistory() {
        String st = getResources().getString(R.string.Whether_to_empty_all_chats);
        final EaseAlertDialog alertDialog = new EaseAlertDialog(this, null, st, null,
                new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if(confirmed){
                            // Clears only the local conversation with userId, and only after the
                            // user confirms.
                            EMChatManager.getInstance().clearConversation(userId);
                        }
                    }
                }, true);
        alertDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the conflict flag that onCreate checks on restore; account_removed is saved only
        // when there is no conflict.
        if(TabMainActivity.instance.isConflict){
            outState.putBoolean("isConflict", true);
        }else if(TabMainActivity.instance.getCurrentAccountRemoved()){
            outState.putBoolean("account_removed", true);
        }
    }

    private TextView tvClearMessage;
    /**
     * Base URL; requests append userId, and the bare constant is the key parseJson matches.
     */
    private static final String HOST_CHAT_UERE = CommonUtil.HOST + "/api/chat/user/";
    /**
     * Formatted with the peer id and a 0 or 1 care type.
     */
    private static final String HOST_SPECIALFRIEND = CommonUtil.HOST + "/api/specialFriend/%s/%d";
    private static final String HOST_DELETE_FRIEND = CommonUtil.HOST + "/api/friend/delete/";
    private SharedPreferences cSharedPreferences;
    private SharedPreferences.Editor cEditor;
    private boolean careIsOpen;
	public static final String HOST_ADDFRIEND = CommonUtil.HOST_API + "/friend/send";
    
	@Override
	public void parseJson(int code, JSONObject json, String uri, int id, Object data) throws JSONException {
		// Branches on the base URL constant tagged at request time. A nonzero code is ignored in
		// every branch except add-friend, which shows the error.
		if (uri.equals(HOST_CHAT_UERE)) {
			if (code == 0) {
				care = JsonUtil.parseObject(json, ChatUserDetailVo.class);
				btnDeleteFriend.setVisibility(View.VISIBLE);
				// isFriend 1 with status 2 is an accepted friend, so the delete label and care row
				// show. Status 1 is pending, so the button is disabled and the care row hidden.
				if (care.getIsFriend() == 1) {
					if (care.getStatus() == 2) {
						btnDeleteFriend.setText("删除好友");
						llCare.setVisibility(View.VISIBLE);
					}else if (care.getStatus() == 1) {
						btnDeleteFriend.setText("等待验证");
						btnDeleteFriend.setEnabled(false);
						llCare.setVisibility(View.GONE);
					}
					
					// For friends, the server's special-friend flag replaces the switch state
					// taken from local preferences; values other than 0 or 1 leave the switch as
					// it is.
					if (care.getIsSpecialFriend() == 1) {
						careSwitch.openSwitch();
					}else if (care.getIsSpecialFriend() == 0) {
						careSwitch.closeSwitch();
					}
					
				}else if (care.getIsFriend() == 0) {
					llCare.setVisibility(View.GONE);
					btnDeleteFriend.setText("添加好友");
				}
			}
		}else if (uri.equals(HOST_SPECIALFRIEND)) {
			if (code == 0) {
				Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show();
				// Refetches the details so the button, care row and switch reflect the server
				// after the change.
				getNetwork(HOST_CHAT_UERE + userId, HOST_CHAT_UERE);
			}
		}else if (uri.equals(HOST_DELETE_FRIEND)) {
			if (code == 0) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
				// The refetch redraws the friend button and care row from the server's new state.
				getNetwork(HOST_CHAT_UERE + userId, HOST_CHAT_UERE);
			}
		}else if (uri.equals(HOST_ADDFRIEND)) {
			if (code == 0) {
				btnDeleteFriend.setBackgroundColor(Color.WHITE);
				btnDeleteFriend.setText("等待验证");
				btnDeleteFriend.setEnabled(false);
			}else{
				// On failure, the server's error message is shown and the progress bar hidden.
				String returnBack = JsonUtil.getErrorMsg(json);
				showMiddleToast(returnBack);
				showProgressBar(false);
			}
		}
	}
}
