/*
 * Non-cancelable prompt that lists the phone and/or email bound to an account, plus a login
 * button. setText takes a list of maps keyed by type and value and reveals the matching rows,
 * storing each value. Each tap cancels the dialog first and then reports a type code and value to
 * the optional listener. The listener field can be set at any time after construction since it is
 * read only at click time.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.List;
import java.util.Map;

/**
 * 绑定游客提示面板
 */
public class GDBindingedAccountTips extends GDBaseDialog {

    /**
     * These codes are both the type values expected in setText maps and the type passed to the
     * listener.
     */
    public static final String BINDINGED_EMAIL = "email";
    public static final String BINDINGED_PHONE = "phone";
    public static final String BINDINGED_TRIAL = "trial";

    /**
     * Map keys read by setText.
     */
    public static final String BINDINGED_VALUE = "value";
    public static final String BINDINGED_TYPE = "type";

    private View gd_acc_line;

    private GDFixRelativeLayout gd_binged_phone_login;

    private GDFixRelativeLayout gd_binged_email_login;

    private TextView gd_binged_phone;

    private TextView gd_binged_email;

    private Button gd_binding_login_btn;

    private String phone;
    private String email;

    public GDBindingedAccountTips(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_bindinged_account_tips"), null);
    }

    @Override
    public void onCreate() {
        // The button reports the trial type with a null value.
        gd_binding_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if(clickListener != null) {
                    clickListener.onClick(BINDINGED_TRIAL, null);
                }
            }
        });

        // Reports the phone stored by setPhoneText, or null if it was never set.
        gd_binged_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if(clickListener != null) {
                    clickListener.onClick(BINDINGED_PHONE, phone);
                }
            }
        });

        gd_binged_email_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if(clickListener != null) {
                    clickListener.onClick(BINDINGED_EMAIL, email);
                }
            }
        });
    }

    /**
     * Returning false means the base does not call setCancelable(false), so the back key can still
     * cancel; touch outside stays disabled by the base default.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    public GDBindingedAccountTips setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface OnClickListener {
        void onClick(String type, String value);
    }

    private OnClickListener clickListener;


    /**
     * Only lists of exactly one or two entries change the view; any other size, empty included,
     * returns unchanged. With two entries the divider is also shown, e.g. a phone entry and an
     * email entry reveal both rows and the line. An entry with another type is skipped, and a map
     * without a type throws NullPointerException at equals.
     */
    public GDBindingedAccountTips setText(List<Map<String, String>> list) {
        if(list.size() == 1) {
            Map<String, String> map = list.get(0);
            String type = map.get(BINDINGED_TYPE);
            if(type.equals(BINDINGED_PHONE)) {
                String phone   = map.get(BINDINGED_VALUE);
                setPhoneText(phone);
            } else if(type.equals(BINDINGED_EMAIL)) {
                String email   = map.get(BINDINGED_VALUE);
                setEmailText(email);
            }
        } else if(list.size() == 2) {
            gd_acc_line.setVisibility(View.VISIBLE);
            for(int i = 0; i < list.size(); i ++) {
                Map<String, String> map = list.get(i);
                String type = map.get(BINDINGED_TYPE);
                if(type.equals(BINDINGED_PHONE)) {
                    String phone   = map.get(BINDINGED_VALUE);
                    setPhoneText(phone);
                } else if(type.equals(BINDINGED_EMAIL)) {
                    String email   = map.get(BINDINGED_VALUE);
                    setEmailText(email);
                }
            }
        }

        return this;
    }

    /**
     * Keeps the value for the click callback; the concatenation shows the text null when the value
     * is absent.
     */
    public void setPhoneText(String phone) {
        this.phone = phone;
        gd_binged_phone_login.setVisibility(View.VISIBLE);
        gd_binged_phone.setText("" + phone);
    }

    public void setEmailText(String email) {
        this.email = email;
        gd_binged_email_login.setVisibility(View.VISIBLE);
        gd_binged_email.setText("" + email);
    }

}
