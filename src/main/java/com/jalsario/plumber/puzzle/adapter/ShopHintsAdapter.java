/*
 * Lists hint packs for sale and reports which one the user taps to buy. The adapter hands each
 * ShopItem to its row's ViewHolder. The holder shows the hint count, the description, a price-tier
 * sticker chosen by SKU and the price. It also keeps the item, so a tap on the price passes that
 * item's SKU to the BuyClickListener given at construction, which every row shares.
 */
package com.jalsario.plumber.puzzle.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.model.ShopItem;

import java.util.List;

public class ShopHintsAdapter extends RecyclerView.Adapter<ShopHintsAdapter.ViewHolder> {

    private List<ShopItem> mShopItems;
    /**
     * Every holder gets this listener, and onBuyClick calls it without a null check.
     */
    private final BuyClickListener mBuyListener;

    public ShopHintsAdapter(List<ShopItem> items, BuyClickListener listener) {
        mShopItems = items;
        mBuyListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_hints_list_item, parent, false);

        // The listener goes in at creation, while the item is set on each bind.
        return new ViewHolder(view, mBuyListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setItem(mShopItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mShopItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.dialog_shop_count)
        TextView mItemCount;

        @BindView(R.id.dialog_shop_item_title)
        TextView mItemTitle;

        @BindView(R.id.dialog_shop_item_description)
        TextView mItemDescription;

        @BindView(R.id.dialog_shop_item_price)
        TextView mBuyBtn;

        private BuyClickListener mBuyListener;
        /**
         * Replaced on every bind, so a click reports the item the row shows now, not the one it
         * first showed.
         */
        private ShopItem mItem;

        public ViewHolder(View itemView, BuyClickListener buyListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.mBuyListener = buyListener;
        }

        public void setItem(ShopItem item) {
            this.mItem = item;

            // The count gets a leading plus sign; for example, 5 hints shows as "+5".
            mItemCount.setText("+" + item.getHintsCount());
            // The title view shows the item description, and the separate sticker view below holds
            // the tier subtitle.
            mItemTitle.setText(item.getItemDescription());

            // The SKU picks the sticker. "3dollar" gets the blue one with the two-dollar subtitle,
            // and "25dollar" and "10dollar" share the red one. Any other SKU makes the sticker
            // INVISIBLE, so it keeps its space; a recycled row shows it again first.
            mItemDescription.setVisibility(View.VISIBLE);
            switch (item.getItemSku()) {
                case "3dollar":
                    mItemDescription.setText(mItemDescription.getContext()
                            .getString(R.string.buy_hints_two_dollar_subtitle));
                    mItemDescription.setBackgroundResource(R.drawable.blue_sticker);
                    break;
                case "25dollar":
                case "10dollar":
                    mItemDescription.setText(mItemDescription.getContext()
                            .getString(R.string.buy_hints_three_dollar_subtitle));
                    mItemDescription.setBackgroundResource(R.drawable.red_sticker);
                    break;
                default:
                    mItemDescription.setVisibility(View.INVISIBLE);
                    break;
            }

            // The price text goes on the view that also takes the buy click.
            mBuyBtn.setText(item.getItemPrice());
        }

        @OnClick(R.id.dialog_shop_item_price)
        void onBuyClick() {
            // Passes the SKU of the bound item rather than the row position, so the listener needs
            // no access to the list.
            mBuyListener.onBuyClick(mItem.getItemSku());
        }
    }

    public interface BuyClickListener {
        void onBuyClick(String itemSku);
    }
}
