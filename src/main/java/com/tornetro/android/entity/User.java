package com.tornetro.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * User record as the server sends it (field names are the JSON keys), plus the local flags
 * checked and typeUser used by the friend picker.
 */
public class User implements Serializable, Comparable<User> {

    private static final long serialVersionUID = 1L;
    /**
     * typeUser of a Facebook friend in the friend picker; server users keep 0.
     */
    public static final int USER_TYPE_FACE = 1;
    private String user_id;
    private String user_name;
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String password;
    private String about;
    private String url_image;
    private String current_city;
    private String current_country;
    private double latitude;
    private double longitude;
    private String birthday;
    private String public_birthday;
    private String male;
    private String public_gender;
    private String interested;
    private String blood_type;
    private boolean is_private;
    private boolean is_following;
    private boolean is_request;
    private boolean is_waitting;
    private boolean is_blocked;
    private boolean block_user;
    private int number_post;
    private int number_follower;
    private int number_following;
    private int number_Vangard;
    private int number_Master;
    private int number_Pennant;
    private String access_token;
    private String refresh_token;
    private String message;
    private String facebook_id;
    /**
     * Sent under the key "photo"; the parsers set it through setPhotos.
     */
    private List<Photo> photos;
    private int typeUser;
    private boolean checked;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String userId) {
        this.user_id = userId;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String userName) {
        this.user_name = userName;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String firstName) {
        this.first_name = firstName;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String lastName) {
        this.last_name = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String urlImage) {
        this.url_image = urlImage;
    }

    public String getCurrent_city() {
        return current_city;
    }

    public void setCurrent_city(String currentCity) {
        this.current_city = currentCity;
    }

    public String getCurrent_country() {
        return current_country;
    }

    public void setCurrent_country(String currentCountry) {
        this.current_country = currentCountry;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Takes the micro-degree value that L01Activity stores as (long) (latitude * 1E6).
     */
    public void setLatE6(long latE6) {
        this.latitude = latE6 / 1E6;
    }

    public void setLonE6(long lonE6) {
        this.longitude = lonE6 / 1E6;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPublic_birthday() {
        return public_birthday;
    }

    public void setPublic_birthday(String publicBirthday) {
        this.public_birthday = publicBirthday;
    }

    public String getMale() {
        return male;
    }

    public void setMale(String male) {
        this.male = male;
    }

    public String getPublic_gender() {
        return public_gender;
    }

    public void setPublic_gender(String publicGender) {
        this.public_gender = publicGender;
    }

    public String getInterested() {
        return interested;
    }

    public void setInterested(String interested) {
        this.interested = interested;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String bloodType) {
        this.blood_type = bloodType;
    }

    public boolean isIs_private() {
        return is_private;
    }

    public void setIs_private(boolean isPrivate) {
        this.is_private = isPrivate;
    }

    public boolean isIs_following() {
        return is_following;
    }

    public void setIs_following(boolean isFollowing) {
        this.is_following = isFollowing;
    }

    public boolean isIs_request() {
        return is_request;
    }

    public void setIs_request(boolean isRequest) {
        this.is_request = isRequest;
    }

    public boolean isIs_waitting() {
        return is_waitting;
    }

    public void setIs_waitting(boolean isWaitting) {
        this.is_waitting = isWaitting;
    }

    public boolean isIs_blocked() {
        return is_blocked;
    }

    public boolean isBlock_user() {
        return block_user;
    }

    public int getNumber_post() {
        return number_post;
    }

    public int getNumber_follower() {
        return number_follower;
    }

    public void setNumber_follower(int numberFollower) {
        this.number_follower = numberFollower;
    }

    public int getNumber_following() {
        return number_following;
    }

    public int getNumber_Vangard() {
        return number_Vangard;
    }

    public int getNumber_Master() {
        return number_Master;
    }

    public int getNumber_Pennant() {
        return number_Pennant;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String accessToken) {
        this.access_token = accessToken;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refreshToken) {
        this.refresh_token = refreshToken;
    }

    public String getMessage() {
        return message;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebookId) {
        this.facebook_id = facebookId;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public int getTypeUser() {
        return typeUser;
    }

    public void setTypeUser(int typeUser) {
        this.typeUser = typeUser;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * One tagged friend for the "friend" part of a photo post; a Facebook friend carries the
     * Facebook id as user_id.
     */
    public JSONObject parseToJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("user_name", user_name);
            json.put("typeUser", typeUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Orders users by user name, ignoring case, for the alphabetic friend list.
     */
    @Override
    public int compareTo(User another) {
        return user_name.compareToIgnoreCase(another.getUser_name());
    }
}
