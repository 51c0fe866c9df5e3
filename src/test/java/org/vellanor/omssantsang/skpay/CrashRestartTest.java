/*
 * Feeds an exception straight to App.handleUncaughtException and checks its three effects: a
 * crashLog row in the database, crash_log.txt in the app's file directory, and a new-task intent
 * to SplashScreenActivity. The handler ends the process with System.exit, so a temporary
 * SecurityManager turns that exit into an exception the test can catch and inspect.
 */
package org.vellanor.omssantsang.skpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.vellanor.omssantsang.SplashScreenActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.model.SantsangLogs;
import org.vellanor.omssantsang.utils.Utilities;

/** A crash is logged (SANTSANG_LOGS and crash_log.txt) and the app restarts at the splash screen. */
public class CrashRestartTest extends SkpayTestCase {

    @Test
    public void crashIsLoggedAndTheAppRestarts() throws Exception {
        logIn("SK1003", "4321");
        App app = (App) context;
        IllegalStateException crash = new IllegalStateException("test crash on the main thread");

        // System.exit must not end the test JVM: refuse it here only, and see that the handler asked for it
        SecurityManager before = System.getSecurityManager();
        // Allowing every permission lets the rest of the handler run; only checkExit throws, and
        // it carries the status so exit code 1 can be asserted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.handleUncaughtException(Looper.getMainLooper().getThread(), crash);
            // Reaching this line means the handler returned without asking to exit.
            fail("the crash handler did not end the process");
        } catch (SecurityException exit) {
            assertEquals("exit 1", exit.getMessage());
        } finally {
            // Restored in finally so later code runs under the previous security manager even when
            // an assertion fails.
            System.setSecurityManager(before);
        }

        boolean logged = false;
        for (SantsangLogs log : app.getDb().getSantsangLogs()) {
            // Any single matching crashLog row is enough to set logged.
            logged |= "crashLog".equals(log.getLogType()) && log.getDetails().contains("test crash on the main thread");
        }
        assertTrue(logged);
        String file = new String(Files.readAllBytes(new File(Utilities.getFileDirPath(app), "crash_log.txt").toPath()));
        assertTrue(file, file.contains("IllegalStateException: test crash on the main thread"));

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        // The restart is started from the application context, which Android requires to carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
