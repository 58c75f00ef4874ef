/*
 * Drives the friends and chat screens through Robolectric against the stub server, checking what
 * each screen shows and which Intent it starts next. Each test seeds relations with befriend or by
 * adding rows to server tables, logs a user in and starts an activity. It then polls with await
 * until the server's replies reach the views. The friends, specialFriends and reports tables are
 * shared server state, so forgetFriends empties them after every test. Contacts answers
 * contacts-provider queries with three fixed rows for the phone sync test.
 */
package com.gartezo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.chat.domain.ChatUser;
import com.gartezo.community.chat.ui.ChatActivity;
import com.gartezo.community.chat.ui.ChatDetailActivity;
import com.gartezo.community.chat.ui.ChatReportActivity;
import com.gartezo.community.cuser.UserAddFriendActivity;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.cuser.contact.AddContactFriendActivity;
import com.gartezo.community.cuser.contact.AddFriendActivity;
import com.gartezo.community.cuser.contact.ContactActivity;
import com.gartezo.community.network.NetworkImpl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChatApi;

public class FriendsChatTest extends AppTest {

	/** Makes two seeded users friends on the server. */
	private static void befriend(int a, int b) {
		// An existing a-to-b relation is reused, so a pending request (status 1 in the request
		// test) is raised instead of duplicated. Only when none is found is a new row inserted,
		// keyed by friendId.
		JSONObject r = ChatApi.relation(server, a, b);
		if (r == null) {
			r = new JSONObject();
			r.put("userId", a);
			r.put("toUserId", b);
			server.insert("friends", "friendId", r);
		}
		// Status 2 is what these tests treat as accepted friends: the request test reads 1 after
		// sending and waits for 2 after accepting.
		r.put("status", 2);
	}

	/** The friendships, special friends and reports made here are seen by no other test. */
	@After
	public void forgetFriends() {
		// Clearing all three tables undoes befriend, the special-friend rows and any report, while
		// seeded users and other tables stay as they are.
		server.table("friends").clear();
		server.table("specialFriends").clear();
		server.table("reports").clear();
	}

	@Test
	public void contactsListSpecialAndFriendsSearchAndOpenChatOrDetail() throws Exception {
		// User 1 gets friends 2 and 3, and 3 is also marked special, so the care list should hold
		// one entry and the full list two.
		befriend(1, 2);
		befriend(1, 3);
		JSONObject sp = new JSONObject();
		sp.put("userId", 1);
		sp.put("friendId", 3);
		server.table("specialFriends").add(sp);
		// No session: the list is refused, and a search typed then has no list to filter.
		NetworkImpl.clearSession(RuntimeEnvironment.getApplication());
		// Type "message" makes a row tap open a chat; the "normal" instance further down opens the
		// user's page instead.
		ContactActivity refused = start(ContactActivity.class, new Intent().putExtra("type", "message"));
		// The refusal is visible only as a toast, so the test polls for its text.
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) refused.findViewById(R.id.txt_search)).setText("w");
		login("zhangsan");
		final ContactActivity contacts = start(ContactActivity.class, new Intent().putExtra("type", "message"));
		final ListView care = (ListView) contacts.findViewById(R.id.lv_care);
		final ListView all = (ListView) contacts.findViewById(R.id.eclv_contact);
		// Both the adapter and its count are awaited because the adapter appears only once the
		// server has answered.
		await(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
		assertEquals(1, care.getAdapter().getCount());
		// populateItems lays out the rows so that texts can read the names from the child views.
		shadowOf(all).populateItems();
		assertTrue(texts(all).contains("lisi"));
		// The list is fetched again on resume: the search is typed again until it filters the list shown.
		final TextView search = (TextView) contacts.findViewById(R.id.txt_search);
		await(() -> {
			// The text is retyped only while the count is not 1, so a refetch that replaced the
			// list after the first typing gets filtered again. Clearing first makes setText change
			// the text even when it already reads "wang".
			if (all.getAdapter().getCount() != 1) {
				search.setText("");
				search.setText("wang");
			}
			return all.getAdapter().getCount() == 1;
		});
		// The single remaining row is user 3, so the chat Intent is expected to carry userId 3 as
		// a number.
		shadowOf(all).performItemClick(0);
		Intent chat = next(contacts);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getExtras().get("userId"));

		// With type "normal" the care list should still hold the one special friend, and tapping
		// it should open UserDetailActivity.
		ContactActivity normal = start(ContactActivity.class, new Intent().putExtra("type", "normal"));
		final ListView careN = (ListView) normal.findViewById(R.id.lv_care);
		await(() -> careN.getAdapter() != null && careN.getAdapter().getCount() == 1);
		shadowOf(careN).performItemClick(0);
		Intent detail = next(normal);
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void friendRequestShowsInNewFriendsAndAcceptMakesFriends() throws Exception {
		// wangwu is user 3; the request goes to user 2, so the relation checked below runs from 3
		// to 2.
		login("wangwu");
		// The id comes as a String from the chat settings, as a number from the contacts.
		final UserAddFriendActivity add = start(UserAddFriendActivity.class, new Intent().putExtra("userId", "2"));
		// The menu item sends the request, and the screen is expected to finish with RESULT_OK
		// once the server has stored it as pending, status 1.
		shadowOf(add).clickMenuItem(R.id.action_add_friend);
		await(() -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(1, ChatApi.relation(server, 3, 2).getIntValue("status"));

		// Switching to the receiving user: the pending request should be listed with its sender's
		// name and an accept button.
		login("lisi");
		final AddFriendActivity invites = start(AddFriendActivity.class, null);
		final ListView list = (ListView) invites.findViewById(R.id.lv_friend);
		await(() -> list.getAdapter().getCount() > 0);
		shadowOf(list).populateItems();
		assertTrue(texts(list).contains("wangwu"));
		Button accept = (Button) list.getChildAt(0).findViewById(R.id.btn_add);
		assertEquals("接受", accept.getText().toString());
		// Accepting should raise the same relation to status 2. The next await waits for the list
		// to reload and its first button to show the added label.
		accept.performClick();
		await(() -> ChatApi.relation(server, 3, 2).getIntValue("status") == 2);
		await(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0
				&& "已添加".equals(((Button) list.getChildAt(0).findViewById(R.id.btn_add)).getText().toString()));
	}

	/**
	 * A content provider that the sync test registers under ContactsContract.AUTHORITY. Every
	 * query returns the same three rows in the projection it is given, so that projection must
	 * have exactly two columns or addRow throws. Writes change nothing and getType gives null.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			// Expected outcome, from the assertions: the +86 number is listed as zhangsan to add,
			// 13900000009 is offered an SMS invite, and 12345 counts in neither list.
			c.addRow(new Object[] { "+8613800000001", "张三" });
			c.addRow(new Object[] { "13900000009", "老王" });
			c.addRow(new Object[] { "12345", "短号" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactsSyncListsRegisteredToAddAndOthersToInvite() throws Exception {
		// Registered before the activity starts, so that the screen's contacts query reaches
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		login("lisi");
		final AddContactFriendActivity a = start(AddContactFriendActivity.class, null);
		final ListView waiting = (ListView) a.findViewById(R.id.lv_waiting);
		final ListView invite = (ListView) a.findViewById(R.id.lv_invitation);
		await(() -> waiting.getAdapter() != null && invite.getAdapter() != null);
		// The two headers count one registered friend and one number to invite, matching the rows
		// in Contacts.
		assertEquals("1个待添加好友", ((TextView) a.findViewById(R.id.tv_waiting)).getText().toString());
		assertEquals("1个好友可邀请", ((TextView) a.findViewById(R.id.tv_invitation)).getText().toString());
		shadowOf(waiting).populateItems();
		shadowOf(invite).populateItems();
		assertTrue(texts(waiting).contains("zhangsan"));
		// The registered contact's add button should open the add-friend screen with userId 1 as a
		// number.
		waiting.getChildAt(0).findViewById(R.id.btn_add).performClick();
		Intent add = next(a);
		assertEquals(UserAddFriendActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(1, add.getExtras().get("userId"));
		// The invite button should open an SMS composer addressed to the unprefixed number.
		invite.getChildAt(0).findViewById(R.id.btn_invitation).performClick();
		Intent sms = next(a);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000009", sms.getDataString());
	}

	@Test
	public void chatSendsTextListsItAndOpensItsSettings() throws Exception {
		login("zhangsan");
		// lisi is saved as a chat user and passed whole as "easeUser", so the title is expected to
		// be the user name, not the id.
		ChatUser user = new ChatUser();
		user.setUserId("2");
		user.setUsername("lisi");
		HuanXinHelper.getInstance().saveFromUserToDB(user);
		Intent i = new Intent();
		i.putExtra("easeUser", user);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		assertEquals("lisi", chat.getTitle().toString());
		((TextView) chat.findViewById(R.id.editContent)).setText("你好");
		// Sending should show the message with its sender prefix, store exactly one message in
		// conversation "2", and clear the input.
		chat.findViewById(R.id.btnSend).performClick();
		ListView list = (ListView) chat.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		assertTrue(texts(list).contains("我：你好"));
		assertEquals(1, EMChatManager.getInstance().getConversation("2").getAllMessages().size());
		assertEquals("", ((TextView) chat.findViewById(R.id.editContent)).getText().toString());
		// Menu item 1 should open the chat settings with userId as a String.
		shadowOf(chat).clickMenuItem(1);
		Intent detail = next(chat);
		assertEquals(ChatDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("userId"));
	}

	@Test
	public void chatSettingsCareNotificationHistoryReportAndFriendship() throws Exception {
		// Users 1 and 2 are friends, so the settings should offer deleting the friend and the care
		// row.
		befriend(1, 2);
		login("zhangsan");
		// From the contacts a chat gets only the number: the title is the chat name.
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("userId", 2));
		assertEquals("2", chat.getTitle().toString());
		((TextView) chat.findViewById(R.id.editContent)).setText("在吗");
		// This send creates the conversation that the empty-history step later clears.
		chat.findViewById(R.id.btnSend).performClick();
		// No saved record of the chat partner: the header shows the chat name.
		final ChatDetailActivity d = start(ChatDetailActivity.class, new Intent().putExtra("userId", "2"));
		final Button friend = (Button) d.findViewById(R.id.btn_friend);
		// The friend button's label changes once the friendship is known, so the test waits for it
		// before checking visibility.
		await(() -> "删除好友".equals(friend.getText().toString()));
		assertTrue(friend.isShown());
		assertTrue(d.findViewById(R.id.ll_care).isShown());

		// The care row toggles: the first click should add a specialFriends row for friend 2 and
		// the second should remove it.
		d.findViewById(R.id.ll_care).performClick();
		await(() -> server.find("specialFriends", "friendId", 2) != null);
		d.findViewById(R.id.ll_care).performClick();
		await(() -> server.find("specialFriends", "friendId", 2) == null);

		// The notification switch is expected to change the stored setting at once, with no wait.
		d.findViewById(R.id.rl_switch_notification).performClick();
		assertFalse(HuanXinHelper.getInstance().getModel().getSettingMsgNotification());

		// Emptying history asks for confirmation; the positive button of the latest dialog
		// confirms it.
		d.findViewById(R.id.emptyHistory).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> EMChatManager.getInstance().getConversation("2").getAllMessages().isEmpty());

		d.findViewById(R.id.tv_report).performClick();
		// The report screen is started with the Intent the settings produced, so it carries the
		// reported user.
		Intent toReport = next(d);
		final ChatReportActivity report = start(ChatReportActivity.class, toReport);
		// Nothing picked: the send item stays disabled.
		assertFalse(shadowOf(report).getOptionsMenu().findItem(R.id.action_add_friend).isEnabled());
		ListView reasons = (ListView) report.findViewById(R.id.lv_report);
		shadowOf(reasons).populateItems();
		// After picking row 2 and sending, the test finds the report by type 22 and checks that it
		// names user 2.
		shadowOf(reasons).performItemClick(2);
		// The report's send item uses the id R.id.action_add_friend, as the disabled-item check
		// above shows.
		shadowOf(report).clickMenuItem(R.id.action_add_friend);
		await(() -> report.isFinishing());
		JSONObject r = server.find("reports", "type", 22);
		assertEquals(2, r.getIntValue("userId"));

		// The friend button now deletes the friendship: the relation disappears and the label
		// turns to adding. Pressed again, it opens the add screen with the id as a String.
		friend.performClick();
		await(() -> "添加好友".equals(friend.getText().toString()));
		assertNull(ChatApi.relation(server, 1, 2));
		friend.performClick();
		Intent add = next(d);
		assertEquals(UserAddFriendActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("2", add.getStringExtra("userId"));
	}

	@Test
	public void refusedReportShowsTheServerMessage() throws Exception {
		login("zhangsan");
		// The server does not know user 99, so it refuses the report. Its message appears as a
		// toast and the screen stays open.
		final ChatReportActivity report = start(ChatReportActivity.class, new Intent().putExtra("userId", "99"));
		shadowOf((ListView) report.findViewById(R.id.lv_report)).populateItems();
		shadowOf((ListView) report.findViewById(R.id.lv_report)).performItemClick(0);
		shadowOf(report).clickMenuItem(R.id.action_add_friend);
		await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(report.isFinishing());
	}
}
