/*
 * A scrolling list of dropdown options inflated into itself, holding the option objects and the
 * current choice. flush walks the inflated LinearLayout, reads each item view's option from its
 * tag and binds its text and highlight again.
 */
package com.gartezo.community.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gartezo.community.R;

import java.util.List;

public class DropdownListView extends ScrollView {
	
	/**
	 * Callbacks a hosting view implements to react to a changed selection and to show or hide this
	 * list.
	 */
	public static interface Container {
		void onSelectionChanged(DropdownListView sender);
		void show(DropdownListView sender);
		void hide();
	}
	
	List<? extends DropdownItemObject> list;
	DropdownItemObject current;
	LinearLayout linearLayout;
	private View layout = null;
	
	public DropdownListView(Context context) {
		super(context);
		// Field initializers run after super(), so layout is always null at this check; inflating
		// with this as the root attaches the rows to this view and returns this view itself.
		if(layout == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dropdown_tab_list, this);
			linearLayout = (LinearLayout)layout.findViewById(R.id.linearLayout);
		}
	}
	
	public DropdownListView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		if(layout == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dropdown_tab_list, this);
			linearLayout = (LinearLayout)layout.findViewById(R.id.linearLayout);
		}
	}
	
	public DropdownListView(Context context, AttributeSet attrSet, int defaultStyle) {
		super(context, attrSet, defaultStyle);
		if(layout == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dropdown_tab_list, this);
			linearLayout = (LinearLayout)layout.findViewById(R.id.linearLayout);
		}		
	}
	
	//更新各选项的文字(含后缀)和选中状态
	public void flush(){
		int n = linearLayout.getChildCount() ;
		for(int i = 0; i < n; i++){
			View v = linearLayout.getChildAt(i);
			if(v instanceof DropdownListItemView){
				DropdownListItemView iv = (DropdownListItemView)v;
				DropdownItemObject item = (DropdownItemObject)iv.getTag();
				
				// A child without a tag ends the whole pass, leaving later children as they were.
				if(item == null) return;
				
				// Compared by identity, so only the very object held in current is highlighted.
				boolean highlight = (item == current);
				String suffix = item.getSuffix();
				// Text "Price" with suffix " (3)" is bound as "Price (3)"; a null or empty suffix
				// leaves the text alone.
				iv.bind(TextUtils.isEmpty(suffix) ? item.text : item.text + suffix, highlight);
				
			}
		}
	}
}
