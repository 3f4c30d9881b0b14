/*
 * Switches the app's language at run time by changing both the JVM default locale and the
 * Application's resource configuration.
 */
package td.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.m2.m2frame.GoogleAppBaseData;

import java.util.Locale;

public class MultiLanguageUtils {
    /**
     * Makes language (a language tag such as "en" or "zh-TW") the default locale and the locale of
     * the app's resources.
     */
    public static void selectLanguage(String language) {
        // Ill-formed subtags and everything after them are ignored, so a bad tag yields a shorter
        // or empty locale rather than an exception.
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        Resources resources = GoogleAppBaseData.getApplication().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Only the Application's resources are updated. Strings loaded from them after this call
        // use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
