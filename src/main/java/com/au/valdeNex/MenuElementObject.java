/*
 * Gson model of one menu entry from the config reply, with its title, icon names, target url and
 * link name, display flags and alert texts.
 */
package com.au.valdeNex;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class MenuElementObject {

    @SerializedName("title")
    public String title;

    @SerializedName("fa_icon")
    public String faIcon;

    @SerializedName("unicode_icon")
    public String unicodeIcon;

    @SerializedName("target_url")
    public String targetUrl;

    @SerializedName("link_name")
    public String linkName;

    /**
     * Nested entries use this same type, so menus can nest to any depth.
     */
    @SerializedName("sub_menu")
    public List<MenuElementObject> subMenu;

    @SerializedName("show_in_browser")
    public boolean showInBrowser;

    @SerializedName("show_alert_dialog")
    public boolean showAlertDialog;

    @SerializedName("alert_title")
    public String alertTitle;

    @SerializedName("alert_message")
    public String alertMessage;

}
