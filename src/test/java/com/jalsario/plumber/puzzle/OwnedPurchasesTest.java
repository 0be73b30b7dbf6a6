/*
 * Checks that purchases are granted and revoked from what the store reports on each resume. A
 * store defined in the test answers queryPurchases from the owned list, always cancels a new
 * purchase flow and always accepts a consume, so ownership changes only through that list. With
 * removeads owned when the menu starts, ads are removed and a game screen builds no interstitials.
 * Switching ownership to proversion and resuming twice must grant VIP once, with 5 hints and 200
 * gems. Clearing ownership must take VIP and that credit back and bring ads back on the next game
 * screen.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;
import com.jalsario.plumber.puzzle.activity.MenuActivity;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.model.LocalUser;
import com.jalsario.plumber.puzzle.games.GameActivity;
import com.jalsario.plumber.puzzle.games.RelaxGameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Owned purchases are re-read on every resume, granted once and taken back. */
@RunWith(RobolectricTestRunner.class)
public class OwnedPurchasesTest {

    /**
     * The test edits this list between resumes; each query returns a copy made at that moment.
     */
    private final List<Purchase> owned = new ArrayList<>();

    @After
    public void resetStore() {
        // Clearing the store after each test keeps this fake store out of later tests.
        BillingClient.setStore(null);
    }

    @Test
    public void proAndRemoveAdsAreGrantedOnResumeAndTakenBackWhenNoLongerOwned() {
        BillingClient.setStore(new BillingStore() {
            @Override
            public Purchase.PurchasesResult queryPurchases(String skuType) {
                return new Purchase.PurchasesResult(BillingClient.BillingResponse.OK, new ArrayList<>(owned));
            }

            @Override
            public Purchase.PurchasesResult launchPurchaseFlow(String sku, String skuType) {
                // No purchase goes through the flow here; ownership comes only from
                // queryPurchases.
                return new Purchase.PurchasesResult(BillingClient.BillingResponse.USER_CANCELED, null);
            }

            @Override
            public int consume(String purchaseToken) {
                return BillingClient.BillingResponse.OK;
            }
        });
        LocalUser start = DataManager.getInstance().getLocalUser();
        // Remove-ads is owned before the menu starts, so the menu's first resume already grants
        // it.
        owned.add(HintShopTest.purchase("removeads", "ads"));
        Play.start(MenuActivity.class, new Intent(App.getInstance(), MenuActivity.class));
        assertTrue(DataManager.getInstance().getLocalUser().adsRemoved);

        // A game screen opened with ads removed loads none.
        ActivityController<RelaxGameActivity> game = Robolectric.buildActivity(RelaxGameActivity.class,
                Play.levelIntent(RelaxGameActivity.class, 0, 2)).setup();
        Play.idle(500);
        // A null list means the game screen never built its interstitials.
        assertNull(ads(game.get()));

        owned.clear();
        owned.add(HintShopTest.purchase("proversion", "pro"));
        // A second resume with the same ownership must not grant again: the credit stays at 5
        // hints and 200 gems, not 10 and 400.
        resume(game);
        resume(game);
        LocalUser vip = DataManager.getInstance().getLocalUser();
        assertTrue(vip.vip);
        // Remove-ads is no longer in the owned list, so it is taken back.
        assertFalse(vip.adsRemoved);
        assertEquals(start.hints + 5, vip.hints);
        assertEquals(start.gems + 200, vip.gems);
        // The hint and gem counters on the open game screen show the new values after the resume.
        assertEquals(String.valueOf(start.hints + 5), text(game.get(), R.id.menu_hint_counter));
        assertEquals(String.valueOf(start.gems + 200), text(game.get(), R.id.game_gems_count));

        owned.clear();
        // With nothing owned, VIP is revoked and the hints and gems return to their starting
        // values.
        resume(game);
        LocalUser revoked = DataManager.getInstance().getLocalUser();
        assertFalse(revoked.vip);
        assertEquals(start.hints, revoked.hints);
        assertEquals(start.gems, revoked.gems);
        assertEquals(String.valueOf(start.hints), text(game.get(), R.id.menu_hint_counter));

        // Nothing owned: the next game screen loads ads again.
        Activity next = Play.start(RelaxGameActivity.class, Play.levelIntent(RelaxGameActivity.class, 0, 2));
        assertNotNull(ads(next));
    }

    private static void resume(ActivityController<?> screen) {
        // Pausing and then resuming runs the re-read on resume; the 500 ms idle lets its result be
        // applied.
        screen.pause().resume();
        Play.idle(500);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The interstitials GameActivity.initAds built (no public view shows them). */
    private static Object ads(Activity game) {
        try {
            // The field is declared on GameActivity itself, so it is looked up there and not on
            // the subclass; setAccessible is needed because the field is private.
            Field field = GameActivity.class.getDeclaredField("mAdsList");
            field.setAccessible(true);
            return field.get(game);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test instead of returning null, which would
            // look like "no ads".
            throw new AssertionError(e);
        }
    }
}
