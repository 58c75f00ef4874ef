/*
 * Compound row that inflates the linearlayoutlist layout, a label plus an icon, into itself on a
 * white background. The XML constructor copies styleable index 0 into the label and index 1 into
 * the icon. An absent attribute keeps the layout's default. The setters replace either one later.
 */
package com.gartezo.community.combine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.community.R;

/**
 * 自定义Linearlayout
 */

public class LinearlayoutView extends LinearLayout {

    View view = null;
    TextView textView = null;
    ImageView imageView = null;

    public LinearlayoutView(Context context) {
        super(context);
        initView(context);
    }

    public LinearlayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearlayoutView);
        CharSequence textview = a.getText(0);
        if (textview != null) {
            textView.setText(textview);
        }

        // A missing drawable attribute yields null, so the icon from the layout stays.
        Drawable drawable = a.getDrawable(1);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        a.recycle();
    }

    /**
     * 初始化Linearlayout
     *
     * @param context 上下文Context对象
     */

    private void initView(Context context) {
        // View.inflate with this as root attaches the layout and returns this view, so the
        // background colour covers the whole LinearlayoutView.
        view = View.inflate(context, R.layout.linearlayoutlist, this);
        view.setBackgroundColor(0xFFFFFFFF);
        textView = (TextView) view.findViewById(R.id.tv_ly_textview);
        imageView = (ImageView) view.findViewById(R.id.iv_ly_icon);
    }

    /**
     * resId must be a drawable resource id.
     */
    public void setButtonImageResource(int resId) {
        // Overrides any icon that came from the XML attribute.
        imageView.setImageResource(resId);
    }

    public void setTextViewText(String textviewText) {
        textView.setText(textviewText);
    }
}
