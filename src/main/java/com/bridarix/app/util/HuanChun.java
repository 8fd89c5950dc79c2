/*
 * Empties the app's files folder or its cache folder by walking it depth first, deleting each
 * folder's contents before the folder itself, while the top folder is kept.
 */
package com.bridarix.app.util;

import android.content.Context;

import java.io.File;

/** Clears the app's cache: its files folder and its internal cache folder. */
public class HuanChun {

    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a missing or unreadable folder, so such a folder is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }
}
