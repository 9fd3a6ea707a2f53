/*
 * Reads a whole stream into a string.
 */
package com.draverio.easymonitoring.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamUtils {

    /**
     * Reads the stream to its end as UTF-8 text. The stream is not closed.
     */
    public static String readToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // All bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
        // across two reads still decodes correctly.
        return out.toString("UTF-8");
    }
}
