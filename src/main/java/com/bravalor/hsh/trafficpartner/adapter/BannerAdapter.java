/*
 * Backs a ViewPager with a fixed list of ImageViews given by the caller. Each page is the list's
 * own view at that position: it is added to the container when the pager creates the page and
 * removed when the pager destroys it.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图适配器
 */
public class BannerAdapter extends PagerAdapter {
	private List<ImageView> mImageList;

	public BannerAdapter(List<ImageView> mImageList) {
		this.mImageList = mImageList;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the ImageView itself as the
		// page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = mImageList.get(position);
		// An ImageView can have only one parent, so destroyItem must remove it before the same
		// position is created again.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
