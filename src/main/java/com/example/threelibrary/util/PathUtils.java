package com.example.threelibrary.util;

import com.example.threelibrary.BaseApplication;

import java.io.File;

/**
 * Paths of the files the app saves.
 */
public class PathUtils {

    /** A new path for a saved picture, in the app's picture folder. */
    public static String generateGallerySavePath() {
        File dir = BaseApplication.instance.getExternalFilesDir("Pictures");
        if (dir == null) dir = new File(BaseApplication.instance.getFilesDir(), "Pictures");
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + ".png").getAbsolutePath();
    }

    /** Makes the folder of path when it is missing; false when that fails. */
    public static boolean ensureParentExists(String path) {
        File parent = new File(path).getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }
}
