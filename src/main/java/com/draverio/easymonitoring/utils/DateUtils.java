/*
 * Formats a date as year-month-day with a new SimpleDateFormat on each call, so calls from
 * different threads share no formatter.
 */
package com.draverio.easymonitoring.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 格式化日期, 如 2017-05-01; 未设置的日期为空字符串
     */
    public static String formatDate(Date date) {
        if (date == null) return "";
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
