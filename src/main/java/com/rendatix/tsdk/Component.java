/*
 * Carries a component name and an optional channel id, and offers empty hooks for Activity
 * lifecycle and SDK events that subclasses override as needed. Only onTSDKSetup is abstract.
 * exchangeSession starts an ExchangeSessionTask, which posts data to this component's
 * exchangeSession service path and delivers the resulting UserInfo to the login callback.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * 每一个组件均需要继承本类。
 */

public abstract class Component {
	private int channelId = 0;
	private final String name;
	protected Activity activity = null;

	public String getName() {
		return name;
	}

	public int getChannelId(){
		return channelId;
	}
	
	public Component(String name, String... args){
		this.name = name;
		// Only the first extra argument is used, parsed as the channel id: passing "12" gives
		// channel 12, and a non-numeric string throws NumberFormatException. With no extra
		// arguments the id stays 0.
		if (args.length > 0){
			channelId = Integer.parseInt(args[0]);
		}
	}
	
	public void onCreate(){
		
	}
	
	public void onTSDKUserLoggedIn(UserInfo userInfo){
		
	}

    public void onTSDKPayment(ProductInfo productInfo){

    }
	public void onActivityResult(int requestCode, int resultCode, Intent data){

	}

	public void onStart(){
	}

	public void onRestart(){
		
	}
	
	public void onResume(){
	
	}

	public void onPause(){

    }
	
	public void onStop(){
		
	}
	
	public void onDestroy(){
		
	}
	
	public void onBackPressed(){
		
	}
	
	public void onNewIntent(Intent intent){
		
	}
	
	public void onConfigurationChanged(Configuration cfg){
		
	}
	
	public boolean onBeforeExit(Platform.ExitCallback exitCallback){
		return false;
	}
	
	protected void exchangeSession(ILogin.Callback callback, JSONObject data){
		ExchangeSessionTask task = new ExchangeSessionTask(this, callback, data);
		task.execute();
	}
	
	/**
	 * 设置Component配置参数
	 * @param appInfo
	 */
	public abstract void onTSDKSetup(AppInfo appInfo, SetupCallback callback);

	/**
	 * By default the callback receives the product list from the platform's current AppInfo,
	 * synchronously and without a request.
	 */
	public void fetchProductList(IPayment.ProductListCallback callback){
        callback.onSuccess(Platform.getInstance().getAppInfo().getProducts());
	}
	
	public void openUserCenter(){
		
	}

	public interface SetupCallback{
		void onSuccess();
		void onError(int code, String error);
	}
}
