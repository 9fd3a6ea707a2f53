/*
 * Cloud object for the PlaceVariety class with one integer alias; AVOTask stores it under
 * task_media_type.
 */
package com.draverio.easymonitoring.entity;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName(AVOPlaceVariety.CLASS_NAME)
public class AVOPlaceVariety extends AVObject {

    public static final String CLASS_NAME = "PlaceVariety";
    private static final String ALIAS = "alias";
    public AVOPlaceVariety() {
        super();
    }

    /**
     * An unset alias reads as -1, so a fresh object returns -1 until setAlias is called.
     */
    public int getAlias() {
        return getNumber(ALIAS) == null ? -1 : getNumber(ALIAS).intValue();
    }

    public void setAlias(int alias) {
        put(ALIAS,alias);
    }
}
