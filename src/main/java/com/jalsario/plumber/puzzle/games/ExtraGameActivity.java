/*
 * Runs the puzzle with two paid tools, a patch and a wrench, that the player drags out of the side
 * menu, and it draws a two-circle tutorial overlay pointing from the menu to a board cell.
 * initGameMenu wires each tool so that a touch starts a drag labelled with the tool's tag, and the
 * tool's own drag listener hides it during that drag. updateUi then enables each tool by gem count
 * and shows both again. The overlay and its hand are found by shared tags. Because of that,
 * onBackPressed, onTutorialDone and hideTutorial act on whichever overlay is attached, and only a
 * completed tutorial stores a preference flag.
 */
package com.jalsario.plumber.puzzle.games;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.model.LocalUser;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.TutorialCircle;
import com.jalsario.plumber.puzzle.ui.BaseGame;
import com.jalsario.plumber.puzzle.ui.ExtraGame;
import com.jalsario.plumber.puzzle.ui.TutorialView;
import com.jalsario.plumber.puzzle.utils.AnimationUtils;
import com.jalsario.plumber.puzzle.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ExtraGameActivity extends GameActivity {
    /**
     * Preference keys for the two tutorial flags; hideTutorial writes false to one of them when a
     * tutorial is completed.
     */
    private static final String PATCH_TUTORIAL_SHOW = "patch_tutorial_show";
    private static final String WRENCH_TUTORIAL_SHOW = "wrench_tutorial_show";

    /**
     * Tags mark the overlay and the hand view, so onBackPressed and hideTutorial can find them
     * with findViewWithTag instead of keeping references.
     */
    public static final String TUTORIAL_VIEW_TAG = "tutorial_view_tag";
    public static final String TUTORIAL_HAND = "tutorial_hand";

    @BindView(R.id.menu_path_container)
    FrameLayout mPatchContainer;
    @BindView(R.id.menu_patch_item)
    ImageView mPatchItem;

    @BindView(R.id.menu_wrench_container)
    FrameLayout mWrenchContainer;
    @BindView(R.id.menu_wrench_item)
    ImageView mWrenchItem;

    @Override
    protected BaseGame getGameView() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // root must already be laid out, since an unmeasured view reports 0 width and height; the
        // field height leaves out the level-number strip.
        int width = root.getWidth();
        int height = root.getHeight() - mLevelNumber.getHeight();

        return new ExtraGame(this, this, mLevelStates, mGameImages, width, height);
    }

    @Override
    protected void initGameLevel() {
        super.initGameLevel();
    }

    @Override
    protected void initGameMenu() {
        super.initGameMenu();
        // The tag must be set before any touch, because the touch listener turns it into the
        // drag's label and data, and the drag listener compares against the same string.
        mPatchItem.setTag("patch_item");
        mPatchItem.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // The item is hidden while its own drag is in progress
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // ACTION_DRAG_STARTED reaches every view with a drag listener; returning
                        // false for another label opts this view out of that drag, so dragging the
                        // wrench never hides the patch.
                        if (!event.getClipDescription().getLabel().equals("patch_item")) {
                            return false;
                        }
                        mPatchItem.setVisibility(View.GONE);
                        return true;
                    // Either event shows the item again; the end event reaches every listening
                    // view however the drag finished.
                    case DragEvent.ACTION_DROP:
                    case DragEvent.ACTION_DRAG_ENDED:
                        mPatchItem.setVisibility(View.VISIBLE);
                        return true;
                }

                return false;
            }
        });

        mPatchItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Android calls a touch listener only while the view is enabled, so an item
                // disabled by updateUi cannot start a drag; label and clip item both carry the tag
                // text.
                ClipData.Item item = new ClipData.Item(v.getTag().toString());
                ClipData dragData = new ClipData(
                    new ClipDescription(
                        v.getTag().toString(),
                        new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}
                    ),
                    item);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mPatchItem);

                // startDragAndDrop and the opaque shadow flag exist from API 24 (N); older devices
                // fall back to the deprecated startDrag with no flags.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    v.startDrag(dragData, myShadow, null, 0);
                } else {
                    v.startDragAndDrop(dragData, myShadow, null, View.DRAG_FLAG_OPAQUE);
                }

                return true;
            }
        });

        mWrenchItem.setTag("wrench_item");
        mWrenchItem.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        if (!event.getClipDescription().getLabel().equals("wrench_item")) {
                            return false;
                        }
                        mWrenchItem.setVisibility(View.GONE);
                        return true;
                    case DragEvent.ACTION_DROP:
                    case DragEvent.ACTION_DRAG_ENDED:
                        mWrenchItem.setVisibility(View.VISIBLE);
                        return true;
                }

                return false;
            }
        });

        mWrenchItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClipData.Item item = new ClipData.Item(v.getTag().toString());
                ClipData dragData = new ClipData(
                    new ClipDescription(
                        v.getTag().toString(),
                        new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}
                    ),
                    item);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mWrenchItem);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    v.startDrag(dragData, myShadow, null, 0);
                } else {
                    v.startDragAndDrop(dragData, myShadow, null, View.DRAG_FLAG_OPAQUE);
                }

                return true;
            }
        });

        mPatchContainer.setVisibility(View.VISIBLE);
        mWrenchContainer.setVisibility(View.VISIBLE);
    }

    private void showWrenchTutorial() {
        // One gem is added as soon as the tutorial starts, before the overlay is built.
        DataManager.getInstance().addGems(1);
        final int margin = getResources().getDimensionPixelSize(R.dimen.menu_item_margin);
        final List<TutorialCircle> circles = new ArrayList<>();

        // The runnable is queued to run later on the UI thread, giving layout time to finish so
        // positions and sizes read below are not 0.
        mGame.post(new Runnable() {
            @Override
            public void run() {
                // Integer divisions drop half pixels. Example: panel y 100, height 600, item 80,
                // margin 20 gives 100 + 300 + 40 + 30 = 470 for the y.
                float panelX = mRightPanelContainer.getX() + mRightPanelContainer.getWidth() / 2 + margin / 2;
                float panelY = (float) (mRightPanelContainer.getY() + mRightPanelContainer.getHeight() / 2 + mPatchItem.getHeight() / 2 + margin * 1.5);

                TutorialCircle panelCircle = new TutorialCircle(
                        panelX,
                        panelY,
                        getResources().getDimensionPixelSize(R.dimen.tutorial_circle)
                );

                View gameField = mContainer.findViewById(R.id.game_field_container);
                GameCell targetCell = mGame.getGameCellByCoords(2, 3);
                // getX and getY are multiplied by the cell image size, so they act as grid
                // indices: field x 50, cell width 100, getX 2 gives 50 + 200 + 50 = 300, the cell
                // centre.
                float cellX = gameField.getX() + targetCell.getCellImage().getWidth() * targetCell.getX() + targetCell.getCellImage().getWidth() / 2;
                float cellY = gameField.getY() + targetCell.getCellImage().getHeight() * targetCell.getY() + targetCell.getCellImage().getHeight() / 2;
                TutorialCircle circle = new TutorialCircle(
                        cellX, cellY,
                        getResources().getDimensionPixelSize(R.dimen.tutorial_circle));

                circles.add(panelCircle);
                circles.add(circle);

                TutorialView tutorialView = new TutorialView(ExtraGameActivity.this, circles);
                tutorialView.setTag(TUTORIAL_VIEW_TAG);

                ImageView hand = ViewUtils.getTutorialHand(ExtraGameActivity.this);
                hand.setTag(TUTORIAL_HAND);

                // The hand is added after the overlay so it is drawn above it.
                mContainer.addView(tutorialView);
                mContainer.addView(hand);

                AnimationUtils.animateTutorialHand(hand, panelCircle, circle);
            }
        });
    }

    @Override
    protected void updateUi() {
        super.updateUi();
        LocalUser user = DataManager.getInstance().getLocalUser();
        // Each tool is enabled only while the balance covers its price, e.g. 3 gems against a
        // price of 5 disables it.
        mPatchItem.setEnabled(user.gems >= PATCH_PRICE);
        mWrenchItem.setEnabled(user.gems >= WRENCH_PRICE);

        // Showing both items again undoes any GONE left by a drag listener.
        mPatchItem.setVisibility(View.VISIBLE);
        mWrenchItem.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.menu_path_container, R.id.menu_wrench_container})
    void onDisabledToolsClick() {
        // Opens the shop only when neither tool is affordable; if one is enabled, a click on
        // either container does nothing here.
        if (!mPatchItem.isEnabled() && !mWrenchItem.isEnabled()) {
            onShopClick();
        }
    }

    private void showPatchTutorial() {
        DataManager.getInstance().addGems(1);
        final int margin = getResources().getDimensionPixelSize(R.dimen.menu_item_margin);
        final List<TutorialCircle> circles = new ArrayList<>();

        mGame.post(new Runnable() {
            @Override
            public void run() {
                float panelX = mRightPanelContainer.getX() + mRightPanelContainer.getWidth() / 2 + margin / 2;
                // Unlike the wrench version, y uses a quarter of the panel height and two margins:
                // y 100, height 600, item 80, margin 20 gives 100 + 150 + 40 + 40 = 330; the
                // target cell is (2, 1).
                float panelY = mRightPanelContainer.getY() + mRightPanelContainer.getHeight() / 4 + mPatchItem.getHeight() / 2 + margin * 2;

                TutorialCircle panelCircle = new TutorialCircle(
                    panelX,
                    panelY,
                    getResources().getDimensionPixelSize(R.dimen.tutorial_circle)
                );

                View gameField = mContainer.findViewById(R.id.game_field_container);
                GameCell targetCell = mGame.getGameCellByCoords(2, 1);
                float cellX = gameField.getX() + targetCell.getCellImage().getWidth() * targetCell.getX() + targetCell.getCellImage().getWidth() / 2;
                float cellY = gameField.getY() + targetCell.getCellImage().getHeight() * targetCell.getY() + targetCell.getCellImage().getHeight() / 2;
                TutorialCircle circle = new TutorialCircle(
                    cellX, cellY,
                    getResources().getDimensionPixelSize(R.dimen.tutorial_circle));

                circles.add(panelCircle);
                circles.add(circle);

                TutorialView tutorialView = new TutorialView(ExtraGameActivity.this, circles);
                tutorialView.setTag(TUTORIAL_VIEW_TAG);

                ImageView hand = ViewUtils.getTutorialHand(ExtraGameActivity.this);
                hand.setTag(TUTORIAL_HAND);

                mContainer.addView(tutorialView);
                mContainer.addView(hand);

                AnimationUtils.animateTutorialHand(hand, panelCircle, circle);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open tutorial with no key, so no flag is written; only with no
        // overlay attached does it leave the screen.
        if (mContainer.findViewWithTag(TUTORIAL_VIEW_TAG) != null) {
            hideTutorial(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTutorialDone(String key) {
        hideTutorial(key);
    }

    protected void hideTutorial(String preferenceKey) {
        // Overlay and hand are both looked up by tag and removed in the same call.
        mContainer.removeView(mContainer.findViewWithTag(TUTORIAL_VIEW_TAG));
        mContainer.removeView(mContainer.findViewWithTag(TUTORIAL_HAND));

        // The key is only tested for null, never read. The level picks the flag: the patch level
        // writes PATCH_TUTORIAL_SHOW, every other level the wrench flag.
        if (preferenceKey != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

            if (mLevelStates.getLevelNumber() == PATCH_TUTORIAL_LEVEL_NUMBER) {
                preferences.edit().putBoolean(PATCH_TUTORIAL_SHOW, false).apply();
            } else {
                preferences.edit().putBoolean(WRENCH_TUTORIAL_SHOW, false).apply();
            }
        }
    }

    @Override
    public void onShowTutorial() {
        if (mContainer.findViewWithTag(TUTORIAL_VIEW_TAG) != null) {
            return;
        }
    }
}
