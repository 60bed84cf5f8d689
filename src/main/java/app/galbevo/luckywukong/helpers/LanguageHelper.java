package app.galbevo.luckywukong.helpers;

import java.util.Locale;

public class LanguageHelper {

    /**
     * The device's language code, such as "en", "ms" or "zh".
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
