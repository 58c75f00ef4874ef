/*
 * Serves as the grid's adapter, with one cell per picture and an add cell after them. Tapping the
 * add cell starts PhotoPickActivity with the current list. The screen must forward its
 * onActivityResult to onResult, which swaps in the returned list and redraws. Taps on picture
 * cells do nothing.
 */
package com.gartezo.community.service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartezo.community.R;
import com.gartezo.community.photopick.ImageInfo;
import com.gartezo.community.photopick.PhotoPickActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures a screen picks for what it sends (an event's introduction, a room): a cell each in
 * its grid and a last cell that opens PhotoPickActivity; the screen hands the result on to onResult.
 */
public class PictureGrid extends BaseAdapter {

	/**
	 * Request code for the pick. onResult ignores every other code, so a screen can forward all of
	 * its results here.
	 */
	private static final int PICK = 2;
	private final Activity activity;
	/**
	 * Public, and replaced on each pick, so read it at send time instead of keeping an earlier
	 * reference. It must not be null, because getCount reads its size.
	 */
	public ArrayList<ImageInfo> pictures;

	public PictureGrid(final Activity activity, GridView grid, ArrayList<ImageInfo> picked) {
		this.activity = activity;
		// Kept by reference, not copied.
		pictures = picked;
		grid.setAdapter(this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell's position equals the picture count; with three pictures, it is
				// index 3.
				if (position == pictures.size()) {
					Intent intent = new Intent(activity, PhotoPickActivity.class);
					// The limit is fixed at 6 for every screen that uses this grid.
					intent.putExtra("EXTRA_MAX", 6);
					intent.putExtra("EXTRA_PICKED", pictures);
					activity.startActivityForResult(intent, PICK);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK && resultCode == Activity.RESULT_OK) {
			// Replaces the list with the picker's whole selection, so removals made in the picker
			// also take effect here.
			pictures = (ArrayList<ImageInfo>) data.getSerializableExtra("data");
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// One extra cell for adding, so an empty list still shows a single cell.
		return pictures.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on every call and ignores convertView.
		ImageView image = (ImageView) activity.getLayoutInflater().inflate(R.layout.image_make_tweet, parent, false);
		if (position < pictures.size())
			ImageLoader.getInstance().displayImage(pictures.get(position).path, image);
		else
			image.setImageResource(R.drawable.make_tweet_add);
		return image;
	}
}
