/*
 * Runs the phone branch of a password reset. The user picks an area code from a popup, requests an
 * SMS code for a valid number, checks the code, then enters a new password on a second panel. The
 * area code comes from the popup selection, the phone is stored only when a code is requested and
 * the code only when next is pressed; the final reset reuses the stored phone and code.
 * setViewAction injects the actions and starts the area-code lookup on a new thread, and
 * updatePhoneArea hands a list of area codes to the popup.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.platform.action.GDForgetPasswordAction;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

import java.util.List;

public class GDForgetPhoneView extends GDBaseView {

    private View view;
    private Button gd_next; // 下一步
    private Button gd_get_verification_code; // 获得验证码按钮
    private EditText gd_phone_number; // 手机号
    public CountDownTimer mCountDownTimer;
    private GDForgetPasswordAction mGDForgetPasswordAction;
    private GDVerificationCodeAction mGDVerificationCodeAction;
    private EditText gd_enter_verification_code; // 验证码
    private GDPasswordEditText gd_enter_new_password; // 密码
    private GDPasswordEditText gd_confirm_new_password; // 密码确定
    private GDFixLinearLayout gd_froget_password_phone_two;
    private GDFixLinearLayout gd_froget_password_phone_one;
    private Button gd_confirm; // 最终确认按钮
    private String phone, verificationCode; // 手机号 和验证码
    private TextView gd_phone_number_list; // 显示区号

    /**
     * Null until a popup row is chosen; code requests are refused while it is empty.
     */
    private String phoneAreaCode;

    private GDPhoneAreaPop mGDPhoneAreaPop;

    private GDGetPhoneAreaAction mGDGetPhoneAreaAction;

    public GDForgetPhoneView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view = View.inflate(activity, ResLoader.getLayout(activity, "gd_forget_phone_view"), null);

        return view;
    }

    @Override
    public void onCreate() {
        initTimer();

        // Puts a phone icon on the left and a down arrow on the right of the label; clicking the
        // label opens the area popup.
        gd_phone_number_list.setCompoundDrawables(
                ResLoader.getDrawable(activity, "gd_phone", 50, 50),
                null,
                ResLoader.getDrawable(activity, "gd_input_down", 50, 35),
                null);

        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code,
                ResLoader.getDrawable(activity, "gd_code", 50, 50));

        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goBinding();
                }
                return false;
            }
        });

        // The popup is created here, so updatePhoneArea and clicks on the area label both need
        // onCreate to have run first.
        mGDPhoneAreaPop = new GDPhoneAreaPop(activity);
        mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {
            @Override
            public void onSelect(GDPhoneAreaCodeInfo info) {
                // The label joins the name, a plus sign and the value: for example name "A" and
                // value "1" give "A+1". Only the value is kept for requests.
                gd_phone_number_list.setText(info.getName() + "+" + info.getValue());
                phoneAreaCode = info.getValue();
            }
        });
    }

    public void initTimer() {
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left: for example 12800 ms remaining gives "12s" because
                // integer division truncates.
                gd_get_verification_code.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(activity,
                        "gd_get_verification_code"));
            }
        };
    }

    @Override
    public void bindListener() {
        setOnClick(gd_get_verification_code, gd_next, gd_confirm, gd_phone_number_list);
    }

    @Override
    public void onClick(View v) {

        if (v == gd_get_verification_code) {

            // Checks run in this order: empty number, invalid mobile format, missing area code.
            // Each stops with its own toast, so the timer starts and an SMS is sent only for a
            // complete request.
            String number = gd_phone_number.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                GDToast.showFastToast(activity, "gd_forger_phone_validate_null");
                return;
            }

            if (!GDValidator.isMobile(number)) {
                GDToast.showFastToast(activity, "gd_forger_phone_validate_fail");
                return;
            }

            if (TextUtils.isEmpty(phoneAreaCode)) {
                GDToast.showFastToast(activity, "gd_phone_area_code_null");
                return;
            }
            // Only a validated number is stored; next and the reset use this value, not the live
            // field.
            phone = number;

            // 60 秒后 获得验证码按钮重新可以用
            gd_get_verification_code.setEnabled(false);
            mCountDownTimer.start();

            // 发送短信
            mGDVerificationCodeAction.sendForgetSms(phone, phoneAreaCode);
        } else if (v == gd_next) {

            // Refuses the check until a code was requested. phoneAreaCode is read at this moment,
            // so choosing another area after the request changes what is sent for checking.
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(activity, "gd_forger_phone_validate_null");
                return;
            }

            verificationCode = gd_enter_verification_code.getText().toString().trim();

            if (TextUtils.isEmpty(verificationCode)) {
                GDToast.showFastToast(activity, "gd_validate_code_notnull");
                return;
            }
            mGDVerificationCodeAction.validSms(phone, phoneAreaCode, verificationCode);

        } else if (v == gd_confirm) {
            goBinding();
        } else if (v == gd_phone_number_list) {
            mGDPhoneAreaPop.show(gd_phone_number_list);
        }
    }

    public void showNext() {
        gd_froget_password_phone_one.setVisibility(View.GONE);
        gd_froget_password_phone_two.setVisibility(View.VISIBLE);
    }

    public void goBinding() {

        // Same order of checks as the request step uses for its fields: empty new password, empty
        // confirmation, then mismatch, each with its own toast. Values are trimmed before
        // comparing.
        String newPassword = gd_enter_new_password.getText().toString().trim();
        String confirmPassword = gd_confirm_new_password.getText().toString().trim();

        if (TextUtils.isEmpty(newPassword)) {
            GDToast.showFastToast(activity, "gd_enter_new_password");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            GDToast.showFastToast(activity, "gd_confirm_renew_password");
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            GDToast.showFastToast(activity, "gd_forger_unequals");
            return;
        }

        // The area code is not sent here, only the stored phone, the new password and the code
        // captured at the next step.
        mGDForgetPasswordAction.forgetPassword(phone, newPassword, verificationCode);
    }

    /**
     * Must come after onCreate, because the popup it updates is created there.
     */
    public void updatePhoneArea(List<GDPhoneAreaCodeInfo> list) {
        mGDPhoneAreaPop.update(list);
    }

    public void setViewAction(GDForgetPasswordAction action,
            GDVerificationCodeAction verificationCodeAction,
            GDGetPhoneAreaAction mGDGetPhoneAreaAction) {
        mGDForgetPasswordAction = action;

        mGDVerificationCodeAction = verificationCodeAction;

        this.mGDGetPhoneAreaAction = mGDGetPhoneAreaAction;

        // 获取区号 (action在此时才有)
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread and reads the field assigned just above. The
                // assignment comes before start, so the thread always sees the new action.
                GDForgetPhoneView.this.mGDGetPhoneAreaAction.getPhoneArea();
            }
        }).start();
    }
}
