/*
 * Keeps an adapter's rows in one mutable list that subclasses fill through the append methods and
 * draw through getExView. None of the append or clear methods notifies the view, so callers follow
 * them with update(), or use clearAndUpdate, before the list redraws. getView wraps getExView and
 * calls loadMore whenever the last row is bound.
 */
package com.jalralio.androidsdk.tw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MBaseAdapter<T> extends BaseAdapter {
	public static final int VIEW_MODE_LIST = 0;
	public static final int VIEW_MODE_GRID = 1;
	/**
	 * Static, so one value is shared by every adapter of every subclass.
	 */
	public static int viewMode = VIEW_MODE_LIST;
	protected Context context;
	protected List<T> mList = new ArrayList<T>();
	protected LayoutInflater layoutInflater;

	public abstract void loadMore();

	public List<T> getAdapteData() {
		return mList;
	}

	public MBaseAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null argument returns before the clear, so even with isClear true the old rows stay in
	 * place.
	 */
	public void appendToList(T list, boolean isClear) {
		if (list == null)
			return;
		if (isClear) {
			mList.clear();
		}
		mList.add(list);
	}

	public void appendToList(List<T> list, boolean isClear) {
		if (list == null)
			return;
		if (isClear) {
			mList.clear();
		}
		mList.addAll(list);
	}

	/**
	 * Inserts the whole batch at index 0 in its own order: rows [c] plus [a, b] become [a, b, c].
	 */
	public void appendToListTop(List<T> list, boolean isClear) {
		if (list == null)
			return;
		if (isClear) {
			mList.clear();
		}
		mList.addAll(0, list);
	}

	public void appendToTopList(T list, boolean isClear) {
		if (list == null)
			return;
		if (isClear) {
			mList.clear();
		}
		mList.add(0, list);
	}

	public void update() {
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
	}

	public void clearAndUpdate() {
		clear();
		update();
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		// Positions past the end give null instead of throwing: with three rows, getItem(3)
		// returns null since 3 > 2.
		return null == this.mList || position > mList.size() - 1 ? null : this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// reaching the last item triggers loading more data
		if (position == getCount() - 1) {
			loadMore();
		}
		return getExView(position, convertView, parent);
	}

	public abstract View getExView(int position, View convertView, ViewGroup parent);

}
