/*
 * Builds the files for camera and crop results and starts the system camera or the UCrop screen.
 * Both answer the calling activity's onActivityResult. Photos go to the camera cache folder, and
 * crop results go to the cut folder under the app root, except in cropPortrait. fileIn creates the
 * folder on every call.
 */
package com.draverio.easymonitoring.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 拍照与裁剪
 * <p/>
 * takePhoto returns to onActivityResult with request code 2001; every crop returns with
 * UCrop.REQUEST_CROP and the cropped file's Uri in UCrop.getOutput(data).
 */
public class PhotoUtils {

    /**
     * 启动系统相机, 照片保存到 file
     */
    public static void takePhoto(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // 2001 is the request code that the activity's onActivityResult must check for the camera
        // result.
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * 拍照文件: 拍照缓存目录下的 name.jpg
     */
    public static File createImageFile(String name) {
        // For example, the name "a" gives a.jpg in the camera cache folder; an existing file of
        // that name is not checked for.
        return fileIn(new File(AppPaths.cameraCacheDir), name + ".jpg");
    }

    /**
     * 以当前时间命名的拍照文件, 如 IMG_1500000000000.jpg
     */
    public static File createDefaultImageFile() {
        return createImageFile("IMG_" + System.currentTimeMillis());
    }

    /**
     * 裁剪结果文件: 应用目录下 cut 目录中的 fileName
     */
    public static File getCutCacheFile(String fileName) {
        return fileIn(new File(AppPaths.appDir, "cut"), fileName);
    }

    /**
     * 任务的裁剪结果文件, 如 TASK_abc.jpg
     */
    public static File getOnlineTaskFile(String taskId) {
        // The same task id always maps to the same file, for example abc gives cut/TASK_abc.jpg. A
        // later crop for that task writes over the earlier one.
        return getCutCacheFile("TASK_" + taskId + ".jpg");
    }

    /**
     * 裁剪到 cut 目录中的 fileName. freeStyle 为 true 时裁剪框可自由调整 (初始为原图比例), 否则为 3:4 竖图.
     */
    public static void cropImage(Activity activity, Uri source, String fileName, boolean freeStyle) {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(freeStyle);
        // The output always lands in the cut folder. The options set free-style resizing before
        // the aspect ratio is chosen below.
        UCrop crop = UCrop.of(source, Uri.fromFile(getCutCacheFile(fileName))).withOptions(options);
        if (freeStyle) {
            crop.useSourceImageAspectRatio();
        } else {
            // 3, 4 means three units wide by four high, a portrait frame.
            crop.withAspectRatio(3, 4);
        }
        crop.start(activity);
    }

    /**
     * 3:4 竖图裁剪到 dest
     */
    public static void cropPortrait(Activity activity, Uri source, File dest) {
        // Unlike the other crops, the caller chooses dest, and its folder is not created here.
        UCrop.of(source, Uri.fromFile(dest)).withAspectRatio(3, 4).start(activity);
    }

    /**
     * 1:1 方图裁剪到 cut 目录中的 fileName
     */
    public static void cropSquare(Activity activity, Uri source, String fileName) {
        UCrop.of(source, Uri.fromFile(getCutCacheFile(fileName))).withAspectRatio(1, 1).start(activity);
    }

    // The folder is created when missing, so a cleared folder does not break the next photo.
    private static File fileIn(File dir, String fileName) {
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
