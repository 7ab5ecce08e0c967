/*
 * Starts Aria downloads from start requests. onCreate initialises Aria once for the service. Each
 * onStartCommand then reads a serialized DownFile from the "downFile" extra and creates a download
 * of its url into its path.
 */
package com.obrania.guangchangwu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.database.down.DownFile;

/**
 * Downloads through Aria: started with a "downFile" extra, it loads the file's url into its path.
 */
public class DownloadAriaService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Aria.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an absent extra leaves downFile null, and nothing is created.
        DownFile downFile = intent == null ? null : (DownFile) intent.getSerializableExtra("downFile");
        if (downFile != null) {
            Aria.download(this).load(downFile.getUrl()).setFilePath(downFile.getPath()).create();
        }
        // START_NOT_STICKY: if the system kills the service, it is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
