package app.galbevo.luckywukong.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, such as the session token. init must run before any other call.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("luckywukong", Context.MODE_PRIVATE);
    }

    public static boolean containsKey(String key) {
        return preferences.contains(key);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getStringPref(String key) {
        return preferences.getString(key, "");
    }

    public static void setStringPref(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void clearAll() {
        preferences.edit().clear().apply();
    }
}
