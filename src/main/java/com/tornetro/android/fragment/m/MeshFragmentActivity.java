package com.tornetro.android.fragment.m;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Entry activity for the mesh tab; it opens M123Fragment and keeps the values its fragments hand
 * to each other (the tag picked in M11Fragment, the view mode), as MeshGroupActivity does for the
 * activity screens.
 */
public class MeshFragmentActivity extends BaseFragmentActivity {
	private List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = null;
		Bundle extras = getIntent().getExtras();
		// Only TAG_NAME is passed on; M123Fragment then opens on that tag.
		if (extras != null) {
			args = new Bundle();
			args.putString("TAG_NAME", extras.getString("TAG_NAME"));
		}
		currentFragment = new M123Fragment();
		FragmentUtil.navigateTo(getSupportFragmentManager(), currentFragment, null, args);
	}

	/**
	 * A missing key returns the text "null", not a null value.
	 */
	public String getValue(String key) {
		for (int i = 0; i < valuePairs.size(); i++) {
			if (valuePairs.get(i).getName().equals(key))
				return "" + valuePairs.get(i).getValue();
		}
		return "null";
	}

	public boolean deleteValue(String key) {
		for (int i = 0; i < valuePairs.size(); i++) {
			if (valuePairs.get(i).getName().equals(key)) {
				valuePairs.remove(i);
				return true;
			}
		}
		return false;
	}

	public void pushDataForLastIntent(String key, String value) {
		valuePairs.add(new BasicNameValuePair(key, value));
	}
}
