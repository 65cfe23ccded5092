/*
 * Lets a text option report its own clicks. Both constructors register the view as its own click
 * listener, and each click passes the view's Integer tag, as the option's index, and its text to
 * the listener set through setonTextViewClickListener.
 */
package com.bravalor.hsh.trafficpartner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可换行排列的选项（如商品颜色分类），点击时告知它在选项中的序号（tag）
 */
public class AutoNewLineTextView extends TextView implements View.OnClickListener {

	private onTextViewClickListener listener;

	public interface onTextViewClickListener {
		/**
		 * @param pos 选项的序号
		 * @param text 选项的文字
		 */
		void onTextViewClick(int pos, String text);
	}

	public AutoNewLineTextView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public AutoNewLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setonTextViewClickListener(onTextViewClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Nothing is reported until a listener is set and the tag is an Integer. A later
		// setOnClickListener call would replace this view as its own listener.
		if (listener != null && getTag() instanceof Integer) {
			listener.onTextViewClick((Integer) getTag(), getText().toString());
		}
	}
}
