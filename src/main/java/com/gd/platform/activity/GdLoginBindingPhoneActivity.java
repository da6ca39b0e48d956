/*
 * Binds a phone number to the current user in one of two modes, chosen in init from the stored
 * binding record. If the user has no phone or email bound yet, the flow has two steps: request an
 * SMS code, then validate it with the next button. On success that swaps to the second panel,
 * where a new password is entered and confirm sends the bind. Otherwise the next button sends the
 * bind directly with a null password. All network replies arrive in requestSuccess, dispatched by
 * request type, and code 1000 counts as success.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.adUtils.GDEventUtil;
import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * 绑定手机
 */
public class GdLoginBindingPhoneActivity extends GDBaseActivity {

    /**
     * Read from the "type" intent extra in init and defaults to 0; only the value 1 changes what
     * happens after a successful bind.
     */
    private int bindingTypeFrom;//绑定来源类型，1=绑定后返回结果并关闭当前界面
    private GDFixLinearLayout gd_froget_password_phone_one, gd_froget_password_phone_two;
    private Button gd_header_back, gd_get_verification_code, gd_next, gd_confirm;
    private TextView gd_header_title, gd_phone_number_list;
    private EditText gd_phone_number, gd_enter_verification_code;
    private GDPasswordEditText gd_enter_new_password, gd_confirm_new_password;
    private GDLoginBindingAction mGDBindingAction;
    private GDPhoneAreaPop mGDPhoneAreaPop;
    private GDVerificationCodeAction mGDVerificationCodeAction;
    private GDGetPhoneAreaAction mGDGetPhoneAreaAction;
    /**
     * Starts true; init sets it false when the user already has a bound phone or email, so the
     * next button then binds directly instead of validating the SMS code first.
     */
    private boolean isNext = true;
    /**
     * phone is copied from the input only when a code is requested, so later steps use the number
     * the SMS went to, not what the field holds now; phoneAreaCode is set only by the area popup.
     */
    private String phone, phoneAreaCode, verificationCode;
    private List<GDPhoneAreaCodeInfo> listPhoneArea = new ArrayList<GDPhoneAreaCodeInfo>();// 存放区号列表信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData data) {
        // Each reply carries its outcome in the "code" entry of its data map; the cast unboxes it,
        // and 1000 is the success value every branch checks.
        int requestCode = data.getRequestType();
        int code = (int) data.getData().get("code");
        if (requestCode == GDRequestCode.GD_BIND_SMS) {//发送短信
            GDToast.showToast(getActivity(), data.getMessage());
        } else if (requestCode == GDRequestCode.GD_REQUEST_CODE_LOGIN_BINDING_PHONE) {//绑定
            GDToast.showToast(getActivity(), data.getMessage());
            if (code == 1000) {
                // After a successful bind, a caller that passed type 1 gets a registration event
                // and result code 203, and only this screen closes; any other caller has the
                // application finish its tracked activities.
                if (bindingTypeFrom == 1) {
                    GDEventUtil.getInstance().adRegistrationEvent(this);
                    getActivity().setResult(203);
                    getActivity().finish();
                } else {
                    GDApplication.getInstance().finishActivitys();
                }
            }
        } else if (requestCode == GDRequestCode.GD_REQUEST_CODE_GET_PHONE_AREA) {
            if (code == 1000) {
                // The old list object is emptied, then the field is pointed at the list from the
                // reply, and the popup is given that new list.
                listPhoneArea.clear();
                listPhoneArea = (List<GDPhoneAreaCodeInfo>) data.getData().get("data");
                mGDPhoneAreaPop.update(listPhoneArea);
            }
        } else if (requestCode == GDRequestCode.GD_VALID_SMS) {//验证短信
            GDToast.showToast(getActivity(), data.getMessage());
            if (code == 1000) {
                // A valid SMS code moves to the password panel; confirm later reuses the phone and
                // verificationCode saved during the first step.
                showNext();
            }
        }
    }

    @Override
    public void requestFail(GData data) {


    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_bingding_phone_title"));
        gd_confirm.setText(ResLoader.getString(getActivity(), "gd_confirm_to_upgrade"));

        if (getIntent() != null) {
            bindingTypeFrom = getIntent().getIntExtra("type", 0);
        }

        gd_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(getActivity(), "gd_phone", 50, 50), null, ResLoader.getDrawable(getActivity(), "gd_input_down", 50, 35), null);
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code, ResLoader.getDrawable(getActivity(), "gd_code", 50, 50));

        // The timer must exist before any click, because the get-code branch starts it without a
        // null check.
        initTimer();
        GDInfoUser user = GDLib.getInstance().getUserInfo(getActivity());
        if (user != null) {
            GDBindingUserRecord mGDBindingUserRecord = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), user.getUserid());
            if (mGDBindingUserRecord != null) {
                // Either a bound phone name or a bound email name is enough to skip SMS
                // validation; a missing user or record leaves isNext true.
                if (mGDBindingUserRecord.getUserPhoneName() != null || mGDBindingUserRecord.getUserEmailName() != null) {
                    isNext = false;
                }
            }
        }
        if (isNext) {
            gd_next.setText(ResLoader.getString(getActivity(), "gd_next"));
        } else {
            gd_next.setText(ResLoader.getString(getActivity(), "gd_confirm"));
        }
        mGDPhoneAreaPop = new GDPhoneAreaPop(getActivity());
        mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {

            @Override
            public void onSelect(GDPhoneAreaCodeInfo phoneArea) {
                gd_phone_number_list.setText(phoneArea.getName() + "+" + phoneArea.getValue());
                phoneAreaCode = phoneArea.getValue();
            }
        });
        // The area list request runs off the UI thread and its result comes back through
        // requestSuccess, which updates mGDPhoneAreaPop, so the popup is created above before this
        // starts.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mGDGetPhoneAreaAction.getPhoneArea();
            }
        }).start();

    }

    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks stop touching this screen's button once it is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void initTimer() {
        // 倒计时
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                gd_get_verification_code.setText(millisUntilFinished / 1000 + "s");

            }

            @Override
            public void onFinish() {
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(getActivity(), "gd_get_verification_code"));
            }
        };

    }

    public CountDownTimer mCountDownTimer;

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_get_verification_code, gd_next, gd_confirm, gd_phone_number_list);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_get_verification_code) {
            // Checks run in order: empty number, number format, then area code; each failure shows
            // a toast and returns before anything is sent.
            String number = gd_phone_number.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
                return;
            } else {
                if (!GDValidator.isMobile(number)) {
                    GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_fail");
                    return;
                }
            }
            if (TextUtils.isEmpty(phoneAreaCode)) {
                GDToast.showFastToast(getActivity(), "gd_phone_area_code_null");
                return;
            }
            phone = number;
            // Disabling the button before sending blocks another code request until the countdown
            // ends.
            gd_get_verification_code.setEnabled(false);
            mCountDownTimer.start();
            mGDVerificationCodeAction.sendBindSms(phone, phoneAreaCode);

        } else if (v == gd_next) {
            // An empty phone here means no code has been requested yet, since only the get-code
            // branch sets phone.
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
                return;
            }
            verificationCode = gd_enter_verification_code.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                GDToast.showFastToast(getActivity(), "gd_validate_code_notnull");
                return;
            }
            if (isNext) {
                mGDVerificationCodeAction.validSms(phone, phoneAreaCode, verificationCode);
            } else {
                // Direct bind for users who already have a phone or email bound, sent with no
                // password.
                mGDBindingAction.bindingPhone(phone, null, verificationCode);
            }


        } else if (v == gd_confirm) {


            String newPassword = gd_enter_new_password.getText().toString().trim();
            String confirmPassword = gd_confirm_new_password.getText().toString().trim();
            if (TextUtils.isEmpty(newPassword)) {
                GDToast.showFastToast(getActivity(), "gd_enter_new_password");
                return;
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                GDToast.showFastToast(getActivity(), "gd_confirm_renew_password");
                return;
            }
            // Both passwords must be non-empty and equal after trimming before the bind request is
            // sent.
            if (!newPassword.equals(confirmPassword)) {
                GDToast.showFastToast(getActivity(), "gd_password_unequals");
                return;
            }
            mGDBindingAction.bindingPhone(phone, newPassword, verificationCode);

        } else if (v == gd_phone_number_list) {
            GDUtil.hideSoftInput(getActivity(), gd_phone_number_list); // 隐藏软键盘
            // Showing the popup 200 ms later gives the soft keyboard time to hide first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 弹出国际电话区号窗口
                    mGDPhoneAreaPop.show(gd_phone_number_list);
                }
            }, 200);
        }
    }

    /**
     * Hides the code panel and shows the password panel; called only after a successful SMS
     * validation.
     */
    public void showNext() {
        gd_froget_password_phone_one.setVisibility(View.GONE);
        gd_froget_password_phone_two.setVisibility(View.VISIBLE);
    }
}
