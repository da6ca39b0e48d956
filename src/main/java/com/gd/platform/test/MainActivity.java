/*
 * Test home screen whose init puts the app_name string resource into a text view, gives the list a
 * TestAdapter, then builds a TestAction and calls its test method; the request callbacks, the
 * click handler and the listener binding are left empty.
 */
package com.gd.platform.test;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.annotation.GDActionNotInit;
import com.gd.annotation.GView;
import com.gd.core.GData;
import com.gd.platform.action.TestAction;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

public class MainActivity extends GDBaseActivity {

    @GDActionNotInit
    private TestAction action;
    private TextView test;

    @GView(name = "test_list")
    private ListView listview;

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
        test.setText(ResLoader.getString(getActivity(), "app_name"));
        listview.setAdapter(new TestAdapter(getActivity()));
        // The action is built here with this activity and a fixed string, and test runs only after
        // the text and list above are set up.
        action = new TestAction(MainActivity.this, "str");
        action.test();
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View view) {

    }
}
