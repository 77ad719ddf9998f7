/*
 * Stand-in for the platform SDK's GDLib (see GDSDK): its settings file, of which the app reads
 * the language the SDK was switched to.
 */
package com.gd.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class GDLib {
    private static final GDLib INSTANCE = new GDLib();

    public static GDLib getInstance() {
        return INSTANCE;
    }

    public ConfigSP getConfigSP(Context context) {
        return new ConfigSP(context.getSharedPreferences("gd_config", Context.MODE_PRIVATE));
    }

    public static final class ConfigSP {
        private static final String SWITCH_LANGUAGE = "switch_language";
        private final SharedPreferences preferences;

        ConfigSP(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getSwitchLanguage() {
            return preferences.getString(SWITCH_LANGUAGE, "");
        }

        void setSwitchLanguage(String language) {
            preferences.edit().putString(SWITCH_LANGUAGE, language).apply();
        }
    }
}
