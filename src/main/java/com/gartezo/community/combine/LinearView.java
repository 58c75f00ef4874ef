/*
 * Compound row that inflates the linearlist layout into itself on a white background and keeps its
 * two text views. The XML constructor fills them from the LinearView styleable: index 0 goes to
 * textView and index 1 to txtView. A missing attribute leaves the layout's own text. The setters
 * change either text afterwards.
 */
package com.gartezo.community.combine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.community.R;

/**
 * 自定义LinearView
 */
public class LinearView extends LinearLayout{
    View view = null;
    TextView textView,txtView = null;

    public LinearView(Context context) {
        super(context);
        initView(context);
    }

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearView);
        CharSequence textview =  a.getText(0);
        CharSequence txt =  a.getText(1);
        if (textview != null) {
            textView.setText(textview);
        }
        if(txt != null){
            txtView.setText(txt);
        }
       // The TypedArray is released only after both values are read.
       a.recycle();
    }

    /**
     * 初始化
     * @param context 上下文Context对象
     */
    private void initView(Context context) {
        // With this as root, View.inflate attaches the layout and returns this view itself, so the
        // white background applies to the whole LinearView.
        view = View.inflate(context, R.layout.linearlist, this);
        view.setBackgroundColor(0xFFFFFFFF);
        textView = (TextView)view.findViewById(R.id.textview);
        txtView = (TextView)view.findViewById(R.id.txt);
    }

    public void setTextViewText(String textviewText) {
        textView.setText(textviewText);
    }

    public void setTxtText(String txtText){
        txtView.setText(txtText);
    }
}
