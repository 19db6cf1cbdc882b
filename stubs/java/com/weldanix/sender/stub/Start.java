// The program's start on this machine, doing the host's part: runs the stub backend and the app's
// LauncherActivity, with the real App from the manifest, on Robolectric (the device), follows the
// screens it opens and prints the texts of the one it lands on. Run as README.md says.
package com.weldanix.sender.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.weldanix.sender.BuildConfig;
import com.weldanix.sender.ui.auth.LauncherActivity;
import java.net.URI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(URI.create(BuildConfig.API_BASE_URL).getPort());
        try {
            Activity shown = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            for (long quiet = System.currentTimeMillis() + 2000; System.currentTimeMillis() < quiet; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(shown).getNextStartedActivity();
                if (next == null) continue;
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Only the newly started screen is built and watched; the previous one is never
                // paused, stopped or finished, unlike Android, which moves it through its
                // lifecycle when another activity starts.
                shown = Robolectric.buildActivity(type, next).setup().get();
                quiet = System.currentTimeMillis() + 2000;
            }
            System.out.println("== " + shown.getClass().getSimpleName());
            print(shown.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView t) {
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) System.out.println(s);
        }
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
    }
}
