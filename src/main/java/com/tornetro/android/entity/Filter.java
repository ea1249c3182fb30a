/*
 * Pairs an integer filter id with an integer use count, each stored and returned unchanged by its
 * own getter and setter.
 */
package com.tornetro.android.entity;

public class Filter {
    private int filter_id;
    private int number_use;

    public int getFilter_id() {
        return filter_id;
    }

    public void setFilter_id(int filterId) {
        this.filter_id = filterId;
    }

    public int getNumber_use() {
        return number_use;
    }

    public void setNumber_use(int numberUse) {
        this.number_use = numberUse;
    }

}
