/*
 * Runs the whole game on one canvas. run() loops on its own thread: it updates whatever screen the
 * field state selects, then calls paint() synchronously, and paint() draws that screen while also
 * stepping several animation counters and timelines of its own. Nearly all data is shared static
 * state: the actors array (party in slots 0 to 2, units up to enemyLimit, effect actors after it),
 * blockTable rows that serve as walls, triggers and vehicle boxes, the tileMap drawn into a
 * wrapping tile buffer by drawMap and scrollView, and the open dialog in messageBuffer. Keys reach
 * the logic only through Renderer.flags, which keyPressed and keyReleased write and advanceKeys
 * promotes once per frame. A level starts with resetLevel, which sets state 30 with levelPending;
 * on the next loop pass loadLevel reads map.bin, spawns units and fills blockTable, and saveGame
 * records stage 0.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameCanvas extends Canvas implements Runnable
{
    // One entry for each slot of actors that is on screen.
    static short[] activeIds = new short[180];
    /**
     * End offsets into activeIds for the three groups, rebuilt on every play frame: party ids sit
     * before partyEnd, units before enemyEnd and effect actors before activeEnd. buildDrawList and
     * renderFrame read these slices, so they only hold for the frame in which the play update has
     * run.
     */
    static int partyEnd = 0;
    static int enemyEnd = 0;
    static int activeEnd = 0;
    /**
     * Two-digit values that loadDialog parses after an '&' in a dialog line; highlightCount says
     * how many of the ten slots the current line filled.
     */
    static int[] highlights = new int[10];
    static int highlightCount = 0;
    static int elapsed = 0;
    static int frameCount = 0;
    /**
     * Time of the last loading step. waitFrame spins until 250 ms have passed since it and then
     * resets it, so each loadLevel step stays on screen for at least that long.
     */
    static long lastFrameTime = 0L;
    // One entry for each slot of actors and each map object (168 on level 2) that can be on screen.
    static int[][] drawList = new int[3][348];
    /**
     * Number of filled columns in drawList, set by buildDrawList. renderFrame walks that many
     * entries a second time to draw the actors whose variant is 3 or more.
     */
    static int drawCount = -1;
    static byte selectedMember = -1;
    /**
     * One timer for each of the three moving platforms.
     */
    static short[] platformTimers = new short[3];
    /**
     * Overlay cells for maps 0 and 2, each row holding tile row, tile column and tile code;
     * loadLevel leaves it null on map 1. Cells with negative codes are drawn a second time after
     * the sprites in renderFrame, so they cover actors.
     */
    static byte[][] mapLayers;
    /**
     * Pending bomb as world x, world y and a countdown. renderFrame draws it while the countdown
     * is above 3, then fires the blast at 3 and further explosion actors at 2, 1 and 0.
     */
    static int[] bomb = new int[3];
    static boolean following = true;
    /**
     * Shared scratch offsets: random band heights and scroll positions in the opening scene, and
     * the slide-in offset of the picture shown in state 40.
     */
    static int[] animOffsets = new int[35];
    /**
     * Frame counter of the pulse ring drawn by drawPulseCircle. 0 hides the ring; runScript sets 1
     * along with a centre in arcCenterX and arcCenterY, and each play paint then raises it by one.
     */
    static int arcFrame = 0;
    static int arcCenterX = 0;
    static int arcCenterY = 0;
    /**
     * Dialog fade gate. loadDialog sets it to FADE_INIT when asked to fade, and endDialogLine sets
     * it to 1. advanceMessage only takes a press while it is 0, and the skip key in the opening
     * scene sets it to 1 when it finds it at 0.
     */
    static int fadeStep = 6;
    /**
     * How much of the current dialog page is revealed. advanceMessage sets it to 16 to show the
     * rest of the page, or to 0 when it moves on to the next page.
     */
    static int revealCount = 0;
    static int introTimer = 0;
    static boolean levelCleared = false;
    static boolean levelFailed = false;
    /**
     * Up to ten pending area effects, laid out as described at updateEffects. A row whose column 6
     * is 0 is free for addEffect.
     */
    static int[][] blasts = new int[10][7];
    static int timeLimit = 500;
    /**
     * Three-slot key prompt. A value from 1 to 5 is the action still to be pressed, 0 marks a slot
     * already answered, and -1 marks a wrong answer that stops further checks. keyPressed resolves
     * the slots in order, and the play paint draws one icon for each pending slot.
     */
    static int[] comboLevels = {0, 0, 0};
    static int comboTicks = 0;
    /**
     * Index of the running scene, or -1 for none. While it is 0 or more, the loop runs at 200 ms
     * per frame, only type 3 actors update, and buildDrawList keeps only type 3 actors and the
     * player.
     */
    static int currentScene = -1;
    /**
     * Widths in pixels of the first two HUD panels; the third panel takes what is left of 128.
     * Every frame drawHud eases each width 6 px toward 90 for the selected member and 18
     * otherwise, so the starting values 114 and 30 shrink over the first frames.
     */
    static short[] barWidths = {114, 30};
    static int playerIndex = 0;
    /**
     * transitionTimer counts the iris frames down from 20, and drawTransition is only called while
     * it is above 0. When the count reaches 0, the value of transition picks the follow-up.
     */
    static int transitionTimer;
    static int transition = 0;
    /**
     * Drifting 2x2 dots, each stored as x, y, dx, dy and the y past which it respawns at the top;
     * the first particleCount rows are live.
     */
    static int[][] particles = new int[100][5];
    static int particleCount = 0;
    /**
     * Ground marks stored as x, y, orientation (below 2 or not), remaining life and a size code of
     * 2, 3 or other. renderFrame shades each mark by its life and counts the life down once per
     * frame; resetLevel clears every life.
     */
    static int[][] trackMarks = new int[200][5];
    static int markIndex;
    static int ringCol = 0;
    static int ringRow = 0;
    /**
     * Set while an image or a dialog is loading. keyPressed drops every key while either flag is
     * true or while a level is still pending.
     */
    static boolean loadingImage = false;
    static boolean loadingDialog = false;
    /**
     * Wave clock, 0 when no wave runs. endDialogLine sets it to 1 after dialog 83, and while it
     * runs every unit spawned by spawnUnit gets category 100.
     */
    static short waveTimer = 0;
    static boolean levelDone = false;
    static boolean isSaving = false;
    /**
     * Ten bullet slots held in these parallel arrays. bulletStates is 0 for a free slot, 1 to 4
     * for a flying bullet (its direction plus 1) and -1 once it has burst; the play paint calls
     * updateBullet for every slot above 0.
     */
    static int[] bulletStates = new int[10];
    static int[] bulletAge = new int[10];
    static byte[] bulletTypes = new byte[10];
    static short[] bulletX = new short[10];
    static short[] bulletY = new short[10];
    static short[] bulletLife = new short[10];
    static short[] bulletDx = new short[10];
    static short[] bulletDy = new short[10];
    /**
     * Picks the scene shown in state 3: 1 is the opening that leads into map 0, and 2 is the
     * closing scene that transition 6 sets up.
     */
    static int introMode = 0;
    /**
     * Running number given to each id 3 unit as its sequence; loadLevel resets it before every
     * spawn pass.
     */
    static int nextSequence = 0;
    /**
     * Frames the top message bar stays up. setActionMessage sets it to 25 and the play paint
     * counts it down.
     */
    static int messageTimer = 0;
    /**
     * Banner id taken from the last text character of a dialog line. While the dialog is open, the
     * play paint keeps only image 29 + bannerID loaded, or image 29 when the id is 5.
     */
    static int bannerID = 0;
    static int eventStage = 0;
    /**
     * Shake clocks. Each frame moves offsetX and offsetY one step through a four-step cycle that
     * returns to its start: 3 px per step for the big shake, 1 px for the small one.
     */
    static int bigShakeTimer = 0;
    static int smallShakeTimer = 0;
    static int maxSprites = 150;
    /**
     * Number of blockTable rows in use. New rows are appended at this index, and removals shift
     * the later rows up.
     */
    static int blockCount = 0;
    /**
     * Actor the player's attack aims at this frame, or -1 when there is none. The play update
     * chooses it and renderFrame marks it.
     */
    static int targetIndex = -1;
    static int level = 2;
    /**
     * View size in tiles. The tile buffer is two tiles larger each way, so the default 8 gives a
     * 160x160 px buffer for a view 128 px wide.
     */
    static int viewCols = 8;
    static int viewRows = 8;
    /**
     * Size in tiles of the loaded tileMap, set per map by loadLevel.
     */
    static int mapRows;
    static int mapCols;
    /**
     * Sub-tile scroll of the tile buffer in pixels << 8, which scrollView keeps within about one
     * tile. The play paint folds it together with viewCol and viewRow into cameraX and cameraY.
     */
    static int offsetX = 0;
    static int offsetY = 0;
    /**
     * Progress step shown on the level card. showProgress sets it during loadLevel and the card's
     * clock digits are computed from it; loadLevel ends by setting it to -1.
     */
    static int loadStep = 0;
    /**
     * Current map, 0, 1 or 2. It picks the map size, the tile sheet base (80 on map 1, 75
     * otherwise), the rows kept from map.bin and many scripted ids.
     */
    static int levelType = 0;
    /**
     * Map column and row held by the top-left cell of the tile buffer, which is ring cell
     * (ringCol, ringRow); either value may be -1 at the map edge.
     */
    static int viewCol;
    static int viewRow;
    /**
     * The main loop runs while this is non-zero. The exit menu item sets it to 0, after which
     * run() destroys the MIDlet.
     */
    int running = 0;
    /**
     * Screen state switched on by run() and paint(): 1 loading, 2 splash, 3 scene, 5 music
     * question, 6 music settings, 7 title, 8 in-game menu, 9 pause, 10 main menu, 13 help, 14
     * difficulty, 16 about, 30 play, 40 the screen after the party falls, 100 overwrite prompt.
     */
    static int state;
    /**
     * States to return to: previousState after the pause, savedState after help and the music
     * settings, nextState after the in-game menu.
     */
    static int previousState;
    static int savedState;
    static int nextState;
    /**
     * Slot boundary in actors: 0 to 2 hold the party, 3 to enemyLimit-1 the units, and enemyLimit
     * up to the end the effect actors from spawnActor and the id 14 statics. The actors array was
     * sized from this value and does not follow later changes to it.
     */
    static int enemyLimit = 120;
    static int maxEnemies = 80;
    static int starSize = 0;
    /**
     * Item prompt read by the play paint. rect[0] picks the prompt icon: values 12 and 13 draw
     * nothing, and resetLevel sets -1. rect[1] is a side, -1 or 1, which crosses out items 6 and
     * 7.
     */
    static int[] rect = new int[2];
    static boolean enemyAlert = false;
    /**
     * Text of the top message bar, rebuilt by setActionMessage.
     */
    static StringBuffer messageText;
    /**
     * Frame counter of the scenes drawn in state 3 and of the banner in renderFrame; paint
     * advances it.
     */
    static int sceneFrame = 0;
    /**
     * Cutscene run by runScript, 0 when none; scriptFrame is the frame that cutscene has reached.
     */
    static int scriptId;
    static int scriptFrame;
    /**
     * Character offset in messageBuffer at which the shown page starts; advanceMessage steps it by
     * 16.
     */
    static short pageStart = 0;
    /**
     * Text of the open dialog line, or null when none is open. While it is set, most of the play
     * update stops and only the party and the message paging move.
     */
    static StringBuffer messageBuffer;
    /**
     * Dialog line now open; advanceMessage passes it to endDialogLine, which ends the dialog or
     * opens the next line.
     */
    static short dialogIndex = -1;
    /**
     * Row count is read from maxSprites once, at class initialization. Changing maxSprites later
     * does not resize this array, and maxSprites must stay declared above this line.
     */
    static short[][] blockTable = new short[maxSprites][6];
    /**
     * Map objects of the current level, six bytes each: 0 visibility (1 in view, 0 out, -1
     * destroyed and never tested again), 1 and 2 tile column and pixel offset, 3 and 4 tile row
     * and pixel offset, 5 kind. The kind indexes FRAME_RECTS and selects image kind + 38.
     */
    static byte[][] mapObjects;
    // width and height of each sprite
    static short[][] FRAME_RECTS = {{24, 96}, {16, 48}, {16, 48}, {32, 32}, {14, 48}, {5, 16}, {16, 21}, {14, 21}, {32, 16},
            {16, 16}, {32, 16}, {24, 48}, {24, 16}, {24, 32}, {24, 23}, {16, 21}, {19, 41}, {24, 16}, {24, 16},
            {24, 16}, {16, 16}, {32, 32}, {24, 22}, {17, 24}, {32, 14}, {32, 14}, {48, 6}, {16, 48}, {48, 48}, {24, 56},
            {24, 32}, {16, 7}, {16, 20}, {7, 16}, {7, 32}, {15, 21}, {19, 40}};
    /**
     * Pickups of the current level in the same six-byte layout as mapObjects, with the kind in
     * byte 5; kinds 30 and up reuse row kind - 30 of sourceRects.
     */
    static byte[][] pickups;
    // x, y, width, height
    static short[][] sourceRects = {{54, 22, 18, 15}, {0, 48, 15, 14}, {15, 48, 15, 14}, {39, 30, 15, 18}, {40, 15, 13, 15},
            {72, 16, 16, 18}, {74, 0, 14, 16}, {0, 0, 0, 0}, {54, 22, 18, 15}, {54, 22, 18, 15}, {54, 22, 18, 15},
            {54, 22, 18, 15}, {9, 27, 20, 7}, {72, 16, 16, 18}, {72, 16, 16, 18}};
    /**
     * Raw wall rows from map.bin, of which only the first nine bytes are read: a tag, then x, y,
     * width and height, each as a tile count and a pixel offset. loadLevel turns them into
     * blockTable rows.
     */
    static byte[][] blocks;
    /**
     * Item counts or flags, indexed by held item; resetLevel sets the starting kit.
     */
    static byte[] itemCounts = new byte[14];
    // x, y, width, height
    static short[][] hudRects = {{0, 14, 39, 13}, {54, 37, 16, 16}, {0, 0, 35, 14}, {74, 0, 14, 16}, {0, 34, 39, 14},
            {0, 27, 39, 14}, {40, 0, 34, 15}, {0, 48, 15, 14}, {15, 48, 15, 14}, {54, 37, 16, 16}, {54, 22, 18, 15},
            {40, 15, 13, 15}, {72, 17, 16, 16}, {0, 0, 0, 0}};
    /**
     * Frame counter of the current throw or scope use. The throw flight indexes its arc table with
     * it, so it has to stay within 0..13 there.
     */
    static int aimStep = 0;
    static byte animStep = 0;
    /**
     * Aim point in world pixels, used by the throw marker, the throw flight and the scope.
     */
    static short aimX = 0;
    static short aimY = 0;
    static boolean aimClear = true;
    /**
     * End points of a throw in world pixels; the flight interpolates between them.
     */
    static short throwToX = 0;
    static short throwToY = 0;
    static short throwFromX = 0;
    static short throwFromY = 0;
    /**
     * True from resetLevel until the play loop has loaded the level. While it is true, paint shows
     * the level card and keyPressed ignores keys.
     */
    static boolean levelPending = true;
    /**
     * Start of each of the 94 dialog lines in dialog.txt, counted in characters and read by
     * loadMapData.
     */
    static short[] textOffsets = new short[94];
    static String resourcePath;
    /**
     * Tile codes indexed [row][column]. 0 is empty. A code c with magnitude up to 50 comes from
     * sheet 75 + (c - 1) / 7 (80 on map 1); larger magnitudes use the region form based on c - 51.
     * Negative codes are drawn a second time over the sprites.
     */
    static byte[][] tileMap;
    /**
     * Marker rows stored as id, tile column, tile row and a show state. renderFrame draws a
     * coloured ring for state 3 or 2, then sets the state back to 1.
     */
    static byte[][] mines;
    /**
     * Spawn rows of the current level, of varying length: 0 spawn id, 1 parameter bits, 2 group, 3
     * and 4 tile column and row, 5 category for id 14, 6 category for id 2.
     */
    static byte[][] levelData;
    /**
     * Shot lines for this frame, each as start x, start y, end x, end y and a direction from 0 to
     * 3. The play paint draws a flickering line for every row whose start is non-zero.
     */
    static short[][] tracers = new short[10][5];
    static byte hitMember = -1;
    static boolean soundOn = true;
    static byte soundIndex = 0;
    public static final String[] aboutLines = {"示例公司代理发行",
            "客服电话：", "000-00000000", "客服email：", "support@mail.example",
            "\u00a9ExampleStudio2007"};
    /**
     * Row selected on the music screen: 0 is the on/off line and 1 the volume bar.
     */
    static byte musicSelection = 0;
    /**
     * musicTrack is the track the loop asks playMusic for on each frame, -1 for none; currentTrack
     * is the one actually playing, -1 when stopped.
     */
    static int musicTrack = -1;
    /**
     * Volume from 0 to 100 in steps of 10, passed to the VolumeControl.
     */
    static int volumeLevel = 60;
    static int currentTrack = -1;
    /**
     * Players for tracks 0 to 5, created from /music/1.mid to 6.mid by loadMusic.
     */
    static Player[] musicPlayers = new Player[6];
    private static VolumeControl volumeControl;
    /**
     * Twenty-eight help lines, shown seven to a page, so help pages run from 0 to 3.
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
    /**
     * Loading-screen layout, set when the splash ends: logo width, half the logo height used as
     * the clip height, the first gradient row (74), the logo position, and the width the shine
     * sweeps over.
     */
    private static int picWidth;
    private static int clipHeight;
    private static int gradientSteps;
    private static int logoY;
    private static int logoX;
    private static int logoClipW;
    /**
     * Sixteen star points on the loading screen; the last four are placed inside the gradient
     * area.
     */
    private static int[] starX = new int[16];
    private static int[] starY = new int[16];
    /**
     * Horizontal position of the shine line inside the logo, advanced 7 px per loading paint
     * modulo logoClipW.
     */
    private static int sweepX = 0;
    /**
     * Distance of the loading bar above the bottom of the 149 px area.
     */
    private static int barLevel = 15;
    private static boolean musicOn = true;
    /**
     * Paint count of the splash: t0 shows for the first ten paints and t1 for the next ten.
     */
    public static byte introIndex = 0;
    /**
     * Loading step from 0 to 33, which is also the number of segments drawn in the loading bar.
     */
    public static byte progress = 0;
    public static Image[] animImageTable = new Image[3];
    /**
     * Frames since start, not counted in states 8 and 9; most blinking and timing in the game keys
     * off it.
     */
    public static long frameCounter = 0L;
    static long frameDelay = ByteConstants.frameDelay;
    static long frameStartTime;
    static long frameEndTime;
    /**
     * Animation data read by loadAnimations from /data/0.dat to /data/8.dat.
     */
    static Actor2[] animations;
    /**
     * 120 + 60 gives 180 slots. Like blockTable, the size is fixed when the class initializes, from
     * the enemyLimit value declared earlier.
     */
    static Actor[] actors = new Actor[enemyLimit + 60];
    /**
     * Moving sprite slots filled by createEffect.
     */
    static Mover[] effects = new Mover[20];
    private static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Measured once from the menu font when the class loads.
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
    /**
     * 0 is the first choice on the difficulty menu: it gives a 300 hp scale in the HUD and 6 of
     * item 10. Any other value gives 100 and 3.
     */
    static byte difficulty;
    /**
     * Highlighted row of the menu on screen. The main, in-game and difficulty menus share it, and
     * it is reset to 0 whenever the screen changes.
     */
    static int menuIndex = 0;
    /**
     * Slide-in step of the highlighted menu bar, from 0 to 7. paint raises it once per item drawn,
     * so on a five-item menu it reaches 7 within two paints.
     */
    static byte menu1Cursor = 0;
    /**
     * World pixel at the top-left of the screen. The play paint recomputes it from the view
     * position and the offsets before anything is drawn.
     */
    static int cameraX = 0;
    static int cameraY = 0;
    static int paintType = 0;
    static boolean itemPickedUp = false;
    static int[] intBuffer = new int[10];
    static short[] shortBuffer = new short[10];
  /**
   * Value loadDialog gives fadeStep when a dialog opens with a fade.
   */
  private static final int FADE_INIT = -6;

    /**
     * Takes the full screen; all drawing is clipped to 128x149.
     */
    public GameCanvas()
    {
        setFullScreenMode(true);
    }

    /**
     * Called by the platform when the canvas is hidden. previousState lets state 9 return to the
     * interrupted screen, the flags are cleared so a held key does not carry over, and the music
     * is stopped.
     */
    protected final void hideNotify()
    {
        // switch to the pause state (9) unless already paused or in state -5
        if ((state != -5) && (state != 9))
        {
            previousState = state;
            state = 9;
            Renderer.clearFlags();
            stopMusic();
        }
    }

    /**
     * Nothing is resumed here; play only continues when state 9 sees action 12.
     */
    protected final void showNotify()
    {
    }

	/**
	 * Game thread. It paints once and enters the splash (state 2). On each pass it sets the frame
	 * delay, runs the update for the current state, promotes the key flags, repaints synchronously
	 * and sleeps for the rest of the frame. When running drops to 0 the MIDlet is destroyed.
	 */
	public void run() {
		repaint();
		serviceRepaints();
		state = 2;
		running = 1;
		frameStartTime = System.currentTimeMillis();
		frameEndTime = frameStartTime + 100L;
		while (running != 0) {
			// Scenes run at half speed, 200 ms per frame instead of 100.
			if (currentScene >= 0) ByteConstants.frameDelay = 200;
			else ByteConstants.frameDelay = 100;
			frameStartTime = System.currentTimeMillis();
			// frameCounter holds still while the in-game menu or the pause screen is shown, so
			// every timer keyed to it freezes too.
			if ((state != 9) && (state != 8)) frameCounter++;
			// Called on every frame; playMusic returns at once when the track is already playing.
			if ((musicOn) && (musicTrack >= 0) && (state != 9)) playMusic(musicTrack);
			switch (state) {
			// Menu update shared by the main menu (10) and the in-game menu (8). getFlag returning
			// 1 means a fresh press, which is seen on one frame only. Actions 2 and 8 move the
			// cursor and wrap, so going up from row 0 lands on row 4.
			case 10:
			case 8:
				musicTrack = 1;
				if (Renderer.getFlag((byte) 2) == 1) {
					menuIndex -= 1;
					menu1Cursor = 0;
					if (menuIndex < 0) menuIndex = mainMenuItems.length - 1;
				}
				if (Renderer.getFlag((byte) 8) == 1) {
					menuIndex += 1;
					menu1Cursor = 0;
					if (menuIndex >= mainMenuItems.length) menuIndex = 0;
				}
				// In the in-game menu, action 13 goes straight back to the screen the menu was
				// opened from.
				if ((Renderer.getFlag((byte) 13) == 1) && (state == 8)) {
					menuIndex = 0;
					menu1Cursor = 0;
					state = nextState;
				}
				// Action 12 or action 5 confirms the highlighted row.
				if ((Renderer.getFlag((byte) 12) == 1) || (Renderer.getFlag((byte) 5) == 1)) {
					switch (menuIndex) {
					case 0:
						// Starting from the main menu asks first when a save exists (state 100);
						// otherwise it goes to the difficulty menu with map 0.
						if (state == 10) {
							if (hasSaveData()) {
								state = 100;
							} else {
								levelType = 0;
								state = 14;
							}
						} else {
							state = nextState;
						}
						break;
					case 1:
						// On the main menu this row loads the save; in the in-game menu it leads
						// back to the main menu.
						if (state == 10) loadGame();
						else state = 10;
						break;
					case 2:
						savedState = state;
						state = 13;
						break;
					case 3:
						savedState = state;
						state = 6;
						break;
					case 4:
						// Exit turns the music off and stops the loop.
						musicOn = false;
						stopMusic();
						running = 0;
						break;
					}
					menuIndex = 0;
					menu1Cursor = 0;
				}
				break;
			case 40:
				// State 40: action 12 reloads the save and action 13 goes to the main menu.
				if (Renderer.getFlag((byte) 12) == 1) {
					loadGame();
					Renderer.clearFlags();
				}
				if (Renderer.getFlag((byte) 13) == 1) {
					state = 10;
					Renderer.clearFlags();
				}
				break;
			case 14:
				// Difficulty menu: the highlighted row index becomes difficulty.
				musicTrack = 1;
				if (Renderer.getFlag((byte) 13) == 1) {
					state = 10;
					menuIndex = 0;
					menu1Cursor = 0;
				}
				if (Renderer.getFlag((byte) 2) == 1) {
					menuIndex -= 1;
					menu1Cursor = 0;
					if (menuIndex < 0) menuIndex = difficultyItems.length - 1;
				}
				if (Renderer.getFlag((byte) 8) == 1) {
					menuIndex += 1;
					menu1Cursor = 0;
					if (menuIndex >= difficultyItems.length) menuIndex = 0;
				}
				if ((Renderer.getFlag((byte) 12) != 1) && (Renderer.getFlag((byte) 5) != 1)) break;
				difficulty = (byte) menuIndex;
				// Map 0 begins with the opening scene, which calls resetLevel(0) itself at its
				// end; the other maps start at once.
				musicTrack = -1;
				stopMusic();
				messageBuffer = null;
				if (levelType == 0) {
					state = 3;
					sceneFrame = 0;
					introMode = 1;
					Renderer.images[28] = null;
				} else {
					resetLevel(levelType);
				}
				menuIndex = 0;
				menu1Cursor = 0;
				break;
			case 100:
				// Overwrite prompt: action 12 starts a new game on map 0 and action 13 returns.
				// The old record stays until the autosave made when the level loads.
				if (Renderer.getFlag((byte) 12) == 1) {
					levelType = 0;
					state = 14;
				}
				if (Renderer.getFlag((byte) 13) == 1) {
					state = 10;
					Renderer.clearFlags();
				}
				break;
			case 5:
				// Music question: the answer sets musicOn, and both answers lead to the title
				// screen.
				if (Renderer.getFlag((byte) 12) == 1) {
					state = 7;
					musicOn = true;
					Renderer.clearFlags();
				}
				if (Renderer.getFlag((byte) 13) == 1) {
					state = 7;
					musicOn = false;
					Renderer.clearFlags();
				}
				break;
			case 3:
				// Action 10 skips ahead in the opening scene: before frame 58 it jumps to 58, and
				// before 76 it jumps to 76, where paint starts map 0. Any open dialog is dropped.
				if ((introMode == 1) && (Renderer.getFlag((byte) 10) == 1)) {
					if (sceneFrame < 58) {
						messageBuffer = null;
						sceneFrame = 58;
						if (fadeStep == 0) fadeStep = 1;
					} else if (sceneFrame < 76) {
						messageBuffer = null;
						sceneFrame = 76;
						if (fadeStep == 0) fadeStep = 1;
					}
				}
				if (messageBuffer != null) advanceMessage();
				break;
			case 30:
				// First pass after resetLevel: the level is loaded and autosaved as stage 0, and
				// updating only starts on the next pass.
				if (levelPending) {
					loadLevel(levelType, viewCol, viewRow, false);
					saveGame(0);
					levelPending = false;
				} else if (messageBuffer != null) {
					advanceMessage();
				} else {
					// Track choice: 1 during the map 1 wave, 2 on map 2 and 0 otherwise. An
					// alerted enemy in view overrides it with 5 further down.
					if ((levelType == 1) && (waveTimer > 0)) musicTrack = 1;
					else if (levelType == 2) musicTrack = 2;
					else musicTrack = 0;
					enemyAlert = false;
					// waveTimer drives a scripted wave. While positive it counts up once per frame
					// and spawns units in fixed windows. It opens dialog 85 at 520, and at 1560 it
					// opens dialog 87 and resets to 0.
					if ((waveTimer > 0) && (messageBuffer == null)) {
						if (waveTimer == 380) {
							spawnUnit(21, 2, 4, 35, -1, 0);
						}
						if ((waveTimer % 20 == 0) && (waveTimer < 460) && (waveTimer > 150)) {
							spawnUnit(0, 15, 3, 34, 115, 0);
							spawnUnit(0, 15, 10, 34, 115, 0);
						}
						if ((waveTimer % 15 == 0) && (waveTimer < 800) && (waveTimer > 500)) {
							spawnUnit(0, 15, 3, 34, 115, 0);
							spawnUnit(0, 15, 10, 34, 115, 0);
						}
						if ((waveTimer % 10 == 0) && (waveTimer < 1100) && (waveTimer > 830)) {
							spawnUnit(Renderer.randomInRange(0, 6) / 6 * 4, 15, 3, 34, 115, 0);
							spawnUnit(Renderer.randomInRange(0, 6) / 6 * 4, 15, 10, 34, 115, 0);
						}
						if ((waveTimer % 10 == 0) && (waveTimer > 1130) && (waveTimer < 1500)) {
							spawnUnit(Renderer.randomInRange(0, 1) * 4, 15, 3, 34, 115, 0);
							spawnUnit(Renderer.randomInRange(0, 1) * 4, 15, 10, 34, 115, 0);
						}
						waveTimer = (short) (waveTimer + 1);
						if (waveTimer == 520) {
							loadDialog(85, true);
						}
						if (waveTimer == 1560) {
							loadDialog(87, true);
							removeSpawn(53);
							waveTimer = 0;
						}
					}
					// Moving platforms on maps 1 and 2: slot s moves the two mapObjects rows at
					// baseIdx + 2s together. With len 6 the timer runs from 0 to 208. From 20 to
					// 103 both pieces move +1 px per frame (84 px), then they rest, and from 124
					// to 207 they move back the same 84 px.
					if ((levelType == 2) || (levelType == 1)) {
						int baseIdx = 139;
						if (levelType == 1) baseIdx = 100;
						for (int slot = 0; slot < 3; slot++) {
							int len = 0;
							if (levelType == 1) len = 11;
							else if (slot == 0) len = 6;
							else if (slot == 1) len = 8;
							else if (slot == 2) len = 5;
							platformTimers[slot] = (short) (platformTimers[slot] + 1);
							if (platformTimers[slot] > len * 16 * 2 + 16) platformTimers[slot] = 0;
							if ((platformTimers[slot] >= 20) && (platformTimers[slot] < len * 16 + 8)) {
								mapObjects[(baseIdx + slot * 2)][2] = (byte) (mapObjects[(baseIdx + slot * 2)][2] + 1);
								mapObjects[(baseIdx + slot * 2 + 1)][2] = (byte) (mapObjects[(baseIdx + slot * 2 + 1)][2] + 1);
							}
							if ((platformTimers[slot] >= len * 16 + 28) && (platformTimers[slot] < len * 16 * 2 + 16)) {
								mapObjects[(baseIdx + slot * 2)][2] = (byte) (mapObjects[(baseIdx + slot * 2)][2] - 1);
								mapObjects[(baseIdx + slot * 2 + 1)][2] = (byte) (mapObjects[(baseIdx + slot * 2 + 1)][2] - 1);
							}
							// Member 0 with category 101 + slot rides that platform and is pinned
							// to its left piece, 15 px right of and 26 px below its corner.
							if ((playerIndex == 0) && (actors[playerIndex].category - 101 == slot)) {
								actors[playerIndex].posX = ((mapObjects[(baseIdx + slot * 2)][1] * 16 + mapObjects[(baseIdx + slot * 2)][2] + 15) << 8);
								actors[playerIndex].posY = ((mapObjects[(baseIdx + slot * 2)][3] * 16 + mapObjects[(baseIdx + slot * 2)][4] + 26) << 8);
							}
						}
						// Moves whole tiles out of the pixel offset and into the tile column, so
						// the byte offset stays within ±16.
						for (int slot = 0; slot < 6; slot++) {
							if (mapObjects[(baseIdx + slot)][2] < -16) {
								mapObjects[(baseIdx + slot)][2] += 16;
								mapObjects[(baseIdx + slot)][1] = (byte) (mapObjects[(baseIdx + slot)][1] - 1);
							}
							if (mapObjects[(baseIdx + slot)][2] > 16) {
								mapObjects[(baseIdx + slot)][2] -= 16;
								mapObjects[(baseIdx + slot)][1] = (byte) (mapObjects[(baseIdx + slot)][1] + 1);
							}
						}
					}
					// collect the actors that are on screen: players first, then enemies, then the rest
					partyEnd = 0;
					enemyEnd = 0;
					activeEnd = 0;
					int count = 0;
					for (int idx = 0; idx < actors.length; idx++) {
						if (actors[idx] != null) {
							// Half-size margins for the visibility test: 10x28 by default, and
							// larger for the vehicle types 4 and 7.
							int halfW = 10;
							int halfH = 28;
							if (actors[idx].type == 4) {
								halfW = 26;
								halfH = 48;
							} else if (actors[idx].type == 7) {
								halfW = 42;
								halfH = 64;
							}
							// Actors inside the 128x128 view, plus a margin sized by type, count
							// as visible. Mode 4 actors and actor 2 holding item 5 with state 1 are
							// kept regardless.
							if ((((actors[idx].posX >> 8) - cameraX > -halfW) && ((actors[idx].posX >> 8) - cameraX < 128 + halfW) && ((actors[idx].posY >> 8) - cameraY > 0) && ((actors[idx].posY >> 8) - cameraY < 128 + halfH)) || (actors[idx].mode == 4) || ((idx == 2) && (actors[idx].heldItem == 5) && (actors[idx].state == 1))) {
								// ids are visited in ascending order, so activeIds ends up with
								// the party first, then the units, then the effect actors.
								activeIds[(count++)] = (short) idx;
								if (idx < 3) partyEnd += 1;
								else if (idx < enemyLimit) enemyEnd += 1;
								else activeEnd += 1;
								actors[idx].visible = true;
							} else {
								actors[idx].visible = false;
							}
						}
					}
					// These lines turn the three counts into end offsets. activeIds then holds
					// party ids in [0, partyEnd), enemies in [partyEnd, enemyEnd) and the rest
					// up to activeEnd. Example: 2 party members, 5 enemies and 1 other give 2, 7
					// and 8.
					enemyEnd += partyEnd;
					activeEnd += enemyEnd;
					// Marks the blocks that overlap the 128x128 view; checkHit only tests marked
					// rows.
					for (int idx = 0; idx < blockCount; idx++) {
						if ((blockTable[idx][0] - cameraX > -blockTable[idx][2]) && (blockTable[idx][0] - cameraX < 128) && (blockTable[idx][1] - cameraY > -blockTable[idx][3]) && (blockTable[idx][1] - cameraY < 128)) {
							blockTable[idx][5] = 1;
						} else {
							blockTable[idx][5] = 0;
						}
					}
					for (int idx = 0; idx < mapObjects.length; idx++) {
						if (mapObjects[idx][0] >= 0) {
							// Kinds drawn in two halves count as twice as wide; the list matches
							// the one buildDrawList uses to draw the second half.
							int span = FRAME_RECTS[mapObjects[idx][5]][0];
							if ((mapObjects[idx][5] == 0) || (mapObjects[idx][5] == 4) || (mapObjects[idx][5] == 9) || ((mapObjects[idx][5] >= 11) && (mapObjects[idx][5] <= 19)) || ((mapObjects[idx][5] >= 29) && (mapObjects[idx][5] <= 31)) || ((mapObjects[idx][5] >= 35) && (mapObjects[idx][5] <= 36))) {
								span += span;
							}
							// An object is in view when its centre lies within half its
							// (undoubled) width plus 64 of the screen centre, and the same holds
							// vertically.
							if ((Math.abs(mapObjects[idx][1] * 16 + mapObjects[idx][2] + span / 2 - cameraX - 64) < FRAME_RECTS[Math.abs(mapObjects[idx][5])][0] / 2 + 64) && (Math.abs(mapObjects[idx][3] * 16 + mapObjects[idx][4] + FRAME_RECTS[mapObjects[idx][5]][1] / 2 - cameraY - 64) < FRAME_RECTS[mapObjects[idx][5]][1] / 2 + 64)) {
								mapObjects[idx][0] = 1;
							} else {
								mapObjects[idx][0] = 0;
							}
						}
					}
					for (int idx = 0; idx < pickups.length; idx++) {
						if (pickups[idx][0] >= 0) {
							// Pickups use a fixed 30x30 box centred 15 px in; 79 is 15 + 64.
							if ((Math.abs(pickups[idx][1] * 16 + pickups[idx][2] + 15 - cameraX - 64) < 79) && (Math.abs(pickups[idx][3] * 16 + pickups[idx][4] + 15 - cameraY - 64) < 79)) {
								pickups[idx][0] = 1;
							} else {
								pickups[idx][0] = 0;
							}
						}
					}
					// The player falls back to item 0 and the first pose of its group of 17 once
					// the flag for its held item is clear.
					if ((actors[playerIndex].heldItem < 6) && (actors[playerIndex].state == 0) && (itemCounts[actors[playerIndex].heldItem] == 0)) {
						actors[playerIndex].heldItem = 0;
						actors[playerIndex].setAnimation(actors[playerIndex].pose / 17 * 17);
					}
					// Any visible living enemy switches musicTrack to 5.
					for (int idx = 3; idx < enemyLimit; idx++) {
						if ((actors[idx] != null) && (actors[idx].visible) && (actors[idx].alert > 0) && (actors[idx].deathTimer == 0)) {
							musicTrack = 5;
							enemyAlert = true;
							break;
						}
					}
					// itemCounts[11] counts down once every 10 frames, and on reaching 1 actor 2
					// switches to item 4. Starting from 5, that takes 40 frames.
					if ((actors[2] != null) && (actors[2].heldItem == 11) && (levelType > 0) && (itemCounts[11] > 1) && (frameCounter % 10L == 0L)) {
						itemCounts[11] = (byte) (itemCounts[11] - 1);
						if (itemCounts[11] == 1) {
							actors[2].heldItem = 4;
						}
					}
					// A fresh table is made every frame, so this frame's tracers start from zeros.
					tracers = new short[10][5];
					// Blast hits land in each actor's damage field; the loop below turns damage
					// into hp loss on the same frame.
					updateEffects();
					// screen shake
					if (bigShakeTimer > 0) {
						bigShakeTimer -= 1;
						if (bigShakeTimer % 4 == 3) {
							offsetX += 768;
							offsetY += 768;
						}
						if (bigShakeTimer % 4 == 2) {
							offsetY -= 768;
						}
						if (bigShakeTimer % 4 == 1) {
							offsetX -= 768;
							offsetY += 768;
						}
						if (bigShakeTimer % 4 == 0) {
							offsetY -= 768;
						}
					}
					if (smallShakeTimer > 0) {
						smallShakeTimer -= 1;
						if (smallShakeTimer % 4 == 3) {
							offsetX += 256;
							offsetY += 256;
						}
						if (smallShakeTimer % 4 == 2) {
							offsetY -= 256;
						}
						if (smallShakeTimer % 4 == 1) {
							offsetX -= 256;
							offsetY += 256;
						}
						if (smallShakeTimer % 4 == 0) {
							offsetY -= 256;
						}
					}
					// Damage and death for the party and the visible units; the vehicle types 4
					// and 7 are left out.
					for (int idx = 0; idx < enemyEnd; idx++) {
						short actorId = activeIds[idx];
						if ((actors[actorId] != null) && (actors[actorId].type != 7) && (actors[actorId].type != 4)) {
							// Hurt or dying actors get facing -1, and a type 0 actor then gets
							// facing 1 while its damage is applied.
							if ((actorId >= 0) && ((actors[actorId].damage > 1) || (actors[actorId].deathTimer > 0))) {
								actors[actorId].facing = -1;
							}
							if ((actors[actorId].type == 0) || (actors[actorId].type == 1) || (actors[actorId].type == 3) || (actors[actorId].type == 5) || (actors[actorId].type == 6)) {
								if (actors[actorId].damage > 1) {
									// While the selected member rides a type 7 vehicle, damage to
									// party members is dropped.
									if ((actorId < 3) && (actors[playerIndex].vehicleIndex >= 0) && (actors[actors[playerIndex].vehicleIndex].type == 7)) {
										actors[actorId].damage = 0;
									} else {
										if (actors[actorId].type == 0) actors[actorId].facing = 1;
										// Damage is capped at 70 and costs damage-1 hp in
										// total, but party members lose at most 20 per frame.
										// Example, damage 50 on a party member: -20, -20, then
										// -9. On an enemy it is -49 at once.
										if (actors[actorId].damage > 70) actors[actorId].damage = 70;
										if ((actors[actorId].damage > 20) && (actorId < 3)) {
											actors[actorId].damage -= 20;
											actors[actorId].hp -= 20;
										} else {
											actors[actorId].hp -= actors[actorId].damage - 1;
											actors[actorId].damage = 0;
										}
										if (actors[actorId].hp < 0) actors[actorId].hp = 0;
									}
								}
								// A leftover damage of 1 takes no hp and is cleared.
								if (actors[actorId].damage <= 1) actors[actorId].damage = 0;
							}
							if ((actors[actorId].hp <= 0) && (actors[actorId].deathTimer == 0)) {
								// If any party member falls, the run ends for all three.
								// scriptId 8 then hands the frame to runScript before the
								// camera update.
								if (actorId < 3) {
									scriptId = 8;
									for (int member = 0; member < 3; member++) {
										actors[member].deathTimer = 1;
										if (actors[member].type != 0) actors[member].setType(0);
										actors[member].setAnimation(69);
										actors[member].heldItem = 0;
										itemCounts[0] = 1;
										actors[member].state = 0;
										actors[member].hp = 0;
									}
								} else if (actors[actorId].type == 6) {
									scriptId = 8;
									actors[actorId].deathTimer = 1;
									actors[actorId].setType(0);
									actors[actorId].setAnimation(69);
								} else if (actors[actorId].type == 3) {
									waveTimer = 1500;
									actors[actorId].setAnimation(25);
								} else {
									actors[actorId].deathTimer = 1;
									actors[actorId].setAnimation(68);
									if (((levelType == 0) && ((actors[actorId].category == 2) || (actors[actorId].category == 13))) || ((levelType == 2) && ((actors[actorId].category == 0) || (actors[actorId].category == 1))) || ((levelType == 1) && (actors[actorId].category == 14))) {
										// Killing one of these categories also removes every type
										// 2 actor with the same category and sets a fixed actor's
										// mode to 6.
										for (int linked = 3; linked < actors.length; linked++) {
											if ((actors[linked] != null) && (actors[linked].type == 2) && (actors[linked].category == actors[actorId].category)) {
												if (levelType == 0) {
													if (actors[linked].category == 2) {
														actors[20].mode = 6;
														actors[20].setAnimation(actors[20].pose / 5 * 5);
													} else if (actors[linked].category == 13) {
														actors[22].mode = 6;
														actors[22].setAnimation(actors[22].pose / 5 * 5);
													}
												} else if (levelType == 2) {
													if (actors[linked].category == 0) {
														actors[4].mode = 6;
														actors[4].setAnimation(actors[4].pose / 5 * 5);
													} else if (actors[linked].category == 1) {
														actors[6].mode = 6;
														actors[6].setAnimation(actors[6].pose / 5 * 5);
													}
												} else if ((levelType == 1) && (actors[linked].category == 14)) {
													actors[50].mode = 6;
													actors[50].setAnimation(actors[50].pose / 5 * 5);
												}
												actors[linked] = null;
											}
										}
									}
								}
							}
							// deathTimer counts up from 1. At 40 a unit that is not type 0 is
							// removed, while a party member or a type 0 actor starts transition 8,
							// which leads to state 40 once the 20-frame iris has closed.
							if (actors[actorId].deathTimer > 0) {
								actors[actorId].deathTimer += 1;
							}
							if ((actors[actorId].deathTimer >= 40) && (transition == 0)) {
								if ((actorId >= 3) && (actors[actorId].type != 0)) {
									actors[actorId] = null;
								} else {
									transition = 8;
									transitionTimer = 20;
								}
							}
						}
					}
					// Map 1 spawns animation-3 effect actors at random spots within fixed areas on
					// frames 0, 20 and 40 of every 60.
					if (levelType == 1) {
						if (frameCounter % 60L == 0L) {
							spawnActor(368 + Renderer.randomInRange(0, 32), 608 + Renderer.randomInRange(0, 48), 3, false, false);
							spawnActor(656 + Renderer.randomInRange(0, 48), 560 + Renderer.randomInRange(0, 64), 3, false, false);
							spawnActor(336 + Renderer.randomInRange(0, 32), 64 + Renderer.randomInRange(0, 96), 3, false, false);
						} else if (frameCounter % 60L == 20L) {
							spawnActor(400 + Renderer.randomInRange(0, 32), 608 + Renderer.randomInRange(0, 48), 3, false, false);
							spawnActor(656 + Renderer.randomInRange(0, 48), 624 + Renderer.randomInRange(0, 64), 3, false, false);
							spawnActor(320 + Renderer.randomInRange(0, 48), 368 + Renderer.randomInRange(0, 48), 3, false, false);
							spawnActor(368 + Renderer.randomInRange(0, 48), 64 + Renderer.randomInRange(0, 48), 3, false, false);
						} else if (frameCounter % 60L == 40L) {
							spawnActor(656 + Renderer.randomInRange(0, 48), 688 + Renderer.randomInRange(0, 80), 3, false, false);
							spawnActor(496 + Renderer.randomInRange(0, 64), 432 + Renderer.randomInRange(0, 16), 3, false, false);
							spawnActor(368 + Renderer.randomInRange(0, 48), 112 + Renderer.randomInRange(0, 48), 3, false, false);
						}
					}
					// pick a target: the player's own one, else the nearest visible enemy in reach
					targetIndex = -1;
					int found = 0;
					for (int idx = 0; idx < 3; idx++) {
						if ((actors[idx] != null) && (idx == playerIndex) && (actors[idx].targetId > 0)) {
							targetIndex = actors[idx].targetId;
							found = 1;
							break;
						}
					}
					// The first pass takes the first visible candidate: a living type 1 actor, or
					// mode 11 or 14, whose variant matches the player's or is above 2. The second
					// pass switches to any candidate nearer the player by squared distance.
					if (found == 0) {
						for (int pos = partyEnd; pos < enemyEnd; pos++) {
							short actorId = activeIds[pos];
							if ((actors[actorId] != null) && (actors[actorId].visible) && (((actors[actorId].type == 1) && (actors[actorId].hp > 0)) || (actors[actorId].mode == 11) || (actors[actorId].mode == 14)) && ((actors[actorId].variant == actors[playerIndex].variant) || (actors[actorId].variant > 2))) {
								targetIndex = actorId;
								break;
							}
						}
						for (int pos = partyEnd; pos < enemyEnd; pos++) {
							short actorId = activeIds[pos];
							if ((actors[actorId] != null) && (actors[actorId].visible) && (actors[playerIndex] != null) && (((actors[actorId].type == 1) && (actors[actorId].hp > 0)) || (actors[actorId].mode == 11) || (actors[actorId].mode == 14)) && ((actors[actorId].variant == actors[playerIndex].variant) || (actors[actorId].variant > 2)) && ((actors[actorId].posX >> 8) - (actors[playerIndex].posX >> 8)) * ((actors[actorId].posX >> 8) - (actors[playerIndex].posX >> 8)) + ((actors[actorId].posY >> 8) - (actors[playerIndex].posY >> 8)) * ((actors[actorId].posY >> 8) - (actors[playerIndex].posY >> 8)) < ((actors[targetIndex].posX >> 8) - (actors[playerIndex].posX >> 8)) * ((actors[targetIndex].posX >> 8) - (actors[playerIndex].posX >> 8)) + ((actors[targetIndex].posY >> 8) - (actors[playerIndex].posY >> 8)) * ((actors[targetIndex].posY >> 8) - (actors[playerIndex].posY >> 8))) {
								targetIndex = actorId;
							}
						}
					}
					// Actors only update while no transition is running.
					if (transition == 0) {
						for (int idx = 0; idx < actors.length; idx++) {
							// During a scene only type 3 actors update. While a message is showing
							// only the party updates, and type 0 actors also need a vehicleIndex of
							// 1 or less.
							if ((actors[idx] != null) && ((actors[idx].visible) || (actors[idx].type == 2) || (actors[idx].type == 4) || (actors[idx].type == 7) || (waveTimer > 0)) && ((messageBuffer == null) || (idx < 3)) && ((actors[idx].deathTimer == 0) || ((idx == 0) && (messageBuffer != null))) && ((actors[idx].type != 0) || (actors[idx].vehicleIndex <= 1)) && (((currentScene >= 0) && (actors[idx].type == 3)) || (currentScene < 0))) {
								actors[idx].updateStatus();
							}
						}
					}
					// During a cutscene the camera is left to the script's own scrollView calls.
					if (scriptId > 0) {
						runScript();
						break;
					}
					// move the camera towards the focused actor
					int focusIndex = playerIndex;
					int tx = 0;
					int ty = 0;
					int focusKind = -1;
					// For actor 2 holding item 5, with state 1 or with state 2 before aimStep
					// reaches 8, the camera centres on aimX/aimY instead of on an actor.
					if ((playerIndex == 2) && (actors[playerIndex].heldItem == 5) && ((actors[playerIndex].state == 1) || ((actors[playerIndex].state == 2) && (aimStep < 8)))) {
						focusKind = -2;
						tx = aimX - 64;
						ty = aimY - 64;
					} else if (actors[playerIndex].type == 5) {
						focusKind = actors[focusIndex].pose / 3;
					} else if (actors[focusIndex].pose >= 86) {
						focusKind = -1;
					} else if (actors[playerIndex].vehicleIndex > 1) {
						focusIndex = actors[playerIndex].vehicleIndex;
						if (actors[focusIndex].type == 4) focusKind = actors[focusIndex].pose / 5;
						else if (actors[focusIndex].type == 7) focusKind = actors[focusIndex].pose % 16 / 4;
					} else {
						focusKind = actors[focusIndex].pose / 17;
						if (actors[focusIndex].pose > 68) focusKind = 4;
					}
					// Outside the scope case, a focus actor that is off screen is centred instead
					// of led.
					if (((playerIndex != 2) || (actors[playerIndex].heldItem != 5) || ((actors[playerIndex].state != 1) && ((actors[playerIndex].state != 2) || (aimStep >= 8)))) && (!actors[focusIndex].visible)) focusKind = -1;
					switch (focusKind) {
					// Direction 0 puts the actor at screen x 95, direction 1 at x 33, direction 2
					// at y 42 and direction 3 at y 102; the centred case is (64, 81).
					case -1:
						tx = (actors[focusIndex].posX >> 8) - 64;
						ty = (actors[focusIndex].posY >> 8) - 81;
						break;
					case 0:
						tx = (actors[focusIndex].posX >> 8) - 95;
						ty = (actors[focusIndex].posY >> 8) - 81;
						break;
					case 1:
						tx = (actors[focusIndex].posX >> 8) - 33;
						ty = (actors[focusIndex].posY >> 8) - 81;
						break;
					case 2:
						tx = (actors[focusIndex].posX >> 8) - 64;
						ty = (actors[focusIndex].posY >> 8) - 42;
						break;
					case 3:
						tx = (actors[focusIndex].posX >> 8) - 64;
						ty = (actors[focusIndex].posY >> 8) - 102;
					}
					// Vehicles are taller, so the target moves up by 13 or 25 px.
					if (actors[focusIndex].type == 4) {
						ty -= 13;
					} else if (actors[focusIndex].type == 7) {
						ty -= 25;
					}
					// Scroll speed grows with the distance, in pixels << 8. Under 5 px (4
					// vertically) the gap is closed exactly. Beyond that the view moves 4, 8, 16
					// or 32 px per frame horizontally and 3, 7, 16 or 32 vertically. For example,
					// a target 30 px to the right gives 2048, which is 8 px per frame.
					int dScrollX = 0;
					int dScrollY = 0;
					if ((tx > cameraX) && (dScrollX <= 0)) {
						if (tx < cameraX + 5) {
							dScrollX = tx - cameraX << 8;
						} else if ((tx > cameraX + 20) && (tx <= cameraX + 60)) {
							dScrollX = 2048;
						} else if ((tx > cameraX + 60) && (tx <= cameraX + 120)) {
							dScrollX = 4096;
						} else if (tx > cameraX + 120) {
							dScrollX = 8192;
						} else {
							dScrollX = 1024;
						}
					} else if ((tx < cameraX) && (dScrollX >= 0)) {
						if (tx > cameraX - 5) {
							dScrollX = tx - cameraX << 8;
						} else if ((tx < cameraX - 20) && (tx >= cameraX - 60)) {
							dScrollX = -2048;
						} else if ((tx < cameraX - 60) && (tx >= cameraX - 120)) {
							dScrollX = -4096;
						} else if (tx < cameraX - 120) {
							dScrollX = -8192;
						} else {
							dScrollX = -1024;
						}
					}
					if ((ty > cameraY) && (dScrollY <= 0)) {
						if (ty < cameraY + 4) {
							dScrollY = ty - cameraY << 8;
						} else if ((ty > cameraY + 20) && (ty <= cameraY + 60)) {
							dScrollY = 1792;
						} else if ((ty > cameraY + 60) && (ty <= cameraY + 120)) {
							dScrollY = 4096;
						} else if (ty > cameraY + 120) {
							dScrollY = 8192;
						} else {
							dScrollY = 768;
						}
					} else if ((ty < cameraY) && (dScrollY >= 0)) {
						if (ty > cameraY - 4) {
							dScrollY = ty - cameraY << 8;
						} else if ((ty < cameraY - 20) && (ty >= cameraY - 60)) {
							dScrollY = -1792;
						} else if ((ty < cameraY - 60) && (ty >= cameraY - 120)) {
							dScrollY = -4096;
						} else if (ty < cameraY - 120) {
							dScrollY = -8192;
						} else {
							dScrollY = -768;
						}
					}
					// focusKind 4, used for poses above 68, freezes the camera.
					if ((focusKind != 4) && ((dScrollX != 0) || (dScrollY != 0))) scrollView(dScrollX, dScrollY);
				}
				break;
			case 9:
				// Pause: action 12 resumes the stored state.
				if (Renderer.getFlag((byte) 12) == 1) {
					state = previousState;
					Renderer.clearFlags();
				}
				break;
			case 13:
				// Help pages: action 2 goes back, action 8 goes forward, and action 13 returns and
				// resets to page 0.
				musicTrack = 1;
				if (Renderer.getFlag((byte) 13) == 1) {
					state = savedState;
					Renderer.helpPage = 0;
				} else if (Renderer.getFlag((byte) 2) == 1) {
					if (Renderer.helpPage > 0) Renderer.helpPage -= 1;
				} else if (Renderer.getFlag((byte) 8) == 1) {
					// helpPage may reach Renderer.lastHelpPage itself.
					if (Renderer.helpPage < Renderer.lastHelpPage) Renderer.helpPage += 1;
				}
				break;
			case 6:
				// Music screen. On row 0, actions 6, 4 and 5 toggle the music. On row 1, actions 6
				// and 4 raise or lower the volume by 10 within 0..100, sending 15 to the control
				// when the level is 10. Actions 2 and 8 switch rows.
				musicTrack = 1;
				if (Renderer.getFlag((byte) 13) == 1) {
					state = savedState;
				} else if (Renderer.getFlag((byte) 6) == 1) {
					if (musicSelection == 0) {
						musicOn = (!musicOn);
						if (!musicOn) stopMusic();
					} else if (volumeLevel < 100) {
						volumeLevel += 10;
						if (volumeControl != null) {
							if (volumeLevel == 10) volumeControl.setLevel(15);
							else volumeControl.setLevel(volumeLevel);
						}
					}
				} else if (Renderer.getFlag((byte) 4) == 1) {
					if (musicSelection == 0) {
						musicOn = (!musicOn);
						if (!musicOn) stopMusic();
					} else if (volumeLevel > 0) {
						volumeLevel -= 10;
						if (volumeControl != null) {
							if (volumeLevel == 10) volumeControl.setLevel(15);
							else volumeControl.setLevel(volumeLevel);
						}
					}
				} else if ((Renderer.getFlag((byte) 2) == 1) || (Renderer.getFlag((byte) 8) == 1)) {
					musicSelection = (byte) (1 - musicSelection);
				} else if ((Renderer.getFlag((byte) 5) == 1) && (musicSelection == 0)) {
					musicOn = (!musicOn);
					if (!musicOn) stopMusic();
				}
				break;
			case 16:
				musicTrack = 1;
				if (Renderer.getFlag((byte) 13) == 1) state = savedState;
				break;
			case 7:
				musicTrack = 1;
				if (Renderer.getFlag((byte) 12) == 1) {
					state = 10;
					Renderer.images[0] = null;
					Renderer.images[17] = null;
					Renderer.images[16] = null;
				}
				break;
			case 1:
				// Each frame loads one more resource; see updateLoading.
				updateLoading();
				break;
			default:
				break;
			}
			// Flags are promoted after the update, so a fresh press (flag 1) is seen by exactly
			// one update.
			advanceKeys();
			repaint();
			serviceRepaints();
			frameEndTime = System.currentTimeMillis();
			// Sleeps for the rest of the frame, for example 70 ms when a 100 ms frame took 30; a
			// slow frame does not sleep at all.
			if (frameEndTime - frameStartTime < ByteConstants.frameDelay) try {
				Thread.sleep(ByteConstants.frameDelay - frameEndTime + frameStartTime);
			} catch (InterruptedException e) {
			}
		}
		Game.midlet.notifyDestroyed();
		Game.midlet.destroyApp(true);
	}
	
	/**
	 * Draws the current state into a 128x149 area. The Renderer helpers draw through
	 * Renderer.graphics, which is set to g here. Several branches also advance animation counters,
	 * open dialogs or change state, so painting drives parts of the game.
	 */
	protected void paint(Graphics g) {
		g.setFont(menuFont);
		Renderer.graphics=g;
		g.setClip(0,0,128,149);
		switch (state) 
		{
			case 1:
				paintLoading(g);
				break;
			// Splash: t0, then t1. Image load errors are ignored and the last image stays on
			// screen.
			case 2:
	            try {
	                if (introIndex == 0) 
	                {
	                    animImageTable[0] = Image.createImage("/pic/t0.png");
	                } 
	                else if (introIndex == 10) 
	                {
	                    animImageTable[0] = Image.createImage("/pic/t1.png");
	                }
	            } catch (Exception e) 
	            {
	            }
	            g.setColor(0xffffff);
	            g.fillRect(0, 0, 128, 149);
	            
	            g.drawImage(animImageTable[0], 0, 16,20);
	            introIndex++;
	            // After 20 paints the loading screen is set up and state 1 takes over.
	            if (introIndex >= 20) {
	                animImageTable[0] = null;
	                state = 1;
	                gradientSteps = 74;
	                logoY = 49;
	                // Twelve stars placed anywhere on the screen.
	                for (int i = 0; i < 12; i++) {
	                    starX[i] = Renderer.randomInRange(0, 128);
	                    starY[i] = Renderer.randomInRange(0, 149);
	                }
	                // The last four points are redrawn until y is at least gradientSteps (74), within
	                // 0..logoY*2 (98). If gradientSteps is raised past what that range can return,
	                // this loop never ends.
	                for(int i=12;i< 16;i++){
	                	starX[i]=Renderer.randomInRange(0, 128);
	                	starY[i]=Renderer.randomInRange(0, logoY*2);
	                	if(starY[i]<gradientSteps){
	                		i--;
	                	}
	                }
	                try {
	                    animImageTable[1] = Image.createImage("/pic/t2.png");
	                    picWidth = (animImageTable[1].getWidth());
	                    // Only half the image height is used as clipHeight.
	                    clipHeight = (animImageTable[1].getHeight() / 2);
	                    // Centres the image horizontally. A width of 100 gives logoX 14.
	                    logoX = (128 - picWidth) / 2;
	                    logoClipW = picWidth - 4;
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                }
	            }
	            
	            break;
	        // Opening scene timed by sceneFrame. Frame 0 frees all images and the tile buffer.
	        // Frames 0-11 and 44-57 flicker bands of image 26, and 12-15 and 40-43 close and
	        // reopen a grey border with a cross mark. Frames 16-39 move one band while dialogs 0
	        // and 1 open, and from 58 on, rows of image 27 scroll left under pieces of image 28
	        // until frame 76.
	        case 3: {

	            if (introMode == 1) {
	    
	                if (sceneFrame == 0) {
	                    for (int i = 0; i < Renderer.images.length; i++) {
	                        Renderer.images[i] = null;
	                    }
	                    Renderer.tileBuffer = null;
	                }
					Renderer.loadImage(25);
					Renderer.loadImage(26);
					Renderer.loadImage(27);
					Renderer.loadImage(28);
					
                    if (sceneFrame < 58) {
                        g.drawImage(Renderer.images[25], 0, -5, 0);
                        g.setColor(0x3d4059);
                    }
                    g.setColor(0x505050);
                    if (sceneFrame < 12) {
                        g.setClip(12, 33, 104,94);
                        g.fillRect(0, 0, 128, 149);
                        for (int i = 0; i < animOffsets.length; i++) {
	    				//每个战机位置随机，每次不同
                            animOffsets[i] = Renderer.randomInRange(38 + 91 * i / animOffsets.length, 38 + 91 * (i + 1) / animOffsets.length);
                            int offsetX = Renderer.randomInRange(-20, 10);
                            for (int j = 0; j < 4; j++) {
                                g.drawImage(Renderer.images[26], offsetX + 48 * j, animOffsets[i] - 5, 0);
                            }
                        }
                    }else if (sceneFrame == 12) {
                        g.fillRect(12, 33, 104,94);
                    }
                    else if (sceneFrame == 13) {
                        g.fillRect(12, 33, 104,94);
                        g.setColor(0x888888);
                        g.fillRect(34, 80, 60, 1);
                        g.fillRect(64, 60, 1, 40);
                        g.setColor(0xbbbbbb);
                        g.fillRect(44, 80, 40, 1);
                        g.fillRect(64, 66, 1, 28);
                        g.setColor(0xffffff);
                        g.fillRect(54, 80, 20, 1);
                        g.fillRect(64, 72, 1, 16);
                        g.fillRect(63, 79, 3, 3);
                    }
                    else if (sceneFrame == 14) {
                        g.fillRect(12, 33, 34,94);
                        g.fillRect(82, 33, 34,94);
                    }
                    else if (sceneFrame == 15) {
                        g.fillRect(12, 33, 17,94);
                        g.fillRect(99, 33, 17,94);
					
                    }
                    else if (sceneFrame < 40) {
                        g.setClip(12, 33, 104,94);
                        if(sceneFrame==28) 
                           {
                        	   // sceneFrame does not advance while a dialog is open, so it is
                        	   // pushed past 28 here; otherwise the same dialog would open again
                        	   // when this one closes.
                        	   loadDialog(0, true);
                        	   sceneFrame++;
                        	   }
						
                        if(sceneFrame==35) {
                        	   loadDialog(1, true);
                        	   sceneFrame++;
                           }
                        
                        if (messageBuffer != null) {
                            Renderer.drawMessageBar();
                        }
                            int offsetX = Renderer.randomInRange(-20, 10);
                            for (int i = 0; i < 4; i++) {
                                g.drawImage(Renderer.images[26], offsetX + 48 * i, animOffsets[0] - 5, 0);
                            }

                        // The band drifts down 2 px per frame, wrapping from past 132 back to 38.
                        animOffsets[0] += 2;
                        if (animOffsets[0] > 132) {
                            animOffsets[0] = 38;
                        }
                    } 
                    else if (sceneFrame == 40) {
                        g.fillRect(12, 33, 17,94);
                        g.fillRect(99, 33, 17,94);
                    }else if (sceneFrame == 41) {
                        g.fillRect(12, 33, 34,94);
                        g.fillRect(82, 33, 34,94);
                    }
                    else if (sceneFrame == 42) {
                        g.fillRect(12, 33, 104,94);
                        g.setColor(0x888888);
                        g.fillRect(34, 80, 60, 1);
                        g.fillRect(64, 60, 1, 40);
                        g.setColor(0xbbbbbb);
                        g.fillRect(44, 80, 40, 1);
                        g.fillRect(64, 66, 1, 28);
                        g.setColor(0xffffff);
                        g.fillRect(54, 80, 20, 1);
                        g.fillRect(64, 72, 1, 16);
                        g.fillRect(63, 79, 3, 3);
                    }
                    else if (sceneFrame == 43) {
                        g.fillRect(12, 33, 104,94);
                    }else if (sceneFrame < 58) {
                        g.setClip(12, 33, 104,94);
                        g.fillRect(0, 0, 128, 149);
                        for (int i = 0; i < animOffsets.length; i++) {
                            animOffsets[i] = Renderer.randomInRange(38 + 91 * i / animOffsets.length, 38 + 91 * (i + 1) / animOffsets.length);
                            int offsetX = Renderer.randomInRange(-20, 10);
                            for (int j = 0; j < 4; j++) {
                                g.drawImage(Renderer.images[26], offsetX + 48 * j, animOffsets[i] - 5, 0);
                            }
                        }
                    } else {
                        // Ten rows of image 27, 16 px apart, each drawn twice 192 px apart so that
                        // it wraps. The rows get random starts at frame 58 and then move 50 px
                        // left per frame.
                        for (int i = 0; i < 10; i++) {
                            if (sceneFrame == 58) {
                                animOffsets[i] = Renderer.randomInRange(-192, 0);
                            }
                            g.drawImage(Renderer.images[27], animOffsets[i], 16 * i, 0);
                            g.drawImage(Renderer.images[27], animOffsets[i] + 192, 16 * i, 0);

                            animOffsets[i] -= 50;
                            if (animOffsets[i] < -192) {
                                animOffsets[i] += 192;
                            }
                        }
                        Renderer.drawCachedImage((byte) 28,  20, 30,  0, 0, 55, 19);
                       
                        Renderer.drawCachedImage((byte) 28,  72, 30,  58, 0, 14, 19);
                       
                        Renderer.drawCachedImage((byte) 28,  40, 65,  0, 0, 55, 19);
                       
                        Renderer.drawCachedImage((byte) 28,  92, 65,  58, 0, 14, 19);
                        
                        Renderer.drawCachedImage((byte) 28,  33, 90,  0, 0, 55, 19);
                      
                        Renderer.drawCachedImage((byte) 28,  85, 90,  58, 0, 14, 19);
                        
                        if (sceneFrame == 70) {
                        	loadDialog(2, true);
                        	sceneFrame++;
                        } 
                        if (messageBuffer != null) {
                            Renderer.drawMessageBar();
                        }
                        
                        // Frees the scene images and starts map 0; resetLevel switches to state
                        // 30.
                        if (sceneFrame == 76) {
						//松开资源
                            Renderer.images[25] = null;
                            Renderer.images[26] = null;
                            Renderer.images[27] = null;
                            resetLevel(0);
                            sceneFrame = 0;
                        }
                    }

                    // The skip hint blinks, three frames on and three frames off.
                    if (frameCounter / 3 % 2 == 0) {
                        g.setClip(0, 0, 128, 149);
                        g.setColor(0xffffff);
                        g.drawString("按＊键跳过", 3, 3, 4 | 0x10);
                    }
                } else if (introMode == 2) {
               
                    // Closing scene. The type 8 actor set up by transition 6 is drawn on every
                    // paint. Frames 30-79, 90-139 and 150-199 each show one 24-character block of
                    // dialog 93 as three lines of 8 characters.
                    Renderer.loadImage(18);
                   	Renderer.loadImage(20);
				
                    g.drawImage(Renderer.images[18], 0, 0, 0);
				
                    // actors[0] must be set for the whole of intro mode 2. Its frame rises every
                    // other tick, up to 18.
                    actors[0].render(0, 0);
                    if (frameCounter % 2 == 0) {
                        if (actors[0].curFrame<18) {
                            actors[0].curFrame++;
                        }
                    }
				
                    if (sceneFrame == 30) {
                      loadDialog(93, true);
                    }
					
                   
                    g.setClip(0, 0, 128, 149);
                    if(((sceneFrame >= 30) && (sceneFrame < 80)) || ((sceneFrame >= 90) && (sceneFrame < 140)) || ((sceneFrame >= 150) && (sceneFrame < 200)))
            		{

                	int color1=0;
            		int color2=0;
                	int actionTime=0;
                	int pos=0;
            		
                	if((sceneFrame >= 30) && (sceneFrame < 80)) //添加字符1
                	{
                		actionTime=30;
                		pos=0;
                		}
                	else if((sceneFrame >= 90) && (sceneFrame < 140)) //添加字符2
                	{
                		actionTime=90;
                		pos=1;
                		}
                	else if((sceneFrame >= 150) && (sceneFrame < 200)) //添加字符3
                	{
                		actionTime=150;
                		pos=2;
                		}
               		
            		// Each block fades in over 10 frames, holds for 30 frames as white on black,
            		// and fades out over 10. For example, 5 frames in, color1 is (175, 160, 200)
            		// and color2 is (50, 35, 75).
            		if((sceneFrame >= actionTime) && (sceneFrame < (actionTime+10)))
            		{
            			color1=((100+15*(sceneFrame-actionTime))<<16) + ((70+18*(sceneFrame-actionTime))<<8) + (150+10*(sceneFrame-actionTime));
            			color2=((100-10*(sceneFrame-actionTime))<<16) + ((70-7*(sceneFrame-actionTime))<<8) + (150-15*(sceneFrame-actionTime));
            		    }
            		if((sceneFrame >= actionTime+10) && (sceneFrame < actionTime+40))
            		{
            			color1=0xffffff;
            			color2=0x000000;
            		}
            		if((sceneFrame >= actionTime+40) && (sceneFrame < actionTime+50))
            		{
            			color1=((100+15*(actionTime+50-sceneFrame))<<16) + ((70+18*(actionTime+50-sceneFrame))<<8) + (150+10*(actionTime+50-sceneFrame));
            			color2=((100-10*(actionTime+50-sceneFrame))<<16) + ((70-7*(actionTime+50-sceneFrame))<<8) + (150-15*(actionTime+50-sceneFrame));
            	       }
            			
					for(int i=0;i<3;i++){
            				// messageBuffer must hold at least 24 * (pos + 1) characters, or
            				// substring throws.
            				drawOutlinedText( Renderer.graphics, messageBuffer.toString().substring(8*i + 24*pos, 8 * (i+1) + 24*pos), 4, 53+16*i, color2, color1, 0);		
            			}
            		}
                    // In this scene sceneFrame advances on every paint: here while a dialog is
                    // open, and just below when none is.
                    if (messageBuffer != null) {
                    	sceneFrame++;
                    }
                    // Frames 215-229 close black curtains from the top and the bottom, 6 px per
                    // frame.
                    if(sceneFrame >=215 && sceneFrame<230){
                    	  g.setColor(0x000000);
                    	  g.fillRect(0,0,128, 6*(sceneFrame-215));
                    	  g.fillRect(0,160-6*(sceneFrame-215) , 128, 6*(sceneFrame-215));
                      }
                    // At frame 229 the scene ends and the main menu follows.
                    if(sceneFrame == 229){
					  Renderer.images[18] = null;
					  Renderer.images[20] = null;
					  actors[0] = null;	
                      state = 10;
                      }
                    							
                	}
                if (messageBuffer == null) {
                    sceneFrame++;
                }
                break;
            }
            case 5:
                // Music question over the title art; the left label goes with action 13 and the
                // right label with action 12.
                drawIntro();
                g.setClip(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("是否打开音乐？", 64, 50, 1 | 16);
                g.drawString("否", 3, 132, 4 | 16);
                g.drawString("是", 111, 132, 4 | 16);
                break;
		    case 6:
                // Music screen: the on/off label, then ten volume cells worth 10 each. Cell i is
                // red when volumeLevel is at least 10 * (i + 1).
                g.setColor(0x1b2c24);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("音  乐", 64, 12, 1 | 16);
                if (musicOn) {
                    g.drawString("开  启", 64, 50, 1 | 16);
                } else {
                    g.drawString("关  闭", 64, 50, 1 | 16);
                }
                g.setColor(0Xa5a3a3);
                g.fillRect(13, 80, 101, 18);
                g.setColor(0Xd8d1d1);
                g.drawLine(12, 79, 115, 79);
                g.drawLine(12, 80, 12, 98);
                g.setColor(0X454545);
                g.drawLine(12, 99, 115, 99);
                g.drawLine(115, 80, 115, 98);
                for (int i=0;i<10;i++) {
                    if(volumeLevel >= (i+1)*10){
                        g.setColor(0Xaa0000);
                    }
					else{
                        g.setColor(0x1b2c24);
                    }
                    g.fillRect(14+10*i, 81, 9, 16);
                }

                // musicSelection 0 marks the on/off line and musicSelection 1 marks the volume bar.
                if (musicSelection == 0) {
                    Renderer.drawArrow(g,36, 56, 2, 0Xffff0000);
                    Renderer.drawArrow(g,92, 56, 3, 0Xffff0000);
                } else if (musicSelection == 1) {
                    Renderer.drawArrow(g,4, 86, 2, 0Xffff0000);
                    Renderer.drawArrow(g,122, 86, 3, 0Xffff0000);
                }
                break;
            case 7:
                // Title art with a blinking prompt.
                drawIntro();
                if (frameCounter / 2 % 2 == 0) {
                    g.setClip(0, 0, 128, 149);
                    g.setColor(0xffffff);
                    g.drawString("按右软键[Player01分享]", 64, 130, 1 | 16);
                }
                break;
            case 8:

            case 10: {
                // Menu rows are drawn from image 3. The highlighted row's bar body slides 3 px
                // right per menu1Cursor step, and the gap it leaves is filled with 3 px slices of
                // the bar.
                Renderer.loadImage(3);
                g.setColor(0);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0x183028);
                g.fillRect(5, 0, 1, 149);
                g.setColor(0x6eaf9b);
                g.fillRect(6, 0, 1, 149);
                g.setColor(0x97e3cd);
                g.fillRect(7, 0, 1, 149);
                g.setColor(0x215140);
                g.fillRect(8, 0, 1, 149);
                for (int i = 0; i < mainMenuItems.length; i++) {
                    if (menuIndex == i) {
                        Renderer.drawCachedImage((byte) 3, 4, 4 + 30 * i,  0, 0, 8, 22);
                        Renderer.drawCachedImage((byte) 3, 12 + menu1Cursor * 3, 4 + 30 * i,  8, 0, 79, 22);
                        for (int j = 0; j < menu1Cursor; j++) {
                            Renderer.drawCachedImage((byte) 3, 12 + j * 3, 4 + 30 * i,  9, 0, 3, 22);
                        }
                    } else {
                        Renderer.drawCachedImage((byte) 3, 4, 4 + 30 * i,  0, 0, 87, 22);
                    }

                    String lab = mainMenuItems[i];
                    // The in-game menu relabels its first two rows.
                    if (state == 8) {
                        if (i == 0) {
                            lab = "返  回";
                        }
                        if (i == 1) {
                            lab = "菜  单";
                        }

                    }
                    g.setClip(0, 0, 128, 149);
                    if (menuIndex == i) {
                        drawOutlinedText( g, lab, 12 + menu1Cursor * 3 + 25, 3 + 30 * i + 5, 0xffff, 0, 0);
                    } else {
                        g.setColor(0X000000);
                        g.drawString(lab, 37, 3 + 30 * i + 5, 0);
                    }
                    if (menu1Cursor < 7) {
                        menu1Cursor++;
                    }
                }
            }
            break;
            case 9: {
                g.setColor(0);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("游戏暂停...", 64, 40, 1 | 16);
                g.drawString("按右软键返回", 64, 70, 1 | 16);
            }
            break;
            case 13:
                g.setColor(0x1b2c24);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("帮  助", 64, 15, 1 | 16);

				// Seven lines per page; helpPage * 7 + 6 has to stay within the 28 help lines.
				for (int i=0;i<7;i++)
					g.drawString(helpLines[Renderer.helpPage * 7 + i], 4, 30+i*15, 0);
				
                break;
            case 14: {
                g.setColor(0);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0x183028);
                g.fillRect(5, 0, 1, 149);
                g.setColor(0x6eaf9b);
                g.fillRect(6, 0, 1, 149);
                g.setColor(0x97e3cd);
                g.fillRect(7, 0, 1, 149);
                g.setColor(0x215140);
                g.fillRect(8, 0, 1, 149);

                for (int i = 0; i < difficultyItems.length; i++) {

                    if (menuIndex == i) {
                        Renderer.drawCachedImage((byte) 3, 4, 35 + 50 * i, 0, 0, 8, 22);
                        Renderer.drawCachedImage((byte) 3, 12 + menu1Cursor * 3, 35 + 50 * i,  8, 0, 79, 22);
                        for (int j = 0; j < menu1Cursor; j++) {
                            Renderer.drawCachedImage((byte) 3, 12 + j * 3, 35 + 50 * i,  9, 0, 3, 22);
                        }
                    } else {
                        Renderer.drawCachedImage((byte) 3, 4, 35 + 50 * i,  0, 0, 87, 22);
                    }

                    String lab = difficultyItems[i];
                    g.setClip(0, 0, 128, 149);
                    if (menuIndex == i) {
                        drawOutlinedText( g, lab, 12 + menu1Cursor * 3 + 25, 35 + 50 * i + 4, 0xffff, 0, 0);
                    } else {
                        g.setColor(0X000000);
                        g.drawString(lab, 37, 35 + 50 * i + 4, 0);
                    }
                    if (menu1Cursor < 7) {
                        menu1Cursor++;
                    }
                }


            }

            break;
				case 16:
                g.setColor(0x1b2c24);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("关  于", 64, 12, 1 | 16);
                
				// About lines, 20 px apart.
				for (int i=0;i< aboutLines.length;i++) {
					g.drawString(aboutLines[i], 64, 43+i*20, 1| 16);
				}
    		        
			    break;
			case 30: {
					// Play screen once the level is loaded and the tile buffer exists; otherwise
					// the level card below.
					if((!levelPending)&&(Renderer.tileBuffer != null)){
						
						Renderer.images[17] = null;
						//各个图片的加载
						try {
							// Map 0 keeps image 6 for play and image 9 for a scene, freeing the
							// other one.
							if(levelType == 0){
								if(currentScene < 0){
					            	ByteConstants.frameDelay = 100;
					            	Renderer.images[9] = null;
									if(Renderer.images[6] == null){
										loadData(6);
									}		
								}
								else{
									ByteConstants.frameDelay = 200;
									Renderer.images[6] = null;
									if(Renderer.images[9] == null){
										loadData(9);
									}		
								} 
							}

							// With a dialog open, image 7 is dropped and of images 29..33 only the
							// banner's image is kept and loaded (29 for banner 5). Without a
							// dialog, 29..33 are dropped and image 7 is loaded.
							if(messageBuffer != null) {
								Renderer.images[7] = null;
								for(int i = 29; i < 34; i++) {
									if((bannerID + 29 != i)&&
										(!( (bannerID == 5 ) && (i == 29) ) )) {
									    Renderer.images[i] = null;
									    }
								}
								for(int i = 29; i < 34; i++) {
									if((bannerID + 29 == i)||
										((bannerID == 5) && (i == 29))) {
										Renderer.loadImage(i);
									}
								}
							} else {
								for(int i = 29; i < 34; i++) {
									Renderer.images[i] = null;
								}
								Renderer.loadImage(7);
							}
								
								
								//to make zoom , extra memory needed
							if(((actors[playerIndex].state > 0) && (actors[playerIndex].heldItem == 5))) {
								// The 30x30 and 60x60 images exist only while the selected actor
								// aims while holding item 5, and they are dropped otherwise. The
								// zoom block further down draws into zoomSource under the same
								// check, so these images must be created first in this
								// paint.
								if(Renderer.zoomSource == null) {
                                    Renderer.zoomSource = Image.createImage(30, 30);
                                    }
								if(Renderer.zoomImage == null) {
								    Renderer.zoomImage = Image.createImage(60, 60);
								    }
							} else {
								    Renderer.zoomSource = null;
								    Renderer.zoomImage = null;
							}
								
							// Sprite sheets for the map: 59-74 and 80-85 for map 1, 38-58 and
							// 75-79 otherwise, which are the same numbers the tile and object
							// drawing uses.
							if(levelType == 1)
							{
								for(int i = 59; i < 75; i++) {
								    Renderer.loadImage(i);
								    }
								for(int i = 80; i < 86; i++) {
					            	Renderer.loadImage(i);
					            }
							} else {
								
								for(int i = 38; i < 59; i++) {
									Renderer.loadImage(i);
									}
								for(int i = 75; i < 80; i++) {
									Renderer.loadImage(i);
									}
							}
						} catch (Exception ex) {
							// If any load fails, all the level sheets are dropped.
							for (int i = 38; i < 86; i++) {
								Renderer.images[i] = null;
							}
						}

						// Actors without animation data are removed.
						for(int i=0; i<actors.length; i++) {
							//释放actors
							if((actors[i] != null)&&
								(actors[i].animation == null)) 
								actors[i] = null;
						}
						
						// Converts the fixed-point camera into a pixel offset that is subtracted
						// from world coordinates. For example, viewCol=3 and offsetX=512 give
						// 48-2+16=62.
						cameraX = (viewCol * 16) - (offsetX >> 8) + 16;
						cameraY = (viewRow * 16) - (offsetY >> 8) + 16;
						//渲染游戏画面
						renderFrame();

						// Item 3 shows its aim marker in one of two frames chosen by aimClear; in
						// state 2 the thrown item flies along the arc.
						if(actors[playerIndex].state > 0) {
							if(actors[playerIndex].heldItem == 3) {
								if(aimClear) {
									Renderer.drawCachedImage((byte) 7, aimX - cameraX, aimY - cameraY, 103, 10, 11, 11);
								} else {
									Renderer.drawCachedImage((byte) 7, aimX - cameraX, aimY - cameraY, 103, 22, 11, 11);
								}
								if(actors[playerIndex].state == 2)
								{
									// This is an arc height table with 14 entries, indexed by
									// aimStep 0..13 and peaking at 21 mid-flight. The hit at aimStep
									// 14 clears the state, so d is never read past index 13.
									byte d[] = {0,6,11,15,18,20,21,21,20,18,15,11,6,0};

									// Linear interpolation over 13 steps. For example,
									// throwFromX=10, throwToX=36 and aimStep=6 give 10+26*6/13=22.
									aimX = (short)(throwFromX + (throwToX - throwFromX)*aimStep/13);
									aimY = (short)(throwFromY + (throwToY - throwFromY)*aimStep/13 - d[aimStep]);
									aimStep++ ;
									
									// 命中判断：
									if(aimStep == 14) {
										actors[playerIndex].state = 0;
										// The landing makes an effect of range 35 and damage 60
										// for group -2, which hits every group, and spawns an
										// explosion actor.
										addEffect(aimX + 6, aimY + 6, 35, 60, true, -2);
										spawnActor(aimX + 6, aimY + 6, 1, true, false);
									}
								}
							} else if (actors[playerIndex].heldItem == 5) {
								// The zoom is drawn during state 1 after aimStep 6, and during
								// state 2 before aimStep 10.
								if(((actors[playerIndex].state == 1) &&
										(aimStep > 6)) ||
									((actors[playerIndex].state == 2) &&
										(aimStep < 10))) {
									if (checkHit(actors[playerIndex].posX >> 8, actors[playerIndex].posY >> 8,
												aimX, aimY, 0, 7, actors[playerIndex].group, 0, 0) != 2){
								        aimClear = false;
								    } else {
								        aimClear = true;
								        }
								    // Renderer.graphics is pointed at the off-screen overlay so
								    // that renderFrame and drawZoom draw there. It must be set
								    // back to g before any further screen drawing.
								    Renderer.graphics = Renderer.zoomSource.getGraphics();
								    // midX and midY place a 30x30 box over the aim point. Shifting
								    // the offsets by them makes renderFrame draw that box at the
								    // overlay's origin. For example, an aim at screen (70, 50)
								    // gives (55, 35).
								    int midX = aimX - 15 - cameraX, midY = aimY - 15 - cameraY;
								    offsetX -= (midX << 8);
								    offsetY -= (midY << 8);
								    cameraX = (viewCol * 16) - (offsetX >> 8) + 16;
								    cameraY = (viewRow * 16) - (offsetY >> 8) + 16;
									//渲染游戏画面
									renderFrame();
									
									drawZoom();
									
								    Renderer.graphics = g;
								    Renderer.graphics.setClip(0, 0, 128, 149);

								    // cameraX is still shifted by midX here, so aimX - 30 -
								    // cameraX + midX is the aim's normal screen x minus 30: the
								    // 60x60 zoom is centred on the aim.
								    Renderer.graphics.drawImage(Renderer.zoomImage, aimX - 30 - cameraX + midX, aimY - 30 - cameraY + midY, 0);
								    // The frame is one 44x39 piece drawn four times, with region
								    // modes 0 to 3, as a 2x2 block around the zoom.
								    Renderer.drawCachedImage((byte) 36, aimX - 30 - cameraX + midX - 14, aimY - 30 - cameraY + midY - 9, 0, 0, 44, 39);
								    Renderer.drawCachedRegion(aimX - 30 - cameraX + midX - 14 + 44, aimY - 30 - cameraY + midY - 9, 0, 0, 44, 39, 1, 36);
								    Renderer.drawCachedRegion(aimX - 30 - cameraX + midX - 14, aimY - 30 - cameraY + midY - 9+ 39, 0, 0, 44, 39, 2, 36);
								    Renderer.drawCachedRegion(aimX - 30 - cameraX + midX - 14+ 44, aimY - 30 - cameraY + midY - 9 + 39, 0, 0, 44, 39, 3, 36);
								    // Undoes the shift so the rest of the frame uses the normal
								    // camera.
								    offsetX += (midX << 8);
								    offsetY += (midY << 8);
								    cameraX = (viewCol * 16) - (offsetX >> 8) + 16;
								    cameraY = (viewRow * 16) - (offsetY >> 8) + 16;
								}
								// aimStep stops at 20.
								if(aimStep < 20)
									aimStep++;
								// Once state 2 reaches aimStep 20, the effect ends and the actor's
								// frame snaps to the start of its 17-frame group. For example,
								// frame 40 becomes 34.
								if((actors[playerIndex].state == 2) && (aimStep == 20)){
								    actors[playerIndex].state = 0;
								    actors[playerIndex].setAnimation((actors[playerIndex].pose/17)*17);
								}
							}
						}

						// Bullets move and are drawn during paint.
						for(int i = 0; i < 10; i++) {
							if(bulletStates[i] > 0) {
								updateBullet(i);
							}
						}
						
						for(int i = 0; i < 10; i++) {
							if(((tracers[i][0] != 0))&&
								((tracers[i][1] != 0))) {
								
								// On even frames an icon marks the start of the line, nudged
								// according to the direction.
								if (frameCounter % 2 == 0)
								{
									int iconDx = 0;
									int iconDy = 0;
									switch(tracers[i][4]){
									case 0:
									    iconDx = -14;
									    iconDy = 1;
										break;
									case 1:
									    iconDx = 14;
									    iconDy = 1;
										break;
									case 2:
									    iconDy = 10;
										break;
									case 3:
									    iconDy = 5;
										break;
									}
									
									Renderer.drawCachedImage((byte) 19, tracers[i][0] - cameraX -5 +iconDx, tracers[i][1] - cameraY -5 + iconDy , 0, 0, 9, 8);
								}
								// The line itself is drawn through a random 10 px (even frames) or
								// 8 px (odd frames) clip window along its length, which makes it
								// flicker.
								if (frameCounter % 2 == 0 && Renderer.randomInRange(0, 5) < 5)
								{
									switch(tracers[i][4]){
									case 0:
										g.setClip(Renderer.randomInRange(tracers[i][2], tracers[i][0] - 10) - cameraX, 0, 10, 149);
										break;
									case 1:
										g.setClip(Renderer.randomInRange(tracers[i][0], tracers[i][2] - 10) - cameraX, 0, 10, 149);
										break;
									case 2:
										g.setClip(0, Renderer.randomInRange(tracers[i][1], tracers[i][3] - 10) - cameraY, 128, 10);
										break;
									case 3:
										g.setClip(0, Renderer.randomInRange(tracers[i][3], tracers[i][1] - 10) - cameraY, 128, 10);
										break;
									}
									
									g.setColor(0xf4ba08);
									g.drawLine(tracers[i][0] - cameraX, tracers[i][1] - cameraY, tracers[i][2] - cameraX, tracers[i][3] - cameraY);
								}
								else if (frameCounter % 2 == 1 && Renderer.randomInRange(0, 5) < 5)
								{
									switch(tracers[i][4]){
									case 0:
										g.setClip(Renderer.randomInRange(tracers[i][2], tracers[i][0] - 8) - cameraX, 0, 8, 149);
										break;
									case 1:
										g.setClip(Renderer.randomInRange(tracers[i][0], tracers[i][2] - 8) - cameraX, 0, 8, 149);
										break;
									case 2:
										g.setClip(0, Renderer.randomInRange(tracers[i][1], tracers[i][3] - 8) - cameraY, 128, 8);
										break;
									case 3:
										g.setClip(0, Renderer.randomInRange(tracers[i][3], tracers[i][1] - 8) - cameraY, 128, 8);
										break;
									}
									
									// Odd frames use a darker colour and shift the line one pixel
									// either way.
									g.setColor(0xa8602d);
									if (Renderer.randomInRange(0, 1) == 0)
										g.drawLine(tracers[i][0] + 1 - cameraX, tracers[i][1] + 1 - cameraY, tracers[i][2] + 1 - cameraX, tracers[i][3] + 1 - cameraY);
									else
										g.drawLine(tracers[i][0] - 1 - cameraX, tracers[i][1] - 1 - cameraY, tracers[i][2] - 1 - cameraX, tracers[i][3] - 1 - cameraY);
								}
							}	
						}

						if(arcFrame>0){
							drawPulseCircle();	
						}
						
						// 消息
						if(messageTimer>0){
							// Top message bar, shown while messageTimer lasts.
							g.setClip(0,0,128,149);
							g.setColor(0x0);
		                    g.fillRect(0, 0, 128, 18);
                            g.setColor(0xffffff);
		                    g.drawRect(0, -1, 127, 18);
							g.drawString(messageText.toString(), 64, 1,1|16);
							messageTimer--;
						}
						
						// Item prompt with no combo running: action icon 5 for items 4, 5 and 11
						// and icon 4 otherwise, left out for the crossed-out cases. The item box
						// blinks every two frames.
						if(comboTicks == 0 && rect[0] != 12 && rect[0] != 13 && rect[0] > 0){
							if(!((rect[0] == 6 && rect[1] == -1)||(rect[0] == 7 && rect[1] == 1))){
								if(rect[0] == 4 || rect[0] == 5||rect[0] == 11){
									drawIcon(22, 3, 5, (int)(frameCounter % 3));
								}
								else drawIcon(22, 3, 4, (int)(frameCounter % 3));
							}

							// 道具闪烁
							if (frameCounter / 2  % 2 == 0){
								
								g.setClip(0, 0, 128, 149);
                                g.setColor(0xffce00);
								g.fillRect(2,2,18,18);
                                if(rect[0] == 2 || rect[0] == 3){
                                   g.setColor(0xff0000); 
                                }
                                else {
                                   g.setColor(0x2a2a7c);				
                                }
                                g.fillRect(3,3,16,16);
								
								// 道具标记
								if(!(rect[0] == 1 || rect[0] == 2  ||rect[0] == 3)){
									if(rect[0] == 4 ||rect[0] == 11){
										Renderer.drawCachedImage((byte) 8, 3,3,54 , 37, 16, 16);
									}
									else if(rect[0] == 5){ 
										Renderer.drawCachedImage((byte) 7, 3, 3, 94, 86, 12, 13);
									}
									else if(rect[0] == 6){ 
										Renderer.drawCachedImage((byte) 8, 3, 5, 71, 38, 16, 12);}
									else if(rect[0] == 7){ 
										Renderer.drawCachedImage((byte) 8, 5, 5,  72, 50, 12, 12 );}
									else if(rect[0] == 8){ 
										Renderer.drawCachedImage((byte) 8, 3, 3, 72,  17, 16, 16);}
									else if(rect[0] == 9){ 
										Renderer.drawCachedImage((byte) 8, 5, 6, 43, 52, 13, 10);}
									else if(rect[0] == 10){ 
										Renderer.drawCachedImage((byte) 8, 5, 6, 30, 52, 13, 10);}
								}
                                else{
                                    Renderer.drawCachedImage((byte) 8, 3,7, 53,15 , 16, 7);
								}
								// 交叉斜线
								if((rect[0] == 6 && rect[1] == -1)||(rect[0] == 7 && rect[1] == 1))
								{
									g.setClip(0, 0, 128, 149);
									g.setColor(0xffce00);
									g.drawLine(2,2,16,18);
									g.drawLine(3,2,16,17);
									g.drawLine(16,2,2,18);
									g.drawLine(15,2,2,17);
								}
							}
						}
						if(comboTicks > 0) {
						    // One icon per combo slot at x 60, 80 and 100, using glyph value - 1.
						    // Answered slots (0) are skipped, and the first -1 ends the row.
						    for(int i = 0; i < 3; i++) {
                                if(comboLevels[i] != -1) {
                                	if(comboLevels[i] > 0)
                                		drawIcon(60+20*i, 80, comboLevels[i] - 1, comboTicks % 3);
                                    }
                                else
                                    break;
						    }
						}
						// The iris covers the world before the HUD is drawn on top.
						if(transitionTimer > 0) {
							drawTransition();
						}
				
						drawHud(g);
				
						if(transitionTimer == 0) {
							if(messageBuffer != null) {
								// While a dialog is open, living members (and member 0 in any
								// case) snap to the first pose of their direction group.
								for(int i = 0; i < 3; i++) {
									if((actors[i] != null) &&
										((i == 0) ||
										 (actors[i].hp > 0))) {
										actors[i].setAnimation((actors[i].pose/17)*17);
									}
								}
								Renderer.drawMessageBar();
							}
							// The red border blinks three ticks on and three off while an enemy is alerted.
							if((enemyAlert) && (messageBuffer == null)) {
								if(frameCounter / 3  % 2 == 0){
									g.setClip(0, 0, 128, 149);
                                    g.setColor(0xff0000);
									g.drawRect(0, 0, 127, 127);
								}
							}
						}
					} else {
						// 初始进入游戏的动画
						Renderer.loadImage(17);
						// Level card with a clock under the title. For the first 16 steps it reads
						// hour + 1 : 00 : 0s, where s is 3 - loadStep / 4. After that it reads
						// hour : 59 : 59 - (loadStep - 16) / 4. For example, map 2 at step 20
						// shows 07 59 58.
						g.setColor(0x0);
	    				g.fillRect(0,0,128,149);
                        g.setColor(0x1ab146);
	    				int hour = 0;
	    				// The hour shown on the level card.
	    				if(levelType == 0){
	    					g.drawString("零 点 爆 破", 64, 35, 1|16);
	    					hour = 21;
	    				}	
	    				else if(levelType == 1){
	    					g.drawString("破 晓 时 分", 64, 35, 1|16);
	    					hour = 14;
	    				}	
	    				else if(levelType == 2){
	    					g.drawString("尖 锋 时 刻", 64, 35, 1|16);
	    					hour = 7;
	    				}	
	    				
	    				// The separators blink every two steps.
	    				if(loadStep/2  %2 == 0){
	    					drawNumber(45, 80, -1, true);
	    					drawNumber(72, 80, -1, true);
	    				}
	    				if (loadStep > 15) {
	    					if(levelType == 2){
		    					drawNumber(27, 80, 0, true); 
		    					drawNumber(36, 80, hour, true);
		    				} 	
	    					else{
	    						drawNumber(27, 80, hour, true);
	    					}
	    					drawNumber(54, 80, 59, true);
		    				drawNumber(81, 80, 59 - (loadStep-16)/4, true);
	    				}
	    				else{
	    					if(levelType == 2){
		    					drawNumber(27, 80, 0, true);
		    					drawNumber(36, 80, hour + 1, true);
		    				}
	    					else{
								drawNumber(27, 80, hour + 1, true);
							}
	    					drawNumber(54, 80, 0, true);
	    					drawNumber(63, 80, 0, true);
	    					drawNumber(81, 80, 0, true);
	    					drawNumber(90, 80, 3 - loadStep/4, true);
	    				}
					}
				} break;
			case 40:
			{
				// The picture slides down 11 px per paint until the offset passes 105, and settles
				// at y 63.
				Renderer.loadImage(22);
				g.setColor(0);
				g.fillRect(0,0,128,149);
				// animOffsets[0] is reused here as a slide offset. It grows 11 px per frame until it
				// reaches at least 105.
				g.drawImage(Renderer.images[22], 15, animOffsets[0]-47, 0);
				if(animOffsets[0] < 105)
				animOffsets[0]+=11;
				g.setClip(0,0,128,149);
                g.setColor(0xffffff);
                g.drawString("退出", 3, 132, 4 | 16);
                g.drawString("继续", 125, 132, 8 | 16);
			}
				break;
            case 100:
            {
                // Overwrite prompt; the right label goes with action 12 and the left label with
                // action 13.
                g.setColor(0);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("是否清除已有记录", 64, 60, 1 | 16);
                g.drawString("否", 5, 129, 4 | 16);
                g.drawString("是", 108, 129, 4 | 16);
                break;
            }
            default:
                break;
		}
	}

    /**
     * Draws color1 one pixel above, below, left and right of (x, y), then color2 on top, which
     * gives an outline.
     */
    public void drawOutlinedText(Graphics graphics, String text, int x, int y, int color1, int color2, int anchor) {
        graphics.setColor(color1);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.setColor(color2);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Size 1 draws a single pixel; size 2 draws a plus with arms of 2 and a 2x2 box at the centre.
     * Other sizes draw nothing.
     */
    private void drawMarker(Graphics graphics, int x, int y, int size) {
        if (size == 1) {
            graphics.drawLine(x, y, x, y);
        } else if (size == 2) {
            graphics.drawLine(x - size, y, x + size, y);
            graphics.drawLine(x, y - size, x, y + size);
            graphics.drawRect(x - 1, y - 1, size, size);
        }
    }

    /**
     * Turns a key code into an action flag. Keys are dropped while a level is pending, while
     * something is loading, or while Renderer.anyFlagSet() is true.
     */
    protected void keyPressed(int keyCode) {
        if ((state == 30 && levelPending) || loadingImage || loadingDialog) {
            return;
        }
        int abs = Math.abs(keyCode);
        if (Renderer.anyFlagSet()) {
            return;
        }
        // While a combo prompt is active, keys answer its slots in order.
        if (comboTicks > 0 && state != 9) {
            // Keys '4', '6', '2', '8' and '5', or codes 2, 5, 1, 6 and 20, give answers 1 to 5;
            // each answer matches the glyph drawIcon draws for that value minus 1.
            int action = 0;
            if (abs == 52 || abs == 2) {
                action = 1;
            } else if (abs == 54 || abs == 5) {
                action = 2;
            } else if (abs == 50 || abs == 1) {
                action = 3;
            } else if (abs == 56 || abs == 6) {
                action = 4;
            } else if (abs == 53 || abs == 20) {
                action = 5;
            }
            if (action == 0) return;
            // Answered slots are skipped. The first pending slot becomes 0 on a match or -1 on a
            // miss, and a slot already at -1 ends the search.
            int slot = 0;
            while (slot < 3 && comboLevels[slot] != -1) {
                if (comboLevels[slot] == 0) {
                    slot++;
                    continue;
                }
                if (comboLevels[slot] == action) {
                    comboLevels[slot] = 0;
                } else {
                    comboLevels[slot] = -1;
                }
                break;
            }
            return;
        }
        int action = -1;
        // Digit keys arrive as their character codes ('0' is 48). Codes 1, 2, 5, 6 and 20 map to
        // the same actions as the matching digits, while 21 and 22 give actions 13 and 12.
        switch (abs) {
            case 48:
                action = 0;
                break;
            case 1:
            case 50:
                action = 2;
                break;
            case 5:
            case 54:
                action = 6;
                break;
            case 2:
            case 52:
                action = 4;
                break;
            case 6:
            case 56:
                action = 8;
                break;
            case 20:
            case 53:
                action = 5;
                break;
            case 22:
                action = 12;
                break;
            case 21:
                action = 13;
                break;
            case 42:
                action = 10;
                break;
            case 35:
                action = 11;
                break;
        }
        // A press that comes while a release has not yet been seen by advanceKeys (flag -1) is
        // queued in counters as 1; otherwise the flag becomes 1 at once. This way a quick tap
        // within one frame is not lost.
        if (action > -1) {
            if (Renderer.flags[action] == -1) {
                Renderer.counters[action] = 1;
            } else {
                Renderer.flags[action] = 1;
                Renderer.counters[action] = 0;
            }
        }
        // In play or in a scene, action 13 opens the in-game menu (in play only while the player's
        // timer is 0) and action 12 pauses.
        if (state == 30 || state == 3) {
            if (Renderer.getFlag((byte) 13) == 1 && (state == 3 || (state == 30 && actors[playerIndex].timer == 0))) {
                nextState = state;
                state = 8;
                Renderer.clearFlags();
                return;
            }
            if (Renderer.getFlag((byte) 12) == 1) {
                previousState = state;
                state = 9;
                Renderer.clearFlags();
                stopMusic();
                return;
            }
        }
        // Live input goes to the vehicle the player rides (type 4 or 7) when it is ready, and
        // otherwise to the member's own handlers.
        if (state == 30 && scriptId == 0 && messageBuffer == null) {
            if (actors[playerIndex].vehicleIndex > 0) {
                if (actors[actors[playerIndex].vehicleIndex].type == 4 && actors[actors[playerIndex].vehicleIndex].ready) {
                    actors[actors[playerIndex].vehicleIndex].jeepKeys();
                } else if (actors[actors[playerIndex].vehicleIndex].type == 7 && actors[actors[playerIndex].vehicleIndex].ready) {
                    actors[actors[playerIndex].vehicleIndex].tankKeys();
                }
            } else if (actors[playerIndex].type == 5 && actors[playerIndex].ready) {
                actors[playerIndex].gunKeys();
                actors[playerIndex].memberKeys();
            } else if (actors[playerIndex].ready) {
                actors[playerIndex].memberKeys();
            }
        }
    }

    /**
     * Mirrors keyPressed: a release that comes before the press was seen (flag 1) is queued as
     * counters -1; otherwise the flag becomes -1.
     */
    protected void keyReleased(int keyCode) {
        int abs = Math.abs(keyCode);
        int action = -1;
        isSaving = false;
        switch (abs) {
            case 48:
                action = 0;
                break;
            case 1:
            case 50:
                action = 2;
                break;
            case 5:
            case 54:
                action = 6;
                break;
            case 2:
            case 52:
                action = 4;
                break;
            case 6:
            case 56:
                action = 8;
                break;
            case 20:
            case 53:
                action = 5;
                break;
            case 22:
                action = 12;
                break;
            case 21:
                action = 13;
                break;
            case 42:
                action = 10;
                break;
            case 35:
                action = 11;
                break;
        }
        if (action > -1) {
            if (Renderer.flags[action] == 1) {
                Renderer.counters[action] = -1;
            } else {
                Renderer.flags[action] = -1;
                Renderer.counters[action] = 0;
            }
        }
    }

    /**
     * Runs once per frame. Flag 1 (fresh press) becomes 2 (held) and -1 (fresh release) becomes 0,
     * unless a queued counter is waiting, which then replaces the flag. Actions 12 and 13 are
     * one-shot and are cleared every frame.
     */
    public static void advanceKeys() {
        for (int i = 0; i <= 11; i++) {
            if (Renderer.counters[i] == 0) {
                if (Renderer.flags[i] == 1) {
                    Renderer.flags[i] = 2;
                } else if (Renderer.flags[i] == -1) {
                    Renderer.flags[i] = 0;
                }
            } else {
                Renderer.flags[i] = Renderer.counters[i];
                Renderer.counters[i] = 0;
            }
        }
        Renderer.flags[12] = 0;
        Renderer.flags[13] = 0;
    }

    /**
     * Reads the nine animation files in order; a failure leaves the remaining entries null with no
     * report.
     */
    public void loadAnimations() {
        try {
            animations = new Actor2[9];
            for (int i = 0; i < 9; i++) {
                DataInputStream stream = openResource(new StringBuffer().append("/data/").append(i).append(".dat").toString());
                animations[i] = new Actor2();
                animations[i].readFrom(stream);
                stream.close();
            }
        } catch (Exception e) {}
    }

    /**
     * Opens a resource from the root of the JAR through the String class.
     */
    static DataInputStream openResource(String path) {
        return new DataInputStream("a".getClass().getResourceAsStream(path));
    }

    /**
     * One loading step per frame. Steps 0, 1, 3, 8, 11, 16, 17 and 19 load the image with that
     * number, and steps 10 to 15 load tracks 0 to 5. At step 33 the animations and the dialog
     * offsets are read, image 34 is loaded and the music question is shown.
     */
    private void updateLoading() {
        if (progress > 32) {
            loadAnimations();
            loadMapData();
            progress = 0;
            animImageTable = null;
            System.gc();
            System.out.println("----------------------");
            System.out.println(new StringBuffer().append(Runtime.getRuntime().freeMemory() / 1024L).append("  ").append(Runtime.getRuntime().totalMemory() / 1024L).toString());
            Renderer.loadImage(34);
            state = 5;
        } else {
            if (progress < 86 && (progress == 0 || progress == 1 || progress == 3 || progress == 16 || progress == 17 || progress == 19 || progress == 8 || progress == 11)) {
                Renderer.loadImage(progress);
            }
            if (progress >= 10 && progress < 16) {
                loadMusic(progress - 10);
            }
            progress = (byte)(progress + 1);
        }
    }

    /**
     * Loading screen: a gradient of 74 double lines from y 74 down, with blue rising 5 per step up
     * to 255; the top half of the logo with a two-pixel shine; the stars, one of them drawn larger
     * at random; and the bar with one segment per step.
     */
    private void paintLoading(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 149);
        if (progress < 15) {
            for (int i = 0; i < gradientSteps; i++) {
                graphics.setColor(i, i, Math.min(255, i * 5));
                graphics.drawLine(0, i * 2 + gradientSteps, 128, i * 2 + gradientSteps);
                graphics.drawLine(0, i * 2 + gradientSteps + 1, 128, i * 2 + gradientSteps + 1);
            }
            graphics.setClip(logoX, logoY, picWidth, clipHeight);
            graphics.drawImage(animImageTable[1], logoX, logoY, 0);
            for (int i = 0; i < 2; i++) {
                graphics.setColor(255 - i * 10, 255 - i * 10, 140 - i * 30);
                // The shine is drawn inside the clip box, then the lower half of the logo image is
                // drawn into the same box on top of it.
                graphics.drawLine(sweepX + i + logoX, logoY, sweepX + i + logoX, logoY + clipHeight - 5);
                graphics.drawLine(sweepX - i + logoX, logoY, sweepX - i + logoX, logoY + clipHeight - 5);
            }
            graphics.drawImage(animImageTable[1], logoX, logoY - clipHeight, 0);
            graphics.setClip(0, 0, 128, 149);
            sweepX = (sweepX + 7) % logoClipW;
            graphics.setColor(255, 255, 255);
            for (int i = 0; i < 16; i++) {
                drawMarker(graphics, starX[i], starY[i], 1);
            }
            int index = Renderer.randomInRange(0, 15);
            drawMarker(graphics, starX[index], starY[index], 2);
        } else {
            // From step 15 on, only the loading text is shown.
            drawOutlinedText(graphics, "载入中", 64, 99, 15862271, 16777215, 17);
        }
        graphics.setColor(14998532);
        graphics.drawRoundRect(13, 149 - barLevel, 101, 6, 2, 2);
        for (int i = 0; i < progress; i++) {
            graphics.setColor(250 - i * 7, 150 + i * 3, i * 3);
            graphics.fillRect(13 + 3 * i + 2, 149 - barLevel + 2, 2, 3);
        }
    }

    // 从 RecordStore 读取第 1 条存档记录，并按存档内容恢复关卡、角色与方块状态；读取失败时回到 menuIndex 0。
    void loadGame() {
        // Record layout, 166 bytes: 0 map, 1-2 view tile, 3-4 offsets in pixels, 5-18 itemCounts,
        // 19 + i alive flag of actor i, 139 + 8i party data, 163 stage, 164 pose bits, 165
        // difficulty. saveGame writes the same layout.
        boolean loaded = true;
        byte[] saveData = new byte[166];

        try {
            recordStore = RecordStore.openRecordStore("shenfa_black2", false);
            saveData = recordStore.getRecord(1);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            loaded = false;
            try { recordStore.closeRecordStore(); } catch (Exception ex) {}
        } finally {
            recordStore = null;
            if (!loaded) {
                menuIndex = 0;
            } else {
                levelType = saveData[0];
                // resetLevel clears the world first; loadLevel then spawns everything from the
                // level data, and the saved alive flags below prune it.
                resetLevel(levelType);
                viewCol = saveData[1];
                viewRow = saveData[2];
                offsetX = saveData[3] << 8;
                offsetY = saveData[4] << 8;
                difficulty = saveData[165];
                // Stage 2 on map 2 loads the second part of the level.
                if (levelType == 2 && saveData[163] == 2) {
                    loadLevel(levelType, viewCol, viewRow, true);
                } else {
                    loadLevel(levelType, viewCol, viewRow, false);
                }

                levelPending = false;
                messageBuffer = null;
                for (int i = 0; i < itemCounts.length; i++) {
                    itemCounts[i] = saveData[5 + i];
                }

                if (levelType != 2 || saveData[163] != 2) {
                    for (int i = 3; i < enemyLimit; i++) {
                        if (actors[i] != null) {
                            // Surviving units get actionState 4.
                            actors[i].actionState = 4;
                        }

                        if (saveData[i + 19] == 0) {
                            if (actors[i] != null && (levelType == 0 && (actors[i].category == 2 || actors[i].category == 13) || levelType == 2 && (actors[i].category == 0 || actors[i].category == 1) || levelType == 1 && actors[i].category == 14)) {
                                // Only the first actor at index enemyLimit or above with the same
                                // category is cleared. Any others of that category stay.
                                for (int j = enemyLimit; j < actors.length; j++) {
                                    if (actors[j] != null && actors[j].category == actors[i].category) {
                                        actors[j] = null;
                                        break;
                                    }
                                }
                            }

                            // 移除该角色占用的两行方块数据，后续行前移
                            if (actors[i] != null && actors[i].type == 7) {
                                // Each type-7 actor owns two blockTable rows starting at its
                                // blockIndex. The rows after them move up by two, and so do the
                                // blockIndex values of the vehicles that own later rows.
                                for (int row = actors[i].blockIndex; row < blockCount - 2; row++) {
                                    for (int k = 0; k < 6; k++) {
                                        blockTable[row][k] = blockTable[row + 2][k];
                                    }
                                }

                                blockCount -= 2;
                                for (int j = 3; j < enemyLimit; j++) {
                                    if (actors[j] != null && (actors[j].type == 4 || actors[j].type == 7) && actors[j].blockIndex > actors[i].blockIndex) {
                                        actors[j].blockIndex -= 2;
                                    }
                                }
                            }

                            actors[i] = null;
                        }
                    }
                }

                for (int i = 0; i < 3; i++) {
                    // Addition binds tighter than the shift, so two base-100 digit bytes form one
                    // value that is then shifted left by 8. For example, bytes 3 and 25 give 325,
                    // and 325 << 8 = 83200. The same holds for posY below.
                    actors[i].posX = saveData[139 + i * 8] * 100 + saveData[140 + i * 8] << 8;
                    actors[i].posY = saveData[141 + i * 8] * 100 + saveData[142 + i * 8] << 8;
                    actors[i].mode = saveData[143 + i * 8];
                    // Modes 1, 9 and 6 are not restored; such a member comes back in mode 0.
                    if (actors[i].mode == 1 || actors[i].mode == 9 || actors[i].mode == 6) {
                        actors[i].mode = 0;
                    }

                    actors[i].variant = saveData[144 + i * 8];
                    actors[i].blockIndex = (short) (saveData[145 + i * 8] * 100 + saveData[146 + i * 8]);
                }

                // Replays what the saved stage had already done: used triggers and taken pickups
                // are removed. loadLevel gave a pickup of kind k the tag k + 20, or k - 10 for
                // kinds 30 and up.
                if (levelType == 0) {
                    if (saveData[163] >= 1) {
                        for (int i = 0; i < 3; i++) {
                            pickups[i][0] = -1;
                            if (pickups[i][5] >= 30) {
                                removeSpawn(pickups[i][5] - 10);
                            } else {
                                removeSpawn(pickups[i][5] + 20);
                            }
                        }

                        removeSpawn(58);
                    }

                    if (saveData[163] == 2) {
                        for (int i = 3; i < 5; i++) {
                            pickups[i][0] = -1;
                            if (pickups[i][5] >= 30) {
                                removeSpawn(pickups[i][5] - 10);
                            } else {
                                removeSpawn(pickups[i][5] + 20);
                            }
                        }

                        for (int i = 51; i < 58; i++) {
                            removeSpawn(i);
                        }

                        // Stage 2 also patches the tiles in rows 33 and 34 and redraws the buffer.
                        tileMap[33][28] = 2;
                        tileMap[33][29] = 14;
                        tileMap[33][30] = 64;
                        tileMap[33][31] = 1;
                        tileMap[34][28] = 1;
                        tileMap[34][29] = 21;
                        tileMap[34][30] = 71;
                        tileMap[34][31] = 1;
                        drawMap(0, 0);
                    }
                } else if (levelType == 1) {
                    // The same five-by-four patch the bomb writes in renderFrame, placed from
                    // column 46 at row 31 for stage 1 and row 14 for stage 2.
                    byte[][] tiles = new byte[][]{{4, 4, 4, 4}, {4, 4, 4, 4}, {4, 4, 21, 71}, {21, 71, 41, 91}, {41, 91, 4, 4}};
                    if (saveData[163] >= 1) {
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 5; j++) {
                                tileMap[31 + j][46 + i] = tiles[j][i];
                            }
                        }

                        drawMap(0, 0);
                        removeSpawn(50);
                        addSpawn(746, 518, 44, 42, -1);

                        for (int i = 0; i < 3; i++) {
                            pickups[i][0] = -1;
                            if (pickups[i][5] >= 30) {
                                removeSpawn(pickups[i][5] - 10);
                            } else {
                                removeSpawn(pickups[i][5] + 20);
                            }
                        }
                    }

                    if (saveData[163] >= 2) {
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 5; j++) {
                                tileMap[14 + j][46 + i] = tiles[j][i];
                            }
                        }

                        drawMap(0, 0);
                        removeSpawn(51);
                        addSpawn(746, 246, 44, 42, -1);

                        for (int i = 3; i < 6; i++) {
                            pickups[i][0] = -1;
                            if (pickups[i][5] >= 30) {
                                removeSpawn(pickups[i][5] - 10);
                            } else {
                                removeSpawn(pickups[i][5] + 20);
                            }
                        }
                    }

                    if (saveData[163] == 3) {
                        removeSpawn(54);
                        pickups[6][0] = -1;
                        if (pickups[6][5] >= 30) {
                            removeSpawn(pickups[6][5] - 10);
                        } else {
                            removeSpawn(pickups[6][5] + 20);
                        }
                    }
                } else if (levelType == 2) {
                    if (saveData[163] >= 1) {
                        for (int i = 0; i < 6; i++) {
                            pickups[i][0] = -1;
                            if (pickups[i][5] >= 30) {
                                removeSpawn(pickups[i][5] - 10);
                            } else {
                                removeSpawn(pickups[i][5] + 20);
                            }
                        }

                        removeSpawn(55);
                        removeSpawn(54);
                    }

                    if (saveData[163] == 2) {
                        for (int i = 15; i < 19; i++) {
                            for (int j = 25; j < 30; j++) {
                                tileMap[j][i] = 2;
                            }
                        }

                        drawMap(0, 0);
                        pickups[6][0] = -1;
                        if (pickups[6][5] >= 30) {
                            removeSpawn(pickups[6][5] - 10);
                        } else {
                            removeSpawn(pickups[6][5] + 20);
                        }

                        removeSpawn(50);
                        removeSpawn(52);
                    }
                }

                // Bits 0 and 1 of byte 164 put the level's two marked actors back into pose 2.
                if (levelType == 0) {
                    if (saveData[164] % 2 == 1) {
                        actors[3].setAnimation(2);
                    }

                    if (saveData[164] / 2 == 1) {
                        actors[4].setAnimation(2);
                    }
                } else if (levelType == 2 && saveData[163] != 2) {
                    if (saveData[164] % 2 == 1) {
                        actors[63].setAnimation(2);
                    }

                    if (saveData[164] / 2 == 1) {
                        actors[64].setAnimation(2);
                    }
                } else if (levelType == 1) {
                    if (saveData[164] % 2 == 1) {
                        actors[51].setAnimation(2);
                    }

                    if (saveData[164] / 2 == 1) {
                        actors[52].setAnimation(2);
                    }
                }

                // Opens the iris; transition 4 has no follow-up.
                transition = 4;
                transitionTimer = 20;
            }
        }
    }

    /**
     * 存档game
     */
    static final void saveGame(int stage) {

        try {
            // Builds the 166-byte record that loadGame reads. Coordinates are split into base-100
            // digit bytes, so an x of 853 px becomes 8 and 53, which fits a byte for values under
            // 12800.
            byte[] data = new byte[166];
            data[0] = (byte) levelType;
            data[1] = (byte) viewCol;
            data[2] = (byte) viewRow;
            data[3] = (byte) (offsetX >> 8);
            data[4] = (byte) (offsetY >> 8);
            for (int i = 0; i < itemCounts.length; i++)
                data[5 + i] = itemCounts[i];
            // One byte per actor 3..enemyLimit-1 at data[19+i] (22..138). 1 means the actor exists
            // and is not dying (deathTimer 0), 0 means anything else.
            for (int i = 3; i < enemyLimit; i++) {
                if (actors[i] != null && actors[i].deathTimer == 0)
                    data[19 + i] = 1;
                else
                    data[19 + i] = 0;
            }
            for (int i = 0; i < 3; i++) {
                if (actors[i] == null)
                    continue;
                data[139 + i * 8] = (byte) ((actors[i].posX >> 8) / 100);
                data[140 + i * 8] = (byte) ((actors[i].posX >> 8) % 100);
                data[141 + i * 8] = (byte) ((actors[i].posY >> 8) / 100);
                data[142 + i * 8] = (byte) ((actors[i].posY >> 8) % 100);
                data[143 + i * 8] = (byte) actors[i].mode;
                data[144 + i * 8] = actors[i].variant;
                data[145 + i * 8] = (byte) (actors[i].blockIndex / 100);
                data[146 + i * 8] = (byte) (actors[i].blockIndex % 100);
            }
            data[163] = (byte) stage;
            byte extra = 0;
            // Bit 0 and bit 1 record whether the two level-specific actors for this levelType are
            // in pose 2. Other level types save 0.
            if (levelType == 0) {
                if (actors[3].pose == 2)
                    extra += 1;
                if (actors[4].pose == 2)
                    extra += 2;
            } else if (levelType == 2) {
                if (actors[63].pose == 2)
                    extra += 1;
                if (actors[64].pose == 2)
                    extra += 2;
            } else if (levelType == 1) {
                if (actors[51].pose == 2)
                    extra += 1;
                if (actors[52].pose == 2)
                    extra += 2;
            }
            data[164] = extra;
            data[165] = difficulty;

            // Record 1 is created when the store is empty and overwritten otherwise. The message
            // bar only announces the save when writing succeeded.
            recordStore = RecordStore.openRecordStore("shenfa_black2", true);
            if (recordStore.getNumRecords() <= 0)
                recordStore.addRecord(data, 0, data.length);
            else
                recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
            setActionMessage(12, 0, 0);
        } catch (RecordStoreException _e) {
            try { recordStore.closeRecordStore(); } catch (Exception ex) {}
        } finally {
            recordStore = null;
        }
    }

    /**
     * 读取music
     *
     * @param id
     */
    private static void loadMusic(int id) {

        // A player that already exists is kept.
        if (musicPlayers[id] != null)
            return;
        try {
            resourcePath = "/music/" + (id + 1) + ".mid";
            InputStream is = resourcePath.getClass().getResourceAsStream(resourcePath);
            // realize prepares the player; prefetch and start happen in playMusic.
            musicPlayers[id] = Manager.createPlayer(is, "audio/midi");
            musicPlayers[id].realize();
            is = null;
        } catch (Exception x) {
        }
    }

    /**
     * 播放music
     *
     * @param song
     */
    private void playMusic(int song) {

        // Returns when the requested track is already playing, and also while track 4 plays, so a
        // new request never cuts off track 4.
        if (!musicOn)
            return;
        if ((currentTrack == song || currentTrack == 4)
                && musicPlayers[currentTrack].getState() == Player.STARTED)
            return;
        try {
            // Any other track is stopped and freed first.
            if (currentTrack != -1 && currentTrack != song)
                stopMusic();
            if (musicPlayers[song] == null) {
                loadMusic(song);
            }
            musicPlayers[song].realize();
            musicPlayers[song].prefetch();

            if (state != 9)
                musicPlayers[song].start();
            try {
                volumeControl = (VolumeControl) (musicPlayers[song].getControl("VolumeControl"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            volumeControl.setLevel(volumeLevel);
            // 等待播放器真正开始播放
            while (musicPlayers[song].getState() != Player.STARTED&&state!=9) {

                // The loop thread waits here in 50 ms steps until the player starts or the game
                // pauses, so game frames stall meanwhile.
                if (currentTrack == -1&&state!=9)
                    musicPlayers[song].start();
                try {
                    synchronized (this) {
                        wait(50);
                    }
                } catch (Exception _e) {
                }
            }
            // currentTrack is only updated when not paused, so a start made while paused is tried
            // again later.
            if(state!=9)
            	currentTrack = song;

        } catch (Exception e) {
            System.out.println("music " + song + " " + "error!");
        }

    }

    /**
     * 停止music
     */
    static void stopMusic() {

        try {
            // stop is only called on a started player, but deallocate frees its resources either
            // way; currentTrack -1 then lets the next playMusic start afresh.
            if (currentTrack != -1) {
                if (musicPlayers[currentTrack].getState() == Player.STARTED)
                    musicPlayers[currentTrack].stop();
                musicPlayers[currentTrack].deallocate();
            }
            currentTrack = -1;
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }

    static final void loadMapData() {

        try {
            InputStream is = "a".getClass().getResourceAsStream("/data/map.bin");
            DataInputStream dis = new DataInputStream(is);
            // Byte offset inside map.bin where the 94 two-byte dialog line offsets start.
            dis.skip(18458);
            for (int i = 0; i < textOffsets.length; i++) {
                byte b1 = dis.readByte();
                byte b2 = dis.readByte();
                // Each offset is two base-100 digit bytes, so 12 and 34 give 1234.
                textOffsets[i] = (short) (b1 * 100 + b2);
            }
            dis.close();

        } catch (IOException e) {
            System.out.println("load map error");
        }
    }

    /**
     * 读取map
     *
     * @param mapId
     * @param column
     * @param row
     * @param secondPart
     */
    void loadLevel(int mapId, int column, int row, boolean secondPart) {
        // Each showProgress and waitFrame pair repaints the level card and waits until 250 ms have
        // passed since the previous step; at least 18 steps run before the level counts as loaded.
        int progress = 0;
        showProgress(progress++);
        lastFrameTime = System.currentTimeMillis();
        // loadMapData2 picks its rows by levelType, so levelType has to match mapId already.
        loadMapData2();
        // 图片
        showProgress(progress++);
        waitFrame();
        // 删除缓存图片
        for (int i = 0; i < Renderer.images.length; i++)
            Renderer.images[i] = null;

        // The tile buffer is created once and reused for every level.
        if (Renderer.tileBuffer == null)
            Renderer.tileBuffer = Image.createImage((viewCols + 2) * 16, (viewRows + 2) * 16);
        if (mapId == 0) {
            // On map 0 some sheets load through ResourceLoader (loadData) and the others as
            // images.
            byte[] arr = { 7, 5, 6, 24, 21, 14, 15, 8, 35, 11, 19, 34, 1 };
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == 7 || arr[i] == 8 || arr[i] == 11 || arr[i] == 19 || arr[i] == 34 || arr[i] == 1)
                    Renderer.loadImage(arr[i]);
                else
                    loadData(arr[i]);
                showProgress(progress++);
                waitFrame();
            }
            for (int i = 38; i < 59; i++)
                loadData(i);
            for (int i = 75; i < 80; i++)
                loadData(i);
        } else if (mapId == 2) {
            byte[] arr = { 7, 5, 6, 24, 21, 14, 15, 8, 35, 11, 19, 34, 36, 37, 1 };
            for (int i = 0; i < arr.length; i++) {
                Renderer.loadImage(arr[i]);
                showProgress(progress++);
                waitFrame();
            }
            for (int i = 38; i < 59; i++) {
                if (i != 40)
                    Renderer.loadImage(i);
            }
            for (int i = 75; i < 80; i++)
                Renderer.loadImage(i);
        } else if (mapId == 1) {
            byte[] arr = { 7, 5, 6, 9, 14, 15, 8, 19, 11, 34, 35, 36, 1 };
            for (int i = 0; i < arr.length; i++) {
                Renderer.loadImage(arr[i]);
                showProgress(progress++);
                waitFrame();
            }
            for (int i = 59; i < 75; i++)
                Renderer.loadImage(i);
            for (int i = 80; i < 86; i++)
                Renderer.loadImage(i);
        }

        // Pads the card to step 18 so the clock always runs its full course.
        while (progress < 18) {
            showProgress(progress++);
            waitFrame();
        }

        // 地图
        currentScene = -1;
        viewCol = column;
        viewRow = row;
        levelPending = true;
        byte mapType = (byte) mapId;
        if (mapType == 0) {
            mapRows = 52;
            mapCols = 43;
        } else if (mapType == 2) {
            mapRows = 65;
            mapCols = 55;

        } else if (mapType == 1) {
            mapRows = 52;
            mapCols = 55;
        }
        try {
            InputStream is = "a".getClass().getResourceAsStream("/data/map.bin");
            DataInputStream dis = new DataInputStream(is);
            // map.bin begins with the three tile maps back to back: map 0 (52x43, 2236 bytes) at
            // 0, map 1 (52x55, 2860 bytes) at 2236, and map 2 (65x55) at 5096.
            if (mapType == 1)
                dis.skip(2236);
            else if (mapType == 2)
                dis.skip(5096);
            tileMap = null;
            tileMap = new byte[mapRows][mapCols];
            for (int i = 0; i < mapRows; i++) {
                for (int j = 0; j < mapCols; j++) {
                    tileMap[i][j] = dis.readByte();
                }
            }

            mapLayers = null;

            if (mapType != 1) {
                if (mapType == 0) {
                    // From the end of map 0's tiles, skipping 6435 bytes (the other two maps)
                    // reaches its 601 layer rows at 8671. Map 2 skips map 0's 1803 layer bytes to
                    // reach its 94 rows at 10474, and the next tables start at 10756.
                    dis.skip(6435);
                    mapLayers = new byte[601][3];
                    for (int i = 0; i < 601; i++) {
                        for (int j = 0; j < 3; j++) {
                            mapLayers[i][j] = dis.readByte();
                        }
                    }
                } else if (mapType == 2) {
                    dis.skip(1803);
                    mapLayers = new byte[94][3];
                    for (int i = 0; i < 94; i++)
                        for (int j = 0; j < 3; j++) {
                            mapLayers[i][j] = dis.readByte();
                        }
                }
            }
            dis.close();
            is = null;
            dis = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        showProgress(progress++);
        waitFrame();

        // First full draw of the tile buffer.
        Renderer.tileGraphics = Renderer.tileBuffer.getGraphics();
        Renderer.tileGraphics.setClip(0, 0, (viewCols + 2) * 16, (viewRows + 2) * 16);
        Renderer.tileGraphics.setColor(0);
        Renderer.tileGraphics.fillRect(0, 0, (viewCols + 2) * 16, (viewRows + 2) * 16);
        drawMap(0, 0);

        showProgress(progress++);
        waitFrame();

        // 生成单位
        nextSequence = 0;

        // levelData, blocks, mapObjects and pickups must already hold this level's tables here. On
        // map 2, secondPart skips entries 3..96; otherwise entries 99 and above are skipped.
        for (int i = 0; i < levelData.length; i++) {
            // Rows 0 to 2, 97 and 98 of map 2 spawn in both parts.
            if (mapType == 2) {
                if (secondPart) {
                    if (i < 97 && i >= 3)
                        continue;
                } else if (i >= 99)
                    continue;
            }
            spawnUnit(levelData[i][0], levelData[i][1], levelData[i][3], levelData[i][4], i, levelData[i][2]);
        }

        // 生障碍
        for (int i = 0; i < blocks.length; i++) {
            // Each of x, y, width and height is tile * 16 + pixel offset, and the tag from byte 0
            // goes into column 4. Appending relies on resetLevel having set blockCount to 0.
            for (int j = 0; j < 4; j++)
                blockTable[blockCount][j] = (short) (blocks[i][2 * j + 1] * 16 + blocks[i][2 * j + 2]);
            blockTable[blockCount][4] = blocks[i][0];
            blockCount++;
        }
        // 为类型7和23的物体添加区域
        for (int i = 0; i < mapObjects.length; i++)
            if (mapObjects[i][5] == 7 || mapObjects[i][5] == 23)
                addSpawn(mapObjects[i][1] * 16 + mapObjects[i][2], mapObjects[i][3] * 16 + mapObjects[i][4] + 6,
                        14, 12, 1);

        // 为效果物体添加区域
        for (int i = 0; i < pickups.length; i++) {
            int temp = pickups[i][5];

            // Kinds 30 and up share the sourceRects row of kind-30, e.g. 32 uses row 2 with spawn
            // kind 22.
            if (temp >= 30)
                temp -= 30;
            addSpawn(pickups[i][1] * 16 + pickups[i][2], pickups[i][3] * 16 + pickups[i][4],
                    sourceRects[temp][2], sourceRects[temp][3], 20 + temp);
        }

        showProgress(progress++);
        waitFrame();
        // -1 tells the card that loading is done.
        loadStep = -1;
    }

    /**
     * 等待至距上一帧至少250ms
     */
    void waitFrame() {
        // Yields instead of sleeping, so the thread stays busy while it waits.
        do {
            Thread.yield();
        } while (System.currentTimeMillis() - lastFrameTime < 250);
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * 显示进度条等待
     */
    void showProgress(int phase) {
        // Repaints at once so the card shows this step before loading continues.
        loadStep = phase;
        repaint();
        serviceRepaints();
    }

    /**
     * 绘制地图到缓冲图
     */
    static void drawMap(int cameraX, int cameraY) {
        // Full redraw of the tile buffer from tileMap; the arguments shift every tile, and the
        // calls here pass 0, 0. A code c from 1 to 50 comes from sheet 75 + (c - 1) / 7 (80 on map
        // 1) at x (c - 1) % 7 * 16, so 10 gives sheet 76 at x 32. Codes above 50 use c - 51
        // through the region call.
        Renderer.tileGraphics.setClip(0, 0, (viewCols + 2) * 16, (viewRows + 2) * 16);
        Renderer.tileGraphics.setColor(0);
        Renderer.tileGraphics.fillRect(0, 0, (viewCols + 2) * 16, (viewRows + 2) * 16);

        Graphics temp = Renderer.graphics;

        // The Renderer helpers draw into Renderer.graphics, so it points at the buffer for the
        // duration and is restored at the end.
        Renderer.graphics = Renderer.tileGraphics;
        // The buffer holds (viewCols+2) x (viewRows+2) tiles, 160x160 px by default. ringCol and
        // ringRow rotate the slot each tile lands in, wrapping by modulo.
        for (int i = 0; i < viewRows + 2; i++)
            for (int j = 0; j < viewCols + 2; j++)
                if ((i + viewRow) >= 0 && (i + viewRow) < mapRows && (j + viewCol) >= 0
                        && (j + viewCol) < mapCols && tileMap[i + viewRow][j + viewCol] != 0) {
                    if (Math.abs(tileMap[i + viewRow][j + viewCol]) > 50) {
                        byte index;
                        if (levelType == 1)
                            index = (byte) (80 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 51) / 7);
                        else
                            index = (byte) (75 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 51) / 7);

                        Renderer.drawCachedRegion((j + ringCol) % (viewCols + 2) * 16 + cameraX,
                                (i + ringRow) % (viewRows + 2) * 16 + cameraY,
                                (Math.abs(tileMap[i + viewRow][j + viewCol]) - 51) % 7 * 16, 0, 16, 16, 1, index);

                    } else {
                        // ground
                        byte index;
                        if (levelType == 1)
                            index = (byte) (80 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 1) / 7);
                        else
                            index = (byte) (75 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 1) / 7);
                        Renderer.drawCachedImage(index, (j + ringCol) % (viewCols + 2) * 16 + cameraX,
                                (i + ringRow) % (viewRows + 2) * 16 + cameraY, (Math.abs(tileMap[i + viewRow][j + viewCol]) - 1) % 7 * 16,
                                0, 16, 16);
                    }
                }

        // Layer objects go on top when the player's variant is not -1 on maps 0 and 2, or when
        // there is no player.
        if ((actors[playerIndex] != null && actors[playerIndex].variant != -1 && (levelType == 0 || levelType == 2))
                || actors[playerIndex] == null)
            drawMapObjects();

        Renderer.graphics = temp;
    }// 类型，序号，y

    /**
     * 生成绘制list并按y排序后绘制。drawList[0]：0=单位，1=地图物体；drawList[1]=序号；drawList[2]=y
     */
    static void buildDrawList() {

        // Each actor that passes the filters gets a depth: its feet y, raised 20 while dying,
        // lowered 28 for linked categories, and set to fixed values for some variants.
        int count = 0;
        for (int i = 0; i < activeEnd; i++) {

            short index = activeIds[i];
            if (actors[index] == null || !actors[index].active)
                continue;
            if (actors[index].type == 2 && actors[index].pose <= 7)
                continue;
            if (actors[0].pose % 17 == 9 && actors[index].deathTimer > 0 && index != 0)
                continue;
            if (actors[index].type == 0 && actors[index].riding > 0)
                continue;

            // Variant -1 and positive variants are never drawn together.
            if (actors[playerIndex].variant != -1 && actors[index].variant == -1)
                continue;
            if (actors[playerIndex].variant == -1 && actors[index].variant > 0)
                continue;
            if (actors[index].type == 3 && actors[index].riding == 1)
                continue;

            if (currentScene == 0 && actors[index].type != 3 && index!=playerIndex)
                continue;

            drawList[0][count] = 0;
            drawList[1][count] = index;

            drawList[2][count] = actors[index].posY >> 8;
            if (actors[index].deathTimer > 0)
                drawList[2][count] -= 20;
            if (actors[index].category >= 0) {
                if (actors[index].type == 2 && (actors[index].pose == 11))
                    drawList[2][count]--;
                if ((levelType == 0 && ((actors[index].type == 1 || actors[index].type == 2)
                        && (actors[index].category == 2 || actors[index].category == 13)))
                        || (levelType == 2 && (actors[index].category == 0 || actors[index].category == 1))
                        || (levelType == 1 && actors[index].category == 14))
                    drawList[2][count] += 28;
            }
            // On map 2, variant 1 sorts at 858, past the other entries, and variant 2 sorts 160 px
            // lower. On map 1, variant 1 depths inside three bands move just past each band, so
            // 200 becomes 306.
            if (levelType == 2) {
                if (actors[index].variant == 1)
                    drawList[2][count] = 858;
                if (actors[index].variant == 2)
                    drawList[2][count] += 160;
            }
            if (levelType == 1) {
                if (actors[index].variant == 1) {
                    if (drawList[2][count] > 112 && drawList[2][count] < 272)
                        drawList[2][count] = 306;
                    if (drawList[2][count] > 320 && drawList[2][count] < 480)
                        drawList[2][count] = 514;
                    if (drawList[2][count] > 592 && drawList[2][count] < 752)
                        drawList[2][count] = 786;
                }
                if (actors[index].variant == 2)
                    drawList[2][count] += 152;
            }
            count++;
        }

        // 绘制list放入地图物体
        for (int i = 0; i < mapObjects.length; i++) {
            if (mapObjects[i][0] == 1) {
                drawList[0][count] = 1;
                drawList[1][count] = i;
                drawList[2][count] = mapObjects[i][3] * 16 + mapObjects[i][4]
                        + FRAME_RECTS[Math.abs(mapObjects[i][5])][1];
                // Fixed depths put these kinds over most actors, and the band kinds snap to the
                // band ends 272, 480 and 752.
                if ((mapObjects[i][5] >= 8 && mapObjects[i][5] <= 13) || (mapObjects[i][5] >= 16 && mapObjects[i][5] <= 18))
                    drawList[2][count] = 816;
                else if (mapObjects[i][5] == 15)
                    drawList[2][count] = 822;
                else if (mapObjects[i][5] == 20)
                    drawList[2][count] = 836;
                else if ((mapObjects[i][5] >= 24 && mapObjects[i][5] <= 26) || (mapObjects[i][5] >= 29 && mapObjects[i][5] <= 31)
                        || (mapObjects[i][5] >= 35)) {
                    if (drawList[2][count] > 112 && drawList[2][count] < 272)
                        drawList[2][count] = 272;
                    if (drawList[2][count] > 320 && drawList[2][count] < 480)
                        drawList[2][count] = 480;
                    if (drawList[2][count] > 592 && drawList[2][count] < 752)
                        drawList[2][count] = 752;
                    if (mapObjects[i][5] == 35)
                        drawList[2][count] += 6;
                }
                else if (mapObjects[i][5] == 33 || mapObjects[i][5] == 34)
                    drawList[2][count] = 800;
                count++;
            }
        }

        drawCount = count;

        // 按y冒泡排序
        for (int i = 0; i < count; i++)
            for (int j = 0; j < count - i - 1; j++)
                if (drawList[2][j] > drawList[2][j + 1]) {
                    // Swaps the three columns by adding and subtracting; the values stay within
                    // short range.
                    for (int k = 0; k < 3; k++) {
                        drawList[k][j] = (short) (drawList[k][j] + drawList[k][j + 1]);
                        drawList[k][j + 1] = (short) (drawList[k][j] - drawList[k][j + 1]);
                        drawList[k][j] = (short) (drawList[k][j] - drawList[k][j + 1]);
                    }
                }

        // 按顺序绘制
        for (int i = 0; i < count; i++) {
            if (drawList[0][i] == 0) {
                if (actors[drawList[1][i]] != null && actors[drawList[1][i]].variant < 3)
                    actors[drawList[1][i]].render(cameraX, cameraY);
            } else if (actors[playerIndex].variant == -1 || mapObjects[drawList[1][i]][5] != 4) {
                int index = 0;

                // A negative kind 7 or 23 first gets a blinking marker and is then made positive,
                // so the marker is drawn only once.
                if (mapObjects[drawList[1][i]][5] == -7 || mapObjects[drawList[1][i]][5] == -23) {
                    drawUnit(mapObjects[drawList[1][i]][1] * 16 + mapObjects[drawList[1][i]][2] - cameraX + 6,
                            mapObjects[drawList[1][i]][3] * 16 + mapObjects[drawList[1][i]][4] - cameraY + 14, -1, -1, -1997192919);
                    mapObjects[drawList[1][i]][5] = (byte) Math.abs(mapObjects[drawList[1][i]][5]);
                }

                index = mapObjects[drawList[1][i]][5] + 38;

                Renderer.drawCachedImage((byte) index, mapObjects[drawList[1][i]][1] * 16 + mapObjects[drawList[1][i]][2] - cameraX, mapObjects[drawList[1][i]][3] * 16
                                + mapObjects[drawList[1][i]][4] - cameraY,

                        0, 0, FRAME_RECTS[mapObjects[drawList[1][i]][5]][0],
                        FRAME_RECTS[mapObjects[drawList[1][i]][5]][1]);

                // Two-part kinds draw a second piece with region mode 1, one width further right.
                if (mapObjects[drawList[1][i]][5] == 0 || mapObjects[drawList[1][i]][5] == 4 || mapObjects[drawList[1][i]][5] == 9
                        || (mapObjects[drawList[1][i]][5] >= 11 && mapObjects[drawList[1][i]][5] <= 19)
                        || (mapObjects[drawList[1][i]][5] >= 29 && mapObjects[drawList[1][i]][5] <= 31)
                        || (mapObjects[drawList[1][i]][5] >= 35 && mapObjects[drawList[1][i]][5] <= 36))
                    Renderer.drawCachedRegion(mapObjects[drawList[1][i]][1] * 16 + mapObjects[drawList[1][i]][2] - cameraX
                            + FRAME_RECTS[mapObjects[drawList[1][i]][5]][0], mapObjects[drawList[1][i]][3] * 16
                            + mapObjects[drawList[1][i]][4] - cameraY,

                            0, 0, FRAME_RECTS[mapObjects[drawList[1][i]][5]][0],
                            FRAME_RECTS[mapObjects[drawList[1][i]][5]][1], 1, index);
            }
        }
    } 


	/**
	 * Puts one actor in the first free slot of actors at or after startIdx; if none is free,
	 * nothing is spawned. param becomes the index of one of its bits and rawParam keeps its value.
	 */
	static void spawnUnit(int id, int param, int posX, int posY, int idx, int groupId) {
		int type = 0;
		int startIdx = 0;
		int frameBase = 0;

		// id 20 passes pixel coordinates. The other ids pass tiles and stand at the bottom centre
		// of the tile, so column 3, row 34 gives (56, 560).
		if (id != 20) {
			posX = posX * 16 + 8;
			posY = posY * 16 + 16;
		}

		int rawParam = param;
		if (param > 0) {
			param = findBitIndex(param);
		}

		// frameBase starts the spawn's pose set: 13 poses per direction for type 1, 5 for type 4,
		// 16 for type 7 and 17 for members.
		if (id == 0) {
			startIdx = 3;
			frameBase = param * 13 + 0;
			type = 1;
		} else if (id == 1) {
			startIdx = 3;
			frameBase = param * 13 + 6;
			type = 1;
		} else if (id == 2) {
			startIdx = 3;
			frameBase = param * 13 + 0;
			type = 1;
			setSpriteState(levelData[idx][6], posX, posY, param);
		} else if (id == 3) {
			startIdx = 3;
			frameBase = param * 13 + 4;
			type = 1;
		} else if (id == 4) {
			startIdx = 3;
			frameBase = param * 13 + 0;
			type = 1;
		} else if (id == 5 || id == 6) {
			startIdx = 3;
			frameBase = param * 5 + 0;
			type = 4;
		} else if (id == 15 || id == 16 || id == 17 || id == 18) {
			startIdx = 3;
			frameBase = param * 16 + 0;
			type = 7;
		} else if (id == 11) {
			startIdx = 3;
			if (levelType == 0) {
				if (idx == 3) {
					frameBase = 1;
				} else {
					frameBase = 0;
				}
			}
			type = 6;
		} else if (id >= 8 && id <= 10) {
			// ids 8 to 10 are party members: they take the first free slot from 0, placed 10 px
			// left of the tile centre.
			startIdx = 0;
			frameBase = param * 17 + 0;
			type = 0;
			idx = 0;
			posX -= 10;
		} else if (id == 14) {
			// id 14 statics go after enemyLimit; those not in a linked category also get a 30x27
			// trigger tagged category + 110.
			startIdx = enemyLimit;
			frameBase = 8 + param;
			type = 2;

				if (!(levelType == 0 && (levelData[idx][5] == 2 || levelData[idx][5] == 13))
						&& !(levelType == 2 && (levelData[idx][5] == 0 || levelData[idx][5] == 1))
						&& !(levelType == 1 && levelData[idx][5] == 14)) {
					addSpawn(posX - 15, posY - 22, 30, 27, levelData[idx][5] + 110);
				}
			
				} else if (id == 20) {
			startIdx = 3;
			frameBase = rawParam * 10 + 6;
			type = 3;
		} else if (id == 21) {
			startIdx = 3;
			frameBase = rawParam * 10 + 7;
			type = 3;
		} else if (id == 7) {
			startIdx = 3;
			frameBase = 6;
			type = 5;
		}

		// Takes the first free slot from startIdx; with none free, nothing is spawned.
		for (int slot = startIdx; slot < actors.length; slot++) {
			if (actors[slot] == null) {
				actors[slot] = new Actor(type, slot, idx);
				actors[slot].setFrameBase(frameBase);
				actors[slot].setPosition(posX, posY);
				actors[slot].group = (byte) groupId;
				if (id == 8) {
					actors[slot].heldItem = 0;
				}
				if (id == 9) {
					actors[slot].heldItem = 2;
				}
				if (id == 10) {
					actors[slot].heldItem = 4;
				}
				if (id >= 0 && id <= 6) {
					actors[slot].kind = (byte) (id + 1);
				} else if (id == 7) {
					actors[slot].kind = (byte) (id + 2);
				} else if (id == 15 || id == 16) {
					actors[slot].kind = (byte) (id - 5);
				} else if (id == 17 || id == 18) {
					actors[slot].kind = (byte) (id - 4);
				} else if (id == 21) {
					actors[slot].kind = 15;
				}
				if (id == 2) {
					actors[slot].category = levelData[idx][6];
				} else if (id == 3) {
					actors[slot].sequence = (byte) nextSequence;
					nextSequence++;
				} else if (id == 15 || id == 16 || id == 17 || id == 18) {
					// Vehicles take two blockTable rows, tagged 14 and -2, starting at their
					// blockIndex.
					actors[slot].blockIndex = (short) blockCount;
					blockTable[blockCount][4] = 14;
					blockCount++;
					blockTable[blockCount][4] = -2;
					blockCount++;
					if (actors[slot].kind == 14) {
						actors[slot].timer = 120;
					} else if (actors[slot].kind == 10) {
						actors[slot].timer = 60;
					} else if (actors[slot].kind == 11) {
						actors[slot].timer = 20;
					} else if (actors[slot].kind == 13) {
						actors[slot].timer = 0;
					}
				} else if (id == 5 || id == 6) {
					actors[slot].blockIndex = (short) blockCount;
					blockTable[blockCount][4] = 14;
					blockCount++;
					blockTable[blockCount][4] = -2;
					blockCount++;
					// id 6 links to the last type 1 actor and the last type 2 actor of a linked
					// category that exist when it spawns.
					if (id == 6) {
                    for (int j = 3; j < actors.length; j++) {
                        if (actors[j] != null && actors[j].type == 1 && 
                            (levelType == 0 && (actors[j].category == 2 || actors[j].category == 13) ||
                            levelType == 2 && (actors[j].category == 0 || actors[j].category == 1) ||
                            levelType == 1 && actors[j].category == 14)) {
                            actors[slot].firstLinkIndex = (short) j;
                        }
                        if (actors[j] != null && actors[j].type == 2 &&
                            (levelType == 0 && (actors[j].category == 2 || actors[j].category == 13) ||
                            levelType == 2 && (actors[j].category == 0 || actors[j].category == 1) ||
                            levelType == 1 && actors[j].category == 14)) {
                            actors[slot].secondLinkIndex = (short) j;
                        }
                    }
                }
				}
				if (id == 14) {
					actors[slot].category = levelData[idx][5];
				}
                // Wave units get category 100, an even bonus from 4 to 38, and 100 energy.
                if (waveTimer > 0) {
                    actors[slot].category = 100;
					actors[slot].bonus = (byte) (Renderer.randomInRange(2,19)*2);
                    actors[slot].energy = 100;
                }
				actors[slot].direction = (byte) param;
				actors[slot].level = (byte) rawParam;
				return;
			}
		}
	}





	/**
	 * Decides whether an attack of the given type from (posX, posY) facing dir reaches (targetX,
	 * targetY). It returns 0 for no hit, 1 for a hit whose line is blocked and 2 for a clear hit,
	 * and the groups then filter that result.
	 */
	static byte checkHit(int posX, int posY, int targetX, int targetY, int dir, int type,
			int groupA, int groupB, int frame) {
		int hitDistance = 0;
		int hitX = 0;
		int hitY = 0;
		int ratio = 0;
		byte hit = 0;

		// Reach per type: a Manhattan limit, limits along and across the facing axis, and the
		// smallest along/across ratio accepted.
		switch (type) {
			case 0:
				hitDistance = 80;
				hitX = 60;
				hitY = 60;
				ratio = 1;
				break;
			case 1:
				hitDistance = 90;
				hitX = 70;
				hitY = 70;
				ratio = 1;
				break;
			case 2:
				if (frame == 0) {
					hitDistance = 75;
					hitX = 55;
					hitY = 55;
					ratio = 1;
				} else {
					hitDistance = 80;
					hitX = 60;
					hitY = 60;
					ratio = 1;
				}
				break;
			case 4:
				if (frame == 0) {
					hitDistance = 110;
					hitX = 85;
					hitY = 85;
					ratio = 2;
				} else {
					hitDistance = 115;
					hitX = 90;
					hitY = 90;
					ratio = 1;
				}
				break;
			case 5:
				hitDistance = 24;
				hitX = 22;
				hitY = 22;
				ratio = 1;
				break;
			case 8:
				hitDistance = 125;
				hitX = 105;
				hitY = 105;
				ratio = 1;
				break;
			case -1:
				hitDistance = 80;
				hitX = 60;
				hitY = 60;
				ratio = 1;
				break;
		}
		// Type 3 tests a box beside the attacker, with groupA shifting it by whole tiles, and
		// skips the block pass.
		if (type == 3) {
			switch (dir) {
				case 0:
					if (targetX > posX - 32 && targetX < posX && targetY > posY + groupA * 16 - 16
							&& targetY < posY + groupA * 16 + 16) {
						hit = 2;
					}
					break;
				case 1:
					if (targetX > posX && targetX < posX + 32 && targetY > posY + groupA * 16 - 16
							&& targetY < posY + groupA * 16 + 16) {
						hit = 2;
					}
					break;
				case 2:
					if (targetX > posX - 16 && targetX < posX + 16 && targetY > posY + groupA * 16
							&& targetY < posY + groupA * 16 + 32) {
						hit = 2;
					}
					break;
				case 3:
					if (targetX > posX - 16 && targetX < posX + 16 && targetY > posY + (groupA - 2) * 16 - 32
							&& targetY < posY + (groupA - 2) * 16) {
						hit = 2;
					}
                    break;
			}
		} else if (type == 7) {
			// Type 7 skips the shape test: groupA 0 goes on to the block pass, and any other value
			// is a clear hit.
			if (groupA == 0) {
				hit = 1;
			} else {
				hit = 2;
			}
		} else if (Math.abs(targetY - posY) + Math.abs(targetX - posX) < hitDistance) {
			// Shape test example: type 0 facing 1 with the target 30 px right and 20 px down gives
			// 50 < 80, 30 < 60, 20 < 60 and 30 / 20 = 1, a hit; 20 px right and 30 px down gives
			// 20 / 30 = 0, a miss.
			if (type == 5 && Math.abs(targetY - posY) + Math.abs(targetX - posX) < 6) {
				hit = 1;
			} else

				switch (dir) {
					case 0:
						if (targetX > posX - hitX && targetX < posX) {
							if (Math.abs(targetY - posY) < hitY) {
								if (Math.abs(targetY - posY) == 0) {
									hit = 1;
								} else if (Math.abs(targetX - posX) / Math.abs(targetY - posY) >= ratio) {
									hit = 1;
								}
							}
						}
						break;
					case 1:
						if (targetX > posX && targetX < posX + hitX) {
							if (Math.abs(targetY - posY) < hitY) {
								if (Math.abs(targetY - posY) == 0) {
									hit = 1;
								} else if (Math.abs(targetX - posX) / Math.abs(targetY - posY) >= ratio) {
									hit = 1;
								}
							}
						}
						break;
					case 2:
						if (targetY > posY && targetY < posY + hitX) {
							if (Math.abs(targetX - posX) < hitY) {
								if (Math.abs(targetX - posX) == 0) {
									hit = 1;
								} else if (Math.abs(targetY - posY) / Math.abs(targetX - posX) >= ratio) {
									hit = 1;
								}
							}
						}
						break;
					case 3:
						if (targetY > posY - hitX && targetY < posY) {
							if (Math.abs(targetX - posX) < hitY) {
								if (Math.abs(targetX - posX) == 0) {
									hit = 1;
								} else if (Math.abs(targetY - posY) / Math.abs(targetX - posX) >= ratio) {
									hit = 1;
								}
							}
						}
						break;
				}
		}
		// Line test against the blocks in view: a crossed tag 0 block blocks the line, and a
		// crossed tag -1 block ends the test as clear. The final increment turns blocked into 1
		// and clear into 2.
		if (hit == 1) {
			for (int i = 0; i < blockCount; i++) {
				if (blockTable[i][5] == 1) {
					if (blockTable[i][4] == 0) {
						if (segmentHitsRect(posX, posY, targetX, targetY, blockTable[i][0], blockTable[i][1], blockTable[i][2],
								blockTable[i][3])) {
							hit = 0;
						}

					}
					if (blockTable[i][4] == -1) {
						if (segmentHitsRect(posX, posY, targetX, targetY, blockTable[i][0], blockTable[i][1], blockTable[i][2],
								blockTable[i][3])) {

							hit = 1;
							break;

						}

					}
				}
			}
			hit++;
		}
		// Type 3 never hits when groupB is positive. Other types need matching groups (types 6 and
		// 7 excepted), and matching positive groups upgrade 1 to 2.
		if (type == 3) {
			if (groupB > 0) {
				hit = 0;
			}
		} else if (type == 6 || type == 7) {

		} else if (groupB != groupA) {
			hit = 0;
		} else if (groupB > 0 && groupA > 0 && hit == 1) {
			hit = 2;
		}
		return hit;
	}

	/**
	 * Draws outline markers through drawPolygon: n picks a size row and dir the orientation. n -3
	 * is a beam 16 px wide and 88 px long, n 12 a fixed world outline chosen by dir, and n 2 to 9
	 * a bobbing oval n - 1 tiles away. Other values draw an arrow (dir 0 to 3) or a 16-point ring
	 * (dir -1).
	 */
	static void drawUnit(int x, int y, int dir, int n, int col) {
		boolean draw = true;
		if (n == -1 || n == -2) {
				// blink: these shapes are shown only every other 5-frame period
				if((frameCounter / 5) %2 == 0) {
					draw = false;
				}
		}

		
        if(draw){
		Renderer.graphics.setClip(0, 0, 128, 149);
        
		int lenFar = 0;
		int lenMid = 0;
		int lenNear = 0;
		int lenTip = 0;
		int spreadA = 0;
		int spreadB = 0;
		int spreadC = 0;
		int spreadD = 0;

		if (n == 0) {
			lenFar = 54;
			lenMid = 56;
			lenNear = 60;
			lenTip=61;
			spreadA = 30;
			spreadB = 16;
			
		} else if (n == 1) {
			lenFar = 52;
			lenMid = 53;
			lenNear = 56;
			lenTip=57;
			spreadA = 28;
			spreadB = 15;
		} else if (n == 10) {
			lenFar = 80;
			lenMid = 82;
			lenNear = 85;
			lenTip=86;
			spreadA = 29;
			spreadB = 16;
		} else if (n == 11) {
			lenFar = 87;
			lenMid = 89;
			lenNear = 94;
			lenTip=96;
			spreadA = 45;
			spreadB = 24;
		} else if (n == -5) {
			lenFar = 41;
			lenMid = 28;
			lenNear = 37;
			lenTip=16;
			spreadA = 30;
			spreadB = 21;
			spreadC = 27;
			spreadD=12;
		} else if (n == -1) {
			lenFar = 32;
			lenMid = 22;
			lenNear = 29;
			lenTip=13;
			spreadA = 22;
			spreadB = 16;
			spreadC = 20;
			spreadD=9;
		} else if (n == -2 || n== -4) {
			lenFar = 25;
			lenMid = 18;
			lenNear = 23;
			lenTip=10;
			spreadA = 15;
			spreadB = 11;
			spreadC = 14;
			spreadD=7;
		} else if (n == 13) {
			lenFar = 97;
			lenMid = 99;
			lenNear = 104;
			lenTip=106;
			spreadA = 55;
			spreadB = 33;
		} 

		

		if (n == -3) {
			if (dir == 0) {
				int[] xv2 = {x, x - 88, x - 88, x};
				int[] yv2 = {y + 8, y + 8, y - 8, y - 8};
				drawPolygon(xv2, yv2, 4, col);

			} else if (dir == 1) {
				int[] xv2 = {x, x + 88, x + 88, x};
				int[] yv2 = {y + 8, y + 8, y - 8, y - 8};
				drawPolygon(xv2, yv2, 4, col);
			} else if (dir == 2) {
				int[] xv2 = {x - 8, x - 8, x + 8, x + 8};
				int[] yv2 = {y, y + 88, y + 88, y};
				drawPolygon(xv2, yv2, 4, col);
			} else if (dir == 3) {
				int[] xv2 = {x - 8, x - 8, x + 8, x + 8};
				int[] yv2 = {y, y - 88, y - 88, y};
				drawPolygon(xv2, yv2, 4, col);
			}

		} else if (n == 12) {
			int[] polyX;
			int[] polyY;

			switch (dir) {
				case 0:
					polyX = new int[] { 16 - cameraX, 48 - cameraX, 48 - cameraX, 16 - cameraX };
					polyY = new int[] { 96 - cameraY, 96 - cameraY, 176 - cameraY, 176 - cameraY };
					drawPolygon(polyX, polyY, 4, col);
					break;

				case 1:
					int[] polyX2 = { 
						144 - cameraX, 160 - cameraX, 160 - cameraX, 196 - cameraX,
						196 - cameraX, 224 - cameraX, 224 - cameraX, 144 - cameraX
					};
					int[] polyY2 = { 
						176 - cameraY, 176 - cameraY, 128 - cameraY, 128 - cameraY,
						176 - cameraY, 176 - cameraY, 208 - cameraY, 208 - cameraY
					};
					drawPolygon(polyX2, polyY2, 8, col);  
					break;

				case 2:
					polyX = new int[] { 288 - cameraX, 368 - cameraX, 368 - cameraX, 288 - cameraX };
					polyY = new int[] { 16 - cameraY, 16 - cameraY, 96 - cameraY, 96 - cameraY };
					drawPolygon(polyX, polyY, 4, col); 
					break;

				case 3:
					int[] polyX4 = {
						304 - cameraX, 336 - cameraX, 336 - cameraX, 368 - cameraX,  
						368 - cameraX, 336 - cameraX, 336 - cameraX, 304 - cameraX   
					};
					int[] polyY4 = {
						224 - cameraY, 224 - cameraY, 240 - cameraY, 240 - cameraY,   
						272 - cameraY, 272 - cameraY, 304 - cameraY, 304 - cameraY  
					};
					drawPolygon(polyX4, polyY4, 8, col);  
					break;

				case 4:
					polyX = new int[] { 16 - cameraX, 48 - cameraX, 48 - cameraX, 16 - cameraX };
					polyY = new int[] { 224 - cameraY, 224 - cameraY, 288 - cameraY, 288 - cameraY };
					drawPolygon(polyX, polyY, 4, col); 
					break;
			}

		} else if (n >= 2 && n < 10) {
			int resultY = y + (n - 1) * 16;
			int temp = 1;
			if (dir == 0 || dir == 3) {
				temp = -1;
			}
			// A bob of -5 to 4 px over 120 frames: frame % 120 / 6 rises from 0 to 19, and the
			// upper half is mirrored back down from 9 to 0.
			int animateY = ((int) frameCounter % 120) / 6;
			if (animateY > 9) {
				animateY = 19 - animateY;
			}
			animateY -= 5;

			if (dir == 3) {
				resultY -= 32;
			}

			int[] xv1 = { x, x + temp * 5, x + temp * 16, x + temp * 27, x + temp * 32, x + temp * 27, x + temp * 16,
					x + temp * 5 };
			int[] yv1 = { resultY + animateY, resultY + 11 + animateY, resultY + 16 + animateY, resultY + 11 + animateY,
					resultY + animateY, resultY - 11 + animateY, resultY - 16 + animateY, resultY - 11 + animateY };
			int[] xv2 = { resultY, resultY + temp * 5, resultY + temp * 16, resultY + temp * 27, resultY + temp * 32,
					resultY + temp * 27, resultY + temp * 16, resultY + temp * 5 };
			int[] yv2 = { x + animateY, x + 11 + animateY, x + 16 + animateY, x + 11 + animateY, x + animateY,
					x - 11 + animateY, x - 16 + animateY, x - 11 + animateY };
			if (dir == 0 || dir == 1) {
				drawPolygon(xv1, yv1, 8, col);
			} else if (dir == 2 || dir == 3) {
				drawPolygon(yv2, xv2, 8, col);
			}
		} else {
			if (dir == 0) {
				int[] xv1 = { x, x - lenFar, x - lenMid, x - lenNear,x - lenTip, x - lenNear, x - lenMid, x - lenFar };
				int[] yv1 = { y, y + spreadA, y + spreadA, y + spreadB,y, y - spreadB, y - spreadA, y - spreadA };
				drawPolygon(xv1, yv1, 8, col);	
			} else if (dir == 1) {
				int[] xv2 = { x, x + lenFar, x + lenMid, x + lenNear,x + lenTip, x + lenNear, x + lenMid, x + lenFar };
				int[] yv2 = { y, y + spreadA, y + spreadA, y + spreadB,y, y - spreadB, y - spreadA, y - spreadA };
				drawPolygon(xv2, yv2, 8, col);
			} else if (dir == 3) {
				int[] xv3 = { x, x - spreadA, x - spreadA, x - spreadB, x, x + spreadB, x + spreadA, x + spreadA };
				int[] yv3 = { y, y - lenFar, y - lenMid, y - lenNear,y - lenTip, y - lenNear, y - lenMid, y - lenFar };
				drawPolygon(xv3, yv3, 8, col);
			} else if (dir == 2) {
				int xv4[] = { x, x + spreadA, x + spreadA, x + spreadB,x, x - spreadB, x - spreadA, x - spreadA };
				int yv4[] = { y, y + lenFar, y + lenMid, y + lenNear, y + lenTip, y + lenNear, y + lenMid, y + lenFar };
				drawPolygon(xv4, yv4, 8, col);
			} else if (dir == -1) {
				int xv4[] = { x, x + lenTip, x + lenMid, x + lenNear, x + lenFar, x + lenNear, x + lenMid, x + lenTip,
						x, x - lenTip, x - lenMid, x - lenNear, x - lenFar, x - lenNear, x - lenMid, x - lenTip };
				int yv4[] = { y - spreadA, y - spreadC, y - spreadB, y - spreadD, y, y + spreadD, y + spreadB,
						y + spreadC, y + spreadA, y + spreadC, y + spreadB, y + spreadD, y, y - spreadD, y - spreadB,
						y - spreadC };
				drawPolygon(xv4, yv4, 16, col);
			}

		}
    }
	}

	
	/**
	 * Outlines a closed polygon, joining the last point to the first. On every other four-frame
	 * period each channel is raised by 30, up to 255, so 0x102030 becomes 0x2E3E4E; the top byte
	 * plays no part in the raised colour.
	 */
	static void drawPolygon(int[] pointsX, int[] pointsY, int points, int color) {
        if((frameCounter/4) % 2 == 0){
		 Renderer.graphics.setColor(color);
        }else{
            int r =  ((color & 0x00ff0000) >> 16) + 30;
			int g =  ((color & 0x0000ff00) >> 8)+ 30;
			int b = (color & 0x000000ff)+ 30;
            if(r > 255){
                r = 255;
            }
            if(g > 255){
                g = 255;
            }
            if(b > 255){
                b = 255;
            }
            int col = (r << 16)+(g << 8)+b;
            Renderer.graphics.setColor(col);
        }
		for (int i = 0; i < points; i++) {
			Renderer.graphics.drawLine(pointsX[i], pointsY[i], pointsX[(i + 1) % points],
					pointsY[(i + 1) % points]);
		}
	}

    static void placeholder(int x, int y, int type){}

    /**
     * Removes every blockTable row with exactly this box, shifts the later rows up and fixes the
     * vehicles' blockIndex values. i steps back so the row that moved in is checked too.
     */
    static void removeWall(int x, int y, int width, int height) {
        for (int i = 0; i < blockCount; i++) {
            if (blockTable[i][0] == x && blockTable[i][1] == y &&
                blockTable[i][2] == width && blockTable[i][3] == height) {
                // Remove
                for (int j = i; j < blockCount - 1; j++) {
                    for (int k = 0; k < 6; k++) {
                        blockTable[j][k] = blockTable[j + 1][k];
                    }
                }
                blockCount--;
                // Fix indices
                for (int j = 3; j < enemyLimit; j++) {
                    if (actors[j] != null && (actors[j].type == 4 || actors[j].type == 7) && actors[j].blockIndex > i) {
                        actors[j].blockIndex--;
                    }
                }
                i--;
            }
        }
    }

  /**
   * Removes every row tagged id, in the same way as removeWall.
   */
  static void removeSpawn(int id) {
    for (int i = 0; i < blockCount; i++) {
      if (blockTable[i][4] == id) {
        for (int n = i; n < blockCount - 1; n++) {
          for (int m = 0; m < 6; m++) {
            blockTable[n][m] = blockTable[n + 1][m];
          }
        }
        blockCount--;
        // Scripted actors refer to triggers by index, so shift the later ones down
        for (int a = 3; a < enemyLimit; a++) {
          if (actors[a] != null && (actors[a].type == 4 || actors[a].type == 7) && actors[a].blockIndex > i) {
            actors[a].blockIndex--;
          }
        }
        i--;
      }
    }
  }

  /**
   * Appends one row; blockTable has maxSprites rows.
   */
  static void addSpawn(int x, int y, int width, int height, int id) {
    blockTable[blockCount][0] = (short) x;
    blockTable[blockCount][1] = (short) y;
    blockTable[blockCount][2] = (short) width;
    blockTable[blockCount][3] = (short) height;
    blockTable[blockCount][4] = (short) id;
    blockCount++;
  }

  /**
   * Resets everything for map type and lines up its first frames. State 30 with levelPending makes
   * the next loop pass load the map, and transition levelType + 1 opens the iris, whose end starts
   * script 1, 6 or 4 for maps 0, 1 and 2.
   */
  static void resetLevel(int type) {
    rect[0] = -1;
    markIndex = 0;

    for (int i = 0; i < trackMarks.length; i++)
      trackMarks[i][3] = 0;

    arcFrame = 0;
    platformTimers[0] = 0;
    platformTimers[1] = 0;
    platformTimers[2] = 0;
    levelDone = false;
    scriptId = 0;
    levelType = type;
    playerIndex = 0;
    messageBuffer = null;

    for (int i = 0; i < itemCounts.length; i++)
      itemCounts[i] = 0;

    nextSequence = 0;
    waveTimer = 0;
    messageTimer = 0;
    level = 1;
    offsetX = 0;
    offsetY = 0;

    // Starting kit; map 2 swaps item 4 for item 5.
    itemCounts[0] = 1;
    itemCounts[2] = 1;
    itemCounts[4] = 1;
    itemCounts[5] = 0;
    itemCounts[1] = 1;
    itemCounts[9] = 1;

    if (levelType > 0) {
      if (levelType == 2) {
        itemCounts[4] = 0;
        itemCounts[5] = 1;
      }
      itemCounts[7] = 1;
      itemCounts[11] = 1;
    } else {
      itemCounts[10] = 1;
    }

    // Difficulty decides item 10 on every map, overriding the map 0 value set above.
    if (difficulty == 0)
      itemCounts[10] = 6;
    else
      itemCounts[10] = 3;

    itemCounts[6] = 99;

    levelPending = true;
    starSize = 0;
    blockCount = 0;

    // Other types leave viewCol and viewRow as they were.
    if (type == 0) {
      viewCol = 0;
      viewRow = 20;
    } else if (type == 1) {
      viewCol = 14;
      viewRow = 38;
    } else if (type == 2) {
      viewCol = 41;
      viewRow = 53;
    }

    for (int i = 0; i < actors.length; i++)
      actors[i] = null;

    state = 30;

    transition = levelType + 1;
    transitionTimer = 20;
  }

  /**
   * Loads one sheet through ResourceLoader, which has to be opened, read, taken and closed in that
   * order.
   */
  static void loadData(int sequence) {
    ResourceLoader.open((byte) sequence);
    ResourceLoader.read();
    Renderer.images[sequence] = ResourceLoader.get();
    ResourceLoader.close();
  }

  /**
   * Places an effect actor (type 2) with animation id in the first free slot from enemyLimit and
   * returns that slot, or -1 when every slot is taken.
   */
  static int spawnActor(int x, int y, int id, boolean shake, boolean setTiles) {
    for (int e = enemyLimit; e < actors.length; e++) {
      if (actors[e] == null) {
        actors[e] = new Actor(2, -1, -1);
        actors[e].setAnimation(id);
        actors[e].setPosition(x, y);

        // Animations 5 to 7 carry 10 damage.
        if (id == 5 || id == 6 || id == 7)
          actors[e].damage = 10;

        // Animations 0 to 4 add four frames of big shake, unless a big shake is already running.
        if (shake && bigShakeTimer == 0) {
          if (id >= 0 && id <= 4)
            bigShakeTimer += 4;
        }

        // With setTiles, animation 3 writes a 2x2 tile patch at the spot and animation 1 a single
        // tile; the buffer is then redrawn.
        if (setTiles) {
          if (id == 3) {
            if (levelType != 1) {
              tileMap[y / 16][x / 16] = 14;
              tileMap[y / 16][x / 16 + 1] = 64;

              tileMap[y / 16 + 1][x / 16] = 21;
              tileMap[y / 16 + 1][x / 16 + 1] = 71;
            } else {
              tileMap[y / 16][x / 16] = 21;
              tileMap[y / 16][x / 16 + 1] = 71;

              tileMap[y / 16 + 1][x / 16] = 41;
              tileMap[y / 16 + 1][x / 16 + 1] = 91;
            }
            drawMap(0, 0);
          } else if (id == 1) {
            tileMap[y / 16][x / 16] = 6;
            drawMap(0, 0);
          }
        }

        return e;
      }
    }
    return -1;
  }

  /**
   * Effect columns: 0 x, 1 y, 2 range, 3 damage, 4 push flag, 5 group, 6 countdown. Effects start
   * at 3, hit actors at 2 and break map objects at 0.
   */
  static void updateEffects() {

    for (int i = 0; i < blasts.length; i++) {
      if (blasts[i][6] > 0) {
        blasts[i][6]--;

        // Hits land at countdown 2, one tick after addEffect has set 3.
        if (blasts[i][6] == 2) {
          for (int a = 0; a < enemyLimit; a++) {
            if (actors[a] != null && actors[a].active && actors[a].type != 4) {
              if (actors[a].type == 7) {
                // Positions are fixed point with 8 fractional bits. Distance is Manhattan. Type 7
                // is measured 23 px higher with 15 px more reach and loses hp; damage 60 takes 6.
                if (Math.abs((actors[a].posX >> 8) - blasts[i][0])
                  + Math.abs((actors[a].posY >> 8) - 23 - blasts[i][1]) < blasts[i][2] + 15)
                  actors[a].hp -= (blasts[i][3] + 2) / 10;
              } else if (Math.abs((actors[a].posX >> 8) - blasts[i][0])
                + Math.abs((actors[a].posY >> 8) - blasts[i][1]) < blasts[i][2]
                && (actors[a].group == blasts[i][5] || blasts[i][5] == -2))
                actors[a].damage += (blasts[i][3] + 2);

              if (blasts[i][4] == 1 && actors[a].type != 7) {
                // The push reach is 40 px wider than the hit reach and turns only type 1 actors
                // above index 3.
                if (Math.abs((actors[a].posX >> 8) - blasts[i][0])
                  + Math.abs((actors[a].posY >> 8) - blasts[i][1]) < blasts[i][2] + 40) {

                  if (a > 3) {
                    if (actors[a].type == 1) {
                      actors[a].pauseTimer = 100;
                      actors[a].cooldown = 60;

                      if (actors[a].pose % 13 < 3) {
                        int dir = directionTo((actors[a].posX >> 8),
                          (actors[a].posY >> 8), blasts[i][0], blasts[i][1]);
                        actors[a].setAnimation(dir * 13);
                        actors[a].direction = (byte) dir;

                        if (actors[a].kind == 3)
                          setSpriteState(
                            actors[a].category, (actors[a].posX >> 8),
                            (actors[a].posY >> 8), dir);
                      }
                    }
                  }
                }
              }
            }
          }
        }

        // At 0, each breakable object in range spawns an explosion, loses its wall and adds a new
        // effect, so a chain travels one object every three ticks.
        if (blasts[i][6] == 0) {

          for (int m = 0; m < mapObjects.length; m++) {
            if (mapObjects[m][0] == 1) {

              if (mapObjects[m][5] == 7 || mapObjects[m][5] == 23) {

                if (Math.abs(
                  mapObjects[m][1] * 16
                    + mapObjects[m][2] + 6
                    - blasts[i][0]
                )
                  + Math.abs(
                  mapObjects[m][3] * 16
                    + mapObjects[m][4] + 10
                    - blasts[i][1]
                ) < blasts[i][2]) {

                  spawnActor(
                    mapObjects[m][1] * 16 + mapObjects[m][2] + 6,
                    mapObjects[m][3] * 16 + mapObjects[m][4],
                    3, true, true);

                  removeWall(mapObjects[m][1] * 16 + mapObjects[m][2],
                    mapObjects[m][3] * 16 + mapObjects[m][4] + 6, 14, 12);

                  // Marking the map object -1 keeps it from breaking twice. Its new effect can set
                  // off nearby map objects on later ticks.
                  mapObjects[m][0] = -1;
                  addEffect(mapObjects[m][1] * 16 + mapObjects[m][2] + 6,
                    mapObjects[m][3] * 16 + mapObjects[m][4] + 15, 40, 60,
                    true, 0);
                }
              }
            }
          }

        }
      }
    }
  }

  /**
   * Fills the first free slot with a countdown of 3; when all ten slots are busy, the effect is
   * dropped.
   */
  static void addEffect(int x, int y, int range, int damage, boolean push,
                        int group) {

    for (int e = 0; e < blasts.length; e++) {
      if (blasts[e][6] == 0) {
        blasts[e][0] = x;
        blasts[e][1] = y;
        blasts[e][2] = range;
        blasts[e][3] = damage;

        if (push) {
          blasts[e][4] = 1;
        } else {
          blasts[e][4] = 0;
        }

        blasts[e][5] = group;
        blasts[e][6] = 3;
        break;
      }
    }
  }

  /**
   * Returns 0 for left, 1 for right, 2 for down and 3 for up, by the larger axis; ties go
   * vertical, so dx 10, dy -10 gives 3.
   */
  static int directionTo(int fromX, int fromY,
                         int toX, int toY) {
    int dir = 0;
    if (Math.abs(toX - fromX) > Math.abs(toY - fromY)) {
      if (toX - fromX > 0)
        dir = 1;
      else
        dir = 0;
    } else {
      if (toY - fromY > 0)
        dir = 2;
      else
        dir = 3;
    }
    return dir;
  }

  /**
   * Runs the action tied to the trigger tag the player reached, per map, then removes every row
   * with that tag. The party's scripted actions are reset first.
   */
  static void fireTrigger(int triggerId) {
    for (int kk = 0; kk < 3; kk++) {
      if (actors[kk] != null) {
        actors[kk].actionState = 0;
        actors[kk].actionIndex = 0;
      }
    }

    if (levelType == 0) {
      switch (triggerId) {
        case 50:
        case 51:
        case 52:
        case 53:
        case 54: {
          // dir is the member's direction group, taken as 0 for poses past 68. The scene unit
          // appears 22 px away horizontally for groups 0 and 1, or 20 px away vertically for 2 and
          // 3.
          int dir = actors[playerIndex].pose / 17;
          if (dir > 3) {
            dir = 0;
          }
          int px = actors[playerIndex].posX >> 8, py = actors[playerIndex].posY >> 8;

          if (dir == 0) {
            px += 22;
          } else if (dir == 1) {
            px -= 22;
          } else if (dir == 2) {
            py -= 20;
          } else if (dir == 3) {
            py += 20;
          }

          for (int e = 0; e < enemyLimit; e++) {
            if (actors[e] != null) {
              actors[e].actionState = 0;
              actors[e].actionIndex = 0;
            }
          }

          // id 20 takes pixel coordinates and, with dir as rawParam, the pose set dir * 10 + 6.
          // currentScene 0 then limits updates and drawing to type 3 actors and the player.
          spawnUnit(
            20,
            dir,
            px,
            py, 0, 0);

          currentScene = 0;
          break;
        }
        case 56:
          loadDialog(25, true);
          break;
        case 57:
          loadDialog(28, true);
          break;
        case 58: {
          int charOffset = 1;

          // Gather the other party members just above the current player
          for (int a = 0; a < 3; a++) {
            // The other members are placed 10 and 20 px above the player, with group 0 and no
            // category.
            if (a != playerIndex) {
              actors[a].posX = actors[playerIndex].posX;
              actors[a].posY = actors[playerIndex].posY - ((10 * charOffset) << 8);

              actors[a].group = 0;
              actors[a].category = -1;

              actors[a].flag2 = 0;
              charOffset++;
            }
          }

          scriptId = 2;
          scriptFrame = 0;
          saveGame(1);
          break;
        }
        // Triggers 59 and 60 are alternatives: firing either one removes the other, and the
        // trigger itself goes at the end.
        case 59:
        case 60:
          loadDialog(34, true);
          removeSpawn((triggerId == 59)
            ? 60
            : 59);
          break;
        case 55:
          scriptId = 3;
          scriptFrame = 0;
          saveGame(2);
          break;
        case 62:
          // The door a bomb opened is the way out: the iris closes on level 2 (drawTransition).
          transition = 7;
          transitionTimer = 20;
          break;
        default:
          break;
      }
    } else if (levelType != 1 && levelType == 2) {
      switch (triggerId) {
        case 54:
          loadDialog(59, true);
          break;
        case 55:
          scriptId = 5;
          scriptFrame = 0;
          saveGame(1);
          break;
        case 50:
          // Stage 2 loads as 继续 does: the passage opens on the level's second part.
          saveGame(2);
          // Saving stage 2 and then reloading through loadGame rebuilds map 2 as its second part.
          Game.midlet.canvas.loadGame();
          break;
        case 56:
          // The way out past the passage that stage 2 opens: level 1 follows.
          transition = 5;
          transitionTimer = 20;
          break;
        default:
          break;
      }
    } else if (levelType == 1 && triggerId == 55) {
      // The top door, once blown, leads out of the last level: the ending follows.
      transition = 6;
      transitionTimer = 20;
    } else if (levelType == 1 && triggerId == 54) {
      scriptId = 7;
      scriptFrame = 0;
      saveGame(3);
    } else if (levelType == 1 && triggerId == 56) {
      // Dialogs 76 to 83 lead to the wave (endDialogLine).
      loadDialog(76, true);
    }
    removeSpawn(triggerId);
  }

  /**
   * Reads the given line of dialog.txt (UTF-16, through readChar) into messageBuffer. For example,
   * 'ABC3&0512' gives the text ABC, bannerID 3 and highlights 5 and 12. On an IOException the
   * fields already set stay as they are, but loadingDialog is cleared either way.
   */
  static void loadDialog(int line, boolean fade) {
    loadingDialog = true;

    if (fade)
      fadeStep = FADE_INIT;

    revealCount = 0;

    try {
      resourcePath = "/data/dialog.txt";
      InputStream is = resourcePath.getClass().getResourceAsStream(resourcePath);

      DataInputStream dis = new DataInputStream(is);

      // textOffsets holds each dialog line's start as a char offset. skip counts bytes and readChar
      // consumes two, hence the doubling; the +2 skips one more char.
      dis.skip(2 * textOffsets[line] + 2);
      dialogIndex = (short) line;
      char ch = dis.readChar();

      messageBuffer = null;
      messageBuffer = new StringBuffer();

      int inHighlights = 0;
      int digitIndex = 0;
      int tens = 0;
      highlightCount = 0;

      // Text up to '&', then two-digit values stored in highlights
      while ((ch != '\n') && (ch != '\r')) {
        if (ch == '&') {
          inHighlights = 1;
        } else if (inHighlights == 0) {
          messageBuffer.append(ch);
        } else if (digitIndex == 0) {
          tens = ch - '0';
          digitIndex++;
        } else if (digitIndex == 1) {
          // Two digits form one value: "&0512" stores 5 then 12. highlights has ten slots, so a
          // line may carry at most ten pairs.
          highlights[highlightCount] = tens * 10 + ch - '0';
          digitIndex = 0;
          highlightCount++;
        }
        ch = dis.readChar();
      }
      dis.close();

      // The last character of the text is a digit giving the bonus slot
      bannerID = Integer.parseInt(
        (messageBuffer.toString()).substring(
          messageBuffer.toString().length() - 1));

      messageBuffer.deleteCharAt(messageBuffer.toString().length() - 1);
      pageStart = 0;
    } catch (IOException ex) {
    }

    loadingDialog = false;
  }

    /**
     * Scrolls the tile view by a delta in 8.8 fixed point (pixels << 8) and paints newly exposed
     * tiles into a ring buffer of (viewCols+2) by (viewRows+2) cells of 16 px. ringCol and ringRow
     * are the ring column and row holding the left and top map tiles; viewCol and viewRow are those
     * map column and row, and either can sit at -1.
     */
    static void scrollView(int deltaX, int deltaY) {
        Graphics savedGfx = Renderer.graphics;
        Renderer.graphics = Renderer.tileGraphics;

        // 参数为8.8定点的像素位移，符号决定滚动方向
        boolean renderLeft = (deltaX < 0);
        boolean renderUp = (deltaY < 0);

        if (!renderLeft) {
            // 向右滚动：偏移量递减，每越过一格就在环形缓冲中补绘右侧新列
            if (viewCol <= mapCols - (viewCols + 1)) {
                offsetX -= deltaX;
                while ((offsetX >> 8) < -16
                        && viewCol <= mapCols - (viewCols + 1)) {
                    // Ring column ringCol still holds the column that just left on the left. It is
                    // cleared and reused for map column viewCol + viewCols + 2, which becomes the
                    // rightmost once ringCol advances.
                    Renderer.tileGraphics.setClip(16 * ringCol, 0, 16, 16 * (viewRows + 2));
                    Renderer.tileGraphics.setColor(0x0);
                    Renderer.tileGraphics.fillRect(16 * ringCol, 0, 16, 16 * (viewRows + 2));
                    for (int k = 0; k < viewRows + 2; k++) {
                        // Cells stay black when the row or column is outside tileMap or the tile
                        // is 0. Negative tiles draw like their absolute value.
                        if (k + viewRow >= 0 && k + viewRow < mapRows &&
                            viewCol != mapCols - (viewCols + 2) &&
                            k + viewRow >= 0 && k + viewRow < tileMap.length &&
                            viewCol + (viewCols + 2) >= 0 && viewCol + (viewCols + 2) < tileMap[0].length &&
                            (Math.abs(tileMap[k + viewRow][viewCol + (viewCols + 2)]) > 0)) {
                            byte tileImage = 0;
                            if (Math.abs(tileMap[k + viewRow][viewCol + (viewCols + 2)]) > 50) {
                                if (levelType == 1) {
                                    tileImage = (byte) (80 + ((Math.abs(tileMap[k + viewRow][viewCol + (viewCols + 2)]) - 51) / 7));
                                } else {
                                    tileImage = (byte) (75 + ((Math.abs(tileMap[k + viewRow][viewCol + (viewCols + 2)]) - 51) / 7));
                                }
                                // The target row is rotated by ringRow so map row viewRow + k lands
                                // in the ring row that currently shows it.
                                Renderer.drawCachedRegion(16 * ringCol, 16 * ((k + ringRow) % (viewRows + 2)), 16 * ((Math.abs(tileMap[k + viewRow][viewCol + (viewCols + 2)]) - 51) % 7), 0, 16, 16, 1, tileImage);
                            } else {
                                if (levelType == 1) {
                                    tileImage = (byte) (80 + ((Math.abs(tileMap[k + viewRow][viewCol + (viewCols + 2)]) - 1) / 7));
                                } else {
                                    tileImage = (byte) (75 + ((Math.abs(tileMap[k + viewRow][viewCol + (viewCols + 2)]) - 1) / 7));
                                }
                                Renderer.drawCachedImage(tileImage, 16 * ringCol, 16 * ((k + ringRow) % (viewRows + 2)), 16 * ((Math.abs(tileMap[k + viewRow][viewCol + (viewCols + 2)]) - 1) % 7), 0, 16, 16);
                            }
                        }
                    }

                    // One tile (16 << 8) moves from the offset into viewCol, and ringCol advances
                    // with it so the cleared cell becomes the rightmost.
                    offsetX += 4096;
                    viewCol++;
                    ringCol = (ringCol + 1) % (viewCols + 2); // 环形缓冲中的下一列
                    // Objects are redrawn after every tile step, except while the player actor's
                    // variant is -1, which some cutscenes set.
                    if (actors[playerIndex].variant != -1) {
                        drawMapObjects();
                    }
                }
                if (viewCol == (mapCols - (viewCols + 1))) {
                    if ((offsetX >> 8) < 0) {
                        offsetX = 0;
                    }
                }
            }
        } else {
            // 向左滚动：偏移量递增，每越过一格就在环形缓冲中补绘左侧新列
            if (renderLeft && viewCol >= -1) {
                offsetX -= deltaX;
                // Mirror of the right scroll: ringCol is decremented before drawing, so map column
                // viewCol - 1 lands in the cell left of the current leftmost, the one that scrolled
                // off the right.
                while ((offsetX >> 8) > 16 && viewCol >= -1) {
                    ringCol = (ringCol - 1 + viewCols + 2) % (viewCols + 2); // 环形缓冲中的上一列
                    Renderer.tileGraphics.setClip(16 * ringCol, 0, 16, 16 * (viewRows + 2));
                    Renderer.tileGraphics.setColor(0x0);
                    Renderer.tileGraphics.fillRect(16 * ringCol, 0, 16, 16 * (viewRows + 2));
                    for (int k = 0; k < viewRows + 2; k++) {
                        if (k + viewRow >= 0 && k + viewRow < mapRows &&
                            viewCol != 0 &&
                            k + viewRow >= 0 && k + viewRow < tileMap.length &&
                            viewCol - 1 >= 0 && viewCol - 1 < tileMap[0].length &&
                            (Math.abs(tileMap[k + viewRow][viewCol - 1]) > 0)) {
                            byte tileImage = 0;
                            if (Math.abs(tileMap[k + viewRow][viewCol - 1]) > 50) {
                                if (levelType == 1) {
                                    tileImage = (byte) (80 + ((Math.abs(tileMap[k + viewRow][viewCol - 1]) - 51) / 7));
                                } else {
                                    tileImage = (byte) (75 + ((Math.abs(tileMap[k + viewRow][viewCol - 1]) - 51) / 7));
                                }
                                Renderer.drawCachedRegion(16 * ringCol, 16 * ((k + ringRow) % (viewRows + 2)), 16 * ((Math.abs(tileMap[k + viewRow][viewCol - 1]) - 51) % 7), 0, 16, 16, 1, tileImage);
                            } else {
                                if (levelType == 1) {
                                    tileImage = (byte) (80 + ((Math.abs(tileMap[k + viewRow][viewCol - 1]) - 1) / 7));
                                } else {
                                    tileImage = (byte) (75 + ((Math.abs(tileMap[k + viewRow][viewCol - 1]) - 1) / 7));
                                }
                                Renderer.drawCachedImage(tileImage, 16 * ringCol, 16 * ((k + ringRow) % (viewRows + 2)), 16 * ((Math.abs(tileMap[k + viewRow][viewCol - 1]) - 1) % 7), 0, 16, 16);
                            }
                        }
                    }

                    offsetX -= 4096;
                    viewCol--;
                    if (actors[playerIndex].variant != -1) {
                        drawMapObjects();
                    }
                }
                // viewCol stops at -1 with the offset clamped to at most 0, mirroring the
                // right-edge clamp.
                if (viewCol == -1) {
                    if ((offsetX >> 8) > 0) {
                        offsetX = 0;
                    }
                }
            }
        }
        // The vertical pass runs after the horizontal one and reads the updated viewCol and
        // ringCol, so a new row is fetched from the columns now in view.
        if (!renderUp) {
            // 向下滚动：偏移量递减，每越过一格就在环形缓冲中补绘底部新行
            if (viewRow <= mapRows - (viewRows + 1)) {
                offsetY -= deltaY;
                while ((offsetY >> 8) < -16 && viewRow <= mapRows - (viewRows + 1)) {
                    // Same scheme as the columns. Ring row ringRow is cleared and reused for map
                    // row viewRow + viewRows + 2, then ringRow advances so it becomes the bottom row.
                    Renderer.tileGraphics.setClip(0, 16 * ringRow, 16 * (viewCols + 2), 16);
                    Renderer.tileGraphics.setColor(0x0);
                    Renderer.tileGraphics.fillRect(0, 16 * ringRow, 16 * (viewCols + 2), 16);
                    for (int k = 0; k < viewCols + 2; k++) {
                        if (k + viewCol >= 0 && k + viewCol < mapCols &&
                            viewRow != mapRows - (viewRows + 2) &&
                            viewRow + (viewRows + 2) >= 0 && viewRow + (viewRows + 2) < tileMap.length &&
                            k + viewCol >= 0 && k + viewCol < tileMap[0].length &&
                            (Math.abs(tileMap[viewRow + (viewRows + 2)][k + viewCol]) > 0)) {
                            byte tileImage = 0;
                            if (Math.abs(tileMap[viewRow + (viewRows + 2)][k + viewCol]) > 50) {
                                if (levelType == 1) {
                                    tileImage = (byte) (80 + ((Math.abs(tileMap[viewRow + (viewRows + 2)][k + viewCol]) - 51) / 7));
                                } else {
                                    tileImage = (byte) (75 + ((Math.abs(tileMap[viewRow + (viewRows + 2)][k + viewCol]) - 51) / 7));
                                }
                                Renderer.drawCachedRegion(16 * ((k + ringCol) % (viewCols + 2)), 16 * ringRow, 16 * ((Math.abs(tileMap[viewRow + (viewRows + 2)][k + viewCol]) - 51) % 7), 0, 16, 16, 1, tileImage);
                            } else {
                                if (levelType == 1) {
                                    tileImage = (byte) (80 + ((Math.abs(tileMap[viewRow + (viewRows + 2)][k + viewCol]) - 1) / 7));
                                } else {
                                    tileImage = (byte) (75 + ((Math.abs(tileMap[viewRow + (viewRows + 2)][k + viewCol]) - 1) / 7));
                                }
                                Renderer.drawCachedImage(tileImage, 16 * ((k + ringCol) % (viewCols + 2)), 16 * ringRow, 16 * ((Math.abs(tileMap[viewRow + (viewRows + 2)][k + viewCol]) - 1) % 7), 0, 16, 16);
                            }
                        }
                    }

                    offsetY += 4096;
                    viewRow++;
                    ringRow = (ringRow + 1) % (viewRows + 2);
                    if (actors[playerIndex].variant != -1) {
                        drawMapObjects();
                    }
                }
                if (viewRow == (mapRows - (viewRows + 1))) {
                    if ((offsetY >> 8) < 0) {
                        offsetY = 0;
                    }
                }
            }
        } else {
            // 向上滚动：偏移量递增，每越过一格就在环形缓冲中补绘顶部新行
            if (renderUp && viewRow >= -1) {
                offsetY -= deltaY;
                // ringRow is decremented before drawing, so map row viewRow - 1 lands in the ring
                // row just above the current top.
                while ((offsetY >> 8) > 16 && viewRow >= -1) {
                    ringRow = (ringRow - 1 + viewRows + 2) % (viewRows + 2); // 环形缓冲中的上一行
                    Renderer.tileGraphics.setClip(0, 16 * ringRow, 16 * (viewCols + 2), 16);
                    Renderer.tileGraphics.setColor(0x0);
                    Renderer.tileGraphics.fillRect(0, 16 * ringRow, 16 * (viewCols + 2), 16);
                    for (int k = 0; k < viewCols + 2; k++) {
                        if (k + viewCol >= 0 && k + viewCol < mapCols &&
                            viewRow != 0 &&
                            viewRow - 1 >= 0 && viewRow - 1 < tileMap.length &&
                            k + viewCol >= 0 && k + viewCol < tileMap[0].length &&
                            (Math.abs(tileMap[viewRow - 1][k + viewCol]) > 0)) {
                            byte tileImage = 0;
                            if (Math.abs(tileMap[viewRow - 1][k + viewCol]) > 50) {
                                if (levelType == 1) {
                                    tileImage = (byte) (80 + ((Math.abs(tileMap[viewRow - 1][k + viewCol]) - 51) / 7));
                                } else {
                                    tileImage = (byte) (75 + ((Math.abs(tileMap[viewRow - 1][k + viewCol]) - 51) / 7));
                                }
                                Renderer.drawCachedRegion(16 * ((k + ringCol) % (viewCols + 2)), 16 * ringRow, 16 * ((Math.abs(tileMap[viewRow - 1][k + viewCol]) - 51) % 7), 0, 16, 16, 1, tileImage);
                            } else {
                                if (levelType == 1) {
                                    tileImage = (byte) (80 + ((Math.abs(tileMap[viewRow - 1][k + viewCol]) - 1) / 7));
                                } else {
                                    tileImage = (byte) (75 + ((Math.abs(tileMap[viewRow - 1][k + viewCol]) - 1) / 7));
                                }
                                Renderer.drawCachedImage(tileImage, 16 * ((k + ringCol) % (viewCols + 2)), 16 * ringRow, 16 * ((Math.abs(tileMap[viewRow - 1][k + viewCol]) - 1) % 7), 0, 16, 16);
                            }
                        }
                    }

                    offsetY -= 4096;
                    viewRow--;
                    if (actors[playerIndex].variant != -1) {
                        drawMapObjects();
                    }
                }
                if (viewRow == -1) {
                    if ((offsetY >> 8) > 0) {
                        offsetY = 0;
                    }
                }
            }
        }
        Renderer.graphics = savedGfx;
    }

    /**
     * Listed lines end their dialog; any other line opens dialog line + 1, so line 2 opens
     * dialog 3. Every listed line sets fadeStep to 1 and drops the
     * references in Renderer.images 29 to 33. Ids 83 and 86 also have extra effects first.
     */
    static void endDialogLine(int line) {
        final int[] lastLines = {
            0, 1, 8, 9, 11, 12, 17, 18, 21, 22,
            24, 27, 30, 33, 37, 38,
            42, 45, 47, 49, 51, 53, 55,
            56, 58, 61,
            63, 64, 65, 66, 69, 71,
            72, 73, 75,
            83, 84, 86, 89, 90, 92
        };
        for (int ci = 0; ci < lastLines.length; ci++) {
            if (line == lastLines[ci]) {
                if (line == 83) {
                    waveTimer = 1;
                    addSpawn(48, 624, 96, 16, 53);
                }
                if (line == 86) {
                    itemCounts[5] += 2;
                }
                fadeStep = 1;
                for (int ti = 29; ti < 34; ti++) {
                    Renderer.images[ti] = null;
                }
                return;
            }
        }
        loadDialog(line + 1, true);
    }

    /**
     * Plays the cutscene chosen by scriptId (1 to 7) by firing actions at fixed scriptFrame
     * values; setting scriptId to 0 ends it. Deltas are pixels << 8, so scrollView(0, (-8) <<
     * 8) moves up 8 px per call on frames 11 to 38. If the counter advances every call, that
     * totals 28 * 8 = 224 px, or 14 tiles.
     */
    static void runScript() {
        if (scriptId == 1) {
            if (scriptFrame > 10 && scriptFrame < 39) {
                scrollView(0, (-8) << 8);
            }
            if (scriptFrame == 39) {
                // arcFrame 1, together with an arcCenterX/arcCenterY pair, is kept for a fixed
                // span of frames (39 to 53 here) and then reset to 0.
                arcFrame = 1;
                arcCenterX = 61;
                arcCenterY = 173;
            }

            if (scriptFrame == 49) {
                loadDialog(9, true);
                scriptFrame++;
            }

            if (scriptFrame == 54) {
                arcFrame = 0;
                // Variant -1 also suppresses drawMapObjects inside scrollView; frame 101 sets it
                // back to 0.
                actors[playerIndex].variant = -1;
                drawMap(0, 0);
            }

            // Pans 2 px right and 8 px down per call on frames 55 to 83.
            if (scriptFrame > 54 && scriptFrame < 84) {
                scrollView(2 << 8, 8 << 8);
            }

            if (scriptFrame == 84) {
                arcFrame = 1;
                arcCenterX = 167;
                arcCenterY = 434;
            }

            if (scriptFrame == 96) {
                loadDialog(10, true);
                scriptFrame++;
            }

            if (scriptFrame == 101) {
                arcFrame = 0;
                actors[playerIndex].variant = 0;
                drawMap(0, 0);
            }

            // Pans 1 px left and 8 px down per call on frames 102 to 136.
            if (scriptFrame > 101 && scriptFrame < 137) {
                scrollView((-1) << 8, 8 << 8);
            }

            if (scriptFrame == 137) {
                arcFrame = 1;
                arcCenterX = 88;
                arcCenterY = 715;
            }

            if (scriptFrame == 148) {
                loadDialog(12, true);
                scriptFrame++;
            }

            if (scriptFrame == 153) {
                arcFrame = 0;
            }

            // Pans 1 px left and 22 px up per call on frames 154 to 166.
            if (scriptFrame > 153 && scriptFrame < 167) {
                scrollView((-1) << 8, (-22) << 8);
            }

            if (scriptFrame == 170) {
                loadDialog(13, true);
                scriptFrame++;
            }

            if (scriptFrame == 173) {
                scriptId = 0;
            }
        } else if (scriptId == 2) {
            // Script 2 (trigger 58 on map 0) opens dialogs 39, 22 and 23 between pans of 20 px
            // right and 9 up, then 22 left and 12 down, then 7 left.
            if (scriptFrame == 5) {
                loadDialog(39, true);
                scriptFrame++;
            }

            if (scriptFrame >= 10 && scriptFrame < 30) {
                scrollView(20 << 8, (-9) << 8);
            }

            if (scriptFrame == 30) {
                arcFrame = 1;
                arcCenterX = 479;
                arcCenterY = 542;
            }

            if (scriptFrame == 40) {
                loadDialog(22, true);
                scriptFrame++;
            }

            if (scriptFrame == 45) {
                arcFrame = 0;
            }

            if (scriptFrame >= 50 && scriptFrame < 65) {
                scrollView((-22) << 8, 12 << 8);
            }

            if (scriptFrame == 75) {
                loadDialog(23, true);
                scriptFrame++;
            }

            if (scriptFrame >= 83 && scriptFrame <= 93) {
                scrollView((-7) << 8, 0);
            }

            if (scriptFrame == 95) {
                scriptId = 0;
            }
        } else if (scriptId == 3) {
            // Script 3 (trigger 55 on map 0) sets the player's variant to -1 while it pans 15 px
            // left and 17 up for 20 frames and back the same way for 20 frames.
            if (scriptFrame == 15) {
                loadDialog(43, true);
                scriptFrame++;
            }

            if (scriptFrame == 20) {
                actors[playerIndex].variant = -1;
            }

            if (scriptFrame >= 20 && scriptFrame < 40) {
                scrollView((-15) << 8, (-17) << 8);
            }

            if (scriptFrame == 40) {
                arcFrame = 1;
                arcCenterX = 183;
                arcCenterY = 200;
            }

            if (scriptFrame == 50) {
                loadDialog(38, true);
                scriptFrame++;
            }

            if (scriptFrame == 60) {
                arcFrame = 0;
            }

            if (scriptFrame >= 60 && scriptFrame < 80) {
                scrollView(15 << 8, 17 << 8);
            }

            if (scriptFrame == 80) {
                actors[playerIndex].variant = 0;
                scriptId = 0;
            }
        } else if (scriptId == 4) {
            // Script 4 runs when map 2 opens (transition 3), marking two spots with rings between
            // dialogs 48, 50, 52 and 54.
            if (scriptFrame == 10) {
                loadDialog(48, true);
                scriptFrame++;
            }

            if (scriptFrame == 15) {
                arcFrame = 1;
                arcCenterX = 728;
                arcCenterY = 940;
            }

            if (scriptFrame == 25) {
                loadDialog(50, true);
                scriptFrame++;
            }

            if (scriptFrame == 30) {
                arcFrame = 0;
            }

            if (scriptFrame >= 30 && scriptFrame < 55) {
                scrollView(2 << 8, (-23) << 8);
            }

            if (scriptFrame == 60) {
                loadDialog(52, true);
                scriptFrame++;
            }

            if (scriptFrame == 64) {
                scrollView((-36) << 8, 0);
            }

            if (scriptFrame >= 65 && scriptFrame < 90) {
                scrollView((-25) << 8, 23 << 8);
            }

            if (scriptFrame >= 90 && scriptFrame < 93) {
                scrollView((-24) << 8, 21 << 8);
            }

            if (scriptFrame == 95) {
                arcFrame = 1;
                arcCenterX = 27;
                arcCenterY = 1019;
            }

            if (scriptFrame == 105) {
                loadDialog(54, true);
                scriptFrame++;
            }

            if (scriptFrame == 110) {
                arcFrame = 0;
            }

            if (scriptFrame >= 110 && scriptFrame < 134) {
                scrollView(28 << 8, (-2) << 8);
            }

            if (scriptFrame == 135) {
                scriptId = 0;
            }
        } else if (scriptId == 5) {
            // Script 5 (trigger 55 on map 2) pans 6 px left for 12 frames, rings a spot, then pans
            // 6 px right for 12 frames.
            if (scriptFrame >= 8 && scriptFrame < 20) {
                scrollView((-6) << 8, 0);
            }

            if (scriptFrame == 20) {
                arcFrame = 1;
                arcCenterX = 631;
                arcCenterY = 933;
            }

            if (scriptFrame == 30) {
                loadDialog(62, true);
                scriptFrame++;
            }

            if (scriptFrame == 35) {
                arcFrame = 0;
            }

            if (scriptFrame >= 35 && scriptFrame < 47) {
                scrollView(6 << 8, 0);
            }

            if (scriptFrame == 47) {
                scriptId = 0;
            }
        } else if (scriptId == 6) {
            // Script 6 runs when map 1 opens (transition 2); its three rings mark spots in the
            // same column, x 767.
            if (scriptFrame == 5) {
                loadDialog(67, true);
                scriptFrame++;
            }

            if (scriptFrame >= 10 && scriptFrame < 24) {
                scrollView(20 << 8, 0);
            }

            if (scriptFrame >= 25 && scriptFrame < 35) {
                scrollView(2 << 8, (-3) << 8);
            }

            if (scriptFrame >= 35 && scriptFrame < 75) {
                scrollView(5 << 8, 0);
            }

            if (scriptFrame == 78) {
                loadDialog(70, true);
                scriptFrame++;
            }

            if (scriptFrame >= 83 && scriptFrame < 93) {
                scrollView((-2) << 8, (-12) << 8);
            }

            if (scriptFrame == 93) {
                arcFrame = 1;
                arcCenterX = 767;
                arcCenterY = 534;
            }

            if (scriptFrame == 103) {
                arcFrame = 0;
            }

            if (scriptFrame >= 105 && scriptFrame < 125) {
                scrollView(0, (-15) << 8);
            }

            if (scriptFrame == 125) {
                arcFrame = 1;
                arcCenterX = 767;
                arcCenterY = 262;
            }

            if (scriptFrame == 135) {
                arcFrame = 0;
            }

            if (scriptFrame >= 137 && scriptFrame < 153) {
                scrollView(0, (-15) << 8);
            }

            if (scriptFrame == 153) {
                arcFrame = 1;
                arcCenterX = 767;
                arcCenterY = 38;
            }

            if (scriptFrame == 163) {
                arcFrame = 0;
                loadDialog(72, true);
                scriptFrame++;
            }

            if (scriptFrame >= 165 && scriptFrame < 195) {
                scrollView((-16) << 8, 22 << 8);
            }

            if (scriptFrame == 198) {
                loadDialog(73, true);
                scriptFrame++;
            }

            if (scriptFrame == 202) {
                scriptId = 0;
            }
        } else if (scriptId == 7) {
            // Script 7 (trigger 54 on map 1) pans 18 px right and 2 up for 25 frames, rings a
            // spot, then pans back the same way.
            if (scriptFrame == 5) {
                loadDialog(90, true);
                scriptFrame++;
            }

            if (scriptFrame >= 10 && scriptFrame < 35) {
                scrollView(18 << 8, (-2) << 8);
            }

            if (scriptFrame == 35) {
                arcFrame = 1;
                arcCenterX = 799;
                arcCenterY = 102;
            }

            if (scriptFrame == 45) {
                loadDialog(91, true);
                scriptFrame++;
            }

            if (scriptFrame == 50) {
                arcFrame = 0;
            }

            if (scriptFrame >= 50 && scriptFrame < 75) {
                scrollView((-18) << 8, 2 << 8);
            }

            if (scriptFrame == 78) {
                scriptId = 0;
            }
        }
        // The counter only advances while messageBuffer is null. While it is held, timed events wait,
        // but a scroll range containing the held frame keeps scrolling on every call.
        if (messageBuffer == null) {
            scriptFrame++;
        }
    }


    static void createEffect(int slotIndex, int spriteId, int cycle, int startX, int startY) {
        // Replaces slot slotIndex with a new Mover, applies cycle as its command, then places it.
        effects[slotIndex] = new Mover(spriteId);
        effects[slotIndex].applyCommand(cycle);
        effects[slotIndex].setPosition(startX, startY);
    }

    // 拼出提示文字：动作 + 数量 + 物品
    static void setActionMessage(int verbId, int count, int itemId) {
        // Shown for 25 frames. The text is the verb, then for counts 1 to 5 a count glyph followed
        // by a fixed suffix (larger counts get only the suffix), then the item name, each picked
        // by id.
        messageTimer = 25;
        messageText = null;
        messageText = new StringBuffer();
        switch (verbId) {
            case 1:
                messageText.append("\u5f97\u5230");
                break;
            case 2:
                messageText.append("\u4f7f\u7528");
                break;
            case 3:
                messageText.append("\u6551\u51fa\u4eba\u8d28");
                break;
            case 4:
                messageText.append("\u626b\u9664\u5730\u96f7");
                break;
            case 5:
                messageText.append("\u5e03\u4e0b\u5730\u96f7");
                break;
            case 6:
                messageText.append("\u4e58\u4e0a\u5409\u666e\u8f66");
                break;
            case 7:
                messageText.append("\u767b\u4e0a\u91cd\u673a\u67aa");
                break;
            case 8:
                messageText.append("\u88ab\u654c\u4eba\u5272\u5230\u4e86");
                break;
            case 9:
                messageText.append("\u8eb2\u8fc7\u4e86\u5077\u88ad");
                break;
            case 10:
                messageText.append("\u53cd\u5272\u5230\u4e86\u654c\u4eba");
                break;
            case 11:
                messageText.append("\u4e58\u4e0a\u5766\u514b");
                break;
            case 12:
                messageText.append("\u81ea\u52a8\u50a8\u5b58\u6e38\u620f");
                break;
            default:
                break;
        }
        if (count > 0) {
            switch (count) {
                case 1:
                    messageText.append("\uff11");
                    break;
                case 2:
                    messageText.append("\uff12");
                    break;
                case 3:
                    messageText.append("\uff13");
                    break;
                case 4:
                    messageText.append("\uff14");
                    break;
                case 5:
                    messageText.append("\uff15");
                    break;
                default:
                    break;
            }
            messageText.append("\u4e2a");
        }
        switch (itemId) {
            case 1:
                messageText.append("\u533b\u836f\u5305");
                break;
            case 2:
                messageText.append("\u626b\u96f7\u5668");
                break;
            case 3:
                messageText.append("\u5e03\u96f7\u5668");
                break;
            case 4:
                messageText.append("\u5b50\u5f39");
                break;
            case 5:
                messageText.append("\u8863\u670d");
                break;
            case 6:
                messageText.append("\u70b8\u5f39");
                break;
            case 7:
                messageText.append("\u624b\u96f7");
                break;
            case 8:
                messageText.append("\u94a5\u5319");
                break;
            case 9:
                messageText.append("\u7784\u51c6\u955c");
                break;
            default:
                break;
        }
    }

    // 线段(x1,y1)-(x2,y2)是否穿过矩形的任意一条边
    static boolean segmentHitsRect(int x1, int y1, int x2, int y2, int rectX, int rectY, int rectW, int rectH) {
        // Tests the four edges in turn. A segment lying wholly inside the rectangle crosses none
        // of them and counts as a miss.
        if (segmentCrossesLine(x1, y1, x2, y2, rectY, rectX, rectX + rectW, true)) {
            return true;
        }
        if (segmentCrossesLine(x1, y1, x2, y2, rectY + rectH, rectX, rectX + rectW, true)) {
            return true;
        }
        if (segmentCrossesLine(x1, y1, x2, y2, rectX, rectY, rectY + rectH, false)) {
            return true;
        }
        if (segmentCrossesLine(x1, y1, x2, y2, rectX + rectW, rectY, rectY + rectH, false)) {
            return true;
        }
        return false;
    }

    // 线段是否穿过位于lineCoord、范围(rangeStart, rangeEnd)的水平（horizontal为false时为竖直）线段
    static boolean segmentCrossesLine(int x1, int y1, int x2, int y2, int lineCoord, int rangeStart, int rangeEnd, boolean horizontal) {
        // Orders the range; the sum trick swaps its two ends.
        if (rangeEnd < rangeStart) {
            int sum = rangeStart + rangeEnd;
            rangeStart = sum - rangeStart;
            rangeEnd = sum - rangeStart;
        }
        // For a vertical edge, x and y are swapped so the same horizontal test applies.
        if (!horizontal) {
            int swapX1 = y1;
            y1 = x1;
            x1 = swapX1;
            int swapX2 = y2;
            y2 = x2;
            x2 = swapX2;
        }
        // The two ends must lie strictly on opposite sides; touching the line does not count as a
        // crossing.
        if ((y1 - lineCoord) * (y2 - lineCoord) >= 0) {
            return false;
        }
        int crossX = x1;
        if (x1 != x2) {
            // Integer crossing point: (0,0)-(10,10) against y 5 gives x 5, inside (0, 10), so it
            // is a hit.
            crossX = (lineCoord - y1) * (x2 - x1) / (y2 - y1) + x1;
        }
        if (crossX > rangeStart && crossX < rangeEnd) {
            return true;
        }
        return false;
    }

   // Picks one of the four low bits that is set, starting at a random bit and walking in a random direction.
   static byte findBitIndex(int flag) {
      // The flag needs one of bits 0 to 2 set, or bit 3 with nothing above it, or the loop never
      // ends. For example, 6 returns 1 or 2.
      int bit = Renderer.randomInRange(0, 3);
      int i = Renderer.randomInRange(0, 1);

      while(true) {
         switch(bit) {
         case 0:
            if (flag % 2 == 1) {
               return 0;
            }
            break;
         case 1:
            if (flag % 4 >> 1 == 1) {
               return 1;
            }
            break;
         case 2:
            if (flag % 8 >> 2 == 1) {
               return 2;
            }
            break;
         case 3:
            if (flag >> 3 == 1) {
               return 3;
            }
         }

         if (i == 0) {
            bit = (bit + 1) % 4;
         } else if (--bit < 0) {
            bit = 3;
         }
      }
   }

   static void setSpriteState(int category, int x, int y, int direction) {
      // Only directions 0 to 3 are applied, as frames 8 to 11. Only slots from enemyLimit to the end
      // of actors are searched.
      if (direction >= 0 && direction < 4) {
         for(int i = enemyLimit; i < actors.length; ++i) {
            if (actors[i] != null && actors[i].category == category) {
               actors[i].setAnimation(direction + 8);
               actors[i].setPosition(x, y);
               actors[i].direction = (byte)direction;
            }
         }
      }

   }

   static void drawHud(Graphics g) {
      // Bottom HUD from y 128 to 147: three panels, one per member, with the selected member's
      // panel showing its item and count. Every call also eases the panel widths 6 px toward their
      // targets.
      g.setClip(0, 0, 128, 149);
      g.setColor(0);
      g.fillRect(0, 128, 128, 21);
      g.setColor(2333702);
      g.drawRect(0, 128, barWidths[0] - 1, 19);
      g.drawRect(barWidths[0] + 1, 128, barWidths[1] - 1, 19);
      g.drawRect(barWidths[0] + barWidths[1] + 2, 128, 128 - barWidths[0] - barWidths[1] - 3, 19);
      int[] barStartPos = new int[]{2, barWidths[0] + 3, barWidths[0] + barWidths[1] + 4};

      int i;
      for(i = 0; i < 3; ++i) {
         if (actors[i] != null) {
            if (i == playerIndex) {
               Renderer.drawCachedImage((byte)8, barStartPos[i] + 17, 144 + (16 - hudRects[actors[i].heldItem][3]) / 2 - 16 + 2, hudRects[actors[i].heldItem][0], hudRects[actors[i].heldItem][1], hudRects[actors[i].heldItem][2], hudRects[actors[i].heldItem][3]);
               // Some items show no counter
               if (actors[i].heldItem != 1 && actors[i].heldItem != 7 && actors[i].heldItem != 9 && (actors[i].heldItem != 11 || levelType != 0) && actors[i].heldItem != 12 && actors[i].heldItem != 13) {
                  drawNumber(barStartPos[i] + 21 + 45, 134, -1, false);
                  int value = itemCounts[actors[i].heldItem];
                  // These items show one less than their stored count.
                  if (actors[i].heldItem == 0 || actors[i].heldItem == 2 || actors[i].heldItem == 4 || actors[i].heldItem == 5 || actors[i].heldItem == 8 || actors[i].heldItem == 11) {
                     --value;
                  }

                  drawNumber(barStartPos[i] + 20 + 51, 134, value, false);
               }

               g.setClip(0, 0, 128, 149);
               if (i == 2 && actors[i].heldItem == 4) {
                  if (frameCounter / 2L % 2L == 0L) {
                     g.setColor(16777215);
                  } else {
                     g.setColor(11184810);
                  }

                  g.fillRect(barStartPos[i] + 18 + 45, 132, 1, 11);
                  if (actors[i].pose % 17 == 3 && actors[i].pose < 68) {
                     if (frameCounter / 2L % 2L == 0L) {
                        g.setColor(12263970);
                     } else {
                        g.setColor(16729156);
                     }

                     g.fillRect(barStartPos[i] + 18 + 45, 157 - 11 * actors[i].barFill / 11 - 16 + 2, 1, 11 * actors[i].barFill / 11);
                  }
               } else if (i == 2 && actors[i].heldItem == 8) {
                  if (frameCounter / 2L % 2L == 0L) {
                     g.setColor(16777215);
                  } else {
                     g.setColor(11184810);
                  }

                  g.fillRect(barStartPos[i] + 45, 133, 1, 9);
                  if (actors[i].pose % 17 == 14 && actors[i].pose < 68) {
                     if (frameCounter / 2L % 2L == 0L) {
                        g.setColor(12263970);
                     } else {
                        g.setColor(16729156);
                     }

                     g.fillRect(barStartPos[i] + 45, 156 - actors[i].barFill - actors[i].mineSteps * 3 - 16 + 2, 1, actors[i].barFill + actors[i].mineSteps * 3);
                  }
               }
            }

            // The hp bar is 13 px tall at full hp, scaled to maxHP, so 150 of 300 gives 6 px.
            int maxHP = 100;
            if (difficulty == 0) {
               maxHP = 300;
            }

            g.setClip(0, 0, 128, 149);
            g.setColor(13618894);
            g.drawRect(barStartPos[i] + 11, 131, 3, 14);
            g.setColor(16711680);
            g.fillRect(barStartPos[i] + 1 + 11, 159 - actors[i].hp * 13 / maxHP - 16 + 2, 2, actors[i].hp * 13 / maxHP);
         }
      }

      for(i = 0; i < 3; ++i) {
         if (actors[i] != null) {
            int heroType = i;
            // A fallen member shows face column 3.
            if (actors[i].hp <= 0) {
               heroType = 3;
            }

            Renderer.drawCachedImage((byte)1, barStartPos[i] - 2, 130, 13 * heroType, 0, 13, 16);
         }
      }

      short[] barTarget = new short[]{18, 18};
      if (playerIndex == 0) {
         barTarget[0] = 90;
      } else if (playerIndex == 1) {
         barTarget[1] = 90;
      }

      for(i = 0; i < barTarget.length; ++i) {
         if (barWidths[i] > barTarget[i]) {
            if (barWidths[i] < barTarget[i] + 6) {
               barWidths[i] = barTarget[i];
            } else {
               barWidths[i] -= 6;
            }
         } else if (barWidths[i] < barTarget[i]) {
            if (barWidths[i] > barTarget[i] - 6) {
               barWidths[i] = barTarget[i];
            } else {
               barWidths[i] += 6;
            }
         }
      }

   }

   /**
    * Moves the bullet by its step, draws it by direction and ages it. A type 0 bullet bursts on
    * tag 0 blocks, and every bullet bursts at the end of its life.
    */
   static void updateBullet(int slotIndex) {
      int direction = bulletStates[slotIndex] - 1;
      bulletX[slotIndex] = (short)(bulletX[slotIndex] + bulletDx[slotIndex]);
      bulletY[slotIndex] = (short)(bulletY[slotIndex] + bulletDy[slotIndex]);
      if (direction == 0) {
         Renderer.drawCachedImage((byte)7, bulletX[slotIndex] - cameraX, bulletY[slotIndex] - 2 - cameraY, 85, 54, 10, 5);
      } else if (direction == 1) {
         Renderer.drawCachedImage((byte)7, bulletX[slotIndex] - cameraX, bulletY[slotIndex] - 2 - cameraY, 96, 54, 10, 5);
      } else if (direction == 2) {
         Renderer.drawCachedImage((byte)7, bulletX[slotIndex] - 4 - cameraX, bulletY[slotIndex] - cameraY, 104, 0, 5, 10);
      } else if (direction == 3) {
         Renderer.drawCachedImage((byte)7, bulletX[slotIndex] - cameraX, bulletY[slotIndex] - cameraY, 99, 0, 5, 10);
      }

      ++bulletAge[slotIndex];
      if (bulletTypes[slotIndex] == 0) {
         for(int j = 0; j < blockTable.length; ++j) {
            // Tests every row of blockTable, with y measured 15 px below the bullet.
            if (bulletX[slotIndex] > blockTable[j][0] && bulletX[slotIndex] < blockTable[j][0] + blockTable[j][2] && bulletY[slotIndex] + 15 > blockTable[j][1] && bulletY[slotIndex] + 15 < blockTable[j][1] + blockTable[j][3] && blockTable[j][4] == 0) {
               addEffect(bulletX[slotIndex] + 6, bulletY[slotIndex] + 6, 20, 40, true, -2);
               spawnActor(bulletX[slotIndex] + 6, bulletY[slotIndex] + 6, 2, true, false);
               bulletStates[slotIndex] = -1;
            }
         }
      }

      // bulletAge counts the frames the bullet has lived. When it reaches the slot's lifetime in
      // bulletLife, the bullet ends with a larger burst than a block hit makes.
      if (bulletAge[slotIndex] == bulletLife[slotIndex]) {
         bulletStates[slotIndex] = -1;
         addEffect(bulletX[slotIndex] + 6, bulletY[slotIndex] + 6, 25, 40, true, -2);
         spawnActor(bulletX[slotIndex] + 6, bulletY[slotIndex] + 6, 2, true, false);
      }

   }

   static void drawMapBackground() {
      // The tile buffer wraps, so it is drawn as four pieces. ringCol and ringRow act here as the
      // column and row where it wraps. With viewCols 8 and ringCol 3, the buffer is 10 tiles wide,
      // the first piece takes source x 48 and is 112 px wide, and the wrapped piece is 48 px wide.
      // offsetX and offsetY are fixed point with 8 fraction bits.
      Renderer.drawImage(Renderer.tileBuffer, (offsetX >> 8) - 16, (offsetY >> 8) - 16, ringCol * 16, ringRow * 16, (viewCols + 2 - ringCol) * 16, (viewRows + 2 - ringRow) * 16);
      Renderer.drawImage(Renderer.tileBuffer, (offsetX >> 8) - 16, (offsetY >> 8) - 16 + (viewRows + 2 - ringRow) * 16, ringCol * 16, 0, (viewCols + 2 - ringCol) * 16, ringRow * 16);
      Renderer.drawImage(Renderer.tileBuffer, (offsetX >> 8) - 16 + (viewCols + 2 - ringCol) * 16, (offsetY >> 8) - 16 + (viewRows + 2 - ringRow) * 16, 0, 0, ringCol * 16, ringRow * 16);
      Renderer.drawImage(Renderer.tileBuffer, (offsetX >> 8) - 16 + (viewCols + 2 - ringCol) * 16, (offsetY >> 8) - 16, 0, ringRow * 16, ringCol * 16, (viewRows + 2 - ringRow) * 16);
   }

   /**
    * Dots grow by one per frame up to 100 during even thousand-frame windows and shrink by one in
    * odd ones. Each dot falls and respawns at the top once past its limit, and speeds are rerolled
    * every ten frames. The colour is only set on maps 0 and 2.
    */
   static void updateParticles() {
      Renderer.graphics.setClip(0, 0, 128, 149);
      if (levelType == 0) {
         Renderer.graphics.setColor(8624571);
      } else if (levelType == 2) {
         Renderer.graphics.setColor(13887995);
      }

      if (frameCounter / 1000L % 2L == 0L && particleCount < 100) {
         ++particleCount;
      }

      if (frameCounter / 1000L % 2L == 1L && particleCount > 0) {
         --particleCount;
      }

      for(int i = 0; i < particleCount; ++i) {
         particles[i][0] += particles[i][2];
         particles[i][1] += particles[i][3];
         if (particles[i][1] > particles[i][4]) {
            particles[i][0] = Renderer.randomInRange(0, 128);
            particles[i][1] = 0;
            particles[i][2] = Renderer.randomInRange(-1, 1);
            particles[i][3] = Renderer.randomInRange(1, 2);
            particles[i][4] = Renderer.randomInRange(10, 128);
         }

         if (frameCounter % 10L == 0L) {
            particles[i][2] = Renderer.randomInRange(-1, 1);
            particles[i][3] = Renderer.randomInRange(1, 2);
         }

         Renderer.graphics.fillRect(particles[i][0], particles[i][1], 2, 2);
      }

   }

   /**
    * Draws a black iris with rounded corners around the player and counts transitionTimer down. At
    * 0 the follow-up for transition runs: 1, 2 and 3 start scripts 1, 6 and 4; 5 and 7 load maps 1
    * and 2; 6 starts the closing scene; and 8 goes to state 40.
    */
   static void drawTransition() {
      Renderer.graphics.setClip(0, 0, 128, 149);
      // Iris around the player. By default it closes, and 8 * (transitionTimer - 1) shrinks to 0
      // on the last frame. Transitions 1 to 4 open it instead: with transitionTimer at 20 the
      // radius is 0, and it grows 8 px per frame.
      int radius = 8 * (transitionTimer - 1);
      if (transition >= 1 && transition < 5) {
         radius = 8 * (20 - transitionTimer);
      }

      int centerX = (actors[playerIndex].posX >> 8) - cameraX;
      int centerY = (actors[playerIndex].posY >> 8) - cameraY - 10;
      Renderer.graphics.setColor(0);

      int corner;
      for(corner = 0; corner < 4; ++corner) {
         int signX = 1;
         int signY = 1;
         if (corner == 1) {
            signX = -1;
         } else if (corner == 2) {
            signY = -1;
         } else if (corner == 3) {
            signX = -1;
            signY = -1;
         }

         // The three triangles in each corner round off the square hole. signX and signY flip
         // the corner to each of the four quadrants.
         Renderer.graphics.fillTriangle(centerX - signX * radius, centerY - signY * radius, centerX - signX * radius * 2 / 5, centerY - signY * radius, centerX - signX * radius, centerY - signY * radius * 2 / 5);
         Renderer.graphics.fillTriangle(centerX - signX * radius, centerY - signY * radius, centerX - signX * radius / 5, centerY - signY * radius, centerX - signX * radius, centerY - signY * radius * 3 / 4);
         Renderer.graphics.fillTriangle(centerX - signX * radius, centerY - signY * radius, centerX - signX * radius * 3 / 4, centerY - signY * radius, centerX - signX * radius, centerY - signY * radius / 5);
      }

      // Four bars fill everything outside the square hole, down to y 128.
      Renderer.graphics.setColor(0);
      Renderer.graphics.fillRect(0, 0, centerX - radius + 1, 128);
      Renderer.graphics.fillRect(centerX + radius, 0, 128 - centerX - radius, 128);
      Renderer.graphics.fillRect(centerX - radius, 0, 2 * radius, centerY - radius);
      Renderer.graphics.fillRect(centerX - radius, centerY + radius, 2 * radius, 128 - centerY - radius);
      --transitionTimer;
      // The follow-up runs only when the count lands exactly on 0, so transitionTimer has to start
      // above 0.
      if (transitionTimer == 0) {
         switch(transition) {
         case 1:
            transition = 0;
            scriptId = 1;
            scriptFrame = 0;
            sceneFrame = 0;
            break;
         case 2:
            transition = 0;
            scriptId = 6;
            scriptFrame = 0;
            break;
         case 3:
            transition = 0;
            scriptId = 4;
            scriptFrame = 0;
            break;
         case 4:
         default:
            transition = 0;
            break;
         case 5:
            transition = 0;
            resetLevel(1);
            break;
         case 6:
            transition = 0;
            state = 3;
            introMode = 2;
            sceneFrame = 0;
            actors[0] = null;
            actors[0] = new Actor(8, 0, 0);
            actors[0].setAnimation(0);
            actors[0].setPosition(66, 77);
            break;
         case 7:
            transition = 0;
            resetLevel(2);
            break;
         case 8:
            transition = 0;
            state = 40;
            animOffsets[0] = 0;
         }
      }

   }

   /**
    * Title art with a countdown. For 490 frames, each 20-frame step shows 24 - step for ten frames
    * and then a disc that sweeps to 324 degrees; for example, frame 45 shows 22.
    */
   static void drawIntro() {
      Renderer.graphics.drawImage(Renderer.images[0], 0, 0, 0);
      Renderer.graphics.drawImage(Renderer.images[16], 0, 73, 0);
      if (introTimer < 490) {
         if (introTimer % 20 >= 10) {
            Renderer.graphics.setColor(6644836);
            Renderer.graphics.fillArc(49, 74, 31, 31, 90, 360 * (introTimer % 20 - 10) / 10);
         } else if (24 - introTimer / 20 >= 10) {
            drawNumber(55, 82, 24 - introTimer / 20, true);
         } else {
            drawNumber(55, 82, 24 - introTimer / 20, true);
         }
      }

      ++introTimer;
   }

   // Draws up to three digits; -1 draws the separator glyph at index 10.
   static void drawNumber(int x, int y, int value, boolean large) {
      // Large digits are 9 px wide from image 17, spaced 10 apart; small digits are 4 px wide from
      // image 34, spaced 5 apart. For example, 59 draws 5 and then 9 one spacing to the right.
      int image = 17;
      int digitWidth = 9;
      int height = 13;
      if (!large) {
         image = 34;
         digitWidth = 4;
         height = 7;
      }

      if (value == -1) {
         Renderer.drawCachedImage((byte)image, x, y, 10 * digitWidth, 0, digitWidth, height);
      } else {
         if (value >= 100) {
            Renderer.drawCachedImage((byte)image, x, y, value / 100 * digitWidth, 0, digitWidth, height);
            if (digitWidth == 9) {
               x += 10;
            } else {
               x += 5;
            }
         }

         if (value >= 10) {
            Renderer.drawCachedImage((byte)image, x, y, value % 100 / 10 * digitWidth, 0, digitWidth, height);
            if (digitWidth == 9) {
               x += 10;
            } else {
               x += 5;
            }
         }

         Renderer.drawCachedImage((byte)image, x, y, value % 10 * digitWidth, 0, digitWidth, height);
      }

   }

   /**
    * Ellipse three quarters as tall as it is wide: 150, 106 and 64 wide on frames 1 to 3, then 28
    * wide and blinking through red, a second colour and nothing in two-frame steps. For example,
    * frame 2 gives 106x79.
    */
   static void drawPulseCircle() {
      Renderer.graphics.setClip(0, 0, 128, 149);
      int width = 28;
      if (arcFrame == 1) {
         width = 150;
      } else if (arcFrame == 2) {
         width = 106;
      } else if (arcFrame == 3) {
         width = 64;
      }

      int height = width * 3 / 4;
      if (arcFrame > 3 && frameCounter / 2L % 3L == 0L || arcFrame <= 3) {
         Renderer.graphics.setColor(16711680);
      } else if (arcFrame > 3 && frameCounter / 2L % 3L == 1L) {
         Renderer.graphics.setColor(16580352);
      }

      if (arcFrame > 3 && frameCounter / 2L % 3L < 2L || arcFrame <= 3) {
         Renderer.graphics.drawArc(arcCenterX - width / 2 - cameraX, arcCenterY - height / 2 - cameraY, width, height, 0, 360);
      }

      ++arcFrame;
   }

   /**
    * With 40 characters, a press first reveals the page, then presses move to 16, 32 and 48; 48 is
    * past the end, so endDialogLine is called.
    */
   static void advanceMessage() {
      if ((Renderer.getFlag((byte)5) == 1 || Renderer.getFlag((byte)8) == 1) && fadeStep == 0) {
         Renderer.clearFlags();
         // A press first moves to the line at offset 16 if text remains past pageStart.
         // Otherwise the page moves on by 16 characters, and once past the end the dialog's
         // trigger fires.
         if (revealCount != 16 && revealCount < messageBuffer.toString().length() - pageStart) {
            revealCount = 16;
         } else {
            revealCount = 0;
            pageStart = (short)(pageStart + 16);
            int value = messageBuffer.toString().length();
            revealCount = 0;
            if (pageStart >= value && fadeStep == 0) {
               endDialogLine(dialogIndex);
            }
         }
      }

   }

   // Reads every table from map.bin, keeping only the rows that belong to the current level type.
   static void loadMapData2() {
      try {
         InputStream dataIn = "a".getClass().getResourceAsStream("/data/map.bin");
         DataInputStream input = new DataInputStream(dataIn);
         // Tables start at 10756: 374 object rows of 6 (0-82 map 0, 83-250 map 2, 251-373 map 1),
         // 26 pickup rows of 6 from 13000, 250 wall rows of 9 from 13156, and 38 marker rows of 4
         // from 15406. 355 spawn rows follow from 15558, each led by its length. Every row is
         // read, and only those of the current map are kept.
         input.skip(10756L);
         int objectRows = 0;
         int pickupRows = 0;
         int blockRows = 0;
         int mineRows = 0;
         if (levelType == 0) {
            objectRows = 83;
            pickupRows = 9;
            blockRows = 69;
            mineRows = 18;
         } else if (levelType == 2) {
            objectRows = 168;
            pickupRows = 7;
            blockRows = 92;
            mineRows = 19;
         } else if (levelType == 1) {
            objectRows = 123;
            pickupRows = 10;
            blockRows = 89;
            mineRows = 1;
         }

         mapObjects = new byte[objectRows][6];
         pickups = new byte[pickupRows][6];
         blocks = new byte[blockRows][10];
         mines = new byte[mineRows][4];

         int k;
         byte data;
         for(k = 0; k < 374; ++k) {
            for(int i = 0; i < 6; ++i) {
               data = input.readByte();
               if (levelType == 0) {
                  if (k >= 0 && k < 83) {
                     mapObjects[k][i] = data;
                  }
               } else if (levelType == 2) {
                  if (k >= 83 && k < 251) {
                     mapObjects[k - 83][i] = data;
                  }
               } else if (levelType == 1 && k >= 251 && k < 374) {
                  mapObjects[k - 251][i] = data;
               }
            }
         }

         for(k = 0; k < 26; ++k) {
            for(int i = 0; i < 6; ++i) {
               data = input.readByte();
               if (levelType == 0) {
                  if (k >= 0 && k < 9) {
                     pickups[k][i] = data;
                  }
               } else if (levelType == 2) {
                  if (k >= 9 && k < 16) {
                     pickups[k - 9][i] = data;
                  }
               } else if (levelType == 1 && k >= 16 && k < 26) {
                  pickups[k - 16][i] = data;
               }
            }
         }

         for(k = 0; k < 250; ++k) {
            for(int i = 0; i < 9; ++i) {
               data = input.readByte();
               if (levelType == 0) {
                  if (k >= 0 && k < 69) {
                     blocks[k][i] = data;
                  }
               } else if (levelType == 2) {
                  if (k >= 69 && k < 161) {
                     blocks[k - 69][i] = data;
                  }
               } else if (levelType == 1 && k >= 161 && k < 250) {
                  blocks[k - 161][i] = data;
               }
            }
         }

         for(k = 0; k < 38; ++k) {
            for(int i = 0; i < 4; ++i) {
               data = input.readByte();
               if (levelType == 0) {
                  if (k >= 0 && k < 18) {
                     mines[k][i] = data;
                  }
               } else if (levelType == 2) {
                  if (k >= 18 && k < 37) {
                     mines[k - 18][i] = data;
                  }
               } else if (levelType == 1 && k >= 37 && k < 38) {
                  mines[k - 37][i] = data;
               }
            }
         }

         if (levelType == 0) {
            levelData = new byte[77][];
         } else if (levelType == 2) {
            levelData = new byte[156][];
         } else if (levelType == 1) {
            levelData = new byte[122][];
         }

         int m = 0;

         for(int l = 0; l < 355; ++l) {
            byte len = input.readByte();
            if (levelType == 0 && l >= 0 && l < 77 || levelType == 2 && l >= 77 && l < 233 || levelType == 1 && l >= 233 && l < 355) {
               levelData[m] = new byte[len];
               ++m;
            }

            for(int kx = 0; kx < len; ++kx) {
               data = input.readByte();
               if (levelType == 0 && l >= 0 && l < 77 || levelType == 2 && l >= 77 && l < 233 || levelType == 1 && l >= 233 && l < 355) {
                  levelData[m - 1][kx] = data;
               }
            }
         }

         input.close();
         dataIn = null;
         input = null;
      } catch (IOException e) {
         System.out.println("load map error");
      }

   }

	/** Draw objects in layer. */
	static void drawMapObjects() {
		// Only maps 0 and 2 have layer rows; cells inside the buffer window are drawn into their
		// ring cell.
		if (levelType == 0 || levelType == 2) {
			for (int i = 0; i < mapLayers.length; i++) {
				if (mapLayers[i][1] >= viewCol && mapLayers[i][1] < viewCol + viewCols + 2
						&& mapLayers[i][0] >= viewRow && mapLayers[i][0] < viewRow + viewRows + 2
						&& mapLayers[i][2] != 0) {
					if (Math.abs(mapLayers[i][2]) > 50) {
						// Positive and negative cells draw alike, by magnitude. Magnitudes over 50
						// index the cached region from 51, others the image from 1, seven 16-pixel
						// tiles per sheet row. E.g. 60 gives index 9, source x = 2*16 = 32, y =
						// 1*16 = 16. Screen position wraps modulo viewCols + 2 tiles.
						Renderer.drawCachedRegion((mapLayers[i][1] - viewCol + ringCol) % (viewCols + 2) * 16,
								(mapLayers[i][0] - viewRow + ringRow) % (viewRows + 2) * 16,
								(Math.abs(mapLayers[i][2]) - 51) % 7 * 16, (Math.abs(mapLayers[i][2]) - 51) / 7 * 16,
								16, 16, 1, 21);
					} else {
						Renderer.drawCachedImage((byte) 21, (mapLayers[i][1] - viewCol + ringCol) % (viewCols + 2) * 16,
								(mapLayers[i][0] - viewRow + ringRow) % (viewRows + 2) * 16,
								(Math.abs(mapLayers[i][2]) - 1) % 7 * 16, (Math.abs(mapLayers[i][2]) - 1) / 7 * 16, 16,
								16);
					}
				}

			}
		}
	}

	/** Scales the 30x30 zoomSource up to 60x60 into zoomImage. */
	public void drawZoom() {
		// Each source pixel covers a 2x2 block, so zoom (5, 7) reads source (2, 3); when aimClear
		// is false the pixels are tinted red.
		int sourcePixels[] = new int[900];
		int zoomPixels[] = new int[3600];
		Renderer.zoomSource.getRGB(sourcePixels, 0, 30, 0, 0, 30, 30);
		for (int i = 0; i < 60; i++) {
			for (int j = 0; j < 60; j++) {
				zoomPixels[i * 60 + j] = tintColor(sourcePixels[i / 2 * 30 + j / 2], aimClear);
			}
		}
		Renderer.zoomImage.getGraphics().drawRGB(zoomPixels, 0, 60, 0, 0, 60, 60, true);
	}

	/** Returns the colour shifted towards red unless flag is set. */
	public int tintColor(int oldColor, boolean flag) {
		// For example, 0x404040 becomes 0xFFA40E0E: red gains 100, green and blue lose 50, each is
		// clamped, and alpha is made opaque.
		if (!flag) {
			int newColor = 0;
			int r = (oldColor & 0xFF0000) >> 16;
			int g = (oldColor & 0xFF00) >> 8;
			int b = oldColor & 0xFF;
			r += 100;
			g -= 50;
			b -= 50;
			if (r > 255)
				r = 255;
			if (g < 0)
				g = 0;
			if (b < 0)
				b = 0;
			newColor = 0xFF000000 + (r << 16) + (g << 8) + b;
			return newColor;
		} else {
			return oldColor;
		}
	}

	public void renderFrame() {
		// Draws one frame of play in layers: tile buffer, markers, ground marks, banner, target
		// and aim markers, bomb, pickups, the sorted sprites, overlay tiles on top of them, and
		// last the high-variant actors and the low-pose effect actors.
		Renderer.graphics.setColor(0);
		Renderer.graphics.fillRect(0, 0, 128, 149);
		drawMapBackground();
		Renderer.graphics.setClip(0, 0, 128, 149);

		for (int i = 0; i < mines.length; i++) {
			// Entries with id above 10 always show; ids below 10 only when playerIndex is 2; id 10
			// only while scriptId is positive.
			if (mines[i][3] > 0
					&& ((mines[i][0] < 10 && playerIndex == 2) || mines[i][0] > 10 || scriptId > 0)) {
				if (mines[i][3] == 3)
					drawUnit(mines[i][1] * 16 - cameraX + 6, mines[i][2] * 16 - cameraY + 8, -1, -4,
							0x88F54129);
				else if (mines[i][3] == 2)
					drawUnit(mines[i][1] * 16 - cameraX + 6, mines[i][2] * 16 - cameraY + 8, -1, -4,
							0x882EF529);
				// States 3 and 2 show their marker for one frame and then fall back to 1.
				mines[i][3] = 1;
				if ((frameCounter / 5) % 2 == 0) {
					Renderer.graphics.setColor(0x333333);
					Renderer.graphics.fillArc(mines[i][1] * 16 - cameraX + 2, mines[i][2] * 16 - cameraY + 3, 12,
							10, 0, 360);
				}
			}
		}

		// Marks darken as their life runs out: on map 2 the grey level is 137 - life, and on map 0
		// it is 67 - life / 2 with extra blue.
		if (levelType != 1) {
			for (int i = 0; i < trackMarks.length; i++) {
				if (trackMarks[i][3] > 0) {
					int a = 0;
					if (levelType == 2) {
						a = 137 - trackMarks[i][3];
						Renderer.graphics.setColor(a, a, a);
					} else if (levelType == 0) {
						a = 67 - trackMarks[i][3] / 2;
						Renderer.graphics.setColor(a, a, a + 40);
					}
					if (trackMarks[i][2] < 2) {
						if (trackMarks[i][4] == 2) {
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX - 9, trackMarks[i][1] - cameraY - 1, 21,
									2);
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX - 9, trackMarks[i][1] - cameraY - 15, 21,
									2);
						} else if (trackMarks[i][4] == 3) {
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX - 9, trackMarks[i][1] - cameraY - 4, 21,
									5);
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX - 9, trackMarks[i][1] - cameraY - 24, 21,
									5);
						} else {
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX - 4, trackMarks[i][1] - cameraY + 2, 4, 2);
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX + 4, trackMarks[i][1] - cameraY - 3, 4, 2);
						}
					} else {
						if (trackMarks[i][4] == 2) {
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX - 12, trackMarks[i][1] - cameraY - 11, 2,
									18);
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX + 10, trackMarks[i][1] - cameraY - 11, 2,
									18);
						} else if (trackMarks[i][4] == 3) {
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX - 19, trackMarks[i][1] - cameraY - 24, 5,
									20);
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX + 16, trackMarks[i][1] - cameraY - 24, 5,
									20);
						} else {
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX - 3, trackMarks[i][1] - cameraY + 4, 2, 4);
							Renderer.graphics.fillRect(trackMarks[i][0] - cameraX + 3, trackMarks[i][1] - cameraY - 4, 2, 4);
						}
					}
					trackMarks[i][3]--;
				}
			}
		}

		if (scriptId == 1 || transition == 1) {
			// sceneFrame only advances while scriptId is 1; with transition alone the banner
			// stays at its current step. At step 7 each strip is 2 pixels high, and from step 8 on
			// nothing is drawn.
			if (sceneFrame < 8) {
				Renderer.drawCachedImage((byte) 28, 0, 397 - cameraY + sceneFrame, 45, 5 + sceneFrame,
						31 - sceneFrame / 2, 16 - sceneFrame * 2);
				Renderer.drawCachedImage((byte) 28, 0, 415 - cameraY + sceneFrame, 39, 5 + sceneFrame,
						37 - sceneFrame / 2, 16 - sceneFrame * 2);
				Renderer.drawCachedImage((byte) 28, 0, 434 - cameraY + sceneFrame, 41, 5 + sceneFrame,
						35 - sceneFrame / 2, 16 - sceneFrame * 2);
				if (scriptId == 1)
					sceneFrame++;
			}
		}
		// Target marker: its kind and frame come from the target's kind, alert state, sequence or
		// pose; hidden targets get no marker.
		if (targetIndex != -1 && currentScene < 0 && actors[targetIndex] != null
				&& actors[targetIndex].type != 3
				&& ((actors[playerIndex].variant == -1 && actors[targetIndex].variant == -1)
						|| actors[targetIndex].variant != -1)) {
			byte kind = 1;
			byte frameIdx = (byte) (actors[targetIndex].pose / 13);
			int px = actors[targetIndex].posX >> 8;
			int py = actors[targetIndex].posY >> 8;
			if (actors[targetIndex].kind == 1) {
				if (actors[targetIndex].alert > 0)
					kind = 0;
			} else {
				if (actors[targetIndex].kind == 2) {
					kind = (byte) (actors[targetIndex].variant + 1);
				} else {
					if (actors[targetIndex].kind == 3) {
						if (actors[targetIndex].alert > 0)
							kind = 11;
						else
							kind = 10;
					} else if (actors[targetIndex].kind == 4) {
						kind = 12;
						frameIdx = actors[targetIndex].sequence;
					} else if (actors[targetIndex].kind == 11 || actors[targetIndex].kind == 14) {
						kind = 13;
						frameIdx = (byte) (actors[targetIndex].pose % 16 / 4);
						py -= 25;
					} else if (actors[targetIndex].kind == 5) {
						if (actors[targetIndex].alert > 0)
							kind = 11;
						else
							kind = 10;
					}
				}
			}
			if (actors[targetIndex].hidden == 0)
				drawUnit(px - cameraX, py - 2 - cameraY, frameIdx, kind, 0x88239C06);
		}

		// Aim ring while item 3 is being aimed.
		if ((actors[playerIndex] != null) && (actors[playerIndex].state > 0)
				&& actors[playerIndex].heldItem == 3 && actors[playerIndex].state == 1) {
			drawUnit(aimX - cameraX + 5, aimY - cameraY + 5, -1, -2, 0x88F54129);
		}

		if (bomb[2] > 0) {
			// Above 3, the bomb blinks a warning ring and a light.
			if (bomb[2] > 3) {
				if ((frameCounter / 5) % 2 == 0)
					drawUnit(bomb[0] - cameraX + 8, bomb[1] - cameraY + 9, -1, -5, 0x88F54129);
				Renderer.drawCachedImage((byte) 8, bomb[0] - cameraX, bomb[1] - cameraY, 72, 16, 16, 18);
				if ((frameCounter / 5) % 2 == 0) {
					Renderer.graphics.setClip(0, 0, 128, 149);
					Renderer.graphics.setColor(0xff0000);
					Renderer.graphics.fillRect(bomb[0] - cameraX + 6, bomb[1] - cameraY + 4, 2, 2);
					Renderer.graphics.fillRect(bomb[0] - cameraX + 5, bomb[1] - cameraY + 5, 2, 2);
				}
			}
			bomb[2]--;

			// Countdown 3 is the blast: an explosion actor, an effect of range 50 and damage 100,
			// then map changes. On map 1 the bomb's row picks the door: rows 33-35 save stage 1,
			// rows 16-18 save stage 2, and rows 2-4 are the top door.
			if (bomb[2] == 3) {
				int blockTag = 0;
				if (levelType == 0) {
					spawnActor(bomb[0], bomb[1] + 8, 3, true, true);
				} else if (levelType == 1) {
					spawnActor(bomb[0], bomb[1] + 8, 3, true, false);
				}
				addEffect(bomb[0], bomb[1] + 8, 50, 100, true, 0);
				if (levelType == 0) {
					blockTag = 61;
					tileMap[1][17] = 0;
					tileMap[1][18] = 0;
					tileMap[1][19] = 0;
					tileMap[2][17] = 0;
					tileMap[2][18] = 0;
					tileMap[2][19] = 0;
					drawMap(0, 0);
				} else if (levelType == 1) {
					if (bomb[1] / 16 >= 33 && bomb[1] / 16 < 36) {
						blockTag = 50;
						saveGame(1);
					} else if (bomb[1] / 16 >= 16 && bomb[1] / 16 < 19) {
						blockTag = 51;
						saveGame(2);
					} else if (bomb[1] / 16 >= 2 && bomb[1] / 16 < 5) {
						blockTag = 52;
					}

					int cols = 46;
					int rows = 31;
					if (blockTag == 51) {
						rows = 14;
					} else if (blockTag == 52) {
						rows = 0;
					}
					byte patch[][] = { { 4, 4, 4, 4 }, { 4, 4, 4, 4 }, { 4, 4, 21, 71 }, { 21, 71, 41, 91 },
							{ 41, 91, 4, 4 } };
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 5; j++) {
							tileMap[rows + j][cols + i] = patch[j][i];
						}
					}
					drawMap(0, 0);
				}
				// Only the first block tagged with this row is changed.
				for (int i = 0; i < blockCount; i++) {
					if (blockTable[i][4] == blockTag) {
						if (levelType == 1) {
							blockTable[i][0] += 4;
							blockTable[i][2] -= 8;
							blockTable[i][1] -= 42;
							blockTable[i][3] += 30;
							blockTable[i][4] = -1;
							if (blockTag == 52)
								blockTable[i][4] = 55;
						} else if (levelType == 0) {
							blockTable[i][1] -= 12;
							blockTable[i][4] = 62;
						}
						break;
					}
				}
			} else if (bomb[2] == 2)
				spawnActor(bomb[0] - 10, bomb[1], 1, true, false);
			else if (bomb[2] == 1) {
				spawnActor(bomb[0] + 12, bomb[1] + 4, 2, true, false);
				spawnActor(bomb[0] - 3, bomb[1] + 13, 1, true, false);
			} else if (bomb[2] == 0)
				spawnActor(bomb[0], bomb[1] + 10, 2, true, false);
		}

		// 绘制效果。

		for (int i = 0; i < pickups.length; i++) {
			// Pickups with frame 30 or above show only while the player's variant is -1. They reuse
			// the source rect of frame - 30.
			if (pickups[i][0] == 1 && ((actors[playerIndex].variant != -1 && pickups[i][5] < 30)
					|| actors[playerIndex].variant == -1)) {
				int index = pickups[i][5];
				if (index >= 30) {
					index -= 30;
				}
				Renderer.drawCachedImage((byte) 8, pickups[i][1] * 16 + pickups[i][2] - cameraX,
						pickups[i][3] * 16 + pickups[i][4] - cameraY, sourceRects[index][0], sourceRects[index][1],
						sourceRects[index][2], sourceRects[index][3]);

			}
		}
		buildDrawList();
		// Negative tile and layer codes are drawn again over the sprites; map 2 leaves out rows 24
		// to 33 in columns 44 to 54.
		if (playerIndex >= 0 && actors[playerIndex] != null) {
			if (actors[playerIndex].variant != -1) {
				if (levelType != 1) {
					for (int i = 0; i < mapLayers.length; i++) {
						if (mapLayers[i][1] >= viewCol && mapLayers[i][1] < viewCol + viewCols + 2
								&& mapLayers[i][0] >= viewRow && mapLayers[i][0] < viewRow + viewRows + 2) {
							if (mapLayers[i][2] < 0) {
								if (mapLayers[i][2] < -50) {
									Renderer.drawCachedRegion((mapLayers[i][1] - viewCol - 1) * 16 + (offsetX >> 8),
											(mapLayers[i][0] - viewRow - 1) * 16 + (offsetY >> 8),
											(-mapLayers[i][2] - 51) % 7 * 16, (-mapLayers[i][2] - 51) / 7 * 16, 16, 16,
											1, 21);
								} else {
									Renderer.drawCachedImage((byte) 21,
											(mapLayers[i][1] - viewCol - 1) * 16 + (offsetX >> 8),
											(mapLayers[i][0] - viewRow - 1) * 16 + (offsetY >> 8),
											(-mapLayers[i][2] - 1) % 7 * 16, (-mapLayers[i][2] - 1) / 7 * 16, 16, 16);
								}
							}
						}
					}
				}
				if (levelType == 2 || levelType == 1) {
					for (int i = 0; i < viewRows + 2; i++) {
						for (int j = 0; j < viewCols + 2; j++) {
							if (i + viewRow >= 0 && i + viewRow < mapRows && j + viewCol >= 0
									&& j + viewCol < mapCols
									&& (i + viewRow < 24 || i + viewRow > 33 || j + viewCol < 44 || j + viewCol > 54
											|| levelType != 2)) {
								if (tileMap[i + viewRow][j + viewCol] < 0) {
									if (tileMap[i + viewRow][j + viewCol] < -50) {
										int x = j - 1;
										int y = i - 1;
										int tile = 0;
										if (levelType == 1) {
											tile = 80 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 51) / 7;
										} else {
											tile = 75 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 51) / 7;
										}
										Renderer.drawCachedRegion(x * 16 + (offsetX >> 8), y * 16 + (offsetY >> 8),
												(-tileMap[i + viewRow][j + viewCol] - 51) % 7 * 16, 0, 16, 16, 1,
												tile);
									} else {
										int x = j - 1;
										int y = i - 1;
										int tile = 0;
										if (levelType == 1) {
											tile = 80 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 1) / 7;
										} else {
											tile = 75 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 1) / 7;
										}
										Renderer.drawCachedImage((byte) tile, x * 16 + (offsetX >> 8),
												y * 16 + (offsetY >> 8), (-tileMap[i + viewRow][j + viewCol] - 1) % 7
														* 16, 0, 16, 16);
									}
								}
							}
						}
					}
				}
			} else if (actors[playerIndex].variant == -1) {
				for (int i = 0; i < viewRows + 2; i++) {
					for (int j = 0; j < viewCols + 2; j++) {
						if (i + viewRow >= 0 && i + viewRow < mapRows && j + viewCol >= 0
								&& j + viewCol < mapCols) {
							if (tileMap[i + viewRow][j + viewCol] < 0) {
								if (tileMap[i + viewRow][j + viewCol] < -50) {
									int x = j - 1;
									int y = i - 1;
									int tile = 0;
									if (levelType == 1) {
										tile = 80 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 51) / 7;
									} else {
										tile = 75 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 51) / 7;
									}
									Renderer.drawCachedRegion(x * 16 + (offsetX >> 8), y * 16 + (offsetY >> 8),
											(-tileMap[i + viewRow][j + viewCol] - 51) % 7 * 16, 0, 16, 16, 1,
											tile);
								} else {
									int x = j - 1;
									int y = i - 1;
									int tile = 0;
									if (levelType == 1) {
										tile = 80 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 1) / 7;
									} else {
										tile = 75 + (Math.abs(tileMap[i + viewRow][j + viewCol]) - 1) / 7;
									}
									Renderer.drawCachedImage((byte) tile, x * 16 + (offsetX >> 8),
											y * 16 + (offsetY >> 8),
											(-tileMap[i + viewRow][j + viewCol] - 1) % 7 * 16, 0, 16, 16);
								}
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < drawCount; i++) {
			// Row 0 of drawList marks the entry kind and row 1 holds the actor index; only variants
			// 3 and up are drawn here.
			if (drawList[0][i] == 0 && actors[drawList[1][i]] != null && actors[drawList[1][i]].variant >= 3) {
				actors[drawList[1][i]].render(cameraX, cameraY);
			}
		}
		// Only the slice enemyEnd .. activeEnd - 1 of activeIds is visited.
		for (int i = enemyEnd; i < activeEnd; i++) {
			short b = activeIds[i];
			if (actors[b] != null && actors[b].type == 2 && actors[b].pose <= 7)
				actors[b].render(cameraX, cameraY);
		}
	}

	void drawIcon(int x, int y, int index, int frame) {

		// Background frame comes from column 0, row frame. The glyph comes from column 16; an
		// index outside 0..5 draws the background only.
		Renderer.drawCachedImage((byte) 11, x, y, 0, 16 * frame, 16, 16);

		switch (index) {
		case 0: {
			Renderer.drawCachedImage((byte) 11, x + 4, y + 3, 16 + 0, 0, 6, 9);
			break;
		}
		case 1:
			Renderer.drawCachedImage((byte) 11, x + 6, y + 3, 16 + 0, 40, 6, 9);
			break;

		case 2: {
			Renderer.drawCachedImage((byte) 11, x + 4, y + 4, 16 + 0, 9, 9, 6);
			break;
		}
		case 3: {
			Renderer.drawCachedImage((byte) 11, x + 4, y + 5, 16 + 0, 14, 9, 6);
			break;
		}
		case 4: {
			Renderer.drawCachedImage((byte) 11, x + 5, y + 3, 16 + 1, 20, 7, 10);
			break;
		}
		case 5: {
			Renderer.drawCachedImage((byte) 11, x + 4, y + 3, 16 + 0, 30, 9, 10);
			break;
		}
		}
	}

	/**
	 * True when record 1 can be read; opening with false means the store is never created here.
	 */
	boolean hasSaveData() {
		try {
			recordStore = RecordStore.openRecordStore("shenfa_black2", false);
			recordStore.getRecord(1);
			recordStore.closeRecordStore();
			return true;
		} catch (Exception e) {
			try { recordStore.closeRecordStore(); } catch (Exception ex) {}
			return false;
		}
	}
}
