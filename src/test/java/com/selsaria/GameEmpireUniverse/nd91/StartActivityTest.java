/*
 * Robolectric tests of the launcher activity, which initialises the stubbed 91 platform, logs in
 * and then starts the game. Each test sets the stub's init or login answer before launching. It
 * then reads the resulting toast, dialog and started intent, and whether the activity is
 * finishing. NdCommplatform is a singleton shared with later tests, so @After puts its answers
 * back.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdLoginStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @After
    public void defaultLogin() {
        // Without this reset, a failed init or guest login set here would carry into other test
        // classes that launch the app.
        NdCommplatform.getInstance().setLoginResult(0, NdLoginStatus.AccountLogin);
        NdCommplatform.getInstance().setInitResult(0);
    }

    @Test
    public void launcherLogsInAndOpensTheGame() throws Exception {
        // setup() runs the posted init and login answers, so the loading dialog is already closed.
        StartActivity start = AppRun.launch().get();
        // The loading dialog is still the latest one, which shows that no login dialog followed a
        // successful account login.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GameEmpireUniverse.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    private StartActivity loginWith(int code, NdLoginStatus as) throws Exception {
        NdCommplatform.getInstance().setLoginResult(code, as);
        return AppRun.launch().get();
    }

    @Test
    public void guestOrFailedLoginAsksForAnAccountLogin() throws Exception {
        // Each case pairs a login code with the expected toast, all as guest logins. Only -31 is
        // expected to start the game and finish. The others leave the activity open with a dialog
        // that asks for an account login.
        String[][] cases = { { "0", "游客登录成功" }, { "-7", "登录失败，错误代码：-7" }, { "-31", "游客转正成功" } };
        for (String[] c : cases) {
            StartActivity start = loginWith(Integer.parseInt(c[0]), NdLoginStatus.GuestLogin);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            boolean converted = c[0].equals("-31");
            assertEquals(converted, start.isFinishing());
            Intent next = shadowOf(start).getNextStartedActivity();
            assertEquals(converted ? GameEmpireUniverse.class.getName() : null,
                    next == null ? null : next.getComponent().getClassName());
            // After -31 no login dialog is expected to be open, so the latest dialog is either not
            // an AlertDialog or not showing.
            assertEquals(!converted, ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void failedInitClosesWithAMessage() throws Exception {
        // A non-zero init flag is expected to end the launch with a toast that holds the flag, and
        // to finish the activity.
        NdCommplatform.getInstance().setInitResult(1);
        StartActivity start = AppRun.launch().get();
        assertEquals("初始化失败，错误代码：1", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }

    @Test
    public void cancelledLoginAsksAgainUntilLoggedIn() throws Exception {
        // -12 is expected to be treated as a cancel: a toast, and a dialog asking to log in again.
        StartActivity start = loginWith(-12, NdLoginStatus.AccountLogin);
        assertEquals("取消账号登录", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The next answer must be set before the click, because the positive button starts a new
        // login whose posted answer runs during idleMainLooper.
        NdCommplatform.getInstance().setLoginResult(0, NdLoginStatus.AccountLogin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(start.isFinishing());
        assertEquals(GameEmpireUniverse.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
