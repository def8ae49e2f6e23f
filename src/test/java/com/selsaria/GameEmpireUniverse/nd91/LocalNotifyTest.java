/*
 * Robolectric tests of the game's local reminders. addLocalMsg and delLocalMsg take '|'-separated
 * strings and schedule or cancel alarms, which are read back from the shadow AlarmManager. The
 * alarms are told apart by the PendingIntent request code, which is expected to equal the index
 * given in the message. A fired alarm reaches AlarmReceiver, which is expected to post a
 * notification only when the game is not in front. The tests drain the main looper before they
 * read alarms or notifications.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifyTest {
    private static ShadowAlarmManager alarms(Context ctx) {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Reads the PendingIntent request code of each scheduled alarm, in the order the shadow keeps
     * them.
     */
    private static List<Integer> scheduledIndices(Context ctx) {
        List<Integer> out = new ArrayList<Integer>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(ctx).getScheduledAlarms())
            out.add(shadowOf(alarm.operation).getRequestCode());
        return out;
    }

    @Test
    public void addLocalMsgSchedulesAWakeUpAlarmForTheReceiver() throws Exception {
        GameEmpireUniverse game = AppRun.openGame().get();
        long now = System.currentTimeMillis();
        // The third field becomes the request code and the fourth is a delay in seconds: '3|60'
        // gives request code 3 and a trigger about 60000 ms after now.
        assertEquals("OK", GameEmpireUniverse.addLocalMsg("Hi|Body|3|60"));
        // Without a delay field this message is expected to schedule nothing, as the single index
        // 3 checked below shows.
        GameEmpireUniverse.addLocalMsg("Hi|Body|4");
        ShadowLooper.idleMainLooper();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms(game).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The 5-second margin covers the time between this clock reading and the game's own.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);
        assertEquals(Arrays.asList(3), scheduledIndices(game));
        // The saved intent is resolved through the manifest, so this also checks that
        // AlarmReceiver is registered to receive it.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), game.getPackageManager()
                .queryBroadcastReceivers(fired, 0).get(0).activityInfo.name);
    }

    @Test
    public void delLocalMsgCancelsTheNamedIndices() throws Exception {
        GameEmpireUniverse game = AppRun.openGame().get();
        for (String msg : new String[] { "A|a|3|60", "B|b|5|60", "C|c|7|60" })
            GameEmpireUniverse.addLocalMsg(msg);
        // '3||5' names indices 3 and 5; the empty piece between the bars is expected to be
        // skipped, leaving only index 7 scheduled.
        assertEquals("OK", GameEmpireUniverse.delLocalMsg("3||5"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(7), scheduledIndices(game));
    }

    /**
     * Schedules index 3 with a 60-second delay and fires it at once through the shadow instead of
     * waiting. It then drains the looper so the receiver's work is done before the caller counts
     * notifications.
     */
    private static NotificationManager fire(Context ctx) throws Exception {
        GameEmpireUniverse.addLocalMsg("Hi|Body|3|60");
        ShadowLooper.idleMainLooper();
        alarms(ctx).fireAlarm(alarms(ctx).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void firedAlarmNotifiesUnlessTheGameIsInFront() throws Exception {
        ActivityController<GameEmpireUniverse> run = AppRun.openGame();
        GameEmpireUniverse game = run.get();
        // With the game resumed, the fired alarm is expected to post nothing.
        assertEquals(0, shadowOf(fire(game)).size());

        // Pausing alone is enough for a notification to be expected; its title is the game name
        // rather than the message's first field.
        run.pause();
        NotificationManager nm = fire(game);
        Notification n = shadowOf(nm).getNotification(3);
        assertEquals(Constant.appChannel_GameName, shadowOf(n).getContentTitle());
        assertEquals("Body", shadowOf(n).getContentText());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        // Tapping the notification is expected to open the launcher activity, StartActivity,
        // rather than the game screen.
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());

        // Clearing the list here makes the count below cover only the alarm fired after the
        // activity is destroyed, which is still expected to notify.
        nm.cancelAll();
        run.stop().destroy();
        assertEquals(1, shadowOf(fire(game)).size());
    }
}
