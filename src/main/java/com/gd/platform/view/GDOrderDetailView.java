/*
 * Shows a list of orders in an expandable list, with a loading layout that switches between
 * loading, content and error states. Callers switch the state through the show methods and hand
 * fresh data to setView, which reuses one backing list and one adapter across calls.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.gd.platform.action.GDOrderAction;
import com.gd.platform.adapter.GDOrderExpandableAdapter;
import com.gd.platform.dto.GDOrderInfo;
import com.gd.utils.ResLoader;

import java.util.ArrayList;

public class GDOrderDetailView extends GDBaseView {

	private ExpandableListView gd_listview;

	private ArrayList<GDOrderInfo> orderList;
	private GDOrderExpandableAdapter mAdapter;
	private GDOrderAction mAction;

	private View view;
	private GDLoadingLayout gd_loading;
	/**
	 * Order category passed in at construction, matched by the constants ALL, SUCCESS and FAIL.
	 */
	private int type;
	public static final int ALL = 0;
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;

	public GDOrderDetailView(Activity activity, int type) {
		super(activity);
		this.type = type;
	}

	@Override
	public View onCreateView() {
		view = View.inflate(activity,
				ResLoader.getLayout(activity, "gd_order_detail_view"), null);
		return view;
	}

	@Override
	public void onCreate() {
		orderList = new ArrayList<GDOrderInfo>();
	}

	@Override
	public void bindListener() {
		setOnClick();
	}

	@Override
	public void onClick(View v) {
	}

	public void showLoadingView() {
		gd_loading.showView(2);
	}

	public void showContentView() {
		gd_loading.showView(0);
	}

	public void showErrorView() {
		gd_loading.showView(1);
	}
	public void showErrorView(String errorMsg) {
		gd_loading.showView(1);
		gd_loading.setErrorMsg(errorMsg);
	}

	public void setView(ArrayList<GDOrderInfo> list) {
		// The adapter holds orderList itself, so the list is refilled in place rather than
		// replaced; onCreate must have run first, and a null list makes addAll throw.
		orderList.clear();
		orderList.addAll(list);
		if (mAdapter == null) {
			mAdapter = new GDOrderExpandableAdapter(activity, orderList);
			gd_listview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
}
