/*
 * Holds a message and a data object that splits servers into two GDServerInfo lists, a full list
 * and a nearest list.
 */
package com.gd.platform.dto;

import java.util.ArrayList;

public class GDServerListInfo {

	private String message;
	/**
	 * The server lists sit one level down inside ServerList, so callers go through getData() first
	 * and must handle a null data.
	 */
	private ServerList data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ServerList getData() {
		return data;
	}

	public void setData(ServerList data) {
		this.data = data;
	}

	/** "data" object of the server-list answer */
	public static class ServerList {

		private ArrayList<GDServerInfo> serverList;
		/**
		 * Kept separately from serverList; nothing here keeps the two lists disjoint or in any
		 * order.
		 */
		private ArrayList<GDServerInfo> nearestServerList;

		public ArrayList<GDServerInfo> getServerList() {
			return serverList;
		}

		public void setServerList(ArrayList<GDServerInfo> serverList) {
			this.serverList = serverList;
		}

		public ArrayList<GDServerInfo> getNearestServerList() {
			return nearestServerList;
		}

		public void setNearestServerList(ArrayList<GDServerInfo> nearestServerList) {
			this.nearestServerList = nearestServerList;
		}
	}
}
