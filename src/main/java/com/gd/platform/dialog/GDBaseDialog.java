/*
 * Base class for the platform's dialogs. The constructor inflates the subclass view, lets
 * ViewUtilV2 bind view fields through a ViewFinder, builds a styled Dialog around it, then calls
 * the subclass onCreate. Because all of this runs inside the base constructor, onCreate executes
 * before the subclass constructor body and its field initializers. show and cancel check that the
 * context is an Activity that is not finishing before acting on the dialog.
 */
package com.gd.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.gd.annotation.ViewFinder;
import com.gd.utils.ResLoader;
import com.gd.utils.ViewUtilV2;

public abstract class GDBaseDialog {

    private View view;

    public Dialog dialog;

    public Context context;

    private Handler handler = new Handler(Looper.getMainLooper());

    public GDBaseDialog(Context context) {
        this.context = context;
        initView();
        init();
        onCreate();
    }

    private void initView() {
        view = onCreateView();
        ViewUtilV2.initView(this, new ViewFinder(view, context));
    }

    private void init() {
        dialog = new Dialog(context, ResLoader.getStyle(context, "gd_tips_style"));
        // A true hook disables the behaviour; a subclass returning false leaves the Dialog default
        // in place rather than forcing it on.
        if(isCanceledOnTouchOutside()) dialog.setCanceledOnTouchOutside(false);
        if(isCancelable()) dialog.setCancelable(false);
        dialog.setContentView(view);
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public boolean isCancelable() {
        return true;
    }

    public abstract View onCreateView();

    public abstract void onCreate();

    public void show() {
        if(!dialog.isShowing()) {
            // Posting to the main looper lets show be called from any thread; the Activity check
            // runs when the post executes, so a finishing Activity at that point skips the show.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                        return;
                    }

                    dialog.show();
                }
            });
        }
    }

    public void cancel() {
        // No-op unless the dialog is showing and the context is a live Activity; runs on the
        // caller's thread.
        if(dialog.isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.cancel();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
