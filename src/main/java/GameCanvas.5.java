import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    static int[] counters = new int[10];
    static int menuIndex = 0;
    static int byteIndex = 0;
    static int bannerShown = 0;
    static int bannerTimer;
    static int blockCount = 0;
    static int offsetX = 0;
    static int offsetY = 0;
    // 当前关卡档位号（0 / 1 / 2）
    static int levelType = 0;
    static int mapCols2;
    static int hitCount;
    static int enemyLimit = 120;

    static StringBuffer charBuffer;
    static StringBuffer messageBuffer;
    static short[][] blockTable = new short[maxSprites][6];
    static byte[][] spriteData;
    static byte[] flags = new byte[14];

    static boolean active = true;
    static byte[][] tileMap;
    private static RecordStore recordStore;
    static Actor[] actors2 = new Actor[enemyLimit + 60];
    static byte difficulty2;

    // 从 RecordStore 读取第 1 条存档记录，并按存档内容恢复关卡、角色与方块状态；读取失败时回到 menuIndex 0。
    void loadGame() {
        boolean loaded = true;
        byte[] saveData = new byte[166];

        try {
            recordStore = RecordStore.openRecordStore("shenfa_black2", false);
            saveData = recordStore.getRecord(1);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            loaded = false;
        } finally {
            // The field is cleared on both success and failure.
            recordStore = null;
            if (!loaded) {
                menuIndex = 0;
            } else {
                levelType = saveData[0];
                // The level is reset before loadLevel and before the saved fields are applied over
                // it.
                resetLevel(levelType);
                mapCols2 = saveData[1];
                hitCount = saveData[2];
                offsetX = saveData[3] << 8;
                offsetY = saveData[4] << 8;
                difficulty2 = saveData[165];
                // Only level 2 at stage 2 loads with true. In that case the per-actor pruning
                // below is skipped too.
                if (levelType == 2 && saveData[163] == 2) {
                    loadLevel(levelType, mapCols2, hitCount, true);
                } else {
                    loadLevel(levelType, mapCols2, hitCount, false);
                }

                active = false;
                messageBuffer = null;
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = saveData[5 + i];
                }

                // This must match the condition on the loadLevel call above, which also singles
                // out level 2 at stage 2.
                if (levelType != 2 || saveData[163] != 2) {
                    for (int i = 3; i < enemyLimit; i++) {
                        if (actors2[i] != null) {
                            actors2[i].state = 4;
                        }

                        // Presence bytes for actors 3 to 119 sit at save offsets 22 to 138. A 0
                        // means the actor was gone when the game was saved, so it is dropped here.
                        if (saveData[i + 19] == 0) {
                            if (actors2[i] != null && (levelType == 0 && (actors2[i].kind == 2 || actors2[i].kind == 13) || levelType == 2 && (actors2[i].kind == 0 || actors2[i].kind == 1) || levelType == 1 && actors2[i].kind == 14)) {
                                // Only the first actor at index enemyLimit or above with the same
                                // kind is cleared. Any others of that kind stay.
                                for (int j = enemyLimit; j < actors2.length; j++) {
                                    if (actors2[j] != null && actors2[j].kind == actors2[i].kind) {
                                        actors2[j] = null;
                                        break;
                                    }
                                }
                            }

                            // 移除该角色占用的两行方块数据，后续行前移
                            if (actors2[i] != null && actors2[i].type == 7) {
                                // Each type-7 actor owns two blockTable rows starting at its
                                // column. The rows after them move up by two, so column values of
                                // later type-7 actors are not adjusted.
                                for (int row = actors2[i].column; row < blockCount - 2; row++) {
                                    for (int k = 0; k < 6; k++) {
                                        blockTable[row][k] = blockTable[row + 2][k];
                                    }
                                }

                                blockCount -= 2;
                            }

                            actors2[i] = null;
                        }
                    }
                }

                // Actors 0 to 2 are never pruned above, because that loop starts at 3. loadLevel
                // must leave them non-null.
                for (int i = 0; i < 3; i++) {
                    // Addition binds tighter than the shift, so two base-100 digit bytes form one
                    // value that is then shifted left by 8. For example, bytes 3 and 25 give 325,
                    // and 325 << 8 = 83200. The same holds for targetY below.
                    actors2[i].targetX = saveData[139 + i * 8] * 100 + saveData[140 + i * 8] << 8;
                    actors2[i].targetY = saveData[141 + i * 8] * 100 + saveData[142 + i * 8] << 8;
                    actors2[i].mode = saveData[143 + i * 8];
                    // Modes 1, 9 and 6 are not restored and fall back to 0.
                    if (actors2[i].mode == 1 || actors2[i].mode == 9 || actors2[i].mode == 6) {
                        actors2[i].mode = 0;
                    }

                    actors2[i].frame = saveData[144 + i * 8];
                    actors2[i].column = (short) (saveData[145 + i * 8] * 100 + saveData[146 + i * 8]);
                }

                if (levelType == 0) {
                    if (saveData[163] >= 1) {
                        for (int i = 0; i < 3; i++) {
                            spriteData[i][0] = -1;
                            // Spawn ids are mapped from the sprite's slot value. Values of 30 or
                            // more lose 10 and smaller ones gain 20: 35 gives 25, and 12 gives 32.
                            if (spriteData[i][5] >= 30) {
                                removeSpawn(spriteData[i][5] - 10);
                            } else {
                                removeSpawn(spriteData[i][5] + 20);
                            }
                        }

                        removeSpawn(58);
                    }

                    if (saveData[163] == 2) {
                        for (int i = 3; i < 5; i++) {
                            spriteData[i][0] = -1;
                            if (spriteData[i][5] >= 30) {
                                removeSpawn(spriteData[i][5] - 10);
                            } else {
                                removeSpawn(spriteData[i][5] + 20);
                            }
                        }

                        for (int i = 51; i < 58; i++) {
                            removeSpawn(i);
                        }

                        tileMap[33][28] = 2;
                        tileMap[33][29] = 14;
                        tileMap[33][30] = 64;
                        tileMap[33][31] = 1;
                        tileMap[34][28] = 1;
                        tileMap[34][29] = 21;
                        tileMap[34][30] = 71;
                        tileMap[34][31] = 1;
                        // The map is redrawn after the tile edits so that they appear.
                        drawMap(0, 0);
                    }
                } else if (levelType == 1) {
                    byte[][] tiles = new byte[][]{{4, 4, 4, 4}, {4, 4, 4, 4}, {4, 4, 21, 71}, {21, 71, 41, 91}, {41, 91, 4, 4}};
                    if (saveData[163] >= 1) {
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 5; j++) {
                                // This writes a 5-row by 4-column patch at rows 31 to 35 and
                                // columns 46 to 49. Stage 2 repeats it at rows 14 to 18.
                                tileMap[31 + j][46 + i] = tiles[j][i];
                            }
                        }

                        drawMap(0, 0);
                        removeSpawn(50);
                        addSpawn(746, 518, 44, 42, -1);

                        for (int i = 0; i < 3; i++) {
                            spriteData[i][0] = -1;
                            if (spriteData[i][5] >= 30) {
                                removeSpawn(spriteData[i][5] - 10);
                            } else {
                                removeSpawn(spriteData[i][5] + 20);
                            }
                        }
                    }

                    if (saveData[163] >= 2) {
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 5; j++) {
                                tileMap[14 + j][46 + i] = tiles[j][i];
                            }
                        }

                        drawMap(0, 0);
                        removeSpawn(51);
                        addSpawn(746, 246, 44, 42, -1);

                        for (int i = 3; i < 6; i++) {
                            spriteData[i][0] = -1;
                            if (spriteData[i][5] >= 30) {
                                removeSpawn(spriteData[i][5] - 10);
                            } else {
                                removeSpawn(spriteData[i][5] + 20);
                            }
                        }
                    }

                    if (saveData[163] == 3) {
                        removeSpawn(54);
                        spriteData[6][0] = -1;
                        if (spriteData[6][5] >= 30) {
                            removeSpawn(spriteData[6][5] - 10);
                        } else {
                            removeSpawn(spriteData[6][5] + 20);
                        }
                    }
                } else if (levelType == 2) {
                    if (saveData[163] >= 1) {
                        for (int i = 0; i < 6; i++) {
                            spriteData[i][0] = -1;
                            if (spriteData[i][5] >= 30) {
                                removeSpawn(spriteData[i][5] - 10);
                            } else {
                                removeSpawn(spriteData[i][5] + 20);
                            }
                        }

                        removeSpawn(55);
                        removeSpawn(54);
                    }

                    if (saveData[163] == 2) {
                        // This fills rows 25 to 29 and columns 15 to 18 with tile 2.
                        for (int i = 15; i < 19; i++) {
                            for (int j = 25; j < 30; j++) {
                                tileMap[j][i] = 2;
                            }
                        }

                        drawMap(0, 0);
                        spriteData[6][0] = -1;
                        if (spriteData[6][5] >= 30) {
                            removeSpawn(spriteData[6][5] - 10);
                        } else {
                            removeSpawn(spriteData[6][5] + 20);
                        }

                        removeSpawn(50);
                        removeSpawn(52);
                    }
                }

                if (levelType == 0) {
                    // Bit 0 of byte 164 activates the first actor of the pair.
                    if (saveData[164] % 2 == 1) {
                        actors2[3].activate(2);
                    }

                    // This is true only for the values 2 and 3, so a value of 3 activates both
                    // actors.
                    if (saveData[164] / 2 == 1) {
                        actors2[4].activate(2);
                    }
                } else if (levelType == 2 && saveData[163] != 2) {
                    if (saveData[164] % 2 == 1) {
                        actors2[63].activate(2);
                    }

                    if (saveData[164] / 2 == 1) {
                        actors2[64].activate(2);
                    }
                } else if (levelType == 1) {
                    if (saveData[164] % 2 == 1) {
                        actors2[51].activate(2);
                    }

                    if (saveData[164] / 2 == 1) {
                        actors2[52].activate(2);
                    }
                }

                bannerShown = 4;
                bannerTimer = 20;
            }
        }
    }
}
