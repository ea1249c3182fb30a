/*
 * Adapter over a list of User whose count is the list size, while getItem returns null, getItemId
 * returns 0 and getView returns null for every position, and whose ViewHolder has no fields.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornetro.android.entity.User;

import java.util.ArrayList;

/**
 *  Adapter for the list of contact requests
 *
 */
public class ListContactRequestAdapter extends BaseAdapter {
	
	/**
	 *  Context
	 */
	Context mContext;
	
	/**
	 *  List user relationship
	 */
	ArrayList<User> mListUser;
	
	/**
	 * 	LayoutInflater
	 */
	LayoutInflater inflater;
	
	/**
	 *  Constructor
	 *  
	 * @param  context
	 * @param  listUser
	 */
	public ListContactRequestAdapter(Context context, ArrayList<User> listUser) {
		mContext = context;
		mListUser = listUser;
		// The inflater comes from the context's system service.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mListUser.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	/**
	 * Holder object ViewHolder
	 * 
	 *
	 */
	static class ViewHolder {
		
	}

}
