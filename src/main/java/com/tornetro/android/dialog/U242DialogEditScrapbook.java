/*
 * Shows a dialog for renaming a scrapbook, changing its status or removing it, and reports the
 * outcome to registered listeners. newInstance stores the Scrapbook in the arguments, and onCreate
 * reads it back and builds the UpdateScrapbook and RemoveScrapbook clients with this fragment as
 * their listener. Server results come back through onSuccess and onFailure, which tell the two
 * clients apart by type. The root view is kept in a field because the removal confirmation hides
 * it and later shows it again. A successful request notifies the matching listener and then
 * dismisses; a failed one leaves the dialog open.
 */
package com.tornetro.android.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.Spinners;
import com.tornetro.android.entity.Scrapbook;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.RemoveScrapbook;
import com.tornetro.android.service.UpdateScrapbook;

import org.json.JSONObject;

public class U242DialogEditScrapbook extends DialogFragmentBase implements View.OnClickListener {
	/**
	 * Arguments key under which newInstance stores the Scrapbook and onCreate reads it back.
	 */
	public static final String SCRAPBOOK_OBJECT_KEY = "scrapbook_object_key"; 
	// UI
	private EditText edtScrapbookName;
	private TextView tvScrapbookStatus;
	private Spinner spnScrapbookStatus;
	private ImageView btnClose;
	private Button btnCancel;
	private Button btnOk;
	private Button btnRemoveScrapbook;
	private Spinners spinners;
	// Data
	private Scrapbook mScrapbook;
	/**
	 * Root view, kept so the confirmation flow can hide and reshow the whole edit form.
	 */
	private View v;
	UpdateScrapbook updateScrapbook;
	RemoveScrapbook removeScrapbook;
	/**
	 * Optional listeners; each stays null unless set, and the notify methods skip a null one.
	 */
	private OnUpdateScrapbookFinish mOnUpdateScrapbookFinish;
	private OnRemoveScrapbookFinish mOnRemoveScrapbookFinish;
	public static interface OnUpdateScrapbookFinish {
		public void onUpdateFinish(Scrapbook scrapbook);
	}

	public static interface OnRemoveScrapbookFinish {
		public void onRemoveFinish(String scrapId);
	}

	/**
	 * Passing the scrapbook through the arguments Bundle lets the framework recreate the dialog
	 * with the same data; putSerializable requires Scrapbook to be Serializable.
	 */
	public static U242DialogEditScrapbook newInstance(Scrapbook scrapbook) {
		U242DialogEditScrapbook u242Dialog = new U242DialogEditScrapbook();
		Bundle bundle = new Bundle();
		bundle.putSerializable(SCRAPBOOK_OBJECT_KEY, scrapbook);
		u242Dialog.setArguments(bundle);
		return u242Dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built by newInstance; otherwise getArguments returns null here.
		mScrapbook = (Scrapbook) getArguments().getSerializable(SCRAPBOOK_OBJECT_KEY);
		GAUtil.sendTrackerView(getActivity(), "U25");
		int theme = getTheme();
		setStyle(STYLE_NO_TITLE, theme);
		spinners = new Spinners(getActivity());
		// Both clients report back to this fragment, so their results arrive in onSuccess and
		// onFailure below.
		updateScrapbook = new UpdateScrapbook(getActivity(), this);
		removeScrapbook = new RemoveScrapbook(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		v = inflater.inflate(R.layout.u242_dialog, container, false);
		edtScrapbookName = (EditText) v.findViewById(R.id.u242d_edt_new_scrapbook_name);
		tvScrapbookStatus = (TextView) v.findViewById(R.id.u242d_tv_scrapbook_status);
		spnScrapbookStatus = (Spinner) v.findViewById(R.id.u242d_spn_scrapbook_status);
		btnClose = (ImageView) v.findViewById(R.id.u242d_btn_close);
		btnCancel = (Button) v.findViewById(R.id.u242d_btn_cancel);
		btnOk = (Button) v.findViewById(R.id.u242d_btn_ok);
		btnRemoveScrapbook = (Button) v.findViewById(R.id.u242d_btn_remove_scrapbook);

		btnClose.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnRemoveScrapbook.setOnClickListener(this);
		edtScrapbookName.setText(mScrapbook.getScrapbook_name());
		// Status 1 is private, 2 is public
		if (mScrapbook.getStatus() == 1) {
			tvScrapbookStatus.setText(getString(R.string.u242_current_book_private));
		} else if (mScrapbook.getStatus() == 2) {
			tvScrapbookStatus.setText(getString(R.string.u242_current_book_public));
		}
		// Any status other than 1 or 2 leaves the label at the layout's default text, but the
		// spinner is still preselected with that status.
		spinners.createListScrapbookStatus(spnScrapbookStatus, mScrapbook.getStatus());
		return v;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.u242d_btn_close:
			dismiss();
			break;

		case R.id.u242d_btn_cancel:
			dismiss();
			break;

		case R.id.u242d_btn_ok:
			String name = edtScrapbookName.getText().toString();
			// The cast assumes the adapter built by createListScrapbookStatus holds Integer items.
			int status = (Integer) spnScrapbookStatus.getSelectedItem();
			// The local scrapbook is changed before the server replies, so after a failure
			// mScrapbook still holds the edited name and status while the dialog stays open.
			mScrapbook.setScrapbook_name(name);
			mScrapbook.setStatus(status);
			GAUtil.sendEvent(getActivity(), "U25", "Scrapbook", "Edit Name Scrapbook", "Edit Name Scrapbook");
			// The dialog stays open until onSuccess dismisses it.
			updateScrapbook.update(mScrapbook.getScrapbook_id(), name, status);
			break;

		case R.id.u242d_btn_remove_scrapbook:
			showConfirmDialog();		
			break;

		default:
			break;
		}
	}

	public void showConfirmDialog() {
		String message = getString(R.string.u242_remove_confirm);
		String yesStr = getString(R.string.u242_yes);
		String cancel = getString(R.string.common_calcel);
		// The edit view is hidden while the confirmation is showing. Cancel makes it visible
		// again; Yes leaves it hidden until onSuccess dismisses the dialog or onFailure shows it.
		v.setVisibility(View.INVISIBLE);
		// setCancelable(false) forces a choice of Yes or Cancel, so a back press cannot close the
		// alert and leave the form invisible.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message).setCancelable(false).setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				GAUtil.sendEvent(getActivity(), "U25", "Scrapbook", "Remove Scrapbook", "Remove Scrapbook");
				removeScrapbook.remove(mScrapbook.getScrapbook_id());
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				v.setVisibility(View.VISIBLE);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Passes mScrapbook, which already holds the new name and status set in onClick.
	 */
	private void notifyUpdateFinish() {
		if (mOnUpdateScrapbookFinish != null) {
			mOnUpdateScrapbookFinish.onUpdateFinish(mScrapbook);
		}
	}

	private void notifyRemoveFinish() {
		if (mOnRemoveScrapbookFinish != null) {
			mOnRemoveScrapbookFinish.onRemoveFinish(mScrapbook.getScrapbook_id());
		}
	}

	public void setOnUpdateScrapbookFinish(OnUpdateScrapbookFinish onUpdateFinish) {
		this.mOnUpdateScrapbookFinish = onUpdateFinish;
	}

	public void setOnRemoveScrapbookFinish(OnRemoveScrapbookFinish onRemoveFinish) {
		this.mOnRemoveScrapbookFinish = onRemoveFinish;
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject obj) {
		// In each branch the matching listener is notified before the dialog is dismissed.
		super.onSuccess(client, obj);
		if (client instanceof UpdateScrapbook) {
			notifyUpdateFinish();
			this.dismiss();
		}
		if (client instanceof RemoveScrapbook) {
			notifyRemoveFinish();
			this.dismiss();
		}
	}
	

	@Override
	public void onFailure(MeshClient client, JSONObject response) {
		super.onFailure(client, response);
		if (client instanceof UpdateScrapbook) {
			// parseJson must succeed before message is read; the toast appears only for the
			// API-ERR-510 code and formats the ERR5007 text with the name currently typed.
			UpdateScrapbook updateScrapbook = (UpdateScrapbook) client;
			if (updateScrapbook.parseJson(response)) {
				if (updateScrapbook.message.equals("API-ERR-510")) {
					String errMsg = getString(R.string.ERR5007);
					String newName = edtScrapbookName.getText().toString();
					Toast.makeText(getActivity(), String.format(errMsg, newName), Toast.LENGTH_SHORT).show();
				}
			}
		}
		if (client instanceof RemoveScrapbook) {
			// Reshows the form hidden by showConfirmDialog so the user can try again or cancel.
			v.setVisibility(View.VISIBLE);
		}
	}
}
