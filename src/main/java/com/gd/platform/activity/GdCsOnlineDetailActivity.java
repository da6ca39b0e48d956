/*
 * Shows one question's message thread and lets the player add text or images, then optionally
 * close and rate the question. init reads the question id, status and list position from the
 * intent and loads the thread. On success it binds the list, hides the input bar for status 2, and
 * starts a RefreshMsg thread. Every ten seconds that thread requests the thread again, and the
 * reply appends only entries beyond the current list length. Leaving through back() can open a
 * completion dialog and then a rating dialog. A successful score returns RESULT_OK with the
 * position to the list screen. onStop and onRestart stop and restart polling through the shared
 * isDestroyed and refresh fields.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDCsOnlineAction;
import com.gd.platform.adapter.GDCsOnlineDetailAdapter;
import com.gd.platform.adapter.GDCsOnlineEditSelectImgAdapter;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDCsEvaluateDialog;
import com.gd.platform.dialog.GDCsIscompletedDialog;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;

/**
 * 客服的具体问题页面界面
 * 
 */
public class GdCsOnlineDetailActivity extends GDBaseActivity {

	public final static String EXTRA_QUID = "quid";
	public final static String EXTRA_STATUS = "status";
	/**
	 * Sent back unchanged in the result after a successful score, so the list screen knows which
	 * row to mark as finished.
	 */
	public final static String EXTRA_POSITION = "position"; //当点签完成是，启动了评分对话框。点评分提交时返回到gd_cs_online_activity时传回来的问题在列表中的位置。通过重新返回数据

	private ListView gd_listview;
	private Button gd_selectImg;
	private EditText gd_edit;
	private Button gd_submit;
	private TextView gd_header_title;
	private GDFixRelativeLayout gd_bottom;
	/**
	 * Cleared for status 2, for a failed or erroneous first load and for a missing id, so back()
	 * then just finishes.
	 */
	private boolean isShowDialog = true; // 是否要显示确认问题完成对话框

	private GDLoadingLayout gd_loading;
	private Button gd_header_back; // 返回
	GDCsOnlineDetailAdapter adapter;
	ArrayList<GDCsOnlineDetailInfo> list;
	ArrayList<GDCsOnlineDetailInfo> refreshList;

	/**
	 * Volatile because the RefreshMsg thread reads it while the UI thread sets it in onStop,
	 * onRestart and the first load.
	 */
	private volatile boolean isDestroyed; // 界面是否已经销毁
	/**
	 * Each start replaces this reference, and a RefreshMsg keeps polling only while it is still
	 * the current one, so older threads exit after their next wake-up.
	 */
	private volatile RefreshMsg refresh; // 当前的刷新线程，换新后旧的退出
	private int extraStatus; // 从问题归档界面传递过来的该问题的状态
	private long extraGqid; // 从问题归档界面传递过来的该问题始终ID
	private int position; // 从问题归档界面传递过来的该问题的位置
	/**
	 * Holds the last submitted text after onClick has base64-encoded it; the save handler appends
	 * this same value to the list.
	 */
	String content;
	GDCsEvaluateDialog evaluateDialog; // 评价框
	/******** 网络请求 ********/
	private GDCsOnlineAction mAction;
	private boolean canRetry = false;


	public static final int INTENT_REQUEST_CODE = 0;
	public static final String INTENT_REQUEST_RETURN = "imgs";
	private Activity mActivity;

	@Override
	public void requestSuccess(GData data) {

		// Runs for every response type, including the periodic refreshes.
		gd_loading.showView(0);
		int requestType = data.getRequestType();
		int code = (Integer) data.getData().get("code");
		switch (requestType) {
		case GDRequestCode.GD_REQUEST_CODE_GET_QA_LIST: // 初次获取问题历史记录
			String msg = (String) data.getData().get("msg");
			if (code == 1000
					&& msg == null) { // 当问题已归档或已评价的情况下不显示对应的确认问题完成的对话框直接退出
				// Status 2 marks an archived or rated question, so no completion prompt is offered
				// and the input bar is removed.
				isShowDialog = extraStatus != 2;
				gd_bottom
						.setVisibility(extraStatus == 2 ? View.GONE
								: View.VISIBLE);
				list = (ArrayList<GDCsOnlineDetailInfo>) data.getData().get(
						"list");
				adapter = new GDCsOnlineDetailAdapter(list, mActivity);
				gd_listview.setAdapter(adapter);
				gd_listview.setSelection(list.size() - 1); // 设置默认显示底部的内容
				gd_loading.showView(0);
				
				isDestroyed = false; // 启动刷新数据线程
				// Assigning refresh before start makes any earlier RefreshMsg see refresh != this
				// and stop.
				new Thread(refresh = new RefreshMsg()).start();
			} else {
				if((Boolean)data.getData().get("isFinish")){
					mActivity.finish(); 
					GDToast.showToast(mActivity, msg);
				}else{
					gd_loading.showView(1);
					gd_loading.setErrorMsg(msg);
					isShowDialog = false; // 出现错误的情况下不显示对话框
				}	
			}
			break;
		case GDRequestCode.GD_REQUEST_CODE_REFRESH_MSG: // 刷新问题历史
			if (code == 1000) {
				refreshList = (ArrayList<GDCsOnlineDetailInfo>) data.getData()
						.get("list");
				int size = list.size();
				int refreshSize = refreshList.size();
				// The server list is taken as the full history, with the local entries as its
				// prefix. For example, with 5 local and 7 returned, indices 5 and 6 are appended.
				// A shorter reply appends nothing but still notifies the adapter.
				if (size != refreshSize) {
					// 只追加新增的记录
					for (int i = size; i < refreshSize; i++) {
						list.add(refreshList.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case GDRequestCode.GD_REQUEST_CODE_SAVE: // 提交
			msg = (String) data.getData().get("msg");
			// Any message counts as a failure: it is toasted and the code check is skipped.
			if (msg != null) {
				GDToast.showToast(mActivity, msg);
				return;
			}
			if (code == 1000) {
				GDLog.log(content);
				// This local entry raises list.size(), which the next refresh uses as the index to
				// append from.
				list.add(new GDCsOnlineDetailInfo(content,"player"));
				adapter.notifyDataSetChanged();
				gd_listview.setSelection(list.size() - 1); // 滚动最底部
				gd_edit.setText(null); // 清空编辑框
			}
			break;
		case GDRequestCode.GD_REQUEST_CODE_CS_SCORE:
			// This reply arrives only after back()'s yes path has created evaluateDialog and a
			// rating was chosen.
			evaluateDialog.cancel();
			Intent intent = new Intent();
			intent.putExtra("position", position);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
			GDToast.showToast(mActivity,
					(String) data.getData().get("msg"));
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFail(GData data) {
		if (data.getRequestType() == GDRequestCode.GD_REQUEST_CODE_GET_QA_LIST) { // 如果当前请求是获取问题历史的请求
			// A failed first load hides input and disables the completion prompt, so the player
			// can only retry or leave.
			gd_bottom.setVisibility(View.INVISIBLE);
			gd_loading.showView(1);
			canRetry = true; // 如果失败了 点击重试按钮才能继续请求
			isShowDialog = false;
		}else if(data.getRequestType() == GDRequestCode.GD_REQUEST_CODE_CS_SCORE){ //如果真在提交评分的请求 关闭对话框 ，提示网络错误 finish掉
			// No result is set, so the list screen leaves the row's status unchanged.
			mActivity.finish(); 
			GDToast.showFastToast(mActivity, "gd_network_fail");
		}
	}

	@Override
	public void init() {
		mActivity = getActivity();

		gd_header_title.setText(mAction.getString("gd_cs_online"));

		setExtraParams(); // 接受前面传来的参数

		// A missing quid extra defaults to -1 and lands here.
		if (extraGqid < 0) {
			isShowDialog = false;
			GDToast.showFastToast(mActivity, "gd_cs_get_detail_error");
			this.finish();
		} else {
			gd_loading.showView(2);
			mAction.getQAList(extraGqid);// 获取问题的历史
			
			gd_loading.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {

				@Override
				public void onRetryClick() {
					mAction.getQAList(extraGqid);// 获取问题的历史
				}
			});
		
		}

	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_back) {
			back();
		} else if (v == gd_selectImg) {
			Intent intent = new Intent(mActivity,
					GdCsOnlineEditSelectImgActivity.class);
			// The picker gets where 0 plus this question's id, whereas the new-question screen
			// passes 1 and no id.
			intent.putExtra("where",
					0);
			intent.putExtra("quid", extraGqid);
			startActivityForResult(intent, INTENT_REQUEST_CODE);
		} else if (v == gd_submit) {
			content = gd_edit.getText().toString();
			if (content == null || content.trim().equals("")) {
				GDToast.showFastToast(mActivity, "gd_cs_online_empty_error"); // 显示不能为空
			} else {
				// The text is encoded before sending and is kept in content for the local append
				// on success.
				content = GDUtil.base64Encode(content);
				mAction.save(extraGqid, content, null);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// back() runs after the base handling; with isShowDialog true it opens the completion
		// dialog.
		back();
	}

	@Override
	public boolean isBackPressed() {

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INTENT_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) { // 若部分照片添加成功，则list中会有列表
			// The picked images, read from the "imgs" string list, become one player entry. The
			// shared selection is then cleared so the next pick starts empty.
			list.add(new GDCsOnlineDetailInfo("player",data.getStringArrayListExtra(INTENT_REQUEST_RETURN)));
			adapter.notifyDataSetChanged();
			gd_listview.setSelection(list.size() - 1); // 滚动最底部
			GDCsOnlineEditSelectImgAdapter.cleanSelectedImage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The polling thread sees this at its next check, and the check after each sleep keeps it
		// from sending a request once stopped.
		isDestroyed = true; // 停止刷新线程

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// list is non-null only after the first load succeeded, so polling never starts before the
		// history exists.
		if (list != null) { // 历史已取到：重新启动刷新线程
			isDestroyed = false;
			new Thread(refresh = new RefreshMsg()).start();
		}
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_selectImg, gd_submit);
	}

	/**
	 * 点击返回的时候要提示y用户是否要点击完成并退出
	 */
	public void back() {

		if (isShowDialog) {
			final GDCsIscompletedDialog dialog = new GDCsIscompletedDialog(
					mActivity);
			dialog.show();
			dialog.setIscompletedListener(new GDCsIscompletedDialog.GDCsIscompletedListener() {
				@Override
				public void onYesClick() { // 评分后退出，但需要评分后点击返回页面才能刷新，刷新他的状态和列表顺序
					dialog.cancel();
					evaluateDialog = new GDCsEvaluateDialog(getActivity());
					evaluateDialog.show();
					evaluateDialog
							.setOnRatingBarChangeListener(new GDCsEvaluateDialog.OnRatingBarChangeListener() {
								@Override
								public void onRatingChanged(int rating) {
									// Every rating change sends a score. The reply is handled
									// under GD_REQUEST_CODE_CS_SCORE, which finishes with the
									// result.
									mAction.score(extraGqid, rating);
								}
							});

				}

				@Override
				public void onNoClick() { // 直接退出
					dialog.cancel();
					finish();
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * 设置从外界传来的参数
	 */
	private void setExtraParams() {
		// Each missing extra defaults to -1; init rejects a negative id.
		extraGqid = getIntent().getLongExtra(EXTRA_QUID, -1); // 获取该问题的id
		extraStatus = getIntent().getIntExtra(EXTRA_STATUS, -1); // 获取从问题归档界面传递过来的该问题的状态
		position = getIntent().getIntExtra(EXTRA_POSITION, -1); // 获取从问题归档界面传递过来的该问题在列表中的位置
	}

	private class RefreshMsg implements Runnable {

		@Override
		public void run() {
			// Polling ends when the screen stops or a newer RefreshMsg replaces this one. An
			// interrupted sleep is only logged, and the loop goes on.
			while (!isDestroyed && refresh == this) {
				try {
					Thread.sleep(1000 * 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isDestroyed && refresh == this) { // 休眠期间界面已停止则不再请求
					mAction.refreshMsg(extraGqid);
				}
			}

		}

	}

}
