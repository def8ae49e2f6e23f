// Stand-in for the JPush client's activity base class (the client is not served): a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
