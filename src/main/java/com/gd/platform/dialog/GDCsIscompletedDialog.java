/*
 * Shows a yes/no confirmation dialog built from a layout resource and passes each button tap to
 * one optional listener. The dialog never closes itself here, so the listener decides what happens
 * next.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.gd.utils.ResLoader;

public class GDCsIscompletedDialog extends GDBaseDialog {

    private Button gd_yes;

    private Button gd_no;

    /**
     * Optional; while it is null, taps on either button are ignored.
     */
    private GDCsIscompletedListener mListener;

    public void setIscompletedListener(GDCsIscompletedListener listener) {
        this.mListener = listener;
    }

    public GDCsIscompletedDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // The layout id is looked up by name through ResLoader rather than through a compiled R
        // constant.
        return View.inflate(context, ResLoader.getLayout(context, "gd_cs_online_iscompleted_dialog"), null);
    }

    @Override
    public void onCreate() {
        gd_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onNoClick();
                }
            }
        });

        gd_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onYesClick();
                }
            }
        });
    }


    /**
     * Neither callback gets the clicked view.
     */
    public static interface GDCsIscompletedListener {
        public void onNoClick();
        public void onYesClick();
    }
}
