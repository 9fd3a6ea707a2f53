/*
 * Decodes an image file into a Bitmap shrunk toward a requested size, using two BitmapFactory
 * passes that share one Options object. The first pass reads only the source size, and the second
 * decodes with a sample size. A missing file is logged and yields null.
 */
package com.draverio.easymonitoring.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片加载器
 */
public final class BitmapLoader {

    private static File baseDir = new File(AppPaths.appDir);

    /**
     * 根据给出的宽高获取Bitmap
     *
     * @param imgFile   文件
     * @param reqWidth  宽
     * @param reqHeight 高
     * @return Bitmap
     */
    public Bitmap decodeScaled(File imgFile, int reqWidth, int reqHeight) {
        Bitmap srcBitmap = null;
        if (!imgFile.exists()) {
            Logger.logError("文件不存在...");
        } else {

            //options仅解析可选项
            BitmapFactory.Options opts = new BitmapFactory.Options();
            /*
             为true强制跳过装载图片，仅解析图片固有尺寸：
             当设置为true时，decodeBitmap返回的bitmap为null，
             但Options对象中的fileds会被填充*/
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgFile.getPath(), opts);

            final int srcWidth = opts.outWidth;
            final int srcHeight = opts.outHeight;

            // Each ratio is the source side divided by the requested side, rounded up. For
            // example, 4000x3000 against 1000x1000 gives 3 and 4, so inSampleSize becomes 4.
            int heightRatio = (int) Math.ceil((float) srcHeight / reqHeight);
            int widthRatio = (int) Math.ceil((float) srcWidth / reqWidth);

            // Sampling needs both ratios above 1. For example, 2000x500 against 1000x1000 gives
            // ratios 2 and 1, so the image decodes at full size.
            if (heightRatio > 1 && widthRatio > 1) {
                opts.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }

            opts.inJustDecodeBounds = false;
            srcBitmap = BitmapFactory.decodeFile(imgFile.getPath(), opts);
        }

        return srcBitmap;
    }
}
