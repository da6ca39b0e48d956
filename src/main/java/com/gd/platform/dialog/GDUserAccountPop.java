/*
 * Shows a drop-down list of accounts that logged in before, under an anchor view, and lets the
 * user pick one or delete its record. update refills the entries in list. AccountAdapter renders
 * each one with a login-type icon, a name and a delete button, and the click handler and delete
 * also read or change the list. Deleting asks for confirmation through GDDeleteAccountTips, then
 * removes the user from two GDUserRecordDb instances and from the list. The popup closes once the
 * list is empty, and show won't open it with no entries.
 */
package com.gd.platform.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gd.platform.db.GDUserRecordDb;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.util.GDUtil;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换账号弹窗: 已登录过的账号列表, 可选择或删除记录
 */
public class GDUserAccountPop {

    private Activity activity;

    private PopupWindow popupWindow;

    /**
     * Shared by the adapter, the item click handler and delete, so every change must be followed
     * by notifyDataSetChanged to keep the ListView in step.
     */
    private List<GDUserRecordInfo> list = new ArrayList<GDUserRecordInfo>();

    private BaseAdapter adapter;

    private OnSelectListener selectListener;

    public GDUserAccountPop(Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, ResLoader.getLayout(activity, "gd_user_account_pop"), null);
        ListView gd_list = (ListView) view.findViewById(ResLoader.getId(activity, "gd_list"));
        adapter = new AccountAdapter();
        gd_list.setAdapter(adapter);
        gd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The popup is closed before the listener learns which account was chosen.
                popupWindow.dismiss();
                if (selectListener != null) selectListener.onSelect(list.get(position));
            }
        });
        // The popup is focusable, with a transparent background and outside touch on, so tapping
        // outside it or pressing back closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnSelectListener(OnSelectListener l) {
        this.selectListener = l;
    }

    public void update(List<GDUserRecordInfo> records) {
        // A null argument clears the list; the entries are copied into the popup's own list.
        list.clear();
        if (records != null) list.addAll(records);
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        // An empty list, a finishing activity or an already open popup each make show do nothing,
        // so an empty drop-down never appears.
        if (list.isEmpty() || activity.isFinishing() || popupWindow.isShowing()) return;
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }

    /** 确认后删除登录记录 (缓存库和存储库) */
    private void delete(final GDUserRecordInfo user) {
        // Nothing is removed until the user confirms in GDDeleteAccountTips.
        new GDDeleteAccountTips(activity).setOnDeleteListener(new GDDeleteAccountTips.OnDeleteListener() {
            @Override
            public void onDelete() {
                // The same user id and name are passed to both GDUserRecordDb instances, the one
                // built with false and the one built with true, before the in-memory list changes.
                new GDUserRecordDb(activity, false).delete(user.getUserId(), user.getUserName());
                new GDUserRecordDb(activity, true).delete(user.getUserId(), user.getUserName());
                // The user object is the instance taken from list in getView, so remove finds that
                // same element.
                list.remove(user);
                adapter.notifyDataSetChanged();
                // Closing after the last record goes away matches the empty check in show, so no
                // empty popup stays open.
                if (list.isEmpty()) popupWindow.dismiss();
            }
        }).show();
    }

    public interface OnSelectListener {
        void onSelect(GDUserRecordInfo user);
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_user_account_pop_item"), null);
            }
            // The user is captured as final, so this row's delete button removes the account bound
            // to the row. Recycled rows get a new listener each time they are bound.
            final GDUserRecordInfo user = list.get(position);
            // GDUtil chooses the icon from the stored login type.
            GDUtil.setLoginTypeIcon(user.getUserLoginType(),
                    (ImageView) convertView.findViewById(ResLoader.getId(activity, "gd_item_icon")));
            ((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_name"))).setText(user.getUserName());
            convertView.findViewById(ResLoader.getId(activity, "gd_item_delete")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(user);
                }
            });
            return convertView;
        }
    }
}
