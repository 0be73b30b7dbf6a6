/*
 * Maps the look of each game stage to drawable resource ids. Each stage map ties string role keys
 * (backgrounds, unlit and lit pipe shapes, the meter, buttons) to drawables, and mStageImagesList
 * puts those maps in stage order. A caller gets a stage map by number or at random, then passes it
 * to getImageFromType to turn a cell type into a drawable id. For house cells, the map's position
 * in mStageImagesList selects the day or evening house list. List.indexOf compares maps by
 * content, not identity, so maps with equal entries share the first matching position.
 */
package com.jalsario.plumber.puzzle.utils;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.model.GameCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameImages {

    /**
     * Role keys shared by every stage map. Lookups with a key that a map lacks return null.
     */
    public static final String GAME_BACKGROUND = "background";
    public static final String GAME_FIELD_BACKGROUND = "field_background";

    public static final String GAME_PIPE_SOURCE = "source";
    public static final String GAME_PIPE_SOURCE_ANIMATION = "source_animation";
    public static final String GAME_PIPE_DIRECT = "direct";
    public static final String GAME_PIPE_THREE_WAY = "three_way";
    public static final String GAME_PIPE_ANGLE = "angle";

    /**
     * Active-state variants of the pipe shapes, plus the two meter images. getImageFromType only
     * reads the lit meter entry.
     */
    public static final String GAME_PIPE_DIRECT_LIGHT = "direct_light";
    public static final String GAME_PIPE_THREE_WAY_LIGHT = "three_way_light";
    public static final String GAME_PIPE_ANGLE_LIGHT = "angle_light";
    public static final String GAME_PIPE_MANOMETR_LIGHT = "manometr_light";
    public static final String GAME_PIPE_MANOMETR = "manometr";

    public static final String GAME_LEVEL_BACKGROUND = "game_level_background";
    public static final String GAME_MOVES_BACKGROUND = "game_moves_background";
    public static final String GAME_DECOR_BACKGROUND = "game_decor_background";
    public static final String GAME_HOME_BUTTON = "game_home_button";
    public static final String GAME_RESTART_BUTTON = "game_restart_button";

    /**
     * Four square tile drawables in fixed order.
     */
    public static List<Integer> squareTwoImages = new ArrayList<Integer>() {{
        add(R.drawable.game_square);
        add(R.drawable.game_square1);
        add(R.drawable.game_square2);
        add(R.drawable.game_square3);

    }};

    /**
     * Seven map house selectors; list position 0 holds house 1.
     */
    public static List<Integer> mapHousesImages = new ArrayList<Integer>() {{
        add(R.drawable.map_house_1_selector);
        add(R.drawable.map_house_2_selector);
        add(R.drawable.map_house_3_selector);
        add(R.drawable.map_house_4_selector);
        add(R.drawable.map_house_5_selector);
        add(R.drawable.map_house_6_selector);
        add(R.drawable.map_house_7_selector);
    }};

    /**
     * Daytime houses, picked by getHouses for position 0 and for any position other than 1.
     */
    public static List<Integer> housesOneImages = new ArrayList<Integer>() {{
        add(R.drawable.house_1_selector);
        add(R.drawable.house_2_selector);
        add(R.drawable.house_3_selector);
        add(R.drawable.house_4_selector);
        add(R.drawable.house_5_selector);
        add(R.drawable.house_6_selector);
        add(R.drawable.house_7_selector);
    }};

    /**
     * Evening houses, only four, used solely when the map sits at position 1 (stage two).
     */
    public static List<Integer> housesTwoImages = new ArrayList<Integer>() {{
        add(R.drawable.house_1_evening_selector);
        add(R.drawable.house_2_evening_selector);
        add(R.drawable.house_3_evening_selector);
        add(R.drawable.house_4_evening_selector);
    }};

    /**
     * Day theme with a windmill source. Its content differs from the stage three and four maps, so
     * indexOf finds it at position 0.
     */
    public static Map<String, Integer> mStageOneImages = new HashMap<String, Integer>() {{
        put(GAME_BACKGROUND, R.drawable.level_background_1);
        put(GAME_FIELD_BACKGROUND, R.drawable.gamefield_background1);

        put(GAME_PIPE_SOURCE, R.drawable.windmill_static);
        put(GAME_PIPE_SOURCE_ANIMATION, R.drawable.windmill_wings);
        put(GAME_PIPE_DIRECT, R.drawable.direct_wires);
        put(GAME_PIPE_THREE_WAY, R.drawable.branched_wires);
        put(GAME_PIPE_ANGLE, R.drawable.turning_wire);

        put(GAME_PIPE_DIRECT_LIGHT, R.drawable.direct_wires_active);
        put(GAME_PIPE_THREE_WAY_LIGHT, R.drawable.branched_wires_active);
        put(GAME_PIPE_ANGLE_LIGHT, R.drawable.turning_wire_active);
        put(GAME_PIPE_MANOMETR_LIGHT, R.drawable.ammeter);
        put(GAME_PIPE_MANOMETR, R.drawable.ammeter_day_inactive);


        put(GAME_LEVEL_BACKGROUND, R.drawable.green_box_levels);
        put(GAME_MOVES_BACKGROUND, R.drawable.score_box);
        put(GAME_DECOR_BACKGROUND, R.drawable.bushes);

        put(GAME_HOME_BUTTON, R.drawable.home_selector);
        put(GAME_RESTART_BUTTON, R.drawable.replay_selector);
    }};

    /**
     * Evening theme: every pipe, source and button drawable has an evening variant. The lit meter
     * uses the same ammeter image as the day maps.
     */
    public static Map<String, Integer> mStageTwoImages = new HashMap<String, Integer>() {{
        put(GAME_BACKGROUND, R.drawable.level_background_2);
        put(GAME_FIELD_BACKGROUND, R.drawable.gamefield_background2);

        put(GAME_PIPE_SOURCE, R.drawable.windmill_static_evening);
        put(GAME_PIPE_SOURCE_ANIMATION, R.drawable.windmill_wings_evening);
        put(GAME_PIPE_DIRECT, R.drawable.direct_wires_evening);
        put(GAME_PIPE_THREE_WAY, R.drawable.branched_wires_evening);
        put(GAME_PIPE_ANGLE, R.drawable.turning_wire_evening);

        put(GAME_PIPE_DIRECT_LIGHT, R.drawable.direct_wires_evening_active);
        put(GAME_PIPE_THREE_WAY_LIGHT, R.drawable.branched_wires_evening_active);
        put(GAME_PIPE_ANGLE_LIGHT, R.drawable.turning_wire_evening_active);
        put(GAME_PIPE_MANOMETR_LIGHT, R.drawable.ammeter);
        put(GAME_PIPE_MANOMETR, R.drawable.ammeter_night_inactive);

        put(GAME_LEVEL_BACKGROUND, R.drawable.purple_box_levels);
        put(GAME_MOVES_BACKGROUND, R.drawable.purple_box_score);
        put(GAME_DECOR_BACKGROUND, R.drawable.top_background);

        put(GAME_HOME_BUTTON, R.drawable.home_selector_1);
        put(GAME_RESTART_BUTTON, R.drawable.replay_selector_1);
    }};

    /**
     * Same as stage one except for the source and its animation, which use the power plant and
     * cloud drawables.
     */
    public static Map<String, Integer> mStageThreeImages = new HashMap<String, Integer>() {{
        put(GAME_BACKGROUND, R.drawable.level_background_1);
        put(GAME_FIELD_BACKGROUND, R.drawable.gamefield_background1);

        put(GAME_PIPE_SOURCE, R.drawable.powerplant_static);
        put(GAME_PIPE_SOURCE_ANIMATION, R.drawable.cloud1_power);
        put(GAME_PIPE_DIRECT, R.drawable.direct_wires);
        put(GAME_PIPE_THREE_WAY, R.drawable.branched_wires);
        put(GAME_PIPE_ANGLE, R.drawable.turning_wire);

        put(GAME_PIPE_DIRECT_LIGHT, R.drawable.direct_wires_active);
        put(GAME_PIPE_THREE_WAY_LIGHT, R.drawable.branched_wires_active);
        put(GAME_PIPE_ANGLE_LIGHT, R.drawable.turning_wire_active);
        put(GAME_PIPE_MANOMETR_LIGHT, R.drawable.ammeter);
        put(GAME_PIPE_MANOMETR, R.drawable.ammeter_day_inactive);


        put(GAME_LEVEL_BACKGROUND, R.drawable.green_box_levels);
        put(GAME_MOVES_BACKGROUND, R.drawable.score_box);
        put(GAME_DECOR_BACKGROUND, R.drawable.bushes);

        put(GAME_HOME_BUTTON, R.drawable.home_selector);
        put(GAME_RESTART_BUTTON, R.drawable.replay_selector);
    }};

    /**
     * Holds exactly the same entries as stage three. Because maps compare by content, indexOf on
     * this map returns 2, not 3.
     */
    public static Map<String, Integer> mStageFourImages = new HashMap<String, Integer>() {{
        put(GAME_BACKGROUND, R.drawable.level_background_1);
        put(GAME_FIELD_BACKGROUND, R.drawable.gamefield_background1);

        put(GAME_PIPE_SOURCE, R.drawable.powerplant_static);
        put(GAME_PIPE_SOURCE_ANIMATION, R.drawable.cloud1_power);
        put(GAME_PIPE_DIRECT, R.drawable.direct_wires);
        put(GAME_PIPE_THREE_WAY, R.drawable.branched_wires);
        put(GAME_PIPE_ANGLE, R.drawable.turning_wire);

        put(GAME_PIPE_DIRECT_LIGHT, R.drawable.direct_wires_active);
        put(GAME_PIPE_THREE_WAY_LIGHT, R.drawable.branched_wires_active);
        put(GAME_PIPE_ANGLE_LIGHT, R.drawable.turning_wire_active);
        put(GAME_PIPE_MANOMETR_LIGHT, R.drawable.ammeter);
        put(GAME_PIPE_MANOMETR, R.drawable.ammeter_day_inactive);


        put(GAME_LEVEL_BACKGROUND, R.drawable.green_box_levels);
        put(GAME_MOVES_BACKGROUND, R.drawable.score_box);
        put(GAME_DECOR_BACKGROUND, R.drawable.bushes);

        put(GAME_HOME_BUTTON, R.drawable.home_selector);
        put(GAME_RESTART_BUTTON, R.drawable.replay_selector);
    }};

    /**
     * Stages five to seven are empty. Any get on them returns null, and unboxing that null in
     * getImageFromType throws for every non-house type.
     */
    public static Map<String, Integer> mStageFiveImages = new HashMap<String, Integer>() {};

    public static Map<String, Integer> mStageSixImages = new HashMap<String, Integer>() {};

    public static Map<String, Integer> mStageSevenImages = new HashMap<String, Integer>() {};

    /**
     * Order here fixes the positions used by the random pick and by getHouses: 0 stage one through
     * 6 stage seven.
     */
    public static List<Map<String, Integer>> mStageImagesList = new ArrayList<Map<String, Integer>>() {{
        add(mStageOneImages);
        add(mStageTwoImages);
        add(mStageThreeImages);
        add(mStageFourImages);
        add(mStageFiveImages);
        add(mStageSixImages);
        add(mStageSevenImages);
    }};

    /**
     * stage is 1-based. 2 returns stage two images, and anything else (1, 3, 4, 5, 0, negatives, 6
     * and up) returns stage one.
     */
    public static Map<String, Integer> getImagesResources(int stage) {
        Map<String, Integer> workingList;

        switch (stage) {
            case 1:
                workingList = mStageOneImages;
                break;
            case 2:
                workingList = mStageTwoImages;
                break;
            case 3:
                workingList = mStageOneImages;
                break;
            case 4:
                workingList = mStageOneImages;
                break;
            case 5:
                workingList = mStageOneImages;
                break;
            default:
                workingList = mStageOneImages;
                break;
        }

        return workingList;
    }

    public static Map<String, Integer> getRandomImagesResources() {
        // Seeded with the current time, so two calls in the same millisecond return the same map.
        // Only the entries before the empty stage five map, the ones that hold images, can be
        // picked.
        int position = new Random(System.currentTimeMillis()).nextInt(mStageImagesList.indexOf(mStageFiveImages));
        // Returns the shared map object itself, so any change a caller makes to it shows up for
        // every later caller.
        return mStageImagesList.get(position);
    }

    /**
     * Returns 0 for a type that matches no case. For a matched type the Integer from the map is
     * unboxed, so a key missing from the map throws instead of returning 0.
     */
    public static int getImageFromType(int type, Map<String, Integer> imagesResources) {
        int imageId = 0;

        switch (type) {
            case GameCell.CELL_TYPE_SOURCE:
                imageId = imagesResources.get(GAME_PIPE_SOURCE);
                break;
            case GameCell.CELL_TYPE_DIRECT:
                imageId = imagesResources.get(GAME_PIPE_DIRECT);
                break;
            case GameCell.CELL_TYPE_CORNER:
                imageId = imagesResources.get(GAME_PIPE_ANGLE);
                break;
            case GameCell.CELL_TYPE_THREE_WAY:
                imageId = imagesResources.get(GAME_PIPE_THREE_WAY);
                break;
            case GameCell.CELL_TYPE_HOUSE:
                // Position by content: the stage two map gives 1 and evening houses. Stage one,
                // three or four, or a map not in the list (-1), falls to the default and gets day
                // houses.
                List<Integer> houses = getHouses(mStageImagesList.indexOf(imagesResources));
                // A fresh Random on each call, so the same house cell can get a different image
                // each time it is resolved.
                int index = new Random().nextInt(houses.size());
                imageId = houses.get(index);
                break;
            case GameCell.CELL_TYPE_MANOMETR:
                // Uses the lit meter image, not the GAME_PIPE_MANOMETR entry.
                imageId = imagesResources.get(GAME_PIPE_MANOMETR_LIGHT);
                break;
        }

        return imageId;
    }

    /**
     * Only position 1 selects a different list; 0 and every other value, negatives included,
     * return the day houses.
     */
    private static List<Integer> getHouses(int imagesIndex) {
        switch (imagesIndex) {
            case 0:
            default:
                return housesOneImages;

            case 1:
                return housesTwoImages;
        }
    }
}
