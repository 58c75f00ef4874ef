/*
 * Shows one conversation as plain text lines and sends text messages through the EMChatManager
 * singleton. onCreate resolves the peer id from the intent, looks up the nick through
 * HuanXinHelper and wires the send button. onResume and each successful send rebuild the list from
 * the stored conversation. The send callback's results are posted with runOnUiThread, so the views
 * are touched only on the UI thread.
 */
package com.gartezo.community.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.chat.domain.ChatUser;

/**
 * The chat with one user, handed as "easeUser" (a ChatUser) or as "userId": its messages, a text
 * box that sends one, and the chat settings in the menu.
 */
public class ChatActivity extends BackActivity {

	private static final int MENU_DETAIL = 1;
	private String toChatUsername;
	private String nick;
	private ArrayAdapter<String> adapter;
	private EditText editContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ChatUser user = (ChatUser) getIntent().getSerializableExtra("easeUser");
		// A ChatUser extra wins. Otherwise the userId extra is read as an Object and turned into a
		// String, so a String and an int (as UserDetailActivity sends) give the same id; for
		// example, 42 becomes "42".
		toChatUsername = user != null ? user.getUserId() : String.valueOf(getIntent().getExtras().get("userId"));
		nick = HuanXinHelper.getInstance().getFromUser(toChatUsername).getNick();
		setTitle(nick);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		editContent = (EditText) findViewById(R.id.editContent);
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(editContent.getText().toString());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void sendText(String text) {
		// Blank or whitespace-only text is dropped without a send, and the field keeps its
		// content.
		if (text.trim().isEmpty())
			return;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The field is cleared only on success, so after a failed send the text
						// stays for another try.
						editContent.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMiddleToast("发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		adapter.clear();
		for (EMMessage m : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			// Messages whose sender is the peer get the nick; every other message, including the
			// user's own, gets the fixed local label.
			String who = toChatUsername.equals(m.getFrom()) ? nick : "我";
			// The body is cast to TextMessageBody, so every message in the conversation is
			// expected to be text.
			adapter.add(who + "：" + ((TextMessageBody) m.getBody()).getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_DETAIL, Menu.NONE, "聊天设置").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DETAIL) {
			// The settings screen gets the same peer id, as a String under "userId".
			startActivity(new Intent(this, ChatDetailActivity.class).putExtra("userId", toChatUsername));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
