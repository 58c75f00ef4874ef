/*
 * Shows a full-screen pager over the list of picture addresses passed in; each page is a new
 * ImageView loaded through the shared image loader. A delete removes the current entry from mUris,
 * adds it to the removed list and resets the activity result each time. This way the caller always
 * receives every removal made so far, and the screen closes itself once no pictures remain.
 */
package com.gartezo.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the pictures "mArrayUri" (URLs or local URIs) one per page from "mPagerPosition". With
 * "needEdit" a menu item removes the shown one; the removed ones go back as "mDelUrls".
 */
public class ImagePagerActivity extends BackActivity {

	private static final int MENU_DELETE = 1;
	private ArrayList<String> mUris;
	private final ArrayList<String> mDelUrls = new ArrayList<String>();
	private boolean mNeedEdit;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		mUris = getIntent().getStringArrayListExtra("mArrayUri");
		mNeedEdit = getIntent().getBooleanExtra("needEdit", false);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUris.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView v = new ImageView(ImagePagerActivity.this);
				iconfromImageNetwork(v, mUris.get(position));
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
			// after a delete the next picture appears instead of a stale view of the removed one.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		});
		mPager.setCurrentItem(getIntent().getIntExtra("mPagerPosition", 0));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mNeedEdit)
			menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DELETE) {
			// Removes the page currently shown. For example, with three pictures and page 1
			// showing, entry 1 is removed and the former entry 2 becomes page 1.
			mDelUrls.add(mUris.remove(mPager.getCurrentItem()));
			mPager.getAdapter().notifyDataSetChanged();
			// The result is replaced on every delete, so it always holds all removals so far, even
			// if the user then leaves with Up or back.
			Intent data = new Intent();
			data.putStringArrayListExtra("mDelUrls", mDelUrls);
			setResult(RESULT_OK, data);
			if (mUris.isEmpty())
				finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
