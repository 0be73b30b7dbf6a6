/*
 * Shows a non-cancelable dialog with switches for music, sound effects and notifications, plus a
 * close control that is the only way to close it. Each switch first takes its stored value and
 * only then gets a listener that writes changes back. Music and sound settings go through
 * SoundUtils, and the notifications setting goes through Reminder.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.WindowManager;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.utils.SoundUtils;
import com.jalsario.reminder.Reminder;

public class DialogSettings extends AppCompatDialog {

    @BindView(R.id.dialog_settings_music_switch)
    Switch mMusicSwitch;
    @BindView(R.id.dialog_settings_sound_switch)
    Switch mSoundSwitch;


    @BindView(R.id.dialog_settings_notifications_switch)
    Switch mNotificationsSwitch;

    public DialogSettings(@NonNull final Context context) {
        super(context, R.style.AppTheme_Dialog_Settings);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_settings);
        ButterKnife.bind(this);

        getWindow().getAttributes().dimAmount = .6f;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // With cancel turned off, the back key does nothing, so onBackClick is the only way to
        // dismiss.
        setCancelable(false);

        // The checked state is set before the listener is attached, so loading the stored value
        // does not fire a write.
        mMusicSwitch.setChecked(SoundUtils.isPlayMusic(getContext()));
        mMusicSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SoundUtils.setPlayMusic(getContext(), isChecked);
            // Runs after each toggle in either direction, once the new setting has been saved.
            SoundUtils.playBackgroundSound(App.getInstance());
        });

        mSoundSwitch.setChecked(SoundUtils.isPlaySound(getContext()));
        mSoundSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                SoundUtils.setPlaySound(getContext(), isChecked));

        // The notifications switch reads and writes through Reminder rather than SoundUtils, and
        // it uses no context.
        mNotificationsSwitch.setChecked(Reminder.getShowNotifications());
        mNotificationsSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                Reminder.setShowNotifications(isChecked));
    }

    @OnClick(R.id.dialog_settings_close)
    void onBackClick() {
        dismiss();
    }
}
