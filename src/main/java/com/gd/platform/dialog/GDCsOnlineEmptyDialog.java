/*
 * Dialog shown when online customer service has nothing to display. It is sized square from a
 * dimension resource, and tapping its image closes it and opens the edit activity through the
 * plugin helper, passing the server code.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gd.platform.activity.GdCsOnlineEditActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

import java.util.HashMap;

/**
 * 客服在线无效提醒
 */
public class GDCsOnlineEmptyDialog extends GDBaseDialog {

    ImageView gd_empty;

    private String serverCode;

    public GDCsOnlineEmptyDialog(Context context, String serverCode) {
        super(context);
        // Assigned after the base constructor has already run onCreate; it is read only inside the
        // click handler, so it is set by then.
        this.serverCode = serverCode;
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_cs_online_empty_dialog"), null);
    }

    @Override
    public void onCreate() {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width and height both come from gd_inner_height through getFixWidth, so the window is
        // square.
        params.width = (int)GDFixHelper.getFixWidth(context,
                ResLoader.getDimension(context, "gd_inner_height"));
        params.height = (int)GDFixHelper.getFixWidth(context,
                ResLoader.getDimension(context, "gd_inner_height"));
        dialog.getWindow().setAttributes(params);

        gd_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                // The edit activity receives a HashMap under PROXY_INTENT_DATA holding only
                // serverCode, started with request code 0.
                HashMap<String, String> data = new HashMap<>();
                data.put("serverCode", serverCode);
                Intent intent = new Intent(context, GdCsOnlineEditActivity.class);
                intent.putExtra("PROXY_INTENT_DATA", data);
                GDPluginActivityHelper.startActivityForResult(context, intent, 0);
            }
        });
    }
}
