/*
 * Formats millisecond timestamps passed as strings. formatDateTime gives an absolute "yyyy/MM/dd
 * HH:mm" string. formatTimeAgo measures the age against the current time less an "offset" value
 * read through the application's utils. It then labels the largest nonzero unit among days, hours
 * and minutes, falls back to "刚刚", and switches to a "MM-dd HH:mm" date once the age reaches ten
 * days.
 */
package com.oblevio.adviser.util;

import com.oblevio.adviser.app.AdviserAppliction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /*
    * params time 时间戳 单位ms(毫秒）
    * */
    public static String formatDateTime(String time) {
        Calendar mCalendar = Calendar.getInstance();
        // Long.valueOf throws NumberFormatException on non-numeric text, and nothing here catches
        // it.
        mCalendar.setTimeInMillis(Long.valueOf(time));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(mCalendar.getTime());
    }

    /*
    * params time 时间戳 单位ms(毫秒）
    * */

    public static String formatTimeAgo(String time) {

        StringBuilder calbuilder = new StringBuilder("");
        long days = 0;
        long hours = 0;
        long minutes = 0;
        try {

            //获得时间校正值
            long offset = AdviserAppliction.getInstance().utils.getLong("offset");
            Date now = new Date();
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(Long.valueOf(time));
            Date msg = mCalendar.getTime();

            // Device time minus offset minus message time. For example, offset 0 and a message 90
            // minutes old give a diff of 5400000.
            long diff = now.getTime() - offset - msg.getTime();

            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff / (1000 * 60 * 60)) - (days * 24);
            // Each unit is the remainder after the larger units. For 5400000: days 0, hours 1,
            // minutes 90 - 60 = 30, so the result is "1小时前".
            minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
            // Days 1 to 9 give "N天前", and 10 or more show the date. A negative diff leaves every
            // part at or below zero, so it ends at "刚刚".
            if(days>0 && days<10)
                return calbuilder.append(days+"天前").toString();
           else if (days >=10) {
                return calbuilder.append(new SimpleDateFormat("MM-dd HH:mm").format(mCalendar.getTime())).toString();
            }
            return (hours > 0) ? calbuilder.append(hours+"小时前").toString() :
                    (minutes > 0) ? calbuilder.append(minutes+"分钟前").toString() : calbuilder.append("刚刚").toString();

        } catch (Exception e) {

            e.printStackTrace();

        }
        // Reached only after an exception is caught.
        return  "";
    }
}
