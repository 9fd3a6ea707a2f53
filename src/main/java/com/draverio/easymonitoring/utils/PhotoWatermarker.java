/*
 * Writes a watermarked JPEG copy of a photo. Callers fill a WatermarkOptions from newOptions and
 * pass it to applyWatermark. That method decodes the source, has drawWatermark paint the text onto
 * a new bitmap, has saveBitmap write it to outFileFolder/outFileName, and only then has
 * deleteSource remove the original.
 */
package com.draverio.easymonitoring.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 给图片加水印
 */
public class PhotoWatermarker {

    /**
     * A mutable parameter holder. The drawing step reads dateString, locationDesc, latitude,
     * longitude and paddingLeft, while the file steps read picPath, outFileFolder, outFileName and
     * clearResource.
     */
    public static class WatermarkOptions {
        /*拍摄日期*/
        public String dateString;
        /*地址*/
        public String address;
        /*原始图片文件路径*/
        public String picPath;
        /*水印图片输出目录*/
        public String outFileFolder;
        /*水印图片名*/
        public String outFileName;
        /*是否删除资源*/
        public boolean clearResource = true;
        /*水印文本内容-左外边距*/
        public int paddingLeft = 10;
        /*水印文本内容-上外边距*/
        public int paddingTop = 10;
        /*定位描述*/
        public String locationDesc;
        /*距离*/
        public double distance;
        public double latitude;
        public double longitude;
        //记录水印对应的监测点的pid
        public String pid;

        public String getPid() {
            return pid;
        }

        @Override
        public String toString() {
            return "Options{" +
                    "dateString='" + dateString + '\'' +
                    ", address='" + address + '\'' +
                    ", picPath='" + picPath + '\'' +
                    ", outFileFolder='" + outFileFolder + '\'' +
                    ", outFileName='" + outFileName + '\'' +
                    ", clearResource=" + clearResource +
                    ", paddingLeft=" + paddingLeft +
                    ", paddingTop=" + paddingTop +
                    ", locationDesc='" + locationDesc + '\'' +
                    ", distance=" + distance +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", pid='" + pid + '\'' +
                    '}';
        }
    }

    /**
     * 创建水印参数
     *
     * @return WatermarkOptions
     */
    public static WatermarkOptions newOptions() {
        // New options start with clearResource true and both paddings at 10, so the source is
        // deleted unless the caller turns that off.
        return new WatermarkOptions();
    }

    private String saveBitmap(Bitmap bitmap, WatermarkOptions op) throws IOException {

        File path = new File(op.outFileFolder);
        if (!path.exists()) {
            // mkdirs also creates any missing parent directories.
            path.mkdirs();
        }

        File photoFile = new File(path, op.outFileName);
        Logger.logInfo(photoFile.getAbsolutePath());
        Logger.logInfo(photoFile.getName());

        if (photoFile.exists()) {
            // An existing file with the same name is removed first, so each call replaces the
            // previous output.
            photoFile.delete();
        }

        FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
        try {
            // Saves as JPEG at quality 50. The finally block closes the stream even when compress
            // or flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
        return photoFile.getAbsolutePath();
    }

    /*在图片左下角绘制水印文字*/
    private Bitmap drawWatermark(Bitmap src, WatermarkOptions op) {

        Bitmap bmp = null;
        if (src != null) {

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(20);
            paint.setAntiAlias(true);

            final int w = src.getWidth();
            final int h = src.getHeight();
            // The text is drawn on a fresh ARGB_8888 copy because a bitmap from BitmapFactory is
            // immutable by default and cannot back a Canvas. A null src makes this method return
            // null.
            bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(src, 0, 0, null);

            // Baselines sit 120, 90, 60 and 30 pixels above the bottom edge at a fixed 20-pixel
            // text size, whatever the resolution. For example, on a photo 1080 pixels high the
            // lines fall at y 960, 990, 1020 and 1050.
            canvas.drawText("拍图监测", op.paddingLeft, h - 120, paint);
            canvas.drawText("拍摄时间:" + op.dateString, op.paddingLeft, h - 90, paint);
            canvas.drawText("拍摄地点:" + op.locationDesc, op.paddingLeft, h - 60, paint);
            // The coordinate line is skipped when either value is exactly 0, which also covers
            // options whose coordinates were never set.
            if ((op.longitude != 0) && (op.latitude != 0)) {
                StringBuffer stringBuffer = new StringBuffer("拍摄坐标:");
                stringBuffer.append(op.longitude).append(",").append(op.latitude);
                canvas.drawText(stringBuffer.toString(), op.paddingLeft, h - 30, paint);

            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return bmp;
    }


    private void deleteSource(WatermarkOptions op) {
        if (op.clearResource) {
            File file = new File(op.picPath);
            if (file.exists()) {
                file.delete();
                Logger.logInfo("资源文件已经删除..." + "-->" + op.picPath);
            }
        }
    }

    /**
     * Decodes the picture at full size, draws the watermark, saves, then deletes the source if
     * clearResource is set. A picture that cannot be decoded or saved throws and keeps the source.
     */
    public String applyWatermark(WatermarkOptions op) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Config.ARGB_8888;
        // The full-resolution decode keeps the output the same pixel size as the source, so the
        // bottom offsets in drawWatermark are measured against the original height.
        Bitmap bmp = BitmapFactory.decodeFile(op.picPath, opts);
        if (bmp == null) {
            throw new IOException("图片无法解码:" + op.picPath);
        }
        Bitmap watermarked = drawWatermark(bmp, op);
        String path = saveBitmap(watermarked, op);
        deleteSource(op);
        return path;
    }

}
