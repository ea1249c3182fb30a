/*
 * Keeps a local SQLite store of linked social-account credentials, album-saving preferences, a
 * lookup list of filter names and locked filters, mostly keyed by an application user id. The
 * helper builds schema version 3 with nine tables and fills tblFilter from a string-array resource
 * when the file is first created. An upgrade drops every table and rebuilds it, so all stored rows
 * are lost. Most public methods open the database through getWritableDatabase, run one query or
 * write, and close it before returning. Each service follows one pattern: a linked check counts
 * rows, then add inserts, update overwrites, get maps the first row to an entity or null, and
 * delete removes.
 */
package com.tornetro.android.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tornetro.android.R;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.FilterLock;
import com.tornetro.android.entity.FlickrUser;
import com.tornetro.android.entity.TumblrUser;
import com.tornetro.android.entity.TwitterUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.entity.WeiboUser;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * File name handed to SQLiteOpenHelper; the platform keeps the database under the app's
	 * private databases directory with this name.
	 */
	static final String DBname = "tornetro.sqlite";
	/**
	 * Kept so insertFilterData can read resources while onCreate runs; the helper has no other use
	 * for it.
	 */
	private Context mContext;

	public DatabaseHelper(Context context) {
		// Schema version 3; raising this number makes the platform call onUpgrade on the next
		// open, which wipes every table.
		super(context, DBname, null, 3);
		this.mContext = context;
	}

	/**
	 * Called by the platform only when the database file does not exist yet, inside its own
	 * transaction.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tblAlbumSetting (UserId VARCHAR(100) PRIMARY KEY  NOT NULL  UNIQUE , SaveOrgImage CHAR, SaveProcessedImage CHAR)");
		// Unlike tblTwitter, tblWeibo and tblTumblr, this table has no key on UserId, so repeated
		// adds for one user store several rows.
		db.execSQL("CREATE TABLE tblFacebook (UserId VARCHAR(100), FacebookId VARCHAR(300), AccessToken VARCHAR(300), Username VARCHAR(100))");
		db.execSQL("CREATE TABLE tblFilter (FilterId INTEGER PRIMARY KEY  NOT NULL  DEFAULT (0) ,Filtername VARCHAR(100))");
		db.execSQL("CREATE TABLE tblFlickr (UserId VARCHAR(100), FlickrId VARCHAR(300), AccessToken VARCHAR(300), Username VARCHAR(100))");
		// The composite key allows one row per user and filter; a second insert of the same pair
		// is rejected.
		db.execSQL("CREATE TABLE tblLockedFilter (UserId VARCHAR(100) NOT NULL , FilterId INTEGER NOT NULL , PennantName VARCHAR(100), PRIMARY KEY (UserId, FilterId))");
		db.execSQL("CREATE TABLE tblTumblr (UserId VARCHAR(100) PRIMARY KEY  NOT NULL , Username VARCHAR(100), Password VARCHAR(100))");
		db.execSQL("CREATE TABLE tblTwitter (UserId VARCHAR(100) PRIMARY KEY  NOT NULL ,TwitterToken VARCHAR(300),TwitterSecret VARCHAR(300),TwitterServiceId VARCHAR(100),TwitterUsername VARCHAR(100),TwitterVerifier VARCHAR(100))");
		db.execSQL("CREATE TABLE tblUser (UserId VARCHAR(100) PRIMARY KEY  NOT NULL  UNIQUE , Username VARCHAR(100), Password VARCHAR(100))");
		db.execSQL("CREATE TABLE tblWeibo (UserId VARCHAR(100) PRIMARY KEY  NOT NULL ,WeiboToken VARCHAR(300),WeiboSecret VARCHAR(300),ServiceId VARCHAR(100),WeiboVerifier VARCHAR(100), Username VARCHAR(100))");
		// Seeding inside onCreate means the filter list is written once per fresh database,
		// including after onUpgrade rebuilds it.
		insertFilterData(db);
	}

	/**
	 * No migration is attempted: every table is dropped and recreated, so credentials, settings
	 * and locks are all discarded on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tblAlbumSetting");
		db.execSQL("DROP TABLE IF EXISTS tblFacebook");
		db.execSQL("DROP TABLE IF EXISTS tblFilter");
		db.execSQL("DROP TABLE IF EXISTS tblFlickr");
		db.execSQL("DROP TABLE IF EXISTS tblLockedFilter");
		db.execSQL("DROP TABLE IF EXISTS tblTumblr");
		db.execSQL("DROP TABLE IF EXISTS tblTwitter");
		db.execSQL("DROP TABLE IF EXISTS tblUser");
		db.execSQL("DROP TABLE IF EXISTS tblWeibo");
		onCreate(db);
	}

	/**
	 * FilterId is the array index, so an array of three names becomes rows 0, 1 and 2 in resource
	 * order.
	 */
	private void insertFilterData(SQLiteDatabase db) {
		String[] filterData = mContext.getResources().getStringArray(
				R.array.db_filter);
		// One ContentValues is reused; each put overwrites the same two keys, so every insert sees
		// only the current row's values.
		ContentValues cv = new ContentValues();
		for (int i = 0; i < filterData.length; i++) {
			cv.put("FilterId", i);
			cv.put("Filtername", filterData[i]);
			// Filtername is the null-column hack argument SQLite needs if the values were ever
			// empty; here both columns are always set.
			db.insert("tblFilter", "Filtername", cv);
		}
	}

	/**
	 * Returns true when at least one tblFlickr row has this UserId; a null cursor is treated as
	 * not linked.
	 */
	public boolean isFlickrLinked(String userId) {
		boolean linked = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId from tblFlickr WHERE UserId = ?", selectionArgs);
		if (cur != null) {
			// The count is read before closing, because a closed cursor can no longer report it.
			int count = cur.getCount();
			cur.close();
			db.close();
			if (count <= 0) {
				linked = false;
			}
		} else {
			db.close();
			linked = false;
		}
		return linked;
	}
	
	/**
	 * Same row-count check as isFlickrLinked, against tblTumblr, where UserId is the primary key
	 * so the count is 0 or 1.
	 */
	public boolean isTumblrLinked(String userId) {
		boolean linked = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId from tblTumblr WHERE UserId = ?", selectionArgs);
		if (cur != null) {
			int count = cur.getCount();
			cur.close();
			db.close();
			if (count <= 0) {
				linked = false;
			}
		} else {
			db.close();
			linked = false;
		}
		return linked;
	}

	/**
	 * Same row-count check against tblWeibo.
	 */
	public boolean isWeiboLinked(String userId) {
		boolean linked = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId from tblWeibo WHERE UserId = ?", selectionArgs);
		if (cur != null) {
			int count = cur.getCount();
			cur.close();
			db.close();
			if (count <= 0) {
				linked = false;
			}
		} else {
			db.close();
			linked = false;
		}
		return linked;
	}

	/**
	 * Same row-count check against tblFacebook; several rows for one user still report true.
	 */
	public boolean isFacebookLinked(String userId) {
		boolean linked = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId from tblFacebook WHERE UserId = ?", selectionArgs);
		if (cur != null) {
			int count = cur.getCount();
			cur.close();
			db.close();
			if (count <= 0) {
				linked = false;
			}
		} else {
			db.close();
			linked = false;
		}
		return linked;
	}

	/**
	 * Reports whether an album-setting row exists for the user, which decides between the insert,
	 * rejected by the primary key for an existing UserId, and the update, which changes nothing
	 * when no row exists.
	 */
	public boolean isSettingAlbum(String userId) {
		boolean linked = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId from tblAlbumSetting WHERE UserId = ?", selectionArgs);
		if (cur != null) {
			int count = cur.getCount();
			cur.close();
			db.close();
			if (count <= 0) {
				linked = false;
			}
		} else {
			db.close();
			linked = false;
		}
		return linked;
	}

	/**
	 * Flags are stored as CHAR strings; getSaveAlbumSetting reads "0" as off and anything else as
	 * on.
	 */
	public void addAlbumSetting(String userId, String SaveOrgImage, String SaveProcessedImage) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("UserId", userId);
		cv.put("SaveOrgImage", SaveOrgImage);
		cv.put("SaveProcessedImage", SaveProcessedImage);
		db.insert("tblAlbumSetting ", null, cv);
		db.close();
	}

	/**
	 * UserId is rewritten with its own value, so the key never changes; a missing row leaves the
	 * table untouched.
	 */
	public void updateAlbumSetting(String userId, String SaveOrgImage, String SaveProcessedImage) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		cv.put("UserId", userId);
		cv.put("SaveOrgImage", SaveOrgImage);
		cv.put("SaveProcessedImage", SaveProcessedImage);
		db.update("tblAlbumSetting ", cv, "UserId = ?", selectionArgs);
		db.close();
	}

	/**
	 * The returned cursor is owned by the caller, who must close it.
	 */
	public Cursor getAlbumSetting(String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId, SaveOrgImage, SaveProcessedImage FROM tblAlbumSetting WHERE UserId = ?", selectionArgs);
		return cur;
	}

	/**
	 * Only SaveProcessedImage is examined. Example: no row, or a stored "1", gives true; a stored
	 * "0" gives false.
	 */
	public boolean getSaveAlbumSetting(String userId) {
		// Defaults to saving, so a user with no setting row is treated as opted in.
		boolean save = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId, SaveOrgImage, SaveProcessedImage FROM tblAlbumSetting WHERE UserId = ?", selectionArgs);
		if (cur != null) {
			int count = cur.getCount();
			db.close();
			if (count > 0) {
				cur.moveToFirst();
				if (cur.getString(cur.getColumnIndex("SaveProcessedImage"))
						.equals("0")) {
					save = false;
				}
			}
			cur.close();
		}
		return save;
	}

	public void deleteAlbumSetting(String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tblAlbumSetting ", "UserId = ?", new String[] { userId });
		db.close();
	}

	public boolean isTwitterLinked(String userId) {
		boolean linked = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId from tblTwitter WHERE UserId = ?", selectionArgs);
		if (cur != null) {
			int count = cur.getCount();
			cur.close();
			db.close();
			if (count <= 0) {
				linked = false;
			}
		} else {
			db.close();
			linked = false;
		}
		return linked;
	}

	/**
	 * tblTwitter has UserId as primary key; adding for a user who already has a row fails, so
	 * callers should use updateTwitterUser then.
	 */
	public void addTwitterUser(String userId, String twitterToken, String twitterSecret, String twitterServiceId, 
			String twitterUsername, String twitterVerifier) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("UserId", userId);
		cv.put("TwitterToken", twitterToken);
		cv.put("TwitterSecret", twitterSecret);
		cv.put("TwitterServiceId", twitterServiceId);
		cv.put("TwitterUsername", twitterUsername);
		cv.put("TwitterVerifier", twitterVerifier);
		db.insert("tblTwitter", null, cv);
		db.close();
	}

	/**
	 * Overwrites all six columns for the matching UserId; passing null for a field stores null
	 * rather than keeping the old value.
	 */
	public void updateTwitterUser(String userId, String twitterToken, String twitterSecret, String twitterServiceId, 
			String twitterUsername, String twitterVerifier) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		cv.put("UserId", userId);
		cv.put("TwitterToken", twitterToken);
		cv.put("TwitterSecret", twitterSecret);
		cv.put("TwitterServiceId", twitterServiceId);
		cv.put("TwitterUsername", twitterUsername);
		cv.put("TwitterVerifier", twitterVerifier);
		db.update("tblTwitter", cv, "UserId = ?", selectionArgs);
		db.close();
	}

	/**
	 * Maps the first matching row onto a new TwitterUser, or returns null when no row matches.
	 */
	public TwitterUser getTwitterUser(String userId) {
		TwitterUser twUser = new TwitterUser();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId, TwitterToken, TwitterSecret, TwitterServiceId, TwitterUsername, TwitterVerifier "
						+ "FROM tblTwitter WHERE UserId = ?", selectionArgs);

		if (cur == null) {
			twUser = null;
		} else {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				// Columns are looked up by name, so reordering the SELECT list does not affect the
				// mapping.
				twUser.setUserId(cur.getString(cur.getColumnIndex("UserId")));
				twUser.setTwitterToken(cur.getString(cur.getColumnIndex("TwitterToken")));
				twUser.setTwitterSecret(cur.getString(cur.getColumnIndex("TwitterSecret")));
				twUser.setTwitterServiceId(cur.getString(cur.getColumnIndex("TwitterServiceId")));
				twUser.setTwitterUsername(cur.getString(cur.getColumnIndex("TwitterUsername")));
				twUser.setTwitterVerifier(cur.getString(cur.getColumnIndex("TwitterVerifier")));
			} else {
				twUser = null;
			}
		}
		cur.close();
		db.close();
		return twUser;
	}

	/**
	 * Removes the user's Twitter row; isTwitterLinked reports false afterwards.
	 */
	public void deleteTwitterUser(String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tblTwitter", "UserId = ?", new String[] { userId });
		db.close();
	}

	/**
	 * Arguments map by position to token, secret, service id, verifier and username; swapping two
	 * strings at a call site stores them in the wrong columns without any error.
	 */
	public void addWeiboUser(String userId, String WeiboToken,
			String WeiboSecret, String ServiceId, String WeiboVerifier
			,String Username) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("UserId", userId);
		cv.put("WeiboToken", WeiboToken);
		cv.put("WeiboSecret", WeiboSecret);
		cv.put("ServiceId", ServiceId);
		cv.put("WeiboVerifier", WeiboVerifier);
		cv.put("Username", Username);
		db.insert("tblWeibo", null, cv);
		db.close();
	}

	/**
	 * Overwrites every Weibo column for the matching UserId in the same argument order as
	 * addWeiboUser.
	 */
	public void updateWeiboUser(String userId, String WeiboToken,
			String WeiboSecret, String ServiceId, String WeiboVerifier,String Username) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		cv.put("UserId", userId);
		cv.put("WeiboToken", WeiboToken);
		cv.put("WeiboSecret", WeiboSecret);
		cv.put("ServiceId", ServiceId);
		cv.put("WeiboVerifier", WeiboVerifier);
		cv.put("Username",Username);
		db.update("tblWeibo", cv, "UserId = ?", selectionArgs);
		db.close();
	}

	/**
	 * Builds a WeiboUser from the first matching row, or returns null when the user has none.
	 */
	public WeiboUser getWeiboUser(String userId) {
		WeiboUser user = new WeiboUser();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId, WeiboToken, WeiboSecret, ServiceId, WeiboVerifier, Username " +
								"FROM tblWeibo WHERE UserId = ?", selectionArgs);
		if (cur == null) {
			user = null;
		} else {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				user.setUserId(cur.getString(cur.getColumnIndex("UserId")));
				user.setServiceId(cur.getString(cur.getColumnIndex("ServiceId")));
				user.setWeiboSecret(cur.getString(cur.getColumnIndex("WeiboSecret")));
				user.setWeiboToken(cur.getString(cur.getColumnIndex("WeiboToken")));
				user.setWeiboVerifier(cur.getString(cur.getColumnIndex("WeiboVerifier")));
				user.setUsername(cur.getString(cur.getColumnIndex("Username")));
			} else {
				user = null;
			}
		}
		cur.close();
		db.close();
		return user;
	}

	/**
	 * Deletes by UserId; deleting a user with no row is a no-op.
	 */
	public void deleteWeiboUser(String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		db.delete("tblWeibo", "UserId = ?", selectionArgs);
		db.close();
	}

	/**
	 * With no key on tblFacebook, each call appends a row, even for a user who already has one.
	 */
	public void addFacebookUser(String userId, String FacebookId, String AccessToken, String Username) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("UserId", userId);
		cv.put("FacebookId", FacebookId);
		cv.put("AccessToken", AccessToken);
		cv.put("Username", Username);
		db.insert("tblFacebook", null, cv);
		db.close();
	}

	/**
	 * Updates every row for this UserId, so duplicate rows all receive the same values.
	 */
	public void updateFacebookUser(String userId, String FacebookId, String AccessToken, String Username) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		cv.put("UserId", userId);
		cv.put("FacebookId", FacebookId);
		cv.put("AccessToken", AccessToken);
		cv.put("Username", Username);
		db.update("tblFacebook", cv, "UserId = ?", selectionArgs);
		db.close();
	}

	/**
	 * When several rows exist for the user, only the first one the query returns is mapped.
	 */
	public FacebookUser getFacebookUser(String userId) {
		FacebookUser fbUser = new FacebookUser();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId, FacebookId, AccessToken, Username "+
								"FROM tblFacebook WHERE UserId = ?", selectionArgs);

		if (cur == null) {
			fbUser = null;
		} else {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				fbUser.setUserId(cur.getString(cur.getColumnIndex("UserId")));
				fbUser.setFacebookId(cur.getString(cur.getColumnIndex("FacebookId")));
				fbUser.setAccessToken(cur.getString(cur.getColumnIndex("AccessToken")));
				fbUser.setUsername(cur.getString(cur.getColumnIndex("Username")));
			} else {
				fbUser = null;
			}
		}
		cur.close();
		db.close();
		return fbUser;
	}

	/**
	 * Removes all Facebook rows for the user, duplicates included.
	 */
	public void deleteFacebookUser(String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		db.delete("tblFacebook", "UserId = ?", selectionArgs);
		db.close();
	}

	/**
	 * Like tblFacebook, tblFlickr has no key, so repeated adds store extra rows for the same user.
	 */
	public void addFlickrUser(String userId, String FlickrId, String AccessToken, String Username) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("UserId", userId);
		cv.put("FlickrId", FlickrId);
		cv.put("AccessToken", AccessToken);
		cv.put("Username", Username);
		db.insert("tblFlickr", null, cv);
		db.close();
	}

	/**
	 * Every Flickr row for this UserId gets the new id, token and username.
	 */
	public void updateFlickrUser(String userId, String FlickrId, String AccessToken, String Username) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db =this.getWritableDatabase();
		String[] selectionArgs = { userId };
		cv.put("UserId", userId);
		cv.put("FlickrId", FlickrId);
		cv.put("AccessToken", AccessToken);
		cv.put("Username", Username);
		db.update("tblFlickr", cv, "UserId = ?", selectionArgs);
		db.close();
	}

	/**
	 * Fills a FlickrUser from the first matching row, or yields null when the user has no Flickr
	 * row.
	 */
	public FlickrUser getFlickrUser(String userId) {
		FlickrUser user = new FlickrUser();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId, FlickrId, AccessToken, Username FROM tblFlickr WHERE UserId = ?", selectionArgs);

		if (cur == null) {
			user = null;
		}if (cur.getCount() > 0) {
			cur.moveToFirst();
			user.setUserId(cur.getString(cur.getColumnIndex("UserId")));
			user.setUsername(cur.getString(cur.getColumnIndex("Username")));
			user.setFlickrId(cur.getString(cur.getColumnIndex("FlickrId")));
			user.setAccessToken(cur.getString(cur.getColumnIndex("AccessToken")));
		} else {
			user = null;
		}
		cur.close();
		db.close();
		return user;
	}

	/**
	 * Deletes every Flickr row for the user.
	 */
	public void deleteFlickrUser(String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		db.delete("tblFlickr", "UserId = ?", selectionArgs);
		db.close();
	}
	
	/**
	 * Username and password are stored as given; UserId is the primary key, so one row per user.
	 */
	public void addTumblrUser(String userId, String Username, String Password) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("UserId", userId);
		cv.put("Username", Username);
		cv.put("Password", Password);
		db.insert("tblTumblr", null, cv);
		db.close();
	}

	/**
	 * Replaces both stored credentials for the user in one update.
	 */
	public void updateTumblrUser(String userId, String Username, String Password) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db =this.getWritableDatabase();
		String[] selectionArgs = { userId };
		cv.put("UserId", userId);
		cv.put("Username", Username);
		cv.put("Password", Password);
		db.update("tblTumblr", cv, "UserId = ?", selectionArgs);
		db.close();
	}

	/**
	 * Maps the single Tumblr row for the user into a TumblrUser, or returns null when none exists.
	 */
	public TumblrUser getTumblrUser(String userId) {
		TumblrUser user = new TumblrUser();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		Cursor cur = db.rawQuery("SELECT UserId, Username, Password FROM tblTumblr WHERE UserId = ?", selectionArgs);
		if (cur == null) {
			user = null;
		} else {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				user.setUserId(cur.getString(cur.getColumnIndex("UserId")));
				user.setUsername(cur.getString(cur.getColumnIndex("Username")));
				user.setPassword(cur.getString(cur.getColumnIndex("Password")));
			} else {
				user = null;
			}
		}
		cur.close();
		db.close();
		return user;
	}

	/**
	 * Deletes the user's Tumblr row, so isTumblrLinked returns false afterwards.
	 */
	public void deleteTumblrUser(String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { userId };
		db.delete("tblTumblr", "UserId = ?", selectionArgs);
		db.close();
	}
	
	/**
	 * Copies the User's id, name and password into tblUser; the unique primary key rejects a
	 * second insert for the same id.
	 */
	public void addUser(User user) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("UserId", user.getUser_id());
		cv.put("Username", user.getUser_name());
		cv.put("Password", user.getPassword());
		db.insert("tblUser", null, cv);
		db.close();
	}
	
	/**
	 * Reads every locked-filter row for all users; UserId is not copied into FilterLock, so rows
	 * from different users are indistinguishable. An empty table gives an empty list; null is
	 * returned only for a null cursor.
	 */
	public List<FilterLock> getFilterLock(){
		List<FilterLock> filter = new ArrayList<FilterLock>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery("Select * from tblLockedFilter ", null);
		if(cur==null){
			db.close();
			return filter=null;
		}else{
			if(cur.getCount()>0){
				cur.moveToFirst();
				// Walks the cursor from the first row until it passes the last, adding one
				// FilterLock per row in query order.
				while(!cur.isAfterLast()){
					FilterLock f = new FilterLock();
					f.setFilter_id(cur.getInt(cur.getColumnIndex("FilterId")));
					f.setPennant_name(cur.getString(cur.getColumnIndex("PennantName")));
					filter.add(f);
					cur.moveToNext();
				}
				cur.close();
				db.close();
				return filter;
				
				
			}else{
				cur.close();
				db.close();
				return filter;
			}
		}
	}
	
	/**
	 * Writes one row per list entry, all under the same user_id; a repeated filter id for that
	 * user is rejected by the composite key and the loop continues.
	 */
	public void addFilterLock(List<FilterLock> filter,String user_id){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The shared ContentValues is overwritten key by key on every pass, so no value from an
		// earlier entry carries over.
		for(int i = 0;i<filter.size();i++){
		cv.put("UserId", user_id);
		cv.put("FilterId", filter.get(i).getFilter_id());
		cv.put("PennantName", filter.get(i).getPennant_name());
		db.insert("tblLockedFilter", null, cv);
		}
		db.close();
	}
	
	/**
	 * Replaces the whole lock table, not just this user's rows: dropping it removes locks for
	 * every user before the given list is reinserted for user_id.
	 */
	public void updateFilterLock(List<FilterLock> filter,String user_id){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS tblLockedFilter");
		// This definition must match the one in onCreate, or the table will differ depending on
		// which path created it.
		db.execSQL("CREATE TABLE tblLockedFilter (UserId VARCHAR(100) NOT NULL , FilterId INTEGER NOT NULL , PennantName VARCHAR(100), PRIMARY KEY (UserId, FilterId))");
		// The connection is closed before addFilterLock, which opens its own.
		db.close();
		addFilterLock(filter, user_id);
	}
}
