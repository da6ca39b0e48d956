/*
 * Runs the email branch of a password reset in two steps: request a code for a valid address, then
 * check that code, after which a second panel takes the new password. The email is stored only
 * when a code is requested and the code only when next is pressed, and the final reset call reuses
 * both, so the steps must run in that order. The actions are injected through setViewAction. A
 * 60-second timer keeps the code button disabled between requests.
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
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

public class GDForgetEmailView extends GDBaseView {
    private View view;
    private Button gd_email_next;
    private EditText gd_enter_email;
    /**
     * Set only after a code was requested for an address that passed validation; the next step and
     * the reset read this value, not the text field.
     */
    private String email;
    private GDForgetPasswordAction mGDForgetPasswordAction;
    public CountDownTimer mCountDownTimer;
    private Button gd_get_verification_code;
    private EditText gd_enter_verification_code;
    /**
     * Captured when next is pressed and later sent along with the new password.
     */
    private String verificationCode;
    private Button gd_confirm;
    private GDPasswordEditText gd_confirm_new_password;
    private GDPasswordEditText gd_enter_new_password;
    private GDVerificationCodeAction mGDVerificationCodeAction;
    private GDFixLinearLayout gd_froget_password_phone_two;
    private GDFixLinearLayout gd_froget_password_email_one;

    public GDForgetEmailView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view = View.inflate(activity, ResLoader.getLayout(activity, "gd_forget_email_view"), null);

        return view;
    }

    @Override
    public void onCreate() {
        // The timer has to exist before the code button can be pressed, because onClick only
        // starts it.
        initTimer();

        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the confirm field submits like the confirm button; returning false
                // leaves the keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goBinding();
                }
                return false;
            }
        });

        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_email,
                ResLoader.getDrawable(activity, "gd_email", 50, 50));

        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code,
                ResLoader.getDrawable(activity, "gd_code", 50, 50));

    }

    public void initTimer() {
        // Ticks once a second for 60 seconds. The label shows whole seconds left: for example
        // 45300 ms remaining shows "45s" because integer division drops the fraction.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                gd_get_verification_code.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its label so another code can be requested.
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(activity,
                        "gd_get_verification_code"));
            }
        };
    }

    @Override
    public void bindListener() {
        setOnClick(gd_email_next, gd_confirm, gd_get_verification_code);
    }

    @Override
    public void onClick(View v) {

        if (v == gd_email_next) {

            // Blocks next until a code was requested, even if the field holds text. The field is
            // not read again here, so editing it afterwards does not change which address is
            // checked.
            if (TextUtils.isEmpty(email)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_null");
                return;
            }

            verificationCode = gd_enter_verification_code.getText().toString().trim();

            if (TextUtils.isEmpty(verificationCode)) {
                GDToast.showFastToast(activity, "gd_forger_validate_code");
                return;
            }

            mGDVerificationCodeAction.validEmail(email, verificationCode);

        } else if (v == gd_get_verification_code) {

            String input = gd_enter_email.getText().toString().trim();

            if (TextUtils.isEmpty(input)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_null");
                return;
            }

            if (!GDValidator.isEmail(input)) {
                GDToast.showFastToast(activity, "gd_forger_email_validate_fail");
                return;
            }
            // Only a validated address is stored. The button stays disabled until the timer
            // finishes, which blocks repeated sends within the 60 seconds.
            email = input;

            // 60 秒后 获得验证码按钮重新可以用
            gd_get_verification_code.setEnabled(false);
            mCountDownTimer.start();

            mGDVerificationCodeAction.sendEmail(email);

        } else if (v == gd_confirm) {
            goBinding();
        }
    }

    /**
     * Hides the email and code panel and shows the new-password panel.
     */
    public void showNext() {
        gd_froget_password_email_one.setVisibility(View.GONE);
        gd_froget_password_phone_two.setVisibility(View.VISIBLE);
    }

    public void goBinding() {

        // Checks run in this order: empty new password, empty confirmation, mismatch. Each one
        // shows one toast and stops. Both values are trimmed, so " abc " and "abc" count as equal.
        String passNewStr = gd_enter_new_password.getText().toString().trim();
        String passConfirmStr = gd_confirm_new_password.getText().toString().trim();

        if (TextUtils.isEmpty(passNewStr)) {
            GDToast.showFastToast(activity, "gd_enter_new_password");
            return;
        }

        if (TextUtils.isEmpty(passConfirmStr)) {
            GDToast.showFastToast(activity, "gd_confirm_new_password");
            return;
        }

        if (!passNewStr.equals(passConfirmStr)) {
            GDToast.showFastToast(activity, "gd_forger_unequals");
            return;
        }

        // 重置密码
        mGDForgetPasswordAction.forgetPassword(email, passConfirmStr, verificationCode);
    }

    public void setViewAction(GDForgetPasswordAction action,
            GDVerificationCodeAction verificationCodeAction) {
        // onClick and goBinding call both actions directly, so this must run before the user can
        // press those buttons.
        mGDForgetPasswordAction = action;

        mGDVerificationCodeAction = verificationCodeAction;
    }
}
