/*
 * Shows a mission leaderboard in a RecyclerView, with one row per MissionUserTop entry in the list
 * given at construction. Each bind fills the rank, name and score text and loads a round avatar
 * from the entry's ID and a flag from its country ISO code. It also picks a background from the
 * row's position and from whether the entry's ID equals the local user's ID, which is read once in
 * the constructor. The adapter keeps the list it receives, so changes to that list show only after
 * the owner notifies the adapter.
 */
package com.jalsario.plumber.puzzle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.network.model.MissionUserTop;
import com.jalsario.plumber.puzzle.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MissionTopAdapter extends RecyclerView.Adapter<MissionTopAdapter.ViewHolder> {

    private final List<MissionUserTop> mUserTop;
    private final Context mContext;
    /**
     * Read once at construction, so a later change of local user is not seen. With a null ID no
     * entry matches, and every row takes the position-based background.
     */
    private String userId;

    public MissionTopAdapter(Context context, List<MissionUserTop> userTop) {
        this.mContext = context;
        this.mUserTop = userTop;
        this.userId = DataManager.getInstance().getLocalUser().facebookUserId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mission_top_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        loadBackground(holder, position);
        holder.mRank.setText(String.valueOf(mUserTop.get(position).getUserRank()));
        holder.mUsername.setText(String.valueOf(mUserTop.get(position).getUserName()));
        holder.mScore.setText(String.valueOf(mUserTop.get(position).getUserScore()));
        // The avatar URL is built from the entry's ID. fit() sizes the image to the measured view,
        // and the placeholder shows while it loads. A new load into the same ImageView replaces a
        // request still pending from the row's earlier use.
        Picasso.with(mContext)
                .load("https://graph.facebook.com/" + mUserTop.get(position).getId()
                        + "/picture?type=large")
                .transform(new CircleTransform())
                .placeholder(R.drawable.useravatar)
                .fit()
                .into(holder.mAvatar);

        // The flag is requested only when an ISO code is present. With a null or empty code the
        // placeholder shows, so a recycled row drops the previous row's flag.
        if (!TextUtils.isEmpty(mUserTop.get(position).getCountryIsoCode())) {
            Picasso.with(mContext)
                    .load("http://flagpedia.net/data/flags/mini/" + mUserTop.get(position)
                            .getCountryIsoCode() + ".png")
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.usercountryflag)
                    .fit()
                    .into(holder.mFlag);
        } else {
            // Cancelling first stops a flag load still pending from the row's earlier use from
            // landing after the placeholder is set.
            Picasso.with(mContext).cancelRequest(holder.mFlag);
            holder.mFlag.setImageResource(R.drawable.usercountryflag);
        }
    }

    /**
     * Picks the row background. Position 0 always gets the top background, even for the local
     * user. Any later row whose entry ID equals the local user's ID gets a player background by
     * parity instead of its rank background. Example: the local user at position 3 gets
     * rate_player2 (odd) and at position 6 gets rate_player (even), while another user at position
     * 6 gets none.
     */
    private void loadBackground(ViewHolder holder, int position) {
        // Because of the short-circuit, the entry ID is read only for positions above 0.
        if (position <= 0 || !mUserTop.get(position).getId().equals(userId)) {

            switch (position) {
                case 0:
                    Picasso.with(holder.itemView.getContext())
                            .load(R.drawable.userboard_rate_top)
                            .into(holder.mBackground);
                    break;

                // Positions 1 to 4 alternate two backgrounds: odd positions get rate_1 and even
                // ones get rate_2. Positions 5 and up fall to default and show none, also when the
                // holder is recycled from a row that had one.
                case 1:
                    Picasso.with(holder.itemView.getContext())
                            .load(R.drawable.userboard_rate_1)
                            .into(holder.mBackground);
                    break;

                case 2:
                    Picasso.with(holder.itemView.getContext())
                            .load(R.drawable.userboard_rate_2)
                            .into(holder.mBackground);
                    break;

                case 3:
                    Picasso.with(holder.itemView.getContext())
                            .load(R.drawable.userboard_rate_1)
                            .into(holder.mBackground);
                    break;

                case 4:
                    Picasso.with(holder.itemView.getContext())
                            .load(R.drawable.userboard_rate_2)
                            .into(holder.mBackground);
                    break;

                default:
                    // Cancelling and clearing together keep a recycled holder from showing, or
                    // later receiving, a background loaded for its earlier position.
                    Picasso.with(holder.itemView.getContext()).cancelRequest(holder.mBackground);
                    holder.mBackground.setImageDrawable(null);
                    break;
            }
        } else {
            // Parity alternates the two player backgrounds, matching the alternation of the rank
            // backgrounds above.
            if (position % 2 == 0) {
                Picasso.with(holder.itemView.getContext())
                        .load(R.drawable.userboard_rate_player)
                        .into(holder.mBackground);
            } else {
                Picasso.with(holder.itemView.getContext())
                        .load(R.drawable.userboard_rate_player2)
                        .into(holder.mBackground);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the current size of the shared list.
        return mUserTop.size();
    }

    /**
     * Holds one row's views, which ButterKnife.bind fills in the constructor through the binding
     * class for this holder. Each field stays non-null from construction until that binding is
     * unbound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mission_rank)
        TextView mRank;

        @BindView(R.id.mission_username)
        TextView mUsername;

        @BindView(R.id.mission_score)
        TextView mScore;

        @BindView(R.id.item_background)
        ImageView mBackground;

        @BindView(R.id.avatar)
        ImageView mAvatar;

        @BindView(R.id.flag)
        ImageView mFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
