/*
 * Shows a full-screen, dimmed, non-cancelable info dialog for the daily mission that closes when
 * either its close icon or its container is tapped.
 */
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

public class DialogDailyMissionInfo extends AppCompatDialog {

    @BindView(R.id.dialog_mission_label)
    TextView message;

    private View.OnClickListener listener;

    public DialogDailyMissionInfo(Context context, View.OnClickListener listener) {
        super(context, R.style.AppTheme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_daily_mission_info);
        ButterKnife.bind(this);

        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // With back presses and outside touches disabled, the two tap targets bound below are the
        // only exits from inside the dialog.
        setCancelable(false);

        this.listener = listener;
    }

    /**
     * Both ids share this handler, so a tap on the container body also closes the dialog; the
     * listener runs first with a null view, then the dialog is dismissed.
     */
    @OnClick({R.id.dialog_mission_close, R.id.dialog_mission_container})
    void onCloseClick() {
        listener.onClick(null);
        dismiss();
    }
}
