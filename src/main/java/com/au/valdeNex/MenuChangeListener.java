/*
 * Callback with one method, run when the menu changes.
 */
package com.au.valdeNex;

interface MenuChangeListener {

    void triggerChange();
}
