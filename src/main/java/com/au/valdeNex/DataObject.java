/*
 * Gson wrapper that maps the config's menus object to MenuArrayObject.
 */
package com.au.valdeNex;

import com.google.gson.annotations.SerializedName;

class DataObject {

    @SerializedName("menus")
    public MenuArrayObject menus;

}
