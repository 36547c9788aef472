import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameCanvas extends Canvas implements Runnable {

    static int viewCols = 8;
    static int viewRows = 8;
    static int mapRows; // 地图多少行
    static int mapCols; // 地图多少列

    static int state;
    static int menuFocus = 0;
    static int paintType = 0;
    static short[][] blockTable = new short[maxSprites][6];
    static int blockCount = 0;
    static int currentScene = -1;
    static boolean dirty = true;
    static int playerIndex = 0;
    static int tryCount = 0;
    static int energy = 0;
    static int score = 0;
    static boolean itemPickedUp = false;
    static int[] intBuffer = new int[10];
    static short[] shortBuffer = new short[10];

    static byte[][] mapLayers;
    static byte[][] tileMap;
    static byte[][] levelData;
    static byte[][] blocks;
    static byte[][] monsters;
    static byte[][] effects3;
    static short[] charWidths = new short[94];
    static String resourcePath;

    static int levelType = 0;
    static int mapCols2;
    static int hitCount;
    static int offsetX = 0;
    static int offsetY = 0;
    static int animTick = 0;
    static int drawIndex = 0;
    static short dialogIndex = -1;
    static int enemyLimit = 120;
    static Actor[] actors = new Actor[enemyLimit + 60];
    static int cameraX = 0;
    static int cameraY = 0;
    static int newCount = 0;
    static short[] activeIds = new short[100];

    static byte[] flags = new byte[14];// 用于存档记录
    static byte difficulty2;
    private static RecordStore recordStore;
    private static boolean musicOn = true;

    /**
     * 存档game
     */
    static final void saveGame(int arg) {

        try {
            byte[] data = new byte[166];
            data[0] = (byte) levelType;
            data[1] = (byte) mapCols2;
            data[2] = (byte) hitCount;
            data[3] = (byte) (offsetX >> 8);
            data[4] = (byte) (offsetY >> 8);
            for (int i = 0; i < flags.length; i++)
                data[5 + i] = flags[i];
            // One byte per actor 3..enemyLimit-1 at data[19+i] (22..138). 1 means the actor exists
            // with zero health, 0 means anything else.
            for (int i = 3; i < enemyLimit; i++) {
                if (actors[i] != null && actors[i].health == 0)
                    data[19 + i] = 1;
                else
                    data[19 + i] = 0;
            }
            // Actors 0..2 take 8 bytes each, starting at 139 (139..162). A null actor leaves its 8
            // bytes at zero.
            for (int i = 0; i < 3; i++) {
                if (actors[i] == null)
                    continue;
                // Positions are fixed point with 8 fraction bits. The whole pixel is split into
                // hundreds and remainder so each part fits a byte, e.g. pixel 1234 is saved as 12
                // and 34.
                data[139 + i * 8] = (byte) ((actors[i].posX >> 8) / 100);
                data[140 + i * 8] = (byte) ((actors[i].posX >> 8) % 100);
                data[141 + i * 8] = (byte) ((actors[i].posY >> 8) / 100);
                data[142 + i * 8] = (byte) ((actors[i].posY >> 8) % 100);
                data[143 + i * 8] = (byte) actors[i].ammo;
                data[144 + i * 8] = actors[i].variant;
                data[145 + i * 8] = (byte) (actors[i].timer / 100);
                data[146 + i * 8] = (byte) (actors[i].timer % 100);
            }
            data[163] = (byte) arg;
            byte extra = 0;
            // Bit 0 and bit 1 record whether the two level-specific actors for this levelType are
            // in mode 2. Other level types save 0.
            if (levelType == 0) {
                if (actors[3].mode == 2)
                    extra += 1;
                if (actors[4].mode == 2)
                    extra += 2;
            } else if (levelType == 2) {
                if (actors[63].mode == 2)
                    extra += 1;
                if (actors[64].mode == 2)
                    extra += 2;
            } else if (levelType == 1) {
                if (actors[51].mode == 2)
                    extra += 1;
                if (actors[52].mode == 2)
                    extra += 2;
            }
            data[164] = extra;
            data[165] = difficulty2;

            recordStore = RecordStore.openRecordStore("shenfa_black2", true);
            // The save is always a single record. The first save adds it, and later saves
            // overwrite record 1.
            if (recordStore.getNumRecords() <= 0)
                recordStore.addRecord(data, 0, data.length);
            else
                recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException _e) {
        } finally {
            recordStore = null;
            buildItemText(12, 0, 0);
        }
    }

    // 音量相关
    static int volumeLevel = 60;
    static int currentTrack = -1;
    static Player[] musicPlayers = new Player[6];

    /**
     * 读取music
     *
     * @param id
     */
    private static void loadMusic(int id) {

        if (musicPlayers[id] != null)
            return;
        try {
            // Song id 0 maps to /music/1.mid. If loading fails the slot stays null.
            resourcePath = "/music/" + (id + 1) + ".mid";
            InputStream is = resourcePath.getClass().getResourceAsStream(resourcePath);
            musicPlayers[id] = Manager.createPlayer(is, "audio/midi");
            musicPlayers[id].realize();
            is = null;
        } catch (Exception x) {
        }
    }

    private static VolumeControl volumeControl;

    /**
     * 播放music
     *
     * @param song
     */
    private void playMusic(int song) {

        if (!musicOn)
            return;
        // While track 4 is playing, no other song can replace it until it stops.
        if ((currentTrack == song || currentTrack == 4)
                && musicPlayers[currentTrack].getState() == Player.STARTED)
            return;
        try {
            if (currentTrack != -1 && currentTrack != song)
                stopMusic();
            if (musicPlayers[song] == null) {
                loadMusic(song);
            }
            musicPlayers[song].realize();
            musicPlayers[song].prefetch();

            // In state 9 the player is only prefetched. It is not started, the wait loop is
            // skipped, and currentTrack stays unchanged.
            if (state != 9)
                musicPlayers[song].start();
            try {
                Controllable c = (Controllable) musicPlayers[song];
                volumeControl = (VolumeControl) (c.getControl("VolumeControl"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            volumeControl.setLevel(volumeLevel);
            // 等待播放器真正开始播放
            while (musicPlayers[song].getState() != Player.STARTED&&state!=9) {

                if (currentTrack == -1&&state!=9)
                    musicPlayers[song].start();
                try {
                    synchronized (this) {
                        wait(50);
                    }
                } catch (Exception _e) {
                }
            }
            if(state!=9)
            	currentTrack = (byte) song;

        } catch (Exception e) {
            System.out.println("music " + song + " " + "error!");
        }

    }

    /**
     * 停止music
     */
    static void stopMusic() {

        try {
            if (currentTrack != -1) {
                if (musicPlayers[currentTrack].getState() == Player.STARTED)
                    musicPlayers[currentTrack].stop();
                // After deallocate the player stays in musicPlayers, so loadMusic will not
                // recreate it. playMusic calls realize and prefetch again before starting.
                musicPlayers[currentTrack].deallocate();
            }
            currentTrack = -1;
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }

    static final void loadMapData() {

        try {
            InputStream is = "a".getClass().getResourceAsStream("/data/map.bin");
            DataInputStream dis = new DataInputStream(is);
            // Byte offset inside map.bin where the 94 two-byte width entries start.
            dis.skip(18458);
            for (int i = 0; i < charWidths.length; i++) {
                byte b1 = dis.readByte();
                byte b2 = dis.readByte();
                // Each entry is two signed bytes read as hundreds and remainder, e.g. bytes 3 and
                // 25 give 325.
                charWidths[i] = (short) ((short) b1 * 100 + b2);
            }

        } catch (IOException e) {
            System.out.println("load map error");
        }
    }

    /**
     * 读取map
     *
     * @param mapId
     * @param column
     * @param row
     * @param isToHell
     */
    void loadLevel(int mapId, int column, int row, boolean isToHell) {
        int progress = 0;
        showProgress(progress++);
        lastFrameTime = System.currentTimeMillis();
        loadMapData2();
        // 图片
        showProgress(progress++);
        waitFrame();
        // 删除缓存图片
        for (int i = 0; i < Renderer.images.length; i++)
            Renderer.images[i] = null;

        if (Renderer.spriteImage == null)
            Renderer.spriteImage = Image.createImage((viewCols + 2) * 16, (viewRows + 2) * 16);
        if (mapId == 0) {
            byte[] arr = { 7, 5, 6, 24, 21, 14, 15, 8, 35, 11, 19, 34, 1 };
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == 7 || arr[i] == 8 || arr[i] == 11 || arr[i] == 19 || arr[i] == 34 || arr[i] == 1)
                    Renderer.loadImage(arr[i]);
                else
                    loadData(arr[i]);
                showProgress(progress++);
                waitFrame();
            }
            for (int i = 38; i < 59; i++)
                loadData(i);
            for (int i = 75; i < 80; i++)
                loadData(i);
        } else if (mapId == 2) {
            byte[] arr = { 7, 5, 6, 24, 21, 14, 15, 8, 35, 11, 19, 34, 36, 37, 1 };
            for (int i = 0; i < arr.length; i++) {
                Renderer.loadImage(arr[i]);
                showProgress(progress++);
                waitFrame();
            }
            for (int i = 38; i < 59; i++) {
                if (i != 40)
                    Renderer.loadImage(i);
            }
            for (int i = 75; i < 80; i++)
                Renderer.loadImage(i);
        } else if (mapId == 1) {
            byte[] arr = { 7, 5, 6, 9, 14, 15, 8, 19, 11, 34, 35, 36, 1 };
            for (int i = 0; i < arr.length; i++) {
                Renderer.loadImage(arr[i]);
                showProgress(progress++);
                waitFrame();
            }
            for (int i = 59; i < 75; i++)
                Renderer.loadImage(i);
            for (int i = 80; i < 86; i++)
                Renderer.loadImage(i);
        }

        // Pads the progress steps up to 18, so every map reaches the same point on the bar before
        // the map itself loads.
        while (progress < 18) {
            showProgress(progress++);
            waitFrame();
        }

        // 地图
        currentScene = -1;
        mapCols2 = (byte) column;
        hitCount = (byte) row;
        dirty = true;
        byte mapType = (byte) mapId;
        // Map size in tiles. mapId values other than 0..2 leave the previous size in place.
        if (mapType == 0) {
            mapRows = 52;
            mapCols = 43;
        } else if (mapType == 2) {
            mapRows = 65;
            mapCols = 55;

        } else if (mapType == 1) {
            mapRows = 52;
            mapCols = 55;
        }
        try {
            InputStream is = "a".getClass().getResourceAsStream("/data/map.bin");
            DataInputStream dis = new DataInputStream(is);
            // Each map's tiles sit at its own offset in map.bin and are read row by row, mapRows x
            // mapCols bytes.
            if (mapType == 1)
                dis.skip(2236);
            else if (mapType == 2)
                dis.skip(5096);
            tileMap = null;
            tileMap = new byte[mapRows][mapCols];
            for (int i = 0; i < mapRows; i++) {
                for (int j = 0; j < mapCols; j++) {
                    tileMap[i][j] = dis.readByte();
                }
            }

            mapLayers = null;

            // Map type 1 has no layer table, so mapLayers stays null for it.
            if (mapType != 1) {
                if (mapType == 0) {
                    dis.skip(6435);
                    mapLayers = new byte[601][3];
                    for (int i = 0; i < 601; i++) {
                        for (int j = 0; j < 3; j++) {
                            mapLayers[i][j] = dis.readByte();
                        }
                    }
                } else if (mapType == 2) {
                    dis.skip(1803);
                    mapLayers = new byte[94][3];
                    for (int i = 0; i < 94; i++)
                        for (int j = 0; j < 3; j++) {
                            mapLayers[i][j] = dis.readByte();
                        }
                }
            }
            dis.close();
            is = null;
            dis = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        showProgress(progress++);
        waitFrame();

        Renderer.altGraphics = Renderer.spriteImage.getGraphics();
        Renderer.altGraphics.setClip(0, 0, (viewCols + 2) * 16, (viewRows + 2) * 16);
        Renderer.altGraphics.setColor(0);
        Renderer.altGraphics.fillRect(0, 0, (viewCols + 2) * 16, (viewRows + 2) * 16);
        drawMap(0, 0);

        showProgress(progress++);
        waitFrame();

        // 生成单位
        drawIndex = 0;

        // levelData, blocks, monsters and effects3 must already hold this level's tables here. On
        // map 2, isToHell skips entries 3..96; otherwise entries 99 and above are skipped.
        for (int i = 0; i < levelData.length; i++) {
            if (mapType == 2) {
                if (isToHell) {
                    if (i < 97 && i >= 3)
                        continue;
                } else if (i >= 99)
                    continue;
            }
            spawnUnit(levelData[i][0], levelData[i][1], levelData[i][3], levelData[i][4], i, levelData[i][2]);
        }

        // 生障碍
        for (int i = 0; i < blocks.length; i++) {
            for (int j = 0; j < 4; j++)
                blockTable[blockCount][j] = (short) ((short) blocks[i][2 * j + 1] * 16 + blocks[i][2 * j + 2]);
            blockTable[blockCount][4] = (short) blocks[i][0];
            blockCount++;
        }
        // 为类型7和23的物体添加区域
        for (int i = 0; i < monsters.length; i++)
            if (monsters[i][5] == 7 || monsters[i][5] == 23)
                addSpawn(monsters[i][1] * 16 + monsters[i][2], monsters[i][3] * 16 + monsters[i][4] + 6,
                        14, 12, 1);

        // 为效果物体添加区域
        for (int i = 0; i < effects3.length; i++) {
            int temp = effects3[i][5];

            // Kinds 30 and up share the flagRects row of kind-30, e.g. 32 uses row 2 with spawn
            // kind 22.
            if (temp >= 30)
                temp -= 30;
            addSpawn(effects3[i][1] * 16 + effects3[i][2], effects3[i][3] * 16 + effects3[i][4],
                    flagRects[temp][2], flagRects[temp][3], 20 + temp);
        }

        showProgress(progress++);
        waitFrame();
        // Set after the last progress step, which ends the loading display value.
        animTick = -1;
    }

    static long lastFrameTime = 0;

    /**
     * 等待至距上一帧至少250ms
     */
    void waitFrame() {
        // Yields until at least 250 ms have passed since the previous step, so each progress frame
        // stays visible that long.
        do {
            Thread.yield();
        } while (System.currentTimeMillis() - lastFrameTime < 250);
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * 显示进度条等待
     */
    void showProgress(int phase) {
        animTick = phase;
        repaint();
        serviceRepaints();
    }

    /**
     * 绘制地图到缓冲图
     */
    static void drawMap(int cameraX, int cameraY) {
        Renderer.altGraphics.setClip(0, 0, (viewCols + 2) * 16, (viewRows + 2) * 16);
        Renderer.altGraphics.setColor(0);
        Renderer.altGraphics.fillRect(0, 0, (viewCols + 2) * 16, (viewRows + 2) * 16);

        Graphics temp = Renderer.graphics;

        // The draw helpers paint into Renderer.graphics, so it points at the off-screen buffer
        // while tiles are drawn and is restored at the end.
        Renderer.graphics = Renderer.altGraphics;
        byte wallDissolveMode = 0;
        // The buffer holds (viewCols+2) x (viewRows+2) tiles, 160x160 px by default. energy and
        // score rotate the slot each tile lands in, wrapping by modulo.
        for (int i = 0; i < viewRows + 2; i++)
            for (int j = 0; j < viewCols + 2; j++)
                if ((i + hitCount) >= 0 && (i + hitCount) < mapRows && (j + mapCols2) >= 0
                        && (j + mapCols2) < mapCols && tileMap[i + hitCount][j + mapCols2] != 0) {
                    // Tile value 0 is empty, and the sign is ignored. Values above 50 start at 51,
                    // the others at 1. Seven tiles share one image strip: on level type 0, value 9
                    // gives image 76 at x offset 16.
                    if (Math.abs(tileMap[i + hitCount][j + mapCols2]) > 50) {
                        byte index;
                        if (levelType == 1)
                            index = (byte) (80 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 51) / 7);
                        else
                            index = (byte) (75 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 51) / 7);

                        Renderer.drawCachedRegion((j + energy) % (viewCols + 2) * 16 + cameraX,
                                (i + score) % (viewRows + 2) * 16 + cameraY,
                                (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 51) % 7 * 16, wallDissolveMode, 16, 16, 1, index);

                    } else {
                        // ground
                        byte index;
                        if (levelType == 1)
                            index = (byte) (80 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 1) / 7);
                        else
                            index = (byte) (75 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 1) / 7);
                        Renderer.drawCachedImage(index, (j + energy) % (viewCols + 2) * 16 + cameraX,
                                (i + score) % (viewRows + 2) * 16 + cameraY, (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 1) % 7 * 16,
                                wallDissolveMode, 16, 16);
                    }
                }

        // Map objects go into the buffer unless the player exists with variant -1, or the level
        // type is 1.
        if ((actors[playerIndex] != null && actors[playerIndex].variant != -1 && (levelType == 0 || levelType == 2))
                || actors[playerIndex] == null)
            drawMapObjects();

        Renderer.graphics = temp;
    }

    static int drawCount = -1;
    /**
     * Holds at most 80 entries: visible actors plus map objects with flag 1 together must not
     * exceed that.
     */
    static int[][] drawList = new int[3][80];// 类型，序号，y

    /**
     * 生成绘制list并按y排序后绘制。drawList[0]：0=单位，1=地图物体；drawList[1]=序号；drawList[2]=y
     */
    static void buildDrawList() {

        int count = 0;
        for (int i = 0; i < newCount; i++) {

            short index = activeIds[i];
            if (actors[index] == null || !actors[index].active)
                continue;
            if (actors[index].group == 2 && actors[index].mode <= 7)
                continue;
            if (actors[0].mode % 17 == 9 && actors[index].health > 0 && index != 0)
                continue;
            if (actors[index].group == 0 && actors[index].count > 0)
                continue;

            // Actors with variant -1 and those with variant above 0 are never shown together,
            // depending on the player's variant.
            if (actors[playerIndex].variant != -1 && actors[index].variant == -1)
                continue;
            if (actors[playerIndex].variant == -1 && actors[index].variant > 0)
                continue;
            if (actors[index].group == 3 && actors[index].count == 1)
                continue;

            if (currentScene == 0 && actors[index].group != 3 && index!=playerIndex)
                continue;

            drawList[0][count] = 0;
            drawList[1][count] = index;

            drawList[2][count] = actors[index].posY >> 8;
            // Living actors sort 20 px earlier than their feet position.
            if (actors[index].health > 0)
                drawList[2][count] -= 20;
            if (actors[index].subKind >= 0) {
                if (actors[index].group == 2 && (actors[index].mode == 11))
                    drawList[2][count]--;
                if ((levelType == 0 && ((actors[index].group == 1 || actors[index].group == 2)
                        && (actors[index].subKind == 2 || actors[index].subKind == 13)))
                        || (levelType == 2 && (actors[index].subKind == 0 || actors[index].subKind == 1))
                        || (levelType == 1 && actors[index].subKind == 14))
                    drawList[2][count] += 28;
            }
            // Fixed keys and band jumps force drawing in front of whole layers. A y between 112
            // and 272 is lifted past that band.
            if (levelType == 2) {
                if (actors[index].variant == 1)
                    drawList[2][count] = 858;
                if (actors[index].variant == 2)
                    drawList[2][count] += 160;
            }
            if (levelType == 1) {
                if (actors[index].variant == 1) {
                    if (drawList[2][count] > 112 && drawList[2][count] < 272)
                        drawList[2][count] = 306;
                    if (drawList[2][count] > 320 && drawList[2][count] < 480)
                        drawList[2][count] = 514;
                    if (drawList[2][count] > 592 && drawList[2][count] < 752)
                        drawList[2][count] = 786;
                }
                if (actors[index].variant == 2)
                    drawList[2][count] += 152;
            }
            count++;
        }

        // 绘制list放入地图物体
        for (int i = 0; i < monsters.length; i++) {
            if (monsters[i][0] == 1) {
                drawList[0][count] = 1;
                drawList[1][count] = i;
                drawList[2][count] = monsters[i][3] * 16 + monsters[i][4]
                        + FRAME_RECTS[Math.abs(monsters[i][5])][1];
                // Fixed sort keys around 800 put these object kinds after most actors.
                if ((monsters[i][5] >= 8 && monsters[i][5] <= 13) || (monsters[i][5] >= 16 && monsters[i][5] <= 18))
                    drawList[2][count] = 816;
                else if (monsters[i][5] == 15)
                    drawList[2][count] = 822;
                else if (monsters[i][5] == 20)
                    drawList[2][count] = 836;
                else if ((monsters[i][5] >= 24 && monsters[i][5] <= 26) || (monsters[i][5] >= 29 && monsters[i][5] <= 31)
                        || (monsters[i][5] >= 35)) {
                    if (drawList[2][count] > 112 && drawList[2][count] < 272)
                        drawList[2][count] = 272;
                    if (drawList[2][count] > 320 && drawList[2][count] < 480)
                        drawList[2][count] = 480;
                    if (drawList[2][count] > 592 && drawList[2][count] < 752)
                        drawList[2][count] = 752;
                    if (monsters[i][5] == 35)
                        drawList[2][count] += 6;
                }
                else if (monsters[i][5] == 33 || monsters[i][5] == 34)
                    drawList[2][count] = 800;
                count++;
            }
        }

        drawCount = count;

        // 按y冒泡排序
        for (int i = 0; i < count; i++)
            for (int j = 0; j < count - i - 1; j++)
                if (drawList[2][j] > drawList[2][j + 1]) {
                    for (int k = 0; k < 3; k++) {
                        // Each swap adds and subtracts through a short cast, so every drawList
                        // value must stay within -32768..32767 or the swapped entries come out
                        // changed.
                        drawList[k][j] = (short) (drawList[k][j] + drawList[k][j + 1]);
                        drawList[k][j + 1] = (short) (drawList[k][j] - drawList[k][j + 1]);
                        drawList[k][j] = (short) (drawList[k][j] - drawList[k][j + 1]);
                    }
                }

        // 按顺序绘制
        for (int i = 0; i < count; i++) {
            if (drawList[0][i] == 0) {
                if (actors[drawList[1][i]] != null && actors[drawList[1][i]].variant < 3)
                    actors[drawList[1][i]].update(cameraX, cameraY);
            } else if (actors[playerIndex].variant == -1 || monsters[drawList[1][i]][5] != 4) {
                int index = 0;

                // Kinds -7 and -23 draw an extra unit once. The kind is then made positive, so
                // later frames skip it.
                if (monsters[drawList[1][i]][5] == -7 || monsters[drawList[1][i]][5] == -23) {
                    drawUnit(monsters[drawList[1][i]][1] * 16 + monsters[drawList[1][i]][2] - cameraX + 6,
                            monsters[drawList[1][i]][3] * 16 + monsters[drawList[1][i]][4] - cameraY + 14, -1, -1, -1997192919);
                    monsters[drawList[1][i]][5] = (byte) Math.abs(monsters[drawList[1][i]][5]);
                }

                // Object image index is the kind plus 38.
                index = monsters[drawList[1][i]][5] + 38;

                Renderer.drawCachedImage((byte) index, monsters[drawList[1][i]][1] * 16 + monsters[drawList[1][i]][2] - cameraX, monsters[drawList[1][i]][3] * 16
                                + monsters[drawList[1][i]][4] - cameraY,

                        0, 0, FRAME_RECTS[monsters[drawList[1][i]][5]][0],
                        FRAME_RECTS[monsters[drawList[1][i]][5]][1]);

                // These kinds draw a second copy one frame width to the right.
                if (monsters[drawList[1][i]][5] == 0 || monsters[drawList[1][i]][5] == 4 || monsters[drawList[1][i]][5] == 9
                        || (monsters[drawList[1][i]][5] >= 11 && monsters[drawList[1][i]][5] <= 19)
                        || (monsters[drawList[1][i]][5] >= 29 && monsters[drawList[1][i]][5] <= 31)
                        || (monsters[drawList[1][i]][5] >= 35 && monsters[drawList[1][i]][5] <= 36))
                    Renderer.drawCachedRegion(monsters[drawList[1][i]][1] * 16 + monsters[drawList[1][i]][2] - cameraX
                            + FRAME_RECTS[monsters[drawList[1][i]][5]][0], monsters[drawList[1][i]][3] * 16
                            + monsters[drawList[1][i]][4] - cameraY,

                            0, 0, FRAME_RECTS[monsters[drawList[1][i]][5]][0],
                            FRAME_RECTS[monsters[drawList[1][i]][5]][1], 1, (byte) index);
            }
        }
    }

}
