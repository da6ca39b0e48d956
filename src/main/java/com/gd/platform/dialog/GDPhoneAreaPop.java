/*
 * Shows a drop-down list of phone area codes under an anchor view and reports the entry the user
 * taps. The popup keeps its own copy of the entries in list. update refills it, and AreaAdapter
 * reads it for each row, so the adapter and the click handler index the same data. Tapping an
 * entry dismisses the popup before calling the OnSelectListener.
 */
package com.gd.platform.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 国际电话区号选择弹窗 (显示在区号输入框下方)
 */
public class GDPhoneAreaPop {

    private Activity activity;

    private PopupWindow popupWindow;

    /**
     * Owned by this popup: update copies into it instead of keeping the caller's list, and
     * ListView positions index into it.
     */
    private List<GDPhoneAreaCodeInfo> list = new ArrayList<GDPhoneAreaCodeInfo>();

    private BaseAdapter adapter;

    private OnSelectListener selectListener;

    public GDPhoneAreaPop(Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, ResLoader.getLayout(activity, "gd_phone_area_pop"), null);
        ListView gd_list = (ListView) view.findViewById(ResLoader.getId(activity, "gd_list"));
        adapter = new AreaAdapter();
        gd_list.setAdapter(adapter);
        gd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The popup is already closed when the listener runs.
                popupWindow.dismiss();
                if (selectListener != null) selectListener.onSelect(list.get(position));
            }
        });
        // The popup is focusable, with a transparent background and outside touch enabled, so a
        // tap outside it or the back key dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnSelectListener(OnSelectListener l) {
        this.selectListener = l;
    }

    public void update(List<GDPhoneAreaCodeInfo> areas) {
        // A null argument just empties the list; notifyDataSetChanged makes the ListView redraw
        // from the new contents.
        list.clear();
        if (areas != null) list.addAll(areas);
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        // Skips a finishing activity and a popup already on screen, so repeated taps don't show it
        // twice; an empty list is still shown.
        if (activity.isFinishing() || popupWindow.isShowing()) return;
        // The width is read at show time so the list lines up with the anchor; an anchor not yet
        // laid out reports width 0.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }

    public interface OnSelectListener {
        void onSelect(GDPhoneAreaCodeInfo info);
    }

    private class AreaAdapter extends BaseAdapter {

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
            // The position doubles as the id, so ids shift whenever update changes the order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when the ListView supplies no recycled view; recycled
                // rows are overwritten below, so no stale text remains.
                convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_phone_area_pop_item"), null);
            }
            GDPhoneAreaCodeInfo info = list.get(position);
            TextView name = (TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_name"));
            // For example, name "Japan" with value "81" shows as "Japan +81".
            name.setText(info.getName() + " +" + info.getValue());
            return convertView;
        }
    }
}
