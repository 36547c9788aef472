import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Issue B1: the squad under the keys, in level 0 started from the Game MIDlet. */
public class SquadTest {
    @Before
    public void level0() throws Exception {
        Phone.newGame();
    }

    @Test
    public void walksAndAWallStopsIt() throws Exception {
        int x = Phone.num(0, "posX") >> 8;
        int y = Phone.num(0, "posY") >> 8;
        Phone.hold(Phone.RIGHT, 5);
        int moved = Phone.num(0, "posX") >> 8;
        assertTrue("walked right", moved > x + 10);
        assertEquals(y, Phone.num(0, "posY") >> 8);
        Phone.call("addSpawn", moved + 6, y - 20, 16, 40, 0);
        Phone.hold(Phone.RIGHT, 5);
        int stopped = Phone.num(0, "posX") >> 8;
        assertTrue("the wall stops it", stopped < moved + 6 && stopped >= moved);
        int prints = 0;
        for (int[] mark : (int[][]) Phone.get("hitMarks")) {
            prints += mark[3] > 0 ? 1 : 0;
        }
        assertTrue("boot prints " + Phone.num("levelIndex") + " " + Phone.num("frameCounter"), prints > 0);
    }
}
