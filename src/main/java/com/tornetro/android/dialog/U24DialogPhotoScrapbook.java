/*
 * Lets the user add a photo to an existing scrapbook or to a new one created on the spot. onCreate
 * reads the photo id from the arguments and creates three clients that all report to this
 * fragment. onCreateView requests the user's scrapbook list, and the reply fills the name spinner
 * and is saved locally. Done either creates a scrapbook with the typed name, whose success in
 * onSuccess then adds the photo, or adds the photo straight to the selected scrapbook. The
 * caller's button and Photo are updated as soon as the request is sent.
 */
package com.tornetro.android.dialog;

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
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.MapAdapter;
import com.tornetro.android.common.ScrapbookComparator;
import com.tornetro.android.common.Spinners;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Scrapbook;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.AddPhotoScrapbook;
import com.tornetro.android.service.CreateScrapbook;
import com.tornetro.android.service.GetScrapbookListInfo;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.util.UserUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class U24DialogPhotoScrapbook extends DialogFragmentBase implements ResponseListener {

	/**
	 * Arguments key for the photo id stored by newInstance.
	 */
	private static final String PHOTO_ID_KEY = "photo_id_key";

	// UI
	private ImageView mBtnClose;
	private EditText mEtScrapbookName;
	private Spinner mSpnScrapboolName;
	private Spinner mSpnStatus;
	private Button mBtnDone;
	/**
	 * Caller's button, restyled on Done; it must be supplied through setScrapButton before Done is
	 * tapped.
	 */
	private Button scrapButton;
	// Data
	private String userName;
	private String photoId;
	/**
	 * Null until the list request succeeds; Done does nothing while it is null.
	 */
	private List<Scrapbook> scrapbookList;
	private GetScrapbookListInfo getScrapbookListInfo;
	private AddPhotoScrapbook addPhotoScrapbook;
	private CreateScrapbook createScrapbook;
	private Photo photo;

	public static U24DialogPhotoScrapbook newInstance(String photoId) {
		U24DialogPhotoScrapbook u24Dialog = new U24DialogPhotoScrapbook();
		Bundle bundle = new Bundle();
		bundle.putString(PHOTO_ID_KEY, photoId);
		u24Dialog.setArguments(bundle);
		return u24Dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoId = getArguments().getString(PHOTO_ID_KEY);
		GAUtil.sendTrackerView(getActivity(), "U24");
		int dialogStyle = STYLE_NO_TITLE;
		int theme = getTheme();
		setStyle(dialogStyle, theme);
		// The logged-in user's name is the owner passed to the scrapbook list request.
		userName = UserUtil.getInfoUserLogin(getActivity()).getUser_name();
		getScrapbookListInfo = new GetScrapbookListInfo(getActivity(), this);
		addPhotoScrapbook = new AddPhotoScrapbook(getActivity(), this);
		createScrapbook = new CreateScrapbook(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View v = inflater.inflate(R.layout.u24, container, false);
		mSpnScrapboolName = (Spinner) v.findViewById(R.id.u24_spn_scrapbook_name);
		mBtnClose = (ImageView) v.findViewById(R.id.u24_btn_close);
		mEtScrapbookName = (EditText) v.findViewById(R.id.u24_edt_new_scrapbook_name);
		mSpnStatus = (Spinner) v.findViewById(R.id.u24_spn_scrapbook_status);
		mBtnDone = (Button) v.findViewById(R.id.u24_btn_done);
		//Retrieve a saved ScrapbookList
		scrapbookList = Scrapbook.get(getActivity());
		scrapbookList = null;
		if (scrapbookList == null) {
			getScrapbookListInfo.getScrapbookList(userName, false, null);
		} else {
			createListScrapbookName(scrapbookList);
		}

		Spinners spinners = new Spinners(getActivity());
		// Preselects status 2 for a newly created scrapbook.
		spinners.createListScrapbookStatus(mSpnStatus, 2);
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-empty trimmed name means create a new scrapbook; an empty one means add to
				// the spinner's selection. The name check is exact and case-sensitive, so "Trip"
				// does not match an existing "trip".
				String newName = mEtScrapbookName.getText().toString().trim();
				// The cast assumes MapAdapter returns the map key, the scrapbook id, as the
				// selected item.
				String scrapbookId = (String) mSpnScrapboolName.getSelectedItem();
				int status = (Integer) mSpnStatus.getSelectedItem();
				boolean isExistedName = false;
				// Until the list has arrived, a tap is ignored with no feedback.
				if (scrapbookList != null) {
					for (Scrapbook scrapbook : scrapbookList) {
						if (scrapbook.getScrapbook_name().equals(newName)) {
							isExistedName = true;
							break;
						}				
					}
					if (isExistedName) {
						String errMsg = getString(R.string.ERR5007);
						Toast.makeText(getActivity(), String.format(errMsg, newName), Toast.LENGTH_SHORT).show();
					} else {
						if (newName.length() > 0) {
							GAUtil.sendEvent(getActivity(), "U24", "Scrapbook", "Photo Add Scrapbook", "Photo Add Scrapbook");
							createScrapbook.create(newName, status);
						} else {
							addPhotoScrapbook.addPhoto(photoId, scrapbookId);
						}
						// The button and photo are marked as scrapbooked and the dialog closes
						// right after sending, before any reply; this requires setScrapButton and
						// setPhoto to have been called.
						scrapButton.setBackgroundResource(R.drawable.btn_active_scrapbook);
						photo.setIs_scrapbook(true);
						dismiss();
					}
				}
			}
		});
		return v;
	}
	
	public void setScrapButton(Button scrapButton) {
		this.scrapButton = scrapButton;
	}
	
	public void setPhoto(Photo photo) {
		this.photo = photo;
	}
	
	private void createListScrapbookName(List<Scrapbook> scrapbookList) {
		// LinkedHashMap keeps the list's sorted order in the spinner; a duplicate id would keep
		// its first position but take the last name.
		Map<String, String> nameMapList  = new LinkedHashMap<String, String>();
		for (Scrapbook scrapbook : scrapbookList) {
			nameMapList.put(scrapbook.getScrapbook_id(), scrapbook.getScrapbook_name());
		}
		MapAdapter<String, String> adapter = new MapAdapter<String, String>(getActivity(), nameMapList);
		mSpnScrapboolName.setAdapter(adapter);
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject obj) {
		super.onSuccess(client, obj);
		if (client instanceof GetScrapbookListInfo) {
			GetScrapbookListInfo getScrapbookListInfo = (GetScrapbookListInfo)client;
			if (getScrapbookListInfo.parseJson(obj)) {
				List<Scrapbook> scrapbookList = getScrapbookListInfo.scrapbookList;
				this.scrapbookList = scrapbookList;
				// Sorting before saving and display gives the cached copy and the spinner the same
				// order.
				Collections.sort(scrapbookList, new ScrapbookComparator());
				Scrapbook.save(getActivity(), scrapbookList);
				createListScrapbookName(scrapbookList);
			}
		} else if (client instanceof CreateScrapbook) {
			// On success, the new scrapbook's id is used to add the photo, which is the second
			// step of the create path.
			if (createScrapbook.parseJson(obj)) {
				Scrapbook scrapbook = createScrapbook.newScrapbook;
				addPhotoScrapbook.addPhoto(photoId, scrapbook.getScrapbook_id());
			}
		} else if (client instanceof AddPhotoScrapbook) {
			// The add result is parsed, and nothing further is done here.
			addPhotoScrapbook.parseJson(obj);
		}
	}
}
