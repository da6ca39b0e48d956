/*
 * Shows a dialog with a retry button and an OK button for when Google Play has nothing to buy, and
 * passes each press to a GDGooglePayDialogListener. onCreateView inflates the layout and onCreate
 * attaches click handlers to the two buttons.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.gd.utils.ResLoader;

/**
 * Google Play 没有可购买的商品时的提示: 重试 / 确定
 */
public class GDGooglePayDialog extends GDBaseDialog {

    private Button gd_gp_dialog_retry;

    private Button gd_gp_dialog_ok;

    private GDGooglePayDialogListener listener;

    public GDGooglePayDialog(Context context, GDGooglePayDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_google_pay_dialog"), null);
    }

    @Override
    public void onCreate() {
        gd_gp_dialog_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry leaves the dialog open, so the listener decides whether to close it; with
                // a null listener the button does nothing.
                if (listener != null) listener.onRetry();
            }
        });

        gd_gp_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the dialog first, so it is already gone when the listener is notified.
                cancel();
                if (listener != null) listener.onOK();
            }
        });
    }

    public interface GDGooglePayDialogListener {
        void onRetry();

        void onOK();
    }
}
