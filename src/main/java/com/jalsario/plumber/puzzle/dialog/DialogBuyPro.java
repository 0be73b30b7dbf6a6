/*
 * Shows a full-screen, dimmed offer for the pro upgrade, with a buy button that displays a price
 * supplied by the caller, and forwards button taps to the caller's listener. Unlike the moves and
 * mission dialogs, it keeps the default cancelable setting. It never dismisses itself after a tap,
 * so closing it after a purchase is up to the caller.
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

public class DialogBuyPro extends AppCompatDialog {

    @BindView(R.id.dialog_buy_pro_label)
    TextView mTitle;
    @BindView(R.id.dialog_buy_pro_button)
    TextView mBuyBtn;
    @BindView(R.id.dialog_buy_pro_label_1)
    TextView mLabel1;
    @BindView(R.id.dialog_buy_pro_label_2)
    TextView mLabel2;
    @BindView(R.id.dialog_buy_pro_label_3)
    TextView mLabel3;
    @BindView(R.id.dialog_buy_pro_label_4)
    TextView mLabel4;

    private final View.OnClickListener mBuyListener;

    public DialogBuyPro(Context context, View.OnClickListener buyListener, String productPrice) {
        super(context, R.style.AppTheme_Dialog);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_buy_pro);
        // Binding must follow setContentView, since the views are looked up in the window that now
        // holds this layout.
        ButterKnife.bind(this);

        mBuyListener = buyListener;

        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        mTitle.setTypeface(typefaceBold);
        mBuyBtn.setTypeface(typefaceBold);
        mLabel1.setTypeface(typefaceMedium);
        mLabel2.setTypeface(typefaceMedium);
        mLabel3.setTypeface(typefaceMedium);
        mLabel4.setTypeface(typefaceMedium);
        // The string resource serves as the format pattern, and productPrice fills its placeholder
        // exactly as given; for example, a price text of "0.99 USD" is inserted unchanged.
        mBuyBtn.setText(String.format(getContext().getString(R.string.dialog_buy_pro_button_text), productPrice));
    }

    @OnClick(R.id.dialog_buy_pro_button)
    void onBuyClick() {
        // Passes a null view to the listener and leaves the dialog showing.
        mBuyListener.onClick(null);
    }

}
