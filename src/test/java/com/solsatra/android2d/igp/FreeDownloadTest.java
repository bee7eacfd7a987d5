/*
 * Opens IGPDownloadFreemium for the third game, PUZL, after loading only IGP's labels, and lets
 * IapServer's link reply decide the outcome. A link brings a confirm dialog whose DOWNLOAD button
 * saves the file and goes back to IGPScreenshot. A failure status or a server error finishes the
 * activity with result 102. setUp mounts external storage and registers its space figures before
 * each test.
 */
package com.solsatra.android2d.igp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import stubs.catalogue.IapServer;

/** A free game's download: the link server's reply decides between downloading and failing. */
@RunWith(MidpTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FreeDownloadTest {
    /**
     * The page intent both tests open the download with, carrying the game index, page code, game
     * code and list number.
     */
    private Intent page;

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameWrapper.setActivity(game);
        IGP.dataFileName = "dataIGP_800x480";
        IGP.start(game, 800, 480);
        // the labels, as the loading screen reads them, then the release step that ends loading
        for (int step : new int[] {0, 1, 7}) {
            // Step 7 is the release step, so loading ends with only the labels read.
            IGP.loadResources(step);
        }
        IapServer.reset();
        IapServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks, 50000 free and 50000 available at the external data path, so a
        // space query there has an answer.
        ShadowStatFs.registerStats(IgpHelper.getExternalDataPath(), 100000, 50000, 50000);
        // the first free game of the list, as its page asks for it
        page = new Intent().putExtra("GAME_INDEX", 2).putExtra("PAGE_CODE", "1").putExtra("GAME_CODE", "PUZL").putExtra("GAME_LIST", 0);
    }

    /**
     * Waits at most 400 × 25 ms, 10 s, without failing; the assertions after it report a timeout.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals text exactly; returns
     * null if none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aLinkReplyLeadsToTheConfirmedDownload() throws Exception {
        IGPDownloadFreemium activity = Robolectric.buildActivity(IGPDownloadFreemium.class, page).setup().get();
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(IapServer.linkRequests.get(0), IapServer.linkRequests.get(0).startsWith("b=getfreedownloadlinkdigp|100231|0|"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), "DOWNLOAD").performClick();
        runUntil(activity::isFinishing);

        // The saved file is 300 × 1024 = 307200 bytes and is named after the 100231 of the link
        // request.
        assertEquals(300 * 1024, new File(IGPDownloadFreemium.downloadDir, "100231.apk").length());
        assertEquals(IGPScreenshot.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailureStatusOrServerErrorEndsTheDownloadAsFailed() throws Exception {
        // Each failure gets a fresh activity, and the failure string is the assertion message, so
        // a mismatch names its case.
        for (String failure : new String[] {"00004", "00401", "503"}) {
            IapServer.failLinks(failure);
            IGPDownloadFreemium activity = Robolectric.buildActivity(IGPDownloadFreemium.class, page).setup().get();
            runUntil(activity::isFinishing);
            assertEquals(failure, 102, shadowOf(activity).getResultCode());
        }
    }
}
