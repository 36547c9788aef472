import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
   static int phase = 0;
   static int[] eventFlags = new int[35];
   static int arcFrame = 0;
   static int arcCenterX = 0;
   static int arcCenterY = 0;
   static int fadeStep = 6;
   static int dialogLineStart = 0;
   static int introTimer = 0;
   static short[] barWidths = new short[]{114, 30};
   static int playerIndex = 0;
   static int bannerTimer;
   static int bannerShown = 0;
   static int[][] enemyTable = new int[100][5];
   static int tryCount = 0;
   static int energy = 0;
   static int score = 0;
   static boolean levelDone = false;
   static int[] counters = new int[10];
   static int[] attackPower = new int[10];
   static byte[] bulletTypes = new byte[10];
   static short[] posX = new short[10];
   static short[] values = new short[10];
   static short[] bufferShorts = new short[10];
   static short[] effectIds = new short[10];
   static short[] bonusValues = new short[10];
   static int menuActive = 0;
   static int targetIndex = -1;
   static int viewCols = 8;
   static int viewRows = 8;
   static int offsetX = 0;
   static int offsetY = 0;
   static int levelType = 0;
   static int state;
   static int enemyLimit = 120;
   static StringBuffer charBuffer;
   static int bannerAnim = 0;
   static int bannerState;
   static int barLength;
   static short activeMapIndex = 0;
   static StringBuffer messageBuffer;
   static short dialogIndex = -1;
   static short[][] blockTable = new short[GameCanvas.blockCount][6];
   static byte[][] monsters;
   static byte[][] effects3;
   static byte[][] blocks;
   static byte[] flags = new byte[14];
   static byte[][] animData;
   static byte[][] levelData;
   private static RecordStore recordStore;
   public static long frameCounter = 0L;
   /**
    * Sized once when the class loads (120 + 60). Changing enemyLimit later does not resize it.
    */
   static Actor[] actors = new Actor[enemyLimit + 60];
   static byte difficulty2;
   static int cameraX = 0;
   static int cameraY = 0;

   // Picks one of the four low bits that is set, starting at a random bit and walking in a random direction.
   static byte findBitIndex(int flag) {
      int random = Renderer.randomInRange(0, 3);
      int i = Renderer.randomInRange(0, 1);

      while(true) {
         switch(random) {
         case 0:
            if (flag % 2 == 1) {
               return (byte)0;
            }
            break;
         case 1:
            if (flag % 4 >> 1 == 1) {
               return (byte)1;
            }
            break;
         case 2:
            if (flag % 8 >> 2 == 1) {
               return (byte)2;
            }
            break;
         case 3:
            if (flag >> 3 == 1) {
               return (byte)3;
            }
         }

         if (i == 0) {
            random = (random + 1) % 4;
         } else if (--random < 0) {
            random = 3;
         }
      }
   }

   static void setSpriteState(int imgIndex, int x, int y, int state) {
      // Only states 0 to 3 are applied, as frames 8 to 11. Only slots from enemyLimit to the end
      // of actors are searched.
      if (state >= 0 && state < 4) {
         for(int i = enemyLimit; i < actors.length; ++i) {
            if (actors[i] != null && actors[i].id == imgIndex) {
               actors[i].setFrame(state + 8);
               actors[i].setPosition(x, y);
               actors[i].mode = (byte)state;
            }
         }
      }

   }

   /**
    * Draws the 21-pixel status strip below the 128-pixel play area: three panels, one per party
    * slot, whose widths ease toward their targets a few pixels per frame.
    */
   static void drawHud(Graphics g) {
      g.setClip(0, 0, 128, 149);
      g.setColor(0);
      g.fillRect(0, 128, 128, 21);
      g.setColor(2333702);
      g.drawRect(0, 128, barWidths[0] - 1, 19);
      g.drawRect(barWidths[0] + 1, 128, barWidths[1] - 1, 19);
      g.drawRect(barWidths[0] + barWidths[1] + 2, 128, 128 - barWidths[0] - barWidths[1] - 3, 19);
      int[] barStartPos = new int[]{2, barWidths[0] + 3, barWidths[0] + barWidths[1] + 4};

      int i;
      for(i = 0; i < 3; ++i) {
         if (actors[i] != null) {
            if (i == playerIndex) {
               Renderer.drawCachedImage((byte)8, barStartPos[i] + 17, 144 + (16 - clipRects[actors[i].clipIndex][3]) / 2 - 16 + 2, clipRects[actors[i].clipIndex][0], clipRects[actors[i].clipIndex][1], clipRects[actors[i].clipIndex][2], clipRects[actors[i].clipIndex][3]);
               // Some items show no counter
               if (actors[i].clipIndex != 1 && actors[i].clipIndex != 7 && actors[i].clipIndex != 9 && (actors[i].clipIndex != 11 || levelType != 0) && actors[i].clipIndex != 12 && actors[i].clipIndex != 13) {
                  drawNumber(barStartPos[i] + 21 + 45, 134, -1, false);
                  int value = flags[actors[i].clipIndex];
                  if (actors[i].clipIndex == 0 || actors[i].clipIndex == 2 || actors[i].clipIndex == 4 || actors[i].clipIndex == 5 || actors[i].clipIndex == 8 || actors[i].clipIndex == 11) {
                     // These items show a counter one lower than the stored flag.
                     --value;
                  }

                  drawNumber(barStartPos[i] + 20 + 51, 134, value, false);
               }

               g.setClip(0, 0, 128, 149);
               if (i == 2 && actors[i].clipIndex == 4) {
                  if (frameCounter / 2L % 2L == 0L) {
                     g.setColor(16777215);
                  } else {
                     g.setColor(11184810);
                  }

                  g.fillRect(barStartPos[i] + 18 + 45, 132, 1, 11);
                  if (actors[i].step % 17 == 3 && actors[i].step < 68) {
                     if (frameCounter / 2L % 2L == 0L) {
                        g.setColor(12263970);
                     } else {
                        g.setColor(16729156);
                     }

                     g.fillRect(barStartPos[i] + 18 + 45, 157 - 11 * actors[i].height / 11 - 16 + 2, 1, 11 * actors[i].height / 11);
                  }
               } else if (i == 2 && actors[i].clipIndex == 8) {
                  if (frameCounter / 2L % 2L == 0L) {
                     g.setColor(16777215);
                  } else {
                     g.setColor(11184810);
                  }

                  g.fillRect(barStartPos[i] + 45, 133, 1, 9);
                  if (actors[i].step % 17 == 14 && actors[i].step < 68) {
                     if (frameCounter / 2L % 2L == 0L) {
                        g.setColor(12263970);
                     } else {
                        g.setColor(16729156);
                     }

                     g.fillRect(barStartPos[i] + 45, 156 - actors[i].height - actors[i].extra * 3 - 16 + 2, 1, actors[i].height + actors[i].extra * 3);
                  }
               }
            }

            int maxHP = 100;
            if (difficulty2 == 0) {
               maxHP = 300;
            }

            g.setClip(0, 0, 128, 149);
            g.setColor(13618894);
            g.drawRect(barStartPos[i] + 11, 131, 3, 14);
            g.setColor(16711680);
            // Bar height is health * 13 / maxHP, so its bottom stays at y 145. For example, health
            // 150 with maxHP 300 gives 6 px.
            g.fillRect(barStartPos[i] + 1 + 11, 159 - actors[i].health * 13 / maxHP - 16 + 2, 2, actors[i].health * 13 / maxHP);
         }
      }

      for(i = 0; i < 3; ++i) {
         if (actors[i] != null) {
            int heroType = i;
            if (actors[i].health <= 0) {
               heroType = 3;
            }

            // Portraits sit 13 px apart. A dead hero uses the fourth one.
            Renderer.drawCachedImage((byte)1, barStartPos[i] - 2, 130, 13 * heroType, 0, 13, 16);
         }
      }

      short[] barTarget = new short[]{18, 18};
      if (playerIndex == 0) {
         barTarget[0] = 90;
      } else if (playerIndex == 1) {
         barTarget[1] = 90;
      }

      // Steps 6 px per frame and snaps once within 6 of the target. For example, 114 reaches 90 in
      // 4 frames: 108, 102, 96, 90.
      for(i = 0; i < barTarget.length; ++i) {
         if (barWidths[i] > barTarget[i]) {
            if (barWidths[i] < barTarget[i] + 6) {
               barWidths[i] = barTarget[i];
            } else {
               barWidths[i] -= 6;
            }
         } else if (barWidths[i] < barTarget[i]) {
            if (barWidths[i] > barTarget[i] - 6) {
               barWidths[i] = barTarget[i];
            } else {
               barWidths[i] += 6;
            }
         }
      }

   }

   static void updateBullet(int slotIndex) {
      // Slot directions are stored as 1 to 4 and used here as 0 to 3. Directions 0 and 1 use a
      // flat 10x5 sprite, and 2 and 3 use an upright 5x10 one.
      int direction1 = counters[slotIndex] - 1;
      posX[slotIndex] = (short)(posX[slotIndex] + effectIds[slotIndex]);
      values[slotIndex] = (short)(values[slotIndex] + bonusValues[slotIndex]);
      if (direction1 == 0) {
         Renderer.drawCachedImage((byte)7, posX[slotIndex] - cameraX, values[slotIndex] - 2 - cameraY, 85, 54, 10, 5);
      } else if (direction1 == 1) {
         Renderer.drawCachedImage((byte)7, posX[slotIndex] - cameraX, values[slotIndex] - 2 - cameraY, 96, 54, 10, 5);
      } else if (direction1 == 2) {
         Renderer.drawCachedImage((byte)7, posX[slotIndex] - 4 - cameraX, values[slotIndex] - cameraY, 104, 0, 5, 10);
      } else if (direction1 == 3) {
         Renderer.drawCachedImage((byte)7, posX[slotIndex] - cameraX, values[slotIndex] - cameraY, 99, 0, 5, 10);
      }

      ++attackPower[slotIndex];
      int blockLeft;
      int blockTop;
      int blockWidth;
      int blockHeight;
      if (bulletTypes[slotIndex] == 0) {
         for(int j = 0; j < blockTable.length; ++j) {
            // The hit point is 15 pixels below the bullet's stored y. Only blocks whose fifth
            // column is 0 are tested.
            if (posX[slotIndex] > blockTable[j][0] && posX[slotIndex] < blockTable[j][0] + blockTable[j][2] && values[slotIndex] + 15 > blockTable[j][1] && values[slotIndex] + 15 < blockTable[j][1] + blockTable[j][3] && blockTable[j][4] == 0) {
               addEffect(posX[slotIndex] + 6, values[slotIndex] + 6, 20, 40, true, -2);
               spawnActor(posX[slotIndex] + 6, values[slotIndex] + 6, 2, true, false);
               // Setting the slot to -1 ends the bullet. The loop does not stop here, so every
               // unbroken block the point is inside gets its own effect.
               counters[slotIndex] = -1;
            }
         }
      }

      // attackPower counts the frames the bullet has lived. When it reaches the slot's lifetime in
      // bufferShorts, the bullet ends with a larger burst than a block hit makes.
      if (attackPower[slotIndex] == bufferShorts[slotIndex]) {
         counters[slotIndex] = -1;
         blockLeft = 0;
         blockTop = 0;
         blockWidth = 0;
         blockHeight = 0;
         int countLer = 0;
         int thresholdForClear = 3;
         if (direction1 == 0) {
            blockLeft = effectIds[slotIndex] - 88;
            blockTop = bonusValues[slotIndex] - 12;
            blockWidth = 88;
            blockHeight = 24;
         } else if (direction1 == 1) {
            blockLeft = effectIds[slotIndex];
            blockTop = bonusValues[slotIndex] - 12;
            blockWidth = 88;
            blockHeight = 24;
         } else if (direction1 == 3) {
            blockLeft = effectIds[slotIndex] - 12;
            blockTop = bonusValues[slotIndex] - 88;
            blockWidth = 24;
            blockHeight = 88;
         } else if (direction1 == 2) {
            blockLeft = effectIds[slotIndex] - 12;
            blockTop = bonusValues[slotIndex];
            blockWidth = 24;
            blockHeight = 88;
         }

         addEffect(posX[slotIndex] + 6, values[slotIndex] + 6, 25, 40, true, -2);
         spawnActor(posX[slotIndex] + 6, values[slotIndex] + 6, 2, true, false);
      }

   }

   static void drawMapBackground() {
      // The tile buffer wraps, so it is drawn as four pieces. energy and score act here as the
      // column and row where it wraps. With viewCols 8 and energy 3, the buffer is 10 tiles wide,
      // the first piece takes source x 48 and is 112 px wide, and the wrapped piece is 48 px wide.
      // offsetX and offsetY are fixed point with 8 fraction bits.
      Renderer.drawRegion(Renderer.spriteImage, (offsetX >> 8) - 16, (offsetY >> 8) - 16, energy * 16, score * 16, (viewCols + 2 - energy) * 16, (viewRows + 2 - score) * 16);
      Renderer.drawRegion(Renderer.spriteImage, (offsetX >> 8) - 16, (offsetY >> 8) - 16 + (viewRows + 2 - score) * 16, energy * 16, 0, (viewCols + 2 - energy) * 16, score * 16);
      Renderer.drawRegion(Renderer.spriteImage, (offsetX >> 8) - 16 + (viewCols + 2 - energy) * 16, (offsetY >> 8) - 16 + (viewRows + 2 - score) * 16, 0, 0, energy * 16, score * 16);
      Renderer.drawRegion(Renderer.spriteImage, (offsetX >> 8) - 16 + (viewCols + 2 - energy) * 16, (offsetY >> 8) - 16, 0, score * 16, energy * 16, (viewRows + 2 - score) * 16);
   }

   static void updateParticles() {
      Renderer.graphics.setClip(0, 0, 128, 149);
      // Other level types keep whatever colour is already set.
      if (levelType == 0) {
         Renderer.graphics.setColor(8624571);
      } else if (levelType == 2) {
         Renderer.graphics.setColor(13887995);
      }

      // The particle count rises by one per frame, up to 100, during even 1000-frame stretches,
      // and falls during odd ones.
      if (frameCounter / 1000L % 2L == 0L && tryCount < 100) {
         ++tryCount;
      }

      if (frameCounter / 1000L % 2L == 1L && tryCount > 0) {
         --tryCount;
      }

      for(int i = 0; i < tryCount; ++i) {
         // Each row holds x, y, dx, dy, and the y at which the particle respawns at the top.
         enemyTable[i][0] += enemyTable[i][2];
         enemyTable[i][1] += enemyTable[i][3];
         if (enemyTable[i][1] > enemyTable[i][4]) {
            enemyTable[i][0] = Renderer.randomInRange(0, 128);
            enemyTable[i][1] = 0;
            enemyTable[i][2] = Renderer.randomInRange(-1, 1);
            enemyTable[i][3] = Renderer.randomInRange(1, 2);
            enemyTable[i][4] = Renderer.randomInRange(10, 128);
         }

         if (frameCounter % 10L == 0L) {
            enemyTable[i][2] = Renderer.randomInRange(-1, 1);
            enemyTable[i][3] = Renderer.randomInRange(1, 2);
         }

         Renderer.graphics.fillRect(enemyTable[i][0], enemyTable[i][1], 2, 2);
      }

   }

   static void drawTransition() {
      Renderer.graphics.setClip(0, 0, 128, 149);
      // Iris around the player. By default it closes, and 8 * (bannerTimer - 1) shrinks to 0 on
      // the last frame. Banners 1 to 4 open it instead: with bannerTimer at 20 the radius is 0,
      // and it grows 8 px per frame.
      int realWidth = 8 * (bannerTimer - 1);
      if (bannerShown >= 1 && bannerShown < 5) {
         realWidth = 8 * (20 - bannerTimer);
      }

      int s = (actors[playerIndex].posX >> 8) - cameraX;
      int u = (actors[playerIndex].posY >> 8) - cameraY - 10;
      Renderer.graphics.setColor(0);

      int l2;
      for(l2 = 0; l2 < 4; ++l2) {
         int th1 = 1;
         int th2 = 1;
         if (l2 == 1) {
            th1 = -1;
         } else if (l2 == 2) {
            th2 = -1;
         } else if (l2 == 3) {
            th1 = -1;
            th2 = -1;
         }

         // The three triangles in each corner round off the square hole. th1 and th2 flip the
         // corner to each of the four quadrants.
         Renderer.graphics.fillTriangle(s - th1 * realWidth, u - th2 * realWidth, s - th1 * realWidth * 2 / 5, u - th2 * realWidth, s - th1 * realWidth, u - th2 * realWidth * 2 / 5);
         Renderer.graphics.fillTriangle(s - th1 * realWidth, u - th2 * realWidth, s - th1 * realWidth / 5, u - th2 * realWidth, s - th1 * realWidth, u - th2 * realWidth * 3 / 4);
         Renderer.graphics.fillTriangle(s - th1 * realWidth, u - th2 * realWidth, s - th1 * realWidth * 3 / 4, u - th2 * realWidth, s - th1 * realWidth, u - th2 * realWidth / 5);
      }

      Renderer.graphics.setColor(0);
      Renderer.graphics.fillRect(0, 0, s - realWidth + 1, 128);
      Renderer.graphics.fillRect(s + realWidth, 0, 128 - s - realWidth, 128);
      Renderer.graphics.fillRect(s - realWidth, 0, 2 * realWidth, u - realWidth);
      Renderer.graphics.fillRect(s - realWidth, u + realWidth, 2 * realWidth, 128 - u - realWidth);
      --bannerTimer;
      // The follow-up runs only when the count lands exactly on 0, so bannerTimer has to start
      // above 0.
      if (bannerTimer == 0) {
         switch(bannerShown) {
         case 1:
            bannerShown = 0;
            bannerState = 1;
            barLength = 0;
            bannerAnim = 0;
            break;
         case 2:
            bannerShown = 0;
            bannerState = 6;
            barLength = 0;
            break;
         case 3:
            bannerShown = 0;
            bannerState = 4;
            barLength = 0;
            break;
         case 4:
         default:
            bannerShown = 0;
            break;
         case 5:
            bannerShown = 0;
            resetLevel(1);
            break;
         case 6:
            bannerShown = 0;
            state = 3;
            menuActive = 2;
            bannerAnim = 0;
            // The slot is replaced with a new actor of image 8, which is used on the menu screen.
            actors[0] = null;
            actors[0] = new Actor(8, 0, 0);
            actors[0].setFrame(0);
            actors[0].setPosition(66, 77);
            break;
         case 7:
            bannerShown = 0;
            resetLevel(2);
            break;
         case 8:
            bannerShown = 0;
            state = 40;
            eventFlags[0] = 0;
         }
      }

   }

   static void drawIntro() {
      Renderer.graphics.drawImage(Renderer.images[0], 0, 0, 0);
      Renderer.graphics.drawImage(Renderer.images[16], 0, 73, 0);
      // Countdown from 24, one step per 20 frames. For example, introTimer 45 shows 22. In the
      // second half of each step an arc sweeps: at 55 it covers 180 degrees. Nothing is drawn from
      // 490 on.
      if (introTimer < 490) {
         if (introTimer % 20 >= 10) {
            Renderer.graphics.setColor(6644836);
            Renderer.graphics.fillArc(49, 74, 31, 31, 90, 360 * (introTimer % 20 - 10) / 10);
         } else if (24 - introTimer / 20 >= 10) {
            drawNumber(55, 82, 24 - introTimer / 20, true);
         } else {
            drawNumber(55, 82, 24 - introTimer / 20, true);
         }
      }

      ++introTimer;
   }

   // Draws up to three digits; -1 draws the separator glyph at index 10.
   static void drawNumber(int x, int y, int value, boolean option) {
      int handler = 17;
      int sizePixel = 9;
      int height = 13;
      if (!option) {
         handler = 34;
         sizePixel = 4;
         height = 7;
      }

      if (value == -1) {
         Renderer.drawCachedImage((byte)handler, x, y, 10 * sizePixel, 0, sizePixel, height);
      } else {
         if (value >= 100) {
            Renderer.drawCachedImage((byte)handler, x, y, value / 100 * sizePixel, 0, sizePixel, height);
            if (sizePixel == 9) {
               x += 10;
            } else {
               x += 5;
            }
         }

         if (value >= 10) {
            Renderer.drawCachedImage((byte)handler, x, y, value % 100 / 10 * sizePixel, 0, sizePixel, height);
            if (sizePixel == 9) {
               x += 10;
            } else {
               x += 5;
            }
         }

         Renderer.drawCachedImage((byte)handler, x, y, value % 10 * sizePixel, 0, sizePixel, height);
      }

   }

   static void drawPulseCircle() {
      Renderer.graphics.setClip(0, 0, 128, 149);
      int width = 28;
      if (arcFrame == 1) {
         width = 150;
      } else if (arcFrame == 2) {
         width = 106;
      } else if (arcFrame == 3) {
         width = 64;
      }

      // The ring shrinks from 150 to 106 to 64 px wide, then stays at 28. It is drawn 3/4 as tall,
      // so 150 gives 112.
      int height = width * 3 / 4;
      // After frame 3 it cycles every 6 frames: red, then yellow, then hidden.
      if (arcFrame > 3 && frameCounter / 2L % 3L == 0L || arcFrame <= 3) {
         Renderer.graphics.setColor(16711680);
      } else if (arcFrame > 3 && frameCounter / 2L % 3L == 1L) {
         Renderer.graphics.setColor(16580352);
      }

      if (arcFrame > 3 && frameCounter / 2L % 3L < 2L || arcFrame <= 3) {
         Renderer.graphics.drawArc(arcCenterX - width / 2 - cameraX, arcCenterY - height / 2 - cameraY, width, height, 0, 360);
      }

      ++arcFrame;
   }

   static void advanceMessage() {
      // Acts only when the fade has finished.
      if ((Renderer.getFlag((byte)5) == 1 || Renderer.getFlag((byte)8) == 1) && fadeStep == 0) {
         Renderer.clearFlags();
         // A press first moves to the line at offset 16 if text remains past activeMapIndex.
         // Otherwise the page moves on by 16 characters, and once past the end the dialog's
         // trigger fires.
         if (dialogLineStart != 16 && dialogLineStart < messageBuffer.toString().length() - activeMapIndex) {
            dialogLineStart = 16;
         } else {
            dialogLineStart = 0;
            activeMapIndex = (short)(activeMapIndex + 16);
            int value = messageBuffer.toString().length();
            dialogLineStart = 0;
            if (activeMapIndex >= value && fadeStep == 0) {
               checkTrigger(dialogIndex);
            }
         }
      }

   }

   // Reads every table from map.bin, keeping only the rows that belong to the current level type.
   static void loadMapData2() {
      // The tables are read one after another. Every row is read even when it is thrown away, so
      // the stream stays lined up for the next table. The rows for type 0 come first, then type 2,
      // then type 1.
      try {
         InputStream dataIn = "a".getClass().getResourceAsStream("/data/map.bin");
         DataInputStream input = new DataInputStream(dataIn);
         // Jumps over the data that comes before these tables in the file.
         input.skip(10756L);
         int size2 = 0;
         int size3 = 0;
         int size4 = 0;
         int size8 = 0;
         if (levelType == 0) {
            size2 = 83;
            size3 = 9;
            size4 = 69;
            size8 = 18;
         } else if (levelType == 2) {
            size2 = 168;
            size3 = 7;
            size4 = 92;
            size8 = 19;
         } else if (levelType == 1) {
            size2 = 123;
            size3 = 10;
            size4 = 89;
            size8 = 1;
         }

         monsters = new byte[size2][6];
         effects3 = new byte[size3][6];
         blocks = new byte[size4][10];
         animData = new byte[size8][4];

         int k;
         byte data;
         for(k = 0; k < 374; ++k) {
            for(int i = 0; i < 6; ++i) {
               data = input.readByte();
               if (levelType == 0) {
                  if (k >= 0 && k < 83) {
                     monsters[k][i] = data;
                  }
               } else if (levelType == 2) {
                  if (k >= 83 && k < 251) {
                     monsters[k - 83][i] = data;
                  }
               } else if (levelType == 1 && k >= 251 && k < 374) {
                  monsters[k - 251][i] = data;
               }
            }
         }

         for(k = 0; k < 26; ++k) {
            for(int i = 0; i < 6; ++i) {
               data = input.readByte();
               if (levelType == 0) {
                  if (k >= 0 && k < 9) {
                     effects3[k][i] = data;
                  }
               } else if (levelType == 2) {
                  if (k >= 9 && k < 16) {
                     effects3[k - 9][i] = data;
                  }
               } else if (levelType == 1 && k >= 16 && k < 26) {
                  effects3[k - 16][i] = data;
               }
            }
         }

         // Block rows are 9 bytes in the file. The tenth column of each row is never filled here.
         for(k = 0; k < 250; ++k) {
            for(int i = 0; i < 9; ++i) {
               data = input.readByte();
               if (levelType == 0) {
                  if (k >= 0 && k < 69) {
                     blocks[k][i] = data;
                  }
               } else if (levelType == 2) {
                  if (k >= 69 && k < 161) {
                     blocks[k - 69][i] = data;
                  }
               } else if (levelType == 1 && k >= 161 && k < 250) {
                  blocks[k - 161][i] = data;
               }
            }
         }

         for(k = 0; k < 38; ++k) {
            for(int i = 0; i < 4; ++i) {
               data = input.readByte();
               if (levelType == 0) {
                  if (k >= 0 && k < 18) {
                     animData[k][i] = data;
                  }
               } else if (levelType == 2) {
                  if (k >= 18 && k < 37) {
                     animData[k - 18][i] = data;
                  }
               } else if (levelType == 1 && k >= 37 && k < 38) {
                  animData[k - 37][i] = data;
               }
            }
         }

         if (levelType == 0) {
            levelData = new byte[77][];
         } else if (levelType == 2) {
            levelData = new byte[156][];
         } else if (levelType == 1) {
            levelData = new byte[122][];
         }

         int m = 0;

         for(int l = 0; l < 355; ++l) {
            // Each record starts with its length. A signed byte caps it at 127 bytes.
            byte len = input.readByte();
            if (levelType == 0 && l >= 0 && l < 77 || levelType == 2 && l >= 77 && l < 233 || levelType == 1 && l >= 233 && l < 355) {
               levelData[m] = new byte[len];
               ++m;
            }

            for(int kx = 0; kx < len; ++kx) {
               data = input.readByte();
               if (levelType == 0 && l >= 0 && l < 77 || levelType == 2 && l >= 77 && l < 233 || levelType == 1 && l >= 233 && l < 355) {
                  // m has already moved past this record, so m - 1 is the record being filled.
                  levelData[m - 1][kx] = data;
               }
            }
         }

         dataIn = null;
         input = null;
      } catch (IOException e) {
         System.out.println("load map error");
      }

   }
}
