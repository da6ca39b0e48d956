/*
 * Shows the player's customer-service questions and routes to the detail and new-question screens.
 * init reads serverCode from the launching intent, shows the loading state and asks the action for
 * the list. requestSuccess and requestFail then switch the loading layout between content, error
 * and empty outcomes. A tapped row opens the detail screen for a result, and an OK result there
 * marks that row's status as 2 locally. An OK result from the edit screen reloads the whole list
 * from the network. questionList and adapter are assigned only by a successful load, so the
 * detail-result path relies on that load having happened.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDCsOnlineAction;
import com.gd.platform.adapter.GDCsOnlineAdapter;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDCsOnlineEmptyDialog;
import com.gd.platform.dto.GDQuestionInfo;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客服问答
 *
 */
public class GdCsOnlineActivity extends GDBaseActivity {

	private Activity mActivity;

	private TextView gd_header_title;
	private Button gd_header_back;
	private Button gd_header_edit;
	private ImageView gd_zz; 
	
	private ProgressDialog mProgressDialog;
	
	private GDLoadingLayout gd_loading;
	private ListView gd_listview;
	
	private GDCsOnlineAdapter adapter;
	private ArrayList<GDQuestionInfo> questionList;
	
	public static final int GO_EDIT_REQUEST_CODE = 0; 
	
	private GDCsOnlineAction mAction; 
	
	private static final int GO_DETAIL_REQUEST_CODE = 1;
	
	private  String serverCode;

	@Override
	public void requestSuccess(GData data) {
		int requestType = data.getRequestType();
		// Unboxing assumes the response map always holds an Integer under "code"; a missing entry
		// throws NullPointerException.
		int code = (Integer) data.getData().get("code");
		switch (requestType) {
		case GDRequestCode.GD_REQUEST_CODE_GET_QUESTION_LIST: 
			//获取问题列表
			if(code == 1000){
				
				// Across this class, showView(0) follows a successful load, 1 goes with error
				// messages and 2 is shown while a request is pending.
				gd_loading.showView(0);
				questionList = (ArrayList<GDQuestionInfo>) data.getData().get("list");
				adapter = new GDCsOnlineAdapter(mActivity,questionList);
				gd_listview.setAdapter(adapter);
				gd_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes questionList, the same list handed to the adapter, so
						// the row and the item match.
						GDQuestionInfo item = questionList.get(position); 
						go2DetailPage(item.getGqid(),item.getStatus(),position);
					}
				});
			}else if(code == 3505){
				// No list is bound on this code, so questionList and adapter keep their earlier
				// values, which are null on a first load.
				gd_loading.showView(0);
				showEmptyDialog(); 
			}else{
				if((Boolean)data.getData().get("isFinish")){
					mActivity.finish(); 
					GDToast.showToast(mActivity, (String)data.getData().get("msg"));
				}else{
					// Without a message the error view is not shown, and the layout stays in
					// whatever state it was in.
					if(data.getData().get("msg") != null){
						gd_loading.showView(1);
						gd_loading.setErrorMsg((String)data.getData().get("msg"));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFail(GData data) {
		int requestType = data.getRequestType();
		switch (requestType) {
		case GDRequestCode.GD_REQUEST_CODE_GET_QUESTION_LIST:
			gd_loading.showView(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {
		mActivity = getActivity();
		getIntentParams(); 
		gd_header_title.setText(getString("gd_cs_online"));
		gd_header_edit.setVisibility(View.VISIBLE);

		// 客服页面的逻辑
		
		gd_loading.showView(2);
		
		
		// The reply is handled by requestSuccess or requestFail under
		// GD_REQUEST_CODE_GET_QUESTION_LIST.
		mAction.getQuestionList(); 

		gd_loading.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {

			@Override
			public void onRetryClick() {
				// Retry reissues the same request without switching back to the loading view
				// first.
				mAction.getQuestionList();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v == gd_header_back) {
			finish();
		} 

		// 编辑
		if (v == gd_header_edit) {

			// The key "PROXY_INTENT_DATA" matches what GdCsOnlineEditActivity.getIntentParams
			// reads to recover serverCode.
			HashMap<String, String> proxy_params = new HashMap<String, String>();
			proxy_params.put("serverCode", serverCode);
			Intent intent = new Intent(mActivity,GdCsOnlineEditActivity.class);
			intent.putExtra("PROXY_INTENT_DATA", proxy_params);
			startActivityForResult(intent, GO_EDIT_REQUEST_CODE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == GO_EDIT_REQUEST_CODE){
			if(resultCode == Activity.RESULT_OK){
				gd_loading.showView(2);
				mAction.getQuestionList(); //为防止两个界面数据一致性 网络重新请求
			}
		}else if(requestCode == GO_DETAIL_REQUEST_CODE){
			if(resultCode == Activity.RESULT_OK){
				// The detail screen echoes back the position sent by go2DetailPage. Status 2 is
				// the value that screen treats as finished, so the row updates without another
				// network call. A missing extra gives -1 and get would throw.
				int position = data.getIntExtra("position", -1);
				questionList.get(position).setStatus(2);
				adapter.notifyDataSetChanged(); 
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_header_edit);
	}


	/**
	 * 进入到细节界面
	 * @param quid
	 * 		要查询细节的问题id
	 * @param status
	 * 		当前问题状态
	 * @param position
	 * 		问题在列表中的位置
	 */
	private void go2DetailPage(long quid,int status,int position){
		// The keys are the detail screen's own constants, which its setExtraParams reads back.
		Intent intent = new Intent(mActivity,GdCsOnlineDetailActivity.class);
		intent.putExtra(GdCsOnlineDetailActivity.EXTRA_STATUS, status);
		intent.putExtra(GdCsOnlineDetailActivity.EXTRA_QUID, quid);
		intent.putExtra(GdCsOnlineDetailActivity.EXTRA_POSITION, position);
		
		startActivityForResult(intent, GO_DETAIL_REQUEST_CODE);
	}
	
	private String getString(String resName){
		return ResLoader.getString(mActivity, resName);
	}

	
	public boolean  getIntentParams() {

		 
			// The launching intent must carry extras with a HashMap under "PROXY_INTENT_DATA". Its
			// "serverCode" value is cast to String and later used by the edit screen and the empty
			// dialog.
			serverCode = (String) ((HashMap<String, Object>) this.getIntent().getExtras().getSerializable("PROXY_INTENT_DATA")).get("serverCode");
		 
		return true;
	 
	
	}

	private void showEmptyDialog(){
		GDCsOnlineEmptyDialog emptyDialog = new GDCsOnlineEmptyDialog(mActivity,serverCode); 
		emptyDialog.show();
	}
}
