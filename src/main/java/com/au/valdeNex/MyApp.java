/*
 * Sets up Once, Stetho and Branch in onCreate, which runs once per process before any activity or
 * service starts.
 */
package com.au.valdeNex;

import android.app.Application;

import com.facebook.stetho.Stetho;

import io.branch.referral.Branch;

import jonathanfinerty.once.Once;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Once.initialise(this);
        Stetho.initializeWithDefaults(this);
        Branch.getAutoInstance(this);

    }
}
