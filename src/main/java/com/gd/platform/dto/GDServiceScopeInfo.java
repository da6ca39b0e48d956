package com.gd.platform.dto;

import java.util.List;

/** A tab of the server list: a name and the servers in it (built locally, not parsed). */
public class GDServiceScopeInfo {

	private String name;
	private boolean recommend;// the "recommended" tab
	private boolean selected;
	private List<GDServerInfo> serviceInfoList;

	public GDServiceScopeInfo(String name, boolean recommend, boolean selected, List<GDServerInfo> serviceInfoList) {
		this.name = name;
		this.recommend = recommend;
		this.selected = selected;
		this.serviceInfoList = serviceInfoList;
	}

	public String getName() {
		return name;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<GDServerInfo> getServiceInfoList() {
		return serviceInfoList;
	}
}
