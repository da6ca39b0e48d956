/*
 * Drives a login screen that pages between a main login view and a more-options view, and offers a
 * quick replay of stored accounts. The switch button lists stored user records in a popup, and the
 * chosen record, or the first one found at startup, is what the play button sends to free login.
 * Replies from third-party, free and trial logins arrive in requestSuccess, and a success leads to
 * fetching a server through GDLoginGetServer. That call reports back in onLoginGetServer, which
 * passes the user and server as JSON to handlerCallback. A trial login may first show a dialog of
 * already bound accounts.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.action.GDLoginFreeAction;
import com.gd.platform.adapter.GDLoginViewPagerAdaper;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDBindingedAccountTips;
import com.gd.platform.dialog.GDUserAccountPop;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.listener.GDLoginActionListener;
import com.gd.platform.listener.GDLoginGetServerListener;
import com.gd.platform.listener.GDLoginViewListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDLoginGetServer;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoginSnackbar;
import com.gd.platform.view.GDLoginView;
import com.gd.platform.view.GDLoginViewMore;
import com.gd.platform.view.GDLoginViewPager;
import com.gd.platform.view.GDTip;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.view.GDFixLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdLoginSwitchActivity extends GDBaseActivity implements GDLoginGetServerListener {

    /**
     * Page indexes in the view pager; they match the order in which initLoginView adds the pages.
     */
    public static final int VIEW_LOGIN = 0;
    public static final int VIEW_MORE = 1;//综合登陆
    private Button gd_back;
    private GDLoginViewPager gd_viewpager;
    private List<View> listView;
    private GDLoginView loginView;//登陆界面
    private GDLoginViewMore moreView;//综合登陆界面
    private GDLoginSnackbar loginSnackbar;// 登录绑定显示
    private GDLoginAction mGDLoginAction;

    private TextView gd_switch_text;
    private Button gd_switch_text_btn;
    private ImageView gd_switch_icon;
    private Button gd_play;
    private GDFixLinearLayout gd_switch_layout;
    private List<GDUserRecordInfo> listAccount = new ArrayList<>();//存放账号信息
    /**
     * Null until the popup selects a record or setDefaultAccount finds one; play refuses to log in
     * while it is null.
     */
    private GDUserRecordInfo mGDUserRecordInfo;//存放当前的用户信息
    private GDUserAccountPop mGDUserAccountPop;// 切换账号弹窗
    private GDLoginFreeAction mGDLoginFree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData data) {
        int requestType = data.getRequestType();// 请求类型
        int code = (int) data.getData().get("code");
        // Third-party and free logins go straight to server selection on code 1000; any other code
        // only shows the reply message.
        if (requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_THIRD || requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_FREE) {
            if (code == 1000) {
                User user = (User) data.getData().get("user");
                GDLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
            } else {
                GDToast.showToast(getActivity(), data.getMessage());
            }
        } else if (requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_TRIAL) {
            if (code == 1000) {
                User user = (User) data.getData().get("user");
                // A non-null list from the login action means bound accounts are offered first;
                // null continues straight to server selection.
                List<Map<String, String>> bindingList = mGDLoginAction.showBindingedDialog(getActivity());
                if (bindingList != null) {
                    showBindingedDialog(bindingList, user);
                } else {
                    GDLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
                }
            } else {
                GDToast.showToast(getActivity(), data.getMessage());
            }
        }
    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void init() {
        // The snackbar is created after initLoginView has registered the login action's listener,
        // which uses it only when a binding toast is later reported.
        initLoginView();
        initSwitchView();
        setDefaultAccount();
        loginSnackbar = new GDLoginSnackbar(getActivity());
    }

    /*
 * 切换账号初始化
 */
    public void initSwitchView() {
        mGDUserAccountPop = new GDUserAccountPop(getActivity());
        mGDUserAccountPop.setOnSelectListener(new GDUserAccountPop.OnSelectListener() {

            @Override
            public void onSelect(GDUserRecordInfo user) {
                mGDUserRecordInfo = user;
                GDUtil.setLoginTypeIcon(user.getUserLoginType(), gd_switch_icon);
                gd_switch_text.setText(user.getUserName());
            }
        });
    }

    /**
     * 初始化UI及相关事件
     */
    public void initLoginView() {
        // 初始化页面
        listView = new ArrayList<View>();
        loginView = new GDLoginView(getActivity());
        loginView.setViewAction(mGDLoginAction);
        loginView.setEventListener(new GDLoginViewListener() {

            @Override
            public void showMore() {
                // Moving to the more page also shows the back button; the gd_back click and
                // onBackPressed hide it again when returning.
                gd_viewpager.setCurrentItem(VIEW_MORE);
                gd_back.setVisibility(View.VISIBLE);
            }
        });
        listView.add(loginView.getView());
        moreView = new GDLoginViewMore(getActivity());
        listView.add(moreView.getView());
        // The adapter receives listView in insertion order, so position 0 is the login view and
        // position 1 is the more view.
        gd_viewpager.setAdapter(new GDLoginViewPagerAdaper(listView));
        mGDLoginAction.setActivity(getActivity());
        mGDLoginAction.setEventListener(new GDLoginActionListener() {

            @Override
            public void showLoginBindingToast(String text) {
                loginSnackbar.showToast(text);
            }
        });
    }

    /**
     * 设置默认账号
     */
    public void setDefaultAccount() {
        listAccount.clear();
        List<GDUserRecordInfo> listUser = GDAppInfo.getInstance().getUserRecord(getActivity());
        // The first stored record becomes the default account; with no records, the selection and
        // labels keep their current state.
        if (listUser.size() > 0) {
            mGDUserRecordInfo = listUser.get(0);
            GDUtil.setLoginTypeIcon(mGDUserRecordInfo.getUserLoginType(), gd_switch_icon);
            gd_switch_text.setText(mGDUserRecordInfo.getUserName());
        }
    }

    public void showBindingedDialog(List<Map<String, String>> list, final User user) {
        GDBindingedAccountTips accountTips = new GDBindingedAccountTips(getActivity());
        accountTips.setText(list);
        accountTips.setOnClickListener(new GDBindingedAccountTips.OnClickListener() {

            @Override
            public void onClick(String accountType, String userName) {
                // Choosing the trial entry keeps the trial user and goes on to server selection;
                // any other entry opens member login, passing the chosen account name in the
                // "name" extra.
                if ("trial".equals(accountType)) {
                    GDLoginGetServer.getServer(getActivity(), user).bindListener(GdLoginSwitchActivity.this).builder();
                } else {
                    Intent intent = new Intent(getActivity(), GdMemberLoginActivity.class);
                    intent.putExtra("name", userName);
                    GDPluginActivityHelper.startActivity(getActivity(), intent);
                }
            }
        }).show();
    }

    @Override
    public void bindListener() {
        setOnClick(gd_back, gd_switch_text_btn, gd_play);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_back) {
            gd_viewpager.setCurrentItem(VIEW_LOGIN);
            gd_back.setVisibility(View.GONE);
        } else if (v == gd_switch_text_btn) {
            // Records are reloaded on each click so the popup shows the current stored list; with
            // none, a tip with a no-op confirm button appears and the popup is not opened.
            listAccount.clear();
            List<GDUserRecordInfo> listUser = GDAppInfo.getInstance().getUserRecord(getActivity());
            if (listUser.size() > 0) {
                listAccount.addAll(listUser);
            } else {
                GDTip gdTips = new GDTip(getActivity());
                gdTips.setMessage("gd_login_record_account_null");
                gdTips.setOnSingleListener("gd_confirm", new GDTip.SingleListener() {

                    @Override
                    public void onPositive() {

                    }
                }).show();
                return;
            }
            mGDUserAccountPop.update(listAccount);
            mGDUserAccountPop.show(gd_switch_layout);
        } else if (v == gd_play) {
            if (mGDUserRecordInfo == null) {
                GDToast.showFastToast(getActivity(), "gd_login_select_account");
            } else {
                // Free login uses the stored session id, and the numeric login type is turned into
                // a string by concatenating it with an empty string.
                mGDLoginFree.freeLogin(mGDUserRecordInfo.getUserSessionid(), "" + mGDUserRecordInfo.getUserLoginType(), mGDUserRecordInfo.getUserName(), true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the login action when it exists.
        if (mGDLoginAction != null) {
            mGDLoginAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first; then, if the more page is showing, the pager returns to the login page
        // and the back button is hidden.
        super.onBackPressed();
        if (gd_viewpager.getCurrentItem() == VIEW_MORE) {
            gd_viewpager.setCurrentItem(VIEW_LOGIN);
            gd_back.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public int getScreenOrientation() {
        return GDAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
    }

    @Override
    public void onLoginGetServer(User user, Server server) {
        // Called by GDLoginGetServer once a server is obtained: the binding toast for the user is
        // shown, then handlerCallback receives type 1 with the user and server serialized
        // together.
        mGDLoginAction.showBindingToast(user);
        handlerCallback(1, GDUtil.toJson(user, server));
    }
}
