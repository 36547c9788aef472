import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {
    static int stateCode = 0;
    static int cornerRadius = 0;
    static int sourceY = 0;
    static int textOffsetY = 0;
    static int actionCounterflashPlayer = 6;
    static int playerIndex = 0;
    static int energy = 0;
    static int score = 0;
    static short gotONhorn = 0;
    static int[] counters = new int[10];
    static int messageTimer = 0;
    static int selectedSlot = -1;
    static int viewCols = 8;                          // 视野列数/行数（屏幕8x8瓦片）
    static int viewRows = 8;
    static int mapRows;
    static int mapCols;
    /**
     * Sub-tile scroll offsets in 8.8 fixed point; 4096 is one 16 px tile.
     */
    static int offsetX = 0;
    static int offsetY = 0;
    /**
     * Level 1 takes tile images from index 80; any other level takes them from 75.
     */
    static int levelIndex = 0;
    static int action = 0;
    static int type;
    static StringBuffer messageText;
    static int showMapName;
    static int scriptFrame;
    static StringBuffer hintFrame;
    static byte[] aimFrame = new byte[14];
    static byte[][] tileGrid;
    static Actor[] ghosts_spawned = new Actor[GameCanvas.enemyCapacity + 60];
    /**
     * Twenty effect slots, filled by createEffect.
     */
    static Mover[] ispc = new Mover[20];

    /**
     * Scrolls the tile view by a delta in 8.8 fixed point (pixels << 8) and paints newly exposed
     * tiles into a ring buffer of (viewCols+2) by (viewRows+2) cells of 16 px. energy and score
     * are the ring column and row holding the left and top map tiles; action and type are those
     * map column and row, and either can sit at -1.
     */
    static void scrollView(int deltaX, int deltaY) {
        // drawCachedImage and drawCachedRegion draw through Renderer.graphics, so it points at the
        // buffer here. It is restored only at the very end, so no early return may be added.
        Graphics savedGfx = Renderer.graphics;
        Renderer.graphics = Renderer.altGraphics;

        // 参数为8.8定点的像素位移，符号决定滚动方向
        boolean renderLeft = (deltaX < 0);
        boolean renderUp = (deltaY < 0);

        if (!renderLeft) {
            // 向右滚动：偏移量递减，每越过一格就在环形缓冲中补绘右侧新列
            if (action <= mapCols - (viewCols + 1)) {
                // A positive delta drives offsetX negative, and each 16 px (4096) beyond -16 px is
                // one tile step. One call can cross several tiles: 36 << 8 from 0 gives two steps
                // and leaves -4 px.
                offsetX -= deltaX;
                while ((offsetX >> 8) < -16
                        && action <= mapCols - (viewCols + 1)) {
                    // Ring column energy still holds the column that just left on the left. It is
                    // cleared and reused for map column action + viewCols + 2, which becomes the
                    // rightmost once energy advances.
                    Renderer.altGraphics.setClip(16 * energy, 0, 16, 16 * (viewRows + 2));
                    Renderer.altGraphics.setColor(0x0);
                    Renderer.altGraphics.fillRect(16 * energy, 0, 16, 16 * (viewRows + 2));
                    for (int k = 0; k < viewRows + 2; k++) {
                        // Cells stay black when the row or column is outside tileGrid or the tile
                        // is 0. Negative tiles draw like their absolute value.
                        if (k + type >= 0 && k + type < mapRows &&
                            action != mapCols - (viewCols + 2) &&
                            k + type >= 0 && k + type < tileGrid.length &&
                            action + (viewCols + 2) >= 0 && action + (viewCols + 2) < tileGrid[0].length &&
                            (Math.abs((int) tileGrid[k + type][action + (viewCols + 2)]) > 0)) {
                            byte tempByte = 0;
                            // Codes above 50 go through drawCachedRegion with base 51, others
                            // through drawCachedImage with base 1, and each image holds 7 tiles
                            // side by side. For example, code 10 on a level other than 1 gives
                            // image 75 + 9/7 = 76 and source x 16 * (9 % 7) = 32. Code 60 on level
                            // 1 gives image 81 and source x 32.
                            if (Math.abs((int) tileGrid[k + type][action + (viewCols + 2)]) > 50) {
                                if (levelIndex == 1) {
                                    tempByte = (byte) (80 + ((Math.abs((int) tileGrid[k + type][action + (viewCols + 2)]) - 51) / 7));
                                } else {
                                    tempByte = (byte) (75 + ((Math.abs((int) tileGrid[k + type][action + (viewCols + 2)]) - 51) / 7));
                                }
                                // The target row is rotated by score so map row type + k lands in
                                // the ring row that currently shows it.
                                Renderer.drawCachedRegion(16 * energy, 16 * ((k + score) % (viewRows + 2)), 16 * ((Math.abs((int) tileGrid[k + type][action + (viewCols + 2)]) - 51) % 7), 0, 16, 16, 1, tempByte);
                            } else {
                                if (levelIndex == 1) {
                                    tempByte = (byte) (80 + ((Math.abs((int) tileGrid[k + type][action + (viewCols + 2)]) - 1) / 7));
                                } else {
                                    tempByte = (byte) (75 + ((Math.abs((int) tileGrid[k + type][action + (viewCols + 2)]) - 1) / 7));
                                }
                                Renderer.drawCachedImage(tempByte, 16 * energy, 16 * ((k + score) % (viewRows + 2)), 16 * ((Math.abs((int) tileGrid[k + type][action + (viewCols + 2)]) - 1) % 7), 0, 16, 16);
                            }
                        }
                    }

                    // One tile (16 << 8) moves from the offset into action, and energy advances
                    // with it so the cleared cell becomes the rightmost.
                    offsetX += 4096;
                    action++;
                    energy = (byte) ((energy + 1) % (viewCols + 2)); // 环形缓冲中的下一列
                    // Objects are redrawn after every tile step, except while the player actor's
                    // state is -1, which some cutscenes set.
                    if (ghosts_spawned[playerIndex].state != -1) {
                        drawMapObjects();
                    }
                }
                // At the right edge the offset may not drop below 0, so the view stops flush with
                // the last column.
                if (action == (mapCols - (viewCols + 1))) {
                    if ((offsetX >> 8) < 0) {
                        offsetX = 0;
                    }
                }
            }
        } else {
            // 向左滚动：偏移量递增，每越过一格就在环形缓冲中补绘左侧新列
            if (renderLeft && action >= -1) {
                offsetX -= deltaX;
                // Mirror of the right scroll: energy is decremented before drawing, so map column
                // action - 1 lands in the cell left of the current leftmost, the one that scrolled
                // off the right.
                while ((offsetX >> 8) > 16 && action >= -1) {
                    energy = (byte) ((energy - 1 + viewCols + 2) % (viewCols + 2)); // 环形缓冲中的上一列
                    Renderer.altGraphics.setClip(16 * energy, 0, 16, 16 * (viewRows + 2));
                    Renderer.altGraphics.setColor(0x0);
                    Renderer.altGraphics.fillRect(16 * energy, 0, 16, 16 * (viewRows + 2));
                    for (int k = 0; k < viewRows + 2; k++) {
                        if (k + type >= 0 && k + type < mapRows &&
                            action != 0 &&
                            k + type >= 0 && k + type < tileGrid.length &&
                            action - 1 >= 0 && action - 1 < tileGrid[0].length &&
                            (Math.abs((int) tileGrid[k + type][action - 1]) > 0)) {
                            byte tempByte = 0;
                            if (Math.abs((int) tileGrid[k + type][action - 1]) > 50) {
                                if (levelIndex == 1) {
                                    tempByte = (byte) (80 + ((Math.abs((int) tileGrid[k + type][action - 1]) - 51) / 7));
                                } else {
                                    tempByte = (byte) (75 + ((Math.abs((int) tileGrid[k + type][action - 1]) - 51) / 7));
                                }
                                Renderer.drawCachedRegion(16 * energy, 16 * ((k + score) % (viewRows + 2)), 16 * ((Math.abs((int) tileGrid[k + type][action - 1]) - 51) % 7), 0, 16, 16, 1, tempByte);
                            } else {
                                if (levelIndex == 1) {
                                    tempByte = (byte) (80 + ((Math.abs((int) tileGrid[k + type][action - 1]) - 1) / 7));
                                } else {
                                    tempByte = (byte) (75 + ((Math.abs((int) tileGrid[k + type][action - 1]) - 1) / 7));
                                }
                                Renderer.drawCachedImage(tempByte, 16 * energy, 16 * ((k + score) % (viewRows + 2)), 16 * ((Math.abs((int) tileGrid[k + type][action - 1]) - 1) % 7), 0, 16, 16);
                            }
                        }
                    }

                    offsetX -= 4096;
                    action--;
                    if (ghosts_spawned[playerIndex].state != -1) {
                        drawMapObjects();
                    }
                }
                // action stops at -1 with the offset clamped to at most 0, mirroring the
                // right-edge clamp.
                if (action == -1) {
                    if ((offsetX >> 8) > 0) {
                        offsetX = 0;
                    }
                }
            }
        }
        // The vertical pass runs after the horizontal one and reads the updated action and energy,
        // so a new row is fetched from the columns now in view.
        if (!renderUp) {
            // 向下滚动：偏移量递减，每越过一格就在环形缓冲中补绘底部新行
            if (type <= mapRows - (viewRows + 1)) {
                offsetY -= deltaY;
                while ((offsetY >> 8) < -16 && type <= mapRows - (viewRows + 1)) {
                    // Same scheme as the columns. Ring row score is cleared and reused for map row
                    // type + viewRows + 2, then score advances so it becomes the bottom row.
                    Renderer.altGraphics.setClip(0, 16 * score, 16 * (viewCols + 2), 16);
                    Renderer.altGraphics.setColor(0x0);
                    Renderer.altGraphics.fillRect(0, 16 * score, 16 * (viewCols + 2), 16);
                    for (int k = 0; k < viewCols + 2; k++) {
                        if (k + action >= 0 && k + action < mapCols &&
                            type != mapRows - (viewRows + 2) &&
                            type + (viewRows + 2) >= 0 && type + (viewRows + 2) < tileGrid.length &&
                            k + action >= 0 && k + action < tileGrid[0].length &&
                            (Math.abs((int) tileGrid[type + (viewRows + 2)][k + action]) > 0)) {
                            byte tempByte = 0;
                            if (Math.abs((int) tileGrid[type + (viewRows + 2)][k + action]) > 50) {
                                if (levelIndex == 1) {
                                    tempByte = (byte) (80 + ((Math.abs((int) tileGrid[type + (viewRows + 2)][k + action]) - 51) / 7));
                                } else {
                                    tempByte = (byte) (75 + ((Math.abs((int) tileGrid[type + (viewRows + 2)][k + action]) - 51) / 7));
                                }
                                Renderer.drawCachedRegion(16 * ((k + energy) % (viewCols + 2)), 16 * score, 16 * ((Math.abs((int) tileGrid[type + (viewRows + 2)][k + action]) - 51) % 7), 0, 16, 16, 1, tempByte);
                            } else {
                                if (levelIndex == 1) {
                                    tempByte = (byte) (80 + ((Math.abs((int) tileGrid[type + (viewRows + 2)][k + action]) - 1) / 7));
                                } else {
                                    tempByte = (byte) (75 + ((Math.abs((int) tileGrid[type + (viewRows + 2)][k + action]) - 1) / 7));
                                }
                                Renderer.drawCachedImage(tempByte, 16 * ((k + energy) % (viewCols + 2)), 16 * score, 16 * ((Math.abs((int) tileGrid[type + (viewRows + 2)][k + action]) - 1) % 7), 0, 16, 16);
                            }
                        }
                    }

                    offsetY += 4096;
                    type++;
                    score = (byte) ((score + 1) % (viewRows + 2));
                    if (ghosts_spawned[playerIndex].state != -1) {
                        drawMapObjects();
                    }
                }
                if (type == (mapRows - (viewRows + 1))) {
                    if ((offsetY >> 8) < 0) {
                        offsetY = 0;
                    }
                }
            }
        } else {
            // 向上滚动：偏移量递增，每越过一格就在环形缓冲中补绘顶部新行
            if (renderUp && type >= -1) {
                offsetY -= deltaY;
                // score is decremented before drawing, so map row type - 1 lands in the ring row
                // just above the current top.
                while ((offsetY >> 8) > 16 && type >= -1) {
                    score = (byte) ((score - 1 + viewRows + 2) % (viewRows + 2)); // 环形缓冲中的上一行
                    Renderer.altGraphics.setClip(0, 16 * score, 16 * (viewCols + 2), 16);
                    Renderer.altGraphics.setColor(0x0);
                    Renderer.altGraphics.fillRect(0, 16 * score, 16 * (viewCols + 2), 16);
                    for (int k = 0; k < viewCols + 2; k++) {
                        if (k + action >= 0 && k + action < mapCols &&
                            type != 0 &&
                            type - 1 >= 0 && type - 1 < tileGrid.length &&
                            k + action >= 0 && k + action < tileGrid[0].length &&
                            (Math.abs((int) tileGrid[type - 1][k + action]) > 0)) {
                            byte tempByte = 0;
                            if (Math.abs((int) tileGrid[type - 1][k + action]) > 50) {
                                if (levelIndex == 1) {
                                    tempByte = (byte) (80 + ((Math.abs((int) tileGrid[type - 1][k + action]) - 51) / 7));
                                } else {
                                    tempByte = (byte) (75 + ((Math.abs((int) tileGrid[type - 1][k + action]) - 51) / 7));
                                }
                                Renderer.drawCachedRegion(16 * ((k + energy) % (viewCols + 2)), 16 * score, 16 * ((Math.abs((int) tileGrid[type - 1][k + action]) - 51) % 7), 0, 16, 16, 1, tempByte);
                            } else {
                                if (levelIndex == 1) {
                                    tempByte = (byte) (80 + ((Math.abs((int) tileGrid[type - 1][k + action]) - 1) / 7));
                                } else {
                                    tempByte = (byte) (75 + ((Math.abs((int) tileGrid[type - 1][k + action]) - 1) / 7));
                                }
                                Renderer.drawCachedImage(tempByte, 16 * ((k + energy) % (viewCols + 2)), 16 * score, 16 * ((Math.abs((int) tileGrid[type - 1][k + action]) - 1) % 7), 0, 16, 16);
                            }
                        }
                    }

                    offsetY -= 4096;
                    type--;
                    if (ghosts_spawned[playerIndex].state != -1) {
                        drawMapObjects();
                    }
                }
                if (type == -1) {
                    if ((offsetY >> 8) > 0) {
                        offsetY = 0;
                    }
                }
            }
        }
        Renderer.graphics = savedGfx;
    }

    /**
     * Listed ids are handled without a dialog; any other id opens dialog triggerId + 1, so trigger
     * 2 opens dialog 3. Every listed id sets actionCounterflashPlayer to 1 and drops the
     * references in Renderer.images 29 to 33. Ids 83 and 86 also have extra effects first.
     */
    static void checkTrigger(int triggerId) {
        final int[] validTriggers = {
            0, 1, 8, 9, 11, 12, 17, 18, 21, 22,
            24, 27, 30, 33, 37, 38,
            42, 45, 47, 49, 51, 53, 55,
            56, 58, 61,
            63, 64, 65, 66, 69, 71,
            72, 73, 75,
            83, 84, 86, 89, 90, 92
        };
        for (int ci = 0; ci < validTriggers.length; ci++) {
            if (triggerId == validTriggers[ci]) {
                if (triggerId == 83) {
                    gotONhorn = 1;
                    spawnNewObject(48, 624, 96, 16, 53);
                }
                if (triggerId == 86) {
                    aimFrame[5] += 2;
                }
                actionCounterflashPlayer = 1;
                for (int ti = 29; ti < 34; ti++) {
                    Renderer.images[ti] = null;
                }
                return;
            }
        }
        loadDialog(triggerId + 1, true);
    }

    /**
     * Plays the cutscene chosen by showMapName (1 to 7) by firing actions at fixed scriptFrame
     * values; setting showMapName to 0 ends it. Deltas are pixels << 8, so scrollView(0, (-8) <<
     * 8) moves up 8 px per call on frames 11 to 38. If the counter advances every call, that
     * totals 28 * 8 = 224 px, or 14 tiles.
     */
    static void runScript() {
        if (showMapName == 1) {
            if (scriptFrame > 10 && scriptFrame < 39) {
                scrollView(0, (-8) << 8);
            }
            if (scriptFrame == 39) {
                // cornerRadius 1, together with a sourceY/textOffsetY pair, is kept for a fixed
                // span of frames (39 to 53 here) and then reset to 0.
                cornerRadius = 1;
                sourceY = 61;
                textOffsetY = 173;
            }

            if (scriptFrame == 49) {
                // The frame is bumped right after opening a dialog, so this equality test cannot
                // fire again while the counter is held by the check at the end.
                loadDialog(9, true);
                scriptFrame++;
            }

            if (scriptFrame == 54) {
                cornerRadius = 0;
                // State -1 also suppresses drawMapObjects inside scrollView; frame 101 sets it
                // back to 0.
                ghosts_spawned[playerIndex].state = -1;
                drawMap(0, 0);
            }

            if (scriptFrame > 54 && scriptFrame < 84) {
                scrollView(2 << 8, 8 << 8);
            }

            if (scriptFrame == 84) {
                cornerRadius = 1;
                sourceY = 167;
                textOffsetY = 434;
            }

            if (scriptFrame == 96) {
                loadDialog(10, true);
                scriptFrame++;
            }

            if (scriptFrame == 101) {
                cornerRadius = 0;
                ghosts_spawned[playerIndex].state = 0;
                drawMap(0, 0);
            }

            if (scriptFrame > 101 && scriptFrame < 137) {
                scrollView((-1) << 8, 8 << 8);
            }

            if (scriptFrame == 137) {
                cornerRadius = 1;
                sourceY = 88;
                textOffsetY = 715;
            }

            if (scriptFrame == 148) {
                loadDialog(12, true);
                scriptFrame++;
            }

            if (scriptFrame == 153) {
                cornerRadius = 0;
            }

            if (scriptFrame > 153 && scriptFrame < 167) {
                scrollView((-1) << 8, (-22) << 8);
            }

            if (scriptFrame == 170) {
                loadDialog(13, true);
                scriptFrame++;
            }

            if (scriptFrame == 173) {
                showMapName = 0;
            }
        } else if (showMapName == 2) {
            if (scriptFrame == 5) {
                loadDialog(39, true);
                scriptFrame++;
            }

            if (scriptFrame >= 10 && scriptFrame < 30) {
                scrollView(20 << 8, (-9) << 8);
            }

            if (scriptFrame == 30) {
                cornerRadius = 1;
                sourceY = 479;
                textOffsetY = 542;
            }

            if (scriptFrame == 40) {
                loadDialog(22, true);
                scriptFrame++;
            }

            if (scriptFrame == 45) {
                cornerRadius = 0;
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
                showMapName = 0;
            }
        } else if (showMapName == 3) {
            if (scriptFrame == 15) {
                loadDialog(43, true);
                scriptFrame++;
            }

            if (scriptFrame == 20) {
                ghosts_spawned[playerIndex].state = -1;
            }

            if (scriptFrame >= 20 && scriptFrame < 40) {
                scrollView((-15) << 8, (-17) << 8);
            }

            if (scriptFrame == 40) {
                cornerRadius = 1;
                sourceY = 183;
                textOffsetY = 200;
            }

            if (scriptFrame == 50) {
                loadDialog(38, true);
                scriptFrame++;
            }

            if (scriptFrame == 60) {
                cornerRadius = 0;
            }

            if (scriptFrame >= 60 && scriptFrame < 80) {
                scrollView(15 << 8, 17 << 8);
            }

            if (scriptFrame == 80) {
                ghosts_spawned[playerIndex].state = 0;
                showMapName = 0;
            }
        } else if (showMapName == 4) {
            if (scriptFrame == 10) {
                loadDialog(48, true);
                scriptFrame++;
            }

            if (scriptFrame == 15) {
                cornerRadius = 1;
                sourceY = 728;
                textOffsetY = 940;
            }

            if (scriptFrame == 25) {
                loadDialog(50, true);
                scriptFrame++;
            }

            if (scriptFrame == 30) {
                cornerRadius = 0;
            }

            if (scriptFrame >= 30 && scriptFrame < 55) {
                scrollView(2 << 8, (-23) << 8);
            }

            if (scriptFrame == 60) {
                loadDialog(52, true);
                scriptFrame++;
            }

            if (scriptFrame == 64) {
                // A single 36 px step; the loop in scrollView handles crossing two tiles in one
                // call.
                scrollView((-36) << 8, 0);
            }

            if (scriptFrame >= 65 && scriptFrame < 90) {
                scrollView((-25) << 8, 23 << 8);
            }

            if (scriptFrame >= 90 && scriptFrame < 93) {
                scrollView((-24) << 8, 21 << 8);
            }

            if (scriptFrame == 95) {
                cornerRadius = 1;
                sourceY = 27;
                textOffsetY = 1019;
            }

            if (scriptFrame == 105) {
                loadDialog(54, true);
                scriptFrame++;
            }

            if (scriptFrame == 110) {
                cornerRadius = 0;
            }

            if (scriptFrame >= 110 && scriptFrame < 134) {
                scrollView(28 << 8, (-2) << 8);
            }

            if (scriptFrame == 135) {
                showMapName = 0;
            }
        } else if (showMapName == 5) {
            if (scriptFrame >= 8 && scriptFrame < 20) {
                scrollView((-6) << 8, 0);
            }

            if (scriptFrame == 20) {
                cornerRadius = 1;
                sourceY = 631;
                textOffsetY = 933;
            }

            if (scriptFrame == 30) {
                loadDialog(62, true);
                scriptFrame++;
            }

            if (scriptFrame == 35) {
                cornerRadius = 0;
            }

            if (scriptFrame >= 35 && scriptFrame < 47) {
                scrollView(6 << 8, 0);
            }

            if (scriptFrame == 47) {
                showMapName = 0;
            }
        } else if (showMapName == 6) {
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
                cornerRadius = 1;
                sourceY = 767;
                textOffsetY = 534;
            }

            if (scriptFrame == 103) {
                cornerRadius = 0;
            }

            if (scriptFrame >= 105 && scriptFrame < 125) {
                scrollView(0, (-15) << 8);
            }

            if (scriptFrame == 125) {
                cornerRadius = 1;
                sourceY = 767;
                textOffsetY = 262;
            }

            if (scriptFrame == 135) {
                cornerRadius = 0;
            }

            if (scriptFrame >= 137 && scriptFrame < 153) {
                scrollView(0, (-15) << 8);
            }

            if (scriptFrame == 153) {
                cornerRadius = 1;
                sourceY = 767;
                textOffsetY = 38;
            }

            if (scriptFrame == 163) {
                cornerRadius = 0;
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
                showMapName = 0;
            }
        } else if (showMapName == 7) {
            if (scriptFrame == 5) {
                loadDialog(90, true);
                scriptFrame++;
            }

            if (scriptFrame >= 10 && scriptFrame < 35) {
                scrollView(18 << 8, (-2) << 8);
            }

            if (scriptFrame == 35) {
                cornerRadius = 1;
                sourceY = 799;
                textOffsetY = 102;
            }

            if (scriptFrame == 45) {
                loadDialog(91, true);
                scriptFrame++;
            }

            if (scriptFrame == 50) {
                cornerRadius = 0;
            }

            if (scriptFrame >= 50 && scriptFrame < 75) {
                scrollView((-18) << 8, 2 << 8);
            }

            if (scriptFrame == 78) {
                showMapName = 0;
            }
        }
        // The counter only advances while hintFrame is null. While it is held, timed events wait,
        // but a scroll range containing the held frame keeps scrolling on every call.
        if (hintFrame == null) {
            scriptFrame++;
        }
    }


    /**
     * Replaces whatever Mover was in the slot. slotIndex must be 0 to 19 for the 20-slot array.
     */
    static void createEffect(int slotIndex, int spriteId, int cycle, int startX, int startY) {
        ispc[slotIndex] = new Mover(spriteId);
        ispc[slotIndex].applyCommand(cycle);
        ispc[slotIndex].setPosition(startX, startY);
    }

    // 拼出提示文字：动作 + 数量 + 物品
    static void setActionMessage(int verbId, int count, int itemId) {
        // The timer restarts and the buffer is rebuilt on every call, so a new message replaces
        // the previous one.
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
        // A count of 0 or less omits both the digit and the suffix after it. Only counts 1 to 5
        // get a digit, and unknown verb or item ids append nothing.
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
        // Only edge crossings count. A segment lying wholly inside the rectangle, or one that only
        // touches an edge or corner, returns false. Edges are tested top, bottom, left, right, and
        // the first hit returns.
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
        // Swaps the bounds without a temporary. With start 10 and end 4, sum 14 gives start 4 and
        // then end 10.
        if (rangeEnd < rangeStart) {
            int sum = rangeStart + rangeEnd;
            rangeStart = sum - rangeStart;
            rangeEnd = sum - rangeStart;
        }
        // For a vertical line, x and y are swapped so the test below always checks a horizontal
        // line y = lineCoord.
        if (!horizontal) {
            int swapX1 = y1;
            y1 = x1;
            x1 = swapX1;
            int swapX2 = y2;
            y2 = x2;
            x2 = swapX2;
        }
        // A product of 0 or more means both ends lie on the same side of the line or one end
        // touches it, so touching never counts as crossing. It also guarantees y2 != y1 for the
        // division below.
        if ((y1 - lineCoord) * (y2 - lineCoord) >= 0) {
            return false;
        }
        int crossX = x1;
        if (x1 != x2) {
            // Integer interpolation truncates toward zero. From (0,0) to (10,10) with lineCoord 5
            // it gives crossX 5; from (0,0) to (7,10) with lineCoord 3 it gives 3 * 7 / 10 = 2.
            crossX = (lineCoord - y1) * (x2 - x1) / (y2 - y1) + x1;
        }
        // The bounds are strict, so a crossing exactly at a range end (a rectangle corner) is not
        // a hit.
        if (crossX > rangeStart && crossX < rangeEnd) {
            return true;
        }
        return false;
    }
}
