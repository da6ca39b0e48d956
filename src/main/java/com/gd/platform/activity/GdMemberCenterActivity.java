/*
 * Drives the member-center screen: it reads a user id and server code from the launching intent,
 * fills the account's security panel from stored binding data, and starts two background requests,
 * one for system messages and one for the game gift list. Results come back through requestSuccess
 * and requestFail, which store the message list and unread count in fields and build a one-row
 * gift grid. A handler registered with GDMessageHandler during init, and cleared in onDestroy,
 * lowers the unread badge as messages are read. Button clicks open further screens, and returns
 * from the phone and email binding screens rebuild the security panel.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDGameGiftAction;
import com.gd.platform.action.GDGameSystemMessageAction;
import com.gd.platform.adapter.GDGameGiftAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDMessageHandler;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;
import com.gd.view.GDFixLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会员中心。
 */
public class GdMemberCenterActivity extends GDBaseActivity {

	private GDLoadingLayout gd_loading_layout;
	/**
	 * Message list from the last system-message response; replaced wholesale in requestSuccess,
	 * indexed by the handler, and passed on as JSON when the message button is clicked.
	 */
	private ArrayList<GDGameSystemMessageData> dataList = new ArrayList<GDGameSystemMessageData>();
	private GDGameSystemMessageAction mGDGameSystemMessageAction;

	/**
	 * Unread count shown on the badge; set from the response's count, and the handler only lowers
	 * it while it is above zero.
	 */
	private int messageCount = 0;

	private Button gd_header_back;
	private Button gd_header_close;

	private TextView gd_header_title;// 标题

	private ImageView gd_member_center_safety_type;// 安全等级图标
	
	private TextView gd_member_center_Safety_level_btn_safe;// 安全等级
	
	private ImageView gd_member_center_Safety_phone_type; // 手机绑定状态图标
	
	private TextView gd_member_center_Safety_phone; // 手机绑定文字
	
	private TextView gd_member_center_Safety_phone_btn; // 手机绑定按钮
	
	private ImageView gd_member_center_Safety_email_type; // 邮箱绑定状态图标
	
	private TextView gd_member_center_Safety_email; // 邮箱绑定文字
	
	private TextView gd_member_center_Safety_email_btn; // 邮箱绑定按钮
	
	private TextView gd_member_center_safety_level;// 安全等级文字

	private Button gd_member_btn_info;// 消息

	private TextView gd_member_btn_info_count;// 消息数量

	private Button gd_member_btn_loginout;

	private Button gd_member_center_event_notice;// 活动公告

	private Button gd_member_center_customer_service;// 客服互动

	private Button gd_member_center_order_inquiry;// 订单查询
	
	private Button gd_member_center_modify_password;// 修改密码

	private GridView gd_gridview;// 玩家游戏礼包

	private GDGameGiftAction mGDGameGiftAction;// 礼包

	private GDGameGiftAdapter mGDGameGiftAdapter;// 礼包

	private List<GDGameGiftData> listGift = new ArrayList<GDGameGiftData>();// 礼包列表

	private GDFixLinearLayout gd_member_center_Safety_layout_phone;// 安全等级手机按钮布局

	private GDFixLinearLayout gd_member_center_Safety_layout_email;// 安全等级邮箱按钮布局

	private GDFixLinearLayout gd_member_center_Safety_layout_level; // 安全信息布局

	private ImageView gd_member_user_icon; // 玩家头像

	private TextView gd_member_user_name; // 玩家名称
	
	private ImageView gd_login_type;// 账号类型图标

	/**
	 * Bound phone and email from the stored binding record; a null value means not bound, which
	 * makes the matching button open the binding screen instead of a toast.
	 */
	private String phone;
	private String email;
	
	/**
	 * Both come from the launch intent in getIntentParams; serverCode is forwarded to the gift and
	 * customer-service screens, and userId selects the binding record.
	 */
	private String userId;
	private String serverCode;
	 /**
     * 消息被阅读后更新未读数量显示
     */
    private Handler handler = new Handler() {
        // msg.obj must be an Integer index into dataList: that entry is marked read and the badge
        // shows the count less one, so 3 becomes 2. If the list is empty the badge is hidden, and
        // it is also hidden once the count reaches 0.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dataList != null && dataList.size() > 0) {
                if (messageCount > 0) {
                	dataList.get((Integer) msg.obj).setIsRead(GDSystemMessageRecordDb.READ);
                	gd_member_btn_info_count.setText("" + (--messageCount));
                }
            } else {
            	gd_member_btn_info_count.setVisibility(View.GONE);
            }

            if (messageCount == 0) {
            	gd_member_btn_info_count.setVisibility(View.GONE);
            }
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData data) {
		int requestType = data.getRequestType();
		// The code value is unboxed for every request type, but only the gift-list branch checks
		// it; the message branch ignores it.
		int code = (Integer) data.getData().get("code");
		if (requestType == GDRequestCode.GD_REQUEST_CODE_SYSTEM_MESSAGE) { // 系统消息
			// The list is replaced even when null or empty; the count is read only when entries
			// exist, and a count of 0 leaves the badge visibility as it was.
			dataList = (ArrayList<GDGameSystemMessageData>) data.getData().get("data");
			if (dataList != null && dataList.size() > 0) {
				messageCount = (Integer) data.getData().get("count");
				if (messageCount > 0) {
					gd_member_btn_info_count.setVisibility(View.VISIBLE);
					gd_member_btn_info_count.setText(messageCount + "");
				}
			}
		} else if (requestType == GDRequestCode.GD_REQUEST_CODE_GAME_GIFT_LIST) {// 获取礼包列表
			if (code == 1000) { // 成功
				// View 0 follows a 1000 code; view 1 is used both here on other codes and in
				// requestFail, and view 2 is set in init before the request starts.
				gd_loading_layout.showView(0);

				// A null data entry keeps the previous list, so the grid is still rebuilt, from
				// the initial empty list on first load.
				if (data.getData().get("data") != null) {
					listGift = (List<GDGameGiftData>) data.getData().get("data");
				}
				initGameGiftView();

			} else {
				gd_loading_layout.showView(1);
			}
		}
	}

	@Override
	public void requestFail(GData data) {
		int requestType = data.getRequestType();
		if (requestType == GDRequestCode.GD_REQUEST_CODE_GAME_GIFT_LIST) {// 获取礼包列表
			// Only gift-list failures change the screen; a failed message request leaves the badge
			// untouched.
			gd_loading_layout.showView(1);
		}
	}

	@Override
	public void init() {
		gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_title"));

		gd_header_back.setVisibility(View.GONE);
		
		gd_header_close.setVisibility(View.VISIBLE);

		// Everything below depends on userId and serverCode, so nothing is set up when either is
		// missing from the intent.
		if (getIntentParams()) {
			
			// 修复icon大小位置
			GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_member_btn_info,ResLoader.getDrawable(getActivity(), "gd_menber_inf", 40, 40));

			GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_member_btn_loginout,ResLoader.getDrawable(getActivity(), "gd_member_loginout", 40, 40));

			// Registered before the message request starts so that read updates reach this
			// activity's badge.
			GDMessageHandler.getInstance().setHandler(handler);
			
			initSafeView(userId);
			
			// Retry issues the gift request again, here on the calling thread rather than a new
			// one.
			gd_loading_layout.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {
				@Override
				public void onRetryClick() {
					mGDGameGiftAction.getGameGift();
				}
			});
			
			// 消息
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Both requests run on their own threads and may finish in either order;
					// requestSuccess tells their results apart by request type.
					mGDGameSystemMessageAction.getMessage();
				}
			}).start();
			// Loading view 2 is shown before the gift thread starts, and stays until
			// requestSuccess or requestFail switches to view 0 or 1.
			gd_loading_layout.showView(2);
			// 礼包
			new Thread(new Runnable() {
				@Override
				public void run() {
					mGDGameGiftAction.getGameGift();
				}
			}).start();
		}
	}
	
	/**
	 * Reads the map stored under PROXY_INTENT_DATA, the same key onClick uses when forwarding
	 * serverCode. userId is checked first, so a map lacking both keys reports 400, one with userId
	 * but no serverCode reports 401, and true is returned only when both are present and copied
	 * into fields.
	 */
	public boolean getIntentParams() {
		boolean flag = false;
		@SuppressWarnings("unchecked")
		HashMap<String, String> mapIntent = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
		if (mapIntent.containsKey("userId")) {
			if (mapIntent.containsKey("serverCode")) {
				userId = mapIntent.get("userId");
				serverCode = mapIntent.get("serverCode");
				flag = true;
			} else {
				showParamsError(401);
			}
		} else {
			showParamsError(400);
		}
		return flag;
	}

	/**
	 * Sizes the grid to hold every gift in one row: all_width is one column plus a column and a
	 * gap for each further item. If the fixed widths came out as 305 and 25, three gifts give 305
	 * + (305 + 25) * 2 = 965. With one gift, or none, the width stays a single column.
	 */
	@SuppressWarnings("deprecation")
	public void initGameGiftView() {
		int items_size = listGift.size();

		int item_width = (int) GDFixHelper.getFixWidth(getActivity(), 305);
		int space = (int) GDFixHelper.getFixWidth(getActivity(), 25);

		int all_width = item_width;
		if (items_size > 1) {
			all_width = all_width + (item_width + space) * (items_size - 1);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(all_width, LinearLayout.LayoutParams.FILL_PARENT);
		gd_gridview.setLayoutParams(params);
		gd_gridview.setColumnWidth(item_width);
		gd_gridview.setHorizontalSpacing(space);
		// NO_STRETCH with as many columns as items keeps each cell at item_width, so the cells and
		// gaps add up to all_width in one row.
		gd_gridview.setStretchMode(GridView.NO_STRETCH);
		gd_gridview.setNumColumns(items_size);
		gd_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置取消黄色

		mGDGameGiftAdapter = new GDGameGiftAdapter(getActivity(), listGift);
		gd_gridview.setAdapter(mGDGameGiftAdapter);

		// The click position indexes listGift, the same list the adapter was built from, and the
		// chosen gift is sent as JSON together with serverCode.
		gd_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GdGetGameGiftActivity.class);
				intent.putExtra("serverCode", serverCode);
				intent.putExtra("data", GDUtil.toExtraJson(listGift.get(position)));
				GDPluginActivityHelper.startActivity(getActivity(), intent);

			}
		});
	}
	
	/**
	 * Fills the user header and the security panel. The panel has three outcomes chosen from the
	 * binding record: phone and email both non-null gives high and green throughout, both null
	 * gives low and red, and exactly one gives middle with a warn-colored summary while each row
	 * is colored by its own state. A missing record takes the same low and red look. The
	 * parameter, not the userId field, picks the record.
	 */
	public void initSafeView(String userId){
		GDInfoUser gdInfoUser = GDLib.getInstance().getUserInfo(getActivity());
		
		if (gdInfoUser != null) {
			gd_member_user_name.setText(gdInfoUser.getShowname());
			String lang = GDAppInfo.getInstance().getLanguage(getActivity());
			// The account-type icon is shown only for these two languages, compared
			// case-insensitively.
			if (lang.equalsIgnoreCase("zh_CN") || lang.equalsIgnoreCase("zh_TW")) {
				// 账号类型图标
				gd_login_type.setVisibility(View.VISIBLE);
				GDUtil.setLoginTypeIcon(gdInfoUser.getLoginType(), gd_login_type);
			}
			// 只有这两种登录类型显示修改密码
			if(gdInfoUser.getLoginType() == 3 || gdInfoUser.getLoginType() == 4){
				// The button is only made visible here and never hidden again, so a later refresh
				// leaves it shown.
				gd_member_center_modify_password.setVisibility(View.VISIBLE);
			}
		}
		
		GDBindingUserRecord userRecord = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);

		gd_member_center_Safety_layout_level.setVisibility(View.VISIBLE);

		// Only nullness is tested, so an empty phone or email string counts as bound here and in
		// onClick.
		if (userRecord != null) {
			phone = userRecord.getUserPhoneName();
			email = userRecord.getUserEmailName();
			if (phone != null && email != null) {// 安全等级高
				gd_member_center_safety_level.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_level_hight"));
				gd_member_center_safety_level.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
				gd_member_center_safety_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_point_safe"));
				gd_member_center_Safety_level_btn_safe.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_level_btn_safe_height"));
				gd_member_center_Safety_level_btn_safe.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
				gd_member_center_Safety_phone.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_bingdinged"));
				gd_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
				gd_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_point_safe"));
				gd_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_bindinged"));
				gd_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
				gd_member_center_Safety_email.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_bingdinged"));
				gd_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
				gd_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_point_safe"));
				gd_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_bindinged"));
				gd_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
			}else if(phone == null && email == null){// 安全等级低
				gd_member_center_safety_level.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_level_low"));
				gd_member_center_safety_level.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
				gd_member_center_safety_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_danger"));
				gd_member_center_Safety_level_btn_safe.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_level_btn_safe_low"));
				gd_member_center_Safety_level_btn_safe.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
				gd_member_center_Safety_phone.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_notbinding"));
				gd_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
				gd_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_danger"));
				gd_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_notbinding"));
				gd_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
				gd_member_center_Safety_email.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_notbinding"));
				gd_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
				gd_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_danger"));
				gd_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_notbinding"));
				gd_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
			}else {// 安全等级中
				gd_member_center_safety_level.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_level_middle"));
				gd_member_center_safety_level.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_warn"));
				gd_member_center_safety_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_warn"));
				gd_member_center_Safety_level_btn_safe.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_level_btn_safe_middle"));
				gd_member_center_Safety_level_btn_safe.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_warn"));
				// In the middle case exactly one of phone and email is non-null, so one row ends
				// up green and the other red.
				if (phone != null) {
					gd_member_center_Safety_phone.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_bingdinged"));
					gd_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
					gd_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_point_safe"));
					gd_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_bindinged"));
					gd_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
				} else {
					gd_member_center_Safety_phone.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_notbinding"));
					gd_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
					gd_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_danger"));
					gd_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_notbinding"));
					gd_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
				}

				if (email != null) {
					gd_member_center_Safety_email.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_bingdinged"));
					gd_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
					gd_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_point_safe"));
					gd_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_bindinged"));
					gd_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
				} else {
					gd_member_center_Safety_email.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_notbinding"));
					gd_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
					gd_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_danger"));
					gd_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_notbinding"));
					gd_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
				}

			}
		}else{
			// 安全等级低
			gd_member_center_safety_level.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_level_low"));
			// Same text, colors and icons as the both-null branch above.
			gd_member_center_safety_level.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
			gd_member_center_safety_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_danger"));
			gd_member_center_Safety_level_btn_safe.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_level_btn_safe_low"));
			gd_member_center_Safety_level_btn_safe.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
			gd_member_center_Safety_phone.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_notbinding"));
			gd_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
			gd_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_danger"));
			gd_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_notbinding"));
			gd_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
			gd_member_center_Safety_email.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_notbinding"));
			gd_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
			gd_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(),"gd_pointer_danger"));
			gd_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(),"gd_member_center_Safety_btn_notbinding"));
			gd_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
		}
	}
	@Override
	public void bindListener() {
		// Every button listed here is routed to onClick; a view left out of this list never
		// reaches it.
		setOnClick(gd_header_close,
				   gd_member_btn_info, 
				   gd_member_btn_loginout, 
				   gd_member_center_event_notice, 
				   gd_member_center_customer_service,
				   gd_member_center_order_inquiry,
				   gd_member_center_modify_password,
				   gd_member_center_Safety_level_btn_safe,
				   gd_member_center_Safety_phone_btn,
				   gd_member_center_Safety_email_btn);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields, so each branch handles exactly one
		// button.
		if (v == gd_header_close) {
			getActivity().finish();
		}else if (v == gd_member_btn_info) {
			// With no loaded messages a toast is shown instead of opening the list; the list
			// travels as JSON under the data key.
			if (dataList != null && dataList.size() > 0) {
				Intent intent = new Intent(getActivity(), GdGameSystemMessageActivity.class);
				intent.putExtra("data", GDUtil.toExtraJson("data", dataList));
				GDPluginActivityHelper.startActivity(getActivity(), intent);

			} else {
				GDToast.showFastToast(getActivity(), "gd_system_message_null");
			}

		} else if (v == gd_member_btn_loginout) { // 注销
			// Exits the SDK first, then records a logout event and reports the logout through
			// handlerCallback.
			GDAppInfo.getInstance().exitSDK(getActivity());
			mGDGameGiftAction.addLogEvent(getActivity(), GDEventType.GD_EVENT_TYPE_LOGOUT, null);
			handlerCallback(7, "logout");

		} else if (v == gd_member_center_event_notice) {// 活动公告
			Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
			intent.putExtra("loadUrl", 5);
			GDPluginActivityHelper.startActivity(getActivity(), intent);
			
		} else if (v == gd_member_center_customer_service) {
			Intent intent = new Intent(getActivity(), GdCsCenterActivity.class);
			// serverCode is wrapped in a map under PROXY_INTENT_DATA, the same shape
			// getIntentParams reads on this screen.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("serverCode", serverCode);
			intent.putExtra("PROXY_INTENT_DATA", map);
			GDPluginActivityHelper.startActivity(getActivity(), intent);
			
		}else if ( v == gd_member_center_order_inquiry) {
			Intent intent = new Intent(getActivity(), GdOrderDetailActivity.class);
			GDPluginActivityHelper.startActivity(getActivity(), intent);
			
		}else if (v == gd_member_center_modify_password) {
			Intent intent = new Intent(getActivity(), GdModifyPasswordActivity.class);
			GDPluginActivityHelper.startActivity(getActivity(), intent);
		}else if (v == gd_member_center_Safety_level_btn_safe) {

		}else if (v == gd_member_center_Safety_phone_btn) {
			// Phone binding is started for result with request 203 and email binding below with
			// 201; onActivityResult matches those values to refresh the panel.
			if (phone == null) {
				Intent intent = new Intent(getActivity(), GdLoginBindingPhoneActivity.class);
				intent.putExtra("type", 1);
				GDPluginActivityHelper.startActivityForResult(getActivity(), intent, 203);
			}else {
				GDToast.showFastToast(getActivity(),"gd_member_center_Safety_bindinged");
			}
			
		}else if (v == gd_member_center_Safety_email_btn) {
			if (email == null) {
				Intent intent = new Intent(getActivity(), GdLoginBindingEmailActivity.class);
				intent.putExtra("type", 1);
				GDPluginActivityHelper.startActivityForResult(getActivity(), intent, 201);
			} else {
				GDToast.showFastToast(getActivity(),"gd_member_center_Safety_bindinged");
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GDLog.log("requestCode:" + requestCode +"  resultCode:" + resultCode);
		// The panel is rebuilt only when the result code echoes the request code and userId was
		// read; any other result leaves it as it is.
		if (requestCode == 201) {
			if (resultCode == 201 && userId != null) {
				initSafeView(userId);
			}
		}else if (requestCode == 203) {
			if (resultCode == 203 && userId != null) {
				initSafeView(userId);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the shared handler so later read notifications no longer reach this
		// activity's views after it is destroyed.
		GDMessageHandler.getInstance().setHandler(null);
	}
}
