/*
 * Shows a full-screen, dimmed, non-cancelable offer to buy a fixed batch of moves, and fills in
 * the count and price from the two public constants. The caller supplies two listeners. Close
 * notifies its listener and then dismisses the dialog. Buy only notifies its listener and leaves
 * the dialog open.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;

public class DialogBuyMoves extends AppCompatDialog {

    /**
     * Public, so callers can read the same count and price that the labels display; for example,
     * the count label shows "20".
     */
    public static final int MOVES_COUNT = 20;
    public static final int MOVES_PRICE = 15;

    @BindView(R.id.dialog_buy_moves_label)
    TextView mTitle;
    @BindView(R.id.dialog_buy_label)
    TextView mBuyLabel;
    @BindView(R.id.dialog_moves_label)
    TextView mMovesLabel;
    @BindView(R.id.dialog_count_label)
    TextView mCountLabel;
    @BindView(R.id.dialog_price_label)
    TextView mPriceLabel;

    private View.OnClickListener mBuyListener;
    private View.OnClickListener mCloseListener;

    public DialogBuyMoves(Context context, View.OnClickListener buyListener, View.OnClickListener closeListener) {
        super(context, R.style.AppTheme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before binding, because the binding searches the window's decor
        // view and its required lookups would fail on an empty window.
        setContentView(R.layout.dialog_buy_moves);
        ButterKnife.bind(this);

        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Back presses and outside touches do not close the dialog, so the close icon is the only
        // way out from inside it.
        setCancelable(false);

        mBuyListener = buyListener;
        mCloseListener = closeListener;

        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        mTitle.setTypeface(typefaceMedium);
        mBuyLabel.setTypeface(typefaceRegular);
        mMovesLabel.setTypeface(typefaceRegular);
        mCountLabel.setTypeface(typefaceBold);
        mPriceLabel.setTypeface(typefaceBold);
        mCountLabel.setText(String.valueOf(MOVES_COUNT));
        mPriceLabel.setText(String.valueOf(MOVES_PRICE));
    }

    @OnClick(R.id.dialog_buy_moves_close)
    void onCloseClick() {
        // The listener runs before dismiss and receives a null view, so it must not rely on its
        // argument; both listeners are called without a null check.
        mCloseListener.onClick(null);
        dismiss();
    }

    @OnClick(R.id.dialog_buy_moves_container)
    void onBuyClick() {
        // Unlike close, this does not dismiss; the caller decides when the dialog goes away.
        mBuyListener.onClick(null);
    }

}
