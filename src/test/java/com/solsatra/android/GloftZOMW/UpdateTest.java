package com.solsatra.android.GloftZOMW;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.solsatra.android.wrapper.MidpTestRunner;
import com.solsatra.android2d.base.GameActivity;
import com.solsatra.android2d.update.UpdateManager;
import com.solsatra.android2d.update.UpdateState;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.midlet.TestMidlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.update.UpdateStub;

/** The update check against the update server, the prompt's status, a forced update, the download. */
@RunWith(MidpTestRunner.class)
public class UpdateTest {

    /** The next update check asks the server even when the last one was less than 20 s ago. */
    public static void forgetLastCheck() throws Exception {
        Field last = UpdateChecker.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** What MenuScreen.checkForUpdate does before it opens the prompt; gives the update type. */
    private static int check(TestMidlet midlet) throws Exception {
        forgetLastCheck();
        UpdateManager.setUrl(midlet.getProperty("URL-UPDATE"));
        NetworkConfig.loadConfig();
        NetworkConfig.initDefaults();
        NetworkConfig.loadVersion();
        NetworkConfig.initConnection();
        UpdateState.setStatus(NetworkConfig.applyConfig());
        return UpdateState.getStatus();
    }

    @Test
    public void updateCheckPromptsBlocksAndDownloads() throws Exception {
        UpdateStub.install();
        TestMidlet midlet = Robolectric.buildActivity(TestMidlet.class).setup().get();

        // the version on the server is the one running: no prompt
        UpdateStub.publish("1.0.0", false);
        assertEquals(0, check(midlet));
        assertTrue(UpdateStub.checks.get(UpdateStub.checks.size() - 1).contains("ver=1.0.0&"));

        // a newer optional version: prompt type 1; skipping it lets play go on
        UpdateStub.publish("1.1.0", false);
        assertEquals(1, check(midlet));
        String url = GameActivity.getUpdateUrl();
        assertEquals("http://update.example/files/" + UpdateStub.fileName("1.1.0"), url);
        new RestartCallback(null).onCancel();
        assertFalse(midlet.isFinishing());

        // choosing to update downloads the file with progress, then offers to install it
        GameActivity.openUrl(url);
        File apk = new File(DownloadPaths.downloadDir, "GloftZOMW.apk");
        long end = System.currentTimeMillis() + 20000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) {
            assertTrue("download finished", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertArrayEquals(UpdateStub.file("1.1.0"), Files.readAllBytes(apk.toPath()));
        assertEquals(new File(midlet.getExternalFilesDir(null), "download"), apk.getParentFile());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(midlet.getString(R.string.string_download_finish_dialog_successfull), shadowOf(done).getMessage().toString());

        // a forced update: type 3, and leaving the prompt ends the game
        UpdateStub.publish("1.2.0", true);
        assertEquals(3, check(midlet));
        new RestartCallback(null).onCancel();
        assertTrue(midlet.isFinishing());
    }
}
