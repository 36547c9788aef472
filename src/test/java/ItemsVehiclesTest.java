import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The squad's items and the vehicles on level 0, each through the level's own content, in one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsVehiclesTest {
    @BeforeClass
    public static void level0() throws Exception {
        Phone.newGame();
    }

    static int me() throws Exception {
        return Phone.num("playerIndex");
    }

    static byte[] flags() throws Exception {
        return (byte[]) Phone.get("flags");
    }

    /** Presses '*' until the controlled member holds the item. */
    static void item(int phase) throws Exception {
        for (int i = 0; i < 9 && Phone.num(me(), "phase") != phase; i++) {
            Phone.press('*');
        }
        assertEquals(phase, Phone.num(me(), "phase"));
    }

    @Test
    public void a_grenadesArePickedUpThrownAndHurtAnEnemy() throws Exception {
        // The grenades lie left of the level's soldier (slot 5).
        Phone.place(183, 330);
        Phone.hold(Phone.DOWN, 3);
        assertEquals(2, flags()[3]);
        item(3);
        Phone.waitFor(2, () -> Phone.num("targetIndex") == 5);
        Phone.press('5');
        assertEquals(1, Phone.num(0, "state"));
        Phone.press('5');
        assertEquals(1, flags()[3]);
        assertTrue("the blast hurts the enemy", Phone.waitFor(4, () -> Phone.num(5, "hp") < 100));
        assertEquals(0, Phone.num(0, "state"));
    }

    @Test
    public void c_bombBlowsABreakableWallOpen() throws Exception {
        Phone.place(100, 416);
        int x = Phone.num(0, "posX") >> 8;
        int y = Phone.num(0, "posY") >> 8;
        byte[] wall = ((byte[][]) Phone.get("monsters"))[0];
        int wx = x + 30;
        int wy = y - 10;
        byte[] object = {0, (byte) (wx / 16), (byte) (wx % 16), (byte) (wy / 16), (byte) (wy % 16), 7};
        System.arraycopy(object, 0, wall, 0, 6);
        Phone.call("addSpawn", wx, wy + 6, 14, 12, 1);
        flags()[12] = 1;
        Phone.put(0, "phase", 12);
        Phone.hold(Phone.RIGHT, 10);
        assertTrue("the wall stops the member", (Phone.num(0, "posX") >> 8) < wx);
        Phone.press('5');
        assertTrue("the bomb ticks", ((int[]) Phone.get("flashEffect"))[2] > 3);
        assertEquals(0, flags()[12]);
        // Out of the blast, with the wall still in view.
        Phone.hold(Phone.DOWN, 6);
        Phone.hold(Phone.LEFT, 8);
        Phone.hold(Phone.DOWN, 6);
        assertTrue("the blast breaks the wall", Phone.waitFor(6, () -> wall[0] == -1));
        short[][] rows = (short[][]) Phone.get("blockTable");
        for (int i = 0; i < Phone.num("blockCount"); i++) {
            assertFalse("its wall row is gone", rows[i][4] == 1 && rows[i][0] == wx);
        }
    }

    @Test
    public void d_theJeepIsFreedByKillingItsGuardThenDriven() throws Exception {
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
        assertEquals(20, Phone.num(0, "childIndex"));
        int y = Phone.num(20, "posY") >> 8;
        Phone.hold(Phone.DOWN, 8);
        assertTrue("it drives down", (Phone.num(20, "posY") >> 8) > y + 8);
        assertEquals(Phone.num(20, "posY"), Phone.num(0, "posY"));
        Phone.press('*');
        assertEquals(-1, Phone.num(0, "childIndex"));
        assertEquals(6, Phone.num(20, "mode"));
    }

    @Test
    public void e_sceneTriggerLetsASceneActorOut() throws Exception {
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
}
