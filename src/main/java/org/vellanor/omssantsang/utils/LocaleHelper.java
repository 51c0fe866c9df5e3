/*
 * Switches the app's language in one call: it saves the choice, makes the locale the process-wide
 * default, rewrites the passed context's resource configuration in place, and returns a new
 * context built from that same configuration.
 */
package org.vellanor.omssantsang.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    // the choice is kept in the default preferences under "en", where LoginActivity and App read it
    public static Context setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("en", language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // Resources reached through the returned context also use the new locale.
        return context.createConfigurationContext(configuration);
    }
}
