package com.tornetro.android.activity.p;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.entity.FilterLock;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.photo.FilterMethod;

import java.util.List;

/**
 * Screen P05: the cropped photo ("imagepath" from P01) with a strip of filter previews. Next saves
 * the filtered photo and opens P06 with "imagepath" (the saved file) and "filterID" (the
 * P05FilterList id).
 */
public class P05ActivityNew extends MeshBaseActivity {
	/**
	 * Static so P06 can release them through p05SetNull once the photo is posted. This screen stays
	 * under P06 until then, so Back can still change the filter.
	 */
	private static Bitmap bmOriginal, bmFiltered;
	private int filterID = P05FilterList.NO_FILTER;

	private ImageView mImgPhoto;
	private View mSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p05_new);
		GAUtil.sendTrackerView(this, "P05");
		mImgPhoto = (ImageView) findViewById(R.id.p05_imgPhoto);
		LinearLayout layoutFilter = (LinearLayout) findViewById(R.id.p05_layoutFilter);
		try {
			// A photo left by an earlier visit that was never posted is released first.
			p05SetNull();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			bmOriginal = BitmapFactory.decodeFile(getIntent().getStringExtra("imagepath"), options);

			// Filters paired with a pennant in tblLockedFilter are shown dimmed and cannot be
			// chosen until the pennant is won.
			List<FilterLock> locked = new DatabaseHelper(this).getFilterLock();
			int size = (int) (64 * getResources().getDisplayMetrics().density);
			Bitmap thumb = Bitmap.createScaledBitmap(bmOriginal, size, size, true);
			View.OnClickListener onFilter = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(v);
				}
			};
			for (int id = 0; id < P05FilterList.listFilterName.length; id++) {
				TextView item = new TextView(this);
				item.setText(P05FilterList.listFilterName[id]);
				item.setTextColor(Color.BLACK);
				item.setGravity(Gravity.CENTER);
				item.setPadding(6, 6, 6, 6);
				item.setCompoundDrawablesWithIntrinsicBounds(null,
						new BitmapDrawable(getResources(), applyFilter(thumb, id)), null, null);
				item.setTag(id);
				boolean isLocked = false;
				for (FilterLock lock : locked) {
					isLocked |= lock.getFilter_id() == id;
				}
				if (isLocked) {
					item.setAlpha(0.3f);
				} else {
					item.setOnClickListener(onFilter);
				}
				layoutFilter.addView(item);
			}
			select(layoutFilter.getChildAt(P05FilterList.NO_FILTER));
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.p05_btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A new temp file for each Next, named like P01's files; P06 uploads it and
					// deletes it after posting. The crop file stays for a return to this screen.
					String path = PBitmapUtils.SaveImage(bmFiltered, "tmp_avatar_filtered_"
							+ System.currentTimeMillis() + ".jpg", "tornetro");
					Intent intent = new Intent(getApplicationContext(), P06Activity.class);
					intent.putExtra("imagepath", path);
					intent.putExtra("filterID", filterID);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the photo with the item's filter and marks the item.
	 */
	private void select(View item) {
		Bitmap old = bmFiltered;
		filterID = (Integer) item.getTag();
		bmFiltered = applyFilter(bmOriginal, filterID);
		mImgPhoto.setImageBitmap(bmFiltered);
		if (old != null && old != bmOriginal) {
			old.recycle();
		}
		if (mSelected != null) {
			mSelected.setBackgroundColor(Color.TRANSPARENT);
		}
		item.setBackgroundColor(getResources().getColor(R.color.orange));
		mSelected = item;
	}

	/**
	 * The photo with a P05FilterList filter; NO_FILTER gives src itself. Retro, Nostalgia and Happy
	 * tear have no FilterMethod of their own: each blends a flat colour layer over an adjusted copy.
	 */
	private static Bitmap applyFilter(Bitmap src, int id) {
		switch (id) {
		case P05FilterList.BRIGHT:
			return FilterMethod.BRIGHT(src);
		case P05FilterList.VIBRANT:
			return FilterMethod.VIBRANT(src);
		case P05FilterList.INKWASH:
			return FilterMethod.INK_WASH(src);
		case P05FilterList.BEAUTY:
			return FilterMethod.BEAUTY(src);
		case P05FilterList.XPRO:
			return FilterMethod.XPRO(src);
		case P05FilterList.LOMO:
			return FilterMethod.LOMO(src);
		case P05FilterList.RETRO:
			// half the saturation, then a warm yellow in soft light
			return tint(FilterMethod.changeSaturation(src, 0.5f), 0xFFF0C878, 0.8, 2);
		case P05FilterList.BROWNISH:
			return FilterMethod.BROWNISH(src);
		case P05FilterList.INSTANT:
			return FilterMethod.INSTANT(src);
		case P05FilterList.GRISEUOS:
			return FilterMethod.GRISEOUS(src);
		case P05FilterList.SUNRISE:
			return FilterMethod.SUNRISE(src);
		case P05FilterList.NOSTALGIA:
			// grey multiplied by a light brown: sepia
			return tint(FilterMethod.grayScale(src, 0.667f), 0xFFE8C8A0, 1, 4);
		case P05FilterList.CHROME:
			return FilterMethod.CHROME(src);
		case P05FilterList.RICHTONE:
			return FilterMethod.RICHTONE(src);
		case P05FilterList.HAPPYTEAR:
			// a little brighter and more saturated, then pink in overlay
			return tint(PBitmapUtils.addValueBS(src, 10, 1.2f), 0xFFFFA0C0, 0.4, 1);
		default:
			return src;
		}
	}

	/**
	 * Blends a layer of one colour over src with PBitmapUtils.blendedBitmap (its MODE numbers).
	 */
	private static Bitmap tint(Bitmap src, int color, double opacity, int mode) {
		Bitmap layer = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		layer.eraseColor(color);
		Bitmap result = PBitmapUtils.blendedBitmap(src, layer, opacity, mode);
		layer.recycle();
		return result;
	}

	/**
	 * Releases the photo and its filtered copy.
	 */
	public static void p05SetNull() {
		if (bmFiltered != null && bmFiltered != bmOriginal) {
			bmFiltered.recycle();
		}
		if (bmOriginal != null) {
			bmOriginal.recycle();
		}
		bmFiltered = null;
		bmOriginal = null;
	}
}
