/*
 * Describes a tag with its name, title, content, official flag, several post counts, a join type
 * and a list of Photo objects. Each field is read and written through a plain getter or setter
 * with no checks.
 */
package com.tornetro.android.entity;

import java.util.List;

public class Tag {

    private boolean is_offical;
    private String title;
    private String content;
    private int number_Vangard;
    private int number_Master;
    private int my_post;
    private int number_post;
    private String tag_name;
    /**
     * Held by reference as given; no copy is made, so changes to the caller's list show through
     * this Tag.
     */
    private List<Photo> photo;
    private int type_join;

    public int getType_join() {
        return type_join;
    }

    /**
     * The parameter shadows the field, so the this. prefix is required to assign it.
     */
    public void setType_join(int type_join) {
        this.type_join = type_join;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tagName) {
        // Assigns without this., which only works because the parameter name differs from the
        // field name.
        tag_name = tagName;
    }

    public int getNumber_post() {
        return number_post;
    }

    public void setNumber_post(int numberPost) {
        this.number_post = numberPost;
    }

    public int getMy_post() {
        return my_post;
    }

    public void setMy_post(int myPost) {
        this.my_post = myPost;
    }

    public int getNumber_Vangard() {
        return number_Vangard;
    }

    public void setNumber_Vangard(int numberVangard) {
        this.number_Vangard = numberVangard;
    }

    public int getNumber_Master() {
        return number_Master;
    }

    public void setNumber_Master(int numberMaster) {
        this.number_Master = numberMaster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Photo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<Photo> photo) {
        this.photo = photo;
    }

    /**
     * Defaults to false until set.
     */
    public boolean isIs_offical() {
        return is_offical;
    }

    public void setIs_offical(boolean isOffical) {
        this.is_offical = isOffical;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
