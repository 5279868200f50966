/*
 * Holds one entry of the trending-app list: its title, thumbnail, package name, message and sort
 * value, each with a getter and setter. The free tag and popup flag can be set here but have no
 * getter.
 */
package com.example.mynamearingtone.tradingapp;

/**
 * One promoted app from the trending-app list.
 */
public class Apps {

    /**
     * free_tag and is_popup_app are written only, since this class gives no way to read them back.
     */
    private String free_tag;
    private int is_popup_app;
    private String message;
    private String package_name;
    private int sort;
    private String thumbnail;
    private String title;

    public void setFree_tag(String free_tag) {
        this.free_tag = free_tag;
    }

    public void setIs_popup_app(int is_popup_app) {
        this.is_popup_app = is_popup_app;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
