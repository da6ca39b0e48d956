/*
 * Builds a custom long-duration Toast that asks the user to bind an account. init, called from the
 * constructor, inflates the layout, positions the toast and finds its text view and button. The
 * button opens GdRetrieveGuestAccountPanelActivity with the extra "type" set to 1. showToast
 * places the caller's message between two string resources, colours only the message red and then
 * shows the toast. It relies on the text view that init has already found.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.platform.activity.GdRetrieveGuestAccountPanelActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

/**
 * 登录提醒绑定账号自定义Toast
 */
public class GDLoginBindingToast extends Toast {

    private Button gd_login_binding_btn;

    private TextView gd_login_binding_text;

    /**
     * Kept for resource lookups and for launching the activity from the button.
     */
    private Context context;

    public GDLoginBindingToast(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        View contentView = View.inflate(context, ResLoader.getLayout(context, "gd_login_binding_toast"), null);
        this.setView(contentView);
        this.setDuration(LENGTH_LONG);
        // Centred horizontally; the vertical offset is -860 passed through
        // GDFixHelper.getFixHeight for this screen and then truncated to int.
        this.setGravity(Gravity.CENTER_HORIZONTAL, 0, (int) GDFixHelper.getFixHeight(context, -860));

        gd_login_binding_text = (TextView) ResLoader.findView(context, contentView, "gd_login_binding_text");
        gd_login_binding_btn  = (Button) ResLoader.findView(context, contentView, "gd_login_binding_btn");
        gd_login_binding_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is hidden first so it does not stay on top of the screen that opens
                // next.
                GDLoginBindingToast.this.cancel();
                Intent intent = new Intent(context, GdRetrieveGuestAccountPanelActivity.class);
                intent.putExtra("type", 1);
                GDPluginActivityHelper.startActivity(context, intent);
            }
        });
    }

    /**
     * 显示消息
     */
    public void showToast(String msg) {
        // The prefix and suffix are read on each call, so they follow the current string
        // resources.
        String strPre   = ResLoader.getString(context, "gd_login_binding_msg_pre");
        String strSuff  = ResLoader.getString(context, "gd_login_binding_msg_suff");
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(strPre);
        spannableString.append(msg);
        spannableString.append(strSuff);

        // The span covers only msg, so msg must not be null. With a prefix of length 5 and a msg
        // of length 3, indices 5 to 8 are coloured opaque red. Exclusive ends keep text added at
        // either edge uncoloured.
        spannableString.setSpan(new ForegroundColorSpan(0xffff0000), strPre.length()
                , strPre.length() + msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gd_login_binding_text.setText(spannableString);
        // Called last so the finished text is already in place when the toast appears.
        show();
    }

}
