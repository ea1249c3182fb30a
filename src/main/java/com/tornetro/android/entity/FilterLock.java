/*
 * Pairs an integer filter id with a pennant name string; the class has no logic beyond its getters
 * and setters.
 */
package com.tornetro.android.entity;

public class FilterLock {

    private int filter_id;
    private String pennant_name;


    public int getFilter_id() {
        return filter_id;
    }

    public void setFilter_id(int filterId) {
        this.filter_id = filterId;
    }

    public String getPennant_name() {
        return pennant_name;
    }

    public void setPennant_name(String pennantName) {
        this.pennant_name = pennantName;
    }


}
