package com.gartezo.community.photopick;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

import java.util.ArrayList;

/**
 * Picks up to "EXTRA_MAX" photos of the device's gallery, starting from "EXTRA_PICKED"; "完成"
 * returns RESULT_OK with the whole selection under "data".
 */
public class PhotoPickActivity extends BackActivity {

	private final ArrayList<String> mPhotos = new ArrayList<String>();
	/**
	 * Replaced by EXTRA_PICKED when one is given. It may then start longer than mMax, and in that
	 * case only removals work until it drops below the limit.
	 */
	private ArrayList<ImageInfo> mPicked = new ArrayList<ImageInfo>();
	private int mMax;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pick);
		// Defaults to 6 when the caller passes no limit.
		mMax = getIntent().getIntExtra("EXTRA_MAX", 6);
		ArrayList<ImageInfo> picked = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("EXTRA_PICKED");
		if (picked != null)
			mPicked = picked;
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext())
				mPhotos.add("file://" + c.getString(0));
			c.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gridView);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mPhotos.size();
			}

			@Override
			public Object getItem(int position) {
				return mPhotos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView v = (ImageView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.image_make_tweet, parent, false));
				iconfromNetwork(v, mPhotos.get(position));
				boolean on = indexOf(mPhotos.get(position)) >= 0;
				// The 6-pixel padding lets the green background show as a frame around a picked
				// image.
				v.setPadding(on ? 6 : 0, on ? 6 : 0, on ? 6 : 0, on ? 6 : 0);
				v.setBackgroundColor(on ? Color.parseColor("#3bbd79") : Color.TRANSPARENT);
				return v;
			}
		};
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a picked cell removes it even at the limit; the limit only blocks
				// adding.
				int i = indexOf(mPhotos.get(position));
				if (i >= 0) {
					mPicked.remove(i);
				} else if (mPicked.size() >= mMax) {
					// For example, with mMax at 6 and six photos picked, a seventh tap shows
					// 最多能添加6张图片 and changes nothing.
					showButtomToast(String.format("最多能添加%d张图片", mMax));
				} else {
					mPicked.add(new ImageInfo(mPhotos.get(position)));
				}
				// Redraws every cell so the frame follows the new state.
				mAdapter.notifyDataSetChanged();
				updateTitle();
			}
		});
		updateTitle();
	}

	/**
	 * Returns the index in mPicked of the entry with exactly this path, or -1; the remove above
	 * needs that index.
	 */
	private int indexOf(String path) {
		for (int i = 0; i < mPicked.size(); i++)
			if (mPicked.get(i).path.equals(path))
				return i;
		return -1;
	}

	private void updateTitle() {
		setTitle("选择图片 " + mPicked.size() + "/" + mMax);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_finish, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_finish) {
			Intent data = new Intent();
			// Returns the whole list, including the entries that came in through EXTRA_PICKED.
			data.putExtra("data", mPicked);
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
