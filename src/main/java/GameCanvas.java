import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that holds nearly all game state in static fields, so every instance shares one game
 * state and it outlives any single canvas object.
 */
public class GameCanvas extends Canvas implements Runnable
{
    static short[] levelData = new short[100];
    static int levelIndex = 0;
    static int missionIndex = 0;
    static int tickCount = 0;
    static int[] scores = new int[10];
    static int scoreTotal = 0;
    static int elapsed = 0;
    static int frameCount = 0;
    static long startTime = 0L;
    static int[][] pathPoints = new int[3][80];
    static int pathTarget = -1;
    /**
     * Starts at -1, which is not a valid index into the three-element member arrays, so it must be
     * checked before indexing them.
     */
    static byte selectedMember = -1;
    /**
     * memberHealth, memberState, memberAmmo and the rows of pathPoints all hold three entries, one
     * per squad member, and are indexed the same way.
     */
    static short[] memberHealth = new short[3];
    static byte[][] mapTiles;
    static int[] memberState = new int[3];
    static boolean following = true;
    static int[] itemCounts = new int[35];
    static int viewX = 0;
    static int viewY = 0;
    static int viewStep = 0;
    static int lives = 6;
    static int bulletCount = 0;
    static int reloadTimer = 0;
    static boolean levelCleared = false;
    static boolean levelFailed = false;
    static int[][] enemyStates = new int[10][7];
    static int timeLimit = 500;
    static int[] memberAmmo = {0, 0, 0};
    static int hostageCount = 0;
    static int activeItem = -1;
    static short[] cursorPos = {114, 30};
    static int cursorTimer = 0;
    static int mapWidth;
    static int mapHeight = 0;
    static int[][] objects = new int[100][5];
    static int objectCount = 0;
    static int[][] bullets = new int[200][5];
    static int bulletIndex;
    static int shakeX = 0;
    static int shakeY = 0;
    static boolean shaking = false;
    static boolean bossActive = false;
    static short bossHealth = 0;
    static boolean alarmOn = false;
    static boolean alarmShown = false;
    static int[] doorX = new int[10];
    static int[] doorY = new int[10];
    static byte[] doorTypes = new byte[10];
    static short[] switchX = new short[10];
    static short[] switchY = new short[10];
    static short[] switchTargets = new short[10];
    static short[] trapX = new short[10];
    static short[] trapY = new short[10];
    static int trapCount = 0;
    static int switchCount = 0;
    static int doorCount = 0;
    static int messageIndex = 0;
    static int messageTimer = 0;
    static int dialogIndex = 0;
    static int dialogLine = 0;
    static int maxSparks = 150;
    static int sparkCount = 0;
    static int lastKey = -1;
    static int walkSpeed = 2;
    static int tileWidth = 8;
    static int tileHeight = 8;
    static int screenWidth;
    static int screenHeight;
    static int scrollX = 0;
    static int scrollY = 0;
    static int targetScrollX = 0;
    static int targetScrollY = 0;
    static int viewWidth;
    static int viewHeight;
    int menuIndex = 0;
    static int state;
    static int previousState;
    static int savedState;
    static int nextState;
    static int maxEntities = 120;
    static int maxEnemies = 80;
    static int loadProgress = 0;
    static int[] loadSteps = new int[2];
    static boolean loaded = false;
    static StringBuffer textBuffer;
    static int textIndex = 0;
    static int textWidth;
    static int textLines;
    static short textTimer = 0;
    static StringBuffer inputBuffer;
    static short selectedEntry = -1;
    /**
     * Row count is read from maxSparks once, at class initialization. Changing maxSparks later
     * does not resize this array, and maxSparks must stay declared above this line.
     */
    static short[][] sparks = new short[maxSparks][6];
    static byte[][] spriteData;
    // width and height of each sprite
    static short[][] spriteSizes = {{24, 96}, {16, 48}, {16, 48}, {32, 32}, {14, 48}, {5, 16}, {16, 21}, {14, 21}, {32, 16},
            {16, 16}, {32, 16}, {24, 48}, {24, 16}, {24, 32}, {24, 23}, {16, 21}, {19, 41}, {24, 16}, {24, 16},
            {24, 16}, {16, 16}, {32, 32}, {24, 22}, {17, 24}, {32, 14}, {32, 14}, {48, 6}, {16, 48}, {48, 48}, {24, 56},
            {24, 32}, {16, 7}, {16, 20}, {7, 16}, {7, 32}, {15, 21}, {19, 40}};
    static byte[][] frameData;
    // x, y, width, height
    static short[][] iconRects = {{54, 22, 18, 15}, {0, 48, 15, 14}, {15, 48, 15, 14}, {39, 30, 15, 18}, {40, 15, 13, 15},
            {72, 16, 16, 18}, {74, 0, 14, 16}, {0, 0, 0, 0}, {54, 22, 18, 15}, {54, 22, 18, 15}, {54, 22, 18, 15},
            {54, 22, 18, 15}, {9, 27, 20, 7}, {72, 16, 16, 18}, {72, 16, 16, 18}};
    static byte[][] iconData;
    static byte[] hudFlags = new byte[14];
    // x, y, width, height
    static short[][] hudRects = {{0, 14, 39, 13}, {54, 37, 16, 16}, {0, 0, 35, 14}, {74, 0, 14, 16}, {0, 34, 39, 14},
            {0, 27, 39, 14}, {40, 0, 34, 15}, {0, 48, 15, 14}, {15, 48, 15, 14}, {54, 37, 16, 16}, {54, 22, 18, 15},
            {40, 15, 13, 15}, {72, 17, 16, 16}, {0, 0, 0, 0}};
    static int animFrame = 0;
    static byte animStep = 0;
    static short popupX = 0;
    static short popupY = 0;
    static boolean popupVisible = true;
    static short arrowX = 0;
    static short arrowY = 0;
    static short markerX = 0;
    static short markerY = 0;
    static boolean redraw = true;
    static short[] textOffsets = new short[94];
    static String messageText;
    static byte[][] fontData;
    static byte[][] tileData;
    static byte[][] paletteData;
    static short[][] explosions = new short[10][5];
    static byte hitMember = -1;
    static boolean soundOn = true;
    static byte soundIndex = 0;
    public static final String[] aboutLines = {"示例公司代理发行",
            "客服电话：", "000-00000000", "客服email：", "support@mail.example",
            "\u00a9ExampleStudio2007"};
    static byte aboutPage = 0;
    static int currentTrack = -1;
    static int volume = 60;
    static int pendingTrack = -1;
    static Player[] soundPlayers = new Player[6];
    private static VolumeControl volumeControl;
    /**
     * The mail address is split over two entries here but kept whole in aboutLines, so each help
     * entry stays a short line.
     */
    static String[] helpLines = {"游戏简介：", "联合国武器勘查小",
            "组在对车臣境内的", "一家炼油厂进行勘",
            "查的时候，遭到了", "恐怖分子的劫持。",
            "在这危难时刻，联", "合国救援特种部队",
            "的三名精英突击队", "员，开始了人质解",
            "救的生死时速行动", "游戏操作：",
            "方向键或２４６８", "键控制人物移动，",
            "中间键或５键攻击", "或使用物品，０键",
            "切换人物，＊键切", "换物品，＃键控制",
            "跟随／停留，队长", "可转移队友",
            "内容提供：", "示例工作室",
            "示例公司代理发行", "客服电话：", "000-00000000",
            "客服email：", "support@mail.", "example"};
    private static RecordStore recordStore;
    private static int clipWidth;
    private static int clipHeight;
    private static int fontLineHeight2;
    private static int barY;
    private static int logoX;
    private static int logoClipW;
    private static int[] keyRepeat = new int[16];
    private static int[] keyHeld = new int[16];
    private static int keyCount = 0;
    private static int barLevel = 15;
    private static boolean musicOn = true;
    public static byte menuCursor = 0;
    public static byte difficultyCursor = 0;
    public static Image[] images = new Image[3];
    public static long lastFrameTime = 0L;
    static long frameDelay = GameConstants.frameDelay;
    static long frameStart;
    static long frameEnd;
    static Actor[] actors;
    /**
     * 120 + 60 gives 180 slots. Like sparks, the size is fixed when the class initializes, from
     * the maxEntities value declared earlier.
     */
    static Entity[] entities = new Entity[maxEntities + 60];
    static Effect[] effects = new Effect[20];
    private static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Static initializers run in textual order, so menuFont must stay declared above this line and
     * the next, or these reads would not compile.
     */
    static int chineseCharWidth = menuFont.charWidth('国');
    static int fontLineHeight = menuFont.getHeight();
    private String[] mainMenuItems =
    {
        "开  始", "继  续", "帮  助", "音  乐", "退  出"
    };
    private String[] difficultyItems =
    {
        "简  单", "正  常"
    };
    static byte pauseIndex;
    static int blinkTimer = 0;
    static byte blinkState = 0;
    static int offsetX = 0;
    static int offsetY = 0;

    public GameCanvas()
    {
        // Called in the constructor so the canvas covers the whole display from its first paint.
        setFullScreenMode(true);
    }

    /**
     * The platform calls this when the canvas leaves the screen, for example when another screen
     * or a call takes over.
     */
    protected final void hideNotify()
    {
        // switch to the pause state (9) unless already paused or in state -5
        if ((state != -5) && (state != 9))
        {
            // Must run before state is overwritten. Without the guard above, a second hide would
            // store 9 here and lose the state to return to.
            savedState = state;
            state = 9;
            Renderer.clearFlags();
            stopMusic();
        }
    }

    /**
     * Nothing is restored on return, so the game stays in state 9 until it leaves that state by
     * its own handling.
     */
    protected final void showNotify()
    {
    }
}
