/*
 * Builds a grid of tappable square cells from a GameLevel, lets the player turn pipes a quarter
 * turn per tap, and after each turn re-checks the whole field to recolour pipes, show house
 * adapters, report dead ends and decide between win, failure and playing on. The constructor fixes
 * the sizes, buildField lays out the views and places the level's start pieces, and each tap runs
 * mPipeTouchListener, then the rotation animation, then checkForWin. mGameCells is the shared
 * model: each GameCell holds its grid coordinates, type and angle and owns the FrameLayout drawn
 * for it. All results reach the host only through GameListener callbacks.
 */
package com.jalsario.plumber.puzzle.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.games.IGame;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;
import com.jalsario.plumber.puzzle.utils.Analytics;
import com.jalsario.plumber.puzzle.utils.AnimationUtils;
import com.jalsario.plumber.puzzle.utils.GameImages;
import com.jalsario.plumber.puzzle.utils.SoundUtils;
import com.jalsario.plumber.puzzle.utils.answer_checker.AnswerCheckUtils;
import com.jalsario.plumber.puzzle.utils.answer_checker.DeadEndCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/*
 * Builds the game field, handles pipe rotation and checks the level for win.
 * Base class for games.
 * */
public class BaseGame extends View implements IGame {

    /**
     * Tag for the hidden adapter image put on fixed-element cells, so checkForWin can find that
     * image with findViewWithTag without relying on child order.
     */
    public static final String ADAPTER_TAG = "adapter_tag";
    /**
     * Tag on each cell's main pipe ImageView; highlighting, anchoring and the correct-path reveal
     * all look the pipe up by this tag rather than by child index.
     */
    public static final String PIPE_TAG = "pipe_tag";
    /**
     * Length in milliseconds of the colour fade in showCorrectPath and hideCorrectPath; the same
     * value is used for the pipe and for any patch view.
     */
    public static final long CORRECT_ANSWER_REVEAL_DURATION = 300L;
    /**
     * Level numbers that count as tutorials in the simple pack; checkForWin reports onTutorialDone
     * when one of them is won.
     */
    public static final int FIRST_SIMPLE_TUTORIAL_LEVEL = 1;
    public static final int SECOND_SIMPLE_TUTORIAL_LEVEL = 2;
    /**
     * Level numbers that count as tutorials in the relax pack, matched in checkForWin the same way
     * as the simple-pack pair.
     */
    public static final int FIRST_TUTORIAL_LEVEL = 1;
    public static final int SECOND_TUTORIAL_LEVEL = 5;
    public static final int INCH_7_TABLET_SMALLEST_WIDTH = 600;
    // one decoration per 3 empty cells
    private static final int DECOR_PER_CELL = 3;

    /**
     * Endless source animations started in setupGameField; performGameEnd cancels each entry, so
     * any animator created for a source has to be added here or it keeps running after the game
     * ends.
     */
    private List<ViewAnimator> sourceAnimation = new ArrayList<>();
    /**
     * Set when a rotation starts. It is cleared only at the end of checkForWin when the game goes
     * on, or by onAddTurns; while it is true every touch is swallowed, which also freezes the
     * field after a win or once the move limit is hit.
     */
    protected boolean mIsRotatingPipe;
    /**
     * Move limit taken from the level's turn count; checkForWin tests mMovesCount against it for
     * equality, not with a greater-than check.
     */
    protected int mMaxMoves;
    /**
     * Rotations made so far; checkForWin sets it to -1 when the limit is reached, so the same
     * equality cannot fire again until onAddTurns adjusts it.
     */
    protected int mMovesCount;
    /**
     * Host callbacks; this must be non-null, because building the field, every rotation and every
     * win check call it without a null test.
     */
    protected GameListener mGameListener;
    // main cells that represent game model on field
    protected List<GameCell> mGameCells;
    protected List<GameCell> mWaterCells;

    // level state. Contains correct path for the level
    protected GameLevel mLevelStates;
    // images used for the current level
    protected Map<String, Integer> mGameImages;
    /**
     * On ACTION_DOWN over a rotatable cell it adds 90 degrees to the model angle, starts the
     * rotation animation, counts the move and notifies the host. The win check runs only when the
     * animation stops, so the model angle changes before the view reaches it. Returning true
     * consumes every touch, including those ignored during a rotation.
     */
    protected View.OnTouchListener mPipeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // A tap during an animation or after the game has locked is dropped, so the model
            // angle only ever moves one quarter turn per completed check.
            if (mIsRotatingPipe) {
                return true;
            }

            // Only the press starts a rotation; move and up events of the same gesture fall
            // through to the final return.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final FrameLayout frameLayout = (FrameLayout) v;
                // The slide sound plays on every press over a cell with this listener, even when
                // the cell then proves to be empty or fixed.
                SoundUtils.playSound(getContext(), SoundUtils.SOUND.PIPE_SLIDE);
                // Each FrameLayout carries its GameCell as its tag, so this maps the touched view
                // back to its model cell.
                final GameCell cell = getGameCellByViewTag(v);
                // empty cells and fixed elements can't be rotated
                if (cell != null && frameLayout.getChildCount() > 0 && cell.getCellType() != GameCell.CELL_TYPE_EMPTY
                        && cell.getCellType() != GameCell.CELL_TYPE_HOUSE
                        && cell.getCellType() != GameCell.CELL_TYPE_1_RECEIVER_1
                        && cell.getCellType() != GameCell.CELL_TYPE_1_RECEIVER_2
                        && cell.getCellType() != GameCell.CELL_TYPE_2_RECEIVER_1
                        && cell.getCellType() != GameCell.CELL_TYPE_2_RECEIVER_2
                        && cell.getCellType() != GameCell.CELL_TYPE_2_RECEIVER_3
                        && cell.getCellType() != GameCell.CELL_TYPE_2_RECEIVER_4) {


                    // Locked here and released by checkForWin, which runs from the animation's
                    // stop callback below.
                    mIsRotatingPipe = true;
                    // Example: 270 becomes 360, which the next line resets to 0, keeping angles in
                    // the set 0, 90, 180, 270 that the isConnected methods test for exact values.
                    cell.setAngle(cell.getAngle() + 90);
                    if (cell.getAngle() == 360) {
                        cell.setAngle(0);
                    }

                    AnimationUtils.animatePipeRotation(frameLayout, cell, new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            checkForWin(cell);
                        }
                    });

                    // The move is counted at once, before the animation ends, so checkForWin
                    // already sees the new count when it compares it with mMaxMoves.
                    mMovesCount++;
                    mGameListener.onPipeRotated();

                }
            }

            return true;
        }

    };
    /**
     * Pack number set by setPack. It chooses square backgrounds in setupGameField and tutorial
     * levels in checkForWin, so setPack has to run before buildField for the background choice to
     * take effect.
     */
    protected int mLevelsPack;
    /**
     * Width in pixels for the whole field, possibly shrunk by the constructor; every cell side is
     * mFieldWidth / mColumnsCount with integer division, so a few pixels may be left over.
     */
    private int mFieldWidth;
    /**
     * Height available for the field, used by the constructor to fit it and by setupGameField to
     * centre it vertically.
     */
    private int mFieldHeight;
    private int mColumnsCount;
    private int mRowCount;

    /**
     * Stores the level, listener, image map and sizes, takes the move limit from the level, and
     * narrows the field width when square cells would overflow 90% of the height. The GameLevel
     * must be non-null, since its turn count is read here.
     */
    public BaseGame(Context context,
                    GameListener gameListener,
                    GameLevel levelStates,
                    Map<String, Integer> images,
                    int fieldWidth,
                    int fieldHeight,
                    int columnsCount,
                    int rowCount) {
        super(context);

        mGameListener = gameListener;
        mLevelStates = levelStates;
        mGameImages = images;
        mFieldWidth = fieldWidth;
        mFieldHeight = fieldHeight;
        mMaxMoves = mLevelStates.getTurns();
        mColumnsCount = columnsCount;
        mRowCount = rowCount;
        // Example: width 1000, 5 columns, 8 rows and height 1500 give 200 * 8 = 1600, above 1350,
        // so the width becomes 1500 / 8 = 187 (integer), 187 * 5 = 935, times 0.9 = 841.5, cast to
        // 841, giving 168-pixel cells.
        if ((mFieldWidth / columnsCount) * rowCount > mFieldHeight * 0.9f) {
            // shrink the field so that it fits into 90% of the available height
            mFieldWidth = (int) (mFieldHeight / rowCount * columnsCount * 0.9f);
        }

    }

    /**
     * Builds the views, then runs a check with no rotated cell, which colours pipes and adapters
     * for the starting angles without calling onPipeConnected. A level that starts solved is
     * reported as won here, and with a limit of 0 the failure branch fires here too.
     */
    @Override
    public void buildField() {
        setupGameField(mLevelStates);
        checkForWin(null); // calling it just to establish current cells state
    }

    /**
     * Draws the game field with columns and rows count. Players touch here and play game.
     * */
    private void setupGameField(final GameLevel gameLevel) {
        // main game cells
        mGameCells = new ArrayList<GameCell>();
        // background tile square map image
        final LinearLayout gameFieldLayout = new LinearLayout(getContext());
        // Rows are stacked vertically; each row is a horizontal LinearLayout of square
        // FrameLayouts.
        gameFieldLayout.setOrientation(LinearLayout.VERTICAL);

        // One Random drives square tiles, decorations and anchor choice, so two builds of the same
        // level can look different while the pipe layout stays the same.
        final Random random = new Random();

        for (int rowIndex = 0; rowIndex < mRowCount; rowIndex++) {

            final LinearLayout gameRow = new LinearLayout(getContext());
            gameRow.setOrientation(LinearLayout.HORIZONTAL);
            // Row height equals the cell side so each row exactly wraps its square cells.
            gameRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mFieldWidth / mColumnsCount));
            for (int columnIndex = 0; columnIndex < mColumnsCount; columnIndex++) {
                final FrameLayout gameCell = new FrameLayout(getContext());
                LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(mFieldWidth / mColumnsCount, mFieldWidth / mColumnsCount);
                // Column 0 gets no touch listener, so cells there can never be turned by the
                // player; showCorrectPath and hideCorrectPath skip x == 0 as well.
                if (columnIndex != 0) {
                    gameCell.setOnTouchListener(mPipeTouchListener);
                }
                // Cells are appended row by row, so a cell's index in mGameCells is row *
                // mColumnsCount + column, though lookups here search by coordinates instead.
                GameCell cell = new GameCell(columnIndex, rowIndex, gameCell);
                // The GameCell is stored as its view's tag. getGameCellByViewTag finds cells by
                // comparing these tags by reference.
                cell.getCellImage().setTag(cell);
                // Checkerboard: a square tile goes on cells whose row and column parities differ,
                // e.g. row 0 column 1 or row 1 column 0; the other cells show the field
                // background.
                if ((rowIndex % 2 == 0 && columnIndex % 2 != 0) || (rowIndex % 2 != 0 && columnIndex % 2 == 0)) {
                    // pack 1 uses random square images
                    if (mLevelsPack == DataManager.SIMPLE_PACK_NUMBER) {
                        // In the simple pack each qualifying cell picks one image at random from
                        // GameImages.squareTwoImages.
                        gameCell.setBackgroundResource(GameImages.squareTwoImages.get(random.nextInt(GameImages.squareTwoImages.size())));
                    } else {
                        gameCell.setBackgroundResource(R.drawable.game_square);
                    }

                }
                gameRow.addView(gameCell, tileParams);

                mGameCells.add(cell);
            }

            gameFieldLayout.addView(gameRow);
        }

        // The host places the field below the level number and centres it; topMargin splits the
        // unused height equally. Example: height 1500, cell side 168 and 8 rows give (1500 - 1344)
        // / 2 = 78.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.topMargin = (mFieldHeight - ((mFieldWidth / mColumnsCount) * mRowCount)) / 2;
        relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.game_level_number);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        gameFieldLayout.setTag("gameField");
        gameFieldLayout.setId(R.id.game_field_container);
        // mGameImages must hold the keys 'field_background', 'source' and 'source_animation',
        // since their values are unboxed here and below.
        gameFieldLayout.setBackgroundResource(mGameImages.get("field_background"));

        // The layout goes to the host at this point; pipe, overlay and decoration views are added
        // to its cells afterwards.
        mGameListener.onFieldReady(gameFieldLayout, relativeLayoutParams);

        Bitmap source = BitmapFactory.decodeResource(this.getResources(), mGameImages.get("source"));
        // This one decoded bitmap is shared by both animated overlay views of every source cell.
        Bitmap sourceAnimationImage = BitmapFactory.decodeResource(this.getResources(), mGameImages.get("source_animation"));
        int standardCellWidth = mFieldWidth / mColumnsCount;
        int margin = source.getWidth() - standardCellWidth;
        sourceAnimationImage = Bitmap.createScaledBitmap(sourceAnimationImage, sourceAnimationImage.getWidth(), sourceAnimationImage.getHeight(), false);
        // Start pieces copy their type and angle onto the field cell with the same coordinates;
        // each entry must lie inside the grid, since findGameCellByCoords gives null otherwise.
        List<GameCell> startPipesList = gameLevel.getStartList();
        for (GameCell pipe : startPipesList) {
            GameCell fieldCell = findGameCellByCoords(pipe.getX(), pipe.getY());
            fieldCell.setCellType(pipe.getCellType());
            fieldCell.setAngle(pipe.getAngle());
            // Empty cells get no pipe view, so they stay childless and are the only cells
            // decorations can later use.
            if (fieldCell.getCellType() != GameCell.CELL_TYPE_EMPTY) {
                FrameLayout.LayoutParams pathParams = new FrameLayout.LayoutParams(mFieldWidth / mColumnsCount, mFieldWidth / mColumnsCount);
                ImageView pipeView = new ImageView(getContext());
                pipeView.setTag(PIPE_TAG);
                pipeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image is picked from the level's image set by cell type, so the same type
                // can look different between levels.
                pipeView.setImageResource(GameImages.getImageFromType(fieldCell.getCellType(), mGameImages));
                // The view starts at the model angle so screen and model agree before the first
                // rotation.
                pipeView.setRotation(fieldCell.getAngle());

                // The pipe view becomes the cell's first child, so any child at index 1 is the
                // next view added here, such as a source overlay or an adapter; the correct-path
                // methods rotate that second child along with the pipe.
                fieldCell.getCellImage().addView(pipeView, pathParams);
                // water source gets two animated views
                if (fieldCell.getCellType() == GameCell.CELL_TYPE_SOURCE) {
                    ImageView sourceAnimationView = new ImageView(getContext());
                    sourceAnimationView.setImageBitmap(sourceAnimationImage);
                    ImageView secondSourceView = new ImageView(getContext());
                    secondSourceView.setImageBitmap(sourceAnimationImage);
                    // Each overlay gets its own params because the two copies sit at different
                    // margins.
                    FrameLayout.LayoutParams animationParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    FrameLayout.LayoutParams secondSourceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // windmills get their own animation positions
                    ViewAnimator firstAnimation;
                    ViewAnimator secondAnimation;
                    // Windmill images spin in place: both copies turn a full circle every 2000 ms
                    // without end, the first after a 300 ms delay. Each margin is a fixed fraction
                    // of the cell side minus half the image size, so the image centre lands on
                    // that point.
                    if (mGameImages.get("source_animation") == R.drawable.windmill_wings
                            || mGameImages.get("source_animation") == R.drawable.windmill_wings_evening
                            ) {
                        // Example: cell side 168 and image width 40 give 168 * 0.68 - 20 = 94.24,
                        // cast to a left margin of 94.
                        animationParams.leftMargin = (int) ((mFieldWidth / mColumnsCount) * 0.68f - sourceAnimationImage.getWidth() / 2);
                        animationParams.topMargin = (int) ((mFieldWidth / mColumnsCount) * 0.375f - sourceAnimationImage.getHeight() / 2);
                        secondSourceParams.leftMargin = (int) ((mFieldWidth / mColumnsCount) * 0.325f - sourceAnimationImage.getWidth() / 2);
                        secondSourceParams.topMargin = (int) ((mFieldWidth / mColumnsCount) * 0.475f - sourceAnimationImage.getHeight() / 2);
                        firstAnimation = ViewAnimator.animate(sourceAnimationView)
                                .startDelay(300L)
                                .interpolator(new LinearInterpolator())
                                .duration(2000)
                                .rotation(0f, 360f)
                                .repeatMode(ValueAnimator.RESTART)
                                .repeatCount(ValueAnimator.INFINITE)
                                .start();
                        secondAnimation = ViewAnimator.animate(secondSourceView)
                                .interpolator(new LinearInterpolator())
                                .duration(2000)
                                .rotation(0f, 360f)
                                .repeatMode(ValueAnimator.RESTART)
                                .repeatCount(ValueAnimator.INFINITE)
                                .start();
                    } else {
                        // Other source images fade in and out while drifting up over 3000 ms, the
                        // first by its full height after a 1000 ms delay and the second by half
                        // its height, so the two copies move out of step.
                        animationParams.leftMargin = (int) (((mFieldWidth / mColumnsCount) * 0.325f) - (sourceAnimationImage.getWidth() / 2));
                        animationParams.topMargin = (int) (((mFieldWidth / mColumnsCount) * 0.325f - (sourceAnimationImage.getHeight()) / 2));
                        secondSourceParams.leftMargin = (int) ((mFieldWidth / mColumnsCount) * 0.66f - sourceAnimationImage.getWidth() / 2);
                        secondSourceParams.topMargin = (int) ((mFieldWidth / mColumnsCount) * 0.21f - sourceAnimationImage.getHeight() / 2);

                        firstAnimation = ViewAnimator.animate(sourceAnimationView)
                                .startDelay(1000)
                                .interpolator(new LinearInterpolator())
                                .duration(3000)
                                .alpha(0f, 1f, 0f)
                                .translationY(-sourceAnimationImage.getHeight())
                                .repeatMode(ValueAnimator.RESTART)
                                .repeatCount(ValueAnimator.INFINITE)
                                .start();
                        secondAnimation = ViewAnimator.animate(secondSourceView)
                                .interpolator(new LinearInterpolator())
                                .duration(3000)
                                .alpha(0f, 1f, 0f)
                                .translationY(-sourceAnimationImage.getHeight() / 2)
                                .repeatMode(ValueAnimator.RESTART)
                                .repeatCount(ValueAnimator.INFINITE)
                                .start();
                    }
                    // Both animators are recorded so performGameEnd can stop them.
                    sourceAnimation.add(firstAnimation);
                    sourceAnimation.add(secondAnimation);
                    // Added after the pipe view, the overlays are drawn on top of it in the
                    // FrameLayout.
                    fieldCell.getCellImage().addView(sourceAnimationView, animationParams);
                    fieldCell.getCellImage().addView(secondSourceView, secondSourceParams);
                }

                // Fixed elements such as houses and receivers get a hidden adapter image;
                // checkForWin shows and turns it only for house cells.
                if (fieldCell.getCellType() == GameCell.CELL_TYPE_HOUSE
                        || fieldCell.getCellType() == GameCell.CELL_TYPE_1_RECEIVER_1
                        || fieldCell.getCellType() == GameCell.CELL_TYPE_1_RECEIVER_2
                        || fieldCell.getCellType() == GameCell.CELL_TYPE_2_RECEIVER_1
                        || fieldCell.getCellType() == GameCell.CELL_TYPE_2_RECEIVER_2
                        || fieldCell.getCellType() == GameCell.CELL_TYPE_2_RECEIVER_3
                        || fieldCell.getCellType() == GameCell.CELL_TYPE_2_RECEIVER_4) {
                    fieldCell.setAngle(0); // fixed elements always start at angle 0

                    // Starts invisible, so an adapter appears only once checkForWin finds a path
                    // pipe beside the house.
                    ImageView adapterView = new ImageView(getContext());
                    adapterView.setVisibility(View.INVISIBLE);
                    adapterView.setTag(ADAPTER_TAG);
                    adapterView.setRotation(fieldCell.getAngle());
                    adapterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    adapterView.setImageResource(R.drawable.adapter);

                    fieldCell.getCellImage().addView(adapterView, pathParams);
                }
            }
        }

        // Empty cells in the top two rows and the bottom two rows are collected for decoration;
        // middle rows stay bare. Example: with 8 rows, y 0 and 1 go to the top list and y 6 and 7
        // to the bottom list, since the bottom test is y > 5.
        List<GameCell> emptyCellsTop = new ArrayList<>();
        List<GameCell> emptyCellsBottom = new ArrayList<>();
        List<GameCell> directCells = new ArrayList<>();
        for (GameCell fieldCell : mGameCells) {
            if (fieldCell.getCellType() == GameCell.CELL_TYPE_EMPTY) {
                if (fieldCell.getY() < 2) {
                    emptyCellsTop.add(fieldCell);
                } else if (fieldCell.getY() > mRowCount - 3) {
                    emptyCellsBottom.add(fieldCell);
                }
            }
            // Straight cells of type 4 are the candidates for anchoring below; a type 12 one is
            // anchored already.
            if (fieldCell.getCellType() == GameCell.CELL_TYPE_DIRECT) {
                directCells.add(fieldCell);
            }
        }

        // let's add some decorations
        if (emptyCellsTop.size() > 0) {
            // Example: 10 empty top cells give 10 / 3 = 3 clouds; fewer than 3 cells give none.
            int decorCount = emptyCellsTop.size() / DECOR_PER_CELL;
            FrameLayout.LayoutParams decorImageParams = new FrameLayout.LayoutParams(mFieldWidth / mColumnsCount, mFieldWidth / mColumnsCount);
            while (decorCount > 0) {
                // Cells are drawn at random with repeats allowed; a cell that already holds a
                // child is drawn again without counting, so each decoration ends up in its own
                // cell.
                GameCell decoratedCell = emptyCellsTop.get(random.nextInt(emptyCellsTop.size()));
                if (decoratedCell.getCellImage().getChildCount() > 0) {
                    continue;
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cloud is one of two images, chosen with even odds.
                imageView.setImageResource(random.nextInt(2) == 0 ? R.drawable.cloud2 : R.drawable.cloud3);
                imageView.setRotation(0);
                decoratedCell.getCellImage().addView(imageView, decorImageParams);
                decorCount--;

            }
        }
        if (emptyCellsBottom.size() > 0) {
            // The bottom rows get trees, counted the same way as the clouds.
            int decorCount = emptyCellsBottom.size() / DECOR_PER_CELL;
            FrameLayout.LayoutParams decorImageParams = new FrameLayout.LayoutParams(mFieldWidth / mColumnsCount, mFieldWidth / mColumnsCount);
            while (decorCount > 0) {
                GameCell decoratedCell = emptyCellsBottom.get(random.nextInt(emptyCellsBottom.size()));
                if (decoratedCell.getCellImage().getChildCount() > 0) {
                    continue;
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.trees);
                imageView.setRotation(0);
                decoratedCell.getCellImage().addView(imageView, decorImageParams);
                decorCount--;

            }
        }

        // making some straight pipes anchored
        if (directCells.size() > 0) {
            // Anchoring changes a straight pipe's type to MANOMETR, which the connection rules
            // treat exactly like a straight pipe.
            int anchorsCount;
            // anchors should not be displayed on field too much
            if (directCells.size() / 3 > 4) {
                // Example: 9 straight pipes give 3 anchors; 12 or more give 4, since 12 / 3 = 4 is
                // not above the cap and 15 / 3 = 5 is cut to 4.
                anchorsCount = 4;
            } else {
                anchorsCount = directCells.size() / 3;
            }
            while (anchorsCount > 0) {
                // Picks repeat freely; a pick that was already converted fails the type test below
                // and is drawn again without counting.
                GameCell anchoredCell = directCells.get(random.nextInt(directCells.size()));
                // anchorsCount distinct straight pipes end up converted, and this happens before
                // the first checkForWin, so the initial colours already use the MANOMETR images.
                if (anchoredCell.getCellType() == GameCell.CELL_TYPE_DIRECT) {
                    anchoredCell.setCellType(GameCell.CELL_TYPE_MANOMETR);
                    // Only the image changes; the angle stays, so the pipe keeps its openings.
                    ImageView pipeView = (ImageView) anchoredCell.getCellImage().findViewWithTag(PIPE_TAG);
                    if (pipeView != null) {
                        pipeView.setImageResource(GameImages.getImageFromType(anchoredCell.getCellType(), mGameImages));
                    }
                    anchorsCount--;
                }
            }
        }

    }

    /*
     * Updates UI elements after a pipe rotation. Also checks on model that path to finish is built correctly.
     */
    protected void checkForWin(final GameCell cell) {
        // The host is asked to show the tutorial on every check, including the first one from
        // buildField.
        mGameListener.onShowTutorial();

        // checking cells model for win
        AnswerCheckUtils answerCheckUtils = new AnswerCheckUtils(mGameCells);

        // The helper is built from the live cell list, run once here, and then queried below for
        // the path, the win result and the dead ends.
        answerCheckUtils.checkForWin();
        List<GameCell> activePathList = answerCheckUtils.getPathCellList();

        // Grid indexed [x][y] that holds only cells on the active path; every other slot stays
        // null, so the neighbour helpers below can only return path cells.
        final GameCell[][] currentState = new GameCell[mColumnsCount][mRowCount];
        for (GameCell pipeCell : activePathList) {
            // Path cells must have coordinates inside the grid, or this write throws.
            currentState[pipeCell.getX()][pipeCell.getY()] = pipeCell;
        }

        // highlight pipes that are on the water path
        for (GameCell activeCell : mGameCells) {
            // Each pipe type is marked connected when the path contains it and switches to its
            // '_light' image, otherwise back to its plain one. Cells of these types got a PIPE_TAG
            // view in setupGameField, which the lookup below relies on.
            if (activeCell.getCellType() == GameCell.CELL_TYPE_DIRECT || activeCell.getCellType() == GameCell.CELL_TYPE_THREE_WAY || activeCell.getCellType() == GameCell.CELL_TYPE_CORNER
                    || activeCell.getCellType() == GameCell.CELL_TYPE_MANOMETR) {
                activeCell.setConnected(activePathList.contains(activeCell));
                ImageView imageView = (ImageView) activeCell.getCellImage().findViewWithTag(PIPE_TAG);
                switch (activeCell.getCellType()) {
                    case GameCell.CELL_TYPE_CORNER:
                        imageView.setImageResource(activeCell.isConnected() ? mGameImages.get("angle_light") : mGameImages.get("angle"));
                        break;
                    case GameCell.CELL_TYPE_DIRECT:
                        imageView.setImageResource(activeCell.isConnected() ? mGameImages.get("direct_light") : mGameImages.get("direct"));

                        break;
                    case GameCell.CELL_TYPE_MANOMETR:
                        imageView.setImageResource(activeCell.isConnected() ? mGameImages.get("manometr_light") : mGameImages.get("manometr"));

                        break;
                    case GameCell.CELL_TYPE_THREE_WAY:
                        imageView.setImageResource(activeCell.isConnected() ? mGameImages.get("three_way_light") : mGameImages.get("three_way"));

                        break;
                }
            }
        }

        // Only house cells are handled here; a house counts as plugged when a path pipe sits on
        // some side of it and the isConnected check named after that side returns true for the
        // neighbour.
        List<GameCell> adapters = new ArrayList<>();
        for (GameCell adapter : mGameCells) {
            if (adapter.getCellType() == GameCell.CELL_TYPE_HOUSE) {
                final ImageView adapterImageView = (ImageView) adapter.getCellImage().findViewWithTag(ADAPTER_TAG);
                adapters.add(adapter);
                GameCell left = getLeftCell(currentState, adapter);
                GameCell up = getTopCell(currentState, adapter);
                GameCell right = getRightCell(currentState, adapter);
                GameCell down = getBottomCell(currentState, adapter);

                ImageView pipeView = (ImageView) adapter.getCellImage().findViewWithTag(PIPE_TAG);

                // A default of false makes any neighbour type outside the four pipe types count as
                // closed.
                boolean isPlugged = (left != null && isConnectedLeft(left, false))
                        || (right != null && isConnectedRight(right, false))
                        || (up != null && isConnectedTop(up, false))
                        || (down != null && isConnectedBottom(down, false));

                // An unplugged house hides its adapter and disables its pipe view, so the view's
                // enabled state follows the connection.
                if (!isPlugged) {
                    pipeView.setEnabled(false);
                    adapterImageView.setVisibility(View.INVISIBLE);
                    adapter.setConnected(false);
                } else {
                    adapter.setConnected(true);
                    adapterImageView.setVisibility(View.VISIBLE);
                    pipeView.setEnabled(true);

                    // turn the adapter towards the connected pipe
                    if (left != null && isConnectedLeft(left, false)) {
                        adapterImageView.setRotation(0);
                    } else if (right != null && isConnectedRight(right, false)) {
                        adapterImageView.setRotation(180);
                    } else if (up != null && isConnectedTop(up, false)) {
                        adapterImageView.setRotation(90);
                    } else {
                        // Reached only when the bottom neighbour is the one that matched.
                        adapterImageView.setRotation(270);
                    }
                }
            }
        }

        // Counted after all houses are updated, so the totals reflect this check only.
        int connectedAdapters = 0;
        for (GameCell adapter : adapters) {
            if (adapter.isConnected()) {
                connectedAdapters++;
            }
        }

        // The helper decides from its own result; the house count is combined with it further
        // down.
        boolean isWin = answerCheckUtils.checkActivatedCells();
        // Dead-end markers are cleared on every check and shown again only when there are dead
        // ends and every house is connected; with no houses the test is 0 == 0, so dead ends still
        // show.
        mGameListener.hideDeadEndViews();
        if (answerCheckUtils.getDeadEndCells().size() > 0 && connectedAdapters == adapters.size()) {
            mGameListener.showDeadEndViews(answerCheckUtils.getDeadEndCells());
        }

        // The first entry is the rotated cell when it is on the path and null otherwise, so
        // receivers must allow a leading null; later entries are path neighbours on the sides the
        // rotated cell faces.
        List<GameCell> mergeList = new ArrayList<>();
        // buildField's check passes null, so onPipeConnected is sent only after a real rotation.
        if (cell != null) {
            // checking the rotated cell for connection to any other cells
            // if path is connected to rotated cell
            mergeList.add(activePathList.contains(cell) ? cell : null);

            // now if the rotated cell is connected to any other pipe on field
            GameCell left = getLeftCell(currentState, cell);
            GameCell right = getRightCell(currentState, cell);
            GameCell up = getTopCell(currentState, cell);
            GameCell down = getBottomCell(currentState, cell);
            // Straight pipes and MANOMETR test left and right at 0 and 180, and top and bottom at
            // 90 and 270.
            if (cell.getCellType() == GameCell.CELL_TYPE_DIRECT
                    || cell.getCellType() == GameCell.CELL_TYPE_MANOMETR) {
                if (cell.getAngle() == 0 || cell.getAngle() == 180) {
                    if (left != null && isConnectedLeft(left, false)) {
                        mergeList.add(left);
                    }
                    if (right != null && isConnectedRight(right, false)) {
                        mergeList.add(right);
                    }
                } else {
                    if (up != null && isConnectedTop(up, false)) {
                        mergeList.add(up);
                    }
                    if (down != null && isConnectedBottom(down, false)) {
                        mergeList.add(down);
                    }
                }
            } else if (cell.getCellType() == GameCell.CELL_TYPE_CORNER) {
                // Corners test left and bottom at 0, left and top at 90, top and right at 180, and
                // right and bottom at 270.
                if (cell.getAngle() == 0) {
                    if (left != null && isConnectedLeft(left, false)) {
                        mergeList.add(left);
                    }
                    if (down != null && isConnectedBottom(down, false)) {
                        mergeList.add(down);
                    }
                } else if (cell.getAngle() == 90) {
                    if (left != null && isConnectedLeft(left, false)) {
                        mergeList.add(left);
                    }
                    if (up != null && isConnectedTop(up, false)) {
                        mergeList.add(up);
                    }
                } else if (cell.getAngle() == 180) {
                    if (up != null && isConnectedTop(up, false)) {
                        mergeList.add(up);
                    }
                    if (right != null && isConnectedRight(right, false)) {
                        mergeList.add(right);
                    }
                } else if (cell.getAngle() == 270) {
                    if (right != null && isConnectedRight(right, false)) {
                        mergeList.add(right);
                    }
                    if (down != null && isConnectedBottom(down, false)) {
                        mergeList.add(down);
                    }
                }
            } else if (cell.getCellType() == GameCell.CELL_TYPE_THREE_WAY) {
                // Three-way pipes test left, bottom and right at 0; left, top and bottom at 90;
                // top, right and left at 180; right, bottom and top at 270.
                if (cell.getAngle() == 0) {
                    if (left != null && isConnectedLeft(left, false)) {
                        mergeList.add(left);
                    }
                    if (down != null && isConnectedBottom(down, false)) {
                        mergeList.add(down);
                    }
                    if (right != null && isConnectedRight(right, false)) {
                        mergeList.add(right);
                    }
                } else if (cell.getAngle() == 90) {
                    if (left != null && isConnectedLeft(left, false)) {
                        mergeList.add(left);
                    }
                    if (up != null && isConnectedTop(up, false)) {
                        mergeList.add(up);
                    }
                    if (down != null && isConnectedBottom(down, false)) {
                        mergeList.add(down);
                    }
                } else if (cell.getAngle() == 180) {
                    if (up != null && isConnectedTop(up, false)) {
                        mergeList.add(up);
                    }
                    if (right != null && isConnectedRight(right, false)) {
                        mergeList.add(right);
                    }
                    if (left != null && isConnectedLeft(left, false)) {
                        mergeList.add(left);
                    }
                } else if (cell.getAngle() == 270) {
                    if (right != null && isConnectedRight(right, false)) {
                        mergeList.add(right);
                    }
                    if (down != null && isConnectedBottom(down, false)) {
                        mergeList.add(down);
                    }
                    if (up != null && isConnectedTop(up, false)) {
                        mergeList.add(up);
                    }
                }
            }
            // Sent after every real rotation, even when the list holds only the leading null.
            mGameListener.onPipeConnected(mergeList);
        }

        // A win needs the helper's result and every house connected. The rotation lock stays set
        // afterwards, so the finished field ignores further taps.
        if (isWin && connectedAdapters == adapters.size()) {
            // tutorial levels of packs 0 and 1
            if (mLevelsPack == DataManager.RELAX_PACK_NUMBER && (mLevelStates.getLevelNumber() == FIRST_TUTORIAL_LEVEL || mLevelStates.getLevelNumber() == SECOND_TUTORIAL_LEVEL)
                    || mLevelsPack == DataManager.SIMPLE_PACK_NUMBER && (mLevelStates.getLevelNumber() == FIRST_SIMPLE_TUTORIAL_LEVEL || mLevelStates.getLevelNumber() == SECOND_SIMPLE_TUTORIAL_LEVEL)) {
                mGameListener.onTutorialDone("first");
            }

            // Ends the game before the analytics events are logged.
            performGameEnd();

            Analytics.logEvent("Game", "Level Completed");
            Analytics.logEvent("Game", "Level Completed " + mLevelStates.getLevelNumber() + ", pack " + mLevelsPack);

        } else if (mMovesCount == mMaxMoves) {
            // Reached only when the count equals the limit and the level is not won; -1 stops this
            // branch on later checks until onAddTurns resets the count.
            mMovesCount = -1;

            // Attempts that canBuyMoves judges close enough are offered more moves, others fail at
            // once; the lock stays on in both cases.
            if (canBuyMoves()) mGameListener.onCanBuyMoves(); else mGameListener.onGameFailed();

            Analytics.logEvent("Game", "Level Failed");
            Analytics.logEvent("Game", "Level Failed " + mLevelStates.getLevelNumber() + ", pack " + mLevelsPack);
        } else {
            // Only an ordinary move that neither wins nor hits the limit releases the lock for the
            // next tap.
            mIsRotatingPipe = false;
        }
    }

    /**
     * Checks if user has at least 75% of correct pipes in path
     * @return true if the current path is almost correct
     */
    private boolean canBuyMoves() {
        // Counts correct-list cells whose current angle fits the solution. Cells outside the grid
        // simply do not count.
        int correctEdges = 0;

        for (GameCell correctCell : mLevelStates.getCorrectList()) {
            GameCell currentCell = findGameCellByCoords(correctCell.getX(), correctCell.getY());

            if (currentCell != null) {

                // Straight pipes and MANOMETR compare the parity of angle / 90, so 90 matches 270
                // and 0 matches 180; every other type needs equal angles.
                if (currentCell.getCellType() == GameCell.CELL_TYPE_DIRECT || currentCell.getCellType() == GameCell.CELL_TYPE_MANOMETR) {
                    // straight pipes look the same when turned by 180 degrees
                    int correctAngle = correctCell.getAngle() / 90;
                    int currentAngle = currentCell.getAngle() / 90;

                    // Example: correct 0 and current 180 give 0 % 2 == 2 % 2, so the cell counts.
                    if (correctAngle % 2 == currentAngle % 2) {
                        correctEdges++;
                    }
                } else {
                    if (correctCell.getAngle() == currentCell.getAngle()) {
                        correctEdges++;
                    }
                }
            }
        }
        // Compared as a double: 8 cells need 6 since 8 * 0.75 = 6.0, and 7 cells need 6 since 5.25
        // is not reached by 5. An empty correct list always returns true.
        return correctEdges >= (mLevelStates.getCorrectList().size() * 0.75);
    }

    /**
     * Tells the host first, then cancels every source animation.
     */
    protected void performGameEnd() {

        mGameListener.onGameEnd();
        for (ViewAnimator animator : sourceAnimation) {
            animator.cancel();
        }
    }

    /**
     * Compares by reference the tag of each cell's view with the tag of the given view; since each
     * FrameLayout's tag is its own GameCell, this finds the cell for that view, or null for any
     * other view.
     */
    protected GameCell getGameCellByViewTag(View targetView) {
        for (GameCell cell : mGameCells) {
            if (cell.getCellImage().getTag() == targetView.getTag()) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Linear search over every cell; null for coordinates outside the grid.
     */
    protected GameCell findGameCellByCoords(int x, int y) {
        for (GameCell cell : mGameCells) {
            if (cell.getX() == x && cell.getY() == y) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Public access to the coordinate lookup required by IGame.
     */
    @Override
    public GameCell getGameCellByCoords(int x, int y) {
        return findGameCellByCoords(x, y);
    }

    /**
     * Only stored here; it has to arrive before buildField to affect the tiles drawn.
     */
    @Override
    public void setPack(int levelsPack) {
        mLevelsPack = levelsPack;
    }

    /**
     * For each correct-list entry outside column 0 that is not a house or a single receiver, fades
     * the pipe tint from the no-answer colour to the correct-answer colour and passes the
     * correct-list entry to AnimationUtils.rotate. The field model's angles are not changed here.
     */
    @Override
    public void showCorrectPath() {

        for (final GameCell onePipe : mLevelStates.getCorrectList()) {
            // Column 0 is skipped, matching the cells that have no touch listener.
            if (onePipe.getX() == 0) {
                continue;
            }
            GameCell pipeToTurn = findGameCellByCoords(onePipe.getX(), onePipe.getY());
            if (pipeToTurn != null && (onePipe.getCellType() != GameCell.CELL_TYPE_HOUSE
                    && onePipe.getCellType() != GameCell.CELL_TYPE_1_RECEIVER_1
                    && onePipe.getCellType() != GameCell.CELL_TYPE_1_RECEIVER_2)) {
                FrameLayout layout = pipeToTurn.getCellImage();

                final ImageView pipe = (ImageView) layout.findViewWithTag(PIPE_TAG);
                if (pipe == null) {
                    continue;
                }
                // The tint is faded through ARGB values, so each channel moves on its own from one
                // colour to the other.
                ValueAnimator colorAnimator = new ValueAnimator();
                colorAnimator.setIntValues(
                        ContextCompat.getColor(App.getInstance(), R.color.no_answer),
                        ContextCompat.getColor(App.getInstance(), R.color.correct_answer)
                );
                colorAnimator.setEvaluator(new ArgbEvaluator());
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        pipe.setColorFilter((int)animator.getAnimatedValue());
                    }
                });
                colorAnimator.setDuration(CORRECT_ANSWER_REVEAL_DURATION);
                colorAnimator.start();

                // No view in this class is given the 'patch_element' tag, so this fade runs only
                // when another part of the program adds such a view to the cell.
                final ImageView patchView = (ImageView) layout.findViewWithTag("patch_element");
                if (patchView != null) {
                    ValueAnimator patchColorAnimator = new ValueAnimator();
                    patchColorAnimator.setIntValues(
                            ContextCompat.getColor(App.getInstance(), R.color.no_answer),
                            ContextCompat.getColor(App.getInstance(), R.color.correct_answer)
                    );
                    patchColorAnimator.setEvaluator(new ArgbEvaluator());
                    patchColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            patchView.setColorFilter((int)animator.getAnimatedValue());
                        }
                    });
                    patchColorAnimator.setDuration(CORRECT_ANSWER_REVEAL_DURATION);
                    patchColorAnimator.start();
                }

                AnimationUtils.rotate(onePipe, pipe, pipe);

                // The second child, e.g. a source overlay added after the pipe, is rotated
                // together with the pipe.
                if (layout.getChildCount() > 1) {
                    AnimationUtils.rotate(onePipe, layout.getChildAt(1), pipe);
                }
            }
        }
    }

    /**
     * Reverses the fade of showCorrectPath and passes the field cell to AnimationUtils.rotate,
     * whereas showCorrectPath passes the correct-list entry.
     */
    @Override
    public void hideCorrectPath() {
        for (GameCell onePipe : mLevelStates.getCorrectList()) {
            if (onePipe.getX() == 0) {
                continue;
            }
            GameCell pipeToTurn = findGameCellByCoords(onePipe.getX(), onePipe.getY());
            if (pipeToTurn != null) {
                FrameLayout layout = pipeToTurn.getCellImage();

                final ImageView pipe = (ImageView) layout.findViewWithTag(PIPE_TAG);
                // Cells with no pipe view, houses and single receivers are skipped, the same set
                // that showCorrectPath leaves alone.
                if (pipe == null || onePipe.getCellType() == GameCell.CELL_TYPE_HOUSE || onePipe.getCellType() == GameCell.CELL_TYPE_1_RECEIVER_1 || onePipe.getCellType() == GameCell.CELL_TYPE_1_RECEIVER_2) {
                    continue;
                }
                ValueAnimator colorAnimator = new ValueAnimator();
                colorAnimator.setIntValues(
                        ContextCompat.getColor(getContext(), R.color.correct_answer),
                        ContextCompat.getColor(getContext(), R.color.no_answer)
                );
                colorAnimator.setEvaluator(new ArgbEvaluator());
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        pipe.setColorFilter((int)animator.getAnimatedValue());
                    }
                });
                colorAnimator.setDuration(CORRECT_ANSWER_REVEAL_DURATION);
                colorAnimator.start();
                final ImageView patchView = (ImageView) layout.findViewWithTag("patch_element");
                if (patchView != null) {
                    ValueAnimator patchColorAnimator = new ValueAnimator();
                    patchColorAnimator.setIntValues(
                            ContextCompat.getColor(getContext(), R.color.correct_answer),
                            ContextCompat.getColor(getContext(), R.color.no_answer)
                    );
                    patchColorAnimator.setEvaluator(new ArgbEvaluator());
                    patchColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            patchView.setColorFilter((int)animator.getAnimatedValue());
                        }
                    });
                    patchColorAnimator.setDuration(CORRECT_ANSWER_REVEAL_DURATION);
                    patchColorAnimator.start();
                }

                // The field cell still holds the angle the player left it at, since
                // showCorrectPath never changed the model.
                AnimationUtils.rotate(pipeToTurn, pipe, pipe);
                if (layout.getChildCount() > 1) {
                    AnimationUtils.rotate(pipeToTurn, layout.getChildAt(1), pipe);
                }
            }
        }
    }

    /**
     * Gives back moves by lowering the count, then unlocks the field. Example: after a failure the
     * count is -1, so any positive offset drops it below 0, which resets the count to 0 and the
     * limit to 20; with count 15 and offset 5 the count becomes 10 and the limit stays.
     */
    public void onAddTurns(int keepStepsOffset) {
        mMovesCount -= keepStepsOffset;
        if (mMovesCount < 0) {
            mMovesCount = 0;
            mMaxMoves = 20;
        }
        // Unlocks even when the last check ended the game, so this is what lets play resume after
        // onCanBuyMoves.
        mIsRotatingPipe = false;
    }

    /**
     * Determines whether a pipe cell is connected on its left side.
     *
     * @param cellToCheck - game field cell to check connectivity
     * @param defValue    - the result in case the cell is not connected on this side
     * @return true if the pipe is open to the left, otherwise defValue
     */
    protected boolean isConnectedLeft(GameCell cellToCheck, boolean defValue) {
        boolean connected = defValue;

        // Open to the left: straight 0 or 180, corner 180 or 270, three-way 0, 180 or 270; any
        // other type or angle gives defValue.
        switch (cellToCheck.getCellType()) {
            case GameCell.CELL_TYPE_DIRECT:
            case GameCell.CELL_TYPE_MANOMETR:
                // Only exact angles match, so a value such as 360 would count as closed; the wrap
                // in the touch listener keeps that from happening.
                connected = cellToCheck.getAngle() == 0 || cellToCheck.getAngle() == 180 ? true : defValue;
                break;
            case GameCell.CELL_TYPE_CORNER:
                connected = cellToCheck.getAngle() == 180 || cellToCheck.getAngle() == 270 ? true : defValue;
                break;
            case GameCell.CELL_TYPE_THREE_WAY:
                connected = cellToCheck.getAngle() == 0 || cellToCheck.getAngle() == 180 || cellToCheck.getAngle() == 270 ? true : defValue;
                break;
            default:
                connected = defValue;
                break;
        }

        return connected;
    }

    /**
     * Determines whether a pipe cell is connected on its right side.
     *
     * @param cellToCheck - game field cell to check connectivity
     * @param defValue    - the result in case the cell is not connected on this side
     * @return true if the pipe is open to the right, otherwise defValue
     */
    protected boolean isConnectedRight(GameCell cellToCheck, boolean defValue) {
        boolean connected = defValue;

        // Open to the right: straight 0 or 180, corner 0 or 90, three-way 0, 90 or 180.
        switch (cellToCheck.getCellType()) {
            case GameCell.CELL_TYPE_DIRECT:
            case GameCell.CELL_TYPE_MANOMETR:
                connected = cellToCheck.getAngle() == 0 || cellToCheck.getAngle() == 180 ? true : defValue;
                break;
            case GameCell.CELL_TYPE_CORNER:
                connected = cellToCheck.getAngle() == 0 || cellToCheck.getAngle() == 90 ? true : defValue;
                break;
            case GameCell.CELL_TYPE_THREE_WAY:
                connected = cellToCheck.getAngle() == 0 || cellToCheck.getAngle() == 90 || cellToCheck.getAngle() == 180 ? true : defValue;
                break;
            default:
                connected = defValue;
                break;
        }

        return connected;
    }

    /**
     * Determines whether a pipe cell is connected on its top side.
     *
     * @param cellToCheck - game field cell to check connectivity
     * @param defValue    - the result in case the cell is not connected on this side
     * @return true if the pipe is open to the top, otherwise defValue
     */
    protected boolean isConnectedTop(GameCell cellToCheck, boolean defValue) {
        boolean connected = defValue;

        // Open to the top: straight 90 or 270, corner 0 or 270, three-way 0, 90 or 270.
        switch (cellToCheck.getCellType()) {
            case GameCell.CELL_TYPE_DIRECT:
            case GameCell.CELL_TYPE_MANOMETR:
                connected = cellToCheck.getAngle() == 90 || cellToCheck.getAngle() == 270 ? true : defValue;
                break;
            case GameCell.CELL_TYPE_CORNER:
                connected = cellToCheck.getAngle() == 0 || cellToCheck.getAngle() == 270 ? true : defValue;
                break;
            case GameCell.CELL_TYPE_THREE_WAY:
                connected = cellToCheck.getAngle() == 0 || cellToCheck.getAngle() == 90 || cellToCheck.getAngle() == 270 ? true : defValue;
                break;
            default:
                connected = defValue;
                break;
        }
        return connected;
    }

    /**
     * Determines whether a pipe cell is connected on its bottom side.
     *
     * @param cellToCheck - game field cell to check connectivity
     * @param defValue    - the result in case the cell is not connected on this side
     * @return true if the pipe is open to the bottom, otherwise defValue
     */
    protected boolean isConnectedBottom(GameCell cellToCheck, boolean defValue) {
        boolean connected = defValue;

        // Open to the bottom: straight 90 or 270, corner 90 or 180, three-way 90, 180 or 270.
        // Together the four methods give a corner at 0 right and top, at 90 right and bottom, at
        // 180 left and bottom, at 270 left and top, and each three-way lacks one side.
        switch (cellToCheck.getCellType()) {
            case GameCell.CELL_TYPE_DIRECT:
            case GameCell.CELL_TYPE_MANOMETR:
                connected = cellToCheck.getAngle() == 90 || cellToCheck.getAngle() == 270 ? true : defValue;
                break;
            case GameCell.CELL_TYPE_CORNER:
                connected = cellToCheck.getAngle() == 90 || cellToCheck.getAngle() == 180 ? true : defValue;
                break;
            case GameCell.CELL_TYPE_THREE_WAY:
                connected = cellToCheck.getAngle() == 90 || cellToCheck.getAngle() == 180 || cellToCheck.getAngle() == 270 ? true : defValue;
                break;
            default:
                connected = defValue;
                break;
        }
        return connected;
    }

    // helper methods for building pipes connection correct path
    protected GameCell getBottomCell(GameCell[][] pipesArray, GameCell currentCell) {
        // Returns the path cell below only when it is one of the four pipe types; null on the last
        // row or when that slot holds no path cell.
        int currentBottomY = currentCell.getY() + 1;
        if (currentBottomY > mRowCount - 1) {
            return null;
        }
        GameCell bottomCell = pipesArray[currentCell.getX()][currentBottomY];
        if (bottomCell != null && (bottomCell.getCellType() == GameCell.CELL_TYPE_DIRECT
                || bottomCell.getCellType() == GameCell.CELL_TYPE_MANOMETR
                || bottomCell.getCellType() == GameCell.CELL_TYPE_CORNER
                || bottomCell.getCellType() == GameCell.CELL_TYPE_THREE_WAY)) {

            return bottomCell;
        } else {
            return null;
        }
    }

    /**
     * Same as getBottomCell but one column to the right; null in the last column.
     */
    protected GameCell getRightCell(GameCell[][] pipesArray, GameCell currentCell) {
        int currentRightX = currentCell.getX() + 1;
        if (currentRightX > mColumnsCount - 1) {
            return null;
        }
        GameCell rightCell = pipesArray[currentRightX][currentCell.getY()];
        if (rightCell != null && (rightCell.getCellType() == GameCell.CELL_TYPE_DIRECT
                || rightCell.getCellType() == GameCell.CELL_TYPE_MANOMETR
                || rightCell.getCellType() == GameCell.CELL_TYPE_CORNER
                || rightCell.getCellType() == GameCell.CELL_TYPE_THREE_WAY)) {

            return rightCell;
        } else {
            return null;
        }
    }

    /**
     * Same as getBottomCell but one row up; null on the top row.
     */
    protected GameCell getTopCell(GameCell[][] pipesArray, GameCell currentCell) {
        int currentTopY = currentCell.getY() - 1;
        if (currentTopY < 0) {
            return null;
        }
        GameCell topCell = pipesArray[currentCell.getX()][currentTopY];
        if (topCell != null && (topCell.getCellType() == GameCell.CELL_TYPE_DIRECT
                || topCell.getCellType() == GameCell.CELL_TYPE_MANOMETR
                || topCell.getCellType() == GameCell.CELL_TYPE_CORNER
                || topCell.getCellType() == GameCell.CELL_TYPE_THREE_WAY)) {

            return topCell;
        } else {
            return null;
        }
    }

    /**
     * Same as getRightCell but one column to the left; column 0 is also treated as having nothing
     * to its left.
     */
    protected GameCell getLeftCell(GameCell[][] pipesArray, GameCell currentCell) {
        int currentLeftX = currentCell.getX() - 1;
        if (currentLeftX <= 0) { // first column is never taken as a neighbour
            return null;
        }
        GameCell leftCell = pipesArray[currentLeftX][currentCell.getY()];
        if (leftCell != null && (leftCell.getCellType() == GameCell.CELL_TYPE_DIRECT
                || leftCell.getCellType() == GameCell.CELL_TYPE_MANOMETR
                || leftCell.getCellType() == GameCell.CELL_TYPE_CORNER
                || leftCell.getCellType() == GameCell.CELL_TYPE_THREE_WAY)) {

            return leftCell;
        } else {
            return null;
        }
    }

    /**
     * @return list of game field cells
     */
    public List<GameCell> getCurrentCellsState() {
        // Returns the live list itself, so changes made by the caller to its cells change the
        // game.
        return mGameCells;
    }

    /**
     * Callbacks from the game field to its host.
     */
    public interface GameListener {

        /**
         * Called when the move limit is reached and canBuyMoves rejects the attempt.
         */
        void onGameFailed();

        /**
         * Receives the field layout and its placement rules once per buildField, before pipes are
         * added to the cells.
         */
        void onFieldReady(LinearLayout layout, RelativeLayout.LayoutParams params);

        /**
         * Receives the rotated cell or null first, then the path neighbours on the sides the
         * rotated cell faces.
         */
        void onPipeConnected(List<GameCell> correctCells);

        /**
         * Called once per accepted rotation, after the move is counted and before the win check.
         */
        void onPipeRotated();

        void onUpdateUi();

        /**
         * Called from performGameEnd on a win, before the source animations stop.
         */
        void onGameEnd();

        void onShowCorrectPath();

        void onHideCorrectPath();

        void onStaticPipesReady(ImageView view);

        /**
         * Called at the start of every checkForWin, including the first one from buildField.
         */
        void onShowTutorial();

        /**
         * Called once on every check, before dead ends may be shown again.
         */
        void hideDeadEndViews();

        /**
         * Receives the helper's dead-end cells when there are any and every house is connected.
         */
        void showDeadEndViews(List<DeadEndCell> cells);

        /**
         * Receives the tag 'first' when a tutorial level of either pack is won.
         */
        void onTutorialDone(String tutorialTag);

        void onShadowFieldReady(LinearLayout backgroundLayout, RelativeLayout.LayoutParams backgroundParams);

        /**
         * Called instead of onGameFailed when canBuyMoves accepts the attempt; the field stays
         * locked until onAddTurns.
         */
        void onCanBuyMoves();
    }

}
