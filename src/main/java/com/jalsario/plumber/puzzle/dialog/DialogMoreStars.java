/*
 * Builds a full-screen, dimmed dialog from the dialog_more_stars layout and fills its single
 * message from a plurals resource.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;

/**
 * Locked pack notice: how many more stars open the named pack. The close view or the back key
 * closes it.
 */
public class DialogMoreStars extends AppCompatDialog {

    @BindView(R.id.dialog_more_stars_message)
    TextView mMessage;

    public DialogMoreStars(Context context, String packName, int starsNeeded) {
        super(context, R.style.AppTheme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_more_stars);
        // Binding must come after setContentView, because mMessage is looked up among the views
        // that the layout has just created.
        ButterKnife.bind(this);

        // A transparent window background plus a 0.6 dim show the layout over a darkened screen
        // instead of the theme's background.
        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // starsNeeded appears twice: first to choose the plural form for the locale, then as the
        // first format argument, with packName as the second.
        mMessage.setText(context.getResources().getQuantityString(R.plurals.dialog_more_stars_message,
                starsNeeded, starsNeeded, packName));
    }

    @OnClick(R.id.dialog_more_stars_close)
    void onCloseClick() {
        dismiss();
    }
}
