/*
 * Replays a request file against AppActivity under Robolectric. Each non-blank line goes through
 * doSdkReq, and the main looper is idled so posted answers arrive. All queued results are then
 * drained and printed, and a dialog is printed once, when a new one appears. Without -Drequests,
 * Paths.get receives null and the run fails before any request.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start example (run by name, surefire leaves it out otherwise): plays the host, which launches
 * AppActivity, and the Lua side, which sends each line of the file named by -Drequests and prints
 * every result and any dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // getLatestAlertDialog keeps returning the same dialog for later lines, so this remembers
        // the last one printed.
        AlertDialog shown = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("request: " + line);
            AppActivity.doSdkReq(line);
            shadowOf(Looper.getMainLooper()).idle();
            // Drains until null, so every result a line produced is printed under that line.
            for (String ret = AppActivity.getSdkRet(); ret != null; ret = AppActivity.getSdkRet()) {
                System.out.println("result:  " + ret);
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != shown) {
                shown = dialog;
                System.out.println("dialog:  " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
        }
    }
}
