/*
 * Password change screen for a logged-in user: it reads the original, new and confirmation
 * passwords, checks them locally, and sends the original and new values through the reset-password
 * action. The reset response's message is always shown as a toast, and the screen closes only when
 * the response code is 1000. The Done key on the confirmation field and the confirm button both
 * run the same change method.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDResetPasswordAction;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.utils.ResLoader;

/**
 * 已登录用户修改密码界面，需要输入原密码和新密码
 */
public class GdModifyPasswordActivity extends GDBaseActivity {

    private Button gd_header_back;
    private Button gd_confirm;
    private TextView gd_header_title;// 标题
    private GDPasswordEditText gd_enter_original_password;// 原密码
    private GDPasswordEditText gd_enter_new_password;// 新密码
    private GDPasswordEditText gd_confirm_new_password;// 确认密码


    /**
     * 业务代码由该类处理
     */
    private GDResetPasswordAction mGDResetPasswordAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only reset-password responses are handled. The toast is shown before the code is checked, so
     * the user sees the server message on both success and failure. The int cast needs an Integer
     * under 'code'.
     */
    @Override
    public void requestSuccess(GData gData) {
        int requestType = gData.getRequestType();
        int code = (int) gData.getData().get("code");//响应码
        if (requestType == GDRequestCode.GD_REQUEST_CODE_GD_RESET_PASSWORD) {
            GDToast.showToast(getActivity(), gData.getMessage());//显示服务器返回的信息，code为1000时关闭窗口
            if (code == 1000) {
                getActivity().finish();//关闭当前窗口
            }
        }
    }

    @Override
    public void requestFail(GData gData) {
    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_modify_password_title"));
        // 对密码框的键盘监听事件。完成键的监听
        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the last field submits the form. Returning false keeps the keyboard's
                // default Done handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    change();//确定修改逻辑
                }
                return false;
            }
        });
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();//点击返回键关闭窗口
        } else if (v == gd_confirm) {
            change();//点击确定逻辑
        }

    }

    /**
     * 点击确定逻辑
     */
    public void change() {
        // The fields are trimmed before checking, so ' abc ' and 'abc' count as equal new and
        // confirmation values.
        String oldPassword = gd_enter_original_password.getText().toString().trim();//原密码
        String newPassword = gd_enter_new_password.getText().toString().trim();//新密码
        String confirmPassword = gd_confirm_new_password.getText().toString().trim();//确定新密码
        // The checks stop at the first problem, in this order: empty original, empty new, empty
        // confirmation, then new not equal to confirmation. For example, new 'abc1' with
        // confirmation 'abc2' passes the empty checks and ends at the mismatch toast. The original
        // password is not compared with the new one here.
        if (TextUtils.isEmpty(oldPassword)) {
            GDToast.showFastToast(getActivity(),"gd_enter_old_password");
            return;
        } else if (TextUtils.isEmpty(newPassword)) {
            GDToast.showFastToast(getActivity(),"gd_enter_new_password");
            return;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            GDToast.showFastToast(getActivity(),"gd_confirm_renew_password");
            return;
        } else if (!newPassword.equals(confirmPassword)) {
            GDToast.showFastToast(getActivity(),"gd_password_unequals");
            return;
        }//用原密码和新密码发起修改请求
        mGDResetPasswordAction.resetPassword(oldPassword, newPassword);
    }
}
