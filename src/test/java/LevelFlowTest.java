import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Dialog lines, the levels from level 0 to the ending, the autosave and 继续, pause, the
 * in-game menu and game over, each run from the Game MIDlet; the level scripts 3, 5 and 7 with
 * the stages they save, level 2's second part and the level-1 wave; the bomb that 继续 leaves,
 * and the wave passed by holding out or by felling its officer.
 */
public class LevelFlowTest {
    static void menuTo(int index) throws Exception {
        for (int i = 0; i < 5 && Phone.num("menuIndex") != index; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(index, Phone.num("menuIndex"));
    }

    /** Waits until the level that is loading is ready to play. */
    static boolean loaded() throws Exception {
        return Phone.waitFor(10, () -> Phone.num("state") == 30 && Phone.num("levelPending") == 0);
    }

    /** A bomb blast at a pixel, as planting one sets it: bomb x, y and its countdown. */
    static void blast(int x, int y) throws Exception {
        int[] bomb = (int[]) Phone.get("bomb");
        bomb[0] = x;
        bomb[1] = y;
        bomb[2] = 4;
        Phone.waitFor(3, () -> bomb[2] == 0);
    }

    /** Waits until a level has loaded and its opening has played. */
    static void level(int type) throws Exception {
        assertTrue("level " + type, Phone.waitFor(20, () -> Phone.num("levelType") == type && Phone.num("state") == 30 && Phone.num("levelPending") == 0));
        Phone.settle();
    }

    @Test
    public void dialogLinesAdvanceAndChain() throws Exception {
        Phone.title();
        Phone.toLevel0();
        // The opening scene of level 0 opens line 9, then line 10, which chains to 11.
        assertTrue(Phone.waitFor(30, () -> Phone.get("messageBuffer") != null && Phone.num("fadeStep") == 0));
        assertEquals(9, Phone.num("dialogIndex"));
        assertEquals("Line9", Phone.get("messageBuffer").toString());
        Phone.press('5');
        assertNotNull("the first press shows the whole page", Phone.get("messageBuffer"));
        Phone.press('5');
        assertTrue("line 9 ends its chain", Phone.waitFor(2, () -> Phone.get("messageBuffer") == null));
        assertTrue(Phone.waitFor(30, () -> Phone.get("messageBuffer") != null && Phone.num("fadeStep") == 0));
        assertEquals(10, Phone.num("dialogIndex"));
        Phone.press('8');
        Phone.press('8');
        assertEquals("line 10 chains to 11", 11, Phone.num("dialogIndex"));
        assertEquals("Line11", Phone.get("messageBuffer").toString());
    }

    /** A new game to level 2: on level 0 the bomb opens the door at the top, its way out. */
    static void toLevel2() throws Exception {
        Phone.newGame();
        Phone.place(296, 110);
        blast(288, 40);
        Phone.hold(Phone.UP, 40);
        level(2);
    }

    /**
     * On to level 1: level 2's passage, whose mouth saves and loads stage 2, the level's second
     * part, and the way out above it.
     */
    static void toLevel1() throws Exception {
        Phone.place(272, 500);
        Phone.hold(Phone.UP, 4);
        assertTrue("stage 2: the second part spawns from record 97 on", Phone.waitFor(15, () -> Phone.num("levelPending") == 0 && Phone.actor(3) != null && Phone.num(3, "dataIdx") == 97));
        Phone.settle();
        Phone.hold(Phone.UP, 50);
        level(1);
    }

    /** 菜单, then 继续 on the title menu: the game loads its save. */
    static void reload() throws Exception {
        Phone.press(Phone.SOFT_LEFT);
        menuTo(1);
        Phone.press('5');
        menuTo(1);
        Phone.press('5');
        assertTrue(loaded());
        Phone.settle();
    }

    /** Whether the level has a block or trigger row with the tag. */
    static boolean row(int tag) throws Exception {
        short[][] rows = (short[][]) Phone.get("blockTable");
        for (int i = 0; i < Phone.num("blockCount"); i++) {
            if (rows[i][4] == tag) {
                return true;
            }
        }
        return false;
    }

    /** Closes each dialog line with 5 while play is busy; gives the lines shown. */
    static String lines(Phone.Check busy) throws Exception {
        String lines = "";
        long end = System.currentTimeMillis() + 300000;
        while (busy.ok() && System.currentTimeMillis() < end) {
            if (Phone.get("messageBuffer") != null && Phone.num("fadeStep") == 0) {
                String line = " " + Phone.num("dialogIndex");
                lines += lines.endsWith(line) ? "" : line;
                Phone.press('5');
            }
            Thread.sleep(50);
        }
        return lines.trim();
    }

    /**
     * Walks into a script's trigger and plays the script; checks that the camera pans and that
     * control returns, and gives the lines shown.
     */
    static String script(int banner, int x, int y, int pan) throws Exception {
        Phone.place(x, y);
        int cx = Phone.num("cameraX"), cy = Phone.num("cameraY");
        int[] far = {0};
        Phone.hold(Phone.UP, 6);
        assertEquals("the trigger starts the script", banner, Phone.num("scriptId"));
        String lines = lines(() -> {
            far[0] = Math.max(far[0], Math.abs(Phone.num("cameraX") - cx) + Math.abs(Phone.num("cameraY") - cy));
            return Phone.num("scriptId") == banner || Phone.get("messageBuffer") != null;
        });
        assertEquals("control returns", 0, Phone.num("scriptId"));
        assertTrue("the camera pans " + far[0], far[0] >= pan);
        return lines;
    }

    @Test
    public void script3SavesStage2OnLevel0() throws Exception {
        Phone.newGame();
        assertEquals("43 44 45 38", script(3, 480, 570, 300));
        reload();
        assertFalse("stage 2 drops triggers 51..57", row(55));
        assertEquals("and opens the door", 14, ((byte[][]) Phone.get("tileMap"))[33][29]);
    }

    @Test
    public void script5SavesStage1OnLevel2() throws Exception {
        toLevel2();
        assertEquals("62 63", script(5, 700, 890, 60));
        reload();
        assertFalse(row(55));
        assertEquals("stage 1: the first pickups are gone", -1, ((byte[][]) Phone.get("pickups"))[0][0]);
    }

    @Test
    public void script7SavesStage3OnLevel1() throws Exception {
        toLevel2();
        toLevel1();
        assertEquals("90 91 92", script(7, 352, 178, 300));
        reload();
        assertFalse("stage 3 drops trigger 54", row(54));
        assertFalse("stage 2 the door 51", row(51));
    }

    /** From below the passage: the trigger starts the wave, then the squad steps back out of range. */
    static void wave(int back) throws Exception {
        Phone.place(96, 680);
        Phone.hold(Phone.UP, 8);
        assertEquals("the trigger opens line 76", 76, Phone.num("dialogIndex"));
        assertEquals("76 77 78 79 80 81 82 83", lines(() -> Phone.num("waveTimer") == 0));
        assertTrue("the barrier closes for the wave", row(53));
        Phone.hold(Phone.DOWN, back);
    }

    /** After the wave, member 0 leads the squad up through the passage. */
    static void upThroughThePassage() throws Exception {
        assertFalse("its end opens the barrier", row(53));
        for (int i = 0; i < 2 && Phone.num("playerIndex") != 0; i++) {
            Phone.press('0');
        }
        Phone.hold(Phone.UP, 45);
        assertTrue("member 0 is past the passage: " + (Phone.num(0, "posX") >> 8) + "," + (Phone.num(0, "posY") >> 8), (Phone.num(0, "posY") >> 8) < 600);
        for (int m = 0; m < 3; m++) {
            assertTrue("the squad held out", Phone.num(m, "hp") > 0);
        }
    }

    @Test
    public void waveRunsFromItsTriggerToItsEndOnLevel1() throws Exception {
        toLevel2();
        toLevel1();
        java.io.PrintStream stderr = System.err;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(printed, true));
        wave(20);
        assertTrue(Phone.waitFor(60, () -> Phone.num("waveTimer") > 200));
        boolean reachable = false;
        for (int i = 53; i < Phone.num("enemyLimit"); i++) {
            reachable |= Phone.actor(i) != null && Phone.num(i, "category") == 100;
        }
        assertTrue("the wave's soldiers stand in slots that shots reach", reachable);
        assertEquals("85 86 87 88 89", lines(() -> Phone.num("waveTimer") > 0 || Phone.get("messageBuffer") != null));
        upThroughThePassage();

        // Again from the save: member 2 fells the officer with the scope round of line 86, late in
        // the wave, when its gathered units fill the scope's view, and its death ends the wave.
        reload();
        wave(12);
        byte[] itemCounts = (byte[]) Phone.get("itemCounts");
        assertEquals("85 86", lines(() -> itemCounts[5] < 2 || Phone.get("messageBuffer") != null));
        assertTrue(Phone.waitFor(120, () -> Phone.num("waveTimer") > 1000));
        int slot = 3;
        while (Phone.actor(slot) == null || Phone.num(slot, "kind") != 15) {
            slot++;
        }
        final int officer = slot;
        ItemsVehiclesTest.member(2);
        ItemsVehiclesTest.item(5);
        Phone.press('5');
        assertTrue("the scope's view shows more than 80 units", Phone.waitFor(3, () -> Phone.num("drawCount") > 80));
        int ox = Phone.num(officer, "posX") >> 8, oy = Phone.num(officer, "posY") >> 8;
        for (int i = 0; i < 80; i++) {
            int dx = ox - Phone.num("aimX") - 6, dy = oy - 10 - Phone.num("aimY") - 6;
            if (Math.abs(dx) < 6 && Math.abs(dy) < 8) {
                break;
            }
            Phone.hold(Math.abs(dx) >= 6 ? (dx < 0 ? Phone.LEFT : Phone.RIGHT) : (dy < 0 ? Phone.UP : Phone.DOWN), 1);
        }
        Phone.press('5');
        assertEquals("the scope round is spent", 1, itemCounts[5]);
        assertTrue("the officer falls", Phone.waitFor(2, () -> Phone.actor(officer) == null || Phone.num(officer, "hp") == 0));
        assertTrue(Phone.num("waveTimer") >= 1500);
        assertEquals("87 88 89", lines(() -> Phone.num("waveTimer") > 0 || Phone.get("messageBuffer") != null));
        System.setErr(stderr);
        assertFalse("every unit takes its commands and every frame is drawn", printed.toString().contains("ArrayIndexOutOfBoundsException"));
        upThroughThePassage();
    }

    @Test
    public void levelsRunToTheEndingAndTheTitleMenu() throws Exception {
        toLevel2();
        toLevel1();
        // Level 1, the last: a bomb from beside the start, planted at the top door, which then
        // leads to the ending.
        Phone.place(376, 745);
        Phone.hold(Phone.RIGHT, 3);
        assertEquals(1, ((byte[]) Phone.get("itemCounts"))[12]);
        ItemsVehiclesTest.item(12);
        Phone.place(768, 82);
        Phone.hold(Phone.UP, 1);
        Phone.press('5');
        Phone.hold(Phone.DOWN, 10);
        assertTrue(Phone.waitFor(5, () -> ((int[]) Phone.get("bomb"))[2] == 0));
        Phone.hold(Phone.UP, 40);
        assertTrue("the ending", Phone.waitFor(5, () -> Phone.num("state") == 3 && Phone.num("introMode") == 2));
        assertTrue("then the title menu", Phone.waitFor(60, () -> Phone.num("state") == 10));
    }

    @Test
    public void autosaveThenContinueRestoresTheGame() throws Exception {
        Phone.title();
        menuTo(1);
        Phone.press('5');
        assertEquals("no save: 继续 stays on the menu", 10, Phone.num("state"));
        menuTo(0);
        Phone.toLevel0();
        assertEquals("the level start saves", "自动储存游戏", Phone.get("messageText").toString());
        Phone.settle();
        // Take the medkit, let the soldier in slot 5 fall, then walk into the checkpoint.
        Phone.place(104, 420);
        Phone.hold(Phone.DOWN, 6);
        assertEquals(4, ((byte[]) Phone.get("itemCounts"))[10]);
        Phone.place(208, 340);
        Phone.put(5, "hp", 0);
        assertTrue(Phone.waitFor(8, () -> Phone.actor(5) == null));
        Phone.put("messageTimer", 0);
        Phone.hold(Phone.DOWN, 12);
        assertTrue("the checkpoint saves", Phone.num("messageTimer") > 0);
        Phone.settle();
        Phone.press(Phone.SOFT_LEFT);
        menuTo(1);
        Phone.press('5');
        assertEquals(10, Phone.num("state"));
        menuTo(1);
        Phone.press('5');
        assertTrue(loaded());
        assertEquals(0, Phone.num("levelType"));
        assertEquals("the squad's place", 208, Phone.num(0, "posX") >> 8);
        assertTrue(Math.abs((Phone.num(0, "posY") >> 8) - 372) < 10);
        assertEquals("the items", 4, ((byte[]) Phone.get("itemCounts"))[10]);
        assertNull("the dead enemy", Phone.actor(5));
        assertNotNull(Phone.actor(6));
        assertEquals("stage 1: the pickups before the checkpoint are gone", -1, ((byte[][]) Phone.get("pickups"))[1][0]);
        // The bomb, in a record that no stage drops, is still there for the door.
        Phone.settle();
        Phone.place(168, 425);
        Phone.hold(Phone.DOWN, 3);
        assertEquals(1, ((byte[]) Phone.get("itemCounts"))[12]);
    }

    @Test
    public void pauseAndResumeBothWays() throws Exception {
        Phone.title();
        Phone.press('5');
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertEquals("the intro", 3, Phone.num("state"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(9, Phone.num("state"));
        int frame = Phone.num("sceneFrame");
        Phone.hold(Phone.DOWN, 5);
        assertEquals("the intro stands still", frame, Phone.num("sceneFrame"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(3, Phone.num("state"));
        Phone.press('*');
        Phone.press('*');
        assertTrue(loaded());
        Phone.settle();
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(9, Phone.num("state"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(30, Phone.num("state"));
        Phone.call("hideNotify");
        assertEquals("another screen takes over", 9, Phone.num("state"));
        Phone.call("hideNotify");
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(30, Phone.num("state"));
    }

    @Test
    public void inGameMenuItems() throws Exception {
        Phone.newGame();
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(8, Phone.num("state"));
        Phone.press('5');
        assertEquals("返回", 30, Phone.num("state"));
        Phone.press(Phone.SOFT_LEFT);
        menuTo(2);
        Phone.press('5');
        assertEquals("帮助", 13, Phone.num("state"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(8, Phone.num("state"));
        menuTo(3);
        Phone.press('5');
        assertEquals("音乐", 6, Phone.num("state"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(8, Phone.num("state"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("the left soft key resumes too", 30, Phone.num("state"));
        Phone.press(Phone.SOFT_LEFT);
        menuTo(1);
        Phone.press('5');
        assertEquals("菜单", 10, Phone.num("state"));
        menuTo(1);
        Phone.press('5');
        assertTrue("继续", loaded());
        Phone.press(Phone.SOFT_LEFT);
        menuTo(4);
        Phone.press('5');
        assertTrue("退出", Phone.waitFor(3, () -> Phone.num("running") == 0));
    }

    @Test
    public void gameOverContinuesFromTheSaveOrExits() throws Exception {
        Phone.newGame();
        Phone.put(0, "hp", 0);
        assertTrue("the squad falls", Phone.waitFor(10, () -> Phone.num("state") == 40));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue("continues from the save", loaded());
        assertEquals(100, Phone.num(0, "hp"));
        Phone.put(0, "hp", 0);
        assertTrue(Phone.waitFor(10, () -> Phone.num("state") == 40));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.num("state"));
    }
}
