/*
 * Builds a row of equal-width tab buttons, each tied to one fragment instance that replaces the
 * container's content when tapped, and selects the first tab at start. The options menu is rebuilt
 * from a list of intents: each item's id is MENU_FIRST plus its index in menuIntents.
 * onOptionsItemSelected uses that index to find the intent to start. The static instance points to
 * the most recently created home screen.
 */
package com.gartezo.community;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartezo.community.business.BusinessListFragment;
import com.gartezo.community.cuser.CustomerDealActivity;
import com.gartezo.community.cuser.MyAreaActivity;
import com.gartezo.community.cuser.MyCartActivity;
import com.gartezo.community.cuser.MyCollectionActivity;
import com.gartezo.community.cuser.MyHouseActivity;
import com.gartezo.community.cuser.MyOrderActivity;
import com.gartezo.community.cuser.contact.ContactActivity;
import com.gartezo.community.cuser.point.PointActivity;
import com.gartezo.community.service.ServiceFragment;
import com.gartezo.community.service.second_hand.UserSecondHandActivity;
import com.gartezo.community.setting.SettingActivity;
import com.gartezo.community.tweet.CareFragment;
import com.gartezo.community.tweet.TopicActivity;
import com.gartezo.community.tweet.TopicFragment;
import com.gartezo.community.tweet.TweetListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: one tab for each fragment that nothing else creates, and in the options menu
 * the screens that nothing else starts.
 */
public class TabMainActivity extends BackActivity {

	public static TabMainActivity instance;
	/** Set when the chat account logged in elsewhere. */
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;

	private static final int MENU_FIRST = 1000;
	private final List<Intent> menuIntents = new ArrayList<Intent>();
	private LinearLayout tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_tab_main);
		actionBar.setDisplayHomeAsUpEnabled(false);
		tabs = (LinearLayout) findViewById(R.id.tabs);
		addTab("动态", new TweetListFragment());
		addTab("好友", new TopicFragment());
		addTab("关注", new CareFragment());
		addTab("商圈", BusinessListFragment.getInstance());
		addTab("服务", new ServiceFragment());
		// performClick runs the same listener as a user tap, so the first tab's selected state and
		// its fragment are set up in one place.
		if (tabs.getChildCount() > 0) {
			tabs.getChildAt(0).performClick();
		}
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	private void addTab(String title, final Fragment fragment) {
		Button tab = new Button(this);
		tab.setText(title);
		// A width of 0 with weight 1 gives each tab an equal share of the row; with five tabs,
		// each takes a fifth.
		tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < tabs.getChildCount(); i++) {
					// Only the tapped button is marked selected and the others are cleared, so
					// just one tab shows a highlight.
					tabs.getChildAt(i).setSelected(tabs.getChildAt(i) == v);
				}
				// The listener keeps one fragment instance, so tapping the tab again puts back
				// that same object rather than a new one.
				getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
			}
		});
		tabs.addView(tab);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Cleared first so that indexes start from 0 again each time the menu is built; without
		// this, item ids would no longer match positions in the list.
		menuIntents.clear();
		addEntry(menu, "设置", new Intent(this, SettingActivity.class));
		addEntry(menu, "我的订单", new Intent(this, MyOrderActivity.class));
		addEntry(menu, "我的收藏", new Intent(this, MyCollectionActivity.class));
		addEntry(menu, "我的小区", new Intent(this, MyAreaActivity.class));
		addEntry(menu, "我的房源", new Intent(this, MyHouseActivity.class));
		addEntry(menu, "我的积分", new Intent(this, PointActivity.class));
		addEntry(menu, "我的购物车", new Intent(this, MyCartActivity.class));
		addEntry(menu, "用户协议", new Intent(this, CustomerDealActivity.class));
		// The two ContactActivity entries differ only in their type extra.
		addEntry(menu, "联系人", new Intent(this, ContactActivity.class).putExtra("type", "normal"));
		addEntry(menu, "聊天", new Intent(this, ContactActivity.class).putExtra("type", "message"));
		addEntry(menu, "话题：社区活动", new Intent(this, TopicActivity.class).putExtra("content", "社区活动"));
		// Reads the logged-in user, so this screen expects MyApp.cuser to be set, which
		// LaunchActivity and LoginActivity ensure before starting it.
		addEntry(menu, "我的二手", new Intent(this, UserSecondHandActivity.class)
				.putExtra("ID", MyApp.cuser.getUserId()).putExtra("USERNAME", MyApp.cuser.getUserName()));
		return super.onCreateOptionsMenu(menu);
	}

	private void addEntry(Menu menu, String title, Intent intent) {
		// For example, the first entry gets id 1000 and the twelfth gets 1011; CATEGORY_SECONDARY
		// places these items after primary ones.
		menu.add(Menu.NONE, MENU_FIRST + menuIntents.size(), Menu.CATEGORY_SECONDARY, title);
		menuIntents.add(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId() - MENU_FIRST;
		// Ids outside this range, such as android.R.id.home, fall through to BackActivity, so Up
		// still works.
		if (i >= 0 && i < menuIntents.size()) {
			startActivity(menuIntents.get(i));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
