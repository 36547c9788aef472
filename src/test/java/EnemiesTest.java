/*
 * Each test starts a new game on level 0 and takes the squad leader's pixel position, then spawns
 * units or actors beside it through the Phone helpers. It polls game fields with waitFor until the
 * expected behaviour shows. Slots 0 to 2 hold the three squad members, and spawned units take
 * slots from 3 on, which last() finds by scanning down.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Enemies, the knife ambush, hostages, scenes and effects, in level 0 by the squad. */
public class EnemiesTest {
    int x;
    int y;

    @Before
    public void level0() throws Exception {
        Phone.newGame();
        // The shift by 8 drops the low bits of the stored position, leaving the pixel coordinate
        // that spawn and the other helpers use.
        x = Phone.num(0, "posX") >> 8;
        y = Phone.num(0, "posY") >> 8;
    }

    /** Spawns a unit, facing left, on the tile whose foot is (px, y) and returns its slot. */
    int spawn(int id, int px) throws Exception {
        // Pixels become tiles by dividing by 16, and the row is the one above the leader's foot
        // tile: y 372 gives 372 / 16 = 23, so row 22.
        Phone.call("spawnUnit", id, 0, px / 16, y / 16 - 1, 0, 0);
        return last();
    }

    /** The last unit slot in use. */
    int last() throws Exception {
        // The highest occupied slot is taken to be the newest unit, so these tests assume nothing
        // above it is in use.
        for (int slot = 119; slot >= 3; slot--) {
            if (Phone.actor(slot) != null) {
                return slot;
            }
        }
        throw new AssertionError("not spawned");
    }

    /**
     * A new game gives member 0 100 hp, so with all three at that level any hit brings the sum
     * below 300.
     */
    int squadHp() throws Exception {
        return Phone.num(0, "hp") + Phone.num(1, "hp") + Phone.num(2, "hp");
    }

    String message() throws Exception {
        return String.valueOf(Phone.get("messageText"));
    }

    @Test
    public void anEnemySpotsTheSquadAndShoots() throws Exception {
        // Facing left, 40 px right of the leader: the squad is in its cone.
        int enemy = spawn(0, x + 40);
        assertTrue("squad hit", Phone.waitFor(5, () -> squadHp() < 300));
        assertTrue("alerted", Phone.waitFor(2, () -> Phone.num(enemy, "alert") > 0 && Phone.num("musicTrack") == 5));
    }

    @Test
    public void theKnifeAmbushAnsweredRightThenWrong() throws Exception {
        // comboLevels holds values 1 to 5, which index this table; entry 0 is never pressed.
        int[] keys = {0, '4', '6', '2', '8', '5'};
        int enemy = spawn(0, x);
        assertTrue("prompt", Phone.waitFor(3, () -> Phone.num("comboTicks") > 0));
        for (int expected : (int[]) Phone.get("comboLevels")) {
            Phone.press(keys[expected]);
        }
        assertTrue(Phone.waitFor(2, () -> message().equals("\u53cd\u5272\u5230\u4e86\u654c\u4eba")));
        assertTrue("the enemy is cut", Phone.num(enemy, "hp") < 100);
        // The first enemy is felled so the next spawn at the same spot makes a fresh ambush.
        Phone.put(enemy, "hp", 0);
        int hp = Phone.num(0, "hp");
        spawn(0, x);
        assertTrue("prompt again", Phone.waitFor(3, () -> Phone.num("comboTicks") > 0));
        // Adding 1 to the level mod 5 always picks a different key: level 3 should be '6', but 3 %
        // 5 + 1 = 4 presses '2'; level 5 wraps to 1, '4'.
        Phone.press(keys[((int[]) Phone.get("comboLevels"))[0] % 5 + 1]);
        assertTrue(Phone.waitFor(2, () -> message().equals("\u88ab\u654c\u4eba\u5272\u5230\u4e86")));
        assertTrue("the member is cut", Phone.waitFor(2, () -> Phone.num(0, "hp") < hp));
        // A unit that falls while its prompt is open leaves the keys free.
        Phone.put(last(), "hp", 0);
        int third = spawn(0, x);
        assertTrue("prompt a third time", Phone.waitFor(3, () -> Phone.num("comboTicks") > 0));
        Phone.put(third, "hp", 0);
        assertTrue("keys free", Phone.waitFor(2, () -> Phone.num("comboTicks") == 0));
    }

    @Test
    public void aRescuedHostageFollowsTheSquad() throws Exception {
        int hostage = spawn(11, x + 80);
        Phone.hold(Phone.RIGHT, 25);
        assertEquals(2, Phone.num(hostage, "pose"));
        assertTrue(message().contains("\u6551\u51fa\u4eba\u8d28"));
        int hx = Phone.num(hostage, "posX") >> 8;
        Phone.hold(Phone.LEFT, 20);
        assertTrue("follows", Phone.waitFor(3, () -> (Phone.num(hostage, "posX") >> 8) < hx - 20));
    }

    @Test
    public void aSceneTriggerPlaysItsActorAndEndsAndTheWaveActorDies() throws Exception {
        Phone.call("addSpawn", x + 4, y - 8, 16, 16, 50);
        Phone.hold(Phone.RIGHT, 2);
        assertTrue("scene", Phone.waitFor(3, () -> Phone.num("currentScene") == 0));
        int actor = last();
        assertEquals(3, Phone.num(actor, "type"));
        int ax = Phone.num(actor, "posX");
        assertTrue("it moves", Phone.waitFor(5, () -> Phone.actor(actor) == null || Phone.num(actor, "posX") != ax));
        assertTrue("ends", Phone.waitFor(10, () -> Phone.num("currentScene") == -1 && Phone.actor(actor) == null));
        // The wave's officer, 40 px right of member 0, falls to two shots: that ends the wave.
        ((byte[]) Phone.get("itemCounts"))[0] = 10;
        Phone.hold(Phone.RIGHT, 1);
        Phone.call("spawnUnit", 21, 2, ((Phone.num(0, "posX") >> 8) + 40) / 16, y / 16 - 1, -1, 0);
        int wave = last();
        // The officer is put at member 0's height so the shots along the facing line reach it.
        Phone.put(wave, "posY", Phone.num(0, "posY"));
        Phone.press('5');
        Phone.press('5');
        assertTrue("wave over", Phone.waitFor(12, () -> Phone.num("waveTimer") == 0 && Phone.actor(wave) == null));
    }

    @Test
    public void anExplosionLeavesAFireThatBurnsAndBothEnd() throws Exception {
        int blast = (Integer) Phone.call("spawnActor", x - 3, y - 10, 3, false, false);
        assertTrue("the fire burns", Phone.waitFor(5, () -> Phone.num(0, "hp") < 100));
        assertTrue("slots freed", Phone.waitFor(5, () -> {
            // The scan runs from the blast's slot to 180, so it also covers the slot the fire
            // takes after the blast.
            for (int slot = blast; slot < 180; slot++) {
                if (Phone.actor(slot) != null) {
                    return false;
                }
            }
            return true;
        }));
    }
}
