/*
 * Sends a broadcast Intent either at once through the Context or later through an AlarmManager
 * wake-up alarm. Both methods silently do nothing when the context or intent is null.
 */
package com.fz.gamesdk.extend.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {
    
    /**
     * 立即发送
     */
    public static void sendBroadcast(Context _ctx, Intent intent) {
        
        if (_ctx == null || intent == null) {
            return;
        }
        
        LogDebugger.info("BroadcastUtil", "sendBroadcast");
        _ctx.sendBroadcast(intent);
    }
    
    /**
     * 延时发送，延时小于1ms时按1000ms计，使用AlarmManager计时
     */
    public static void sendBroadcastDelayed(Context _ctx, Intent intent, long delayMillis) {
        
        if (_ctx == null || intent == null) {
            return;
        }
        
        // Request code 0 with FLAG_CANCEL_CURRENT cancels and replaces any still-pending equal
        // intent, so only the latest delayed send of a matching intent fires.
        final PendingIntent pi = PendingIntent.getBroadcast(_ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (pi == null) {
            return;
        }
        final AlarmManager alarmMgr = (AlarmManager) _ctx.getSystemService(Context.ALARM_SERVICE);
        
        // Zero or negative delays become 1000 ms; for example, delayMillis = 0 schedules the alarm
        // one second from now.
        long time = delayMillis;
        if (time < 1) {
            time = 1000;
        }
        try {
            // RTC_WAKEUP counts in wall-clock time and can wake the device to deliver the
            // broadcast.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pi);
            LogDebugger.info("BroadcastUtil", "sendBroadcastDelayed  time " + time);
        } catch (Exception e) {
            LogDebugger.exception("sendBroadcastDelayed Exception" + e.toString());
        }
    }
}
