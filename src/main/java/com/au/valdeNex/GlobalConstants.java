/*
 * Process-wide shared state: the last loaded config and the menu colour.
 */
package com.au.valdeNex;

public class GlobalConstants {

    public static ConfigResponse configResponse;

    public static String menuColor = "#6ea4bf";

}
