/*
 * Shows a paged grid of payment options for the current role and server, and sends a tapped option
 * to Google Play, to a web payment page, or on to a further page of options. init fills the header
 * labels and asks the pay action for the list, passing the server code and the level from the
 * launching intent; requestSuccess then stores the pages and the post bean. index picks the
 * current page from allList, and changeItem, the header back button and system back move it while
 * keeping items and the adapter in step.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.gd.core.GDPostBean;
import com.gd.core.GData;
import com.gd.platform.action.GDPayAction;
import com.gd.platform.adapter.GDPayAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.dto.GDPayItem;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.pay.gp.Base64;
import com.gd.platform.util.GDLog;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GdPayActivity extends GDBaseActivity implements AdapterView.OnItemClickListener {

    private Button gd_header_back;
    private Button gd_header_close;
    private TextView gd_header_title;
    private TextView gd_pay_rolename;
    private TextView gd_pay_user;
    private GridView gd_pay_list;
    /**
     * One list of pay items per page; items always mirrors allList.get(index).
     */
    private List<List> allList;
    private List<GDPayItem> items;
    private GDPayAction action;
    private int index = 0;//当前页码
    private GDPayAdapter adapter;
    private GDPostBean bean;
    private GDServerInfo server;
    private String level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GDLog.log("pay create");
        super.onCreate(savedInstanceState);
        action.addLogEvent(getActivity(), GDEventType.GD_EVENT_TYPE_OPEN_PAY, null);
    }

    @Override
    public void requestSuccess(GData gData) {
        allList = (List<List>) gData.getData().get("items");
        // Only a non-empty page list sets items, bean and the adapter; an empty response leaves
        // the grid with no adapter.
        if (allList.size() > 0) {
            items = allList.get(index);
            bean = (GDPostBean) gData.getData().get("bean");
            // The adapter receives every page, not only the first; changeItem later tells it which
            // page to show through setItems.
            adapter = new GDPayAdapter(this, allList);
            gd_pay_list.setAdapter(adapter);
        }
    }

    @Override
    public void requestFail(GData gData) {

    }

    @Override
    public void init() {
        gd_header_back.setVisibility(View.GONE);
        gd_header_title.setText(ResLoader.getString(this, "gd_pay_title"));
        gd_pay_rolename.setText(String.format(ResLoader.getString(this, "gd_pay_rolename"), GDAppInfo.getInstance().getRoleInfo(getActivity()).getRoleName()));
        gd_pay_user.setText(String.format(ResLoader.getString(this, "gd_pay_user"), GDAppInfo.getInstance().getUserInfo(this).getShowname()));
        gd_pay_list.setOnItemClickListener(this);
        gd_header_back.setOnClickListener(this);
        gd_header_close.setOnClickListener(this);
        gd_header_close.setVisibility(View.VISIBLE);
        server = GDAppInfo.getInstance().getServer(getActivity());
        // Assumes the extras hold a HashMap under "PROXY_INTENT_DATA" whose "level" value is a
        // String.
        level = (String) ((HashMap) getIntent().getExtras()
                .getSerializable("PROXY_INTENT_DATA")).get(
                "level");//真实角色等级
        action.getPayList(server.getServercode(), level);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            changeItem(-1);
        } else if (v == gd_header_close) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the current page, which changeItem keeps equal to allList.get(index).
        GDPayItem item = items.get(position);
        Intent intent = null;
        // Type 0 opens the Google Play screen, 1 builds a web pay URL, 2 goes one page deeper; any
        // other type does nothing.
        switch (item.getType()) {
            case 0:
                intent = new Intent(getActivity(), GdGooglePlayActivity.class);
                startActivity(intent);
                break;
            case 1:
                String url = item.getUrl();
                // Adds "&" when the URL already has a query and "?" otherwise, so upcode joins as
                // one more parameter.
                url += url.indexOf("?") > -1 ? "&" : "?";
                StringBuffer sb = new StringBuffer();
                sb.append("tid=");
                sb.append(item.getId() + "&");
                sb.append("servercode=");
                sb.append(GDAppInfo.getInstance().getServer(getActivity()).getServercode() + "&");
                sb.append("roleid=");
                sb.append(GDAppInfo.getInstance().getRoleInfo(getActivity()).getRoleId() + "&");
                sb.append("rolename=");
                sb.append(GDAppInfo.getInstance().getRoleInfo(getActivity()).getRoleName() + "&");
                // Every body entry of the bean stored by requestSuccess is added as key=value&,
                // with each value cast to String.
                ArrayList<String> keys = new ArrayList(bean.getBodyMap().keySet());
                for (String key : keys) {
                    sb.append(key);
                    sb.append("=");
                    sb.append((String) bean.getBodyMap().get(key));
                    sb.append("&");
                }
                // Drops the trailing "&" before encoding, so "tid=5&servercode=s1&...&k=v&"
                // becomes "tid=5&...&k=v" and is sent Base64-encoded as upcode; getBytes() uses
                // the platform default charset.
                url += "upcode=" + Base64.encode(sb.toString().substring(0, sb.length() - 1).getBytes());
                intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(this, GdWebPayActivity.class);
                startActivity(intent);
                break;
            case 2:
                changeItem(1);
                break;
        }
    }

    /**
     * Moves index by i (+1 deeper, -1 back), shows the back button from page 1 on and hides it on
     * page 0, then swaps the adapter's items. Because the button is hidden on page 0, onClick's -1
     * only comes from page 1 or later.
     */
    public void changeItem(int i) {
        index += i;
        if (index >= 1) {
            gd_header_back.setVisibility(View.VISIBLE);
        } else if (index == 0) {
            gd_header_back.setVisibility(View.GONE);
        }
        items = allList.get(index);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() has already run; page 0 then finishes the activity, and a deeper
        // page steps back one.
        if (index == 0) {
            getActivity().finish();
        } else {
            changeItem(-1);
        }
    }

    @Override
    public boolean isBackPressed() {

        return false;
    }


    @Override
    public int getScreenOrientation() {
        // Orientation comes from the plugin's pay orientation setting.
        return GDAppInfo.getInstance().getPluginParams(getActivity()).getOrientationPay();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
