// Stand-in for the JPush push SDK's cn.jpush.android.api.InstrumentedActivity, which can't be
// had as a plain jar. The real one reports the screen's resume/pause to the push service.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
