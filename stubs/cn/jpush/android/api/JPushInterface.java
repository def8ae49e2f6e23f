// Small replacement for the JPush client (not served): it keeps the alias and tags that the push
// server would register, checking them by JPush's rules, and answers on the main looper with 0 or
// the error code (6002 not initialised, 6003 alias has invalid characters, 6004 alias over 40
// bytes, 6006 tag over 40 bytes). It receives no pushes, so it shows no notifications.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean debugMode;
    private static boolean initialised;
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
        if (debugMode)
            Log.d(TAG, "init");
    }

    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
            final TagAliasCallback callback) {
        final int code = check(newAlias, newTags);
        if (code == 0) {
            alias = newAlias;
            tags = new LinkedHashSet<String>(newTags);
        }
        if (callback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.gotResult(code, newAlias, newTags);
            }
        });
    }

    private static int check(String newAlias, Set<String> newTags) {
        if (!initialised)
            return 6002;
        if (!newAlias.matches("[\\p{IsHan}A-Za-z0-9_@!#$&*+=.|]*"))
            return 6003;
        if (newAlias.getBytes(StandardCharsets.UTF_8).length > 40)
            return 6004;
        for (String tag : newTags) {
            if (tag.getBytes(StandardCharsets.UTF_8).length > 40)
                return 6006;
        }
        return 0;
    }

    /**
     * The body is empty here, whereas the JPush client removes the notifications that JPush has
     * shown; this stub never shows any.
     */
    public static void clearAllNotifications(Context context) {
    }
}
