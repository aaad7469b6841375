package com.jalralio.androidsdk.tw.common;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Set;

public class WXDialogTaskManage {
	private static WXDialogTaskManage dialogTaskManager = null;
	private HashMap<String, Dialog> activityMap = null;
	
	private WXDialogTaskManage(){
		activityMap = new HashMap<String, Dialog>();
	}

	public synchronized static WXDialogTaskManage getInstance(){
		if(dialogTaskManager == null){
			dialogTaskManager = new WXDialogTaskManage();
		}
		return dialogTaskManager;
	}

	public Dialog putDialog(String name ,Dialog dialog){
		return activityMap.put(name, dialog);
	}

	public Dialog getDialog(String key){
		return activityMap.get(key);
	}

	public boolean isEmpty(){
		return activityMap.isEmpty();
	}

	public int size(){
		return activityMap.size();
	}

	public boolean containsName(String key){
		return activityMap.containsKey(key);
	}

	public boolean containsActivity(Dialog dialog){
		return activityMap.containsValue(dialog);
	}

	public void closeAllDialog(){
		Set<String> activityNames = activityMap.keySet();
		for(String string : activityNames){
			finisDialog(activityMap.get(string));
		} 
		activityMap.clear();
	}

	public void closeAllDialogExceptOne(String nameSpecified){
		Set<String> activityNames = activityMap.keySet();
		Dialog activitySpecified = activityMap.get(nameSpecified);
		for(String name : activityNames){
			if(!name.equals(nameSpecified)){
				finisDialog(activityMap.get(name));
			}
		} 
		activityMap.clear();
		activityMap.put(nameSpecified, activitySpecified);
	}

	public void removeDialog(String key){
		Dialog dialog = activityMap.remove(key);
		finisDialog(dialog);
	}

	private final void finisDialog(Dialog dialog){
		System.out.println("dialog:" + dialog + " isshow:" + (dialog != null && dialog.isShowing()));
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
