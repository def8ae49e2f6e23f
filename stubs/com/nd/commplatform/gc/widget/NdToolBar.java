// Stand-in for the 91 platform SDK's floating toolbar (not rebuilt here): a small view that show()
// adds over the activity's content and recycle() removes.
package com.nd.commplatform.gc.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

public class NdToolBar extends TextView {
    private final Activity activity;

    private NdToolBar(Activity activity) {
        super(activity);
        this.activity = activity;
        setText("91");
    }

    public static NdToolBar create(Activity activity, int place) {
        return new NdToolBar(activity);
    }

    public void show() {
        if (getParent() == null)
            activity.addContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void recycle() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }
}
