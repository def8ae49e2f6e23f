// Stand-in for the 91 platform SDK's sign-in and billing service (not rebuilt here). Init answers
// flag 0, login answers code 0 with an account login, and payment answers unpaid (-18003), unless
// a test's own call to setInitResult, setLoginResult or setPayResult asks for another answer.
package com.nd.commplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdLoginStatus;

public class NdCommplatform {
    private static final NdCommplatform instance = new NdCommplatform();
    private final Handler main = new Handler(Looper.getMainLooper());

    private int initFlag = 0;
    private int loginCode = 0;
    private NdLoginStatus loginAs = NdLoginStatus.AccountLogin;
    private int payCode = -18003;

    private NdLoginStatus status = NdLoginStatus.NotLogin;
    private String uin;
    private String nickName;

    public static NdCommplatform getInstance() {
        return instance;
    }

    /** For tests: the flag that the next inits answer with. */
    public void setInitResult(int flag) {
        initFlag = flag;
    }

    /** For tests: the code and status that the next logins answer with. */
    public void setLoginResult(int code, NdLoginStatus as) {
        loginCode = code;
        loginAs = as;
    }

    /** For tests: the code that the next accepted payments answer with. */
    public void setPayResult(int code) {
        payCode = code;
    }

    public void ndSetScreenOrientation(int orientation) {
    }

    public void ndInit(Context ctx, NdAppInfo appInfo, final OnInitCompleteListener listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onComplete(initFlag);
            }
        });
    }

    public void ndLogin(Context ctx, final NdMiscCallbackListener.OnLoginProcessListener listener) {
        main.post(new Runnable() {
            public void run() {
                if (loginCode == 0) {
                    status = loginAs;
                    // Every successful login gets uin 10001 here, where the real platform answers
                    // with the signed-in account's own uin.
                    uin = "10001";
                    nickName = loginAs == NdLoginStatus.GuestLogin ? "guest" : "player";
                }
                Log.d("NdCommplatform", "login answers " + loginCode + ", " + status);
                listener.finishLoginProcess(loginCode);
            }
        });
    }

    public NdLoginStatus ndGetLoginStatus() {
        return status;
    }

    public String getLoginUin() {
        return uin;
    }

    public String getLoginNickName() {
        return nickName;
    }

    public void ndLogout(int flag, Context ctx) {
        status = NdLoginStatus.NotLogin;
        uin = null;
        nickName = null;
    }

    public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
        listener.onComplete();
    }

    public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
        listener.onComplete();
    }

    /** Returns non-zero, and never answers, for a request without serial or product id or count. */
    public int ndUniPayAsyn(NdBuyInfo buyInfo, Context ctx,
            final NdMiscCallbackListener.OnPayProcessListener listener) {
        if (isEmpty(buyInfo.getSerial()) || isEmpty(buyInfo.getProductId()) || buyInfo.getCount() < 1)
            return -1;
        final int code = payCode;
        main.post(new Runnable() {
            public void run() {
                Log.d("NdCommplatform", "payment answers " + code);
                listener.finishPayProcess(code);
            }
        });
        return 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
