// Stand-in for the LeanCloud Android SDK and its server: a file. Saving copies it into the store
// folder (files dir of the app, "avfiles"), and its URLs are file: URIs of that copy.
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AVFile {
    private final String name;
    private final File source;
    private File stored;

    private AVFile(String name, File source) {
        this.name = name;
        this.source = source;
    }

    public static AVFile withFile(String name, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(file + " not found");
        }
        return new AVFile(name, file);
    }

    boolean isSaved() {
        return stored != null;
    }

    /** Copies the file into the store folder; without an initialized context the file stays where it is. */
    public void save() throws AVException {
        if (stored != null) {
            return;
        }
        if (AVOSCloud.applicationContext == null) {
            stored = source;
            return;
        }
        File dir = new File(AVOSCloud.applicationContext.getFilesDir(), "avfiles");
        File copy = new File(dir, AVStore.newId() + "_" + new File(name).getName());
        dir.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new AVException(100, "file save failed: " + e.getMessage());
        }
        stored = copy;
    }

    /** file: URI of the stored copy; null before save. */
    public String getUrl() {
        return stored == null ? null : Uri.fromFile(stored).toString();
    }

    /** The stored copy itself: the image views scale it to the requested size. */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
        return getUrl();
    }
}
