package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences where the author SDK keeps its LogConfig; null while no context is known.
 */
public class PrefsProvider {

    public SharedPreferences getSharedPreferences() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("jdpay_author_log", Context.MODE_PRIVATE);
    }
}
