/*
 * Cloud object for the MediaType class that holds only a name string; AVOBillBoard reads it
 * through its mediaType_id pointer.
 */
package com.draverio.easymonitoring.entity;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 媒体类型类AVOMediaType
 */
@AVClassName(AVOMediaType.CLASS_NAME)
public class AVOMediaType extends AVObject {
    public static final String CLASS_NAME = "MediaType";

    private static final String NAME = "name";

    public AVOMediaType() {
        super();
    }

    public String getName() {
        return getString(NAME);
    }

    public void setName(String name) {
        put(NAME, name);
    }
}
