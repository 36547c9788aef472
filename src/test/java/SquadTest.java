/*
 * Drives the squad in level 0 with key presses and checks the result by reading and writing game
 * fields through Phone. One new game is started before all tests, and the tests run in name order,
 * so each inherits the position, items and follow setting the one before it left. For that reason
 * several tests put heldItem back to 0 before they end. The last test starts a further new game,
 * so it has to stay last.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The squad under the keys, in level 0 started from the Game MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SquadTest {
    @BeforeClass
    public static void level0() throws Exception {
        Phone.newGame();
    }

    /**
     * posX keeps 8 fraction bits, so the shift gives whole pixels: posX 2560 gives x 10.
     */
    static int x(int slot) throws Exception {
        return Phone.num(slot, "posX") >> 8;
    }

    static int y(int slot) throws Exception {
        return Phone.num(slot, "posY") >> 8;
    }

    @Test
    public void a_walksAndAWallStopsIt() throws Exception {
        int x = x(0);
        int y = y(0);
        // A hold of 5 frames keeps the key down for 500 ms. The member must cover more than 10 px
        // in that time, on the same row.
        Phone.hold(Phone.RIGHT, 5);
        int moved = x(0);
        assertTrue("walked right", moved > x + 10);
        assertEquals(y, y(0));
        // The box begins 6 px right of where the member stopped, so on the second walk the member
        // must end between that point and just short of the box.
        Phone.call("addSpawn", moved + 6, y - 20, 16, 40, 0);
        Phone.hold(Phone.RIGHT, 5);
        assertTrue("the wall stops it", x(0) < moved + 6 && x(0) >= moved);
        int prints = 0;
        // A trackMarks entry whose fourth value is positive counts as a print left by the walk.
        for (int[] mark : (int[][]) Phone.get("trackMarks")) {
            prints += mark[3] > 0 ? 1 : 0;
        }
        assertTrue("boot prints", prints > 0);
    }

    @Test
    public void b_zeroSwitchesMember() throws Exception {
        // Each press of 0 moves playerIndex on by one. After the third press it wraps from 2 back
        // to 0.
        Phone.press('0');
        assertEquals(1, Phone.num("playerIndex"));
        Phone.press('0');
        assertEquals(2, Phone.num("playerIndex"));
        Phone.press('0');
        assertEquals(0, Phone.num("playerIndex"));
    }

    @Test
    public void c_starSwitchesAmongTheItemsHeld() throws Exception {
        // This is the game's own array, so the write to itemCounts[3] below changes the game's
        // counts directly.
        byte[] itemCounts = (byte[]) Phone.get("itemCounts");
        assertEquals(0, Phone.num(0, "heldItem"));
        Phone.press('*');
        assertEquals("the knife", 1, Phone.num(0, "heldItem"));
        Phone.press('*');
        assertEquals("no grenade held: the medkit", 10, Phone.num(0, "heldItem"));
        // With two of item 3 held, the cycle includes it. From the medkit, two presses come back
        // to 1, and the next press lands on 3 instead of 10.
        itemCounts[3] = 2;
        Phone.press('*');
        Phone.press('*');
        assertEquals(1, Phone.num(0, "heldItem"));
        Phone.press('*');
        assertEquals(3, Phone.num(0, "heldItem"));
        Phone.put(0, "heldItem", 0);
    }

    @Test
    public void d_hashTogglesFollowAndStay() throws Exception {
        // following is 1 after the new game, so one press of # sets it to 0.
        Phone.press('#');
        assertEquals(0, Phone.num("following"));
        int x1 = x(1);
        Phone.hold(Phone.LEFT, 8);
        assertEquals("staying", x1, x(1));
        Phone.press('#');
        assertEquals(1, Phone.num("following"));
        assertEquals("followers keep moving off screen", 4, Phone.num(1, "mode"));
        Phone.hold(Phone.LEFT, 8);
        // Member 1 must come within 24 px, counting x and y distance together, of member 0 within
        // 3 seconds.
        assertTrue(Phone.waitFor(3, () -> Math.abs(x(1) - x(0)) + Math.abs(y(1) - y(0)) <= 24));
    }

    /** Member 0 turns right; a soldier spawns 40 px ahead of it, level with it. Gives its slot. */
    static int enemyAhead() throws Exception {
        // One frame of RIGHT turns member 0 to face the spawn, so later shots go that way.
        Phone.hold(Phone.RIGHT, 1);
        // The spawn takes a 16 px tile column. A member at x 100 gives column 140 / 16 = 8, so the
        // soldier's x is 8 * 16 + 8 = 136.
        int px = (x(0) + 40) / 16;
        Phone.call("spawnUnit", 0, 0, px, y(0) / 16 - 1, 3, 0);
        // Slots 0 to 2 hold the squad, so the search starts at 3. It stops at the first type 1
        // actor standing at that tile centre.
        int slot = 3;
        while (Phone.actor(slot) == null || Phone.num(slot, "type") != 1 || Phone.num(slot, "posX") >> 8 != px * 16 + 8) {
            slot++;
        }
        // Copying member 0's posY puts the soldier on the row the shots travel along.
        Phone.put(slot, "posY", Phone.num(0, "posY"));
        return slot;
    }

    @Test
    public void e_firesAtAnEnemyUntilItDies() throws Exception {
        ((byte[]) Phone.get("itemCounts"))[0] = 10;
        final int enemy = enemyAhead();
        for (int i = 0; i < 3; i++) {
            Phone.press('5');
        }
        // Each press of 5 fires once and takes one round: 10 - 3 = 7.
        assertEquals("three shots spent", 7, ((byte[]) Phone.get("itemCounts"))[0]);
        // Death counts either as deathTimer having started or as the slot already being emptied.
        assertTrue("it dies", Phone.waitFor(3, () -> Phone.actor(enemy) == null || Phone.num(enemy, "deathTimer") > 0));
        assertTrue("and is removed", Phone.waitFor(8, () -> Phone.actor(enemy) == null));
    }

    @Test
    public void f_picksUpAnItemAndUsesTheMedkit() throws Exception {
        // The first pickup record is rewritten in place to stand two tiles right of member 0 and
        // one tile up, so a walk to the right reaches it.
        byte[] pickup = ((byte[][]) Phone.get("pickups"))[0];
        int tx = x(0) / 16 + 2;
        int ty = y(0) / 16;
        pickup[0] = 0;
        pickup[1] = (byte) tx;
        pickup[2] = 0;
        pickup[3] = (byte) (ty - 1);
        pickup[4] = 8;
        pickup[5] = 0;
        Phone.call("addSpawn", tx * 16, ty * 16 - 8, 18, 15, 20);
        int medkits = ((byte[]) Phone.get("itemCounts"))[10];
        Phone.hold(Phone.RIGHT, 6);
        assertEquals(medkits + 1, ((byte[]) Phone.get("itemCounts"))[10]);
        // When the pickup is collected, its first byte becomes -1.
        assertEquals(-1, pickup[0]);
        assertTrue(Phone.get("messageText").toString().startsWith("得到"));
        Phone.put(0, "hp", 40);
        Phone.put(0, "heldItem", 10);
        Phone.press('5');
        // The medkit raises hp from 40 to 90 and uses up the medkit that was just gained.
        assertEquals(90, Phone.num(0, "hp"));
        assertEquals(medkits, ((byte[]) Phone.get("itemCounts"))[10]);
        assertTrue(Phone.get("messageText").toString().startsWith("使用"));
        Phone.put(0, "heldItem", 0);
    }

    @Test
    public void g_aTriggerFiresOnce() throws Exception {
        // Walking left into this area should open dialog 25. After settle, walking out and back in
        // must not open it again.
        Phone.call("addSpawn", x(0) - 30, y(0) - 10, 16, 20, 56);
        Phone.hold(Phone.LEFT, 5);
        assertTrue(Phone.waitFor(2, () -> Phone.get("messageBuffer") != null));
        assertEquals(25, Phone.num("dialogIndex"));
        Phone.settle();
        Phone.hold(Phone.RIGHT, 5);
        Phone.hold(Phone.LEFT, 5);
        Thread.sleep(300);
        assertNull("fired once", Phone.get("messageBuffer"));
    }

    @Test
    public void h_noShotWithoutAmmunition() throws Exception {
        byte[] itemCounts = (byte[]) Phone.get("itemCounts");
        // Starting from 2 rounds, only the first press fires and the count stays at 1 after that.
        itemCounts[0] = 2;
        int enemy = enemyAhead();
        for (int i = 0; i < 3; i++) {
            Phone.press('5');
        }
        assertEquals(1, itemCounts[0]);
        // hp above 50 shows that at most one shot hit. The soldier is then set to 0 hp so that it
        // does not stay alive into later tests.
        assertTrue("one shot only", Phone.num(enemy, "hp") > 50);
        Phone.put(enemy, "hp", 0);
    }

    @Test
    public void i_aBombAwayFromTheDoorLeavesItShut() throws Exception {
        // East of level 0's breakable object (tag-1 row at x 112..126, y 358..370).
        Phone.place(150, 364);
        ((byte[]) Phone.get("itemCounts"))[12] = 1;
        Phone.put(0, "heldItem", 12);
        // place has put the squad east of the door, so an 8-frame walk left still leaves the bomb
        // away from the door.
        Phone.hold(Phone.LEFT, 8);
        Phone.press('5');
        // The test treats bomb[2] falling to 0 as the end of the blast.
        assertTrue(Phone.waitFor(5, () -> ((int[]) Phone.get("bomb"))[2] == 0));
        for (short[] row : (short[][]) Phone.get("blockTable")) {
            // No row of blockTable may hold 62 at index 4, which is the value the test treats as
            // an open door.
            assertNotEquals("the door stays shut", 62, row[4]);
        }
        Phone.put(0, "heldItem", 0);
    }

    @Test
    public void j_anEffectOffScreenEndsAndFreesItsSlot() throws Exception {
        // spawnActor returns the new slot. The effect is placed 300 px right of the member, off
        // screen.
        int blast = (Integer) Phone.call("spawnActor", x(0) + 300, y(0), 3, false, false);
        assertTrue(Phone.waitFor(5, () -> {
            // The effect's slot and every slot up to 179 must be empty within 5 seconds.
            for (int slot = blast; slot < 180; slot++) {
                if (Phone.actor(slot) != null) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void k_noWalkingWhileAScriptRuns() throws Exception {
        // A new game, during level 0's opening scene.
        Phone.title();
        Phone.toLevel0();
        // scriptId 1 is taken as the opening scene still running. During that scene, RIGHT must
        // not move member 0.
        assertTrue(Phone.waitFor(10, () -> Phone.num("scriptId") == 1));
        int x = x(0);
        Phone.hold(Phone.RIGHT, 5);
        assertEquals(x, x(0));
    }
}
