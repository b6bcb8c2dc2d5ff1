/*
 * Stand-in for the Shizuku server, the privileged service that runs on a phone and that no registry
 * serves. It is compiled for the tests and the start only, never into the app.
 * - start() hands its binder to the app through the app's ShizukuProvider, as the Shizuku manager
 *   app does.
 * - A permission request stays pending until answer() is called, as the manager's dialog does;
 *   the answer goes to the attached application and checkSelfPermission reports it.
 * - newProcess runs the command for real on this machine, in its own mount namespace with a
 *   private empty /tmp, so that the app's scripts can't touch this machine's files. The phone's
 *   own tools (settings, pm, appops) are not rebuilt: where they are missing, sh says so on stderr.
 * The members of the service that the app does not reach are not implemented.
 */
package shizuku;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;

import moe.shizuku.api.BinderContainer;
import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuApplication;
import moe.shizuku.server.IShizukuService;
import moe.shizuku.server.IShizukuServiceConnection;
import rikka.shizuku.ShizukuApiConstants;
import rikka.shizuku.ShizukuProvider;

public class ShizukuServer extends IShizukuService.Stub {
    /** The key under which ShizukuProvider reads the binder (private there). */
    private static final String EXTRA_BINDER = "moe.shizuku.privileged.api.intent.extra.BINDER";

    private IShizukuApplication application;
    private Integer pendingRequestCode;
    private boolean granted;

    /** Hands this server's binder to the app, as the Shizuku manager app does when it starts. */
    public void start(Context context) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_BINDER, new BinderContainer(this));
        context.getContentResolver().call(Uri.parse("content://" + context.getPackageName() + ".shizuku"),
                ShizukuProvider.METHOD_SEND_BINDER, null, extras);
    }

    /** The request code of the permission request waiting for an answer, or null. */
    public Integer pendingRequest() {
        return pendingRequestCode;
    }

    /** Answers the pending permission request, as the user does in the manager's dialog. */
    public void answer(boolean allow) throws RemoteException {
        granted = allow;
        Bundle reply = new Bundle();
        reply.putBoolean(ShizukuApiConstants.REQUEST_PERMISSION_REPLY_ALLOWED, allow);
        int requestCode = pendingRequestCode;
        pendingRequestCode = null;
        application.dispatchRequestPermissionResult(requestCode, reply);
    }

    @Override
    public void attachApplication(IShizukuApplication application, String packageName) throws RemoteException {
        this.application = application;
        Bundle reply = new Bundle();
        reply.putInt(ShizukuApiConstants.ATTACH_REPLY_SERVER_VERSION, ShizukuApiConstants.SERVER_VERSION);
        reply.putBoolean(ShizukuApiConstants.ATTACH_REPLY_PERMISSION_GRANTED, granted);
        application.bindApplication(reply);
    }

    @Override
    public void requestPermission(int requestCode) {
        pendingRequestCode = requestCode;
    }

    @Override
    public boolean checkSelfPermission() {
        return granted;
    }

    @Override
    public IRemoteProcess newProcess(String[] cmd, String[] env, String dir) {
        if (!granted) {
            throw new SecurityException("Permission Denial: the app has not been granted Shizuku's permission");
        }
        String[] sandboxed = new String[cmd.length + 6];
        System.arraycopy(new String[]{"unshare", "-m", "sh", "-c", "mount -t tmpfs tmpfs /tmp && exec \"$@\"", "sh"},
                0, sandboxed, 0, 6);
        System.arraycopy(cmd, 0, sandboxed, 6, cmd.length);
        try {
            return new RemoteProcess(Runtime.getRuntime().exec(sandboxed, env, dir == null ? null : new File(dir)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The process's own pipes, reopened through /proc (ParcelFileDescriptor's pipes are files under
     * Robolectric). The JVM's ends are closed, so that closing the app's stdin ends the input and
     * the JVM does not drain the output before the app reads it. unshare and sh exec, so the pid
     * is the command's.
     */
    private static class RemoteProcess extends IRemoteProcess.Stub {
        private final Process process;
        private final ParcelFileDescriptor stdin;
        private final ParcelFileDescriptor stdout;
        private final ParcelFileDescriptor stderr;

        RemoteProcess(Process process) throws IOException {
            this.process = process;
            String fd = "/proc/" + process.pid() + "/fd/";
            stdin = ParcelFileDescriptor.open(new File(fd + 0), ParcelFileDescriptor.MODE_WRITE_ONLY);
            stdout = ParcelFileDescriptor.open(new File(fd + 1), ParcelFileDescriptor.MODE_READ_ONLY);
            stderr = ParcelFileDescriptor.open(new File(fd + 2), ParcelFileDescriptor.MODE_READ_ONLY);
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        }

        @Override
        public ParcelFileDescriptor getOutputStream() {
            return stdin;
        }

        @Override
        public ParcelFileDescriptor getInputStream() {
            return stdout;
        }

        @Override
        public ParcelFileDescriptor getErrorStream() {
            return stderr;
        }

        @Override
        public int waitFor() {
            try {
                return process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int exitValue() {
            throw unreached();
        }

        @Override
        public void destroy() {
            process.destroy();
        }

        @Override
        public boolean alive() {
            throw unreached();
        }

        @Override
        public boolean waitForTimeout(long timeout, String unit) {
            throw unreached();
        }
    }

    private static UnsupportedOperationException unreached() {
        return new UnsupportedOperationException("not reached by the app, not in the stand-in");
    }

    @Override
    public int getVersion() {
        throw unreached();
    }

    @Override
    public int getUid() {
        throw unreached();
    }

    @Override
    public int checkPermission(String permission) {
        throw unreached();
    }

    @Override
    public String getSELinuxContext() {
        throw unreached();
    }

    @Override
    public String getSystemProperty(String name, String defaultValue) {
        throw unreached();
    }

    @Override
    public void setSystemProperty(String name, String value) {
        throw unreached();
    }

    @Override
    public int addUserService(IShizukuServiceConnection connection, Bundle args) {
        throw unreached();
    }

    @Override
    public int removeUserService(IShizukuServiceConnection connection, Bundle args) {
        throw unreached();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        throw unreached();
    }

    @Override
    public void exit() {
        throw unreached();
    }

    @Override
    public void attachUserService(android.os.IBinder binder, Bundle options) {
        throw unreached();
    }

    @Override
    public void dispatchPackageChanged(android.content.Intent intent) {
        throw unreached();
    }

    @Override
    public boolean isHidden(int uid) {
        throw unreached();
    }

    @Override
    public void dispatchPermissionConfirmationResult(int requestUid, int requestPid, int requestCode, Bundle data) {
        throw unreached();
    }

    @Override
    public int getFlagsForUid(int uid, int mask) {
        throw unreached();
    }

    @Override
    public void updateFlagsForUid(int uid, int mask, int value) {
        throw unreached();
    }
}
