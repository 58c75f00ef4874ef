package com.gartezo.community.tweet;

import android.view.View;
import android.widget.ImageView;

import com.gartezo.community.R;
import com.gartezo.community.domain.ImageInfo;
import com.gartezo.community.util.ImageLoadTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a row: one picture in R.id.imageSingle, more in the six cells R.id.image0..5.
 * Each shown picture carries a ClickImageParam as its tag for the click handler.
 */
public class ContentAreaImages extends ContentAreaBase {

	private static final int[] CELLS = { R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5 };

	public static class ClickImageParam {
		public ArrayList<String> urls;
		public int pos;
		public boolean needEdit;

		public ClickImageParam(ArrayList<String> urls, int pos, boolean needEdit) {
			this.urls = urls;
			this.pos = pos;
			this.needEdit = needEdit;
		}
	}

	private final ImageView imageSingle;
	private final ImageView[] images = new ImageView[CELLS.length];
	private final View imagesLayout;
	private final ImageLoadTool imageLoadTool;

	public ContentAreaImages(View convertView, View.OnClickListener onClickImage, ImageLoadTool imageLoadTool, int pxImageWidth) {
		super(convertView, onClickImage);
		this.imageLoadTool = imageLoadTool;
		imageSingle = (ImageView) convertView.findViewById(R.id.imageSingle);
		imageSingle.setOnClickListener(onClickImage);
		imagesLayout = convertView.findViewById(R.id.imagesLayout);
		for (int i = 0; i < CELLS.length; i++) {
			images[i] = (ImageView) convertView.findViewById(CELLS[i]);
			images[i].getLayoutParams().width = pxImageWidth;
			images[i].getLayoutParams().height = pxImageWidth;
			images[i].setOnClickListener(onClickImage);
		}
	}

	/** The pictures, as ImageInfo or URL strings. */
	public void setImage(List<?> pictures) {
		ArrayList<String> urls = new ArrayList<String>();
		for (Object o : pictures)
			urls.add(o instanceof ImageInfo ? ((ImageInfo) o).getUrl() : String.valueOf(o));
		imageSingle.setVisibility(urls.size() == 1 ? View.VISIBLE : View.GONE);
		imagesLayout.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
		if (urls.size() == 1) {
			imageSingle.setTag(new ClickImageParam(urls, 0, false));
			imageLoadTool.loadImage(imageSingle, urls.get(0));
		}
		for (int i = 0; i < images.length; i++) {
			boolean shown = urls.size() > 1 && i < urls.size();
			images[i].setVisibility(shown ? View.VISIBLE : View.GONE);
			if (shown) {
				images[i].setTag(new ClickImageParam(urls, i, false));
				imageLoadTool.loadImage(images[i], urls.get(i));
			}
		}
	}
}
