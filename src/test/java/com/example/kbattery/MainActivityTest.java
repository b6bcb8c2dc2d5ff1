/*
 * Robolectric tests of MainActivity: its pager and bottom navigation stay in step, its first-page
 * button opens MoreFeaturesActivity with switches restored from preferences, a toast appears when
 * no Shizuku server is attached, and the permission request and answer are shown. Before each
 * test, ShizukuState.reset leaves the Shizuku library with no server and returns a ShizukuServer
 * that is not yet started, so a test that needs a server calls start before launch. Each launch is
 * kept in main so that the @After step can destroy it.
 */
package com.example.kbattery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rikka.shizuku.Shizuku;
import shizuku.ShizukuServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * New for each test, and unknown to the app until start is called.
     */
    private ShizukuServer server;
    /**
     * The launched activity; null means there is nothing for destroy to end.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void resetShizuku() {
        server = ShizukuState.reset();
    }

    /** Its result listener stays registered with Shizuku until the activity is destroyed. */
    private MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    @After
    public void destroy() {
        // The check skips tests that never launched, and the permission test, which destroys the
        // activity itself and then clears the field so it isn't destroyed twice.
        if (main != null) {
            main.destroy();
        }
    }

    @Test
    public void pagesAndNavigationStayInStep() {
        MainActivity activity = launch();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);

        nav.setSelectedItemId(R.id.page_2);
        // Runs the work the selection change queued on the main looper before the pager is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.page_1, nav.getSelectedItemId());
    }

    @Test
    public void firstPageButtonOpensMoreFeaturesWithSavedSwitches() {
        MainActivity activity = launch();
        shadowOf(getMainLooper()).idle();
        // Preference keys are switch view ids as strings; written after launch, so the check below
        // shows that MoreFeaturesActivity reads them when it starts.
        activity.getSharedPreferences("com.example.kbattery.prefs", Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(R.id.switch_direct_power), true).commit();

        activity.findViewById(R.id.btn_more).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreFeaturesActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built from it here to
        // inspect its switches.
        MoreFeaturesActivity more = Robolectric.buildActivity(MoreFeaturesActivity.class, started).setup().get();
        assertTrue(((Switch) more.findViewById(R.id.switch_direct_power)).isChecked());
        // Only switch_direct_power was stored, so switch_tombstone keeps its default, off.
        assertFalse(((Switch) more.findViewById(R.id.switch_tombstone)).isChecked());
    }

    @Test
    public void withoutServerBothScreensSayShizukuIsNotRunning() {
        launch();
        assertTrue(ShadowToast.showedToast("Shizuku服务未运行"));

        // The second screen reports the same missing server with a different toast text.
        Robolectric.setupActivity(MoreFeaturesActivity.class);
        assertEquals("Shizuku未激活", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionIsRequestedAndItsAnswerShown() throws Exception {
        // Started before launch so that the activity finds the binder on creation and requests
        // permission with code 0.
        server.start(ShizukuState.context());
        launch();
        assertEquals(Integer.valueOf(0), server.pendingRequest());

        // answer clears the pending code and sends the result to the app; the toast appears only
        // after the main looper idles.
        server.answer(false);
        shadowOf(getMainLooper()).idle();
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertNull(server.pendingRequest());

        main.destroy();
        // After the refusal the server still reports no permission, so a new activity asks again
        // with the same code.
        launch();
        assertEquals(Integer.valueOf(0), server.pendingRequest());
        server.answer(true);
        shadowOf(getMainLooper()).idle();
        assertEquals("权限已授予", ShadowToast.getTextOfLatestToast());
        assertNull(server.pendingRequest());

        main.destroy();
        main = null;
        int toasts = ShadowToast.shownToastCount();
        // With the activity destroyed, a result for a request made straight through the library
        // must add no toast, which shows that the destroyed activity's listener is gone.
        Shizuku.requestPermission(0);
        server.answer(false);
        shadowOf(getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
