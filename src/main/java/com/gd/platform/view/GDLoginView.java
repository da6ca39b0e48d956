/*
 * Builds the login screen and routes each button tap: one button asks the listener to show more
 * options, one starts a Facebook login, one starts a trial login, and one opens the member login
 * activity through the plugin helper. The action and the listener come in through setViewAction
 * and setEventListener, and both must be set before any tap, since onClick calls them without null
 * checks.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gd.platform.action.GDLoginAction;
import com.gd.platform.activity.GdMemberLoginActivity;
import com.gd.platform.listener.GDLoginViewListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

/**
 * 登录界面
 *
 */
public class GDLoginView extends GDBaseView {

    public View view;
    private ImageView gd_more;
    private ImageView gd_gamedreamer;
    private ImageView gd_sw;
    private ImageView gd_fackbook;

    private GDFixLinearLayout gd_view_more_layout;

    private GDLoginAction mGDLoginAction;
    private GDLoginViewListener mGDLoginViewListener;

    public GDLoginView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view = View.inflate(activity, ResLoader.getLayout(activity, "gd_login_view_type"), null);
        return view;
    }

    @Override
    public void onCreate() {
        // The extra options panel is hidden when the view is first created.
        gd_view_more_layout.setVisibility(View.GONE);

    }

    @Override
    public void bindListener() {
        // Registers the four image buttons so that taps on them reach onClick below.
        setOnClick(gd_more, gd_fackbook, gd_sw, gd_gamedreamer);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_more) {
            mGDLoginViewListener.showMore();
        } else if (v == gd_fackbook) {
            mGDLoginAction.loginFacebook();

        } else if (v == gd_sw) {
            // When the action asks for a warning, the trial login runs only after the user
            // confirms the tip dialog; otherwise it runs at once with no dialog.
            if (mGDLoginAction.showWarningDialog()) {
                new GDTip(activity)
                        .setTitle("gd_login_tour_dialog_title")
                        .setMessage("gd_login_tour_dialog_message")
                        .setOnSingleListener("gd_confirm",
                                new GDTip.SingleListener() {
                                    @Override
                                    public void onPositive() {
                                        mGDLoginAction.loginTrial();
                                    }
                                }).show();
            } else {
                mGDLoginAction.loginTrial();
            }
        } else if (v == gd_gamedreamer) {
            Intent intent = new Intent(activity, GdMemberLoginActivity.class);
            GDPluginActivityHelper.startActivity(activity, intent);
        }
    }

    public void setViewAction(GDLoginAction mGDLoginAction) {
        this.mGDLoginAction = mGDLoginAction;
    }

    public void setEventListener(GDLoginViewListener mGDLoginViewListener) {
        this.mGDLoginViewListener = mGDLoginViewListener;
    }
}
