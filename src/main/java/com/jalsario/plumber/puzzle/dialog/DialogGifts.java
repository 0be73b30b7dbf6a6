package com.jalsario.plumber.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.GiftsManager;
import com.jalsario.plumber.puzzle.model.Gift;

/**
 * Non-cancelable gift dialog. The gift is drawn and credited when the dialog is built, so it is
 * kept even if the dialog is dismissed without a tap. The collect view closes it.
 */
public class DialogGifts extends AppCompatDialog {

    @BindView(R.id.dialog_gifts_gems_label)
    TextView mGemsLabel;
    @BindView(R.id.dialog_gifts_hints_label)
    TextView mHintsLabel;

    private View.OnClickListener mListener;

    /**
     * A daily mission draws getDailyMissionGift. Otherwise getGift is drawn and the next gift time
     * is reset; the caller checks that a gift is due.
     */
    public DialogGifts(Context context, boolean isDailyMission, View.OnClickListener listener) {
        super(context, R.style.AppTheme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_gifts);
        ButterKnife.bind(this);

        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The back key is ignored, so the listener always runs through onCollectClick.
        setCancelable(false);

        mListener = listener;

        Gift gift;
        if (isDailyMission) {
            gift = GiftsManager.getInstance().getDailyMissionGift();
        } else {
            gift = GiftsManager.getInstance().getGift();
            GiftsManager.getInstance().setNextGiftTime();
        }

        int gems = gift.getCrystals();
        int hints = gift.getHints();
        if (gems > 0) {
            DataManager.getInstance().addGems(gems);
        }
        if (hints > 0) {
            DataManager.getInstance().addHints(hints);
        }

        mGemsLabel.setText(context.getResources().getQuantityString(R.plurals.dialog_gifts_gems, gems, gems));
        mGemsLabel.setVisibility(gems > 0 ? View.VISIBLE : View.GONE);
        mHintsLabel.setText(context.getResources().getQuantityString(R.plurals.dialog_gifts_hints, hints, hints));
        mHintsLabel.setVisibility(hints > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener receives a null view and runs before dismiss.
     */
    @OnClick(R.id.dialog_gifts_collect)
    void onCollectClick() {
        if (mListener != null) {
            mListener.onClick(null);
        }
        dismiss();
    }
}
