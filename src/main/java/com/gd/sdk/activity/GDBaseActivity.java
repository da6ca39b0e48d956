/*
 * Base activity that, on creation, can lock the screen orientation from a string resource and
 * initializes a view finder. It then relays results from an observed action to the subclass's
 * success or error hook. A caller hands an action to setAction so that the action's notifications
 * reach update, which casts the payload and branches on its success flag. Permission results are
 * passed on to a shared permission handler.
 */
package com.gd.sdk.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gd.sdk.action.GDBaseAction;
import com.gd.sdk.dto.GDData;
import com.gd.sdk.permission.GDPermissions;
import com.gd.sdk.util.ResLoader;
import com.gd.sdk.util.ViewFinder;

import java.util.Observable;
import java.util.Observer;

public abstract class GDBaseActivity extends FragmentActivity implements Observer,
		ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(this.onOrientation()){
			// parseInt throws NumberFormatException if the "gd_orientation" string is not an
			// integer; for example "6" maps to sensor landscape.
			setScreenOrientation(Integer.parseInt(
					ResLoader.getString(this, "gd_orientation")));
		}

		ViewFinder.init(this);
	}

	/**
	 * 设置屏幕横竖屏
	 */
	private void setScreenOrientation(int screenOrientation) {
		if (screenOrientation == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (screenOrientation == 6) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (screenOrientation == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (screenOrientation == 7) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			// Any code other than 0, 1, 6 or 7 leaves the orientation unspecified.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * 设置通信数据回调
	 */
	public void setAction(GDBaseAction action) {
		if (action != null) {
			action.addObserver(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast assumes the notification carries a GDData; another type throws
		// ClassCastException, and null fails at isSuccess.
		GDData gdData = (GDData) data;
		if (gdData.isSuccess()) {
			this.onHttpSuccess(gdData.getRequestType(), gdData);
		} else {
			this.onHttpError(gdData.getRequestType(), gdData);
		}
	}

	/**
	 * Subclasses return false here to skip the orientation setup in onCreate.
	 */
	protected boolean onOrientation() {
		return true;
	}


	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		GDPermissions.handlerPermissionResult(this,requestCode,permissions,grantResults);
	}

	public abstract void onHttpError(int requestType, GDData data);

	public abstract void onHttpSuccess(int requestType, GDData data);
}
