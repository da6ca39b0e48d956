/*
 * Shows a welcome-back dialog that the user can't dismiss, for automatic login. After show() a
 * two-second timer calls login, unless the user presses login first or switches account. The
 * logined flag makes these paths exclusive, so the listener gets at most one of onLogin or
 * onSwitch per dialog. login disables both buttons and leaves the dialog up with its loading
 * animation. The caller must call cancel(), which also stops the timer and the animation.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.platform.util.GDLoginLoading;
import com.gd.utils.ResLoader;

/**
 * 自动登录提示: "欢迎回来 xxx", 可切换账号; 倒计时结束或点登录按钮时登录
 */
public class GDLoginTips extends GDBaseDialog {

    /**
     * Milliseconds between show() and the automatic login.
     */
    private static final long AUTO_LOGIN_DELAY = 2000;

    private ImageView gd_login_tips_loading;

    private TextView gd_login_tips_name;

    private Button gd_login_tips_switch;

    private Button gd_login_tips_login;

    private GDLoginLoading loading;

    private OnSwitchClickListener switchClickListener;

    /**
     * Bound to the main looper, so the auto-login runnable runs on the UI thread, where it can
     * disable the buttons.
     */
    private Handler timer = new Handler(Looper.getMainLooper());

    /**
     * Set by whichever of the switch button, the login button or the timer acts first; every later
     * trigger sees it and returns.
     */
    private boolean logined;

    private Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            login();
        }
    };

    public GDLoginTips(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_login_tips"), null);
    }

    @Override
    public void onCreate() {
        // Back press and outside touch can't dismiss it, so the dialog leaves through switch,
        // login or an explicit cancel().
        dialog.setCancelable(false);
        loading = new GDLoginLoading(context, gd_login_tips_loading);

        gd_login_tips_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logined) return;
                logined = true;
                cancel();
                if (switchClickListener != null) switchClickListener.onSwitch();
            }
        });

        gd_login_tips_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /** 登录一次; 提示框保持显示 (加载动画) 直到调用者cancel() */
    private void login() {
        if (logined) return;
        logined = true;
        // Removing the pending runnable matters when the button wins the race; when the timer
        // itself calls login, the removal has no effect.
        timer.removeCallbacks(autoLogin);
        gd_login_tips_switch.setEnabled(false);
        gd_login_tips_login.setEnabled(false);
        if (switchClickListener != null) switchClickListener.onLogin();
    }

    public GDLoginTips setTitle(String username) {
        // The localized welcome string is joined directly to the name, with nothing added between
        // them; the method returns this for chaining.
        gd_login_tips_name.setText(ResLoader.getString(context, "gd_login_tips_welcome") + username);
        return this;
    }

    public GDLoginTips setOnSwitchClickListener(OnSwitchClickListener l) {
        this.switchClickListener = l;
        return this;
    }

    @Override
    public void show() {
        // The timer starts only after the dialog is shown, so the two-second countdown is measured
        // from display.
        super.show();
        loading.show();
        timer.postDelayed(autoLogin, AUTO_LOGIN_DELAY);
    }

    @Override
    public void cancel() {
        // Stopping the timer before closing keeps a pending auto login from calling onLogin after
        // the dialog is gone.
        timer.removeCallbacks(autoLogin);
        loading.cancel();
        super.cancel();
    }

    public interface OnSwitchClickListener {
        void onSwitch();

        void onLogin();
    }
}
