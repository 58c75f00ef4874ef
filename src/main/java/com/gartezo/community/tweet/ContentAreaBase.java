/*
 * Base for views that show text content, holding a TextView and an ImageGetter. Its constructor
 * and setData are empty, so content must be assigned before clearConentLongClick.
 */
package com.gartezo.community.tweet;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class ContentAreaBase {

	/** 文字区域  */
	protected TextView content;

	/** 渲染图片获取器 */
	protected Html.ImageGetter imageGetter;

	public ContentAreaBase(View convertView, View.OnClickListener onClickContent) {
	}

	/** 清空文字区域长按事件 */
	public void clearConentLongClick() {
		content.setOnLongClickListener(null);
	}

	public void setData(Object data) {
	}
}
