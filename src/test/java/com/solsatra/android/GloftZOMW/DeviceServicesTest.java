/*
 * Runs three groups of device services under Robolectric. A content provider stores key/value
 * pairs and supports insert, update, query, delete and a MIME type. On launch, a device whose
 * manufacturer is not listed gets a dialog naming the supported models, and its button finishes
 * the activity. The game opens the age question as a Start activity, and GameCore reports the
 * answer typed there. Each test sets the static state it relies on (GameLauncher lists,
 * Start.instance, d.Tt) before building activities, and the second test empties the lists again in
 * finally so later tests do not inherit them.
 */
package com.solsatra.android.GloftZOMW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.wrapper.GameLauncher;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.MidpTestRunner;
import com.solsatra.android2d.ad.GameCore;

import javax.microedition.midlet.TestMidlet;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sharing provider, an unsupported device and the device id, the age question. */
@RunWith(MidpTestRunner.class)
public class DeviceServicesTest {

    @Test
    public void otherAppsShareKeysThroughTheProvider() {
        Robolectric.setupContentProvider(KeyProvider.class, "com.solsatra.android.GloftZOMW.KeyProvider");
        ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.solsatra.android.GloftZOMW.KeyProvider/key");
        ContentValues values = new ContentValues();
        values.put("key", "age");
        values.put("value", "21");
        resolver.insert(uri, values);
        values.put("value", "30");
        // The row inserted with "21" is the only one matching key = age, so the update reports one
        // row, and the query below must read back "30".
        assertEquals(1, resolver.update(uri, values, "key = ?", new String[] {"age"}));
        Cursor cursor = resolver.query(uri, new String[] {"value"}, "key = ?", new String[] {"age"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("30", cursor.getString(0));
        cursor.close();
        assertEquals(1, resolver.delete(uri, "key = ?", new String[] {"age"}));
        // After the delete, a query with no selection finds no rows, so the provider kept nothing
        // besides the one inserted key.
        assertEquals(0, resolver.query(uri, null, null, null, null).getCount());
        assertEquals("vnd.android.cursor.dir/mt-key", resolver.getType(uri));
    }

    @Test
    public void unsupportedDeviceShowsTheSupportedNamesAndExits() {
        // The running device's model is listed but not its manufacturer, so launching Start must
        // show the unsupported dialog, and its message must repeat the model list exactly as
        // given.
        GameLauncher.supportedModels = "Model A, " + Build.MODEL;
        GameLauncher.supportedManufacturers = "Maker A, someone else";
        try {
            Start start = Robolectric.buildActivity(Start.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.contains("Model A, " + Build.MODEL));
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            // The click's follow-up work is posted to the main looper, so it is idled before
            // isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(start.isFinishing());

            start.supportedManufacturer = "Maker A, " + Build.MANUFACTURER;
            assertTrue(DeviceSupportChecker.isDeviceSupported());

            // the per-game anonymous id (a.b() through initDeviceSettings) is made once and kept
            String id = UnlockController.lastPriceText;
            assertTrue(id, id.length() >= 16);
            // A second launch must not produce a new value.
            Robolectric.buildActivity(Start.class).setup();
            assertEquals(id, UnlockController.lastPriceText);
        } finally {
            GameLauncher.supportedModels = GameLauncher.supportedManufacturers = "";
        }
    }

    @Test
    public void askUserAgeOpensTheAgeQuestionAndKeepsTheAnswer() {
        Start.instance = null;
        TestMidlet game = Robolectric.buildActivity(TestMidlet.class).create().get();
        javax.microedition.midlet.d.Tt = game;
        GameWrapper.setActivity(game);
        GameCore.askUserAge();
        // The age reads 0 until the question has been answered.
        assertEquals(0, GameCore.getUserAge());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        Start start = Robolectric.buildActivity(Start.class, next).setup().get();
        // Start shows the code-input layout for the question, and the number typed and confirmed
        // with OK becomes the user's age and closes Start.
        assertEquals(R.layout.layout_input_code, UnlockController.currentLayoutId);
        ((EditText) start.findViewById(R.id.et_unlock_input)).setText("27");
        start.findViewById(R.id.btn_unlock_ok).performClick();
        assertEquals(27, GameCore.getUserAge());
        assertTrue(start.isFinishing());
    }
}
