/*
 * Walks the game from launch through the music question, title menu, help, music settings, a new
 * game, a return to the menu and exit, checking the state code and the fields after each key. The
 * game is started only once, and the tests run in name order. Test a leaves the title menu open, e
 * ends in level 0, f goes back to the title menu from there, and g exits. menuTo moves the cursor
 * with DOWN and fails at once if the item is not reached.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Start-up, the title menu, help, music, a new game and exit, run from the Game MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupMenuTest {
    @BeforeClass
    public static void boot() throws Exception {
        assertNotNull(Phone.start());
    }

    /**
     * The menu wraps, so at most five DOWN presses reach any of its items.
     */
    static void menuTo(int index) throws Exception {
        for (int i = 0; i < 5 && Phone.num("menuIndex") != index; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(index, Phone.num("menuIndex"));
    }

    @Test
    public void a_startupReachesTitleMenu() throws Exception {
        // These are the canvas dimensions the tests check under the device file Phone starts with.
        assertEquals(128, Phone.call("getWidth"));
        assertEquals(149, Phone.call("getHeight"));
        assertTrue("splash then loading", Phone.waitFor(10, () -> Phone.num("state") == 1));
        assertTrue("music question", Phone.waitFor(15, () -> Phone.num("state") == 5));
        assertNotNull("animation sets loaded", java.lang.reflect.Array.get(Phone.get("animations"), 8));
        // SOFT_LEFT at the music question leaves music off and goes to state 7. SOFT_RIGHT then
        // opens the title menu, state 10.
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(7, Phone.num("state"));
        assertEquals(0, Phone.num("musicOn"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(10, Phone.num("state"));
    }

    @Test
    public void b_titleMenuMovesWithArrowsAndDigits() throws Exception {
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.num("menuIndex"));
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        // From index 1, the first UP gives 0 and the second wraps to 4.
        assertEquals("wraps to the last item", 4, Phone.num("menuIndex"));
        // The digit 2 moves the cursor up, from 4 to 3. Two presses of 8 move it down, to 4 and
        // then round to 0.
        Phone.press('2');
        assertEquals(3, Phone.num("menuIndex"));
        Phone.press('8');
        Phone.press('8');
        assertEquals(0, Phone.num("menuIndex"));
    }

    @Test
    public void c_helpPagesAndBack() throws Exception {
        menuTo(2);
        Phone.press('5');
        assertEquals(13, Phone.num("state"));
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        // Five DOWN presses from page 0 stop at 3. Leaving with SOFT_LEFT sets helpPage back to 0.
        assertEquals("stops at the last page", 3, Phone.num("Renderer.helpPage"));
        Phone.press(Phone.UP);
        assertEquals(2, Phone.num("Renderer.helpPage"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.num("state"));
        assertEquals(0, Phone.num("Renderer.helpPage"));
    }

    @Test
    public void d_musicOnOffAndVolume() throws Exception {
        menuTo(3);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(6, Phone.num("state"));
        // In the music screen, 5 turns music on and LEFT turns it off again. DOWN then moves to
        // the volume.
        Phone.press('5');
        assertEquals(1, Phone.num("musicOn"));
        Phone.press(Phone.LEFT);
        assertEquals(0, Phone.num("musicOn"));
        Phone.press(Phone.DOWN);
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.RIGHT);
        }
        // Six RIGHT presses reach the cap of 100, and one LEFT takes it to 90.
        assertEquals("volume tops out at 100", 100, Phone.num("volumeLevel"));
        Phone.press(Phone.LEFT);
        assertEquals(90, Phone.num("volumeLevel"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.num("state"));
    }

    @Test
    public void e_newGameRunsIntroThenLevelZero() throws Exception {
        menuTo(0);
        Phone.press('5');
        assertEquals("no save yet: straight to difficulty", 14, Phone.num("state"));
        Phone.press(Phone.DOWN);
        // DOWN and then FIRE choose difficulty 1, which gives each of the three members 100 hp.
        Phone.press(Phone.FIRE);
        assertEquals(3, Phone.num("state"));
        assertEquals(1, Phone.num("difficulty"));
        Phone.press('*');
        // The first star jumps sceneFrame into 58..75, and the second skips the rest of the scene.
        assertTrue("skipped to 58", Phone.num("sceneFrame") >= 58 && Phone.num("sceneFrame") < 76);
        Phone.press('*');
        assertTrue("level 0 loads", Phone.waitFor(5, () -> Phone.num("state") == 30 && Phone.num("levelPending") == 0));
        assertEquals(0, Phone.num("levelType"));
        for (int slot = 0; slot < 3; slot++) {
            assertEquals(0, Phone.num(slot, "type"));
            assertEquals("normal difficulty hp", 100, Phone.num(slot, "hp"));
        }
    }

    @Test
    public void f_newGameAsksBeforeClearingTheSave() throws Exception {
        Phone.press(Phone.SOFT_LEFT);
        // SOFT_LEFT during play opens the in-game menu. Its item 1 returns to the title menu.
        assertEquals("in-game menu", 8, Phone.num("state"));
        menuTo(1);
        Phone.press('5');
        assertEquals(10, Phone.num("state"));
        Phone.press('5');
        // Now that a game has been played, a save exists, so a new game asks first. SOFT_RIGHT
        // goes on to difficulty, and SOFT_LEFT returns to the title.
        assertEquals("save present: the question first", 100, Phone.num("state"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(14, Phone.num("state"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.num("state"));
    }

    @Test
    public void g_exitStopsTheLoopAndDestroysTheMidlet() throws Exception {
        menuTo(4);
        Phone.press('5');
        // Exit must stop the loop with music off, and then the MIDlet manager's current MIDlet
        // must no longer be Game.
        assertTrue(Phone.waitFor(3, () -> Phone.num("running") == 0));
        assertEquals(0, Phone.num("musicOn"));
        assertTrue("the MIDlet is gone", Phone.waitFor(3, () -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Game")));
    }
}
