// Stand-in for the 91 platform SDK's app settings (not rebuilt here): the stand-in needs none of
// them, so it keeps none.
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
    public void setCtx(Context ctx) {
    }

    public void setAppId(int appId) {
    }

    public void setAppKey(String appKey) {
    }

    public void setNdVersionCheckStatus(int status) {
    }
}
