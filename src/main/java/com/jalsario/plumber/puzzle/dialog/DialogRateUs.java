/*
 * Shows a non-cancelable, full-screen dimmed dialog with yes and no buttons, each of which runs
 * the caller's listener and then closes the dialog. Because the back key cannot cancel it, one of
 * these two buttons is the only way to close it.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;

public class DialogRateUs extends AppCompatDialog {

    @BindView(R.id.dialog_button_no)
    Button buttonNo;
    @BindView(R.id.dialog_button_yes)
    Button buttonYes;
    private View.OnClickListener mNoListener;
    private View.OnClickListener mYesListener;

    /**
     * Both listeners must be non-null, since the click handlers call them without a check.
     */
    public DialogRateUs(@NonNull Context context, View.OnClickListener yesClickListener, View.OnClickListener noClickListener) {
        super(context, R.style.AppTheme_Dialog_Settings);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_rate_us);
        getWindow().getAttributes().dimAmount = .6f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCancelable(false);

        // Binding runs after setContentView so the two buttons exist in the window when they are
        // looked up.
        ButterKnife.bind(this);

        mYesListener = yesClickListener;
        mNoListener = noClickListener;
    }

    @OnClick(R.id.dialog_button_yes)
    void onYesClick() {
        // The listener receives null instead of the button, so it must not use its View argument;
        // it runs before the dialog is dismissed.
        mYesListener.onClick(null);
        dismiss();
    }

    @OnClick(R.id.dialog_button_no)
    void onNoClick() {
        // The no path works like the yes path: the listener gets null and runs before dismiss.
        mNoListener.onClick(null);
        dismiss();
    }
}
