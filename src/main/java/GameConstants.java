/**
 * Holds named numeric constants for the game, grouped by prefix: limits, modes, transform bits,
 * screen sizes, choice and slot indexes, kind numbers each followed by its own id series, and
 * settings. Only ADJUSTABLE_LIMIT lacks final, so it is the single value here that can change at
 * run time. Several values match literals in GameGraphics: the 176 by 204 screen, the 160-pixel
 * view height, the 86-entry image cache and the bits tested by its flag helpers. Editing one of
 * those constants does not change the literals in GameGraphics, so the two must be kept in step by
 * hand.
 */
public class GameConstants {
    /**
     * The LIMIT values are declared as byte, so each must stay within -128 to 127; all nine fit,
     * the largest being LIMIT_100.
     */
    public static final byte LIMIT_13 = 13;
    public static final byte LIMIT_17 = 17;
    public static final byte LIMIT_10 = 10;
    public static final byte LIMIT_5 = 5;
    public static final byte LIMIT_3 = 3;
    public static final byte LIMIT_16 = 16;
    public static final byte LIMIT_6 = 6;
    /**
     * LIMIT_5_ALT holds the same value as LIMIT_5, so code that compares a value against both
     * cannot tell which of the two it came from.
     */
    public static final byte LIMIT_5_ALT = 5;
    /**
     * LIMIT_100 starts equal to ADJUSTABLE_LIMIT, but only ADJUSTABLE_LIMIT can be reassigned, so
     * the two may differ once the game runs.
     */
    public static final byte LIMIT_100 = 100;
    /**
     * MODE values run 1 to 4, 7 to 10, 12 to 14, then 16, 20, 30, 31, 40 and 41; a new mode needs
     * a number outside this list so that a switch on mode values keeps one meaning per case.
     */
    public static final byte MODE_1 = 1;
    public static final byte MODE_2 = 2;
    public static final byte MODE_3 = 3;
    public static final byte MODE_4 = 4;
    public static final byte MODE_7 = 7;
    public static final byte MODE_8 = 8;
    public static final byte MODE_9 = 9;
    public static final byte MODE_10 = 10;
    public static final byte MODE_12 = 12;
    public static final byte MODE_13 = 13;
    public static final byte MODE_14 = 14;
    public static final byte MODE_16 = 16;
    public static final byte MODE_20 = 20;
    public static final byte MODE_30 = 30;
    public static final byte MODE_31 = 31;
    public static final byte MODE_40 = 40;
    public static final byte MODE_41 = 41;
    /**
     * As a non-final static int, this value is shared by every reader in the program; its
     * initializer sets 100 once when the class is initialised, and any later write stays in effect
     * for all code that reads it.
     */
    public static int ADJUSTABLE_LIMIT = 100;
    /**
     * The non-zero transform values are the powers of two 1, 2, 4, 8 and 16, so they can be
     * combined with OR; GameGraphics.hasFlagBit1 and hasFlagBit2 test bits 1 and 2, and
     * getRotationAngle maps 4, 8 and 16 to 270, 180 and 90, checked in that order. Example: 1 | 8
     * = 9 tests true for bit 1 and gives an angle of 180.
     */
    public static final byte TRANSFORM_NONE = 0;
    public static final byte TRANSFORM_BIT_1 = 1;
    public static final byte TRANSFORM_BIT_2 = 2;
    public static final byte TRANSFORM_ROT_270 = 4;
    public static final byte TRANSFORM_ROT_180 = 8;
    public static final byte TRANSFORM_ROT_90 = 16;
    /**
     * The sizes are short rather than byte because 176 and 204 exceed the byte maximum of 127;
     * they match the full-screen clip rectangle GameGraphics sets before drawing outside the world
     * view.
     */
    public static final short SCREEN_WIDTH = 176;
    public static final short SCREEN_HEIGHT = 204;
    /**
     * Matches the 160 used as the lower edge of the world clip band in GameGraphics, whose height
     * there is 160 minus GameCanvas.topMargin.
     */
    public static final short VIEW_HEIGHT = 160;
    /**
     * Equals the length of GameGraphics.images, so valid cache indexes run from 0 to 85.
     */
    public static final byte IMAGE_COUNT = 86;
    /**
     * CHOICE_NONE is -1 so it can never equal one of the non-negative choices 0 to 2; byte is
     * signed, so -1 is stored as is.
     */
    public static final byte CHOICE_NONE = -1;
    public static final byte CHOICE_0 = 0;
    public static final byte CHOICE_1 = 1;
    public static final byte CHOICE_2 = 2;
    /**
     * SLOT_NONE uses -1 for the same reason, staying clear of SLOT_0 to SLOT_14, which name
     * fifteen indexes from 0 to 14.
     */
    public static final byte SLOT_NONE = -1;
    public static final byte SLOT_0 = 0;
    public static final byte SLOT_1 = 1;
    public static final byte SLOT_2 = 2;
    public static final byte SLOT_3 = 3;
    public static final byte SLOT_4 = 4;
    public static final byte SLOT_5 = 5;
    public static final byte SLOT_6 = 6;
    public static final byte SLOT_7 = 7;
    public static final byte SLOT_8 = 8;
    public static final byte SLOT_9 = 9;
    public static final byte SLOT_10 = 10;
    public static final byte SLOT_11 = 11;
    public static final byte SLOT_12 = 12;
    public static final byte SLOT_13 = 13;
    public static final byte SLOT_14 = 14;
    /**
     * KIND_COUNT equals the number of kind constants, KIND_0 to KIND_8. Each kind that has ids
     * numbers them from 0 in its own series, so the same id value appears under several kinds and
     * means something only together with its kind.
     */
    public static final byte KIND_COUNT = 9;
    /**
     * KIND0 ids run consecutively from 0 to 69 and then from 86 to 92, all within the byte range.
     */
    public static final byte KIND_0 = 0;
    public static final byte KIND0_ID_0 = 0;
    public static final byte KIND0_ID_1 = 1;
    public static final byte KIND0_ID_2 = 2;
    public static final byte KIND0_ID_3 = 3;
    public static final byte KIND0_ID_4 = 4;
    public static final byte KIND0_ID_5 = 5;
    public static final byte KIND0_ID_6 = 6;
    public static final byte KIND0_ID_7 = 7;
    public static final byte KIND0_ID_8 = 8;
    public static final byte KIND0_ID_9 = 9;
    public static final byte KIND0_ID_10 = 10;
    public static final byte KIND0_ID_11 = 11;
    public static final byte KIND0_ID_12 = 12;
    public static final byte KIND0_ID_13 = 13;
    public static final byte KIND0_ID_14 = 14;
    public static final byte KIND0_ID_15 = 15;
    public static final byte KIND0_ID_16 = 16;
    public static final byte KIND0_ID_17 = 17;
    public static final byte KIND0_ID_18 = 18;
    public static final byte KIND0_ID_19 = 19;
    public static final byte KIND0_ID_20 = 20;
    public static final byte KIND0_ID_21 = 21;
    public static final byte KIND0_ID_22 = 22;
    public static final byte KIND0_ID_23 = 23;
    public static final byte KIND0_ID_24 = 24;
    public static final byte KIND0_ID_25 = 25;
    public static final byte KIND0_ID_26 = 26;
    public static final byte KIND0_ID_27 = 27;
    public static final byte KIND0_ID_28 = 28;
    public static final byte KIND0_ID_29 = 29;
    public static final byte KIND0_ID_30 = 30;
    public static final byte KIND0_ID_31 = 31;
    public static final byte KIND0_ID_32 = 32;
    public static final byte KIND0_ID_33 = 33;
    public static final byte KIND0_ID_34 = 34;
    public static final byte KIND0_ID_35 = 35;
    public static final byte KIND0_ID_36 = 36;
    public static final byte KIND0_ID_37 = 37;
    public static final byte KIND0_ID_38 = 38;
    public static final byte KIND0_ID_39 = 39;
    public static final byte KIND0_ID_40 = 40;
    public static final byte KIND0_ID_41 = 41;
    public static final byte KIND0_ID_42 = 42;
    public static final byte KIND0_ID_43 = 43;
    public static final byte KIND0_ID_44 = 44;
    public static final byte KIND0_ID_45 = 45;
    public static final byte KIND0_ID_46 = 46;
    public static final byte KIND0_ID_47 = 47;
    public static final byte KIND0_ID_48 = 48;
    public static final byte KIND0_ID_49 = 49;
    public static final byte KIND0_ID_50 = 50;
    public static final byte KIND0_ID_51 = 51;
    public static final byte KIND0_ID_52 = 52;
    public static final byte KIND0_ID_53 = 53;
    public static final byte KIND0_ID_54 = 54;
    public static final byte KIND0_ID_55 = 55;
    public static final byte KIND0_ID_56 = 56;
    public static final byte KIND0_ID_57 = 57;
    public static final byte KIND0_ID_58 = 58;
    public static final byte KIND0_ID_59 = 59;
    public static final byte KIND0_ID_60 = 60;
    public static final byte KIND0_ID_61 = 61;
    public static final byte KIND0_ID_62 = 62;
    public static final byte KIND0_ID_63 = 63;
    public static final byte KIND0_ID_64 = 64;
    public static final byte KIND0_ID_65 = 65;
    public static final byte KIND0_ID_66 = 66;
    public static final byte KIND0_ID_67 = 67;
    public static final byte KIND0_ID_68 = 68;
    public static final byte KIND0_ID_69 = 69;
    /**
     * Numbering for KIND0 resumes here at 86 after 69; no names are declared for the values from
     * 70 to 85.
     */
    public static final byte KIND0_ID_86 = 86;
    public static final byte KIND0_ID_87 = 87;
    public static final byte KIND0_ID_88 = 88;
    public static final byte KIND0_ID_89 = 89;
    public static final byte KIND0_ID_90 = 90;
    public static final byte KIND0_ID_91 = 91;
    public static final byte KIND0_ID_92 = 92;
    /**
     * KIND1 ids come in four runs of eight, 0 to 7, 13 to 20, 26 to 33 and 39 to 46, each run
     * starting 13 after the one before, plus the single id 68.
     */
    public static final byte KIND_1 = 1;
    public static final byte KIND1_ID_0 = 0;
    public static final byte KIND1_ID_1 = 1;
    public static final byte KIND1_ID_2 = 2;
    public static final byte KIND1_ID_3 = 3;
    public static final byte KIND1_ID_4 = 4;
    public static final byte KIND1_ID_5 = 5;
    public static final byte KIND1_ID_6 = 6;
    public static final byte KIND1_ID_7 = 7;
    public static final byte KIND1_ID_13 = 13;
    public static final byte KIND1_ID_14 = 14;
    public static final byte KIND1_ID_15 = 15;
    public static final byte KIND1_ID_16 = 16;
    public static final byte KIND1_ID_17 = 17;
    public static final byte KIND1_ID_18 = 18;
    public static final byte KIND1_ID_19 = 19;
    public static final byte KIND1_ID_20 = 20;
    public static final byte KIND1_ID_26 = 26;
    public static final byte KIND1_ID_27 = 27;
    public static final byte KIND1_ID_28 = 28;
    public static final byte KIND1_ID_29 = 29;
    public static final byte KIND1_ID_30 = 30;
    public static final byte KIND1_ID_31 = 31;
    public static final byte KIND1_ID_32 = 32;
    public static final byte KIND1_ID_33 = 33;
    public static final byte KIND1_ID_39 = 39;
    public static final byte KIND1_ID_40 = 40;
    public static final byte KIND1_ID_41 = 41;
    public static final byte KIND1_ID_42 = 42;
    public static final byte KIND1_ID_43 = 43;
    public static final byte KIND1_ID_44 = 44;
    public static final byte KIND1_ID_45 = 45;
    public static final byte KIND1_ID_46 = 46;
    public static final byte KIND1_ID_68 = 68;
    /**
     * KIND2 ids run consecutively from 0 to 11.
     */
    public static final byte KIND_2 = 2;
    public static final byte KIND2_ID_0 = 0;
    public static final byte KIND2_ID_1 = 1;
    public static final byte KIND2_ID_2 = 2;
    public static final byte KIND2_ID_3 = 3;
    public static final byte KIND2_ID_4 = 4;
    public static final byte KIND2_ID_5 = 5;
    public static final byte KIND2_ID_6 = 6;
    public static final byte KIND2_ID_7 = 7;
    public static final byte KIND2_ID_8 = 8;
    public static final byte KIND2_ID_9 = 9;
    public static final byte KIND2_ID_10 = 10;
    public static final byte KIND2_ID_11 = 11;
    /**
     * KIND3 ids run consecutively from 0 to 44, the longest unbroken series after KIND0.
     */
    public static final byte KIND_3 = 3;
    public static final byte KIND3_ID_0 = 0;
    public static final byte KIND3_ID_1 = 1;
    public static final byte KIND3_ID_2 = 2;
    public static final byte KIND3_ID_3 = 3;
    public static final byte KIND3_ID_4 = 4;
    public static final byte KIND3_ID_5 = 5;
    public static final byte KIND3_ID_6 = 6;
    public static final byte KIND3_ID_7 = 7;
    public static final byte KIND3_ID_8 = 8;
    public static final byte KIND3_ID_9 = 9;
    public static final byte KIND3_ID_10 = 10;
    public static final byte KIND3_ID_11 = 11;
    public static final byte KIND3_ID_12 = 12;
    public static final byte KIND3_ID_13 = 13;
    public static final byte KIND3_ID_14 = 14;
    public static final byte KIND3_ID_15 = 15;
    public static final byte KIND3_ID_16 = 16;
    public static final byte KIND3_ID_17 = 17;
    public static final byte KIND3_ID_18 = 18;
    public static final byte KIND3_ID_19 = 19;
    public static final byte KIND3_ID_20 = 20;
    public static final byte KIND3_ID_21 = 21;
    public static final byte KIND3_ID_22 = 22;
    public static final byte KIND3_ID_23 = 23;
    public static final byte KIND3_ID_24 = 24;
    public static final byte KIND3_ID_25 = 25;
    public static final byte KIND3_ID_26 = 26;
    public static final byte KIND3_ID_27 = 27;
    public static final byte KIND3_ID_28 = 28;
    public static final byte KIND3_ID_29 = 29;
    public static final byte KIND3_ID_30 = 30;
    public static final byte KIND3_ID_31 = 31;
    public static final byte KIND3_ID_32 = 32;
    public static final byte KIND3_ID_33 = 33;
    public static final byte KIND3_ID_34 = 34;
    public static final byte KIND3_ID_35 = 35;
    public static final byte KIND3_ID_36 = 36;
    public static final byte KIND3_ID_37 = 37;
    public static final byte KIND3_ID_38 = 38;
    public static final byte KIND3_ID_39 = 39;
    public static final byte KIND3_ID_40 = 40;
    public static final byte KIND3_ID_41 = 41;
    public static final byte KIND3_ID_42 = 42;
    public static final byte KIND3_ID_43 = 43;
    public static final byte KIND3_ID_44 = 44;
    /**
     * KIND4 ids run consecutively from 0 to 19.
     */
    public static final byte KIND_4 = 4;
    public static final byte KIND4_ID_0 = 0;
    public static final byte KIND4_ID_1 = 1;
    public static final byte KIND4_ID_2 = 2;
    public static final byte KIND4_ID_3 = 3;
    public static final byte KIND4_ID_4 = 4;
    public static final byte KIND4_ID_5 = 5;
    public static final byte KIND4_ID_6 = 6;
    public static final byte KIND4_ID_7 = 7;
    public static final byte KIND4_ID_8 = 8;
    public static final byte KIND4_ID_9 = 9;
    public static final byte KIND4_ID_10 = 10;
    public static final byte KIND4_ID_11 = 11;
    public static final byte KIND4_ID_12 = 12;
    public static final byte KIND4_ID_13 = 13;
    public static final byte KIND4_ID_14 = 14;
    public static final byte KIND4_ID_15 = 15;
    public static final byte KIND4_ID_16 = 16;
    public static final byte KIND4_ID_17 = 17;
    public static final byte KIND4_ID_18 = 18;
    public static final byte KIND4_ID_19 = 19;
    /**
     * KIND5 ids run consecutively from 0 to 12.
     */
    public static final byte KIND_5 = 5;
    public static final byte KIND5_ID_0 = 0;
    public static final byte KIND5_ID_1 = 1;
    public static final byte KIND5_ID_2 = 2;
    public static final byte KIND5_ID_3 = 3;
    public static final byte KIND5_ID_4 = 4;
    public static final byte KIND5_ID_5 = 5;
    public static final byte KIND5_ID_6 = 6;
    public static final byte KIND5_ID_7 = 7;
    public static final byte KIND5_ID_8 = 8;
    public static final byte KIND5_ID_9 = 9;
    public static final byte KIND5_ID_10 = 10;
    public static final byte KIND5_ID_11 = 11;
    public static final byte KIND5_ID_12 = 12;
    /**
     * KIND6 ids run consecutively from 0 to 4.
     */
    public static final byte KIND_6 = 6;
    public static final byte KIND6_ID_0 = 0;
    public static final byte KIND6_ID_1 = 1;
    public static final byte KIND6_ID_2 = 2;
    public static final byte KIND6_ID_3 = 3;
    public static final byte KIND6_ID_4 = 4;
    /**
     * No id constants are declared for KIND_7 or KIND_8; KIND_8 is KIND_COUNT minus one, the last
     * kind number.
     */
    public static final byte KIND_7 = 7;
    public static final byte KIND_8 = 8;
    /**
     * The SETTING values are not in numeric order (1, 6, 2, 5, 22, 21, 20, 3) and all are int
     * except SETTING_3.
     */
    public static final int SETTING_1 = 1;
    public static final int SETTING_6 = 6;
    public static final int SETTING_2 = 2;
    public static final int SETTING_5 = 5;
    public static final int SETTING_22 = 22;
    public static final int SETTING_21 = 21;
    public static final int SETTING_20 = 20;
    /**
     * SETTING_3 is a byte, but in any int expression it widens to int, so it compares equal to an
     * int 3 like the other settings.
     */
    public static final byte SETTING_3 = 3;

   }
