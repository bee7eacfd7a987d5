/*
 * Runs the game's unlock screens. On create it reads the carrier data into the controller,
 * registers an SMS receiver, and then shows the age question, the agreement, or the start of the
 * unlock flow. Screens change through smsModel.setLayout, which records
 * UnlockController.currentLayoutId and posts the content swap to the UI thread; onContentChanged
 * then fills the new screen and wires its buttons to onClick, which moves between the country,
 * carrier, buy menu and legal screens. A purchase goes either by sendUnlockSms, whose outcome
 * returns in onActivityResult, or by requestBilling on a worker thread.
 */
package com.solsatra.android.GloftZOMW;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.wrapper.GameLauncher;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The unlock activity (R.string.config_wrapper_activity): the agreement, the purchase profiles,
 * the buy menu with carrier and country choice, sending the unlock SMS or the purchase request,
 * the sent/failed/unlocked screens, the legal text, the demo end and the age question.
 */
public class Start extends Activity implements View.OnClickListener
{
    /**
     * Request code given to the SMSSender launch; onActivityResult ignores results carrying any
     * other code.
     */
    static final int REQUEST_SMS = 1;
    /**
     * Holds the most recently created activity; the controller checks it for null before posting
     * screen changes, so onDestroy clears it.
     */
    public static Start instance;
    /**
     * One model for the life of the class, so its fields, such as agreementShown, carry over when
     * the activity is recreated.
     */
    public static UnlockController smsModel = new UnlockController();
    public static BroadcastReceiver smsReceiver;
    public static boolean isCreated = false;
    /**
     * Set by startApp when the controller's action is 4; the SMS text and the purchase request
     * then also carry SMS.gameCode, and success shows the igp variant of the sent screen.
     */
    public static boolean isDigpRequest = false;
    /**
     * Read by onResume to retry the send after the permission screen returns; sendUnlockSms asks
     * for the permission only while this is false.
     */
    public static boolean isPermissionPending = false;
    public static boolean isReceiverRegistered = false;
    public static boolean isSmsDemo = false;
    public static boolean useSfrFlow = false;
    public static boolean keyHandled = false;
    public static boolean hasWindowFocus = false;
    /**
     * Copied from GameLauncher in onCreate; an empty model list skips the device check.
     */
    public String supportedModel = "";
    public String supportedManufacturer = "";
    public String tempText = "";

    static void setKeyHandled(boolean handled)
    {
        keyHandled = handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before anything else so the controller calls below (setLayout, startApp) can reach
        // this activity.
        instance = this;
        isCreated = true;
        getWindow().setBackgroundDrawableResource(R.drawable.background_sms);
        // Fills the controller's packages, SIM operator and language fields, which the checks and
        // screens below read.
        UnlockController.init(this);
        DemoUnlockUtils.initDeviceSettings();
        if (DemoUnlockUtils.getDemoState() != 0)
            DemoUnlockUtils.scheduleDemoUnlock();
        smsReceiver = new SMSReceiver();
        // The flag set next lets onDestroy unregister the receiver only if this registration
        // happened.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), RECEIVER_EXPORTED);
        isReceiverRegistered = true;
        // the whitelist the launcher was given; none means every device
        supportedModel = GameLauncher.supportedModels;
        supportedManufacturer = GameLauncher.supportedManufacturers;
        // With a model list set and the device not matching it, onCreate returns before any screen
        // is chosen.
        if (supportedModel.length() > 0 && !DeviceSupportChecker.isDeviceSupported())
            return;
        // The age question takes precedence. Otherwise the agreement shows until
        // KEY_ENTER_CONFIRMED is saved, and startApp runs only after that.
        if (UnlockController.isAgeGateActive)
            smsModel.setLayout(R.layout.layout_input_code);
        else if (!AppLog.getBooleanPreference("KEY_ENTER_CONFIRMED")) {
            // Set before the dialog task is posted so an onNewIntent arriving meanwhile does not
            // call startApp beneath the agreement.
            smsModel.agreementShown = true;
            runOnUiThread(new AgreementDialogTask(smsModel));
        } else
            smsModel.startApp();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Later getIntent calls then see the extras of this launch.
        setIntent(intent);
        // Makes the same choice as onCreate, except that while the agreement is up a new intent
        // changes nothing.
        if (UnlockController.isAgeGateActive)
            smsModel.setLayout(R.layout.layout_input_code);
        else if (!smsModel.agreementShown)
            smsModel.startApp();
    }

    /**
     * Back from the SEND_SMS question that sendUnlockSms had SmsPermissionTask ask (GamePermission,
     * started without a result): sends the SMS now if it was granted.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (isPermissionPending) {
            // Cleared first so a later resume does not send again; if the permission is still
            // missing, nothing is sent.
            isPermissionPending = false;
            if (DemoUnlockUtils.canSendSms())
                sendUnlockSms();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (isReceiverRegistered) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // here the exception is only logged.
            try {
                unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                AppLog.log(e);
            }
            isReceiverRegistered = false;
        }
        // A newer Start may already have replaced instance in its onCreate; clearing only this
        // activity's own reference keeps the newer one.
        if (instance == this) {
            instance = null;
            isCreated = false;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean focus)
    {
        super.onWindowFocusChanged(focus);
        hasWindowFocus = focus;
    }

    @Override
    public void onBackPressed()
    {
        // The flag blocks a second exit question while it is set; it is not cleared in this
        // method.
        if (UnlockController.exitDialogShown)
            return;
        UnlockController.exitDialogShown = true;
        keyHandled = false;
        new AlertDialog.Builder(this).setMessage(R.string.UNLOCK_EXIT_QUESTION)
                .setPositiveButton(R.string.COMMAND_OK, new RetryClickListener(this))
                .setNegativeButton(R.string.MAINTEXT_POPUP_CANCEL, new DialogCancelClickListener(this))
                .setOnCancelListener(new DialogCancelListener(this))
                .setOnKeyListener(new BackKeyListener2(this)).show();
    }

    /**
     * Ends the game: each caller (the exit question's OK, the agreement's Disagree
     * and Back, the unsupported-device dialog) exits, not only this activity.
     */
    public void exitGame()
    {
        closeUnlock();
        if (javax.microedition.midlet.d.Tt != null)
            javax.microedition.midlet.d.Tt.uo();
    }

    /** Back to the game: closes this activity only. */
    void closeUnlock()
    {
        // Clearing the pending action makes getAction fall back to 2, the game's own unlock, and
        // the age gate is turned off for the next launch.
        SMS.activityPending = false;
        UnlockController.isAgeGateActive = false;
        finish();
    }

    public void showLayout(int layoutId)
    {
        smsModel.setLayout(layoutId);
    }

    /**
     * Sends the unlock SMS of the chosen profile through SMSSender (field 6 the number, field 7
     * the text); the result comes back in onActivityResult.
     */
    public void sendUnlockSms()
    {
        // Without the SMS permission it asks for it (unless a request is already pending) and
        // returns; onResume calls this method again when the user comes back.
        if (!DemoUnlockUtils.canSendSms()) {
            if (!isPermissionPending)
                DemoUnlockUtils.requestSmsPermission();
            return;
        }
        isPermissionPending = false;
        Intent intent = new Intent(this, SMSSender.class);
        intent.putExtra("SMS_SERVER_NUMBER", UnlockController.getProfileField(6));
        // Example: field 7 "BUY", a game package ending in ".GloftXYZ" and a digp request with
        // SMS.gameCode "ABC" give the text "BUY XYZ ABC".
        intent.putExtra("SMS_TEXT", UnlockController.getProfileField(7) + " " + UnlockController.getGameCode() + (isDigpRequest ? " " + SMS.gameCode : ""));
        // SMSSender's result code decides the next screen in onActivityResult: 1 is sent, any
        // other code is failed.
        startActivityForResult(intent, REQUEST_SMS);
    }

    /**
     * Buys through the purchase server the profile names (field 19) instead of an SMS.
     */
    public void requestBilling()
    {
        // The sending screen stays up while the worker thread below waits for the server.
        smsModel.setLayout(R.layout.layout_sms_sending);
        new Thread(new Runnable() {
            public void run() {
                // The network request runs off the UI thread; its screen changes are posted back
                // with runOnUiThread.
                PurchaseHttpRequest request = new PurchaseHttpRequest(new DeviceProfile());
                // Passes field 19, the game code, field 0, the carrier code (for example MCC "208"
                // and MNC "01" give "20801"), the catalogue code only for a digp request, field 0
                // again, and the last price text.
                request.sendPurchaseRequest(UnlockController.getProfileField(19), UnlockController.getGameCode(), UnlockController.getProfileField(0),
                        UnlockController.MCC + UnlockController.MNC, isDigpRequest ? SMS.gameCode : "", UnlockController.getProfileField(0), UnlockController.lastPriceText);
                // Polls every 10 ms until the request finishes; an interrupt is ignored and
                // polling continues.
                while (request.isInProgress()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
                request.handleResponse();
                AppLog.log("purchase result " + PurchaseHttpRequest.getResultCode());
                // Result code 0 shows the unlocked screen; any other code shows the failure
                // screen.
                if (PurchaseHttpRequest.getResultCode() == 0)
                    runOnUiThread(new UnlockedSilentThread(smsModel));
                else
                    runOnUiThread(new SmsFailedThread(smsModel));
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SMS)
            return;
        // On success the sent screen appears 500 ms later through a Timer task, which is kept in
        // the shared field UnlockController.layoutTimerTask.
        if (resultCode == 1) {
            UnlockController.layoutTimerTask = new SmsScreenTimerTask(smsModel, isDigpRequest ? R.layout.layout_sms_sent_sucess_igp : R.layout.layout_sms_sent_sucess);
            new Timer().schedule(UnlockController.layoutTimerTask, 500);
        } else
            runOnUiThread(new SmsFailedThread(smsModel));
    }

    /**
     * Fills the screen that ContentViewThread has just set.
     */
    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        // setLayout stores this before posting the view swap, so it names the screen just set.
        int layout = UnlockController.currentLayoutId;
        if (layout == R.layout.layout_sms_buy_menu) {
            setText(R.id.tv_unlock_message, UnlockController.getBuyText2());
            setText(R.id.tv_unlock_price, UnlockController.getPriceText2(UnlockController.gameLanguage));
        } else if (layout == R.layout.layout_legal) {
            SmsProfile profile = UnlockController.profileManager == null ? null : UnlockController.profileManager.getCurrentProfile();
            String lang = UnlockController.platformHelper.getLocale().getLanguage();
            // The profile's field 0 selects the terms text in the current locale's language. A
            // missing profile or text gives an empty message; <formatted_price> becomes field 4,
            // and fromHtml(...).toString() strips the markup.
            String text = profile == null ? "" : UnlockController.profileManager.getTermsText(profile.getPropertyValue(0, 0), lang);
            setText(R.id.tv_unlock_message, android.text.Html.fromHtml(UnlockController.replacePriceTag(text == null ? "" : text, UnlockController.getProfileField(4))).toString());
        } else if (layout == R.layout.layout_country_selection) {
            LinearLayout list = (LinearLayout) findViewById(R.id.unlock_list);
            // Each line is "name;mcc|..." and must have a second field; for example,
            // "Country;208|..." becomes a button "Country" tagged "mcc:208".
            String[] countries = AppLog.readLines("profilesMap", "UTF-8", "\n");
            for (int i = 0; countries != null && i < countries.length; i++) {
                String[] fields = countries[i].split(";");
                addChoice(list, fields[0], "mcc:" + fields[1].split("\\|")[0]);
            }
        } else if (layout == R.layout.layout_carrier_selection) {
            LinearLayout list = (LinearLayout) findViewById(R.id.unlock_list);
            // the choice is among all the carriers the embedded data knows
            UnlockController.profileManager.loadProfilesFromData();
            // Each entry has the form "name|profileKey" and becomes a button tagged
            // "profile:profileKey", which onClick resolves with getProfile.
            ArrayList carriers = UnlockController.profileManager.getCarrierNamesForCountry(UnlockController.MCC, 0);
            for (int i = 0; carriers != null && i < carriers.size(); i++) {
                String[] carrier = ((String) carriers.get(i)).split("\\|");
                addChoice(list, carrier[0], "profile:" + carrier[1]);
            }
        }
        // Every screen shares this one id list; ids absent from the current layout return null and
        // are skipped.
        int[] buttons = {R.id.btn_unlock_buy, R.id.btn_unlock_carrier, R.id.btn_unlock_country, R.id.btn_unlock_back, R.id.btn_unlock_retry, R.id.btn_unlock_ok};
        for (int id : buttons) {
            View button = findViewById(id);
            if (button != null)
                button.setOnClickListener(this);
        }
    }

    private void setText(int id, String text)
    {
        TextView view = (TextView) findViewById(id);
        if (view != null)
            view.setText(text == null ? "" : text);
    }

    private void addChoice(LinearLayout list, String label, String tag)
    {
        Button button = new Button(this);
        button.setText(label);
        // The generated buttons have no id, so onClick recognises them by this tag prefix.
        button.setTag(tag);
        button.setOnClickListener(this);
        list.addView(button);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        int layout = UnlockController.currentLayoutId;
        Object tag = view.getTag();
        // Tags are checked before ids because the choice buttons carry only a tag.
        if (tag instanceof String && ((String) tag).startsWith("mcc:")) {
            // substring(4) drops "mcc:". Clearing MNC makes checkCarrierMccMnc match on the
            // country code alone, because MCC + "" equals MCC.
            UnlockController.MCC = ((String) tag).substring(4);
            UnlockController.MNC = "";
            smsModel.setLayout(R.layout.layout_carrier_selection);
        } else if (tag instanceof String && ((String) tag).startsWith("profile:")) {
            // substring(8) drops "profile:".
            UnlockController.profileManager.setCurrentProfile2(UnlockController.profileManager.getProfile(((String) tag).substring(8)));
            smsModel.setLayout(R.layout.layout_sms_buy_menu);
        } else if (id == R.id.btn_unlock_buy) {
            showBuyDialog();
        } else if (id == R.id.btn_unlock_carrier) {
            smsModel.setLayout(R.layout.layout_carrier_selection);
        } else if (id == R.id.btn_unlock_country) {
            smsModel.setLayout(R.layout.layout_country_selection);
        } else if (id == R.id.btn_unlock_retry) {
            showBuyDialog();
        } else if (id == R.id.btn_unlock_ok && layout == R.layout.layout_input_code) {
            String age = ((EditText) findViewById(R.id.et_unlock_input)).getText().toString().trim();
            // Accepts one to three digits above zero, so "0" and "1000" are rejected and the
            // screen stays open; an accepted age is applied and the activity closes.
            if (age.matches("[0-9]{1,3}") && Integer.parseInt(age) > 0) {
                DemoUnlockUtils.applyShareAge(Integer.parseInt(age));
                closeUnlock();
            }
        } else if (id == R.id.btn_unlock_back && layout == R.layout.layout_legal && UnlockController.legalFromBuyMenu) {
            UnlockController.legalFromBuyMenu = false;
            smsModel.setLayout(UnlockController.getDefaultLayout());
        } else {
            closeUnlock();
        }
    }

    /**
     * The purchase confirmation over the buy menu: Continue buys, Legal shows the terms.
     */
    void showBuyDialog()
    {
        CancelableDialog dialog = new CancelableDialog(this, R.style.Theme_Dialog);
        View content = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        ((TextView) content.findViewById(R.id.title_dialog)).setText(R.string.MIDlet_Name);
        ((TextView) content.findViewById(R.id.tv_dialog_message_content)).setText(UnlockController.getBuyText2());
        Button positive = (Button) content.findViewById(R.id.btn_dialog_positive);
        positive.setText(R.string.UNLOCK_CONTINUE);
        positive.setOnClickListener(new ContinueClickListener(dialog));
        Button negative = (Button) content.findViewById(R.id.btn_dialog_negative);
        negative.setText(R.string.MENUITEM_LEGAL);
        negative.setOnClickListener(new LegalClickListener(dialog));
        // The icon is hidden, so the dialog shows only the game's name, the buy text and the two
        // buttons.
        content.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
        dialog.keyListener = new KeyDismissListener();
        dialog.setContentView(content);
        dialog.show();
    }
}
