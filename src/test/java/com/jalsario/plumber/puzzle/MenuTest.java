/*
 * Checks that each main-menu button leads to the right place. The test enables Robolectric's
 * activity checking, so only intents that some registered activity can handle will start. The
 * install helper registers those activities on the shadow package manager. The rate button is
 * tried twice. The first time only an https viewer exists and the web store page is expected.
 * After a market viewer is installed, the market link is expected. The settings and shop buttons
 * must show their dialogs, back must finish the menu without starting anything, and play must open
 * the pack grid.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalsario.plumber.puzzle.activity.MenuActivity;
import com.jalsario.plumber.puzzle.activity.PackActivity;
import com.jalsario.plumber.puzzle.dialog.DialogPurchaseHints;
import com.jalsario.plumber.puzzle.dialog.DialogSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuButtonsOpenTheirScreens() {
        App app = App.getInstance();
        // only activities that resolve can start: a browser, and no store app yet
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The https viewer is installed first so the first rate click can only succeed through the
        // web store link; the market viewer is added after that link is checked.
        install("web", "https");
        MenuActivity menu = Play.start(MenuActivity.class, new Intent(app, MenuActivity.class));

        // No activity handles market links yet, so the started intent must carry the https store
        // page for this app's package name.
        click(menu, R.id.menu_rate_button);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(menu).getNextStartedActivity().getDataString());
        // Once a market viewer resolves, the same button is expected to send the market link
        // instead.
        install("store", "market");
        click(menu, R.id.menu_rate_button);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(menu).getNextStartedActivity().getDataString());

        // Each dialog is dismissed before the next button is tried, so only one dialog is showing
        // at a time.
        click(menu, R.id.menu_settings_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSettings);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(menu, R.id.menu_shop_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPurchaseHints);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // getNextStartedActivity removes each intent it returns, so the earlier launches are
        // already consumed and null here shows that back started nothing.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // A fresh menu is started because the first one is already finishing.
        menu = Play.start(MenuActivity.class, new Intent(app, MenuActivity.class));
        click(menu, R.id.menu_play_button);
        assertEquals(PackActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Opening the pack grid also finishes the menu.
        assertTrue(menu.isFinishing());
    }

    /**
     * Performs the click, then idles 100 ms so the work the click posted, such as showing a dialog
     * or starting an activity, runs before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Play.idle(100);
    }

    /** An app on the device that views links of the scheme. */
    private static void install(String name, String scheme) {
        // The activity must be added before an intent filter can be attached to it; the DEFAULT
        // category is needed for an implicit VIEW intent with that scheme to resolve.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName(name + ".app", name + ".app.View");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }
}
