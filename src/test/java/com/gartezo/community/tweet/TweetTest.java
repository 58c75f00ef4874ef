/*
 * Robolectric tests drive the tweet screens through their views and check both what they show and
 * the rows the in-process server keeps: the feeds behind the home tabs, the tweet detail with its
 * comments and likes, topics, posting, reporting, the image pager and the emoji panel. The static
 * helpers find lists, count and bind rows, read shown texts and filter server tables. Row binding
 * through the adapter stands for scrolling, so binding the last row is how a test asks for the
 * next page. Tests that add or remove server rows put them back in finally blocks, because the
 * tables and the added list are shared by all tests.
 */
package com.gartezo.community.tweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartezo.community.AppTest;
import com.gartezo.community.ImagePagerActivity;
import com.gartezo.community.R;
import com.gartezo.community.TabMainActivity;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.CommentVo;
import com.gartezo.community.domain.TopicVo;
import com.gartezo.community.domain.TweetVo;
import com.gartezo.community.photopick.PhotoPickActivity;
import com.gartezo.community.widget.EmojiconSpan;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * login, start, next, await, texts and server are inherited from AppTest; every test logs in
 * first, and the user logged in as zhangsan is the one stored as userId 1 in the friends and like
 * rows below.
 */
public class TweetTest extends AppTest {

	/**
	 * Every screen tested here keeps its list under R.id.listView; the user detail test guards
	 * against a null result while that screen is still building.
	 */
	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/** The rows of a list, without its footer. */
	static int rows(ListView lv) {
		// The adapter counts the loading footer, so it is taken away: five tweets and one footer
		// give 6 - 1 = 5. A list with no adapter yet counts as 0, so await conditions can run
		// before the first page arrives.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** Binds row pos as the list does when it comes into sight. */
	static View row(ListView lv, int pos) {
		// A null convertView gives a freshly bound row. Tests that check recycling pass an earlier
		// row instead, and binding the last row is what makes the list ask for its next page.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** The texts a row shows, whether in sight or not. */
	static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		// A hidden view adds nothing, and neither do its children, so a GONE address or delete
		// button never appears in the result.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		// Texts are collected depth first, each followed by a newline, which is why the checks
		// look for texts like "wangwu\n".
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(shown(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The comments the detail holds, one a line. */
	static String comments(TweetDetailActivity a) {
		StringBuilder sb = new StringBuilder();
		// Counting starts at 1: only the items from position 1 on are cast to CommentVo, so
		// position 0 holds something other than a comment.
		for (int i = 1; i < list(a).getAdapter().getCount(); i++)
			sb.append(((CommentVo) list(a).getAdapter().getItem(i)).getContent()).append('\n');
		return sb.toString();
	}

	static TweetVo tweet(ListView lv, int pos) {
		return (TweetVo) lv.getAdapter().getItem(pos);
	}

	static List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Both sides go through String.valueOf, so an int key matches whether the stored value is
		// a number or a string, and a missing key only matches a value of null.
		for (Object o : server.table(table))
			if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(value)))
				out.add((JSONObject) o);
		return out;
	}

	/**
	 * Every row friends() inserts is kept here with its table name, so unfriend removes exactly
	 * those rows. The list is static and shared, so each test that calls friends must call
	 * unfriend in its finally block.
	 */
	static final List<Object[]> added = new ArrayList<Object[]>();

	/** userId and friendId become friends; with special, userId follows friendId specially. */
	static void friends(int userId, int friendId, boolean special) {
		JSONObject f = new JSONObject();
		f.put("userId", userId);
		// Friendship rows use userId and toUserId, but special rows below use userId and friendId.
		f.put("toUserId", friendId);
		f.put("status", 2);
		server.table("friends").add(f);
		added.add(new Object[] { "friends", f });
		if (special) {
			JSONObject sp = new JSONObject();
			sp.put("userId", userId);
			sp.put("friendId", friendId);
			server.table("specialFriends").add(sp);
			added.add(new Object[] { "specialFriends", sp });
		}
	}

	static void unfriend() {
		for (Object[] r : added)
			server.table((String) r[0]).remove(r[1]);
		added.clear();
	}

	/** The home screen on its first tab, its first page in. */
	static TabMainActivity home() throws Exception {
		// The wait for a first row lets callers read and bind rows at once.
		TabMainActivity home = start(TabMainActivity.class, null);
		ListView lv = list(home);
		await(() -> rows(lv) > 0);
		return home;
	}

	/** The detail of a tweet, opened from its row in the public feed. */
	static TweetDetailActivity detail(int tweetId) throws Exception {
		ListView lv = list(home());
		int pos = 0;
		// getTweetId is compared with equals because it returns an Integer. When the scan reaches
		// the last loaded row, that row is bound to fetch the next page, and the loop waits for
		// more rows. The tweet must be in the public feed, or the wait never ends.
		while (!tweet(lv, pos).getTweetId().equals(tweetId)) {
			if (++pos == rows(lv)) {
				row(lv, pos - 1);
				final int n = pos;
				await(() -> rows(lv) > n);
			}
		}
		row(lv, pos).findViewById(R.id.content).performClick();
		// The click on the row's content starts the detail screen; next takes the intent it
		// launched, and start builds the activity from that intent.
		Intent intent = next((Activity) lv.getContext());
		TweetDetailActivity a = start(TweetDetailActivity.class, intent);
		// The list holds more than its first item once comments arrive. A tweet with no comments
		// on the server never gets there, so that case ends the wait as well.
		await(() -> list(a).getAdapter().getCount() > 1 || where("tweetComments", "tweetId", tweetId).isEmpty());
		return a;
	}

	static void send(TweetDetailActivity a, String text) {
		((EditText) a.findViewById(R.id.comment)).setText(text);
		a.findViewById(R.id.send).performClick();
	}

	@Test
	public void feedsAsTabsPageNewestFirstAndFollowFriendships() throws Exception {
		login("zhangsan");
		TabMainActivity home = home();
		ListView lv = list(home);
		// The first page of the public feed holds five rows, while the seeded table holds more.
		assertEquals(5, rows(lv));
		// The highest tweetId on the server must be the first row, which is how "newest first" is
		// checked.
		int newest = 0;
		for (Object o : server.table("tweets"))
			newest = Math.max(newest, ((JSONObject) o).getIntValue("tweetId"));
		assertEquals(newest, (int) tweet(lv, 0).getTweetId());
		// The last row in sight brings the next page, older tweets, until an empty page ends it.
		row(lv, rows(lv) - 1);
		await(() -> rows(lv) == server.table("tweets").size());
		row(lv, rows(lv) - 1);
		await(() -> lv.getAdapter().getView(rows(lv), null, lv).findViewById(R.id.layoutFoot).getVisibility() == View.GONE);
		assertEquals(server.table("tweets").size(), rows(lv));
		// Each id must be strictly lower than the one above it, so a repeated row would also fail
		// here.
		for (int i = 1; i < rows(lv); i++)
			assertTrue(tweet(lv, i).getTweetId() < tweet(lv, i - 1).getTweetId());
		// A row: author, device, text with its emoji drawn, address.
		int pos = 0;
		while (tweet(lv, pos).getTweetId() != 6)
			pos++;
		View r = row(lv, pos);
		assertTrue(shown(r).startsWith("wangwu\n"));
		assertTrue(shown(r).contains("iPhone\n篮球场约球 :thumbsup:\n"));
		// The text is spannable, so the emoji code in the text is drawn by exactly one
		// EmojiconSpan.
		Editable text = (Editable) ((TextView) r.findViewById(R.id.content)).getText();
		assertEquals(1, text.getSpans(0, text.length(), EmojiconSpan.class).length);
		assertEquals(View.GONE, r.findViewById(R.id.address).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.delete).getVisibility());
		// A link in a text is a link.
		while (tweet(lv, pos).getTweetId() != 2)
			pos++;
		Editable linked = (Editable) ((TextView) row(lv, pos).findViewById(R.id.content)).getText();
		assertEquals("http://www.community.example/market", linked.getSpans(0, linked.length(), URLSpan.class)[0].getURL());

		// Special friends: a refused answer shows the blank view with a retry, which finds none
		// followed yet; after a pull to refresh, the one followed.
		List<Object> followed = new ArrayList<Object>();
		// The logged-in user's special rows are taken out so the special feed has none followed,
		// and they are put back in the finally block below.
		for (Object o : server.table("specialFriends"))
			if (((JSONObject) o).getIntValue("userId") == 1)
				followed.add(o);
		server.table("specialFriends").removeAll(followed);
		// Taking out the logged-in user's row makes the special feed's request fail. Its index is
		// kept so the row goes back to the same place, even when the wait fails.
		JSONObject me = server.find("users", "userId", 1);
		int at = server.table("users").indexOf(me);
		server.table("users").remove(at);
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.tabs);
		try {
			// Tab 2 holds the CareFragment, the special feed. Tab 1 holds the friends feed checked
			// further down.
			tabs.getChildAt(2).performClick();
			await(() -> texts(home.findViewById(R.id.blankLayout)).contains("加载失败，点击重试"));
		} finally {
			server.table("users").add(at, me);
		}
		// A tap on the blank view retries; with the user back, the answer succeeds but is empty,
		// and the blank view shows its no-data text.
		home.findViewById(R.id.blankLayout).performClick();
		await(() -> texts(home.findViewById(R.id.blankLayout)).contains("暂无数据"));
		// User 3 becomes a special friend. The friendship with user 2 is stored with user 1 as
		// toUserId, so the friends feed must find friendships saved in either direction.
		friends(1, 3, true);
		friends(2, 1, false);
		try {
			((CareFragment) home.getFragmentManager().findFragmentById(R.id.container)).onRefresh();
			await(() -> rows(list(home)) > 0);
			for (int i = 0; i < rows(list(home)); i++)
				assertEquals(3, (int) tweet(list(home), i).getCuser().getUserId());
			tabs.getChildAt(1).performClick();
			// Changing tabs replaces the fragment and its ListView, so the wait for a different
			// list makes sure the friends feed is read and not the old public one.
			await(() -> list(home) != lv && rows(list(home)) >= 4);
			for (int i = 0; i < rows(list(home)); i++)
				assertTrue(tweet(list(home), i).getCuser().getUserId() != 1);
		} finally {
			unfriend();
			server.table("specialFriends").addAll(followed);
		}
	}

	@Test
	public void likeFromEachFeedChangesTheTappedRow() throws Exception {
		login("zhangsan");
		// Both users are special friends so that each of the three tabs has at least two rows.
		friends(1, 3, true);
		friends(1, 2, true);
		try {
			TabMainActivity home = home();
			for (int tab = 0; tab <= 2; tab++) {
				ListView before = list(home);
				((LinearLayout) home.findViewById(R.id.tabs)).getChildAt(tab).performClick();
				int t = tab;
				// Tab 0 is already shown, so its list is not replaced; the other tabs must show a
				// new list first.
				await(() -> (t == 0 || list(home) != before) && rows(list(home)) > 1);
				ListView lv = list(home);
				TweetVo first = tweet(lv, 0), second = tweet(lv, 1);
				int likes = second.getLikes(), firstLikes = first.getLikes();
				// Row 1 is liked, not row 0, so the test can see that only the tapped row changes
				// while row 0 keeps its count.
				View r = row(lv, 1);
				r.findViewById(R.id.likeBtn).performClick();
				await(() -> tweet(lv, 1).getLikes() == likes + 1);
				assertEquals(firstLikes, tweet(lv, 0).getLikes());
				// The server must hold exactly one like by user 1 for that tweet: a repeated like
				// row would make the count 2.
				assertEquals(1, where("tweetLikes", "tweetId", second.getTweetId()).stream().filter(l -> l.getIntValue("userId") == 1).count());
				// The same bound view r is clicked again to unlike, so the row must keep track of
				// the new state it has after the first click.
				r.findViewById(R.id.likeBtn).performClick();
				await(() -> tweet(lv, 1).getLikes() == likes);
				assertEquals(0, where("tweetLikes", "tweetId", second.getTweetId()).stream().filter(l -> l.getIntValue("userId") == 1).count());
			}
		} finally {
			unfriend();
		}
	}

	@Test
	public void detailCommentsRepliesDeletesLikesAndShares() throws Exception {
		login("zhangsan");
		TweetDetailActivity a = detail(7);
		assertTrue(comments(a).contains("一定来"));
		// Likers: one avatar each.
		ViewGroup likers = (ViewGroup) a.findViewById(R.id.likeUsersLayout);
		// Only visible children are counted, since the avatar row holds more slots than there are
		// likers.
		int shownLikers = 0;
		for (int i = 0; i < likers.getChildCount(); i++)
			if (likers.getChildAt(i).getVisibility() == View.VISIBLE)
				shownLikers++;
		assertEquals(where("tweetLikes", "tweetId", 7).size(), shownLikers);
		assertEquals("评论动态", ((EditText) a.findViewById(R.id.comment)).getHint().toString());
		int comments = where("tweetComments", "tweetId", 7).size();
		// Refused before sending: empty, blank, over 300 characters.
		send(a, "");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		send(a, "   ");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		// new String(new char[301]) is 301 NUL characters, and replace turns them into 301 copies
		// of one character, one more than the 300 allowed.
		send(a, new String(new char[301]).replace('\0', '字'));
		assertEquals("评论数不能超过300字", ShadowToast.getTextOfLatestToast());
		// None of the three refused sends reached the server.
		assertEquals(comments, where("tweetComments", "tweetId", 7).size());

		send(a, "第一条");
		await(() -> comments(a).contains("第一条"));
		// Reply to lisi's comment, then a plain comment again.
		int lisi = 0;
		// lisi counts from 0, and the item read is lisi + 1 because comments begin at position 1.
		while (((CommentVo) list(a).getAdapter().getItem(lisi + 1)).getUser().getUserId() != 2)
			lisi++;
		// A tap on another user's comment turns the next send into a reply, and the hint names
		// that user.
		row(list(a), lisi + 1).findViewById(R.id.Commentlayout).performClick();
		assertEquals("回复 lisi", ((EditText) a.findViewById(R.id.comment)).getHint().toString());
		send(a, "回你");
		await(() -> comments(a).contains("回你"));
		send(a, "再评论");
		await(() -> comments(a).contains("再评论"));
		// The reply is stored with replyUserId 2. The next plain comment has none, and the hint
		// goes back to the default, so reply mode lasts for one send only.
		assertEquals(2, (int) server.find("tweetComments", "content", "回你").getInteger("replyUserId"));
		assertNull(server.find("tweetComments", "content", "再评论").get("replyUserId"));
		assertEquals("评论动态", ((EditText) a.findViewById(R.id.comment)).getHint().toString());

		// A row shown again for lisi's comment after an own reply offers no delete and names no
		// reply; one shown again for the own reply after lisi's comment starts no reply to her.
		ListView lv = list(a);
		// mine finds the first comment that has a reply user, which is the reply just sent; hers
		// finds the first comment by user 2.
		int mine = 1, hers = 1;
		while (((CommentVo) lv.getAdapter().getItem(mine)).getReplyUser() == null)
			mine++;
		while (((CommentVo) lv.getAdapter().getItem(hers)).getUser().getUserId() != 2)
			hers++;
		// Binding her comment into the view that last showed the reply works the way the list
		// recycles rows, so any delete menu or reply text left over from the earlier bind must be
		// cleared.
		View reused = lv.getAdapter().getView(hers, row(lv, mine), lv);
		ContextMenuBuilder none = new ContextMenuBuilder(a);
		reused.findViewById(R.id.Commentlayout).createContextMenu(none);
		// A comment by another user gives an empty context menu, so there is nothing to delete.
		assertEquals(0, none.size());
		assertFalse(shown(reused).contains("回复"));
		// The reverse case: the reply row bound into her old view must not start a reply to her
		// when tapped.
		lv.getAdapter().getView(mine, row(lv, hers), lv).findViewById(R.id.Commentlayout).performClick();
		assertEquals("评论动态", ((EditText) a.findViewById(R.id.comment)).getHint().toString());

		// Long press on an own comment deletes that one, not the last own row bound.
		View target = null;
		// Each row is freshly bound and only one holds that text, so target is the layout of that
		// very comment.
		for (int i = 1; i < list(a).getAdapter().getCount(); i++) {
			View r = row(list(a), i);
			if (shown(r).contains("第一条"))
				target = r.findViewById(R.id.Commentlayout);
		}
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		// The context menu is built against target, so the delete that its first item offers must
		// act on target's comment and not on the last own row the adapter bound.
		a.onCreateContextMenu(menu, target, null);
		a.onContextItemSelected(menu.getItem(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> server.find("tweetComments", "content", "第一条") == null);
		// The other own comment must survive, so the delete removed exactly one row.
		assertTrue(server.find("tweetComments", "content", "再评论") != null);
		await(() -> !comments(a).contains("第一条"));

		// Like: kept by the server, the liker shown first, the changed tweet handed back.
		int likes = where("tweetLikes", "tweetId", 7).size();
		a.findViewById(R.id.likeBtn).performClick();
		// The detail puts the changed tweet under DATA in its result intent, and the wait reads
		// its like count from there.
		await(() -> ((TweetVo) shadowOf(a).getResultIntent().getSerializableExtra("DATA")).getLikes() == likes + 1);
		assertEquals(likes + 1, where("tweetLikes", "tweetId", 7).size());
		// Exactly one like row belongs to user 1, so the server did not store the like twice.
		assertEquals(1, where("tweetLikes", "tweetId", 7).stream().filter(l -> l.getIntValue("userId") == 1).count());
		a.findViewById(R.id.likeBtn).performClick();
		await(() -> ((TweetVo) shadowOf(a).getResultIntent().getSerializableExtra("DATA")).getLikes() == likes);
		assertEquals(likes, where("tweetLikes", "tweetId", 7).size());

		a.findViewById(R.id.shareBtn).performClick();
		// The launched intent holds the share intent under EXTRA_INTENT, as a chooser does, and
		// its text begins with the tweet's text.
		Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("今晚社区电影放映"));
	}

	@Test
	public void likersCountShowsOnlyWhileTheirRowIsFull() throws Exception {
		login("zhangsan");
		// The last child of the likers layout is the count TextView (read at index slots below),
		// so the avatar slots number the child count minus one.
		int slots = ((ViewGroup) detail(7).findViewById(R.id.likeUsersLayout)).getChildCount() - 1;
		List<JSONObject> more = new ArrayList<JSONObject>();
		// Likes from users 11 upward are added until tweet 7 has one fewer than slots; for
		// example, 8 children give 7 slots, so likes are added until there are 6. No like is added
		// if there are already that many. server.insert returns the row it stored, which is kept
		// so finally can remove it.
		for (int u = 11; where("tweetLikes", "tweetId", 7).size() < slots - 1; u++) {
			JSONObject l = new JSONObject();
			l.put("tweetId", 7);
			l.put("userId", u);
			more.add(server.insert("tweetLikes", "likeId", l));
		}
		try {
			// One liker short of the slots: zhangsan's like fills the row and its count shows;
			// the unlike takes the count away.
			TweetDetailActivity a = detail(7);
			TextView count = (TextView) ((ViewGroup) a.findViewById(R.id.likeUsersLayout)).getChildAt(slots);
			a.findViewById(R.id.likeBtn).performClick();
			await(() -> count.getVisibility() == View.VISIBLE);
			// The user's own like fills the last slot, so the count shows the full number of
			// slots.
			assertEquals(slots + "", count.getText().toString());
			a.findViewById(R.id.likeBtn).performClick();
			// After the unlike, the result tweet is back to slots - 1 likes, and the count is
			// hidden again.
			await(() -> ((TweetVo) shadowOf(a).getResultIntent().getSerializableExtra("DATA")).getLikes() == slots - 1);
			assertEquals(View.GONE, count.getVisibility());
		} finally {
			server.table("tweetLikes").removeAll(more);
		}
	}

	@Test
	public void deleteOwnTweetAndReportAnothers() throws Exception {
		login("zhangsan");
		TweetDetailActivity own = detail(4);
		// Tweet 4 belongs to the logged-in user, so its detail shows delete.
		assertEquals(View.VISIBLE, own.findViewById(R.id.delete).getVisibility());
		own.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> own.isFinishing());
		assertNull(server.find("tweets", "tweetId", 4));
		// The result intent carries TYPE 1 once the delete is done.
		assertEquals(1, shadowOf(own).getResultIntent().getIntExtra("TYPE", 0));

		TweetDetailActivity other = detail(3);
		assertEquals(View.GONE, other.findViewById(R.id.delete).getVisibility());
		// Another user's tweet has no delete button; the report menu item opens the report screen
		// with that tweet's id.
		shadowOf(other).clickMenuItem(R.id.tweet_report);
		Intent intent = next(other);
		assertEquals(3, intent.getIntExtra("tweetId", 0));
		TweetReportActivity report = start(TweetReportActivity.class, intent);
		ListView reasons = (ListView) report.findViewById(R.id.lv_report);
		// The reason at position 1 is picked, and the action_add_friend menu item sends the
		// report. The server then holds the reason and reporter userId 1.
		reasons.performItemClick(reasons.getChildAt(1), 1, 1);
		shadowOf(report).clickMenuItem(R.id.action_add_friend);
		await(() -> report.isFinishing());
		JSONObject row = server.find("tweetReports", "tweetId", 3);
		assertEquals("广告骚扰", row.getString("reason"));
		assertEquals(1, row.getIntValue("userId"));
	}

	@Test
	public void topicFeedPagesWithoutRepeatsAndCheckTopicRemembersThePick() throws Exception {
		login("lisi");
		TabMainActivity home = start(TabMainActivity.class, null);
		Menu menu = shadowOf(home).getOptionsMenu();
		// The menu item is found by its title, not by an id.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals("话题：社区活动"))
				home.onOptionsItemSelected(menu.getItem(i));
		TopicActivity a = start(TopicActivity.class, next(home));
		ListView lv = list(a);
		int inTopic = where("tweets", "topic", "社区活动").size();
		// All tweets on the topic arrive: the first page and the next one, with no repeats.
		await(() -> rows(lv) == inTopic);
		row(lv, rows(lv) - 1);
		// The footer is hidden once the last row has asked for a page and got an empty one.
		await(() -> lv.getAdapter().getView(rows(lv), null, lv).findViewById(R.id.layoutFoot).getVisibility() == View.GONE);
		assertEquals(inTopic, rows(lv));
		int likes = tweet(lv, 1).getLikes();
		row(lv, 1).findViewById(R.id.likeBtn).performClick();
		await(() -> tweet(lv, 1).getLikes() == likes + 1);
		// The like is stored against the tweet in row 1.
		assertEquals(likes + 1, where("tweetLikes", "tweetId", tweet(lv, 1).getTweetId()).size());

		CheckTopicActivity check = start(CheckTopicActivity.class, null);
		// No topic has been picked yet, so the search history view is hidden.
		assertEquals(View.GONE, check.findViewById(R.id.tv_search).getVisibility());
		ListView topics = (ListView) check.findViewById(R.id.lv_check_topic);
		await(() -> topics.getAdapter().getCount() == 4);
		// Picking the topic at position 1 finishes the screen with result code 100 and that topic
		// under "topic".
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		assertTrue(check.isFinishing());
		assertEquals(100, shadowOf(check).getResultCode());
		assertEquals("邻里互助", ((TopicVo) shadowOf(check).getResultIntent().getSerializableExtra("topic")).getTopicName());

		CheckTopicActivity again = start(CheckTopicActivity.class, null);
		// A second CheckTopicActivity shows the earlier pick in its history, so the pick outlives
		// the first screen.
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_search).getVisibility());
		ListView history = (ListView) again.findViewById(R.id.lv_search_history);
		assertEquals("邻里互助\n", texts(history));
		await(() -> ((ListView) again.findViewById(R.id.lv_check_topic)).getAdapter().getCount() == 4);
		// A tap on the history entry returns the same topic without picking from the full list.
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertEquals("邻里互助", ((TopicVo) shadowOf(again).getResultIntent().getSerializableExtra("topic")).getTopicName());
	}

	@Test
	public void authorTapOpensUserDetailWithTheirTweets() throws Exception {
		login("zhangsan");
		ListView lv = list(home());
		int pos = 0;
		// The first row whose author is user 2 is found; the tap on the author name opens that
		// user's detail.
		while (tweet(lv, pos).getCuser().getUserId() != 2)
			pos++;
		row(lv, pos).findViewById(R.id.name).performClick();
		Intent intent = next((Activity) lv.getContext());
		assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
		UserDetailActivity u = start(UserDetailActivity.class, intent);
		// The user detail may not hold its list at once, so the null check guards rows().
		await(() -> list(u) != null && rows(list(u)) > 0);
		assertEquals("lisi\n阳光花园\n", texts((View) u.findViewById(R.id.tv_area).getParent()));
		assertEquals("lisi的动态", u.getActionBar().getTitle().toString());
		for (int i = 0; i < rows(list(u)); i++)
			assertEquals(2, (int) tweet(list(u), i).getCuser().getUserId());
		// Another user's page offers no action_more item.
		assertFalse(shadowOf(u).getOptionsMenu() != null && shadowOf(u).getOptionsMenu().findItem(R.id.action_more) != null);
		u.findViewById(R.id.btn_add_friend).performClick();
		// Each button launches its screen, checked by class name string, with that user's id and,
		// for the second-hand screen, the user name too.
		Intent add = next(u);
		assertEquals("com.gartezo.community.cuser.UserAddFriendActivity", add.getComponent().getClassName());
		assertEquals(2, add.getIntExtra("userId", 0));
		u.findViewById(R.id.btn_second_hand).performClick();
		Intent items = next(u);
		assertEquals("com.gartezo.community.service.second_hand.UserSecondHandActivity", items.getComponent().getClassName());
		assertEquals(2, items.getIntExtra("ID", 0));
		assertEquals("lisi", items.getStringExtra("USERNAME"));
		u.findViewById(R.id.btn_message).performClick();
		assertEquals("com.gartezo.community.chat.ui.ChatActivity", next(u).getComponent().getClassName());
		u.findViewById(R.id.icon).performClick();
		assertEquals("com.gartezo.community.cuser.BigUserIconActivity", next(u).getComponent().getClassName());
	}

	@Test
	public void postWithPictureTopicAndPlaceShowsAtTopOfPublicFeedAndItsAuthorDeletesIt() throws Exception {
		login("lisi");
		// The gallery holds one photo.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		// A provider under the media authority answers any query with one row whose DATA column is
		// the photo's path, so the picker lists exactly that photo.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { photo.getPath() });
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		TabMainActivity home = home();
		shadowOf(home).clickMenuItem(R.id.action_more);
		Intent addIntent = next(home);
		TweetAddActivity add = start(TweetAddActivity.class, addIntent);
		((EditText) add.findViewById(R.id.et_content)).setText("新动态 \uD83D\uDE04");

		GridView grid = (GridView) add.findViewById(R.id.gridView);
		// The first grid cell opens the picker. After one photo is picked and the result handed
		// back, the grid holds 2 items.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent pickIntent = next(add);
		PhotoPickActivity pick = start(PhotoPickActivity.class, pickIntent);
		GridView photos = (GridView) pick.findViewById(R.id.gridView);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		shadowOf(pick).clickMenuItem(R.id.action_finish);
		// Results between screens started on their own are not passed back by themselves, so each
		// one is handed to the add screen with receiveResult.
		shadowOf(add).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());

		add.findViewById(R.id.tv_topic).performClick();
		Intent topic = next(add);
		assertEquals(CheckTopicActivity.class.getName(), topic.getComponent().getClassName());
		TopicVo vo = new TopicVo();
		vo.setTopicName("邻里互助");
		// The topic result is built by hand, with the same code 100 that CheckTopicActivity
		// returns.
		shadowOf(add).receiveResult(topic, 100, new Intent().putExtra("topic", vo));
		add.findViewById(R.id.tv_location).performClick();
		Intent placeIntent = next(add);
		MyLocationActivity place = start(MyLocationActivity.class, placeIntent);
		// The place screen opens with the user's area already filled in, and finishing takes that
		// place.
		assertEquals("阳光花园", ((EditText) place.findViewById(R.id.et_location)).getText().toString());
		shadowOf(place).clickMenuItem(R.id.action_finish);
		shadowOf(add).receiveResult(placeIntent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());

		shadowOf(add).clickMenuItem(R.id.action_add);
		await(() -> add.isFinishing());
		// The stored content has the emoji as its text code, :smile:, not as the characters typed.
		JSONObject t = server.find("tweets", "content", "新动态 :smile:");
		assertEquals(2, t.getIntValue("userId"));
		assertEquals("邻里互助", t.getString("topic"));
		assertEquals("阳光花园", t.getString("address"));
		String url = t.getJSONArray("largePictures").getJSONObject(0).getString("url");
		// The stored picture URL must open and give at least one byte.
		assertTrue(new URL(url).openStream().read() >= 0);

		// Back on the feed, it reloads and the new tweet is on top.
		shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		await(() -> tweet(list(home), 0).getTweetId().equals(t.getInteger("tweetId")));
		View r = row(list(home), 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.imageSingle).getVisibility());
		assertEquals("阳光花园", ((TextView) r.findViewById(R.id.address)).getText().toString());
		// A tap on its picture opens the pager on it.
		r.findViewById(R.id.imageSingle).performClick();
		Intent pager = next(home);
		// The pager gets exactly the tweet's one picture URL, and its adapter holds one page.
		assertEquals(Arrays.asList(url), pager.getStringArrayListExtra("mArrayUri"));
		ImagePagerActivity shown = start(ImagePagerActivity.class, pager);
		assertEquals(1, ((ViewPager) shown.findViewById(R.id.pager)).getAdapter().getCount());
		// Its author deletes it from the feed, once asked: gone from the server and the feed.
		r.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirmed delete, the first row is no longer the new tweet and the server has
		// no row for it.
		await(() -> !tweet(list(home), 0).getTweetId().equals(t.getInteger("tweetId")));
		assertNull(server.find("tweets", "tweetId", t.getInteger("tweetId")));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagePagerRemovesPicturesWhenEditing() {
		ArrayList<String> uris = new ArrayList<String>(Arrays.asList("file:///a.jpg", "file:///b.jpg", "file:///c.jpg"));
		// Three URIs, starting at position 1, with editing on.
		ImagePagerActivity a = start(ImagePagerActivity.class, new Intent().putExtra("mArrayUri", uris)
				.putExtra("mPagerPosition", 1).putExtra("needEdit", true));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		// Menu item id 1 removes the page in view. The result is OK and lists only b.jpg under
		// mDelUrls, and the pager keeps the other two.
		shadowOf(a).clickMenuItem(1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(Arrays.asList("file:///b.jpg"), shadowOf(a).getResultIntent().getStringArrayListExtra("mDelUrls"));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void emojiPanelTypesCodesAndBackClosesItFirst() throws Exception {
		login("wangwu");
		TweetDetailActivity a = detail(3);
		a.findViewById(R.id.popEmoji).performClick();
		GridView panel = (GridView) a.findViewById(R.id.emojiKeyboardLayout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.performItemClick(panel.getChildAt(0), 0, 0);
		String typed = ((EditText) a.findViewById(R.id.comment)).getText().toString();
		// An emoji is typed as a text code such as :smile:, not as an image character.
		assertTrue(typed.matches(":[a-z]+:"));
		// The first back hides the panel and leaves the comment box empty without finishing the
		// screen; only the second back finishes it.
		a.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("", ((EditText) a.findViewById(R.id.comment)).getText().toString());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void myTweetsFeedPagesByCursorWithoutRepeats() throws Exception {
		login("zhangsan");
		TabMainActivity home = home();
		Bundle args = new Bundle();
		// The fragment is built with mType my and swapped into the home container. commitNow makes
		// its view exist right away.
		args.putSerializable("mType", TweetListFragment.Type.my);
		TweetListFragment mine = new TweetListFragment();
		mine.setArguments(args);
		home.getFragmentManager().beginTransaction().replace(R.id.container, mine).commitNow();
		ListView lv = (ListView) mine.getView().findViewById(R.id.listView);
		int count = where("tweets", "userId", 1).size();
		// All own tweets arrive, and after the empty last page there are still exactly that many,
		// so paging repeats none.
		await(() -> rows(lv) == count);
		row(lv, rows(lv) - 1);
		await(() -> lv.getAdapter().getView(rows(lv), null, lv).findViewById(R.id.layoutFoot).getVisibility() == View.GONE);
		assertEquals(count, rows(lv));
		for (int i = 0; i < count; i++)
			assertEquals(1, (int) tweet(lv, i).getCuser().getUserId());
	}

	@Test
	public void feedPagesAgainAfterAPullToRefresh() throws Exception {
		login("zhangsan");
		TabMainActivity home = home();
		ListView lv = list(home);
		int all = server.table("tweets").size();
		row(lv, rows(lv) - 1);
		await(() -> rows(lv) == all);
		row(lv, rows(lv) - 1);
		await(() -> lv.getAdapter().getView(rows(lv), null, lv).findViewById(R.id.layoutFoot).getVisibility() == View.GONE);
		// The pull, at the top, shows the first page; its last row brings the next pages again.
		lv.setSelection(0);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
		swipe.setRefreshing(true);
		((TweetListFragment) home.getFragmentManager().findFragmentById(R.id.container)).onRefresh();
		await(() -> !swipe.isRefreshing());
		// Fewer rows than all means the refresh replaced the list with its first page instead of
		// adding to it; binding the last row then pages on again to the full count.
		assertTrue(rows(lv) < all);
		row(lv, rows(lv) - 1);
		await(() -> rows(lv) == all);
	}

	@Test
	public void topicRowWithoutPicturesShowsNoPictureArea() throws Exception {
		login("lisi");
		TopicActivity a = start(TopicActivity.class, new Intent().putExtra("content", "社区活动"));
		await(() -> rows(list(a)) > 0);
		View r = row(list(a), 0);
		// The topic's first tweet has no pictures, so both the single image and the image grid are
		// hidden.
		assertNull(tweet(list(a), 0).getLargePictures());
		assertEquals(View.GONE, r.findViewById(R.id.imageSingle).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.imagesLayout).getVisibility());
	}

	@Test
	public void replyRaisesTheCommentCountAndHandsTheTweetBack() throws Exception {
		login("zhangsan");
		TweetDetailActivity a = detail(7);
		int lisi = 1;
		while (((CommentVo) list(a).getAdapter().getItem(lisi)).getUser().getUserId() != 2)
			lisi++;
		// A reply also counts as a comment: the comment button shows the server's count, and the
		// result tweet under DATA carries the same number.
		row(list(a), lisi).findViewById(R.id.Commentlayout).performClick();
		send(a, "回复也算评论");
		try {
			await(() -> comments(a).contains("回复也算评论"));
			int count = where("tweetComments", "tweetId", 7).size();
			assertEquals(count + "", ((TextView) a.findViewById(R.id.commentBtn)).getText().toString());
			assertEquals(count, (int) ((TweetVo) shadowOf(a).getResultIntent().getSerializableExtra("DATA")).getComments());
		} finally {
			// The reply is removed from the server whether or not the checks pass.
			server.table("tweetComments").remove(server.find("tweetComments", "content", "回复也算评论"));
		}
	}

	@Test
	public void feedsAskForAPageOnceAndTakeAnEmptyPullOrAResultWithoutData() throws Exception {
		login("zhangsan");
		friends(1, 3, true);
		friends(1, 2, true);
		// A copy of the seeded tweets is kept, so finally can put the table back without the
		// clones added below.
		List<Object> seeded = new ArrayList<Object>(server.table("tweets"));
		// wangwu's tweet 6 (no place, topic 社区活动) thrice more: each feed holds more than a page.
		for (int i = 0; i < 3; i++)
			server.insert("tweets", "tweetId", (JSONObject) server.find("tweets", "tweetId", 6).clone());
		try {
			TabMainActivity home = home();
			TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("content", "社区活动"));
			// The friends feeds should hold the tweets of users 2 and 3, both followed specially
			// here.
			int friends = where("tweets", "userId", 2).size() + where("tweets", "userId", 3).size();
			// Expected counts, one per feed: the public tab, the friends tab, the special tab,
			// then the topic screen.
			int[] all = { server.table("tweets").size(), friends, friends, where("tweets", "topic", "社区活动").size() };
			for (int f = 0; f < all.length; f++) {
				ListView before = list(home);
				if (f == 1 || f == 2)
					((LinearLayout) home.findViewById(R.id.tabs)).getChildAt(f).performClick();
				int t = f;
				// t % 3 == 0 covers the public tab, which is already shown, and the topic screen,
				// which does not change home's list; the two other tabs must replace it.
				await(() -> (t % 3 == 0 || list(home) != before) && rows(list(t < 3 ? home : topic)) > 0);
				ListView lv = list(t < 3 ? home : topic);
				// The fragment in the container, or the topic screen, receives the refresh calls,
				// the same way for every feed.
				SwipeRefreshLayout.OnRefreshListener feed = t < 3
						? (SwipeRefreshLayout.OnRefreshListener) home.getFragmentManager().findFragmentById(R.id.container) : topic;
				for (int pull = 0; pull < 2; pull++) {
					if (pull > 0) {
						// A pull (at the top) after the end shows the first page, which pages on again.
						lv.setSelection(0);
						feed.onRefresh();
						await(() -> rows(lv) < all[t]);
					}
					// The last row shows twice before its next page is in: that page comes once.
					row(lv, rows(lv) - 1);
					row(lv, rows(lv) - 1);
					await(() -> rows(lv) == all[t]);
					row(lv, rows(lv) - 1);
					await(() -> lv.getAdapter().getView(rows(lv), null, lv).findViewById(R.id.layoutFoot).getVisibility() == View.GONE);
					assertEquals(all[t], rows(lv));
				}
				if (t < 3) {
					// A row of a tweet without a place, shown again for one with a place, shows it.
					int none = 0, place = 0;
					// none finds the first tweet without a place, and place finds the first one
					// with a place.
					while (tweet(lv, none).getAddress() != null)
						none++;
					while (tweet(lv, place).getAddress() == null)
						place++;
					// The row with a place, bound into the view that last showed no place, must
					// show its address again.
					View r = lv.getAdapter().getView(place, row(lv, none), lv);
					assertEquals(View.VISIBLE, r.findViewById(R.id.address).getVisibility());
					// The detail closed with OK and no data changes nothing.
					r.findViewById(R.id.content).performClick();
					// Closing the detail with OK and no data must leave the feed as it was.
					shadowOf(home).receiveResult(next(home), Activity.RESULT_OK, null);
					assertEquals(all[t], rows(lv));
				}
				// An empty first page after a pull empties the list, and the list view knows it.
				List<Object> held = new ArrayList<Object>(server.table("tweets"));
				// With the table empty, a refresh gets an empty first page. The list must empty,
				// and its count must match the adapter's, so the ListView was told of the change.
				server.table("tweets").clear();
				feed.onRefresh();
				await(() -> rows(lv) == 0);
				assertEquals(lv.getAdapter().getCount(), lv.getCount());
				server.table("tweets").addAll(held);
			}
		} finally {
			// The seeded tweets are put back exactly, which also drops the clones, and the
			// friendship rows are removed.
			server.table("tweets").clear();
			server.table("tweets").addAll(seeded);
			unfriend();
		}
	}
}
