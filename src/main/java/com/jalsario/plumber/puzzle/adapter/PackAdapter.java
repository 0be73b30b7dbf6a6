/*
 * Shows game packs in a RecyclerView and picks one of four row layouts from each pack's type.
 * getItemViewType returns the pack type, and RecyclerView passes it to onCreateViewHolder to
 * choose the layout. Every layout is wrapped in the same PackViewHolder with the shared
 * PackListener. onBindViewHolder then hands the pack at that position to the holder's setData.
 */
package com.jalsario.plumber.puzzle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.model.PackData;
import com.jalsario.plumber.puzzle.ui.BasePackViewHolder;
import com.jalsario.plumber.puzzle.ui.PackViewHolder;

import java.util.List;

public class PackAdapter extends RecyclerView.Adapter<BasePackViewHolder> {

    private List<PackData> mPacks;
    private Context mContext;
    private PackListener mListener;

    public PackAdapter(Context context, List<PackData> packs, PackListener listener) {
        this.mContext = context;
        this.mPacks = packs;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public BasePackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a PackData pack type, so every type the list can hold needs a case
        // here.
        View view = null;
        switch (viewType) {
            case PackData.PACK_TYPE_LEFT_NORMAL:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.pack_left_item, parent, false);
                break;
            case PackData.PACK_TYPE_RIGHT_NORMAL:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.pack_right_item, parent, false);
                break;
            case PackData.PACK_TYPE_PROMO:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.pack_item_promo_left, parent, false);
                break;
            case PackData.PACK_TYPE_COMING_SOON:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.pack_item_coming_soon, parent, false);
                break;
        }

        // One holder class serves all four layouts; only the inflated layout differs by type.
        return new PackViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BasePackViewHolder holder, int position) {
        // The holder renders the pack itself, so the adapter does no per-field work.
        holder.setData(mPacks.get(position));
    }

    @Override
    public int getItemCount() {
        return mPacks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses a holder only for rows of the same type, so a pack is never bound
        // into another type's layout.
        return mPacks.get(position).getPackType();
    }

    /**
     * Called with the number and type of the chosen pack.
     */
    public interface PackListener {
        void onPackSelected(int packNumber, int packType);
    }

}
