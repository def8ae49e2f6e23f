/*
 * Tests of setTagAndAlias, which takes 'tags|alias' with comma-separated tags and reports the
 * stubbed JPush answer to the native side through the cocos2dcpp log. A valid pair is expected to
 * report NS0. A JPush error reports NS1 followed by the code. Malformed input is rejected before
 * JPush and reports nothing.
 */
package com.selsaria.GameEmpireUniverse.nd91;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTagAliasTest {
    /**
     * Clears the log so only this call's reports come back. The call is expected to return OK even
     * for input it rejects, and the JPush answer arrives on the main looper, hence the idle.
     */
    private static List<String> setTagAndAlias(String tagAndAlias) {
        ShadowLog.clear();
        assertEquals("OK", GameEmpireUniverse.setTagAndAlias(tagAndAlias));
        ShadowLooper.idleMainLooper();
        return AppRun.reports();
    }

    @Test
    public void setTagAndAliasReportsJPushAnswer() throws Exception {
        AppRun.openGame();
        // The duplicate tag a is expected to be dropped, leaving tags [a, b] in the success log.
        assertEquals(Arrays.asList("99904:NS0"), setTagAndAlias("a,b,a|nick"));
        assertEquals(true, AppRun.log(Constant._GameLogTag).contains("Set tag and alias success, alias = nick; tags = [a, b]"));

        String longAlias = "昵昵昵昵昵昵昵昵昵昵昵昵昵昵"; // 14 characters, 42 UTF-8 bytes
        // 42 bytes is over the stub's 40-byte alias limit, so the stub answers 6004.
        assertEquals(Arrays.asList("99904:NS1|6004"), setTagAndAlias("a|" + longAlias));

        assertEquals(Collections.emptyList(), setTagAndAlias("a b|nick")); // invalid tag: nothing sent
        // Three '|' pieces instead of two is rejected before JPush and logged with the piece count
        // 3.
        assertEquals(Collections.emptyList(), setTagAndAlias("a|b|nick"));
        assertEquals(true, AppRun.log(Constant._GameLogTag).contains("设置Tag和Alias参数错误:[a|b|nick], len:3"));
    }

    @Test
    public void handlerInitialisesJPushAgain() throws Exception {
        GameEmpireUniverse game = AppRun.openGame().get();
        ShadowLog.clear();
        // Asks the handler to initialise JPush again; with the log cleared, exactly one init
        // message is expected.
        game.sendHandelMsg(GameNotifyCenter.appMsgHandle_InitJPushSDK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("JPush Init OK"), AppRun.log(Constant._GameLogTag));
    }
}
