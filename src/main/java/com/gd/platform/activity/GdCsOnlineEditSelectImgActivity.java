/*
 * Lets the user pick images from device storage in a grid grouped by folder, then either hands the
 * choice back to the caller or saves it through the network action. init reads the mode and id
 * extras, sizes the grid and calls getImages, which scans on a background thread and posts
 * SCAN_IMG_FINISH to mHandler. The handler groups the images by folder, shows the all-images
 * group, and only then builds the folder popup. The selection lives in static state on the adapter
 * class, so it outlives this screen; confirmSelection commits it and restoreSelection rolls it
 * back. In mode 0 the confirm button starts a save, and requestSuccess returns the selected images
 * as the result once the server answers 1000.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDCsOnlineAction;
import com.gd.platform.adapter.GDCsOnlineEditSelectImgAdapter;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDLoadingTips;
import com.gd.platform.dto.GDImageFloder;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDCsListImageDirPopuWindow;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

import java.util.HashMap;
import java.util.List;

/**
 * @描述: 选择图片页面
 * 
 */

public class GdCsOnlineEditSelectImgActivity extends GDBaseActivity {
	private static final String TAG = "GdCsEditSelectImgActivity";
	public static final String EXTRA_QUID = "quid";
	/**
	 * Mode 0 clears any earlier selection, confirms by saving and labels the button with
	 * gd_cs_sned. Mode 1 commits and finishes on confirm, and rolls back on back. A missing extra
	 * reads as -1, which takes neither mode-1 branch, so confirm saves and the label uses the
	 * affirmance text.
	 */
	public static final String EXTRA_WHERE = "where";

	private GridView gd_gridView;
	private TextView gd_choose_dir;
	private TextView gd_total_count;
	private Button gd_back ,gd_confirm;
	
	private Activity mActivity;
	/**
	 * Side length in pixels of each grid cell, computed in init and passed to every adapter built
	 * in refreshView.
	 */
	private int imgSize;
	private int mScreenHeight;
	private int mScreenWidth;
	private GDCsOnlineEditSelectImgAdapter mAdapter;

	private GDCsListImageDirPopuWindow mListImageDirPopupWindow;
	private GDCsOnlineAction mAction;
	private List<GDImageFloder> mImg;
	
	private int extraWhere = 0;
	private long extraQuid = 0;
	/**
	 * Maps a folder name to its image paths; the key named by the gd_cs_all_img string holds the
	 * combined list.
	 */
	private HashMap<String, List<String>> mGroupMap = new HashMap<String, List<String>>();
	/**
	 * Created while the activity is constructed, so it runs on the UI thread; the scan thread
	 * posts here so that views are only touched from that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// 图片扫描完成
			case GDCsOnlineAction.SCAN_IMG_FINISH:
				mGroupMap = (HashMap<String, List<String>>)msg.obj;
				mImg = mAction.subGroupOfImage(mGroupMap);
				// Shows the all-images group first; the count label uses the size of the group
				// named by the first folder entry that subGroupOfImage returns.
				refreshView(mGroupMap.get(ResLoader.getString(mActivity, "gd_cs_all_img")),mGroupMap.get(mImg.get(0).getFolderName()).size(),ResLoader.getString(mActivity, "gd_cs_all_img"));
				// restoreSelection returns the count left after rolling back unconfirmed picks,
				// and that count labels the confirm button.
				setConfirmBtn(GDCsOnlineEditSelectImgAdapter.restoreSelection());
				// The popup exists only from here on, which is why onClick ignores taps on the
				// folder chooser while mListImageDirPopupWindow is null.
				initListDirPopupWindow();
				GDLoadingTips.cancelLoading();
				break;
			}
		}
	};
	@Override
	public void requestSuccess(GData gp) {
		int requestType = gp.getRequestType();
		// The server code 1000 is treated as success; any other code shows the server's msg and
		// keeps the screen open.
		int code = (Integer)gp.getData().get("code");
		switch (requestType) {
		// 保存编辑
		case GDRequestCode.GD_REQUEST_CODE_SAVE:
			if (code == 1000) {
				Intent intent = new Intent();
				// Returns the committed selection under the "imgs" extra to the activity that
				// started this one.
				intent.putExtra("imgs", GDCsOnlineEditSelectImgAdapter.getSelectedImages());
				getActivity().setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			} else {
				GDToast.showToast(mActivity, (String)gp.getData().get("msg"));
			}
			break;
		}
	}

	@Override
	public void requestFail(GData gp) {
	}

	@Override
	public void init() {
		mActivity = getActivity();
		
		extraWhere = getIntent().getIntExtra(EXTRA_WHERE, -1);
		extraQuid = getIntent().getLongExtra(EXTRA_QUID,-1);
		if(extraWhere == 0){
			GDCsOnlineEditSelectImgAdapter.cleanSelectedImage();
		}
		mScreenHeight = mAction.getScreenHeight(mActivity);
		mScreenWidth = mAction.getScreenWidth(mActivity);
		// One padding goes between each pair of columns, so 3 columns need 2 gaps and 4 need 3.
		// For example, a width of 1080 with a padding of 30 gives (1080 - 60) / 3 = 340 pixels per
		// cell.
		int padding = (int) GDFixHelper.getFixWidth(mActivity, 10);
		gd_gridView.setHorizontalSpacing(padding);
		gd_gridView.setVerticalSpacing(padding);
		if (mScreenHeight > mScreenWidth) {
			gd_gridView.setNumColumns(3);
			imgSize = (mScreenWidth - padding * 2) / 3;
		} else {
			gd_gridView.setNumColumns(4);
			imgSize = (mScreenWidth - padding * 3) / 4;
		}
		getImages();
	}

	/**
	 * 点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		if (v == gd_choose_dir && mListImageDirPopupWindow != null) {
			// 显示目录选择支出（图片扫描完成后才有）
			mListImageDirPopupWindow.setAnimationStyle(ResLoader.getStyle(mActivity, "gd_cs_popup_dir"));
			mListImageDirPopupWindow.showAsDropDown(gd_choose_dir, 0, 0);
			// Dims the window to 30% opacity while the popup shows; the dismiss listener restores
			// it to 1.0.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = .3f;
			getWindow().setAttributes(lp);
		}
		if (v == gd_confirm) {
			if(extraWhere == 1){
				setImgs(true);
				mActivity.finish();
			}else{
				setImgs(true);
				// The outcome of the save arrives in requestSuccess under GD_REQUEST_CODE_SAVE.
				mAction.save(extraQuid, null, GDCsOnlineEditSelectImgAdapter.getSelectedImages());				
			}
		}
		if (v == gd_back) {
			// Only mode 1 rolls back picks on leaving; other modes keep whatever the adapter
			// holds.
			if(extraWhere == 1){
				setImgs(false);
			}
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(extraWhere == 1){
			setImgs(false);
		}
		finish();
	}

	@Override
	public boolean isBackPressed(){
		return false;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 判断用户是保存图片还是点击后退
	 */
	private void setImgs(boolean flag){
		if(flag){
			GDCsOnlineEditSelectImgAdapter.confirmSelection();
		}else{
			GDCsOnlineEditSelectImgAdapter.restoreSelection();
		}
	}
	
	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindow() {
		View inflate = LayoutInflater.from(mActivity).inflate(ResLoader.getLayout(mActivity, "gd_cs_select_img_list_dir"), null);
		// The popup is full width and 70% of the screen height, for example 1344 pixels on a
		// 1920-pixel screen.
		mListImageDirPopupWindow = new GDCsListImageDirPopuWindow(inflate,WindowManager.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7), mImg,mActivity);
		// 关闭时恢复窗口透明度
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams attributes = getWindow().getAttributes();
				// 消除颜色
				attributes.alpha = 1.0f;
				getWindow().setAttributes(attributes);

			}
		});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(new GDCsListImageDirPopuWindow.OnImageDirSelected() {
			@Override
			public void selected(GDImageFloder folder) {
				// Swaps the grid to the chosen folder's images and shows its count and name before
				// closing the popup.
				refreshView(mGroupMap.get(folder.getFolderName()), folder.getImageCounts(), folder.getFolderName());
				mListImageDirPopupWindow.dismiss();
			}
		});

	}

	/**
	 * 选择图片目录重新加载数据
	 */
	private void refreshView(List<String> images,int selectedCount,String title) {
		// A new adapter is built on each refresh, so the selection listener must be attached again
		// every time.
		mAdapter = new GDCsOnlineEditSelectImgAdapter(mActivity, images, imgSize);
		gd_gridView.setAdapter(mAdapter);
		// 设置目录中的图片总数
		gd_total_count.setText(selectedCount + ResLoader.getString(mActivity, "gd_cs_select_img_piece"));
		gd_choose_dir.setText(title);
		mAdapter.setOnImgSelectedListener(new GDCsOnlineEditSelectImgAdapter.OnImgSelectedListener() {
			@Override
			public void selected(int selectedCount) {
				setConfirmBtn(selectedCount);
			}
		});
	}
	
	/**
	 * 获取图片
	 */
	private void getImages() {
		// 判断sd卡是否可用
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			GDToast.showFastToast(mActivity, "gd_cs_online_not_sd");
			return;
		} else {
			GDLoadingTips.showLoading(mActivity);
			//防止耗时影响UI操作
			new Thread(new Runnable() {
				public void run() {
					mAction.scanImgs(mHandler);
				}
			}).start();
		}

	}
	/**
	 * 根据不同环境 更新确定的text
	 */
	private void setConfirmBtn(int selectedCount){
		// The label joins the mode's verb, a space, the count and a suffix string, for example the
		// send text, " ", then 3 and the suffix.
		String findStr = extraWhere == 0?mAction.getString("gd_cs_sned"):mAction.getString("gd_cs_select_img_affirmance");
		gd_confirm.setText(findStr+" "+selectedCount+mAction.getString("gd_cs_online_three"));
	}
	@Override
	public void bindListener() {
		setOnClick(gd_choose_dir,gd_confirm,gd_back);
	}


}
