/*
 * Shows a row of round avatars for users, followed by a circle holding the total count. The
 * constructor builds the row once: it fits as many image slots as the screen width allows, adds
 * one TextView last and hides them all. displayLikeUser and displayCollection then fill that row
 * from a list. They rely on that child order, image slots first and the count view last. Only
 * displayLikeUser makes each avatar open that user's UserDetailActivity.
 */
package com.gartezo.community.tweet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.HandCollection;
import com.gartezo.community.domain.LikeUsersVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.ImageLoadTool;

import java.util.List;

public class LikeUsersArea {

	/** 点赞用户容器父类 */
	public LinearLayout likeUsersLayout;

	/** 点赞相关布局 */
	View likeUsersAllLayout;

	/** 所对应的activity或fragment */
	Activity activity;
	/**
	 * Each public constructor sets exactly one of activity and fragment; getActivity uses
	 * whichever is present.
	 */
	Fragment fragment;

	/** 图片加载工具 */
	ImageLoadTool imageLoadTool;
	View.OnClickListener mOnClickUser;

	/**
	 * Slot size in pixels; onPreDraw recomputes imageMargin for each instance.
	 */
	private int imageWidth = CommonUtil.dpToPx(30);
	private int imageMargin = CommonUtil.dpToPx(5);

	public LikeUsersArea(View convertView, int likeUserCount, Fragment fragment, ImageLoadTool mImageFetcher
			, View.OnClickListener mOnClickUser) {
		this(convertView, likeUserCount, fragment, null, mImageFetcher, mOnClickUser);
	}

	public LikeUsersArea(View convertView, int likeUserCount, Activity activity, ImageLoadTool mImageFetcher
			, View.OnClickListener mOnClickUser) {
		this(convertView, likeUserCount, null, activity, mImageFetcher, mOnClickUser);
	}

	private LikeUsersArea(View convertView, int likeUserCount, Fragment fragment, Activity activity
			, ImageLoadTool mImageFetcher, View.OnClickListener mOnClickUser) {
		this.fragment = fragment;
		this.activity = activity;
		this.imageLoadTool = mImageFetcher;
		this.mOnClickUser = mOnClickUser;
		likeUsersAllLayout = (LinearLayout)convertView.findViewById(R.id.likesAllLayout);
		// likeUserCount only sets the section's starting visibility; it does not change how many
		// slots are built.
		if (likeUserCount > 0) likeUsersAllLayout.setVisibility(View.VISIBLE);
		else likeUsersAllLayout.setVisibility(View.GONE);

		likeUsersLayout = (LinearLayout)convertView.findViewById(R.id.likeUsersLayout);
		onPreDraw(likeUsersLayout);
	}

	/** 用于计算点赞头像的参数 */
	private boolean onPreDraw(LinearLayout likeUsersLayout) {

		// Width left for slots is sWidthPix less 90 pixels. For example, if dpToPx gives 30 and 5
		// and sWidthPix is 500: width 410, slot 35, count 11, remainder 25. The margin becomes 5 +
		// 25/11 = 7, then integer halving gives 3, because each slot gets it on both sides.
		int width = MyApp.sWidthPix - 90;
		if (width > 0) {
			int remainder = width % (imageWidth + imageMargin);
			int count = width / (imageWidth + imageMargin);
			imageMargin = imageMargin + (remainder / count);
			imageMargin = imageMargin / 2;
			for (int i = 0; i < count; i++) {
				// Every slot starts hidden with mOnClickUser attached; the display methods decide
				// which ones appear.
				RecyclingImageView circleImg = new RecyclingImageView(getActivity());
				circleImg.setVisibility(View.GONE);
				likeUsersLayout.addView(circleImg);
				// addView with no params gives the child LinearLayout params, which is why the
				// cast and size changes come after adding it.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)circleImg.getLayoutParams();
				lp.width = imageWidth;
				lp.height = imageWidth;
				lp.leftMargin = imageMargin;
				lp.rightMargin = imageMargin;
				circleImg.setOnClickListener(mOnClickUser);
			}
			// The last child shows the total when the users don't all fit; it uses the same size
			// and margins as an avatar.
			TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER);
			likeUsersLayout.addView(tv);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tv.getLayoutParams();
			lp.width = imageWidth;
			lp.height = imageWidth;
			lp.leftMargin = imageMargin;
			lp.rightMargin = imageMargin;
			tv.setBackgroundResource(R.drawable.ic_bg_good_count);
			tv.setTextColor(Color.WHITE);
			tv.setVisibility(View.GONE);
		}
		return true;
	}

	private Activity getActivity() {
		// When built for a fragment, this relies on the fragment being attached at the moment it
		// is called.
		return activity != null ? activity : fragment.getActivity();
	}

	/** 点赞头像显示 */
	public void displayLikeUser(final List<LikeUsersVo> likeUsers) {
		if (likeUsers.size() == 0) {
			likeUsersAllLayout.setVisibility(View.GONE);
		} else {
			likeUsersAllLayout.setVisibility(View.VISIBLE);
		}
		int imageCount = likeUsersLayout.getChildCount() - 1; // 减去最后的文本控件
		// Fewer users than slots: show one avatar per user, hide the remaining image slots and the
		// count after them.
		if (likeUsers.size() < imageCount) {
			int i = 0;
			for (; i < likeUsers.size(); i++) {
				// Copied into a final local so each click listener keeps its own position.
				final int index = i;
				RecyclingImageView circleImg = (RecyclingImageView)likeUsersLayout.getChildAt(i);
				circleImg.setVisibility(View.VISIBLE);
				imageLoadTool.loadImage(circleImg, likeUsers.get(i).getLavatar());
				circleImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View vv) {
						Intent it = new Intent(getActivity(), UserDetailActivity.class);
						it.putExtra("userId", likeUsers.get(index).getUserId());
						getActivity().startActivity(it);
					}
				});
			}
			// Uses <= so that index imageCount, the count view, is hidden too.
			for (; i <= imageCount; i++) {
				likeUsersLayout.getChildAt(i).setVisibility(View.GONE);
			}
		} else {
			// Users fill or exceed the slots. With 11 slots and 15 users, the first 10 avatars are
			// filled and child 11, the count view, shows 15. With exactly 11 users this branch
			// also runs and shows 11.
			imageCount = imageCount - 1;
			for (int i = 0; i < imageCount; i++) {
				final int index = i;
				RecyclingImageView circleImg = (RecyclingImageView)likeUsersLayout.getChildAt(i);
				circleImg.setVisibility(View.VISIBLE);
				imageLoadTool.loadImage(circleImg, likeUsers.get(i).getLavatar());
				circleImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View vv) {
						Intent it = new Intent(getActivity(), UserDetailActivity.class);
						it.putExtra("userId", likeUsers.get(index).getUserId());
						getActivity().startActivity(it);
					}
				});
			}
			TextView tv = (TextView)likeUsersLayout.getChildAt(imageCount + 1);
			tv.setVisibility(View.VISIBLE);
			tv.setText(likeUsers.size() + "");
		}
	}

	/**
	 * 用于显示头像的集合
	 */
	public void displayCollection(final List<HandCollection> likeUsers) {
		// Same slot logic as displayLikeUser, reading getAvatar from each HandCollection, but it
		// leaves each slot's current click listener in place.
		if (likeUsers.size() == 0) {
			likeUsersAllLayout.setVisibility(View.GONE);
		} else {
			likeUsersAllLayout.setVisibility(View.VISIBLE);
		}
		int imageCount = likeUsersLayout.getChildCount() - 1; // 减去最后的文本控件
		if (likeUsers.size() < imageCount) {
			int i = 0;
			for (; i < likeUsers.size(); i++) {
				RecyclingImageView circleImg = (RecyclingImageView)likeUsersLayout.getChildAt(i);
				circleImg.setVisibility(View.VISIBLE);
				imageLoadTool.loadImage(circleImg, likeUsers.get(i).getAvatar());
			}
			for (; i <= imageCount; i++) {
				likeUsersLayout.getChildAt(i).setVisibility(View.GONE);
			}
		} else {
			imageCount = imageCount - 1;
			for (int i = 0; i < imageCount; i++) {
				RecyclingImageView circleImg = (RecyclingImageView)likeUsersLayout.getChildAt(i);
				circleImg.setVisibility(View.VISIBLE);
				imageLoadTool.loadImage(circleImg, likeUsers.get(i).getAvatar());
			}
			TextView tv = (TextView)likeUsersLayout.getChildAt(imageCount + 1);
			tv.setVisibility(View.VISIBLE);
			tv.setText(likeUsers.size() + "");
		}
	}
}
