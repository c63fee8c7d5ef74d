/*
 * Stand-in for com.elmargomez.typer:typer, which no registry here serves: Typefaces from the
 * app's assets/fonts folder.
 */
package com.elmargomez.typer;

import android.content.Context;
import android.graphics.Typeface;

public class Typer {

    private final Context context;

    private Typer(Context context) {
        this.context = context;
    }

    public static Typer set(Context context) {
        return new Typer(context);
    }

    /** The Typeface of assets/fonts/{@code name}. */
    public Typeface getFont(String name) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }
}
