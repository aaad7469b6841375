/*
 * Keeps a process-wide registry of dialogs by name so they can be dismissed together or one at a
 * time. Closing goes through finishDialog, which logs the dialog and dismisses it only if it is
 * showing. Only getInstance is synchronized; the map itself is a plain HashMap.
 */
package com.jalralio.androidsdk.tw.common;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Set;

public class WXDialogTaskManage {
	private static WXDialogTaskManage dialogTaskManager = null;
	private HashMap<String, Dialog> dialogMap = null;
	
	private WXDialogTaskManage(){
		dialogMap = new HashMap<String, Dialog>();
	}

	public synchronized static WXDialogTaskManage getInstance(){
		if(dialogTaskManager == null){
			dialogTaskManager = new WXDialogTaskManage();
		}
		return dialogTaskManager;
	}

	/**
	 * Replacing a name returns the old dialog without dismissing it.
	 */
	public Dialog putDialog(String name ,Dialog dialog){
		return dialogMap.put(name, dialog);
	}

	public Dialog getDialog(String key){
		return dialogMap.get(key);
	}

	public boolean isEmpty(){
		return dialogMap.isEmpty();
	}

	public int size(){
		return dialogMap.size();
	}

	public boolean containsName(String key){
		return dialogMap.containsKey(key);
	}

	/**
	 * Compares by Dialog equality across all values, which is a linear scan.
	 */
	public boolean containsActivity(Dialog dialog){
		return dialogMap.containsValue(dialog);
	}

	public void closeAllDialog(){
		Set<String> dialogNames = dialogMap.keySet();
		for(String string : dialogNames){
			finishDialog(dialogMap.get(string));
		} 
		dialogMap.clear();
	}

	/**
	 * If nameSpecified was never registered, the map ends with that name mapped to null.
	 */
	public void closeAllDialogExceptOne(String nameSpecified){
		Set<String> dialogNames = dialogMap.keySet();
		Dialog dialogSpecified = dialogMap.get(nameSpecified);
		for(String name : dialogNames){
			if(!name.equals(nameSpecified)){
				finishDialog(dialogMap.get(name));
			}
		} 
		dialogMap.clear();
		dialogMap.put(nameSpecified, dialogSpecified);
	}

	/**
	 * A missing key yields null from remove, and finishDialog ignores null.
	 */
	public void removeDialog(String key){
		Dialog dialog = dialogMap.remove(key);
		finishDialog(dialog);
	}

	private final void finishDialog(Dialog dialog){
		System.out.println("dialog:" + dialog + " isshow:" + (dialog != null && dialog.isShowing()));
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
