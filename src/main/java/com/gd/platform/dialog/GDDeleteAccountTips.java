/*
 * Shows a delete-account confirmation prompt with cancel and delete buttons. Either tap first
 * dismisses the dialog through cancel() and then calls the matching listener, if one was set. The
 * two setters return this, so both listeners can be attached in one chained expression.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.gd.utils.ResLoader;

public class GDDeleteAccountTips extends GDBaseDialog {

    private Button gd_tips_cancel;

    private Button gd_tips_delete;

    /**
     * Both listeners are optional; a null one means that tap only dismisses the prompt.
     */
    private OnCancelListener cancelListener;

    private OnDeleteListener deleteListener;

    public GDDeleteAccountTips(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_delete_account_tips"), null);
    }

    @Override
    public void onCreate() {
        gd_tips_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the prompt is already gone
                // when the listener reacts.
                cancel();
                if(cancelListener != null) cancelListener.onCancel();
            }
        });

        gd_tips_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if(deleteListener != null) deleteListener.onDelete();
            }
        });
    }

    /**
     * Returns this for chaining, e.g. new
     * GDDeleteAccountTips(ctx).setOnCancelListener(a).setOnDeleteListener(b).
     */
    public GDDeleteAccountTips setOnCancelListener(OnCancelListener l) {
        this.cancelListener = l;
        return this;
    }

    public GDDeleteAccountTips setOnDeleteListener(OnDeleteListener l) {
        this.deleteListener = l;
        return this;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
