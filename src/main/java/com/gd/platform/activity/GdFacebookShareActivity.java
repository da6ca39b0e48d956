/*
 * Shares a link to Facebook using content passed as JSON in the PROXY_INTENT_DATA extra. init
 * first registers a listener that forwards the share result code as a string through
 * handlerCallback with type 9. It then parses the content and checks title, description, image URL
 * and link in that order. On the first missing field it shows a toast and finishes; otherwise it
 * starts shareFb. onActivityResult passes results on to the share helper so that it can report
 * back.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.share.GDFacebookShare;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.share.GDShareFacebookContent;

/**
 * @描述: facebook分享
 * 
 */

public class GdFacebookShareActivity extends GDBaseActivity {
	private GDFacebookShare facebookShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void requestSuccess(GData gp) {
	}

	@Override
	public void requestFail(GData gp) {
	}

	@Override
	public void init() {
		facebookShare = new GDFacebookShare(getActivity());
		facebookShare.setOnShareFacebookListener(new GDFacebookShare.GDShareFacebookListener() {
			
			@Override
			public void onShareFacebookResult(int code) {
				// The code becomes its decimal text, so 0 is sent as "0".
				String result = ""+code;
				// 分享回调
				handlerCallback(9, result);
			}
		});
		String value = getIntent().getStringExtra("PROXY_INTENT_DATA");
		// Maps the JSON string onto the content object's fields; a field missing from the JSON
		// stays null.
		GDShareFacebookContent cont = JSON.parseObject(value,GDShareFacebookContent.class);
		String title = cont.getTitle();
		String description = cont.getDescription();
		String imageURL = cont.getImageURL();
		String linkUrl = cont.getLinkUrl();
		// Only the first missing field is reported, because each branch finishes the screen.
		if (null == title) {
			GDToast.showFastToast(getActivity(), "gd_share_title");
			getActivity().finish();
		}else if (null == description) {
			GDToast.showFastToast(getActivity(), "gd_share_description");
			getActivity().finish();
		}else if (null == imageURL) {
			GDToast.showFastToast(getActivity(), "gd_share_image");
			getActivity().finish();
		}else if (null == linkUrl) {
			GDToast.showFastToast(getActivity(), "gd_share_link");
			getActivity().finish();
		}else {
			facebookShare.shareFb(title, description, imageURL, linkUrl);
		}
		
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(facebookShare != null){
			// The share helper needs the activity result to finish the flow and fire the listener.
			facebookShare.onActivityResult(requestCode, resultCode, data);
		}
	}

}
