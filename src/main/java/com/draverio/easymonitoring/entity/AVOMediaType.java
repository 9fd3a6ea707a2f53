package com.draverio.easymonitoring.entity;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 媒体类型类AVOMediaType
 */
@AVClassName(AVOMediaType.CLASS_NAME)
public class AVOMediaType extends AVObject {
    public static final String CLASS_NAME = "MediaType";

    /**
     * Key spelled as it stands; the server field it names is "name".
     */
    private static final String NAEM = "name";

    public AVOMediaType() {
        super();
    }

    public String getName() {
        return getString(NAEM);
    }

    public void setName(String name) {
        put(NAEM, name);
    }
}
