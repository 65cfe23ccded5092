/*
 * Lays adapter items side by side and keeps as child views only the items that overlap the visible
 * width. Touches go through a GestureDetector: a drag calls scrollByX directly, a fling drives a
 * Scroller whose steps a posted Runnable feeds to scrollByX, and a tap maps the touched child to
 * its adapter position for performItemClick. scrollByX moves the children, calls fill to add items
 * at the uncovered edges, clamps both ends and moves off-screen views into mScrap, from which
 * addItem takes convert views. Adapter changes only set mDataChanged and request a layout;
 * onLayout then rebuilds the children from mFirstPosition.
 */
package com.bravalor.hsh.trafficpartner.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滑动的列表：只生成可见的子项，手指拖动、快速滑动，点击子项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mFirstPosition = 0;// 第一个可见子项在适配器中的位置
	private boolean mDataChanged = false;// 数据变化后在下次布局时重新生成子项
	private final LinkedList<View> mScrap = new LinkedList<View>();// 移出屏幕的子项，留待复用
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * This is the Scroller x already applied by the fling, so each step scrolls only by the
	 * difference.
	 */
	private int mLastFlingX;

	/**
	 * onChanged keeps the current first position, while onInvalidated starts again from item 0.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling. Returning true lets the detector go on to
				// report scroll, fling and tap for this gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 横向拖动时不让外层滚动控件抢走手势
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous x minus the current x. Moving the finger left from 100
				// to 80 gives 20, so the items move 20 px left.
				scrollByX((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				// The fling starts at 0 with the velocity negated, so a leftward flick (negative
				// velocityX) makes currX grow and scrolls forward. The wide half-range limits
				// leave stopping at the ends to scrollByX's clamping.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				post(mFlingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are laid out left to right without overlap, so the first child
					// whose span holds the tap's x is the tapped item. A tap on empty space
					// reports nothing.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				// The fling stops as soon as scrollByX reports no movement, for example at either
				// end, so the Runnable stops posting itself.
				if (scrollByX(x - mLastFlingX)) {
					mLastFlingX = x;
					post(this);
				} else {
					mScroller.forceFinished(true);
				}
			}
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// The old views came from the previous adapter, so the scrap is emptied rather than
		// offered to the new adapter as convert views.
		recycleChildren();
		mScrap.clear();
		mFirstPosition = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No item is ever selected.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// A negative position becomes 0; onLayout clamps the upper end once the adapter count is
		// known.
		mFirstPosition = Math.max(0, position);
		recycleChildren();
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still get each event first. The detector then sees every event, and returning
		// true keeps the whole gesture coming here even when no child takes it.
		super.dispatchTouchEvent(ev);
		mGesture.onTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an exact height, or with nothing to show, the size computed by super stands.
		if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// 高度未定时取第一个子项的高度
		View child;
		if (getChildCount() > 0) {
			child = getChildAt(0);
		} else {
			// The item built only for measuring goes into the scrap, so the first addItem reuses
			// it instead of building another view.
			child = mAdapter.getView(0, mScrap.poll(), this);
			mScrap.add(child);
		}
		// A height of 0 makes measureItem use an unspecified height, so the item reports its
		// natural height.
		measureItem(child, 0);
		int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			// AT_MOST caps the result. For example, an 80 px item plus 20 px of padding under a 90
			// px limit gives 90.
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变了：从第一个可见位置重新生成子项
			mDataChanged = false;
			recycleChildren();
			// This keeps the first position inside the new count. An empty adapter gives min(...,
			// -1) = -1, which max raises to 0.
			mFirstPosition = Math.max(0, Math.min(mFirstPosition, mAdapter.getCount() - 1));
		}
		// 已有的子项只重新测量、排列，不重新绑定数据
		int x = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureItem(child, getHeight());
			layoutItem(child, x);
			x = child.getRight();
		}
		// A zero scroll fills the width from the adapter and applies the end clamps. This is how
		// items appear again after a data change has removed them all.
		scrollByX(0);
	}

	/**
	 * 内容横向移动dx（正数向左移，显示后面的子项），返回是否移动过
	 */
	private boolean scrollByX(int dx) {
		if (mAdapter == null) {
			return false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(-dx);
		}
		fill();
		// 不能滑出第一项的左边和最后一项的右边
		int shift = 0;
		if (getChildCount() > 0) {
			int start = getPaddingLeft();
			int end = getWidth() - getPaddingRight();
			View first = getChildAt(0);
			View last = getChildAt(getChildCount() - 1);
			// If the last adapter item is showing but ends short of the right edge, the row shifts
			// right to close the gap. For example, a last right of 900 with an end of 1000 gives a
			// shift of 100.
			if (mFirstPosition + getChildCount() == mAdapter.getCount() && last.getRight() < end) {
				shift = end - last.getRight();
			}
			// The left edge wins. When all items are narrower than the view, or the shift would
			// open a gap on the left, the first item is pinned to the left padding.
			if (mFirstPosition == 0 && first.getLeft() + shift > start) {
				shift = start - first.getLeft();
			}
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(shift);
			}
			// The shift can uncover space at the other side, so the row is filled again.
			fill();
		}
		// 移出屏幕的子项回收
		while (getChildCount() > 1 && getChildAt(0).getRight() <= getPaddingLeft()) {
			recycleChild(0);
			mFirstPosition++;
		}
		// Neither loop removes the last remaining child, so later fills and layouts always keep a
		// position to start from.
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= getWidth() - getPaddingRight()) {
			recycleChild(getChildCount() - 1);
		}
		invalidate();
		// The net movement is shift minus dx, so a shift equal to dx means the clamp undid the
		// move. For example, dx 15 at the right end gives shift 15 and returns false, which ends a
		// fling.
		return getChildCount() > 0 && shift != dx;
	}

	/**
	 * 填满左右两边的空白
	 */
	private void fill() {
		// fill is called only from scrollByX, after its null-adapter check.
		int count = mAdapter.getCount();
		int end = getWidth() - getPaddingRight();
		int x = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : getPaddingLeft();
		// Items are appended after the last child until the right edge is covered or the adapter
		// runs out.
		while (x < end && mFirstPosition + getChildCount() < count) {
			View child = addItem(mFirstPosition + getChildCount(), -1);
			layoutItem(child, x);
			x = child.getRight();
		}
		// Earlier items are prepended while a gap remains left of the first child. Each new view
		// is placed so its right edge meets the former first child, which is now at index 1.
		while (getChildCount() > 0 && getChildAt(0).getLeft() > getPaddingLeft() && mFirstPosition > 0) {
			mFirstPosition--;
			View child = addItem(mFirstPosition, 0);
			layoutItem(child, getChildAt(1).getLeft() - child.getMeasuredWidth());
		}
	}

	private View addItem(int position, int index) {
		// poll returns null when the scrap is empty, and the adapter then builds a new view.
		View child = mAdapter.getView(position, mScrap.poll(), this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Items without params default to their own width and the full height.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout adds the child without requesting a new layout, since this runs during
		// scrolling and layout.
		addViewInLayout(child, index, params, true);
		measureItem(child, getHeight());
		return child;
	}

	private void measureItem(View child, int height) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// This is the space inside the vertical padding, never negative. A height of 200 with 10
		// px padding at top and bottom gives 180.
		int available = Math.max(0, height - getPaddingTop() - getPaddingBottom());
		// Only a fixed pixel width is enforced; wrap_content and match_parent items are measured
		// at their natural width.
		int widthSpec = params != null && params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (height == 0) {
			// A height of 0 comes from onMeasure, before this view has a height of its own.
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params != null && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private void layoutItem(View child, int left) {
		int top = getPaddingTop();
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	private void recycleChild(int index) {
		mScrap.add(getChildAt(index));
		removeViewsInLayout(index, 1);
	}

	private void recycleChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			mScrap.add(getChildAt(i));
		}
		removeAllViewsInLayout();
	}
}
