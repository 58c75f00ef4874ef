/*
 * Checks the service tab of TabMainActivity: choosing it by its label sets the action-bar title,
 * the picture ViewPager moves on by one page in four seconds of looper time, each of six tiles
 * starts its own screen, and moving to another tab stops the turning. Time runs on Robolectric's
 * paused main looper, so idleFor advances the clock and runs whatever the pager scheduled, with no
 * real waiting.
 */
package com.gartezo.community.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartezo.community.AppTest;
import com.gartezo.community.R;
import com.gartezo.community.TabMainActivity;
import com.gartezo.community.service.domestic_service.DomesticServiceActivity;
import com.gartezo.community.service.laywer.LaywerMainActivity;
import com.gartezo.community.service.pet.PetActivity;
import com.gartezo.community.service.second_hand.SecondHandActivity;
import com.gartezo.community.service.service_activity.EventActivity;
import com.gartezo.community.service.shortRent.ShortRentListActivity;

import org.junit.Test;

import java.time.Duration;

/** The service tab of the home screen: its turning pictures and the six tiles. */
public class ServiceTabTest extends AppTest {

	@Test
	public void theServiceTabTurnsItsPicturesAndEachTileOpensItsScreen() throws Exception {
		login("zhangsan");
		TabMainActivity home = start(TabMainActivity.class, null);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tabs);
		// The tab is found by its label rather than by position, then clicked.
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals("服务"))
				tabs.getChildAt(i).performClick();
		// Idling runs the tab switch, so the title and the pager exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务", home.getActionBar().getTitle().toString());
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		int first = pager.getCurrentItem();
		// 4000 ms of looper time moves the pager exactly one page from where it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(first + 1, pager.getCurrentItem());
		// Each pair is a tile id and the activity its click must start; the tiles are clicked in
		// turn and checked against the intent each one starts.
		Object[][] tiles = { { R.id.oldthing, SecondHandActivity.class },
				{ R.id.housekeepingservice, DomesticServiceActivity.class }, { R.id.shortrent, ShortRentListActivity.class },
				{ R.id.activity, EventActivity.class }, { R.id.petthing, PetActivity.class },
				{ R.id.lawadviser, LaywerMainActivity.class } };
		for (Object[] t : tiles) {
			home.findViewById((Integer) t[0]).performClick();
			assertEquals(((Class<?>) t[1]).getName(), next(home).getComponent().getClassName());
		}
		// Another tab takes the screen: the pictures stop turning.
		tabs.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With tab 0 shown, the page stays where it was through another 4000 ms.
		int left = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(left, pager.getCurrentItem());
	}
}
