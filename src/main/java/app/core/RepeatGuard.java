package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * One-second repeat guard: a pending message for token on the main-looper handler means the
 * author page was asked for less than a second ago.
 */
public class RepeatGuard {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Object token = new Object();
}
