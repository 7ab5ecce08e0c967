/*
 * Passes every call to the base context except getPackageManager, which returns the PackageManager
 * given to the constructor, so code asking this context gets that substitute.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public class PackageManagerContextWrapper extends ContextWrapper {
    private PackageManager packageManager;

    public PackageManagerContextWrapper(Context base, PackageManager packageManager) {
        super(base);
        this.packageManager = packageManager;
    }

    // 覆盖 getPackageManager 方法
    @Override
    public PackageManager getPackageManager() {
        return packageManager;
    }
}
