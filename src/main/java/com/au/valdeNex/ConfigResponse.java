/*
 * Gson wrapper for the config reply, whose data field holds the menus.
 */
package com.au.valdeNex;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @SerializedName("data")
    public DataObject data;


}
