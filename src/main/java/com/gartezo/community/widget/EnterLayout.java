/*
 * Wires up an input bar found by id in the activity. The send button gets the caller's listener,
 * and every edit is stored as a draft under a key built from what the text answers. Drafts live in
 * a static map, so they outlast the screen while the process runs, and every input bar shares
 * them.
 */
package com.gartezo.community.widget;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.gartezo.community.R;
import com.gartezo.community.domain.CommentVo;
import com.gartezo.community.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The input bar inside a screen's layout: the EditText R.id.comment and, where the layout has it,
 * the send button R.id.send. A draft is kept for what the text answers (restoreLoad) until it is
 * sent (restoreDelete).
 */
public class EnterLayout {

	public enum Type {
		TextOnly
	}

	/**
	 * Keyed by key(data); an entry is removed only by restoreDelete.
	 */
	private static final Map<String, String> sDrafts = new HashMap<String, String>();

	protected final Activity mActivity;
	public EditText content;
	private String mDraftKey;

	public EnterLayout(Activity activity, View.OnClickListener sendClick) {
		mActivity = activity;
		content = (EditText) activity.findViewById(R.id.comment);
		View send = activity.findViewById(R.id.send);
		if (send != null)
			send.setOnClickListener(sendClick);
		content.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (mDraftKey != null)
					sDrafts.put(mDraftKey, s.toString());
			}
		});
	}

	/** Shows the draft kept for data (a comment being answered or written), if any. */
	public void restoreLoad(Object data) {
		// The key is cleared before setText, which fires the watcher, so the loaded text is not
		// written over the previous target's draft.
		mDraftKey = null;
		String draft = sDrafts.get(key(data));
		content.setText(draft == null ? "" : draft);
		// Puts the cursor at the end of the restored text.
		content.setSelection(content.length());
		mDraftKey = key(data);
	}

	public void restoreDelete(Object data) {
		sDrafts.remove(key(data));
	}

	private static String key(Object data) {
		if (data instanceof CommentVo) {
			CommentVo c = (CommentVo) data;
			// A comment is keyed on its tweet and comment ids, for example 12/5, so drafts for two
			// replies under one tweet stay apart. Anything else uses String.valueOf, so null
			// becomes the key null.
			return c.getTweetId() + "/" + c.getCommentId();
		}
		return String.valueOf(data);
	}

	public void clearContent() {
		content.setText("");
	}

	public void hideKeyboard() {
		CommonUtil.popSoftkeyboard(mActivity, content, false);
	}
}
