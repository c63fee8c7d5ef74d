/*
 * Holds one navigation menu entry: a font icon resource, a display name, a link and a url, plus
 * flags for opening in a browser, showing an alert first, and marking groups and children. The
 * four constructors differ only in which optional values they set, and anything left out keeps its
 * default of false or an empty string.
 */
package com.au.valdeNex;

/**
 * This class represents each row in the navigation menu.
 */
public class DataModel implements Comparable<DataModel> {

    public int icon;
    public String name;
    public String link;
    public String url;

    public boolean showInBrowser;
    public boolean showAlertDialog = false;

    public String alertTitle = "";
    public String alertMessage = "" ;
    public boolean hasChildren=false;
    public boolean isGroup=false;

    /**
     * showAlertDialog, hasChildren and isGroup stay false, and both alert texts stay empty.
     */
    public DataModel(int icon, String name, String link, String url, boolean showInBrowser) {
        this.icon = icon;
        this.name = name;
        this.link = link;
        this.url = url;
        this.showInBrowser = showInBrowser;
    }

    public DataModel(int icon, String name, String link, String url, boolean showInBrowser, boolean hasChildren, boolean isGroup) {
        this.icon = icon;
        this.name = name;
        this.link = link;
        this.url = url;
        this.showInBrowser = showInBrowser;
        this.isGroup=isGroup;
        this.hasChildren=hasChildren;
    }

    public DataModel(int icon, String name, String link, String url, boolean showInBrowser
            , boolean showAlertDialog, String alertTitle, String alertMessage) {
        this.icon = icon;
        this.name = name;
        this.link = link;
        this.url = url;
        this.showInBrowser = showInBrowser;
        this.showAlertDialog = showAlertDialog;
        this.alertMessage = alertMessage;
        this.alertTitle = alertTitle;
    }

    public DataModel(int icon, String name, String link, String url, boolean showInBrowser
            , boolean showAlertDialog, String alertTitle, String alertMessage,boolean hasChildren, boolean isGroup) {
        this.icon = icon;
        this.name = name;
        this.link = link;
        this.url = url;
        this.showInBrowser = showInBrowser;
        this.showAlertDialog = showAlertDialog;
        this.alertMessage = alertMessage;
        this.alertTitle = alertTitle;
        this.hasChildren=hasChildren;
        this.isGroup=isGroup;
    }

    /**
     * Orders entries by name alone, so a TreeMap keyed by DataModel treats two entries with equal
     * names as the same key. A null name on either side throws NullPointerException.
     */
    @Override
    public int compareTo(DataModel other){
        return this.name.compareTo(other.name);
    }

}
