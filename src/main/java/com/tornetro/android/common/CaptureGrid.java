/*
 * Shows up to sixteen thumbnails from a comma-separated "url" extra in a list-backed grid, then
 * after one second saves a JPEG of the capture layout to external storage. onCreate builds the
 * photo list and binds the adapter, and then starts a timer. The timer hands the snapshot to the
 * UI thread, which calls SaveImage and logs its "OK" or "ERROR" result.
 */
package com.tornetro.android.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CaptureGrid extends MeshBaseActivity {
	MeshGroupActivity activityGroup;
	ImageListFakeGrid mAdapter;
	ArrayList<Photo> mListPhotoCapture;
	ListView mListView;
	boolean full = false;
	private Timer splashTimer;
	private static final long DELAY = 1000;
	
	private LinearLayout llCapture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListPhotoCapture= new ArrayList<Photo>();
		Bundle extras = getIntent().getExtras();
		String url = "";
		if (extras != null) {
			url = extras.getString("url");
		}
		// A missing extra leaves url as an empty string, and split gives one empty word, so there
		// is one blank photo plus fifteen padding photos. Three URLs give three photos plus
		// thirteen blanks. Twenty URLs give twenty photos and no padding.
		String[] words = url.split(",");
		for (int i = 0; i < words.length; i++) {
			Photo photo = new Photo();
			photo.setUrl_thumb(words[i]);
			mListPhotoCapture.add(photo);
		}
		// pad the grid with empty photos up to 16 cells
		for (int i = words.length; i < 16; i++) {
			Photo photo = new Photo();
			photo.setUrl_thumb("");
			mListPhotoCapture.add(photo);
		}

		// The parent must be a MeshGroupActivity or this cast throws.
		activityGroup = (MeshGroupActivity) getParent();
		mListView = (ListView) findViewById(R.id.list_capture);
		llCapture = (LinearLayout) findViewById(R.id.capture_layout);
		mAdapter = new ImageListFakeGrid(this, mListPhotoCapture, 306);
		mListView.setAdapter(mAdapter);
		
		splashTimer = new Timer();
		// The one-second delay gives the list time to lay out and load before its drawing cache is
		// read; the timer thread hands the capture to the UI thread, which owns the views.
		splashTimer.schedule(new TimerTask() {

			@Override

			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						llCapture.setDrawingCacheEnabled(true);
						Log.d("Save Image", SaveImage(llCapture.getDrawingCache(),"capture"));
					}
				});
			}
		}, DELAY);
		
		
	}
	/**
	 * Always writes Tornetro/newName.jpg at JPEG quality 95, replacing any file of that name. A
	 * null bitmap still creates an empty file and returns "OK"; only an IOException returns
	 * "ERROR".
	 */
	public static String SaveImage(Bitmap bmp, String newName) {
	try{
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// The file is written in the Tornetro folder, which is created when missing.
		File folder = new File(dir + "Tornetro/" );
		// mkdir creates only this last folder, on top of the existing external storage root.
		if (!folder.exists()) {
		   folder.mkdir();
		}

	    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
	 
	    FileOutputStream out = new FileOutputStream(root + "/Tornetro" + "/" + newName + ".jpg");
	 
	    if (bmp != null) {
	        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out); 
	    }
	    out.flush();
	    out.close();
	    
    		return "OK";
	    
	} catch (IOException e) {
	    e.printStackTrace();
	    return "ERROR";
	}
	}
}
