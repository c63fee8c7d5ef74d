/*
 * Gson model holding the side (slidingMenu) and bottom (mainMenu) lists, each null when absent.
 */
package com.au.valdeNex;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class MenuArrayObject {

    @SerializedName("side")
    public List<MenuElementObject> slidingMenu = null;

    @SerializedName("bottom")
    public List<MenuElementObject> mainMenu = null;

}
