package com.pingan.gamecenter;

import android.app.Application;
import android.content.Context;

/**
 * The application; gives the rest of the app its Context.
 */
public class AppContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
