/*
 * Holds the string and int constants shared across the plugin package. The position group is the
 * only one used in the code here: PositionDetectionPlugin sends one of its four values as
 * "key_value", tagged with MIME_TYPE_POSITION_DETECT, each time its state flips. The class cannot
 * be instantiated.
 */
package com.intel.awareness.plugin.share.one;

public final class Constants {
    /**
     * MIME tag put under "key_mime_type" in every position bundle. The four values that follow are
     * the map targets for the raw looper labels OnDesk, InHand, BagMotion and BagStatic.
     */
    public static final String MIME_TYPE_POSITION_DETECT = "aware/position_detect";
    public static final String VALUE_POSITION_INHAND = "in_hand";
    public static final String VALUE_POSITION_ONTABLE = "on_table";
    /**
     * Both bag values are kept separate so a receiver can tell motion from static, even though one
     * knapsack flag enables both in the plugin.
     */
    public static final String VALUE_POSITION_INKNAPSACK_MOTION = "in_bag_motion";
    public static final String VALUE_POSITION_INKNAPSACK_STATIC = "in_bag_static";

    public static final String MIME_TYPE_TAPPING = "aware/tapping";
    public static final String VALUE_TAPPING_SINGLE = "tapping_single_tapping";
    public static final String VALUE_TAPPING_DOUBLE = "tapping_double_tapping";

    public static final String PREFS_NAME = "FingerPaint";
    public static final String MIME_TYPE_GLYPH = "aware/glyph";
    public static final String VALUE_SHAREDPREFERENCE_PAINT_ONE = "dtw_paint_one";
    public static final String VALUE_SHAREDPREFERENCE_PAINT_TWO = "dtw_paint_two";

    public static final String VALUE_START_ACTIVITY = "start_activity";

    /**
     * Plain int codes, separate from the string constants above, so they are compared by value
     * rather than with equals.
     */
    public static final int VALUE_CREATE_GESTURE_ONE = 1;
    public static final int VALUE_CREATE_GESTURE_TWO = 2;

    public static final String VALUE_GLYPH_A = "Letter A";
    public static final String VALUE_GLYPH_B = "Letter B";
    public static final String VALUE_GLYPH_C = "Letter C";
    public static final String VALUE_GLYPH_D = "Letter D";
    public static final String VALUE_GLYPH_E = "Letter E";
    public static final String VALUE_GLYPH_F = "Letter F";
    public static final String VALUE_GLYPH_ONE = "Number One";
    public static final String VALUE_GLYPH_TWO = "Number Two";
    public static final String VALUE_GLYPH_THREE = "Number Three";
    public static final String VALUE_GLYPH_FOUR = "Number Four";
    public static final String VALUE_GLYPH_FIVE = "Number Five";
    public static final String VALUE_GLYPH_SIX = "Number Six";
    public static final String VALUE_GLYPH_SEVEN = "Number Seven";
    public static final String VALUE_GLYPH_EIGHT = "Number Eight";
    public static final String VALUE_GLYPH_NINE = "Number Nine";
    public static final String VALUE_GLYPH_ZERO = "Number Zero";

    /**
     * Private so the class is used only through its static fields.
     */
    private Constants() {

    }
}
