/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which the reachable registries don't serve
 * in a usable form. A plain Activity: the app's activities use nothing of AppCompat's own.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
