/*
 * Collects the callbacks through which the SDK reports login, logout, binding, payment, share and
 * error results. Every body is empty, so a subclass overrides only the events it needs and the
 * rest do nothing.
 */
package com.jalralio.androidsdk.tw.common;

import android.os.Bundle;

import com.jalralio.androidsdk.tw.user.Play800Error;

public abstract class WXCallbackListener{

	public void onError(int errorCode,String msg){

		}
	public void onIsTempSuccess(Bundle bundle){
	}

	/**
     * 绑定成功回调方法
     * 
     * @param sucBundleRes
     */
	public void BindingtmpSuccess(Bundle sucBundleRes){
		
		
	}
	public void loginSuccess(Bundle bundle){
	
		
	}
	public void loginError(Play800Error error){

		
	}
	public void logoutSuccess(){

		
	}
	public void logoutError(Play800Error error){

		
	}
	public void paymentSuccess(Bundle bundle){
		
		
	}
	public void paymentError(Play800Error error){

		
	}
	
	public void shareCallBack(int num){
		
	}

}
