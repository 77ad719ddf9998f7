/*
 * Stand-in for androidx.core's ConfigurationCompat, which the reachable registries don't serve in
 * a usable form. It hands on the Configuration's own locales.
 */
package androidx.core.os;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationCompat {
    private ConfigurationCompat() {
    }

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }
}
