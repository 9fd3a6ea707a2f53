/*
 * Turns a bitmap into a PNG file so it can be handed on as a cloud file.
 */
package com.draverio.easymonitoring.utils;

import android.graphics.Bitmap;

import com.avos.avoscloud.AVFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 转文件
 */
public class BitmapFileUtils {

    /**
     * Writes the bitmap as PNG into the camera cache folder and returns it as a cloud file of the
     * same name (not yet saved).
     */
    public static AVFile toAVFile(Bitmap bitmap) throws IOException {
        File dir = new File(AppPaths.cameraCacheDir);
        dir.mkdirs();
        // The file name is THUMB_ plus the current milliseconds, so two calls in the same
        // millisecond write to the same file.
        File file = new File(dir, "THUMB_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return AVFile.withFile(file.getName(), file);
    }
}
