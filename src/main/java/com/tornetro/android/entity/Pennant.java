package com.tornetro.android.entity;

/**
 * Pennant (award). name, message and hint arrive URL-encoded; note "1" marks a hidden pennant,
 * and photo is the photo that unlocked it.
 */
public class Pennant {

    private Integer id;
    private String name;
    private String message;
    private String hint;
    private String note;
    private String url_image;
    private boolean unlock;
    private String client_time_unlock;
    private Photo photo;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getHint() {
        return hint;
    }

    public String getNote() {
        return note;
    }

    public String getUrl_image() {
        return url_image;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public String getClient_time_unlock() {
        return client_time_unlock;
    }

    public Photo getPhoto() {
        return photo;
    }

    /**
     * Pennants are the same when their ids are, as U09GridAdapter expects of the lists it gets.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Pennant && id != null && id.equals(((Pennant) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
