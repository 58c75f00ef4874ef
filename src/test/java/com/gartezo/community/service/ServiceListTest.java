/*
 * Checks three directory screens built the same way: tiles or a list screen, a paged ListView of
 * providers, and a detail whose phone number places a call. openFirst waits until a list holds an
 * exact row count, clicks the first row, checks the class its intent names and starts that detail;
 * call waits for the detail's server data and taps the number. The lawyer test also follows
 * paging: ten rows to a page, the next page asked for when the last row is bound, an empty page
 * ending it, and a refresh that starts over and re-enables paging.
 */
package com.gartezo.community.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartezo.community.AppTest;
import com.gartezo.community.R;
import com.gartezo.community.service.domestic_service.DomesticServiceActivity;
import com.gartezo.community.service.domestic_service.ProviderActivity;
import com.gartezo.community.service.domestic_service.ProviderDetailActivity;
import com.gartezo.community.service.laywer.LaywerActivity;
import com.gartezo.community.service.laywer.LaywerDetailActivity;
import com.gartezo.community.service.laywer.LaywerMainActivity;
import com.gartezo.community.service.pet.PetActivity;
import com.gartezo.community.service.pet.PetDetailActivity;

import org.junit.Test;

import java.util.ArrayList;

/** Lawyers, domestic service and pet hospitals: category tiles, paged lists, details, the call. */
public class ServiceListTest extends AppTest {

	/** Opens the first row of a list screen's reply and returns the detail screen it starts. */
	static <T extends Activity> T openFirst(Activity list, Class<T> detail, int rows) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		// The count must match exactly, so the helper also checks how many rows the server
		// returned.
		await(() -> lv.getAdapter().getCount() == rows);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = next(list);
		// A row that leads to the wrong screen fails here, before anything is started.
		assertEquals(detail.getName(), next.getComponent().getClassName());
		return start(detail, next);
	}

	/** Waits for a detail to show, then taps its phone number: a call to that number. */
	static void call(final Activity detail, String name, String tel) throws Exception {
		final TextView phone = (TextView) detail.findViewById(R.id.tv_phone);
		// The phone text stays empty until the detail's request returns, so its length shows that
		// the data has arrived.
		await(() -> phone.getText().length() > 0);
		assertEquals(name, ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		phone.performClick();
		Intent call = next(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call's data is tel: followed by the number exactly as shown.
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void lawyersPageByCategoryAndCall() throws Exception {
		LaywerMainActivity main = start(LaywerMainActivity.class, null);
		main.findViewById(R.id.ll_dagongwq).performClick();
		Intent in = next(main);
		// The 打工维权 tile passes type 5, and the list shows that category as its title.
		assertEquals(5, in.getIntExtra("type", 0));
		LaywerActivity list = start(LaywerActivity.class, in);
		assertEquals("打工维权", list.getTitle().toString());
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		await(() -> lv.getAdapter().getCount() == 10);
		// Binding the last row asks for the next page, which is appended.
		lv.setSelection(9);
		await(() -> lv.getAdapter().getCount() == 11);
		assertTrue(((TextView) lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.name)).getText().toString()
				.startsWith("打工维权律师"));
		// The last row asks for the page after it, which is empty: the end. A pull to refresh then
		// shows the first page, and its last row pages on again.
		lv.setSelection(10);
		// Twenty rounds of a 20 ms sleep and an await give the empty page's request time to
		// return; no change to the list is expected.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			await(() -> true);
		}
		lv.setSelection(0);
		// The list is first scrolled to the top, and the refresh replaces the rows with the first
		// page of 10.
		list.onRefresh();
		await(() -> lv.getAdapter().getCount() == 10);
		lv.setSelection(9);
		// Paging works again after a refresh, so the end-of-list state was reset.
		await(() -> lv.getAdapter().getCount() == 11);
		// openFirst asks for 11 rows, the state just reached.
		LaywerDetailActivity detail = openFirst(list, LaywerDetailActivity.class, 11);
		call(detail, "王律师", "13900000011");
	}

	@Test
	public void domesticServiceProvidersAndCall() throws Exception {
		DomesticServiceActivity main = start(DomesticServiceActivity.class, null);
		main.findViewById(R.id.ll_weixiu).performClick();
		// The 上门维修 tile's intent opens the provider list directly.
		ProviderActivity list = start(ProviderActivity.class, next(main));
		assertEquals("上门维修", list.getTitle().toString());
		ProviderDetailActivity detail = openFirst(list, ProviderDetailActivity.class, 2);
		call(detail, "李师傅", "13700000004");
		assertEquals("上门维修服务2", detail.getTitle().toString());
		// A pull whose first page comes back empty empties the list.
		JSONArray providers = server.table("providers");
		// The table is changed in place, so clearing it empties the next reply; its rows are
		// copied first and put back at the end so that other tests find them.
		ArrayList<Object> kept = new ArrayList<Object>(providers);
		providers.clear();
		list.onRefresh();
		await(() -> list.findViewById(R.id.blankLayout).getVisibility() == View.VISIBLE);
		// An empty first page shows blankLayout and leaves no rows in the ListView.
		assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getChildCount());
		providers.addAll(kept);
	}

	@Test
	public void petHospitalsAndCall() throws Exception {
		// The pet screen is itself the list, with three hospitals.
		PetDetailActivity detail = openFirst(start(PetActivity.class, null), PetDetailActivity.class, 3);
		call(detail, "赵医生", "13600000003");
	}
}
