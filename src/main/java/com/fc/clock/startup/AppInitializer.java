package com.fc.clock.startup;

import android.app.Application;

import com.fc.clock.api.ApiClient;
import com.ft.lib_common.utils.MachineUtils;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Main-process set-up that the rest of the app relies on: FileDownloader, which the update
 * download uses, and the device id that every backend request carries.
 */
public class AppInitializer {
    public static void init(Application app) {
        FileDownloader.setup(app);
        ApiClient.setDeviceId(MachineUtils.getDeviceId(app));
    }
}
