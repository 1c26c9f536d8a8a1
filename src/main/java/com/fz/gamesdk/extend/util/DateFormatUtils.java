/*
 * Date helpers that turn a seconds timestamp into a Chinese relative-age label, parse a
 * year-month-day string into a Calendar and format dates with SimpleDateFormat. They also map a
 * Calendar date to one of twelve caller-supplied sign names using a per-month boundary-day table.
 * Parsing and formatting fall back to the current time or an empty string rather than throwing.
 */
package com.fz.gamesdk.extend.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {
    // 当月开始结束天数
    private static final int[] constellationEdgeDay = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
    
    public static String getDTime(String time) {
        // Input is seconds since the epoch; unparsable or non-positive values give an empty
        // string.
        long t = StringUtils.str2Long(time, 0);
        String s = "";
        if (t > 0) {
            long newT = System.currentTimeMillis() / 1000;
            // Age in seconds; a future time gives a negative value and so falls into the first
            // branch. Example: 7200 is at least 3600 and under 86400, so it reads as 2 hours ago.
            t = newT - t;
            if (t < 1) {
                s = "刚刚";
            } else if (t < 60) {
                s = t + "秒前";
            } else if (t < 3600) {
                s = t / 60 + "分钟前";
            } else if (t < 86400) {
                s = t / 3600 + "小时前";
            } else {
                s = t / 86400 + "天前";
            }
            
        }
        
        return s;
    }
    
    public static Calendar getString2Calendar(String dateFormat) {
        int year;
        int month;
        int day;
        // Expects year-month-day with '-' separators. For example, "2000-3-5" gives year 2000,
        // Calendar month 2 and day 5. A missing separator, an empty month field or a non-positive
        // number returns the current time instead.
        if (!StringUtils.isNull(dateFormat)) {
            int index = 0;
            index = dateFormat.indexOf("-");
            if (index > 0) {
                year = StringUtils.str2Int(dateFormat.substring(0, index), -1);
                int old = index;
                index = dateFormat.indexOf("-", index + 1);
                if (index > old + 1) {
                    month = StringUtils.str2Int(dateFormat.substring(old + 1, index), -1) - 1;
                    day = StringUtils.str2Int(dateFormat.substring(index + 1), -1);
                    // month 从0开始
                    if (year > 0 && month >= 0 && day > 0) {
                        Calendar c = Calendar.getInstance();
                        // Milliseconds are kept from getInstance, so only hour, minute and second
                        // are zeroed; the lenient Calendar rolls an out-of-range day such as 32
                        // into the next month.
                        c.set(year, month, day, 0, 0, 0);
                        return c;
                    }
                }
            }
            
        }
        return Calendar.getInstance();
    }
    
    /**
     * 根据给定时间,格式化日期
     * 输出yyyy-MM-dd    
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateStr(Calendar mCalendar) {
        
        String dateString = "";
        try {
            Date currentTime = mCalendar.getTime();
            // A null calendar throws inside the try and yields an empty string.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            dateString = formatter.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return dateString;
    }
    
    /**
     * 根据给定时间,格式化日期
     * 格式如yyyy-MM-dd    
     * </br>yyyy/MM/dd  
     * </br>yyyy-M-d
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateStr(String dateFormat, long time) {
        
        String dateString = "";
        try {
            Date currentTime = new Date(time);
            // An invalid pattern throws IllegalArgumentException, which is caught, so the result
            // is an empty string.
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            dateString = formatter.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return dateString;
    }
    
    public static String date2Constellation(Calendar time, String[] constellationArr) {
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DAY_OF_MONTH);
        
        // Example: January 19 has month 0 and 19 < 20, so month becomes -1 and the last entry is
        // returned; March 25 keeps month 2. The array must hold at least twelve entries.
        if (day < constellationEdgeDay[month]) {
            month = month - 1;
        }
        if (month >= 0) {
            return constellationArr[month];
        }
        // 默认返回最后一项
        return constellationArr[11];
    }
}
