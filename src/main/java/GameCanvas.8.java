import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public class GameCanvas
  extends Canvas implements Runnable
{
  private static final int FADE_INIT = -6;

  static int stepCount = 0;
  static int[] dialogValues = new int[10];
  static int bonusCount = 0;
  static short[] animTimers = new short[3];
  static int arcFrame = 0;
  static int fadeStep = 6;
  static int dialogLineStart = 0;
  static int[][] effects2 = new int[10][7];
  static int currentScene = -1;
  static int playerIndex = 0;
  static int bannerTimer;
  static int bannerShown = 0;
  static int waitTicks = 0;
  static int[][] hitMarks = new int[200][5];
  static int levelIndex;
  static boolean isGameOver = false;
  static short sparksTimer = 0;
  static boolean levelDone = false;
  static int[] extraValues = new int[10];
  static int spaceSlingers = 0;
  static int statuses = 0;
  static int bonusSlot = 0;
  static int bigScrollTimer = 0;
  static int blockCount = 0;
  static int level = 2;
  static int offsetX = 0;
  static int offsetY = 0;
  static int levelType = 0;
  static int actualLevel;
  static int hitCount;
  static int state;
  static int enemyLimit = 120;
  static int starSize = 0;
  static int[] cursorPos = new int[2];
  static StringBuffer textBuffer;
  static int bannerState;
  static int barLength;
  static short activeMapIndex = 0;
  static StringBuffer messageBuffer;
  static short dialogIndex = -1;
  // Trigger entries: columns 0-3 hold the data given to addSpawn, column 4 the trigger id
  static short[][] triggers = new short[maxTriggers][6];
  static byte[][] monsters;
  static byte[] flags = new byte[14];
  static boolean active = true;
  static short[] charWidths = new short[94];
  static String resourcePath;
  static byte[][] tileMap;
  private static RecordStore recordStore;
  static Actor[] actors2 = new Actor[enemyLimit + 60];
  static byte difficulty2;

  /**
   * Every entry whose column 4 equals id is removed and the rest keep their order.
   */
  static void removeSpawn(int id) {
    for (int i = 0; i < blockCount; i++) {
      if (triggers[i][4] == id) {
        for (int n = i; n < blockCount - 1; n++) {
          for (int m = 0; m < 6; m++) {
            triggers[n][m] = triggers[n + 1][m];
          }
        }
        blockCount--;
        // Scripted actors refer to triggers by index, so shift the later ones down
        for (int a = 3; a < enemyLimit; a++) {
          if (actors2[a] != null && actors2[a].kind == 4 && actors2[a].triggerIndex > i) {
            actors2[a].triggerIndex--;
          }
        }
      }
    }
  }

  /**
   * Appends at blockCount without a bound check; values are cut to short.
   */
  static void addSpawn(int x, int y, int kind, int data, int id) {
    triggers[blockCount][0] = (short) x;
    triggers[blockCount][1] = (short) y;
    triggers[blockCount][2] = (short) kind;
    triggers[blockCount][3] = (short) data;
    triggers[blockCount][4] = (short) id;
    blockCount++;
  }

  static void resetLevel(int type) {
    cursorPos[0] = -1;
    levelIndex = 0;

    for (int i = 0; i < hitMarks.length; i++)
      hitMarks[i][3] = 0;

    arcFrame = 0;
    animTimers[0] = 0;
    animTimers[1] = 0;
    animTimers[2] = 0;
    levelDone = false;
    bannerState = 0;
    levelType = type;
    playerIndex = 0;
    messageBuffer = null;

    for (int i = 0; i < flags.length; i++)
      flags[i] = 0;

    spaceSlingers = 0;
    sparksTimer = 0;
    statuses = 0;
    level = 1;
    offsetX = 0;
    offsetY = 0;

    flags[0] = 1;
    flags[2] = 1;
    flags[4] = 1;
    flags[5] = 0;
    flags[1] = 1;
    flags[9] = 1;

    if (levelType > 0) {
      if (levelType == 2) {
        flags[4] = 0;
        flags[5] = 1;
      }
      flags[7] = 1;
      flags[11] = 1;
    } else {
      flags[10] = 1;
    }

    // This overrides the value set above for levelType 0.
    if (difficulty2 == 0)
      flags[10] = 6;
    else
      flags[10] = 3;

    flags[6] = 99;

    active = true;
    starSize = 0;
    blockCount = 0;

    // Other types leave actualLevel and hitCount as they were.
    if (type == 0) {
      actualLevel = 0;
      hitCount = 20;
    } else if (type == 1) {
      actualLevel = 14;
      hitCount = 38;
    } else if (type == 2) {
      actualLevel = 41;
      hitCount = 53;
    }

    // Clears every slot, party members included.
    for (int i = 0; i < actors2.length; i++)
      actors2[i] = null;

    state = 30;

    // Gives 1 to 3 for types 0 to 2.
    bannerShown = levelType + 1;
    bannerTimer = 20;
  }

  static void loadData(int sequence) {
    ResourceLoader.open((byte) sequence);
    ResourceLoader.read();
    Resources.images[sequence] = ResourceLoader.get();
    ResourceLoader.close();
  }

  /**
   * Only slots from enemyLimit upward are used. Returns the slot, or -1 when all are taken.
   */
  static int spawnActor(int x, int y, int id, boolean frame, boolean isWizBox) {
    for (int e = enemyLimit; e < actors2.length; e++) {
      if (actors2[e] == null) {
        actors2[e] = new Actor(2, -1, -1);
        actors2[e].setAnimation(id);
        actors2[e].setPosition(x, y);

        if (id == 5 || id == 6 || id == 7)
          actors2[e].damage = 10;

        // The timer is raised only from zero, so it never exceeds 4 here.
        if (frame && bigScrollTimer == 0) {
          if (id >= 0 && id <= 4)
            bigScrollTimer += 4;
        }

        if (isWizBox) {
          // Writes a 2x2 tile block, so cells x/16+1 and y/16+1 must lie inside tileMap.
          if (id == 3) {
            if (levelType != 1) {
              tileMap[y / 16][x / 16] = 14;
              tileMap[y / 16][x / 16 + 1] = 64;

              tileMap[y / 16 + 1][x / 16] = 21;
              tileMap[y / 16 + 1][x / 16 + 1] = 71;
            } else {
              tileMap[y / 16][x / 16] = 21;
              tileMap[y / 16][x / 16 + 1] = 71;

              tileMap[y / 16 + 1][x / 16] = 41;
              tileMap[y / 16 + 1][x / 16 + 1] = 91;
            }
            drawMap(0, 0);
          } else if (id == 1) {
            tileMap[y / 16][x / 16] = 6;
            drawMap(0, 0);
          }
        }

        return e;
      }
    }
    return -1;
  }

  /**
   * Effect columns: 0 x, 1 y, 2 range, 3 damage, 4 push flag, 5 group, 6 countdown. Effects start
   * at 3, hit actors at 2 and break monsters at 0.
   */
  static void updateEffects() {

    for (int i = 0; i < effects2.length; i++) {
      if (effects2[i][6] > 0) {
        effects2[i][6]--;

        if (effects2[i][6] == 2) {
          for (int a = 0; a < enemyLimit; a++) {
            if (actors2[a] != null && actors2[a].active && actors2[a].kind != 4) {
              if (actors2[a].kind == 7) {
                // Positions are fixed point with 8 fractional bits. Distance is Manhattan. Kind 7
                // is measured 23 px higher with 15 px more reach and loses hp; damage 60 takes 6.
                if (Math.abs((actors2[a].posX >> 8) - effects2[i][0])
                  + Math.abs((actors2[a].posY >> 8) - 23 - effects2[i][1]) < effects2[i][2] + 15)
                  actors2[a].hp -= (effects2[i][3] + 2) / 10;
              } else if (Math.abs((actors2[a].posX >> 8) - effects2[i][0])
                + Math.abs((actors2[a].posY >> 8) - effects2[i][1]) < effects2[i][2]
                && (actors2[a].group == effects2[i][5] || effects2[i][5] == -2))
                actors2[a].damage += (effects2[i][3] + 2);

              if (effects2[i][4] == 1 && actors2[a].kind != 7) {
                // The push reach is 40 px wider than the hit reach and turns only kind 1 actors
                // above index 3.
                if (Math.abs((actors2[a].posX >> 8) - effects2[i][0])
                  + Math.abs((actors2[a].posY >> 8) - effects2[i][1]) < effects2[i][2] + 40) {

                  if (a > 3) {
                    if (actors2[a].kind == 1) {
                      actors2[a].pauseTimer = 100;
                      actors2[a].cooldown = 60;

                      if (actors2[a].animFrame % 13 < 3) {
                        int dir = directionTo((actors2[a].posX >> 8),
                          (actors2[a].posY >> 8), effects2[i][0], effects2[i][1]);
                        actors2[a].setAnimation(dir * 13);
                        actors2[a].direction = (byte) dir;

                        if (actors2[a].moveType == 3)
                          setSpriteState(
                            actors2[a].targetId, (actors2[a].posX >> 8),
                            (actors2[a].posY >> 8), dir);
                      }
                    }
                  }
                }
              }
            }
          }
        }

        if (effects2[i][6] == 0) {

          for (int m = 0; m < monsters.length; m++) {
            if (monsters[m][0] == 1) {

              if (monsters[m][5] == 7 || monsters[m][5] == 23) {

                if (Math.abs(
                  monsters[m][1] * 16
                    + monsters[m][2] + 6
                    - effects2[i][0]
                )
                  + Math.abs(
                  monsters[m][3] * 16
                    + monsters[m][4] + 10
                    - effects2[i][1]
                ) < effects2[i][2]) {

                  spawnActor(
                    monsters[m][1] * 16 + monsters[m][2] + 6,
                    monsters[m][3] * 16 + monsters[m][4],
                    3, true, true);

                  removeWall(monsters[m][1] * 16 + monsters[m][2],
                    monsters[m][3] * 16 + monsters[m][4] + 6, 14, 12);

                  // Marking the monster -1 keeps it from breaking twice. Its new effect can set
                  // off nearby monsters on later ticks.
                  monsters[m][0] = -1;
                  addEffect(monsters[m][1] * 16 + monsters[m][2] + 6,
                    monsters[m][3] * 16 + monsters[m][4] + 15, 40, 60,
                    true, 0);
                }
              }
            }
          }

        }
      }
    }
  }

  static void addEffect(int x, int y, int range, int damage, boolean w,
                        int group) {

    // When all ten slots are busy the effect is dropped.
    for (int e = 0; e < effects2.length; e++) {
      if (effects2[e][6] == 0) {
        effects2[e][0] = x;
        effects2[e][1] = y;
        effects2[e][2] = range;
        effects2[e][3] = damage;

        if (w) {
          effects2[e][4] = 1;
        } else {
          effects2[e][4] = 0;
        }

        effects2[e][5] = group;
        effects2[e][6] = 3;
        break;
      }
    }
  }

  /**
   * Returns 1 when the target is to the right, 0 to the left, 2 below and 3 above. Ties go
   * vertical: from (0,0) to (5,3) gives 1, to (3,3) gives 2.
   */
  static int directionTo(int diffX, int diffY,
                         int objX, int objY) {
    int mov = 0;
    if (Math.abs(objX - diffX) > Math.abs(objY - diffY)) {
      if (objX - diffX > 0)
        mov = 1;
      else
        mov = 0;
    } else {
      if (objY - diffY > 0)
        mov = 2;
      else
        mov = 3;
    }
    return mov;
  }

  static void handleKey(int keyCode) {
    for (int kk = 0; kk < 3; kk++) {
      if (actors2[kk] != null) {
        actors2[kk].actionState = 0;
        actors2[kk].actionIndex = 0;
      }
    }

    if (levelType == 0) {
      switch (keyCode) {
        case 50:
        case 51:
        case 52:
        case 53:
        case 54: {
          // The frame divided by 17 gives the facing; anything past 3 counts as 0. The unit spawns
          // 22 px ahead horizontally or 20 px vertically.
          int dir = actors2[playerIndex].animFrame / 17;
          if (dir > 3) {
            dir = 0;
          }
          int px = actors2[playerIndex].posX >> 8, py = actors2[playerIndex].posY >> 8;

          if (dir == 0) {
            px += 22;
          } else if (dir == 1) {
            px -= 22;
          } else if (dir == 2) {
            py -= 20;
          } else if (dir == 3) {
            py += 20;
          }

          for (int e = 0; e < enemyLimit; e++) {
            if (actors2[e] != null) {
              actors2[e].actionState = 0;
              actors2[e].actionIndex = 0;
            }
          }

          spawnUnit(
            20,
            dir,
            px,
            py, 0, 0);

          currentScene = 0;
          break;
        }
        case 56:
          loadDialog(25, true);
          break;
        case 57:
          loadDialog(28, true);
          break;
        case 58: {
          int charOffset = 1;

          // Gather the other party members just above the current player
          for (int a = 0; a < 3; a++) {
            if (a != playerIndex) {
              actors2[a].posX = actors2[playerIndex].posX;
              // The shift keeps the 8-bit fixed point: members land 10 and 20 px above.
              actors2[a].posY = actors2[playerIndex].posY - ((10 * charOffset) << 8);

              actors2[a].group = 0;
              actors2[a].targetId = -1;

              actors2[a].flag2 = 0;
              charOffset++;
            }
          }

          bannerState = 2;
          barLength = 0;
          changeState(1);
          break;
        }
        case 59:
        case 60:
          loadDialog(34, true);
          // 59 and 60 exclude each other; taking one removes the other.
          removeSpawn((keyCode == 59)
            ? 60
            : 59);
          break;
        default:
          break;
      }
    } else if (levelType != 1 && levelType == 2) {
      switch (keyCode) {
        case 54:
          loadDialog(59, true);
          break;
        default:
          break;
      }
    }
    // The key code doubles as a trigger id, so each trigger fires once.
    removeSpawn(keyCode);
  }

  static void loadDialog(int line, boolean e) {
    // The flag stays set only while the line loads and is cleared again even when reading fails.
    isGameOver = true;

    if (e)
      fadeStep = FADE_INIT;

    dialogLineStart = 0;

    try {
      resourcePath = "/data/dialog.txt";
      // The leading slash makes the path absolute, so the class used for the lookup does not
      // matter.
      InputStream is = resourcePath.getClass().getResourceAsStream(resourcePath);

      DataInputStream dis = new DataInputStream(is);

      // charWidths holds each dialog line's start as a char offset. skip counts bytes and readChar
      // consumes two, hence the doubling; the +2 skips one more char.
      dis.skip(2 * charWidths[line] + 2);
      dialogIndex = (short) line;
      char NCHARactual = dis.readChar();

      messageBuffer = null;
      messageBuffer = new StringBuffer();

      int shox = 0;
      int conPto = 0;
      int decena = 0;
      bonusCount = 0;

      // Text up to '&', then two-digit values stored in dialogValues
      while ((NCHARactual != '\n') && (NCHARactual != '\r')) {
        if (NCHARactual == '&') {
          shox = 1;
        } else if (shox == 0) {
          messageBuffer.append(NCHARactual);
        } else if (conPto == 0) {
          decena = NCHARactual - '0';
          conPto++;
        } else if (conPto == 1) {
          // Two digits form one value: "&0512" stores 5 then 12. dialogValues has ten slots, so a
          // line may carry at most ten pairs.
          dialogValues[bonusCount] = decena * 10 + NCHARactual - '0';
          conPto = 0;
          bonusCount++;
        }
        NCHARactual = dis.readChar();
      }

      // The last character of the text is a digit giving the bonus slot
      bonusSlot = Integer.parseInt(
        (messageBuffer.toString()).substring(
          messageBuffer.toString().length() - 1));

      messageBuffer.deleteCharAt(messageBuffer.toString().length() - 1);
      activeMapIndex = 0;
    } catch (IOException ex) {
    }

    isGameOver = false;
  }

}
