// Stand-in for the 91 platform SDK's pause and exit callbacks (not rebuilt here).
package com.nd.commplatform;

import android.app.Activity;

public class NdPageCallbackListener {
    public abstract static class OnPauseCompleteListener {
        public OnPauseCompleteListener(Activity activity) {
        }

        public abstract void onComplete();
    }

    public abstract static class OnExitCompleteListener {
        public OnExitCompleteListener(Activity activity) {
        }

        public abstract void onComplete();
    }
}
