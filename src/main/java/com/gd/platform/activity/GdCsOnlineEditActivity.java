/*
 * Lets the player compose a new question from a type, title, body and images, then submit it. init
 * reads serverCode and loads the type names and values from the GDAppInfo cache, or from string
 * resources when nothing is cached. It then requests a fresh type list, which replaces both arrays
 * and is cached again. Selected images are held statically in GDCsOnlineEditSelectImgAdapter;
 * onResume shows their count, and a successful submit or the back paths clear them. A successful
 * submit returns RESULT_OK, which makes the list screen reload.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDCsOnlineAction;
import com.gd.platform.adapter.GDCsOnlineEditSelectImgAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDQuestionType;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客服问答编辑界面
 * 
 * 
 */
public class GdCsOnlineEditActivity extends GDBaseActivity {

	

	private Activity mActivity; 
	
	private TextView gd_header_title;
	private EditText gd_question_type;
	private TextView gd_imgs_count;
	private RelativeLayout gd_select_img;
	private EditText gd_title;
	private EditText gd_content;
	private Button gd_commit;
	private Button gd_header_back;
	/**
	 * Parallel to questionTypeValues: index i holds the label shown, and the other array holds the
	 * value sent.
	 */
	private String[] questionTypeList = null;
	private String[] questionTypeValues = null;
	/**
	 * Stays null until the user picks a type; checkCommitInput receives it as is.
	 */
	private String questionTypeValue;
	String title;
	
	private  String serverCode;
	
	private  GDCsOnlineAction mAction;
 

	
	@Override
	public void requestSuccess(GData data) {
		
		int requestType = data.getRequestType();
		int code = (Integer) data.getData().get("code");
		switch (requestType) {
		  
		case GDRequestCode.GD_REQUEST_CODE_GET_QUESTION_TYPE_LIST:
			if(code == 1000){
				
				int length = (Integer) data.getData().get("length");
				// A length of 0 keeps the cached or resource types. System.arraycopy throws if
				// either returned array is shorter than length.
				if(length > 0){
					questionTypeList =new String[length];
					questionTypeValues =new String[length];
					String[] list = (String[])data.getData().get("types");
					String[] values = (String[])data.getData().get("values");
					System.arraycopy(list, 0, questionTypeList, 0, length);
					System.arraycopy(values, 0, questionTypeValues, 0, length);
					// The full server arrays are cached, so the next init can skip the resource
					// fallback.
					GDAppInfo.getInstance().saveQuestionType(mActivity, list,values);
				}
			}
			break;
		case GDRequestCode.GD_REQUEST_CODE_SEND_QUESTION:
			// Re-enabled on every submit reply, undoing the disable in onClick.
			gd_commit.setClickable(true);
			String msg = (String) data.getData().get("msg");
			if(msg != null){
				GDToast.showToast(mActivity, msg);
			}else{
				if(code == 1000){
					GDToast.showFastToast(mActivity, "gd_cs_submit_success_warning");
					GDCsOnlineEditSelectImgAdapter.cleanSelectedImage(); 
					Intent intent = new Intent();
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish(); 
				}
			}
			break;
		default:
			break;
		} 
	}

	@Override
	public void requestFail(GData data) {
		GDToast.showFastToast(mActivity, "gd_network_fail");
		// Any failure re-enables submit, including a failed type-list request.
		gd_commit.setClickable(true); 
	}

	@Override
	public void init() {
		mActivity = getActivity()  ;
        getIntentParams();
		gd_header_title.setText(ResLoader.getString(mActivity, "gd_cs_online"));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// 有缓存的问题类型则加载，无则使用默认资源，然后从网络重新获取
		setQuestionTypeList();
	}

	@Override
	public void onClick(View v) {
		if (v == gd_question_type) { //问题类型，弹框选择
			selectQuestionType(mActivity, gd_question_type);
		}

		if (v == gd_select_img) { //选择图片
			Intent intent = new Intent(mActivity,
					GdCsOnlineEditSelectImgActivity.class);
			intent.putExtra("where",
					1);
			// Started without a result; the new selection count is picked up in onResume when this
			// screen returns.
			GDPluginActivityHelper.startActivity(mActivity, intent);
		}

		if (v == gd_commit) { //提交问题
			 
			title = gd_title.getText().toString();
			String content = gd_content.getText().toString();
			// The button is disabled only after a request is sent, blocking double submits until a
			// reply or failure re-enables it.
			if (mAction.checkCommitInput(questionTypeValue, title, content)) {  
				mAction.sendQuestion(questionTypeValue, title,
						GDUtil.base64Encode(content),
						GDCsOnlineEditSelectImgAdapter.getSelectedImages(),serverCode,GDAppInfo.getInstance().getRoleInfo(getActivity()).getRoleId(),GDAppInfo.getInstance().getRoleInfo(getActivity()).getRoleName());
				gd_commit.setClickable(false);
			}
		}

		if(v == gd_header_back){
			GDCsOnlineEditSelectImgAdapter.cleanSelectedImage(); 
			finish(); 
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		int count = GDCsOnlineEditSelectImgAdapter.getSelectedImages().size();

		if(count > 0){
			// For example, 3 selected images give the prefix string, then "3", then the suffix
			// string.
			gd_imgs_count.setText(mAction.getString("gd_cs_online_img_count1")+count + mAction.getString("gd_cs_online_img_count2"));
		}else{
			gd_imgs_count.setText(mAction.getString("gd_cs_online_img_files"));
		}
		
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The shared image selection must be cleared on leaving, or it would carry over to the
		// next question.
		GDCsOnlineEditSelectImgAdapter.cleanSelectedImage();
		mActivity.finish();
	}

	@Override
	public boolean isBackPressed() {

		return false;
	}

	@Override
	public void bindListener() {
		setOnClick(gd_question_type, gd_select_img, gd_commit,gd_header_back);
	}

	public void selectQuestionType(Context context, final EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// TYPE_NULL keeps the keyboard from opening for the type field, which is filled only
		// through this dialog.
		editText.setInputType(InputType.TYPE_NULL);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(ResLoader.getString(context, "gd_cs_online_type"));
		builder.setItems(questionTypeList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.setText(questionTypeList[which]);
				// which indexes both arrays, which are always filled together with the same
				// length.
				questionTypeValue = questionTypeValues[which];
			}
		});
		builder.show();
	}


	private void setQuestionTypeList() {
		ArrayList<GDQuestionType> list = (ArrayList<GDQuestionType>) GDAppInfo
				.getInstance().getQuestionType(mActivity);
		if (list != null && list.size() > 0) {
			int size = list.size();
			questionTypeList = new String[size];
			questionTypeValues = new  String[size];
			for (int i = 0; i < size; i++) {
				questionTypeList[i] = list.get(i).getName();
				questionTypeValues[i] = list.get(i).getValue();
			}
		}else{
			questionTypeList = ResLoader.getStringArray(mActivity, "gd_question_type_arry");
			questionTypeValues = ResLoader.getStringArray(mActivity, "gd_question_type_values");
		}
		
		// The list is refetched even when a cached one was loaded; the reply replaces it only when
		// its length is positive.
		mAction.getQuestionTypeList(); //重新拉去

	}

	public boolean getIntentParams() {
		
		// Only the map is checked for null; getExtras() itself must be non-null.
		if(this.getIntent().getExtras().getSerializable("PROXY_INTENT_DATA") != null){
			serverCode = (String) ((HashMap<String, Object>) this
			.getIntent().getExtras().getSerializable("PROXY_INTENT_DATA"))
			.get("serverCode");
		}
	 
		
		return true;
	}
	
	
}
