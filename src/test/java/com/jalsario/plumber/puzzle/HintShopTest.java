/*
 * Robolectric tests of the hint shop. Store is a scripted billing store installed with
 * BillingClient.setStore and cleared after each test. It records each flow launched and each
 * consume, grants or refuses payment, and can fail a set number of consumes. The tests check the
 * listed packs and prices, that an unpaid or offline tap credits nothing, that a paid pack is
 * credited once even when it is reported twice, and that an owned pack is credited only after its
 * consume succeeds.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;
import com.jalsario.plumber.puzzle.activity.MenuActivity;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.dialog.DialogPurchaseHints;
import com.jalsario.plumber.puzzle.games.RelaxGameActivity;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The hint shop, unpaid, offline and paid (the paying store is test code). */
@RunWith(RobolectricTestRunner.class)
public class HintShopTest {

    /** Owns what it sold until consumed; a flow ends paid unless {@code paid} is false. */
    private static class Store implements BillingStore {
        /**
         * Purchases keyed by token in insertion order, so queryPurchases reports them in the order
         * they were bought.
         */
        final Map<String, Purchase> owned = new LinkedHashMap<>();
        /**
         * The SKU of each flow in launch order; its size also numbers the tokens.
         */
        final List<String> launched = new ArrayList<>();
        /**
         * Every token passed to consume, failed attempts included.
         */
        final List<String> consumed = new ArrayList<>();
        /**
         * When false, a flow returns USER_CANCELED with no purchase and nothing becomes owned.
         */
        boolean paid = true;
        /**
         * The number of upcoming consume calls that fail with SERVICE_DISCONNECTED and leave the
         * purchase owned.
         */
        int failedConsumes;

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // Returns a fresh list of what is owned right now.
            return new Purchase.PurchasesResult(BillingClient.BillingResponse.OK, new ArrayList<>(owned.values()));
        }

        @Override
        public Purchase.PurchasesResult launchPurchaseFlow(String sku, String skuType) {
            launched.add(sku);
            if (!paid) {
                return new Purchase.PurchasesResult(BillingClient.BillingResponse.USER_CANCELED, null);
            }
            // Tokens run "t1", "t2" and so on by launch count, which is why the paid test expects
            // "t1".
            Purchase purchase = purchase(sku, "t" + launched.size());
            owned.put(purchase.getPurchaseToken(), purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            return new Purchase.PurchasesResult(BillingClient.BillingResponse.OK, list);
        }

        @Override
        public int consume(String purchaseToken) {
            // Recorded before the failure check, so failed attempts show up too, as the repeated
            // "t0" does.
            consumed.add(purchaseToken);
            if (failedConsumes > 0) {
                failedConsumes--;
                return BillingClient.BillingResponse.SERVICE_DISCONNECTED;
            }
            // Only a successful consume removes the purchase; after a failed one, the next
            // queryPurchases reports it again.
            owned.remove(purchaseToken);
            return BillingClient.BillingResponse.OK;
        }
    }

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh Store.
     */
    private final Store store = new Store();

    @After
    public void resetStore() {
        // Clears the installed store so no later test sees this one.
        BillingClient.setStore(null);
    }

    @Test
    public void menuShopListsSixPricedPacksAndUnpaidOrOfflineTapsCreditNothing() {
        store.paid = false;
        BillingClient.setStore(store);
        MenuActivity menu = Play.start(MenuActivity.class, new Intent(App.getInstance(), MenuActivity.class));
        menu.findViewById(R.id.menu_shop_button).performClick();
        RecyclerView list = shopList();

        // The count label and price label expected on each row, in order.
        String[][] packs = {{"+3", "$0.99"}, {"+10", "$1.99"}, {"+20", "$2.99"},
                {"+50", "$4.99"}, {"+150", "$9.99"}, {"+500", "$24.99"}};
        assertEquals(packs.length, list.getAdapter().getItemCount());
        for (int i = 0; i < packs.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(packs[i][0], text(row, R.id.dialog_shop_count));
            assertEquals(packs[i][1], text(row, R.id.dialog_shop_item_price));
        }
        // the first row, with no sticker, recycled for the $2.99 pack shows that pack's sticker
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(list.getChildAt(0));
        // Binds the existing holder directly, as RecyclerView does when it reuses a row.
        list.getAdapter().bindViewHolder(recycled, 2);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.dialog_shop_item_description).getVisibility());

        // Row 3 is the +50 pack at $4.99; its flow launches SKU "5dollar" but goes unpaid, so
        // hints stay at 3.
        row(list, 3).performClick();
        Play.idle(500);
        assertEquals(List.of("5dollar"), store.launched);
        assertEquals(3, DataManager.getInstance().getLocalUser().hints);

        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(list, 0).performClick();
        Play.idle(500);
        assertEquals(menu.getString(R.string.connection_error_message), ShadowToast.getTextOfLatestToast());
        // Offline, the tap shows the connection error and launches no flow, so only the earlier
        // launch is recorded.
        assertEquals(1, store.launched.size());
        assertEquals(3, DataManager.getInstance().getLocalUser().hints);
    }

    @Test
    public void paidPackFromGameScreenIsCreditedOnceAndConsumed() {
        BillingClient.setStore(store);
        // Built through a controller so the test can pause and resume the game screen.
        ActivityController<RelaxGameActivity> game = Robolectric.buildActivity(RelaxGameActivity.class,
                Play.levelIntent(RelaxGameActivity.class, 0, 2)).setup();
        Play.idle(500);
        game.get().findViewById(R.id.menu_shop_container).performClick();
        RecyclerView list = shopList();

        // The flow's answer is still posted when the screen resumes and re-reads the owned
        // purchases, so both report the same paid pack.
        row(list, 3).performClick();
        // Resuming makes the screen read the owned purchases again while the flow's answer is
        // still waiting.
        game.pause().resume();
        Play.idle(500);

        assertEquals(List.of("t1"), store.consumed);
        // 3 starting hints + 50 = 53: the pack reported by both paths is credited once and
        // consumed once.
        assertEquals(53, DataManager.getInstance().getLocalUser().hints);
        assertEquals("53", text(game.get().getWindow().getDecorView(), R.id.menu_hint_counter));

        // A second resume finds nothing owned, so the count stays at 53.
        game.pause().resume();
        Play.idle(500);
        assertEquals(53, DataManager.getInstance().getLocalUser().hints);
    }

    @Test
    public void packOwnedAtStartIsCreditedOnlyOnceItsConsumeSucceeds() {
        // A 500-hint pack bought before and never consumed; its first consume fails.
        store.owned.put("t0", purchase("25dollar", "t0"));
        // The first consume of t0 fails.
        store.failedConsumes = 1;
        BillingClient.setStore(store);
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent(App.getInstance(), MenuActivity.class)).setup();
        Play.idle(500);
        // The failed consume at start credits nothing, so hints stay at the starting 3.
        assertEquals(3, DataManager.getInstance().getLocalUser().hints);

        menu.pause().resume();
        Play.idle(500);
        // The resume queries again, still finds t0 owned and consumes it a second time, which now
        // succeeds.
        assertEquals(List.of("t0", "t0"), store.consumed);
        // 3 + 500 = 503, credited only after the successful consume.
        assertEquals(503, DataManager.getInstance().getLocalUser().hints);
    }

    /**
     * Waits for the shop dialog, fails unless it is showing, and returns its pack list.
     */
    private static RecyclerView shopList() {
        Play.idle(500);
        DialogPurchaseHints shop = (DialogPurchaseHints) ShadowDialog.getLatestDialog();
        assertTrue(shop.isShowing());
        return shop.findViewById(R.id.dialog_shop_hints_recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // The price label is the view the tests tap to buy a row.
        return list.getChildAt(position).findViewById(R.id.dialog_shop_item_price);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a purchase from JSON with the SKU as productId and the given purchaseToken, and an
     * empty signature.
     */
    static Purchase purchase(String sku, String token) {
        try {
            return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "");
        } catch (JSONException e) {
            // The checked JSONException is rethrown as an AssertionError, so callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }
}
