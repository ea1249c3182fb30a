/*
 * Runs an avatar photo flow started from another screen. Launch extras pick the camera (type 1) or
 * the gallery (type 3), CropImage crops the image to 72 by 72, and pre_screen_id decides where the
 * result goes. For 300, the user and the cropped path go to S01Activity; for 309, the image is
 * uploaded as a multipart request. Pending captures are tracked in shared preferences under keys
 * of its own, and both URIs are kept in the saved instance state. A cancelled step clears the
 * flags and finishes.
 */
package com.tornetro.android.activity.p;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tornetro.android.activity.s.S01Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.photo.ConvertExifGPS;
import com.tornetro.android.tech.photo.CropImage;
import com.tornetro.android.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Screen P01FromS06
 */
public class P01FromS06 extends MeshBaseActivity {
	private final static int PICK_FROM_CAMERA = 1;
	private final static int CROP_FROM_CAMERA = 2;
	private final static int PICK_FROM_FILE = 3;
	private final static int CROP_FROM_FILE = 4;
	/**
	 * Last crop key, replayed when doCrop receives -1; static, and separate from P01Activity's.
	 */
	private static int ACTION_KEY = 0;

	private Uri mImageCaptureUri, mImageCropUri;

	/**
	 * Avatar capture and crop files are created under this external storage subfolder.
	 */
	private String direct = "/tornetro/avatar";

	private Bundle bundle;

	/**
	 * Caller screen code from the launch extras; savePhoto acts only on 300 and 309.
	 */
	private int pre_ScreenID;
	/**
	 * User passed in under user, or an empty User; savePhoto sets its image path.
	 */
	private User mUser = new User();

	private SharedPreferences settings;

	/**
	 * Suffixed keys keep this screen's pending capture apart from P01Activity's in the same
	 * preferences file.
	 */
	private String isPickFromCamera = "isPickFromCameraP01S06",
			isPickSuccess = "isPickSuccessP01S06",
			pathFileCapture = "pathFileCaptureP01S06";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("MeshtilePrefs", 0);

		final Intent intent = getIntent();
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		}
		if(getIntent().getExtras() != null && getIntent().getExtras().getSerializable("user") != null) {
			mUser = (User) getIntent().getExtras().getSerializable("user");
		}

		pre_ScreenID = bundle.getInt("pre_screen_id");

		// A saved state only restores the two URIs. Without one, a pending capture resumes;
		// failing that, the type extra starts a new pick.
		if (savedInstanceState != null) {
			mImageCaptureUri = savedInstanceState.getParcelable("imageCaptureUri");
			mImageCropUri = savedInstanceState.getParcelable("imageCropUri");
		} else if (settings.getBoolean(isPickFromCamera, false)
				&& !settings.getBoolean(isPickSuccess, false)) {
			String path = settings.getString(pathFileCapture, "");
			if (path != null && path.length() > 0) {
				mImageCaptureUri = Uri.fromFile(new File(path));
				pickfromcamera();
			}
		} else {
			// The type values match the request codes: 1 opens the camera, 3 the gallery, and any
			// other value starts nothing.
			final int item = intent.getExtras().getInt("type", 0);

			switch (item) {
			case 1:
				doShot(PICK_FROM_CAMERA);
				break;
			case 3:
				doShot(PICK_FROM_FILE);
				break;
			default:
				break;
			}

		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps both URIs across recreation, since onActivityResult needs them to find the capture
		// and crop files.
		outState.putParcelable("imageCaptureUri", mImageCaptureUri);
		outState.putParcelable("imageCropUri", mImageCropUri);
	}

	private void pickfromcamera() {
		try {
			if (mImageCaptureUri != null) {
				// Marks the capture finished before cropping, so onCreate will not replay it from
				// preferences.
				putPreferences(false, true, "");
				doCrop(CROP_FROM_CAMERA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void putPreferences(boolean isCamera, boolean isSuccess,
			String pathFile) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(isPickFromCamera, isCamera);
			editor.putBoolean(isPickSuccess, isSuccess);
			editor.putString(pathFileCapture, pathFile);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Override onActivityResult
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results go on to crop, and either crop result goes to savePhoto.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				
				// Uses the file the camera was told to write to; data is not read.
				mImageCaptureUri = Uri.fromFile(new File(mImageCaptureUri.getPath()));
				pickfromcamera();
			break;

			case PICK_FROM_FILE:
				
				mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					doCrop(CROP_FROM_FILE);
				}
				break;
				
			case CROP_FROM_FILE:
				
				savePhoto();
				break;
			case CROP_FROM_CAMERA:
				
				savePhoto();
				break;
			}
		}else{
			// A cancel or failure at any step clears the capture flags and closes the screen.
			putPreferences(false, false, "");
			finish();
		}

	}
	
	private void savePhoto(){
		// The user object gets the cropped file path before either branch hands it on.
		mUser.setUrl_image(mImageCropUri.getPath());
		
		// 300 hands the user and path to S01Activity and finishes; the switch below has no case
		// for 300.
		if (pre_ScreenID == 300) {
			Intent intent = new Intent(getApplicationContext(), S01Activity.class);
			Bundle b = new Bundle();
			b.putSerializable("user", mUser);
			intent.putExtras(b);
			intent.putExtra("imagePath",  mImageCropUri.getPath());
			
			startActivity(intent);
			finish();
		}
		
		switch (pre_ScreenID) {
		case 309:
			Bitmap bm = null;
			try {
				// The crop is re-encoded as JPEG at quality 100 and sent with the logged-in user's
				// id, as parts image and user_id, to the SignUp updateImageProfile call.
				bm = BitmapFactory.decodeFile(mImageCropUri.getPath());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] data = bos.toByteArray();
		
				ByteArrayBody bad = new ByteArrayBody(data, "avatar.jpg");

				MultipartEntity reqEntity = new MultipartEntity();
				
				String user_id = UserUtil.getInfoUserLogin(this).getUser_id();
				try {
					reqEntity.addPart("image", bad);
					reqEntity.addPart("user_id", new StringBody(user_id));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				new ApiConnect(this).execPostImg(this, "SignUp", "updateImageProfile", reqEntity);
				finish();
			} catch (OutOfMemoryError ex) {
				Runtime.getRuntime().gc();
				System.gc(); 
			} catch (Exception e) {
				e.printStackTrace();		
			}
			
			break;
		default:
			break;
		}
	}

	private void doCrop(int KEY) {
		try {
			// -1 replays the stored key; any other value replaces it.
			if (KEY == -1) {
				KEY = ACTION_KEY;
			} else {
				ACTION_KEY = KEY;
			}
			// Deletes the previous crop output before a new one is made.
			if (mImageCropUri != null) {
				File fileDecropOld = new File(mImageCropUri.getPath());
				if (fileDecropOld.exists()) {
					fileDecropOld.delete();
					System.out
							.println("P01FromS06: Xoa file da crop lan truoc: "
									+ mImageCropUri.getPath());
				}
			}
			ConvertExifGPS _convert = new ConvertExifGPS();
			String pathFile = null;
			if (KEY == CROP_FROM_CAMERA) {
				System.out.println("P01FromS06: pick image from camera: "
						+ mImageCaptureUri);
				pathFile = mImageCaptureUri.getPath();
			}

			if (KEY == CROP_FROM_FILE) {
				System.out
						.println("P01FromS06: pick image from file: " + mImageCaptureUri);
				pathFile = _convert.getFilePathByUri(this, mImageCaptureUri);
			}
			
			System.out.println("P01FromS06: patchFile: " + pathFile);
			// The output file is named by P01Activity.makeFilename under this screen's avatar
			// folder.
			mImageCropUri = P01Activity.makeFilename("tmp_avatar_cuted_", direct);
			final Intent intent = new Intent();

			// Define path image will be crop.
			intent.putExtra("pathFile", pathFile);

			// A square 72 by 72 crop, written to the file instead of returned as data.
			intent.putExtra("outputX", 72);
			intent.putExtra("outputY", 72);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);
			intent.putExtra("return-data", false);
			intent.setClass(this, CropImage.class);

			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
			// KEY is the request code, so the result comes back as a crop case in
			// onActivityResult.
			startActivityForResult(intent, KEY);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doShot(int item) {

		try {
			if (item == PICK_FROM_CAMERA) { // pick from camera
				// The path is saved as pending before the camera starts, so onCreate can continue
				// the capture from preferences when there is no saved state.
				mImageCaptureUri = P01Activity.makeFilename("tmp_avatar_", direct);
				putPreferences(true, false,
						mImageCaptureUri.getPath());
				final Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				List<ResolveInfo> listCam = getPackageManager()
						.queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo res : listCam) {
					System.out.println("P01FromS06: Packet: "
							+ res.activityInfo.packageName + "  Name : "
							+ res.activityInfo.name);
				}

				// With more than one camera app, the first listed is set as the target; otherwise
				// the intent stays implicit.
				if (listCam.size() > 1) {
					intent.setComponent(new ComponentName(listCam.get(0).activityInfo.packageName, listCam.get(0).activityInfo.name));
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

				intent.putExtra("return-data", true);

				startActivityForResult(intent, PICK_FROM_CAMERA);
			} else if (item == PICK_FROM_FILE) { // pick from file
				Intent intent = new Intent();

				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);

				startActivityForResult(
						intent,
						PICK_FROM_FILE);

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
