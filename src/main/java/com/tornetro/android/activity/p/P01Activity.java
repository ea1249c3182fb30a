/*
 * Runs the photo intake flow behind a tab screen. A dialog offers camera capture or a gallery
 * pick, CropImage crops the chosen image to a 600 by 600 square, and the cropped file path goes to
 * P05ActivityNew. Request codes double as crop keys, so onActivityResult routes each step by the
 * code that doShot or doCrop started it with. Capture progress is mirrored into shared
 * preferences, so onWindowFocusChanged can carry on a capture still marked pending. The capture
 * and crop URIs and the photo's geo data live in static fields.
 */
package com.tornetro.android.activity.p;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import com.tornetro.android.R;
import com.tornetro.android.common.TorneTroApplycation;
import com.tornetro.android.common.TabHostActivity;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.photo.ConvertExifGPS;
import com.tornetro.android.tech.photo.CropImage;

import java.io.File;
import java.util.List;

/**
 * Screen P01
 */
public class P01Activity extends TabHostActivity {
	private final static int PICK_FROM_CAMERA = 1;
	private final static int CROP_FROM_CAMERA = 2;
	private final static int PICK_FROM_FILE = 3;
	private final static int CROP_FROM_FILE = 4;
	/**
	 * Last key given to doCrop, replayed when doCrop receives -1; being static it is shared by
	 * every instance.
	 */
	private static int ACTION_KEY = 0;

	/**
	 * Geo data returned by ConvertExifGPS.getGeoOfPhoto for the last photo sent to crop, or null
	 * before any crop; public and static.
	 */
	public static double[] lonlat = null;
	/**
	 * Source image: the camera output file, the gallery URI, or the URI stored under SHARING_URI.
	 */
	public static Uri mImageCaptureUri;
	/**
	 * Output file of the latest crop; doCrop deletes the previous file before pointing this at a
	 * new one.
	 */
	public static Uri mImageCropUri;

	/**
	 * Subfolder under external storage where makeFilename creates capture and crop files.
	 */
	private String direct = "/tornetro";

	private SharedPreferences settings;

	/**
	 * Preference keys for a pending camera capture: whether one was started, whether it finished,
	 * and the file it writes to.
	 */
	private String isPickFromCamera = "isPickFromCamera",
			isPickSuccess = "isPickSuccess",
			pathFileCapture = "pathFileCapture";

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Same preferences file that putPreferences writes and onWindowFocusChanged reads.
			settings = getSharedPreferences("MeshtilePrefs", 0);
			Bundle extras = getIntent().getExtras();
			String uri = settings.getString("SHARING_URI", "");

			// A non-empty SHARING_URI skips the chooser and crops that image at once, treated as a
			// file pick.
			if (!uri.equals("")) {
				super.onCreate(savedInstanceState);
				mImageCaptureUri = Uri.parse(settings.getString("SHARING_URI",
						""));
				doCrop(CROP_FROM_FILE);
			} else if (extras != null) {
				// With launch extras present, they are passed to the superclass in place of the
				// saved state.
				super.onCreate(extras);
			} else {
				super.onCreate(savedInstanceState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The pair reads true/false only between launching the camera and its result; in that
		// window the crop restarts from the saved path.
		if (settings.getBoolean(isPickFromCamera, false)
				&& !settings.getBoolean(isPickSuccess, false)) {
			String path = settings.getString(pathFileCapture, "");
			if (path != null && path.length() > 0) {
				mImageCaptureUri = Uri.fromFile(new File(path));
				pickfromcamera();
			}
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
		// Each request code is one step of the flow: pick, then crop, then P05ActivityNew.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				try {
					// Rebuilds a file URI from the path chosen before capture; the camera was told
					// to write there, so data is not read.
					mImageCaptureUri = Uri.fromFile(new File(mImageCaptureUri
							.getPath()));
					pickfromcamera();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case CROP_FROM_CAMERA:

				try {
					Intent intent_camera = new Intent(getApplicationContext(),
							P05ActivityNew.class);
					// The cropped file path goes to the next screen under imagepath.
					intent_camera
							.putExtra("imagepath", mImageCropUri.getPath());
					startActivity(intent_camera);
					// Free memory
					TorneTroApplycation.freeMemory();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case PICK_FROM_FILE:
				try {
					// The gallery returns the picked image's URI; a null URI ends the flow here.
					mImageCaptureUri = data.getData();
					if (mImageCaptureUri != null) {

						doCrop(CROP_FROM_FILE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case CROP_FROM_FILE:
				try {

					Intent intent = new Intent(getApplicationContext(),
							P05ActivityNew.class);
					intent.putExtra("imagepath", mImageCropUri.getPath());
					startActivity(intent);
					// Free memory
					TorneTroApplycation.freeMemory();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} else {
			// A cancelled or failed step clears the capture flags and shows the chooser again.
			try {
				putPreferences(false, false, "");
				doShot();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes all three capture keys together; commit stores them synchronously before the next
	 * launch.
	 */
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

	private void pickfromcamera() {
		try {
			if (mImageCaptureUri != null) {
				// Marks the capture finished and clears its path before cropping, so
				// onWindowFocusChanged will not start the crop again.
				putPreferences(false, true, "");
				doCrop(CROP_FROM_CAMERA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a URI for a new file under external storage plus direct, named filename + current
	 * milliseconds + .jpg; for example, tmp_avatar_ at 1000 ms gives tmp_avatar_1000.jpg. Only the
	 * last folder is created, and the file itself is not; returns null if anything throws.
	 */
	public static Uri makeFilename(String filename, String direct) {
		Uri uri = null;
		try {
			File tempDir = new File(Environment.getExternalStorageDirectory()
					+ direct);
			if (!tempDir.exists())
				tempDir.mkdir();

			File tempFile = new File(tempDir, filename
					+ String.valueOf(System.currentTimeMillis()) + ".jpg");
			uri = Uri.fromFile(tempFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Crop Image
	 */
	private void doCrop(int KEY) {
		GAUtil.sendTrackerView(this, "P04");
		try {
			// -1 repeats the previous crop key; any other key becomes the stored one.
			if (KEY == -1) {
				KEY = ACTION_KEY;
			} else {
				ACTION_KEY = KEY;
			}
			// Removes the previous crop output so only the latest cropped file remains.
			if (mImageCropUri != null) {
				File fileDecropOld = new File(mImageCropUri.getPath());
				if (fileDecropOld.exists()) {
					fileDecropOld.delete();
					System.out
							.println("P01: Xoa file da crop lan truoc: "
									+ mImageCropUri.getPath());
				}
			}
			ConvertExifGPS _convert = new ConvertExifGPS();
			String pathFile = null;
			// Camera captures are already file URIs, while gallery URIs are resolved to a path by
			// ConvertExifGPS; any other key leaves pathFile null.
			if (KEY == CROP_FROM_CAMERA) {
				System.out.println("P01: pick image from camera: "
						+ mImageCaptureUri);
				pathFile = mImageCaptureUri.getPath();
			}

			if (KEY == CROP_FROM_FILE) {
				System.out
						.println("P01: pick image from file: " + mImageCaptureUri);
				pathFile = _convert.getFilePathByUri(this, mImageCaptureUri);
			}
			System.out.println("P01: patchFile: " + pathFile);
			lonlat = _convert.getGeoOfPhoto(pathFile);

			// Each crop writes to a new time-stamped file, which onActivityResult later reads
			// through mImageCropUri.
			mImageCropUri = makeFilename("tmp_avatar_cuted_", direct);
			final Intent intent = new Intent();

			// Define path image will be crop.
			intent.putExtra("pathFile", pathFile);

			// Asks CropImage for a square 600 by 600 result written to mImageCropUri rather than
			// returned in the result intent.
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);
			intent.putExtra("return-data", false);
			intent.setClass(this, CropImage.class);

			// Launch extras are forwarded, so CropImage receives whatever this screen was started
			// with.
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
			// KEY is the request code, so the result returns as CROP_FROM_CAMERA or
			// CROP_FROM_FILE.
			startActivityForResult(intent, KEY);

			// Free memory
			TorneTroApplycation.freeMemory();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tornetro.android.common.TabHostActivity#doShot()
	 */
	@Override
	public void doShot() {
		// Index 0 is camera and index 1 is library, matching the item check in onClick.
		final String[] items = new String[2];
		items[0] = getApplicationContext().getString(
				R.string.p05_take_camera);
		items[1] = getApplicationContext().getString(
				R.string.p05_select_library);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext()
				.getString(R.string.p05_select_title));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				try {
					if (item == 0) { // pick from camera
						GAUtil.sendTrackerView(P01Activity.this, "P01");
						GAUtil.sendEvent(P01Activity.this, "P01", "Camera", "Get Photo From Camera", "Get Photo From Camera");
						// The output file and pending flags are saved before the camera starts, so
						// the path survives if this activity is recreated meanwhile.
						mImageCaptureUri = makeFilename("tmp_avatar_", direct);
						putPreferences(true, false,
								mImageCaptureUri.getPath());
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");

						List<ResolveInfo> listCam = getPackageManager()
								.queryIntentActivities(intent,
										PackageManager.MATCH_DEFAULT_ONLY);
						for (ResolveInfo res : listCam) {
							System.out.println("P01: Packet: "
									+ res.activityInfo.packageName + "  Name : "
									+ res.activityInfo.name);
						}

						// With several camera apps, the first one listed is targeted directly
						// instead of a system chooser; with one or none the intent stays implicit.
						if (listCam.size() > 1) {
							intent.setComponent(new ComponentName(listCam.get(0).activityInfo.packageName, listCam.get(0).activityInfo.name));
						}

						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						intent.putExtra("return-data", true);

						startActivityForResult(intent, PICK_FROM_CAMERA);
					} else { // pick from file
						GAUtil.sendTrackerView(P01Activity.this, "P02");
						GAUtil.sendEvent(P01Activity.this, "P02", "Library Photo", "Get Photo From Library", "Get Photo From Library");
						Intent intent = new Intent();

						intent.setType("image/*");
						intent.setAction(Intent.ACTION_PICK);

						startActivityForResult(intent, PICK_FROM_FILE);
					}
					// Free memory
					TorneTroApplycation.freeMemory();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
