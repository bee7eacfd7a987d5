/*
 * Builds and shows the disclaimer agreement dialog. It fills an AlertDialogConfig with the app
 * name, message and button texts from resources, and wires Agree, Cancel and back-key listeners
 * that all share this task. It then inflates a custom layout into a CancelableDialog, showing or
 * hiding each part depending on whether its config value is set. After show() the window is sized
 * to 300 by 300 dp and made fullscreen, and the message text size is fixed. Because it creates and
 * shows views, it has to run on the UI thread.
 */
package com.solsatra.android.GloftZOMW;

import android.content.res.Resources;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

final class AgreementDialogTask implements Runnable
{
    /**
     * Read by AgreeClickListener through this task to update the agreement and first-layout flags.
     */
    final UnlockController controller;

    AgreementDialogTask(final UnlockController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        new StringBuilder(" Utils.getDeviceLanguage() ").append(UnlockController.deviceUtils.getDeviceLocale().getLanguage());
        // Index that picks the message and button strings from the arrays below; it is fixed at 0.
        final int n = 0;
        new StringBuilder(" currentLang ").append(n);
        new StringBuilder(" Start.s_instStart.getResources().getString(R.string.MIDlet_Name) ").append(Start.instance.getResources().getString(R.string.MIDlet_Name));
        new StringBuilder(" Popup_dusclaimer_agreement_Config.MAIN_CONTENT[currentLang]) ").append(EmptyArrays.emptyIntsA[n]);
        new StringBuilder(" Popup_dusclaimer_agreement_Config.AGREE[currentLang] ").append(EmptyArrays.emptyIntsC[n]);
        new StringBuilder(" Popup_dusclaimer_agreement_Config.DISAGREE[currentLang] ").append(EmptyArrays.emptyIntsB[n]);
        final AlertDialogConfig alertDialogConfig = new AlertDialogConfig(Start.instance);
        alertDialogConfig.title = Start.instance.getResources().getString(R.string.MIDlet_Name);
        alertDialogConfig.message = Start.instance.getResources().getString(EmptyArrays.emptyIntsA[n]);
        final String string = Start.instance.getResources().getString(EmptyArrays.emptyIntsC[n]);
        final AgreeClickListener positiveListener = new AgreeClickListener(this);
        alertDialogConfig.positiveText = string;
        alertDialogConfig.positiveListener = positiveListener;
        final String string2 = Start.instance.getResources().getString(EmptyArrays.emptyIntsB[n]);
        final CancelClickListener negativeListener = new CancelClickListener(this);
        alertDialogConfig.negativeText = string2;
        alertDialogConfig.negativeListener = negativeListener;
        final BackKeyListener keyListener = new BackKeyListener(this);
        alertDialogConfig.keyListener = keyListener;
        // The dialog is built by hand from the config rather than through AlertDialog, so each
        // config field is applied explicitly below.
        final LayoutInflater layoutInflater = (LayoutInflater)alertDialogConfig.context.getSystemService("layout_inflater");
        final CancelableDialog dialog = new CancelableDialog(alertDialogConfig.context, R.style.Theme_Dialog);
        final View inflate = layoutInflater.inflate(R.layout.custom_alert_dialog, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.addContentView(inflate, new ViewGroup.LayoutParams(-1, -2));

        if (alertDialogConfig.title != null) {
            ((TextView)inflate.findViewById(R.id.title_dialog)).setText(alertDialogConfig.title);
        }
        else {
            // 8 is View.GONE, so the title area takes no space when the title is null.
            inflate.findViewById(R.id.dialog_layout_title).setVisibility(8);
        }

        // Newlines become <br> because Html.fromHtml would otherwise collapse them into spaces.
        // LinkMovementMethod makes links in the message tappable.
        if (alertDialogConfig.message != null) {
            ((TextView)inflate.findViewById(R.id.tv_dialog_message_content)).setText(Html.fromHtml(alertDialogConfig.message.replace("\n", "<br>")));
            ((TextView)inflate.findViewById(R.id.tv_dialog_message_content)).setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            inflate.findViewById(R.id.tv_dialog_message_content).setVisibility(8);
        }

        if (alertDialogConfig.positiveText != null) {
            ((Button)inflate.findViewById(R.id.btn_dialog_positive)).setText(alertDialogConfig.positiveText);
            // The button gets a PositiveClickListener holding both the config and the dialog, not
            // the config's listener directly. A button with text stays visible even when it has no
            // listener.
            if (alertDialogConfig.positiveListener != null) {
                ((Button)inflate.findViewById(R.id.btn_dialog_positive)).setOnClickListener(new PositiveClickListener(alertDialogConfig, dialog));
            }

            // 0 is View.VISIBLE.
            inflate.findViewById(R.id.btn_dialog_positive).setVisibility(0);
        }
        else {
            inflate.findViewById(R.id.btn_dialog_positive).setVisibility(8);
        }

        if (alertDialogConfig.negativeText != null) {
            ((Button)inflate.findViewById(R.id.btn_dialog_negative)).setText(alertDialogConfig.negativeText);
            if (alertDialogConfig.negativeListener != null) {
                ((Button)inflate.findViewById(R.id.btn_dialog_negative)).setOnClickListener(new NegativeClickListener(alertDialogConfig, dialog));
            }

            inflate.findViewById(R.id.btn_dialog_negative).setVisibility(0);
        }
        else {
            inflate.findViewById(R.id.btn_dialog_negative).setVisibility(8);
        }

        // The icon view is hidden in every case.
        inflate.findViewById(R.id.dialog_icon).setVisibility(8);
        // Copies the cancelable flag and key listener onto the dialog; here the key listener is
        // the BackKeyListener set above.
        dialog.cancelable = alertDialogConfig.cancelable;
        if (alertDialogConfig.keyListener != null) {
            dialog.keyListener = alertDialogConfig.keyListener;
        }

        dialog.setContentView(inflate);
        dialog.show();
        final Resources resources = Start.instance.getResources();
        // Unit 1 is COMPLEX_UNIT_DIP, so 300 dp is converted to pixels for the current density.
        // For example, at density 2.0 it becomes 600 px. Width and height are equal.
        final int n2 = (int)TypedValue.applyDimension(1, 300.0f, resources.getDisplayMetrics());
        final int n3 = (int)TypedValue.applyDimension(1, 300.0f, resources.getDisplayMetrics());
        dialog.getWindow().setLayout(n2, n3);
        // 1024 is FLAG_FULLSCREEN, which hides the status bar while the dialog shows. The text
        // size of 12 is set after show() and replaces the layout's value.
        dialog.getWindow().setFlags(1024, 1024);
        ((TextView)dialog.findViewById(R.id.tv_dialog_message_content)).setTextSize(12.0f);
    }
}
