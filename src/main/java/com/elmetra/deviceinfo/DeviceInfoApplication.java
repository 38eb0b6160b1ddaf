/*
 * Registers FileDownloader with the application in onCreate, which runs once per process before
 * any activity is created.
 */
package com.elmetra.deviceinfo;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Sets FileDownloader up before any activity, since DetectionActivity's fields already call it.
 */
public class DeviceInfoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.setup(this);
    }
}
