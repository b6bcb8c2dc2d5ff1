/*
 * Tests the tombstone switch of MoreFeaturesActivity against a started ShizukuServer, whose
 * newProcess runs commands for real on this machine. Setup resets Shizuku, starts the server and
 * launches the activity, which leaves a permission request pending with code 0; each test answers
 * it first. The switch's scripts finish off the main thread and report through a toast, which
 * awaitToast waits for, and the switch state is read back from the app's preferences.
 */
package com.example.kbattery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shizuku.ShizukuServer;

@RunWith(RobolectricTestRunner.class)
public class MoreFeaturesActivityTest {
    /**
     * The preference key is the switch's view id as a string.
     */
    private static final String KEY = String.valueOf(R.id.switch_tombstone);

    private ShizukuServer server;
    private Switch tombstone;
    private SharedPreferences prefs;

    @Before
    public void launchWithServer() {
        server = ShizukuState.reset();
        server.start(ShizukuState.context());
        MoreFeaturesActivity activity = Robolectric.setupActivity(MoreFeaturesActivity.class);
        tombstone = activity.findViewById(R.id.switch_tombstone);
        prefs = activity.getSharedPreferences("com.example.kbattery.prefs", Context.MODE_PRIVATE);
    }

    /** The script's output comes back on a background thread and is shown from the main looper. */
    private static String awaitToast() throws InterruptedException {
        // Waits for a new toast for at most 400 polls of 25 ms, about 10 s; on timeout it returns
        // the previous toast, so the assertions then fail on that text.
        int shown = ShadowToast.shownToastCount();
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(25);
            // Each poll idles the main looper so that a toast posted there is shown.
            shadowOf(getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void switchRunsItsScriptsThroughShizukuAndSavesItsState() throws Exception {
        server.answer(true);
        shadowOf(getMainLooper()).idle();

        tombstone.setChecked(true);
        String output = awaitToast();
        // The phone's settings tool is missing here, so the script fails; the toast must begin
        // with the on message and then the error output that names the tool.
        assertTrue(output, output.startsWith("墓碑机制已开启\nError: "));
        assertTrue(output, output.contains("settings"));
        // The state is saved even though the script failed.
        assertTrue(prefs.getBoolean(KEY, false));

        tombstone.setChecked(false);
        output = awaitToast();
        assertTrue(output, output.startsWith("墓碑机制已关闭\n"));
        assertFalse(prefs.getBoolean(KEY, true));
    }

    @Test
    public void afterTheServerStopsSwitchesShowWhatFailed() throws Exception {
        server.answer(true);
        shadowOf(getMainLooper()).idle();
        tombstone.setChecked(true);
        awaitToast();
        // Drops the server while the switch is on; the returned server is unused.
        ShizukuState.reset();

        tombstone.setChecked(false);
        // With the switch on, turning it off gets as far as running the command and fails there.
        assertTrue(awaitToast().startsWith("执行命令时出错: "));

        tombstone.setChecked(true);
        // Turning it on is refused before any command runs: the switch goes back to off and the
        // toast is shown at once, with no wait.
        assertFalse(tombstone.isChecked());
        assertEquals("Shizuku未激活", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionSwitchStaysOffAndAsksAgain() throws Exception {
        assertEquals(Integer.valueOf(0), server.pendingRequest());
        server.answer(false);
        shadowOf(getMainLooper()).idle();
        assertNull(server.pendingRequest());

        tombstone.setChecked(true);

        // Refused permission: the switch reverts, permission is requested again with code 0, and
        // no state is saved.
        assertFalse(tombstone.isChecked());
        assertEquals(Integer.valueOf(0), server.pendingRequest());
        assertFalse(prefs.contains(KEY));
    }
}
