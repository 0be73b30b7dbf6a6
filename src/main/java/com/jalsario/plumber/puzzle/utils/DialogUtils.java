/*
 * levelCompleted hands control straight back through onContinue. showBuyProDialog builds a
 * purchase dialog, logs its display and its buy click, and reports any dismissal to the caller.
 */
package com.jalsario.plumber.puzzle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.jalsario.plumber.puzzle.dialog.DialogBuyPro;

public class DialogUtils {

    private static final int SHOW_FIRST_PRO_DIALOG = 15;
    private static final int SHOW_PRO_DIALOG_INTERVAL = 20;

    private static SharedPreferences prefs;

    /**
     * Every argument except onContinue is ignored; onContinue is called at once with a null view.
     */
    public static void levelCompleted(Context context, int current_lvl, String game_topic, View.OnClickListener onContinue, View.OnClickListener onBuyProClicked) {
        onContinue.onClick(null);
    }

    private static void showBuyProDialog(final Context context, final String game_topic, final View.OnClickListener onDialogWasDismissed, final View.OnClickListener onBuyProClicked) {
        DialogBuyPro buyProDialog = new DialogBuyPro(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(Analytics.Category.DIALOGS, "Dialog Buy Pro Click from levels map");
                onBuyProClicked.onClick(null);
            }
        }, game_topic);
        // Runs on any dismissal of the dialog, so the caller learns it has closed however it was
        // closed.
        buyProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogWasDismissed.onClick(null);
            }
        });

        // Casts context to Activity and shows nothing while it is finishing; the dismiss callback
        // then never fires.
        if (!((Activity) context).isFinishing()) {
            Analytics.logEvent(Analytics.Category.DIALOGS, "Dialog Buy Pro showed");
            buyProDialog.show();
        }
    }
}
