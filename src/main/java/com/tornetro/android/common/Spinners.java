/*
 * Builds and fills the spinners of a profile form: a chained birth-date picker, gender, interest,
 * country, blood type and scrapbook status, plus helpers that read and set On/Off toggle buttons.
 * The birth date is chained. Picking a year stores it and rebuilds the month spinner. Picking a
 * month stores it and rebuilds the day spinner, whose length depends on the stored month and year.
 * The chosen year, month and day are kept in this object's fields and read back through the
 * getters. Every list except scrapbook status is shown through the inner SpinnerAdapter, which
 * inflates standard Android rows from the outer context.
 */
package com.tornetro.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S02Activity;
import com.tornetro.android.entity.Country;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Spinners {
	/**
	 * Values for setButtonState's categoryButton; they choose which analytics event is sent.
	 */
	public static final int BUTTON_BRITH_YEAR = 0;
	public static final int BUTTON_GENDER = 1;

	/**
	 * Numbers last chosen in the year and month spinners; createListDay reads them to size the day
	 * list, so they must be set before it runs.
	 */
	private int year, month;
	/**
	 * Country names accumulate here across calls to createListCountry, and getCountryId searches
	 * this same list, so an index found there is a spinner position.
	 */
	List<String> listCountry = new ArrayList<String>();
	/**
	 * Day and month as two-digit strings and a four-digit year, seeded by createListYear and then
	 * updated by the spinner listeners.
	 */
	private String birDay, birMonth, birYear;
	private Context context;

	/**
	 * Both maps turn a stored code into a spinner position; the two constructors fill
	 * bloodTypeHashMap in different orders.
	 */
	HashMap<String, Integer> bloodTypeHashMap = new HashMap<String, Integer>();
	HashMap<String, Integer> interestedHashMap = new HashMap<String, Integer>();

	/**
	 * Puts blood type "S" at position 0 and "X" at 4.
	 */
	public Spinners(Context context) {

		this.context = context;

		bloodTypeHashMap.put("S", 0);
		bloodTypeHashMap.put("O", 1);
		bloodTypeHashMap.put("A", 2);
		bloodTypeHashMap.put("B", 3);
		bloodTypeHashMap.put("X", 4);

		interestedHashMap.put("M", 0);
		interestedHashMap.put("F", 1);
		interestedHashMap.put("A", 2);

	}



	/**
	 * Same as the other constructor except that "S" is placed last: "O" is position 0 and "S"
	 * position 4. The view argument is not read.
	 */
	public Spinners(Context context, View v) {

		this.context = context;

		bloodTypeHashMap.put("O", 0);
		bloodTypeHashMap.put("A", 1);
		bloodTypeHashMap.put("B", 2);
		bloodTypeHashMap.put("X", 3);
		bloodTypeHashMap.put("S", 4);

		interestedHashMap.put("M", 0);
		interestedHashMap.put("F", 1);
		interestedHashMap.put("A", 2);

	}



	public String getBirDay() {
		return birDay;
	}



	public void setBirDay(String birDay) {
		this.birDay = birDay;
	}



	public String getBirMonth() {
		return birMonth;
	}



	public void setBirMonth(String birMonth) {
		this.birMonth = birMonth;
	}



	public String getBirYear() {
		return birYear;
	}



	public void setBirYear(String birYear) {
		this.birYear = birYear;
	}

	/**
	 * Only delegates to createListYear, which starts the year, month, day chain.
	 */
	public void createBirthDatePic(final Spinner mSpinYear,
			final Spinner mSpinMonth, final Spinner mSpinDay, String dateTime) {

		// create list Year
		createListYear(mSpinYear, mSpinMonth, mSpinDay, dateTime);

	}



	public void createListYear(final Spinner mSpinYear,
			final Spinner mSpinMonth, final Spinner mSpinDay, String dateTime) {

		// create li year local
		List<String> listYear = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);

		// split mm/dd/yyyy
		if (dateTime != null) {
			// dateTime must have three "/"-separated parts in month/day/year order, so
			// "03/15/1985" gives month "03", day "15" and year "1985"; fewer parts throw.
			String[] date = dateTime.split("/");

			birMonth = date[0].toString();
			birYear = date[2].toString();
			birDay = date[1].toString();

		} else {
			// With no date, the pickers start at 01/01/1980.
			birYear = "1980";
			birMonth = "01";
			birDay = "01";
		}

		mSpinYear.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The birMonth and birDay passed below are the fields, so changing the year
				// re-selects the month and day already stored. The year is set first because the
				// day list reads it for leap years.
				year = Integer.parseInt(parent.getItemAtPosition(position)
						.toString());

				setBirYear(parent.getItemAtPosition(position).toString());

				createListMonth(mSpinMonth, mSpinDay, birMonth, birDay);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// add year local
		for (int i = 1900; i <= currentYear; i++) {
			listYear.add(i + "");
		}

		// create adapter year local

		SpinnerAdapter arrAdapter = new SpinnerAdapter(
				context,
				android.R.layout.simple_spinner_item, listYear);

		arrAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpinYear.setAdapter(arrAdapter);

		// The position is the offset from 1900, so 1980 selects position 80. The listener
		// registered above is notified of this selection and builds the month spinner.
		mSpinYear.setSelection(Integer.parseInt(birYear) - 1900);

	}



	/**
	 * The listener captures the birDay parameter, so every month change re-selects the day given
	 * here, not the day later picked in the day spinner.
	 */
	public void createListMonth(final Spinner mSpinMonth,
			final Spinner mSpinDay, String birMonth, final String birDay) {

		List<String> listMonth = new ArrayList<String>();


		mSpinMonth.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The month is stored before createListDay runs, because it reads this value to
				// choose 28, 29, 30 or 31 days.
				month = Integer.parseInt(parent.getItemAtPosition(position)
						.toString());

				setBirMonth(parent.getItemAtPosition(position).toString());

				createListDay(mSpinDay, birDay);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// add month local
		String str;
		// Labels are zero-padded, "01" to "12", so a month's position is its number minus one.
		for (int i = 1; i < 13; i++) {

			if (i < 10) {
				str = "0" + i;
			} else {
				str = i + "";
			}

			listMonth.add(str);
		}

		SpinnerAdapter arrAdapter = new SpinnerAdapter(
				context,
				android.R.layout.simple_spinner_item, listMonth);
		arrAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpinMonth.setAdapter(arrAdapter);
		// For example, "03" selects position 2.
		mSpinMonth.setSelection(Integer.parseInt(birMonth) - 1);
	}



	/**
	 * Rebuilds the whole day list on each call; its listener only records the chosen day string.
	 */
	public void createListDay(Spinner mSpinDay, String birDay) {

		String str;
		List<String> listDay = new ArrayList<String>();

		mSpinDay.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setBirDay(parent.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		// February gets 28 days, plus "29" in Gregorian leap years: 2000 and 2024 get it, 1900
		// does not.
		if (month == 2) {
			for (int i = 1; i < 29; i++) {
				if (i < 10) {
					str = "0" + i;
				} else {
					str = i + "";
				}
				listDay.add(str);
			}

			// kiem tra lich
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				listDay.add("29");
			}

		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			// April, June, September and November get 30 days; every other month gets 31.
			for (int i = 1; i < 31; i++) {
				if (i < 10) {
					str = "0" + i;
				} else {
					str = i + "";
				}
				listDay.add(str);
			}

		} else {
			for (int i = 1; i < 32; i++) {
				if (i < 10) {
					str = "0" + i;
				} else {
					str = i + "";
				}
				listDay.add(str);
			}
		}

		SpinnerAdapter arrAdapter = new SpinnerAdapter(
				context,
				android.R.layout.simple_spinner_item, listDay);

		arrAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpinDay.setAdapter(arrAdapter);

		// Days are listed from "01", so "15" selects position 14. A day past the end of the new
		// list, such as "31" for April, selects the last day of the month.
		mSpinDay.setSelection(Math.min(Integer.parseInt(birDay), listDay.size()) - 1);

	}

	/**
	 * Position 0 is female and position 1 is male. Only the string "1" selects male; any other
	 * value, including null, leaves female.
	 */
	public void createListGender(Spinner mSpinGender, String male) {
		List<String> listGender = new ArrayList<String>();
		mSpinGender.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		listGender.add(context.getResources().getString(R.string.S02_female));
		listGender.add(context.getResources().getString(R.string.S02_male));

		SpinnerAdapter arrAdapter = new SpinnerAdapter(
				context,
				android.R.layout.simple_spinner_item, listGender);

		arrAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpinGender.setAdapter(arrAdapter);
		int gender = 0;
		if (male != null && male.equals("1")) {
			gender = 1;
		}
		mSpinGender.setSelection(gender);

	}
	/**
	 * The list order male, female, both matches interestedHashMap: "M" 0, "F" 1, "A" 2. A null or
	 * empty code leaves the spinner on its first item.
	 */
	public void createListInterest(Spinner mSpinInterest, String interested) {
		List<String> listInterest = new ArrayList<String>();
		mSpinInterest.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		listInterest.add(context.getResources().getString(R.string.S02_male));
		listInterest.add(context.getResources().getString(R.string.S02_female));
		listInterest.add(context.getResources().getString(R.string.S02_both));

		SpinnerAdapter arrAdapter = new SpinnerAdapter(
				context,
				android.R.layout.simple_spinner_item, listInterest);

		arrAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpinInterest.setAdapter(arrAdapter);

		if (interested != null && interested.length() > 0) {
			mSpinInterest.setSelection(interestedHashMap.get(interested));
		}

	}

	public void createListCountry(final Spinner mSpinCountry, String country,
			List<Country> listCountries) {
		List<Country> lstCountry = listCountries;

		Log.d("Spinners","country: " + country);
		// The "required" placeholder is added ahead of the country names when no country is stored
		// or the stored value is the placeholder itself, so the spinner can open on it.
		if (country == null || country.equals(context.getResources().getString(R.string.S02_required))) {
			Log.d("Spinners","country code: " + country);
			listCountry.add(context.getResources().getString(R.string.S02_required));
		}
		for (int i = 0; i < lstCountry.size(); i++) {
			listCountry.add(lstCountry.get(i).getCountry_name());
		}
		SpinnerAdapter arrAdapter = new SpinnerAdapter(
				context,
				android.R.layout.simple_spinner_item, listCountry);

		arrAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpinCountry.setAdapter(arrAdapter);
		// Selects the first position whose name equals country, using the same list the adapter
		// shows.
		if (country != null && listCountry.contains(country)) {
			mSpinCountry.setSelection(getCountryId(context, country));
		}
		mSpinCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Linear search by name that returns 0 when nothing matches; the only caller checks contains
	 * first.
	 */
	private int getCountryId(Context context, String country) {
		for(int i = 0; i < listCountry.size(); i++){
			if(country.equals(listCountry.get(i)) ){
				return i;
			}
		}
		return 0;
	}

	/**
	 * Initialize blood type data to scroll
	 * @param mSpinBloodType set blood type
	 */
	public void createListBloodType(final Spinner mSpinBloodType,
			String bloodType) {
		mSpinBloodType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		List<String> listBloodTypes = new ArrayList<String>();

		// add blood type local
		String[] cities = context.getResources().getStringArray(
				R.array.S02_bloodType);
		// Entries keep the order of R.array.S02_bloodType, and the positions in bloodTypeHashMap
		// index into that order.
		for (int i = 0; i < cities.length; i++) {
			listBloodTypes.add(cities[i]);
		}

		SpinnerAdapter arrAdapter = new SpinnerAdapter(
				context,
				android.R.layout.simple_spinner_item, listBloodTypes);

		arrAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpinBloodType.setAdapter(arrAdapter);

		if (bloodType != null && bloodType.length() > 0) {
			mSpinBloodType.setSelection(bloodTypeHashMap.get(bloodType));
		}

	}

	public void createListScrapbookStatus(final Spinner spnScrapStatus,
			int defaultStatus) {
		// LinkedHashMap keeps insertion order, so keyList is [1, 2]: status 1 (private) gives
		// index 0 and status 2 (public) gives index 1.
		Map<Integer, String> statusMap = new LinkedHashMap<Integer, String>();
		statusMap.put(1,
				context.getResources().getString(R.string.scrapbook_status_private));
		statusMap.put(2,
				context.getResources().getString(R.string.scrapbook_status_public));
		MapAdapter<Integer, String> adapter = new MapAdapter<Integer, String>(
				context, statusMap);
		spnScrapStatus.setAdapter(adapter);

		List<Integer> keyList = new ArrayList<Integer>(statusMap.keySet());
		spnScrapStatus.setSelection(keyList.indexOf(defaultStatus));

	}


	/**
	 * String adapter whose closed spinner row passes its text through StringUtil.validString and
	 * uses textSize, while drop-down rows show the full text.
	 */
	public class SpinnerAdapter extends ArrayAdapter<String> {
		List<String> items = new ArrayList<String>();
		private int textSize = 12;
		Context context ;


		/**
		 * Reads resource as a string-array id and copies its entries into items, while the
		 * superclass receives resource as the layout and textViewResourceId as the text view id.
		 */
		public SpinnerAdapter(Context context, int resource,
				int textViewResourceId) {
			super(context, resource, textViewResourceId);
			String[] names = context.getResources().getStringArray(resource);
			for (int i = 0; i < names.length; i++) {
				items.add(names[i]);
			}
		}


		public SpinnerAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			// items is the same list handed to the superclass, so rows render from the caller's
			// list.
			this.items = objects;
			this.context = Spinners.this.context;
		}


		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates only when none is.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).
						inflate(android.R.layout.simple_dropdown_item_1line,
								parent, false);
			}
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items.get(position).toString());

			return convertView;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).
						inflate(android.R.layout.simple_spinner_item,
								parent, false);
			}
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			// The text goes through StringUtil.validString with a limit argument of 15.
			tv.setText(StringUtil.validString(items.get(position).toString(),15));
			tv.setTextSize(textSize);
			return convertView;
		}
		/**
		 * Applies to rows drawn after the call; the default is 12, in sp because setTextSize
		 * without a unit uses sp.
		 */
		public void setSpinnerTextSize(int size) {
			textSize = size;
		}
		public int getSpinnerTextSize() {
			return textSize;
		}
	}

	/**
	 * Determine whether button is on = "1" or off = "0"
	 * @param btn : button to determine on or off
	 */
	public String isBtnOn(Button btn) {
		// Compares the button text with the localized On string; any other text counts as off and
		// gives "0".
		return context.getString(R.string.common_On).equals(btn.getText().toString()) ? "1" : "0";
	}
	/**
	 * Determine state of next button (In the case value = "1" means off)
	 * @param btn : button to determine on or off
	 */
	public String getBtnNextState(Button btn) {
		// Gives the opposite of isBtnOn: "0" when the button shows On and "1" otherwise.
		return context.getString(R.string.common_On).equals(btn.getText().toString()) ? "0" : "1";
	}
	/**
	 * Determine state of next button
	 * @param btn : button to determine on or off
	 */
	public String getBtn(Button btn) {
		// Returns the same result as getBtnNextState.
		return context.getString(R.string.common_On).equals(btn.getText().toString()) ? "0" : "1";
	}
	/**
	 * Set button state
	 */
	@SuppressLint("NewApi")
	public void setButtonState(int categoryButton, Button btn, String state) {
		// "1" turns the button on, any other non-null value turns it off, and null also shows it
		// on.
		if (state != null) {
			if (state.equals("1")) {
				Drawable d = context.getResources().getDrawable(R.drawable.common_btn_bg_on);
				// View.setBackground exists only from API 16 (Jelly Bean), so older versions use
				// setBackgroundDrawable.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				    btn.setBackground(d);
				} else {
					btn.setBackgroundDrawable(d);
				}
				btn.setText(context.getString(R.string.common_On));
				// Events are sent only when the context is S02Activity, and categoryButton picks
				// the birth-year or gender event; any other value sends none.
				if (context instanceof S02Activity && categoryButton == BUTTON_BRITH_YEAR){
					GAUtil.sendEvent(context, "S02",
							"Setting Profile",
							"Show Birth Year In Profile",
							"Show Birth Year In Profile");
				}
				if (context instanceof S02Activity && categoryButton == BUTTON_GENDER){
					GAUtil.sendEvent(context, "S02",
							"Setting Profile",
							"Show Gender In Profile",
							"Show Gender In Profile");
				}
			} else {
				Drawable d = context.getResources().getDrawable(R.drawable.common_btn_bg_off);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				    btn.setBackground(d);
				} else {
					btn.setBackgroundDrawable(d);
				}
				btn.setText(context.getString(R.string.common_Off));
				if (context instanceof S02Activity && categoryButton == BUTTON_BRITH_YEAR){
					GAUtil.sendEvent(context, "S02",
							"Setting Profile",
							"Off Birth Year In Profile",
							"Off Birth Year In Profile");
				}
				if (context instanceof S02Activity && categoryButton == BUTTON_GENDER){
					GAUtil.sendEvent(context, "S02",
							"Setting Profile",
							"Off Gender In Profile",
							"Off Gender In Profile");
				}
			}
		} else {
			// A null state shows On and sends no analytics event.
			Drawable d = context.getResources().getDrawable(R.drawable.common_btn_bg_on);
			btn.setBackgroundDrawable(d);
			btn.setText(context.getString(R.string.common_On));
		}
	}

}
