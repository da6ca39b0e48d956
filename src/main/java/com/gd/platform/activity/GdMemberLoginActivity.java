/*
 * Member login screen: it prefills the account field from the launching intent, checks the
 * account, password and terms checkbox, then sends the login through the action object. A login
 * response with code 1000 records an ad login event and starts a server lookup for the returned
 * user, with this activity bound as the lookup listener; any other code shows the server message.
 * When the lookup reports back through onLoginGetServer, the user and server are serialized to
 * JSON and handed to handlerCallback. Back navigation reopens the login chooser activity before
 * this screen finishes.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.adUtils.GDEventUtil;
import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDLoginMembeAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.listener.GDLoginGetServerListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDLoginGetServer;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.platform.view.GDRetryTips;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;

/**
 * 正式用户登录模块，用户输入用户名和密码
 */
public class GdMemberLoginActivity extends GDBaseActivity implements GDLoginGetServerListener {

    /**
     * View fields read by init, bindListener and onClick; none is assigned in this class, so they
     * must already be set when init runs.
     */
    private Button gd_header_back;
    private Button gd_login;
    private TextView gd_forget_password;
    private TextView gd_retrieve_guest_account;
    private TextView gd_header_title;
    private EditText gd_account;
    private GDPasswordEditText gd_pssword;
    private CheckBox gd_check_clause;
    private TextView gd_check_clause_btn;
    /**
     * 业务代码由该类处理
     */
    private GDLoginMembeAction mGDLoginMembe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only member-login responses are handled, and other request types are ignored. The value
     * under 'code' is cast to int, so the response map must hold an Integer there or unboxing
     * fails.
     */
    @Override
    public void requestSuccess(GData gData) {
        int requestType = gData.getRequestType();
        //响应码
        int code = (int) gData.getData().get("code");
        //请求码为103 登陆正式用户的请求码
        if (requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_MEMBER) {
            //code为1000代表登陆成功
            if (code == 1000) {
                // The ad event is logged before the server lookup starts, so it is recorded even
                // if the lookup does not complete.
                GDEventUtil.getInstance().adLoginEvent(this);//广告sdk埋点
                //登陆成功后获取用户信息
                User mUser = (User) gData.getData().get("user");
                //去获取服务器信息
                GDLoginGetServer.getServer(getActivity(), mUser).bindListener(this).builder();
            } else {
                //code为非1000代表登陆失败了，就弹吐司加上失败的原因
                GDToast.showToast(getActivity(), gData.getMessage());
            }
        }
    }

    @Override
    public void requestFail(GData gData) {
    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(this, "gd_member_login"));//设置为登陆界面标题

        // When the 'name' extra is absent, setText receives null and the account field stays
        // empty.
        if (getIntent() != null) {
            String name = getIntent().getStringExtra("name");//获取用户注册的用户名
            gd_account.setText(name);
        }
        //设置用户名输入框的图标
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_account, ResLoader.getDrawable(getActivity(), "gd_account", 50, 50));

        //这是动态生成点击后和点击前的选择框背景图的逻辑
        StateListDrawable mStateListDrawable = new StateListDrawable();
        // The negative attribute matches the unchecked state. The checked entry comes first
        // because StateListDrawable uses the first state set that matches.
        mStateListDrawable.addState(new int[]{android.R.attr.state_checked},//选中状态
                ResLoader.getDrawable(getActivity(), "gd_checkbox_on", 60, 60));
        mStateListDrawable.addState(new int[]{-android.R.attr.state_checked},//未选中状态
                ResLoader.getDrawable(getActivity(), "gd_checkbox_off", 60, 60));
        gd_check_clause.setBackground(mStateListDrawable);

        // 对密码框的键盘监听事件。完成键的监听
        gd_pssword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs after the login attempt.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();//登陆逻辑
                }
                return false;
            }
        });
    }

    @Override
    public void bindListener() {

        // All five views share this activity's onClick, which tells them apart by object identity.
        setOnClick(gd_header_back, gd_login, gd_forget_password, gd_retrieve_guest_account, gd_check_clause_btn);

    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            goBack();//返回上一个界面
        } else if (v == gd_login) {
            login();//登陆逻辑
        } else if (v == gd_forget_password) {
            //忘记密码界面
            Intent intent = new Intent(getActivity(), GdForgetPasswordActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gd_retrieve_guest_account) {
            //找回游客账号界面
            Intent intent = new Intent(getActivity(), GdRetrieveGuestAccountActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gd_check_clause_btn) {
            Intent intent = new Intent(getActivity(), GdProtocolActivity.class);//服务条款界面
            // The protocol screen reads which content to load from the integer 'loadUrl' extra;
            // this screen passes 4.
            intent.putExtra("loadUrl", 4);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        }
    }


    /**
     * 登陆逻辑
     */
    private void login() {
        // Both inputs are trimmed, so a password made only of spaces counts as empty and
        // surrounding spaces are never sent.
        String userName = gd_account.getText().toString().trim();//获取到用户的输入信息
        String password = gd_pssword.getText().toString().trim();
        //对用户输入为非空进行判断
        if (TextUtils.isEmpty(userName)) {
            GDToast.showFastToast(getActivity(), "gd_login_member_username");
            return;
        } else if (TextUtils.isEmpty(password)) {
            GDToast.showFastToast(getActivity(), "gd_login_member_password");
            return;
        }
        // The checks run in the order account, password, terms, and the first failure shows its
        // toast and stops. Only after all three pass are the credentials given to the debug toggle
        // and then to the login request.
        if (!gd_check_clause.isChecked()) {//判断服务条款是否选中
            GDToast.showFastToast(getActivity(), "gd_login_agree_clause_msg");
            return;
        }
        //切换调试模式
        GDDebug.toggleDebug(getActivity(), userName, password);
        //发起登陆请求
        mGDLoginMembe.loginMember(userName, password);
    }

    /**
     * 重试处理
     */
    private void showRetryError(final int requestType) {
        new GDRetryTips(this, requestType).setClickListener(new GDRetryTips.onClickListener() {

            @Override
            public void onClick(int requestType) {
                if (requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_MEMBER) {
                    login();//登陆逻辑
                }
            }
        });
    }

    /**
     * 返回上一个窗口
     */
    public void goBack() {
        //当前窗口存在时启动回登陆选择窗口
        if (GDApplication.getInstance().isExistCurrentActivity(getActivity())) {
            // The chooser opens only while the application still tracks this activity as current.
            // finish runs either way, so going back always closes this screen.
            Intent intent = new Intent(getActivity(), GdLoginActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);//开启登陆选择页面
        }
        getActivity().finish();
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    /**
     * 重写返回键事件
     */
    @Override
    public void onBackPressed() {
        // goBack runs after the superclass handling, so the Back key still launches the login
        // chooser.
        super.onBackPressed();

        goBack();
    }

    /**
     * 获取屏幕方向
     */
    @Override
    public int getScreenOrientation() {
        // The orientation comes from the plugin parameters' login orientation rather than being
        // fixed in this class.
        return GDAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
    }

    @Override
    public void onLoginGetServer(User user, Server server) {
        // This is the last step of a successful login. When the lookup started in requestSuccess
        // reports, the user and server are merged into one JSON string and passed with code 1.
        handlerCallback(1, GDUtil.toJson(user, server));
    }
}
