/*
 * Modal dialog listing the requested permissions as one row of icon and description cells, with a
 * title and message naming the app; setText fills the list and sizes the grid, and the next button
 * calls the optional listener before closing the dialog.
 */
package com.gd.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.sdk.adapter.GDPermissionAdapter;
import com.gd.sdk.dto.GDPermissionInfo;
import com.gd.sdk.permission.GDPermissionsGroup;
import com.gd.sdk.util.ResLoader;
import com.gd.sdk.view.GDFixHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: GDPermissionTips
 * @Description: 权限说明提示框
 * 
 */
public class GDPermissionTips extends GDBaseDialog {

	private GridView gd_gridview;
	private TextView gd_permission_title;
	private Button gd_permission_next;
	private TextView gd_permission_msg;
	private GDPermissionAdapter mGDPermissionAdapter;
	private List<GDPermissionInfo> listPermission;

	private onClickListener clickListener;

	public GDPermissionTips(Activity activity) {
		super(activity);

	}

	/**
	 * 传入需要提示权限
	 */
	public GDPermissionTips setText(List<String> permissionList) {
		// Permissions whose check type is -1 are skipped; each other type selects the icon and
		// text resources whose names end in that type number.
		listPermission.clear();
		for (String permission : permissionList) {
			int type = GDPermissionsGroup.getCheckType(permission);
			if (type != -1) {
				GDPermissionInfo info = new GDPermissionInfo();
				info.setIcon(ResLoader.getDrawable(activity, "gd_permission_icon" + type));
				info.setDescription(ResLoader.getString(activity, "gd_permission_text" + type));
				listPermission.add(info);
			}
		}
		int size = listPermission.size();

		int width = (int) GDFixHelper.getFixWidth(activity, 200);
		int gap = (int) GDFixHelper.getFixWidth(activity, 25);
		int height = (int) GDFixHelper.getFixWidth(activity, 280);

		// The grid is one row of size columns, each column followed by a gap except the last: with
		// scaled values 200 and 25 and three permissions, 200 + 225 * 2 = 650; with none or one it
		// stays one column wide.
		int gridWidth = width;

		if (listPermission.size() > 1) {
			gridWidth = width + (width + gap) * (size - 1);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridWidth, height);
		gd_gridview.setLayoutParams(layoutParams);
		gd_gridview.setColumnWidth(width);
		gd_gridview.setHorizontalSpacing(gap);
		gd_gridview.setStretchMode(GridView.NO_STRETCH);
		gd_gridview.setNumColumns(size);
		// The adapter was built over listPermission in onCreate, so refreshing it after refilling
		// the list shows the new cells.
		mGDPermissionAdapter.notifyDataSetChanged();
		return this;
	}

	@Override
	public View onCreateView() {
		return View.inflate(activity, ResLoader.getLayout(activity, "gd_permission_tips"), null);
	}

	@Override
	public void onCreate() {
		gd_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The list is created here rather than by an initializer because the base constructor
		// calls onCreate before this class's field initializers would run.
		listPermission = new ArrayList<GDPermissionInfo>();
		mGDPermissionAdapter = new GDPermissionAdapter(activity, listPermission);
		gd_gridview.setAdapter(mGDPermissionAdapter);

		gd_permission_title
				.setText(ResLoader.getString(activity, "gd_permission_tpis_title") + ResLoader.getString(activity, "app_name"));
		gd_permission_msg.setText(ResLoader.getString(activity, "gd_permission_tpis_msg1") + ResLoader.getString(activity, "app_name")
				+ ResLoader.getString(activity, "gd_permission_tpis_msg2"));
		gd_permission_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onNext();
				}
				cancel();
			}
		});
	}

	public GDPermissionTips setOnClickListener(onClickListener listener) {
		clickListener = listener;
		return this;
	}

	/**
	 * 点击事件回调响应接口
	 */
	public interface onClickListener {

		/**
		 * 申请权限回调
		 */
		public void onNext();

	}
}
