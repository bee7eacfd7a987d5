/*
 * Runs GamePermission under Robolectric, with the permissions to ask listed in the intent's
 * EXTRA_PERMISSIONS. A refusal brings a dialog: its back key only shows a toast, its positive
 * button asks again and its negative button finishes with RESULT_OK. A permission already held
 * finishes the activity at once. The outcome is read from GameWrapper's static flags.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The permission activity asks; refused, it offers to ask again or go on; back shows a toast. */
@RunWith(MidpTestRunner.class)
public class GamePermissionTest {

    /** The launcher has set the wrapper's activity before the game asks for a permission. */
    @Before
    public void launcherRuns() {
        // GameWrapper's activity must be set before GamePermission starts; a plain Activity
        // serves.
        GameWrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void asksAsksAgainAndGoesOn() {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePermission.class)
                .putExtra(GamePermission.EXTRA_PERMISSIONS, phone);
        GamePermission activity = Robolectric.buildActivity(GamePermission.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Setup makes the first request; a later request is a new object, which is how asking
        // again is detected.
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, first.requestedPermissions[0]);

        // A denial for request code 0 is what brings up the dialog.
        activity.onRequestPermissionsResult(0, phone, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Back on the dialog shows the permission_back toast and leaves the dialog open, so the
        // choice is still pending.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.solsatra.android.GloftZOMW.R.string.permission_back),
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button issues a fresh request rather than leaving the first one in place.
        assertNotSame(first, shadow.getLastRequestedPermission());

        activity.onRequestPermissionsResult(0, phone, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Going on after a second refusal finishes with RESULT_OK, not a cancel, and leaves
        // hasPhonePermission false.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(!GameWrapper.hasPhonePermission);
    }

    @Test
    public void goesOnWhenGranted() {
        // With SEND_SMS already granted nothing is asked: the activity is finishing right after
        // setup and hasSmsPermission is true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePermission.class)
                .putExtra(GamePermission.EXTRA_PERMISSIONS, new String[] {Manifest.permission.SEND_SMS});
        GamePermission activity = Robolectric.buildActivity(GamePermission.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(GameWrapper.hasSmsPermission);
    }
}
