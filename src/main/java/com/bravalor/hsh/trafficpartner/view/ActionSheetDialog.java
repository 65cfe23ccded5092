/*
 * Bottom-anchored, full-width option menu built on a Dialog. builder() inflates the layout and
 * creates the dialog; later calls set the title, cancel behaviour and items; show() turns the
 * queued items into rows. builder() must come first, because setTitle, setCancelable and
 * setCanceledOnTouchOutside use the views and dialog it creates. Tapping a row runs its listener
 * with the row's 1-based position and then dismisses the dialog.
 */
package com.bravalor.hsh.trafficpartner.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单：标题、若干选项、取消
 * 选项的序号从1开始（第一个选项为1）
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private boolean showTitle = false;
	/**
	 * Items wait here until show(). The list is never cleared, so a second show() renders the same
	 * items again.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// The minimum width equals the screen width, which together with the MATCH_PARENT window
		// width makes the sheet span the whole screen.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		// Cancel only dismisses the dialog; no item listener is called.
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with x and y at 0 pins the window to the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// showTitle changes which background the first row gets, so the title must be set before
		// show().
		showTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加选项
	 *
	 * @param strItem  选项文字
	 * @param color    选项颜色
	 * @param listener 点击后的回调，参数为选项序号（从1开始）
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	/**
	 * 把选项加入菜单：有标题时第一项接在标题下面，最后一项是圆角底部
	 */
	private void setSheetItems() {
		// Clearing first keeps repeated show() calls from adding duplicate rows.
		lLayout_content.removeAllViews();
		int size = sheetItemList.size();
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts 45dp to pixels, rounded: density 2.0 gives 90 and density 1.5 gives 68.
		int height = (int) (45 * scale + 0.5f);
		for (int i = 1; i <= size; i++) {
			// Copied into a final local so each click listener keeps its own 1-based position.
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);

			// Backgrounds are chosen by position so the rows join up. Example with three items:
			// with a title they get middle, middle, bottom; without one, top, middle, bottom. A
			// lone item uses bottom under a title, otherwise single.
			if (size == 1) {
				textView.setBackgroundResource(showTitle ? R.drawable.actionsheet_bottom_selector : R.drawable.actionsheet_single_selector);
			} else if (i == 1) {
				textView.setBackgroundResource(showTitle ? R.drawable.actionsheet_middle_selector : R.drawable.actionsheet_top_selector);
			} else if (i < size) {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			}

			// A null colour falls back to Blue, the enum's only value.
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(context.getResources().getColor(color.getColorRes()));
			textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must not be null. It runs before the dialog is dismissed.
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue);

		private int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}

		public int getColorRes() {
			return colorRes;
		}
	}
}
