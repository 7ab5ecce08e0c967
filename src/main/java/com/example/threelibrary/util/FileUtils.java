package com.example.threelibrary.util;

import java.io.File;

/**
 * Files and folders.
 */
public class FileUtils {

    /** Deletes every file in the folder (and in its subfolders), keeping the folders. */
    public static void deleteFileNoFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteFileNoFolder(file);
            else file.delete();
        }
    }

    /** The last part of a path, e.g. a.mp4 of /x/y/a.mp4. */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
