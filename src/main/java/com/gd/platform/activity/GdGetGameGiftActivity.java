/*
 * Shows the result of claiming one game gift. init reads the "serverCode" and JSON "data" extras,
 * parses the gift, switches the loading layout to state 2 and asks the action to claim it.
 * requestSuccess later fills the title, content and time from that parsed gift, and the gift
 * number from the response. With code 1000 the number is shown and the button copies it; with 5001
 * the button is disabled and the server's message is shown instead. Other codes and failures
 * switch to state 1, and the retry listener sends the same claim again. init must run before any
 * response arrives, because the handlers read the gift it parses.
 */
package com.gd.platform.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDGetGameGiftAction;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.dto.GDGetGameGift;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.utils.ResLoader;

public class GdGetGameGiftActivity extends GDBaseActivity {
    /**
     * Parsed from the "data" extra in init; its id goes into every claim request, and its name,
     * content and effective time are what the screen displays.
     */
    private GDGameGiftData mGDGameGiftData;
    private GDGetGameGiftAction mGDGetGameGiftAction;
    /**
     * Set only by a response with code 1000 or 5001; onClick reads its number, so it is null until
     * then.
     */
    private GDGetGameGift gdGetGameGift;
    /**
     * Read from the "serverCode" extra and sent with the gift id on the first request and on every
     * retry.
     */
    private String serverCode;

    private Button gd_header_back;
    private TextView gd_header_title;
    private GDLoadingLayout gd_loading_layout;
    private TextView gd_get_gift_title;
    private TextView gd_gift_content;
    private TextView gd_get_gift_time;
    private TextView gd_get_gift_serial_number;
    private Button gd_gift_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData result) {
        // The cast unboxes the value, so the map must hold an Integer under "code" for any request
        // type that reaches here.
        int code = (int) result.getData().get("code");
        if (result.getRequestType() == GDRequestCode.GD_REQUEST_CODE_GET_GAME_GIFT) {
            // 1000: 领取成功, 5001: 已领完
            if (code == 1000 || code == 5001) {
                // State 0 is used only on a successful claim, 1 on every failure path, and 2 while
                // the first request is pending.
                gd_loading_layout.showView(0);
                gdGetGameGift = (GDGetGameGift) result.getData().get("data");
                // These three fields come from the gift passed in the intent, not the response, so
                // they are filled the same way for both codes.
                gd_get_gift_title.setText(mGDGameGiftData.getPackageName());
                gd_gift_content.setText(ResLoader.getString(getActivity(),"gd_gift_content") + mGDGameGiftData.getContent());
                gd_get_gift_time.setText(ResLoader.getString(getActivity(),"gd_gift_time") + GDTimeUtil.formatTime(mGDGameGiftData.getEffectiveTime()));
                if(code == 5001){
                    // Disabling the button keeps onClick from copying when code is 5001; the
                    // serial line then shows the server's message rather than a number.
                    gd_gift_btn.setEnabled(false);
                    gd_gift_btn.setText(ResLoader.getString(getActivity(),"gd_get_btn"));
                    gd_gift_btn.setBackground(ResLoader.getDrawable(getActivity(),"gd_kefu4"));
                    gd_get_gift_serial_number.setText(gdGetGameGift.getMessage());
                }else if(code == 1000){
                    // The number is appended to a localized prefix; the button stays enabled and
                    // is relabelled so a click copies this same number.
                    String msg = ResLoader.getString(getActivity(),"gd_serial_number") + gdGetGameGift.getNum();
                    gd_get_gift_serial_number.setText(msg);
                    gd_gift_btn.setText(ResLoader.getString(getActivity(),"gd_copy_btn"));
                    gd_gift_btn.setBackground(ResLoader.getDrawable(getActivity(),"gd_btn_orange_s"));
                }
            }else {
                // Any other code is shown the same way as a failed request.
                gd_loading_layout.showView(1);
            }
        }
    }

    @Override
    public void requestFail(GData result) {
        gd_loading_layout.showView(1);
    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(),"gd_get_gift_title"));

        gd_loading_layout.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onRetryClick() {
                // Retry reuses the serverCode and gift id stored in init, so it repeats exactly
                // the first request.
                mGDGetGameGiftAction.getGameGift(serverCode,mGDGameGiftData.getId());
            }
        });
        serverCode = getIntent().getStringExtra("serverCode");
        String data = getIntent().getStringExtra("data");
        // The gift must be parsed before the request below, which needs its id.
        mGDGameGiftData = JSON.parseObject(data, GDGameGiftData.class);
        gd_loading_layout.showView(2);
        mGDGetGameGiftAction.getGameGift(serverCode,mGDGameGiftData.getId());
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back,gd_gift_btn);
    }

    @Override
    public void onClick(View v) {
        if(v == gd_header_back) {
            getActivity().finish();
        }else if(v == gd_gift_btn) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label. Any exception here, including one from a claim result
                // that is still null, is caught and reported with the failure toast.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, gdGetGameGift.getNum()));
                showToast("gd_copy_success");
            } catch (Exception e) {
                e.printStackTrace();
                showToast("gd_copy_fail");
            }
        }
    }
}
