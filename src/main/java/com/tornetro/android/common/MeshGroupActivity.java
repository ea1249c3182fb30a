/*
 * Hosts a stack of child activities inside one window. Each push starts a child through the
 * LocalActivityManager under a string key, records the key on stack and the child's decor view in
 * history, and shows that view. The two collections move together, one entry per screen. pop
 * removes the top entry and shows the view beneath it; when only the root is left, it asks the
 * user whether to exit. pop with reload instead destroys the top, restarts the child beneath from
 * its stored intent and shows the fresh view. On back press and resume the top child is notified
 * through IBack or MeshMapBaseActivity, and on pause an IProgress child's progress is dismissed.
 */
package com.tornetro.android.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.tornetro.android.R;
import com.tornetro.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeshGroupActivity extends ActivityGroup {
	private ArrayList<View> history;
	protected Stack<String> stack;
	protected List<NameValuePair> valuePairs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
		stack = new Stack<String>();
	}

	@Override
	public void finishFromChild(Activity child) {
		// A child that calls finish is popped from the stack instead of ending the group.
		pop();
	}

	@Override
	public void onBackPressed() {
		try {
			pop();
			// Runs after pop, so the child now on top gets the callback. When only the root is
			// left, pop just shows the exit prompt and the same child is notified.
			doUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void push(String id, Intent intent) {
		try {
			// The time suffix makes the key differ from earlier pushes of the same id whenever the
			// time text differs. Each push then gets its own child activity instead of reusing a
			// running one.
			String subfix = TimeUtil.getCurrentTime();
			stack.push(id + subfix);
			View view = getLocalActivityManager().startActivity(id + subfix, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			history.add(view);
			this.setContentView(view);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value of the first pair whose name equals key, or the text "null" when none
	 * matches. A stored null value also comes back as "null", so callers must test for that string
	 * rather than a null reference.
	 */
	public String getValue(String key) {
		for (int i = 0; i < valuePairs.size(); i++) {
			if (valuePairs.get(i).getName().equals(key))
				return "" + valuePairs.get(i).getValue();
		}
		return "null";
	}

	/**
	 * Removes only the first pair with that name, leaving any later duplicates in place.
	 */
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

	@Override
	protected void onResume() {
		super.onResume();
		try {
			doUpdate();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		removeProgress();
		super.onPause();
	}

	public void push(String id, Intent intent, Boolean isNotSubfix) {
		// Unboxing throws NullPointerException if isNotSubfix is null. With true, the id is used
		// unchanged as the key, so a later pop with reload finds the child by that exact id.
		if (isNotSubfix) {
			stack.push(id);
			View view = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			history.add(view);
			this.setContentView(view);
		} else
			push(id, intent);
	}

	public void pop(boolean isReload) {
		if (isReload) {
			if (stack.size() == 1) {
				quit();
			} else {
				LocalActivityManager manager = getLocalActivityManager();
				manager.destroyActivity(stack.pop(), true);
				// Two views are dropped: the destroyed top's and the stale one beneath it, which
				// is replaced below by the view of the restarted child.
				history.remove(history.size() - 1);
				history.remove(history.size() - 1);
				String id = stack.peek();

				// Restarting under the same key, with the intent the child was started with,
				// reloads that screen.
				Intent lastIntent = manager.getActivity(id).getIntent();
				Window newWindow = manager.startActivity(id, lastIntent);

				history.add(newWindow.getDecorView());
				setContentView(newWindow.getDecorView());
			}
		} else
			pop();
	}
	
	public void pop(boolean isReload, Bundle bundle) {
		if (isReload) {
			if (stack.size() == 1) {
				quit();
			} else {
				LocalActivityManager manager = getLocalActivityManager();
				manager.destroyActivity(stack.pop(), true);
				history.remove(history.size() - 1);
				history.remove(history.size() - 1);
				String id = stack.peek();

				Intent lastIntent = manager.getActivity(id).getIntent();
				
				// Attaches the caller's bundle to the stored intent as "bund_extra" before the
				// restart, so the reloaded screen can read it; a null bundle restarts with the
				// intent unchanged.
				if (bundle != null)
					lastIntent.putExtra("bund_extra", bundle);
				
				Window newWindow = manager.startActivity(id, lastIntent);

				history.add(newWindow.getDecorView());
				setContentView(newWindow.getDecorView());
			}
		} else
			pop();
	}

	public void pop() {
		// The root check uses history, which stays the same length as stack while every push and
		// pop pairs up. For example, with 3 screens one pop leaves 2 and shows history index 1.
		if (history.size() > 1) {
			Log.d("size", "" + history.size() + "");
			getLocalActivityManager().destroyActivity(stack.pop(), true);
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
		} else {
			this.quit();
			Log.d("ROTT", "Current is root activity");
		}
	}

	public Stack<String> getStack() {
		return stack;
	}

	public void setStack(Stack<String> stack) {
		this.stack = stack;
	}

	private void doUpdate() {
		// Stack.peek throws EmptyStackException when nothing has been pushed; onResume swallows
		// that exception, while onBackPressed prints it.
		String id = stack.peek();
		LocalActivityManager manager = getLocalActivityManager();
		Log.d("MeshGroupActivity","id screen = " + id);
		Activity current = manager.getActivity(id);
		if (current instanceof IBack)
			((IBack) current).doBackPress();
		if (current instanceof MeshMapBaseActivity){
			try {
				((MeshMapBaseActivity) current).doResume();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	private void removeProgress(){
		String id = stack.peek();
		LocalActivityManager manager = getLocalActivityManager();
		Log.d("Remove Progress sucessful","id " + id);
		Activity current = manager.getActivity(id);
		if (current instanceof IProgress)
			((IProgress) current).dismissProgress();
	}
	private void quit() {
		Log.d("QUIT", "QUIT");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.exit_tornetro)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				// Finishing the group leads to onDestroy, which ends the whole process.
				MeshGroupActivity.this.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exits the whole process with status 0 once the group is destroyed, stopping every other
		// component in that process too.
		System.exit(0);
	}
}
