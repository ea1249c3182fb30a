/*
 * Describes a scrapbook, with its id, name, update time, photo count, status and photo list. It
 * also saves and loads a whole list of scrapbooks as a single JSON string in shared preferences.
 * save turns the list into JSON with Gson and stores it under a key equal to the class's simple
 * name. get reads that same key from the same preferences file and parses it back into a list, so
 * the two methods must keep using matching file names and keys.
 */
package com.tornetro.android.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Scrapbook implements Serializable {
    private static final long serialVersionUID = 7132717386910650406L;
    private String scrapbook_id;
    private String scrapbook_name;
    private long last_update;
    private int number_photo;
    /**
     * status and photo have package access, so classes in this package can change them without
     * going through the accessors.
     */
    int status;
    /**
     * Starts as an empty list, but setPhoto can replace it with any list, including null.
     */
    List<Photo> photo = new ArrayList<Photo>();

    public String getScrapbook_id() {
        return scrapbook_id;
    }

    public void setScrapbook_id(String scrapbook_id) {
        this.scrapbook_id = scrapbook_id;
    }

    public String getScrapbook_name() {
        return scrapbook_name;
    }

    public void setScrapbook_name(String scrapbook_name) {
        this.scrapbook_name = scrapbook_name;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public int getNumber_photo() {
        return number_photo;
    }

    public void setNumber_photo(int number_photo) {
        this.number_photo = number_photo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Photo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<Photo> photo) {
        this.photo = photo;
    }

    public Scrapbook() {
        super();
    }

    public static void save(Context context, List<Scrapbook> arr) {
        // Mode 0 is Context.MODE_PRIVATE, and the file name must match the one get opens, or saved
        // data will not be found.
        SharedPreferences settings = context.getSharedPreferences("MeshtilePrefs", 0);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        // The whole list is written each time, replacing any earlier save instead of merging with
        // it; nested Photo objects are written into the same string.
        String json = gson.toJson(arr);
        // The key comes from the class's simple name, so renaming the class would change the key
        // and leave earlier saved data unread.
        editor.putString(Scrapbook.class.getSimpleName(), json);
        // commit writes synchronously and blocks the calling thread until the preferences write
        // finishes.
        editor.commit();
    }

    public static List<Scrapbook> get(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MeshtilePrefs", 0);
        String json = settings.getString(Scrapbook.class.getSimpleName(), "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds Scrapbook objects rather than generic maps.
        Type entityListType = new TypeToken<List<Scrapbook>>() {
        }.getType();
        List<Scrapbook> arr = (List<Scrapbook>) gson.fromJson(json, entityListType);
        return arr;
    }

}
