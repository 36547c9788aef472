import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue B3: the squad's items and the vehicles, in one level-0 game started from the Game MIDlet. */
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

    /** Spawns a unit dx, dy tiles (of 16 px) from the controlled member and returns its slot. */
    static int spawn(int id, int dx, int dy) throws Exception {
        int slot = 3;
        while (Phone.actor(slot) != null) {
            slot++;
        }
        int x = Phone.num(me(), "posX") + (dx << 12);
        int y = Phone.num(me(), "posY") + (dy << 12);
        Phone.call("spawnUnit", id, 0, 0, 0, 0, 0);
        Phone.put(slot, "posX", x);
        Phone.put(slot, "posY", y);
        return slot;
    }

    /** Presses 5 and checks the game while it is down, before the next frames wipe what it did. */
    static boolean fire(Phone.Check c) throws Exception {
        Phone.sync();
        Phone.call("keyPressed", (int) '5');
        boolean seen = Phone.waitFor(1, c);
        Phone.call("keyReleased", (int) '5');
        Thread.sleep(150);
        return seen;
    }

    static void clear(int slot) throws Exception {
        Array.set(Phone.get("actors2"), slot, null);
    }

    @Test
    public void a_grenadeIsAimedAndThrownAtAnEnemy() throws Exception {
        flags()[3] = 2;
        Phone.put(0, "phase", 3);
        int enemy = spawn(0, 3, 0);
        Phone.waitFor(2, () -> Phone.num("targetIndex") == enemy);
        Phone.press('5');
        assertEquals(1, Phone.num(0, "state"));
        int x = Phone.num("currX");
        Phone.hold(Phone.RIGHT, 2);
        assertTrue("the keys move the cursor", Phone.num("currX") > x);
        assertEquals(1, Phone.num(0, "state"));
        Phone.press('5');
        assertEquals(1, flags()[3]);
        assertTrue("the blast hurts the enemy", Phone.waitFor(4, () -> Phone.num(enemy, "hp") < 100));
        assertEquals(0, Phone.num(0, "state"));
        clear(enemy);
    }

    @Test
    public void b_scopeShootsTheUnitUnderTheCursor() throws Exception {
        Phone.press('0');
        Phone.press('0');
        assertEquals(2, me());
        flags()[5] = 3;
        Phone.press('*');
        assertEquals(5, Phone.num(2, "phase"));
        int enemy = spawn(0, 3, 0);
        Phone.waitFor(2, () -> Phone.num("targetIndex") == enemy);
        Phone.press('5');
        assertEquals(1, Phone.num(2, "state"));
        Thread.sleep(800);
        Phone.press('5');
        assertEquals(2, flags()[5]);
        assertTrue("the shot hits", Phone.waitFor(2, () -> Phone.num(enemy, "hp") < 100));
        assertTrue("the scope is put down", Phone.waitFor(3, () -> Phone.num(2, "state") == 0));
        clear(enemy);
    }

    @Test
    public void c_bombBlowsABreakableWallOpen() throws Exception {
        int x = Phone.num(2, "posX") >> 8;
        int y = Phone.num(2, "posY") >> 8;
        byte[] wall = ((byte[][]) Phone.get("monsters"))[0];
        int wx = x + 30;
        int wy = y - 10;
        byte[] object = {0, (byte) (wx / 16), (byte) (wx % 16), (byte) (wy / 16), (byte) (wy % 16), 7};
        System.arraycopy(object, 0, wall, 0, 6);
        Phone.call("addSpawn", wx, wy + 6, 14, 12, 1);
        flags()[12] = 1;
        Phone.put(2, "phase", 12);
        Phone.hold(Phone.RIGHT, 10);
        assertTrue("the wall stops the member", (Phone.num(2, "posX") >> 8) < wx);
        Phone.press('5');
        assertTrue("the bomb ticks", ((int[]) Phone.get("flashEffect"))[2] > 3);
        assertEquals(0, flags()[12]);
        Phone.hold(Phone.LEFT, 16);
        assertTrue("the blast breaks the wall", Phone.waitFor(6, () -> wall[0] == -1));
        short[][] rows = (short[][]) Phone.get("blockTable");
        for (int i = 0; i < Phone.num("blockCount"); i++) {
            assertFalse("its wall row is gone", rows[i][4] == 1 && rows[i][0] == wx);
        }
    }

    @Test
    public void d_minesAreLaidAndCleared() throws Exception {
        flags()[8] = 3;
        Phone.put(2, "phase", 8);
        int col = (Phone.num(2, "posX") >> 8) / 16;
        int row = ((Phone.num(2, "posY") >> 8) - 8) / 16;
        Phone.press('5');
        byte[][] marks = (byte[][]) Phone.get("animData");
        assertTrue("a mine is laid", Phone.waitFor(3, () -> marks[0][3] > 0));
        assertEquals(col, marks[0][1]);
        assertEquals(row, marks[0][2]);
        assertEquals(2, flags()[8]);
        flags()[7] = 1;
        Phone.put(2, "phase", 7);
        Phone.press('5');
        assertEquals("the detector clears it", 0, marks[0][3]);
    }

    @Test
    public void e_theJeepIsDrivenOnceItsGuardIsDown() throws Exception {
        int jeep = spawn(5, 3, 0);
        Phone.hold(Phone.RIGHT, 30);
        assertEquals("a guarded jeep is passed by", -1, Phone.num(2, "childIndex"));
        Phone.put(jeep, "mode", 6);
        int x = Phone.num(jeep, "posX") >> 8;
        Phone.hold(Phone.LEFT, 16);
        assertEquals(jeep, Phone.num(2, "childIndex"));
        assertEquals(1, Phone.num(2, "count"));
        int moved = Phone.num(jeep, "posX") >> 8;
        assertTrue("it drives left", moved < x - 8);
        assertEquals(moved, Phone.num(2, "posX") >> 8);
        short[] body = ((short[][]) Phone.get("blockTable"))[Phone.num(jeep, "blockIndex")];
        assertEquals(moved - 12, body[0]);
        boolean tyres = false;
        for (int[] mark : (int[][]) Phone.get("hitMarks")) {
            tyres |= mark[3] > 0 && mark[4] == 2;
        }
        assertTrue("tyre marks", tyres);
        Phone.press('*');
        assertEquals(-1, Phone.num(2, "childIndex"));
        assertEquals(0, Phone.num(2, "count"));
        assertEquals(6, Phone.num(jeep, "mode"));
        clear(jeep);
    }

    @Test
    public void f_theHeavyMachineGunIsMannedAndFired() throws Exception {
        int gun = spawn(7, 2, 0);
        int enemy = spawn(0, 6, 0);
        Phone.hold(Phone.RIGHT, 14);
        assertEquals(5, Phone.num(2, "type"));
        assertEquals(0, Phone.num(gun, "active"));
        short[][][] lines = new short[1][][];
        assertTrue("tracers", fire(() -> (lines[0] = (short[][]) Phone.get("hudBoxs"))[0][0] != 0));
        assertEquals(1, lines[0][0][4]);
        assertTrue("the burst hits", Phone.waitFor(2, () -> Phone.num(enemy, "hp") < 100));
        Phone.press('*');
        assertEquals(0, Phone.num(2, "type"));
        assertEquals(1, Phone.num(gun, "active"));
        assertEquals(4, Phone.num(2, "phase"));
        clear(gun);
        clear(enemy);
    }

    @Test
    public void g_aTankShellsTheSquadAndAMemberDrivesAnother() throws Exception {
        for (int i = 0; i < 3; i++) {
            Phone.put(i, "hp", 100);
        }
        int enemy = spawn(16, 4, 0);
        assertTrue("its shell hurts the member", Phone.waitFor(6, () -> Phone.num(2, "hp") < 100));
        Phone.put(enemy, "hp", 0);
        assertTrue("a tank without hp is wrecked", Phone.waitFor(1, () -> Phone.num(enemy, "deathTimer") > 0));
        assertEquals(0, Phone.num(enemy, "mode"));
        int tank = spawn(15, 0, 3);
        // Rows removed before the tank's must not leave it writing over other rows.
        Phone.call("removeSpawn", 20);
        assertEquals(14, ((short[][]) Phone.get("blockTable"))[Phone.num(tank, "blockIndex")][4]);
        int y = Phone.num(tank, "posY") >> 8;
        Phone.hold(Phone.DOWN, 20);
        assertEquals(tank, Phone.num(2, "childIndex"));
        assertEquals(12, Phone.num(tank, "mode"));
        assertTrue("it drives down", (Phone.num(tank, "posY") >> 8) > y + 8);
        boolean treads = false;
        for (int[] mark : (int[][]) Phone.get("hitMarks")) {
            treads |= mark[3] > 0 && mark[4] == 3;
        }
        assertTrue("tread marks", treads);
        assertTrue("it fires", fire(() -> {
            boolean fired = false;
            for (int shell : (int[]) Phone.get("counters")) {
                fired |= shell > 0;
            }
            return fired;
        }));
        Phone.press('*');
        assertEquals(-1, Phone.num(2, "childIndex"));
    }
}
