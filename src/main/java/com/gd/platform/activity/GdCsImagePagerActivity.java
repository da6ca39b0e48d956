/*
 * Full-screen portrait image viewer that pages through a list of image URLs or local file paths.
 * init inflates one view per image up front, loads each through Glide, and hands the list to a
 * pager adapter. The adapter adds and removes those same prebuilt views. The indicator shows the
 * current page as a 1-based index over the total and updates on every page change.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.util.ArrayList;

public class GdCsImagePagerActivity extends GDBaseActivity {
	
	private TextView gd_indicator;
	private ViewPager gd_pager;
	
	private Activity mActivity;
	/**
	 * Built once in init, one view per URL in the same order, and indexed by pager position in the
	 * adapter.
	 */
	ArrayList<View> mViewList;
	private int mPosition,mImgSize;
	private ArrayList<String> mUrls;

	public static final String EXTRA_IMG_URLS = "img_urls";

	public static final String EXTRA_IMG_POSITION = "img_position";

	@Override
	public int getScreenOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void requestSuccess(GData data) {
	}

	@Override
	public void requestFail(GData data) {
	}

	@Override
	public void init() {
		mActivity = getActivity();
		// Starting page defaults to 0, the first image, when no position is passed.
		mPosition = getIntent().getIntExtra(EXTRA_IMG_POSITION, 0);
		mUrls = getIntent().getStringArrayListExtra(EXTRA_IMG_URLS);
		// The URL list extra is required; without it size() throws.
		mImgSize = mUrls.size();
		
        LayoutInflater inflater = getLayoutInflater();  
        // Replaces the activity inflater with one from mActivity; only the second one is used.
        inflater = LayoutInflater.from(mActivity);
        mViewList = new ArrayList<>();
        for(int i =0 ;i<mImgSize;i++){
	        View view = inflater.inflate(ResLoader.getLayout(mActivity, "gd_cs_image_detail"), null);
	        ImageView img = (ImageView) view.findViewById(ResLoader.getId(mActivity, "gd_image"));
	        String mUrl = mUrls.get(i).startsWith("http") ? mUrls.get(i): "file://"+mUrls.get(i);
			Glide.with(mActivity).load(mUrl).into(img);
			mViewList.add(view);
        }
        
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(mUrls);
		gd_pager.setAdapter(mAdapter);
		// Shows a 1-based position, e.g. mPosition 2 of 5 images shows 3, the slash string, then
		// 5.
		gd_indicator.setText((mPosition + 1) + getString("gd_cs_online_slash") +mImgSize);
		gd_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				gd_indicator.setText((pos + 1) + getString("gd_cs_online_slash") +mImgSize);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// Set after the adapter is attached, so the page exists; the listener updates the
		// indicator if the page changes.
		gd_pager.setCurrentItem(mPosition);
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void onClick(View v) {
	}

	private String getString(String resName){
		return ResLoader.getString(mActivity, resName);
	}
	/**
	 * Its count comes from imgUrls but its views come from mViewList; both share the same length,
	 * so positions match.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		public ArrayList<String> imgUrls;
		public ImagePagerAdapter(ArrayList<String> imgUrls) {
			this.imgUrls = imgUrls;
		}


		@Override
		public int getCount() {
			return imgUrls == null ? 0 : imgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the prebuilt view rather than the passed object, which is the same view as
			// long as instantiateItem returned it.
			container.removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the prebuilt view, so each image is loaded once in init and not again per
			// page.
			View view = mViewList.get(position);
			container.addView(view);
			return view;
		}
		
	}	
}
