/*
 * Drives the unlock activity Start under Robolectric against the servers UnlockStub installs. Each
 * purchase test sets a SIM operator, usually pre-stores the agreement, builds Start and polls the
 * main looper until UnlockController shows the buy menu. It then clicks through the purchase and
 * checks the layout reached, the SMS sent, the purchase result code and the unlocked preference.
 * setUp clears the static fields of Start, UnlockController and SMS first, since those statics can
 * carry over between tests. Two tests call the profile parser and the purchase reply handler
 * directly, with no activity.
 */
package com.solsatra.android.GloftZOMW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;


import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.MidpTestRunner;

import stubs.unlock.UnlockStub;

/** The unlock activity as the program starts it, and the purchase through it. */
@RunWith(MidpTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-ins' https runs on the JDK's TLS

public class UnlockFlowTest {
    private Application app;
    /**
     * Kept so a test can pause and resume the same Start after the buy menu is shown.
     */
    private org.robolectric.android.controller.ActivityController<Start> controller;

    @Before
    public void setUp() {
        // Installed before any activity is built, since Start reaches the profile server while it
        // starts up.
        UnlockStub.install();
        app = org.robolectric.RuntimeEnvironment.getApplication();
        // Cleared so each test's Start begins with agreement and profile loading, not with
        // whatever state the previous test left.
        Start.instance = null;
        UnlockController.profileReady = false;
        UnlockController.profileManager = null;
        UnlockController.legalInfoLoaded = false;
        UnlockController.isAgeGateActive = false;
        UnlockController.exitDialogShown = false;
        UnlockController.MCC = UnlockController.MNC = "";
        UnlockController.platformHelper = null;
        SMS.activityPending = false;
        Start.isPermissionPending = false;
        // SEND_SMS is granted by default; the permission test denies it itself once the buy menu
        // is up.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
    }

    /**
     * Sets the operator code the SIM reports and marks the SIM ready; in these tests 20801 leads
     * to the server's price, 20810 keeps the embedded profile and 20820 goes to the purchase
     * server.
     */
    private void simOperator(String operator) {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator(operator);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Stores the agreement as already accepted, in the private preferences named after the
     * package, so Start skips the agreement dialog; commit writes synchronously, before the
     * activity is built.
     */
    private void agreed() {
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("KEY_ENTER_CONFIRMED", true).commit();
    }

    /**
     * Polls the condition, idling the main looper between checks and sleeping 20 ms so background
     * threads can progress; it fails with "timed out" once 15 s have passed.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the buy menu layout is current and profile parsing has ended; the extra idle
     * runs whatever was posted to the main looper while that condition became true.
     */
    private Start startAtBuyMenu(String operator) throws InterruptedException {
        simOperator(operator);
        agreed();
        controller = Robolectric.buildActivity(Start.class).setup();
        Start start = controller.get();
        waitFor(() -> UnlockController.currentLayoutId == R.layout.layout_sms_buy_menu && !DemoUnlockUtils.isProfileParsing());
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    /**
     * Clicks the buy button, then the positive button of the dialog it opens, and idles so the
     * click's effects run.
     */
    private void buyAndContinue(Start start) {
        start.findViewById(R.id.btn_unlock_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyMenuShowsServerPriceAndSendingEndsSentOrFailed() throws Exception {
        Start start = startAtBuyMenu("20801");
        // the embedded Orange profile says 2,99 EUR; the profile server's answer replaced it
        assertEquals("1,99 EUR", ((TextView) start.findViewById(R.id.tv_unlock_price)).getText().toString());
        buyAndContinue(start);
        // The buy starts SMSSender for result, carrying the number to send to; the test builds
        // that activity itself, because Robolectric only records started activities.
        Intent sender = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals("84101", sender.getStringExtra("SMS_SERVER_NUMBER"));
        Robolectric.buildActivity(SMSSender.class, sender).setup();
        // Sending runs off the main thread, so the test waits until the shadow SMS manager has
        // recorded a message.
        waitFor(() -> ((ShadowSmsManager) shadowOf(android.telephony.SmsManager.getDefault())).getLastSentTextMessageParams() != null);
        TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("84101", sms.getDestinationAddress());
        assertTrue(sms.getText().startsWith("ZOMW UNLOCK"));
        // Result code 2 leads to the failed layout and leaves the game locked; a later result 1
        // still reaches the success layout.
        shadowOf(start).receiveResult(sender, 2, null);
        waitFor(() -> UnlockController.currentLayoutId == R.layout.layout_sms_sent_failed);
        assertFalse(AppLog.getBooleanPreference("PREFERENCES_GAME_UNLOCKED"));
        shadowOf(start).receiveResult(sender, 1, null);
        waitFor(() -> UnlockController.currentLayoutId == R.layout.layout_sms_sent_sucess);
    }

    @Test
    public void profilesTheCatalogueLoadedFirstGoThroughTheCarrierCheck() throws Exception {
        // SMS.initIgp needs the wrapper's activity to be set; a plain Activity serves.
        GameWrapper.setActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        simOperator("20801");
        assertTrue(SMS.initIgp()); // the catalogue's welcome page loads the profiles before the unlock activity
        // Start still ends at the server's 1,99 EUR, so profiles loaded before the activity are
        // held to the same operator check as those it loads itself.
        Start start = startAtBuyMenu("20801");
        assertEquals("1,99 EUR", ((TextView) start.findViewById(R.id.tv_unlock_price)).getText().toString());
    }

    @Test
    public void smsWaitsForThePermissionQuestionAndGoesOnOnceGranted() throws Exception {
        Start start = startAtBuyMenu("20801");
        // Denied only after the buy menu is up, so the refusal is met at the moment of sending.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        GameWrapper.setActivity(start);
        buyAndContinue(start);
        // GamePermission is started from the application context, so the test looks there rather
        // than on Start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(com.solsatra.android.wrapper.GamePermission.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // Pausing and resuming Start after the grant lets it go on: the next activity it starts
        // for result is SMSSender.
        controller.pause().resume();
        assertEquals(SMSSender.class.getName(), shadowOf(start).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void purchaseAnswersUnpaidAndTheGameStaysLocked() throws Exception {
        // With 20820 the buy goes to the purchase server, which records each request in
        // UnlockStub.purchases.
        Start start = startAtBuyMenu("20820");
        int before = UnlockStub.purchases.size();
        buyAndContinue(start);
        waitFor(() -> UnlockController.currentLayoutId == R.layout.layout_sms_sent_failed);
        assertEquals(before + 1, UnlockStub.purchases.size());
        // Reply code 12 is not a success: the failed layout is shown and the unlock preference
        // stays false.
        assertEquals(12, PurchaseHttpRequest.getResultCode());
        assertFalse(AppLog.getBooleanPreference("PREFERENCES_GAME_UNLOCKED"));
    }

    @Test
    public void agreementAgreeGoesOnDisagreeExits() throws Exception {
        // No agreed() here, so Start shows the agreement dialog during setup.
        simOperator("20801");
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        assertTrue(start.isFinishing());

        start = Robolectric.buildActivity(Start.class).setup().get();
        GameWrapper.setActivity(start); // the game's context, whose store the agreement is kept in
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(AppLog.getBooleanPreference("KEY_ENTER_CONFIRMED"));
        waitFor(() -> UnlockController.currentLayoutId == R.layout.layout_sms_buy_menu);
        assertFalse(start.isFinishing());
    }

    /**
     * #7: in a demo (javax.microedition.midlet.d.TO, stricter than this build's full game) the
     * unlock activity sets the demo alarm; when it fires the demo ends on the demo end screen and
     * nothing is unlocked.
     */
    @Test
    public void demoAlarmEndsTheDemo() throws Exception {
        javax.microedition.midlet.d.TO = true;
        try {
            startAtBuyMenu("20820");
            android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Fires the demo alarm's PendingIntent directly, as the alarm manager would when it
            // goes off.
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
            waitFor(() -> UnlockController.currentLayoutId == R.layout.layout_demo_ended);
            assertTrue(UnlockController.isDemoKilled());
            assertFalse(AppLog.getBooleanPreference("PREFERENCES_GAME_UNLOCKED"));
        } finally {
            // Reset in finally so that, even after a failed assertion, later tests run as the full
            // game.
            javax.microedition.midlet.d.TO = false;
            UnlockController.demoEnded = false;
        }
    }

    @Test
    public void unknownOperatorKeepsEmbeddedProfile() throws Exception {
        // With 20810 the embedded profile stays: its 2,99 EUR and field 6 of 84002, whereas the
        // server's profile sends to 84101.
        startAtBuyMenu("20810");
        assertEquals("2,99 EUR", UnlockController.getPriceTextSimple());
        assertEquals("84002", UnlockController.getProfileField(6));
    }

    @Test
    public void profileRecordParsesCarrierAndTexts() {
        // Fields split at ';': field 2 gives parts Op and 33, and the route's currency reads 208,
        // its last colon-separated part; field 14 gives the [fr] prefix as part 0 and its
        // '||'-separated texts after it; field 16 is EUR.
        SmsProfile p = AppLog.parseSingleProfile("7;SMS;Op(33:FR:01|02:208);20801;1 EUR;1;8000;KEY;;;0.83;;;;[fr]Acheter||Op||Note;;EUR;;;;\n");
        assertEquals("7", p.getProperty(0));
        assertEquals("Op", p.getPropertyValue(2, 0));
        assertEquals("33", p.getPropertyValue(2, 1));
        assertEquals("208", p.getSmsRoute().currency);
        assertEquals("fr", p.getPropertyValue(14, 0));
        assertEquals("Acheter", p.getPropertyValue(14, 1));
        assertEquals("Note", p.getPropertyValue(14, 3));
        assertEquals("EUR", p.getProperty(16));
        // A record of only three fields gives null, and so does parseProfile for this twenty-field
        // line at index 1.
        assertNull(AppLog.parseSingleProfile("1;2;3;"));
        assertNull(AppLog.parseProfile("1;a;b;c;d;e;f;g;h;i;j;k;l;m;n;o;p;q;r;s;", 1));
    }

    @Test
    public void purchaseReplyCodes() {
        // Built without a context; each reply is set straight on its connection object, and
        // handleResponse returns true for every case, the unknown reply included.
        PurchaseHttpRequest request = new PurchaseHttpRequest(null);
        // Reply and expected code: SUCCESS gives 0, FAILURE|7 gives 7, FAILURE|PB12 gives 12 (the
        // digits after PB), and an unrecognised reply gives 40.
        String[][] cases = {{"SUCCESS|x|TOKEN", "0"}, {"FAILURE|7", "7"}, {"FAILURE|PB12", "12"}, {"what", "40"}};
        for (String[] c : cases) {
            request.getConnection().response = c[0];
            assertTrue(request.handleResponse());
            assertEquals(c[0], Integer.parseInt(c[1]), PurchaseHttpRequest.getResultCode());
        }
        request.getConnection().response = "SUCCESS|x|TOKEN";
        // The token is the third '|'-separated part of a SUCCESS reply.
        assertEquals("TOKEN", request.getPurchaseToken());
    }
}
