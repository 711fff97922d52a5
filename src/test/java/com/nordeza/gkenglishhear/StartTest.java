/*
 * Starts the app the way a launcher would, taking the launch activity from the package manager
 * rather than naming it, and checks that the first screen shows the service-agreement and privacy
 * consent prompt.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsPrivacyDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent's component gives the class name; asSubclass fails at once if that
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idleUntil(() -> true);
        assertTrue(screenText().contains("用户服务协议和隐私条款提示"));
    }
}
