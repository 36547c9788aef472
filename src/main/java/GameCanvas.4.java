import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game canvas: key handling, resource loading and the loading screen.
public class GameCanvas extends Canvas implements Runnable {
    static int caseIndex = 0;
    static int fadeStep = 6;
    static int[] comboLevels = {0, 0, 0};
    static int comboActive = 0;
    static int playerIndex = 0;
    static boolean isLoaded = false;
    static boolean isGameOver = false;
    static boolean isSaving = false;
    static int[] counters = new int[10];
    static short[] bufferShorts = new short[10];
    static int branchCount = 0;
    int offsetSeed = 0;
    static int state;
    static int nextState;
    static int previousState;
    static int bannerState;
    static StringBuffer messageBuffer;
    static boolean active = true;
    private static int clipWidth;
    private static int clipHeight;
    private static int gradientSteps;
    private static int barY;
    private static int logoX;
    private static int logoClipW;
    private static int[] keyTimes = new int[16];
    private static int[] keyHeld = new int[16];
    private static int keyRepeat = 0;
    private static int barLevel = 15;
    public static byte progress = 0;
    public static Image[] images = new Image[3];
    static Actor2[] actors;
    static Actor[] actors2 = new Actor[GameCanvas.enemyLimit + 60];

    private static final Font menuFont = Font.getFont(0, 0, 0);

    /**
     * Draws the text four times at 1-px offsets in color1, then once on top in color2.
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

    private void drawMarker(Graphics graphics, int x, int y, int size) {
        // Size 1 draws a single pixel and size 2 draws a cross with a box. Other sizes draw
        // nothing.
        if (size == 1) {
            graphics.drawLine(x, y, x, y);
        } else if (size == 2) {
            graphics.drawLine(x - size, y, x + size, y);
            graphics.drawLine(x, y - size, x, y + size);
            graphics.drawRect(x - 1, y - 1, size, size);
        }
    }

    protected void keyPressed(int keyCode) {
        if ((state == 30 && active) || isLoaded || isGameOver) {
            return;
        }
        // Positive and negative key codes fold to the same action. 48-57 and 42/35 are the digit,
        // star and pound codes of Canvas.
        int abs = Math.abs(keyCode);
        if (Renderer.anyFlagSet()) {
            return;
        }
        // While a combo prompt is active, keys answer its slots in order.
        if (comboActive > 0 && state != 9) {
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
            int slot = 0;
            // Slot values are 0 for answered, -1 for failed and above 0 for the action still
            // expected. The first unanswered slot is checked, and scanning stops at a failed one.
            // A wrong key marks the slot failed, and unmapped keys are ignored.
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
            // Flags follow 1 = pressed this tick, 2 = held, -1 = released this tick, 0 = idle. A
            // press that arrives before a pending release has been seen is parked in counters, so
            // advanceKeys applies it one tick later and neither edge is lost.
            if (Renderer.flags[action] == -1) {
                Renderer.counters[action] = 1;
            } else {
                Renderer.flags[action] = 1;
                Renderer.counters[action] = 0;
            }
        }
        if (state == 30 || state == 3) {
            // Action 13 opens state 8 and keeps the current state in nextState. During play this
            // only happens while the player's timer is 0.
            if (Renderer.getFlag((byte) 13) == 1 && (state == 3 || (state == 30 && actors2[playerIndex].timer == 0))) {
                nextState = state;
                state = 8;
                Renderer.clearFlags();
                return;
            }
            // Action 12 opens state 9. The return state goes in previousState and the music stops.
            if (Renderer.getFlag((byte) 12) == 1) {
                previousState = state;
                state = 9;
                Renderer.clearFlags();
                stopMusic();
                return;
            }
        }
        if (state == 30 && bannerState == 0 && messageBuffer == null) {
            if (actors2[playerIndex].childIndex > 0) {
                if (actors2[actors2[playerIndex].childIndex].kind == 4 && actors2[actors2[playerIndex].childIndex].ready) {
                    actors2[actors2[playerIndex].childIndex].animate();
                } else if (actors2[actors2[playerIndex].childIndex].kind == 7 && actors2[actors2[playerIndex].childIndex].ready) {
                    actors2[actors2[playerIndex].childIndex].special();
                }
            } else if (actors2[playerIndex].kind == 5 && actors2[playerIndex].ready) {
                actors2[playerIndex].prepare();
                actors2[playerIndex].act();
            } else if (actors2[playerIndex].ready) {
                actors2[playerIndex].act();
            }
        }
    }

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
            // This mirrors keyPressed: if the press has not been seen by a tick yet, the release
            // waits in counters as -1. There is no state guard here, so a release always
            // registers, even after keyPressed ignored the press.
            if (Renderer.flags[action] == 1) {
                Renderer.counters[action] = -1;
            } else {
                Renderer.flags[action] = -1;
                Renderer.counters[action] = 0;
            }
        }
    }

    public static void advanceKeys() {
        // Call this once per tick. A parked edge replaces the flag, and otherwise 1 becomes 2 and
        // -1 becomes 0. Slots 12 and 13 are left out and cleared, so the soft-key actions only
        // last one tick.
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

    public void loadStages() {
        try {
            actors = new Actor2[9];
            // Reads /data/0.dat to /data/8.dat. Any failure ends the loop, and the later entries
            // stay null.
            for (int i = 0; i < 9; i++) {
                DataInputStream stream = openResource(new StringBuffer().append("/data/").append(i).append(".dat").toString());
                actors[i] = new Actor2();
                actors[i].readFrom(stream);
                stream.close();
                Object o = null;
            }
        } catch (Exception e) {}
    }

    static DataInputStream openResource(String path) {
        // getResourceAsStream returns null for a missing path, so the failure only shows on the
        // first read.
        return new DataInputStream("a".getClass().getResourceAsStream(path));
    }

    private void updateLoading() {
        // Each call does one loading step. Once progress reaches 33, the stage and map data load,
        // the loading images are dropped and the game moves to state 5.
        if (progress > 32) {
            loadStages();
            loadMapData();
            progress = 0;
            images = null;
            System.gc();
            System.out.println("----------------------");
            System.out.println(new StringBuffer().append(Runtime.getRuntime().freeMemory() / 1024L).append("  ").append(Runtime.getRuntime().totalMemory() / 1024L).toString());
            Renderer.loadImage(34);
            state = 5;
        } else {
            // The image-loading steps fall within 0-32, so the progress < 86 test never excludes
            // one here.
            if (progress < 86 && (progress == 0 || progress == 1 || progress == 3 || progress == 16 || progress == 17 || progress == 19 || progress == 8 || progress == 11)) {
                Renderer.loadImage(progress);
            }
            if (progress >= 10 && progress < 16) {
                // Steps 10 to 15 load music tracks 0 to 5.
                loadMusic(progress - 10);
            }
            progress = (byte)(progress + 1);
        }
    }

    private void paintLoading(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 149);
        if (progress < 15) {
            for (int i = 0; i < gradientSteps; i++) {
                graphics.setColor(i, i, Math.min(255, i * 5));
                graphics.drawLine(0, i * 2 + gradientSteps, 128, i * 2 + gradientSteps);
                graphics.drawLine(0, i * 2 + gradientSteps + 1, 128, i * 2 + gradientSteps + 1);
            }
            graphics.setClip(logoX, barY, clipWidth, clipHeight);
            graphics.drawImage(images[1], logoX, barY, 0);
            for (int i = 0; i < 2; i++) {
                graphics.setColor(255 - i * 10, 255 - i * 10, 140 - i * 30);
                graphics.drawLine(keyRepeat + i + logoX, barY, keyRepeat + i + logoX, barY + clipHeight - 5);
                graphics.drawLine(keyRepeat - i + logoX, barY, keyRepeat - i + logoX, barY + clipHeight - 5);
            }
            // The image's lower band is drawn in the same clip, over the sweep lines.
            graphics.drawImage(images[1], logoX, barY - clipHeight, 0);
            graphics.setClip(0, 0, 128, 149);
            // The sweep moves 7 px per frame and wraps at logoClipW, so logoClipW must not be 0.
            keyRepeat = (keyRepeat + 7) % logoClipW;
            graphics.setColor(255, 255, 255);
            for (int i = 0; i < 16; i++) {
                drawMarker(graphics, keyTimes[i], keyHeld[i], 1);
            }
            int index = Renderer.randomInRange(0, 15);
            drawMarker(graphics, keyTimes[index], keyHeld[index], 2);
        } else {
            // Anchor 17 is HCENTER | TOP.
            drawOutlinedText(graphics, "载入中", 64, 99, 15862271, 16777215, 17);
        }
        graphics.setColor(14998532);
        graphics.drawRoundRect(13, 149 - barLevel, 101, 6, 2, 2);
        // Each step fills a 2-px cell every 3 px from x = 15. At progress 32 the cell covers x =
        // 111-112, inside the 101-wide frame that starts at 13.
        for (int i = 0; i < progress; i++) {
            graphics.setColor(250 - i * 7, 150 + i * 3, i * 3);
            graphics.fillRect(13 + 3 * i + 2, 149 - barLevel + 2, 2, 3);
        }
    }
}
