/*
 * Runs HTTP requests for SDK actions and hands each outcome to Observers as one reused GDData.
 * Requests sent through post(GDHttpBody) are retried automatically, with attempts counted per
 * request type in mapCount, while the other post and get overloads report failures at once. Every
 * outcome goes through notifySuccess or notifyError. These first call the subclass hook so it can
 * fill data and the shared map, then notifyHttp stamps the request type and success flag and
 * notifies observers. Because data and map are single instances, each notification overwrites the
 * contents of the one before.
 */
package com.gd.sdk.action;

import android.content.Context;

import com.gd.sdk.dto.GDData;
import com.gd.sdk.http.GDHttp;
import com.gd.sdk.http.GDHttpBody;
import com.gd.sdk.util.GDDebug;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

public abstract class GDBaseAction extends Observable{
	
	/**
	 * Total attempts per request type, the first try included, before the error reaches observers
	 * with the retry dialog flag set.
	 */
	public static final int MaxRetryCount=2;
	
	public Context context;
	public GDHttp gdHttp;
	private GDData data;//在onError 或 onSuccess 方式中对GDData各个字段设置完成值，复用对象
	/**
	 * Shared result payload; subclasses refill it through getEmptyMap, and notifyHttp attaches it
	 * to data on every notification.
	 */
	public Map<String, Object> map;
	/**
	 * Attempt counter per request type, keyed by the type written as a decimal string.
	 */
	private Map<String, Integer> mapCount;
	
	public GDBaseAction(Context context){
		this.context=context;
		this.gdHttp=new GDHttp();
		//创建对象
		data=new GDData();
		map=new HashMap<String, Object>();
		mapCount=new HashMap<String, Integer>();
	}
	
	public void post(final GDHttpBody body){
		GDDebug.debug(context, "请求requestType:"+body.getRequestType());
		GDDebug.debug(context, "请求url:"+body.getUrl());
		GDDebug.debug(context, "请求mapBody:"+body.getBodyMap());
		GDDebug.debugUrl(context,body.getUrl(), (HashMap<String, String>) body.getBodyMap());
		// Counted before sending, so a retry issued from onError sees the incremented value: the
		// first attempt is 1, the retry is 2, and the next fresh post after that wraps back to 1.
		addRetryCount(body.getRequestType());
		gdHttp.post(body, new GDHttp.GDHttpCallback(){

			@Override
			public void onError(int requestType, String msg) {
				super.onError(requestType, msg);
				if(getRetryCount(body.getRequestType())==MaxRetryCount){//已经尝试了2次
					body.setShowRetry(true);//显示重试对话框
					notifyError(requestType, msg);
				}else{//未达到2次重试机会，再重试一次
					body.setShowRetry(false);//不显示重试对话框
					handlerRetry(body);
				}
			}

			@Override
			public void onSuccess(int requestType, String response) {
				try {
					GDDebug.debug(context, response);
					// A body that is not JSON, or that lacks an integer code, lands in the catch
					// and is reported as an error carrying the raw response.
					JSONObject json=new JSONObject(response);
					int code=json.getInt("code");
					notifySuccess(requestType, code, response);
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(requestType, response);
				}	
			}
			
		});
	}
	
	public void post(String url,String params,int requestType){
		// Unlike post(GDHttpBody), this path neither logs nor counts attempts, so a failure goes
		// straight to observers.
		gdHttp.post(url, params, new GDHttp.GDHttpCallback(){

			@Override
			public void onSuccess(int requestType, String response) {
				try {
					JSONObject json=new JSONObject(response);
					int code=json.getInt("code");
					notifySuccess(requestType, code, response);
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(requestType, response);
				}
			}

			@Override
			public void onError(int requestType, String msg) {
				super.onError(requestType, msg);
				notifyError(requestType, msg);
			}
		},requestType);
	}
	
	public void get(String url, int requestType){
		gdHttp.get(url, new GDHttp.GDHttpCallback(){

			@Override
			public void onSuccess(int requestType, String response) {
				try {
					JSONObject json=new JSONObject(response);
					int code=json.getInt("code");
					notifySuccess(requestType, code, response);
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(requestType, response);
				}
				
			}

			@Override
			public void onError(int requestType, String msg) {
				super.onError(requestType, msg);
				notifyError(requestType, msg);
			}
			
		},requestType);
	}
	
	public void notifySuccess(int requestType, int code, String msg){
		// Only code 1000 resets the counter to 0, so the next post for that type counts as attempt
		// 1 again; other codes still reach onSuccess but keep the count.
		if(code==1000)clearRetryCount(requestType);
		
		//onSuccess(requestType, data, msg) 在 notifyHttp(data, requestType, true) 之前调用，
		//子类需在 onSuccess 中设置 data 的字段，之后由 notifyHttp 通知观察者
		onSuccess(requestType, data, msg);
		notifyHttp(data, requestType, true);
		
	}
	
	public void notifyError(int requestType, String msg){
		//onError(requestType, data, msg) 在 notifyHttp(data, requestType, false) 之前调用，
		//子类需在 onError 中设置 data 的字段，之后由 notifyHttp 通知观察者
		onError(requestType, data, msg);
		data.setData(map);
		notifyHttp(data, requestType, false);
	}
	
	public void notifyHttp(GDData data, int requestType, boolean isSuccess){
		data.setRequestType(requestType);
		data.setSuccess(isSuccess);
		data.setData(map);
		// Observable skips notifyObservers unless setChanged was called first.
		setChanged();
		notifyObservers(data);
	}

	/**
	 * 获得空的Map集合，并清空Map集合所有元素
	 * @return
	 */
	public Map<String,Object> getEmptyMap(){
		// Clears in place and returns the same shared instance, so a map already handed to
		// observers in an earlier GDData is emptied too.
		map.clear();
		return map;
	}
	
	/**
	 * 增加重试次数
	 * @param requestType
	 * @return 是否超过MaxRetryCount次请求
	 */
	private boolean addRetryCount(int requestType){
		int count = 1;
		String keyValue="" + requestType;
		if (mapCount.containsKey(keyValue)) {
			int all = mapCount.get(keyValue);
			if (all < MaxRetryCount) {
				all++;
				count = all;
				mapCount.put("" + requestType, count);
			}else{
				mapCount.put("" + requestType, count);
				return true;
			}
		} else {
			count = 1;
			mapCount.put("" + requestType, count);
		}
		return false;
	}
	
	private void clearRetryCount(int requestType){
		String keyValue = "" + requestType;
		if (mapCount.containsKey(keyValue)) {
			mapCount.put("" + requestType, 0);
		}
	}
	
	/**
	 * 获取请求的次数(包括第一次开始请求)
	 * @param requestType
	 * @return 请求的次数(包括第一次开始请求)
	 */
	private int getRetryCount(int requestType){
		// Defaults to 1 for a type that was never posted.
		int count = 1;
		String keyValue = "" +requestType;
		if (mapCount.containsKey(keyValue)) {
			count = mapCount.get("" +requestType);
		}
		return count;
	}
	
	/**
	 * 处理重试次数
	 */
	private void handlerRetry(GDHttpBody body){
		// Re-enters post, which increments the counter before resending.
		post(body);
	}
	
	public abstract void onSuccess(int requestType, GDData data, String msg);//返回的结果，应该和data一样
	public abstract void onError(int requestType, GDData data, String msg);
	
}
