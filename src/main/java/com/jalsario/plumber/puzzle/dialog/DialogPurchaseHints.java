/*
 * Shows a full-screen, dimmed dialog that lists six hint packs in a vertical list, with inset
 * green divider lines between them. The constructor sets up the window, binds the list view, adds
 * the divider and then builds the adapter from items whose prices come from the hosting
 * PurchaseActivity. A tap on a pack is passed by its SKU id to the ShopClickListener given at
 * construction. Dismissing the dialog logs an analytics event and drops that listener.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.activity.PurchaseActivity;
import com.jalsario.plumber.puzzle.adapter.ShopHintsAdapter;
import com.jalsario.plumber.puzzle.model.ShopItem;
import com.jalsario.plumber.puzzle.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

public class DialogPurchaseHints extends AppCompatDialog {

    @BindView(R.id.dialog_shop_hints_recycler_view)
    RecyclerView mHintsRecyclerView;
    /**
     * The adapter callback reads this field at click time, not when the adapter is built, and the
     * dismiss listener sets it to null.
     */
    private ShopClickListener mShopListener;

    /**
     * skuId is one of the ids built in getShopHintsItems, such as "5dollar".
     */
    public interface ShopClickListener {
        void onBuyClick(String skuId);
    }

    private final static String REWARDED_VIDEO_UNIT_ID = "YOUR_REWARDED_VIDEO_UNIT_ID";

    public DialogPurchaseHints(@NonNull Context context, ShopClickListener shopListener) {
        super(context, R.style.AppTheme_Dialog_Settings);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before ButterKnife.bind, because binding looks up the recycler
        // view in the inflated content and throws if it is absent.
        setContentView(R.layout.dialog_purchase_hints);
        ButterKnife.bind(this);

        // A 60% dim behind the dialog, which only applies once FLAG_DIM_BEHIND is added below.
        getWindow().getAttributes().dimAmount = .6f;

        // A transparent window background means the window draws nothing of its own around the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mShopListener = shopListener;

        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.green_line);
        int dividerSideMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_buy_hints_divider_side_margin);
        // The same margin is applied on the left and right and none on the top or bottom, so each
        // line stops short of both list edges; a 16px margin on a 300px-wide row leaves a 268px
        // line.
        InsetDrawable insetDivider = new InsetDrawable(dividerDrawable, dividerSideMargin, 0, dividerSideMargin, 0);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(insetDivider);
        mHintsRecyclerView.addItemDecoration(itemDecorator);

        // This call needs the context to be a PurchaseActivity, because the setup casts it to read
        // prices.
        setupHintsRecyclerView(context);

        // Clearing the listener means the dialog keeps no reference to the caller after it closes.
        setOnDismissListener(dialogInterface -> {
            Analytics.logEvent("Dialogs", "Dialog Buy Hints closed");
            mShopListener = null;
            dialogInterface.dismiss();
        });
    }

    private void setupHintsRecyclerView(Context context) {
        // The item count never changes after setup, because the list is always the six packs built
        // below.
        mHintsRecyclerView.setHasFixedSize(true);
        mHintsRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The cast throws ClassCastException for any context that is not a PurchaseActivity.
        ShopHintsAdapter adapter = new ShopHintsAdapter(getShopHintsItems((PurchaseActivity) context),
                skuId -> mShopListener.onBuyClick(skuId)
        );

        mHintsRecyclerView.setAdapter(adapter);
    }

    /**
     * Builds each pack from a SKU id, a hint count, the description string formatted with that
     * count, and the price the activity returns for the same id; for example, "2dollar" gets 10
     * hints and a description formatted with 10.
     */
    private List<ShopItem> getShopHintsItems(PurchaseActivity purchaseActivity) {
        List<ShopItem> list = new ArrayList<>();

        ShopItem item1 = new ShopItem("1dollar",
                3,
                String.format(purchaseActivity.getString(R.string.shop_hint_item_description), 3),
                purchaseActivity.getPrice("1dollar")
        );
        ShopItem item2 = new ShopItem("2dollar",
                10,
                String.format(purchaseActivity.getString(R.string.shop_hint_item_description), 10),
                purchaseActivity.getPrice("2dollar")
        );
        ShopItem item3 = new ShopItem("3dollar",
                20,
                String.format(purchaseActivity.getString(R.string.shop_hint_item_description), 20),
                purchaseActivity.getPrice("3dollar")
        );
        ShopItem item4 = new ShopItem("5dollar",
                50,
                String.format(purchaseActivity.getString(R.string.shop_hint_item_description), 50),
                purchaseActivity.getPrice("5dollar")
        );
        ShopItem item5 = new ShopItem("10dollar",
                150,
                String.format(purchaseActivity.getString(R.string.shop_hint_item_description), 150),
                purchaseActivity.getPrice("10dollar")
        );
        ShopItem item6 = new ShopItem("25dollar",
                500,
                String.format(purchaseActivity.getString(R.string.shop_hint_item_description), 500),
                purchaseActivity.getPrice("25dollar")
        );
        // The order in which items are added is the order shown, from the smallest pack to the
        // largest.
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);

        return list;
    }

}
