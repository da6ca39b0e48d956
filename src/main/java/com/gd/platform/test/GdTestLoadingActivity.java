/*
 * Test screen that switches a GDLoadingLayout between display states using three buttons: init
 * attaches a retry listener whose handler does nothing, bindListener sends all three buttons to
 * onClick, and onClick passes a fixed state number to showView.
 */
package com.gd.platform.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;

public class GdTestLoadingActivity extends GDBaseActivity {

    private GDLoadingLayout gd_loading_layout;
    private Button button;
    private Button button2;
    private Button button3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData gData) {

    }

    @Override
    public void requestFail(GData gData) {

    }

    @Override
    public void init() {
        gd_loading_layout.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onRetryClick() {

            }
        });
    }

    @Override
    public void bindListener() {
        // All three buttons share this activity's onClick, which tells them apart by comparing
        // object references.
        setOnClick(button, button2, button3);
    }

    @Override
    public void onClick(View view) {
        // The mapping does not follow button order: button shows 0, button2 shows 2 and button3
        // shows 1.
        if (view == button) {
            gd_loading_layout.showView(0);
        } else if (view == button2) {
            gd_loading_layout.showView(2);
        } else if (view == button3) {
            gd_loading_layout.showView(1);
        }
    }
}
