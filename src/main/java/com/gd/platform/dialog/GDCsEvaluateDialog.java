/*
 * Dialog holding a rating bar that passes each rating change, truncated to an int, to a listener
 * set after construction; until then changes are ignored.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.gd.utils.ResLoader;

public class GDCsEvaluateDialog extends GDBaseDialog {

    private RatingBar gd_rating;

    private OnRatingBarChangeListener mListener;

    public GDCsEvaluateDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_cs_online_evaluate_dialog"), null);
    }

    @Override
    public void onCreate() {
        // fromUser is not checked, so programmatic changes are forwarded too; a rating of 3.5
        // arrives as 3.
        gd_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if(mListener != null) {
                    mListener.onRatingChanged((int) rating);
                }
            }
        });
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Leaves the back key able to cancel, as the base disables cancel only on a true return.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    public static interface OnRatingBarChangeListener {
        void onRatingChanged(int rating);
    }
}
