package com.example.kbattery;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import rikka.shizuku.Shizuku;
import shizuku.ShizukuServer;

/** The Shizuku client library keeps its state in statics, which outlive a test. */
final class ShizukuState {
    private ShizukuState() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Leaves the app with no Shizuku server: a new server with no permission attaches, so that the
     * library forgets a permission granted in an earlier test, and is let go again. Returns a new
     * server, not yet started.
     */
    static ShizukuServer reset() {
        Shizuku.onBinderReceived(null, context().getPackageName());
        new ShizukuServer().start(context());
        Shizuku.onBinderReceived(null, context().getPackageName());
        return new ShizukuServer();
    }
}
