/*
 * Robolectric tests of the game activity against the stubbed platform, push and engine classes.
 * Each test opens the game through AppRun and calls a static entry point of GameEmpireUniverse. It
 * then drains the main looper so that posted work and the stubs' answers run. Finally it checks
 * the reports logged for the native side, the intents started or the activity's state.
 * NdCommplatform's singleton can outlive a test, so the pay answer is put back after each one.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameEmpireUniverseTest {
    @After
    public void defaultPay() {
        // -18003 is the stub's default pay code; restoring it keeps a code set in
        // buyProductReportsRequestThenPayResult from changing what later tests see.
        NdCommplatform.getInstance().setPayResult(-18003);
    }

    /**
     * The field is looked up only on the object's own class with getDeclaredField, so a field
     * declared in a superclass is not found and this throws; a null object throws as well.
     */
    private static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    @Test
    public void gameScreenShowsEngineViewAndToolbar() throws Exception {
        GameEmpireUniverse game = AppRun.openGame().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The content is expected to hold the engine view first and the toolbar second; the cast
        // fails if that order changes.
        Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
        assertTrue(content.getChildAt(1) instanceof NdToolBar);
        // A frequency of exactly 1 checks that opening the game initialises JPush once, not twice.
        assertEquals(1, Collections.frequency(AppRun.log(Constant._GameLogTag), "JPush Init OK"));

        // The stencil buffer the comment asks for: EGL sizes 5,6,5,0 with depth 16 and stencil 8.
        Field chooser = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
        chooser.setAccessible(true);
        // This is the size-based chooser that GLSurfaceView builds from setEGLConfigChooser's six
        // sizes; its class itself declares the size fields, which is why field() finds them.
        Object sizes = chooser.get(view);
        int[] got = new int[6];
        String[] names = { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" };
        for (int i = 0; i < 6; i++)
            got[i] = field(sizes, names[i]);
        assertEquals("[5, 6, 5, 0, 16, 8]", Arrays.toString(got));
    }

    @Test
    public void backgroundAndReturnAreReported() throws Exception {
        ActivityController<GameEmpireUniverse> run = AppRun.openGame();
        ActivityManager am = (ActivityManager) run.get().getSystemService(Context.ACTIVITY_SERVICE);
        run.pause().stop(); // covered by another activity of the still-foreground app
        assertFalse(GameEmpireUniverse.isForeground);
        assertEquals(Collections.emptyList(), AppRun.reports());

        // With the shadow ActivityManager listing no running processes, the next stop is expected
        // to report 777:B1, unlike the stop above, which reported nothing.
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        run.restart().resume();
        run.pause().stop();
        assertEquals(Arrays.asList("777:B1"), AppRun.reports());

        NotificationManager nm = (NotificationManager) run.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted while the game is behind; returning to the front is expected to
        // clear it (size 0 below) and to report 777:B2.
        nm.notify(1, new Notification());
        run.restart().resume();
        assertTrue(GameEmpireUniverse.isForeground);
        assertEquals(0, shadowOf(nm).size());
        // reports() returns the whole log for the tag, so the earlier 777:B1 stays at the head of
        // the list.
        assertEquals(Arrays.asList("777:B1", "777:B2"), AppRun.reports());
    }

    @Test
    public void gameExitReportsAndFinishes() throws Exception {
        GameEmpireUniverse game = AppRun.openGame().get();
        // gameExit is static and acts on the open activity through posted work, so the looper is
        // drained before the report and finishing are checked.
        GameEmpireUniverse.gameExit();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("666:CF"), AppRun.reports());
        assertTrue(game.isFinishing());
    }

    @Test
    public void userCenterOpensTheSite() throws Exception {
        GameEmpireUniverse game = AppRun.openGame().get();
        GameEmpireUniverse.userCenter();
        ShadowLooper.idleMainLooper();
        // The site is opened by an ACTION_VIEW intent that the game starts; the shadow records it,
        // so no browser is needed.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://www.baidu.com"), view.getData());
    }

    @Test
    public void logoutReturnsToTheStartScreen() throws Exception {
        GameEmpireUniverse game = AppRun.openGame().get();
        GameEmpireUniverse.gameLogout();
        ShadowLooper.idleMainLooper();
        // The stub's ndLogout is what sets NotLogin, so this status shows that gameLogout called
        // it.
        assertEquals(NdLoginStatus.NotLogin, NdCommplatform.getInstance().ndGetLoginStatus());
        assertEquals(StartActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    /**
     * Clears the log so that each purchase is checked alone. buyProduct is expected to return true
     * even for a request it refuses, as with the empty serial below. Idling then runs the posted
     * reports and the stub's pay answer.
     */
    private static void buy(String serial) {
        ShadowLog.clear();
        assertTrue(GameEmpireUniverse.buyProduct(serial, "P1", "Gems", "6.0", "8.0", "1", "60 gems"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buyProductReportsRequestThenPayResult() throws Exception {
        AppRun.openGame();
        buy("S1");
        assertEquals(Arrays.asList("888:BF", "888:B1"), AppRun.reports()); // unpaid by default

        // Each pay code set on the stub is paired with the second report it should produce; for
        // example, setting -18004 gives 888:BF and then 888:B2.
        int[] codes = { 0, -18004, -6004, -4004, -1 };
        String[] results = { "B0", "B2", "B3", "B4", "B5" };
        for (int i = 0; i < codes.length; i++) {
            NdCommplatform.getInstance().setPayResult(codes[i]);
            buy("S1");
            assertEquals(Arrays.asList("888:BF", "888:" + results[i]), AppRun.reports());
        }

        // With an empty serial the stub's ndUniPayAsyn would refuse at once and never answer; the
        // test expects only the single report 888:BE, without 888:BF.
        buy("");
        assertEquals(Arrays.asList("888:BE"), AppRun.reports());
    }

    @Test
    public void deviceQueries() throws Exception {
        // With no activity set, both queries are expected to fall back to FF; openGame below is
        // expected to set mActivity again.
        GameEmpireUniverse.mActivity = null;
        assertEquals("FF", GameEmpireUniverse.getAndroidMAC());
        assertEquals("FF", GameEmpireUniverse.getAndroidGameID());

        GameEmpireUniverse game = AppRun.openGame().get();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("0a:1b:2c:3d:4e:5f", GameEmpireUniverse.getAndroidMAC());
        // The id is expected to be 900001 followed by the logged-in uin, which the stub's default
        // login sets to 10001.
        assertEquals("900001" + NdCommplatform.getInstance().getLoginUin(), GameEmpireUniverse.getAndroidGameID());
        // Robolectric's ConnectivityManager starts with a connected active network, so the state
        // is true until that network is removed below.
        assertTrue(GameEmpireUniverse.getNetState());
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(GameEmpireUniverse.getNetState());
    }
}
