/*
 * Helpers shared by the Robolectric tests. launch builds whatever activity the manifest marks as
 * launcher. openGame goes one step further, to the game activity that the launcher starts once the
 * stubbed platform has answered. log and reports read back Robolectric's captured log. The tests
 * call launch or openGame first, so that the log holds what the running activities wrote.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as a launcher would, and reads what the native game stand-in received. */
final class AppRun {
    private AppRun() {
    }

    /** The manifest's launcher activity, created, started and resumed. */
    @SuppressWarnings("unchecked")
    static ActivityController<StartActivity> launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent instead of being named, so the helper follows
        // the manifest; the unchecked cast to StartActivity on return only holds while that
        // activity is StartActivity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return (ActivityController<StartActivity>) Robolectric.buildActivity(cls, launch).setup();
    }

    /** Launches the app, lets the login answer, and opens the game screen it starts. */
    static ActivityController<GameEmpireUniverse> openGame() throws Exception {
        StartActivity start = launch().get();
        // This is null when the launcher started nothing, as after a failed or cancelled login, so
        // openGame relies on the stub's default successful login.
        Intent game = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(GameEmpireUniverse.class, game).setup();
    }

    /** The messages logged under a tag. */
    static List<String> log(String tag) {
        List<String> out = new ArrayList<String>();
        // ShadowLog keeps every message logged since the test began or since the last
        // ShadowLog.clear(), so the list grows with each report within one test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            out.add(item.msg);
        return out;
    }

    /** The reports GameNotifyCenter.androidNotify handed to the native game, as "key:msg". */
    static List<String> reports() {
        return log("cocos2dcpp");
    }
}
