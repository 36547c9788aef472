import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The squad's items and the vehicles, each through the level's own content, in one game from a
 * new one: level 0, then level 2 (member 2's scope rounds and mine layer, the mines, the heavy
 * machine gun, the tanks, the moving platforms), and 继续 after both tanks are wrecked.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsVehiclesTest {
    @BeforeClass
    public static void level0() throws Exception {
        Phone.newGame();
    }

    static int me() throws Exception {
        return Phone.num("playerIndex");
    }

    static byte[] itemCounts() throws Exception {
        return (byte[]) Phone.get("itemCounts");
    }

    /** Presses '*' until the controlled member holds the item. */
    static void item(int item) throws Exception {
        for (int i = 0; i < 9 && Phone.num(me(), "heldItem") != item; i++) {
            Phone.press('*');
        }
        assertEquals(item, Phone.num(me(), "heldItem"));
    }

    static byte[][] mines() throws Exception {
        return (byte[][]) Phone.get("mines");
    }

    static void member(int m) throws Exception {
        for (int i = 0; i < 2 && me() != m; i++) {
            Phone.press('0');
        }
        assertEquals(m, me());
    }

    /**
     * Goes on to level 2 as a player does, unless the game is there already: the level's bomb
     * blows the door at the top open, and the way out leads on.
     */
    static void level2() throws Exception {
        if (Phone.num("levelType") == 2) {
            return;
        }
        member(0);
        Phone.place(168, 425);
        Phone.hold(Phone.DOWN, 3);
        item(12);
        Phone.place(296, 62);
        Phone.hold(Phone.UP, 1);
        Phone.press('5');
        Phone.hold(Phone.DOWN, 10);
        Phone.waitFor(5, () -> ((int[]) Phone.get("bomb"))[2] == 0);
        Phone.hold(Phone.UP, 40);
        assertTrue(Phone.waitFor(20, () -> Phone.num("levelType") == 2 && Phone.num("state") == 30 && Phone.num("levelPending") == 0));
        Phone.settle();
    }

    @Test
    public void a_grenadesArePickedUpThrownAndHurtAnEnemy() throws Exception {
        // The grenades lie left of the level's soldier (slot 5).
        Phone.place(183, 330);
        Phone.hold(Phone.DOWN, 3);
        assertEquals(2, itemCounts()[3]);
        item(3);
        Phone.waitFor(2, () -> Phone.num("targetIndex") == 5);
        Phone.press('5');
        assertEquals(1, Phone.num(0, "state"));
        Phone.press('5');
        assertEquals(1, itemCounts()[3]);
        assertTrue("the blast hurts the enemy", Phone.waitFor(4, () -> Phone.num(5, "hp") < 100));
        assertEquals(0, Phone.num(0, "state"));
    }

    @Test
    public void b_memberTwoTakesHerRoundsAndTheChargedShotHurtsASoldier() throws Exception {
        // Her rounds lie above the bomb; the soldier of slot 5 stands 40 px to her right.
        member(2);
        Phone.place(168, 395);
        Phone.hold(Phone.DOWN, 2);
        assertEquals(11, itemCounts()[4]);
        Phone.place((Phone.num(5, "posX") >> 8) - 40, Phone.num(5, "posY") >> 8);
        Phone.hold(Phone.RIGHT, 1);
        int hp = Phone.num(5, "hp");
        Phone.press('5');
        assertEquals("the charge", 3, Phone.num(2, "pose") % 17);
        Thread.sleep(1500);
        Phone.press('5');
        assertEquals(10, itemCounts()[4]);
        assertTrue("the shot hits", Phone.waitFor(2, () -> Phone.num(5, "hp") < hp));
        member(0);
    }

    @Test
    public void c_theJeepIsFreedByKillingItsGuardThenDriven() throws Exception {
        // The ammunition, then the guard (slot 19, category 2) of the jeep of slot 20, shot in
        // the back as it patrols.
        Phone.place(135, 425);
        Phone.hold(Phone.DOWN, 3);
        item(0);
        Phone.place((Phone.num(19, "posX") >> 8) + 40, 720);
        Phone.hold(Phone.LEFT, 1);
        for (int i = 0; i < 6 && Phone.num(19, "deathTimer") == 0; i++) {
            Phone.press('5');
        }
        assertTrue("the jeep is free", Phone.waitFor(2, () -> Phone.num(20, "mode") == 6));
        Phone.place(100, 720);
        Phone.hold(Phone.LEFT, 12);
        assertEquals(20, Phone.num(0, "vehicleIndex"));
        int y = Phone.num(20, "posY") >> 8;
        Phone.hold(Phone.DOWN, 8);
        assertTrue("it drives down", (Phone.num(20, "posY") >> 8) > y + 8);
        assertEquals(Phone.num(20, "posY"), Phone.num(0, "posY"));
        Phone.press('*');
        assertEquals(-1, Phone.num(0, "vehicleIndex"));
        assertEquals(6, Phone.num(20, "mode"));
    }

    @Test
    public void d_sceneTriggerLetsASceneActorOut() throws Exception {
        Phone.place(32, 568);
        Phone.hold(Phone.DOWN, 3);
        assertEquals(0, Phone.num("currentScene"));
        boolean out = false;
        for (int i = 3; i < 120; i++) {
            out |= Phone.actor(i) != null && Phone.num(i, "type") == 3;
        }
        assertTrue("a scene actor", out);
        assertTrue("the scene ends", Phone.waitFor(6, () -> Phone.num("currentScene") == -1));
    }

    @Test
    public void e_scopeRoundsArePickedUpAndAShotHits() throws Exception {
        level2();
        member(2);
        Phone.place(681, 890);
        Phone.hold(Phone.DOWN, 2);
        assertEquals(5, itemCounts()[5]);
        item(5);
        // The soldier at his post (slot 7), facing away.
        Phone.place(560, 880);
        Phone.waitFor(2, () -> Phone.num("targetIndex") == 7);
        Phone.press('5');
        assertEquals(1, Phone.num(2, "state"));
        Thread.sleep(800);
        Phone.press('5');
        assertEquals(4, itemCounts()[5]);
        assertTrue("the shot hits", Phone.waitFor(2, () -> Phone.num(7, "hp") < 100));
        assertTrue("the scope is put down", Phone.waitFor(3, () -> Phone.num(2, "state") == 0));
    }

    @Test
    public void f_theMineLayerIsPickedUpAndAMineLaid() throws Exception {
        level2();
        Phone.place(647, 842);
        Phone.hold(Phone.DOWN, 2);
        assertEquals(4, itemCounts()[8]);
        item(8);
        int col = (Phone.num(2, "posX") >> 8) / 16;
        int row = ((Phone.num(2, "posY") >> 8) - 8) / 16;
        Phone.press('5');
        // Rows 0..3 hold the level's mines; the next free row takes it.
        assertTrue("a mine is laid", Phone.waitFor(3, () -> mines()[4][3] > 0));
        assertEquals(col, mines()[4][1]);
        assertEquals(row, mines()[4][2]);
        assertEquals(3, itemCounts()[8]);
    }

    @Test
    public void g_theDetectorFindsALevelMine() throws Exception {
        level2();
        item(7);
        assertEquals(1, mines()[3][3]);
        Phone.place(600, 912);
        Phone.press('5');
        assertEquals("cleared", 0, mines()[3][3]);
        assertEquals("the others lie too far", 1, mines()[0][3]);
    }

    @Test
    public void h_theHeavyMachineGunIsMannedAndFired() throws Exception {
        level2();
        // The gun (slot 8) stands right of a soldier at his post (slot 9).
        Phone.place(424, 990);
        Phone.hold(Phone.UP, 3);
        assertEquals(5, Phone.num(2, "type"));
        assertEquals(0, Phone.num(8, "active"));
        Phone.hold(Phone.LEFT, 1);
        Phone.press('5');
        assertTrue("the burst hits", Phone.waitFor(2, () -> Phone.num(9, "hp") < 100));
        Phone.press('*');
        assertEquals(0, Phone.num(2, "type"));
        assertEquals(1, Phone.num(8, "active"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("off the gun mid-burst, the menu opens", 8, Phone.num("state"));
        Phone.press(Phone.SOFT_LEFT);
    }

    @Test
    public void i_aTankIsDrivenAndShellsTheAttackingTank() throws Exception {
        level2();
        // The standing tank (slot 10); the attacking one (slot 11) waits further left.
        member(0);
        Phone.place(488, 785);
        Phone.hold(Phone.UP, 8);
        assertEquals(10, Phone.num(0, "vehicleIndex"));
        assertEquals(12, Phone.num(10, "mode"));
        int x = Phone.num(10, "posX") >> 8;
        Phone.hold(Phone.LEFT, 6);
        assertTrue("it drives left", (Phone.num(10, "posX") >> 8) < x - 8);
        for (int i = 0; i < 12 && Phone.num(11, "deathTimer") == 0; i++) {
            Phone.press('5');
            Thread.sleep(300);
        }
        assertTrue("the attacking tank is wrecked", Phone.num(11, "deathTimer") > 0);
        Phone.press('*');
        assertEquals(-1, Phone.num(0, "vehicleIndex"));
    }

    @Test
    public void j_member0RidesAMovingPlatform() throws Exception {
        level2();
        // Onto the first platform (rows 139 and 140), where the play loop holds its rider.
        byte[] back = ((byte[][]) Phone.get("mapObjects"))[139];
        Phone.place(back[1] * 16 + back[2] + 15, back[3] * 16 + back[4] + 26);
        Phone.hold(Phone.RIGHT, 1);
        assertEquals(101, Phone.num(0, "category"));
        int x = Phone.num(0, "posX") >> 8;
        assertTrue("carried", Phone.waitFor(15, () -> Math.abs((Phone.num(0, "posX") >> 8) - x) >= 8));
        Phone.hold(Phone.DOWN, 2);
        assertEquals("stepped off", -1, Phone.num(0, "category"));
    }

    @Test
    public void k_aMineGoesOffUnderAUnit() throws Exception {
        level2();
        // Above the strip of script 5's trigger, which would take the keys.
        Phone.place(712, 860);
        int hp = Phone.num(0, "hp");
        Phone.hold(Phone.UP, 10);
        assertEquals("gone", 0, mines()[1][3]);
        assertTrue("its blast hurts", Phone.waitFor(2, () -> Phone.num(0, "hp") < hp));
    }

    @Test
    public void l_continueAfterBothTanksAreWreckedKeepsTheWallBesideScript5() throws Exception {
        level2();
        // Member 2 lays a mine left of the standing tank (slot 10) and drives the tank over it,
        // the others well away from the blast.
        int x = Phone.num(10, "posX") >> 8, y = Phone.num(10, "posY") >> 8;
        member(2);
        item(8);
        Phone.place(x - 32, y);
        int left = itemCounts()[8];
        Phone.press('5');
        assertTrue("a mine is laid", Phone.waitFor(3, () -> itemCounts()[8] < left));
        Phone.place(x, y + 20);
        for (int m = 0; m < 2; m++) {
            Phone.put(m, "posX", (x + 100) << 8);
        }
        Phone.hold(Phone.UP, 5);
        assertEquals(10, Phone.num(2, "vehicleIndex"));
        Phone.hold(Phone.LEFT, 15);
        assertTrue("the standing tank is wrecked too", Phone.waitFor(2, () -> Phone.num(10, "deathTimer") > 0));
        // Script 5 saves stage 1; 继续 drops the rows of both wrecks and no other.
        Phone.place(700, 890);
        Phone.hold(Phone.UP, 6);
        assertEquals(5, Phone.num("scriptId"));
        Phone.settle();
        LevelFlowTest.reload();
        Phone.place(630, 912);
        Phone.hold(Phone.RIGHT, 4);
        assertTrue("the wall at x 640 stands", (Phone.num(me(), "posX") >> 8) < 640);
    }
}
