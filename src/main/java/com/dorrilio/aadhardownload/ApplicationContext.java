/*
 * Records the window dimensions through StaticUtils once, when the Application starts, before any
 * activity runs.
 */
package com.dorrilio.aadhardownload;

import android.app.Application;

import com.dorrilio.aadhardownload.utils.StaticUtils;

public class ApplicationContext extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        StaticUtils.setWindowDimensions(this);
    }
}
