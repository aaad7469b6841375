/*
 * Backs the drop-down of saved accounts shown under the login form. The constructor copies each
 * entity's userName into listUsername, a list parallel to UserEntityList. The delete handler
 * removes the same position from both lists to keep them in step, and it also drops the account's
 * saved preference key by uid. Tapping a row decrypts the saved password and fills the login
 * dialog's account and password fields. It then closes the popup and resets the arrow icon.
 */
package com.jalralio.androidsdk.tw.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.util.ArrayList;
import java.util.List;

public class PopUserListAdapter extends BaseAdapter{
	private List UserEntityList;
	private List listUsername=new ArrayList();
	private WXPreferencesManage manage;
	private Context context;
	private Dialog registerDialog;
	private PopupWindow popWin=null;
	private boolean ispop=false;
	private String TAG="PopUserListAdapter";
	private ImageView wx_iv_down_arrow;
	private Dialog dialog;
	
	
	
	public PopUserListAdapter(List list, Context context,
			WXPreferencesManage manage, Dialog registerDialog,
			PopupWindow popWin,boolean ispop,ImageView wx_iv_down_arrow,Dialog dialog) {
		super();
		this.dialog=dialog;
		this.wx_iv_down_arrow=wx_iv_down_arrow;
		this.ispop=ispop;
		this.popWin = popWin;
		// The caller's list is kept, not copied, so a deletion here also removes the entry from
		// the caller's list.
		UserEntityList = list;
		this.manage = manage;
		this.context = context;
		this.registerDialog = registerDialog;
		
		for (int i = 0; i < list.size(); i++) {
			Play800UserEntity object = (Play800UserEntity) list.get(i);
			String name = object.userName;
			listUsername.add(name);
		}
	}
	@Override
	public int getCount() {
		return listUsername.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the account; accounts are read from UserEntityList instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Play800UserEntity userEntity = (Play800UserEntity) UserEntityList
				.get(position);
		ViewHolder holder;

		if (convertView == null) {

			convertView = View.inflate(context, context.getResources()
					.getIdentifier("play800_popuser_item", "layout", context.getPackageName()), null);
			holder = new ViewHolder();
			holder.tv_user = (TextView) convertView.findViewById(context.getResources()
					.getIdentifier("wx_tv_popuser", "id", context.getPackageName()));
			holder.iv_delete = (TextView) convertView
					.findViewById(context.getResources().getIdentifier("wx_iv_popuser_delete", "id", context.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Only recycled rows get the delete icon set here; freshly inflated rows keep whatever
			// their layout gives them.
			holder.iv_delete.setBackgroundResource(context.getResources().getIdentifier("p_del_btn", "drawable", context.getPackageName()));
		}

		holder.tv_user.setText((String) listUsername.get(position));
		
		// These listeners capture position. After a delete, notifyDataSetChanged rebinds the rows
		// and replaces them with listeners that hold the new positions.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String del_uid=userEntity.uid;
				
				manage.delOneKey(del_uid);

				
				listUsername.remove(position);
				UserEntityList.remove(position);
				notifyDataSetChanged();

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Play800UserEntity userEntity = (Play800UserEntity) UserEntityList
						.get(position );
				String userName = userEntity.userName;
				String passWord="";
				
				// Both branches pass the stored password through Play800ManageUser.Decrypt before
				// it is shown.
				if ("YES".equals(userEntity.isTmp)) {
					passWord = Play800ManageUser.Decrypt(userEntity.passWord);
				} else {
					passWord = Play800ManageUser.Decrypt(userEntity.passWord);
				}

				// Both ids have to exist in registerDialog's layout: findViewById returns null
				// otherwise, and setText on it would throw.
				EditText et_user = (EditText) registerDialog.findViewById(context.getResources().getIdentifier("et_account_login", "id", context.getPackageName()));
				EditText et_password=(EditText) registerDialog.findViewById(context.getResources().getIdentifier("et_password_login", "id", context.getPackageName()));
				et_user.setText(userName);
				et_password.setText(passWord);
				popWin.dismiss();
				// Only this adapter's own copy of the flag changes, since the boolean was passed
				// in by value.
				ispop=false;
				wx_iv_down_arrow.setBackgroundResource(context.getResources().getIdentifier("p_down_btn", "drawable", context.getPackageName()));

			}
		});
		return convertView;

		
	}
	private class ViewHolder {
		TextView tv_user;
		TextView iv_delete;
	
	}
	
	
	
}
