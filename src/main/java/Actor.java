/**
 * A game unit: a squad member, enemy, hostage, vehicle, scene actor, effect or the ending
 * picture. Its sprite part (position, type, animation) is the Mover it extends; the index that
 * Mover keeps is the actor's slot in GameCanvas.actors2.
 */
public class Actor extends Mover {
    byte kind;
    byte category = -1;
    int mode;
    byte direction;
    byte variant;
    int phase;
    int state;
    int hp;
    int deathTimer;
    int pushback;
    byte group;
    int childIndex = -1;
    short blockIndex;
    int charge;
    byte sequence;
    byte level;
    byte bonus;
    int energy;
    int targetId = -1;
    int curFrame;
    int height;
    int extra;
    short firstLinkIndex;
    short secondLinkIndex;
    boolean visible;
    boolean active = true;
    boolean ready = true;
    int facing;
    int count;
    int hidden;
    int actionState;
    int actionIndex;
    int flag2;
    int cooldown;
    int pauseTimer;
    int dataIdx;
    int frameBase;

    /**
     * The items each squad member switches through with '*', as indices of GameCanvas.flags:
     * the member's own weapons first, then the items the squad shares. A member holds an item
     * while its flag is above 0.
     */
    static final byte[][] MEMBER_ITEMS = {{0, 1, 3, 10, 12, 13}, {2, 6, 9, 3, 10, 12, 13}, {4, 5, 7, 8, 11, 3, 10, 12, 13}};

    Actor(int type, int index, int dataIdx) {
        super(type, index);
        this.dataIdx = dataIdx;
        if (type == 0) {
            hp = GameCanvas.difficulty2 == 0 ? 300 : 100;
        } else if (type == 1 || type == 3 || type == 5 || type == 6) {
            hp = 100;
        }
    }

    void setAnimation(int id) {
        applyCommand(id);
    }

    void setFrameBase(int base) {
        frameBase = base;
        setAnimation(base);
    }

    /**
     * The ending picture (type 8) shows curFrame, which the intro steps by hand.
     */
    public void render(int cameraX, int cameraY) {
        if (type == 8) {
            animation.drawFrame((posX >> 8) - cameraX, (posY >> 8) - cameraY, curFrame, false);
        } else {
            super.render(cameraX, cameraY);
        }
    }

    void updateStatus() {
        if (type == 0) {
            updateMember();
        } else if (type == 1) {
            updateSoldier();
        } else if (type == 2) {
            updateEffect();
        } else if (type == 3) {
            updateScene();
        } else if (type == 4) {
            updateJeep();
        } else if (type == 5) {
            updateGun();
        } else if (type == 6) {
            updateHostage();
        } else if (type == 7) {
            updateTank();
        }
    }

    /**
     * Enemy soldiers.
     */
    void updateSoldier() {
    }

    /**
     * Effects and markers: Mover's type-2 logic.
     */
    void updateEffect() {
        super.updateStatus();
    }

    /**
     * Scene actors.
     */
    void updateScene() {
    }

    /**
     * Hostages.
     */
    void updateHostage() {
    }

    /**
     * Jeeps.
     */
    void updateJeep() {
    }

    /**
     * The heavy machine gun.
     */
    void updateGun() {
    }

    /**
     * Tanks.
     */
    void updateTank() {
    }

    /**
     * A squad member: the controlled one walks by the direction keys that are down, the others
     * follow the leader or hold their place.
     */
    void updateMember() {
        int dir = -1;
        if (playerIndex == GameCanvas.playerIndex) {
            if (Renderer.flags[4] > 0) {
                dir = 0;
            } else if (Renderer.flags[6] > 0) {
                dir = 1;
            } else if (Renderer.flags[8] > 0) {
                dir = 2;
            } else if (Renderer.flags[2] > 0) {
                dir = 3;
            }
        } else if (GameCanvas.following) {
            Actor leader = GameCanvas.actors2[GameCanvas.playerIndex];
            int dx = (leader.posX - posX) >> 8;
            int dy = (leader.posY - posY) >> 8;
            // Followers close up to 20 px behind the leader.
            if (Math.abs(dx) + Math.abs(dy) > 20) {
                dir = GameCanvas.directionTo(0, 0, dx, dy);
            }
        }
        walk(dir);
        if (move()) {
            // A boot print every fourth frame.
            if (GameCanvas.frameCounter % 4 == 0) {
                int[] mark = GameCanvas.hitMarks[GameCanvas.levelIndex];
                mark[0] = posX >> 8;
                mark[1] = posY >> 8;
                mark[2] = pose / 17 < 2 ? 0 : 2;
                mark[3] = 135;
                mark[4] = 1;
                GameCanvas.levelIndex = (GameCanvas.levelIndex + 1) % GameCanvas.hitMarks.length;
            }
            enterTriggers();
        }
    }

    /**
     * Walks in a direction (0 left, 1 right, 2 down, 3 up), or stands for -1. The velocity comes
     * from the walking command.
     */
    void walk(int dir) {
        if (pose < 0 || pose >= 68) {
            return;
        }
        boolean moving = xVelocity != 0 || yVelocity != 0;
        if (dir >= 0 && (!moving || pose / 17 != dir)) {
            setAnimation(dir * 17 + 1);
        } else if (dir < 0 && moving) {
            setAnimation(pose / 17 * 17);
        }
    }

    /**
     * Moves by the velocity unless a wall row of blockTable or the edge of the map is in the way.
     */
    boolean move() {
        if (xVelocity == 0 && yVelocity == 0) {
            return false;
        }
        int x = (posX + xVelocity) >> 8;
        int y = (posY + yVelocity) >> 8;
        if (x < 0 || y < 16 || x >= GameCanvas.mapCols * 16 || y > GameCanvas.mapRows * 16 || wallAt(x, y)) {
            return false;
        }
        posX += xVelocity;
        posY += yVelocity;
        return true;
    }

    /**
     * Walls are the rows with tag 0, the breakable walls (tag 1) and the doors that a bomb opens:
     * 61 on level 0, 50..52 on level 1, where 53 also closes the way during the wave.
     */
    static boolean isWall(int tag) {
        return tag == 0 || tag == 1 || GameCanvas.levelType == 0 && tag == 61 || GameCanvas.levelType == 1 && tag >= 50 && tag <= 53;
    }

    static boolean wallAt(int x, int y) {
        for (int i = 0; i < GameCanvas.blockCount; i++) {
            short[] row = GameCanvas.blockTable[i];
            if (isWall(row[4]) && x >= row[0] && x < row[0] + row[2] && y >= row[1] && y < row[1] + row[3]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fires the trigger rows the member stands in: pickups (20 + kind) are taken, event rows
     * (50 and up) go to handleKey, which removes them so that each fires once.
     */
    void enterTriggers() {
        int x = posX >> 8;
        int y = posY >> 8;
        for (int i = 0; i < GameCanvas.blockCount; i++) {
            short[] row = GameCanvas.blockTable[i];
            if (x >= row[0] && x < row[0] + row[2] && y >= row[1] && y < row[1] + row[3]) {
                if (row[4] >= 20 && row[4] < 35) {
                    pickUp(row);
                    return;
                } else if (row[4] >= 50 && row[4] < 110 && !isWall(row[4])) {
                    GameCanvas.handleKey(row[4]);
                    return;
                }
            }
        }
    }

    /**
     * Takes the pickup under a trigger row. Each kind of pickup gives an item (a flag) and names
     * it in the action message.
     */
    void pickUp(short[] row) {
        int kind = row[4] - 20;
        for (int i = 0; i < GameCanvas.spriteData.length; i++) {
            byte[] p = GameCanvas.spriteData[i];
            if (p[0] >= 0 && p[5] % 30 == kind && p[1] * 16 + p[2] == row[0] && p[3] * 16 + p[4] == row[1]) {
                p[0] = -1;
            }
        }
        GameCanvas.removeWall(row[0], row[1], row[2], row[3]);
        // Pickup kind to flag index, count and the item's name in setActionMessage.
        int[] flag = {10, 7, 8, 6, 11, 12, 3, 13, 0, 2, 4, 5, 6, 12, 12};
        int[] amount = {1, 1, 1, 30, 5, 1, 2, 1, 20, 20, 10, 4, 30, 1, 1};
        int[] name = {1, 2, 3, 4, 5, 6, 7, 8, 4, 4, 4, 9, 4, 6, 6};
        GameCanvas.flags[flag[kind]] += amount[kind];
        GameCanvas.setActionMessage(1, amount[kind] > 5 ? 0 : amount[kind], name[kind]);
    }

    /**
     * The key-press hook of the controlled member: fire uses the current item, '0' switches
     * member, '*' switches item, '#' toggles follow and stay.
     */
    void act() {
        if (Renderer.flags[5] == 1) {
            use();
        } else if (Renderer.flags[0] == 1) {
            for (int i = 1; i < 3; i++) {
                Actor next = GameCanvas.actors2[(playerIndex + i) % 3];
                if (next != null && next.hp > 0) {
                    walk(-1);
                    GameCanvas.playerIndex = (playerIndex + i) % 3;
                    break;
                }
            }
        } else if (Renderer.flags[10] == 1) {
            byte[] items = MEMBER_ITEMS[playerIndex];
            int at = 0;
            while (at < items.length && items[at] != phase) {
                at++;
            }
            for (int i = 1; i <= items.length; i++) {
                int item = items[(at + i) % items.length];
                if (GameCanvas.flags[item] > 0) {
                    phase = item;
                    break;
                }
            }
        } else if (Renderer.flags[11] == 1) {
            GameCanvas.following = !GameCanvas.following;
            for (int i = 0; i < 3; i++) {
                if (GameCanvas.actors2[i] != null) {
                    // Mode 4 keeps a follower moving when it is off screen.
                    GameCanvas.actors2[i].mode = GameCanvas.following ? 4 : 0;
                }
            }
        }
    }

    /**
     * Uses the current item: a weapon shoots in the facing direction, the medkit heals.
     */
    void use() {
        int dir = pose / 17;
        if (phase == 10) {
            int max = GameCanvas.difficulty2 == 0 ? 300 : 100;
            if (GameCanvas.flags[10] > 0 && hp < max) {
                GameCanvas.flags[10]--;
                hp = Math.min(max, hp + max / 2);
                GameCanvas.setActionMessage(2, 1, 1);
            }
        } else if (phase == 0 || phase == 2 || phase == 4 || phase == 6) {
            // applyCommand spends the ammunition and refuses the shot without it.
            setAnimation(dir * 17 + 2);
            if (pose % 17 >= 2 && pose % 17 <= 4) {
                shoot(dir, 0, 35);
            }
        } else if (phase == 1 || phase == 9) {
            shoot(dir, 5, 50);
        } else {
            useItem(dir);
        }
    }

    /**
     * The other items: grenade, scope, mines, clothes, bomb and key.
     */
    void useItem(int dir) {
    }

    /**
     * Hits the nearest enemy that checkHit finds in the direction, unless a wall row is in
     * between, and gives it pushback.
     */
    void shoot(int dir, int weapon, int damage) {
        int best = -1;
        int bestDistance = 0;
        for (int i = 3; i < GameCanvas.enemyLimit; i++) {
            Actor a = GameCanvas.actors2[i];
            if (a != null && a.hp > 0 && a.deathTimer == 0 && (a.type == 1 || a.type == 5 || a.type == 7)) {
                int distance = Math.abs(a.posX - posX) + Math.abs(a.posY - posY);
                if ((best < 0 || distance < bestDistance)
                        && GameCanvas.checkHit(posX >> 8, (posY >> 8) - 10, a.posX >> 8, (a.posY >> 8) - 10, dir, weapon, group, a.group, 0) == 2) {
                    best = i;
                    bestDistance = distance;
                }
            }
        }
        if (best >= 0) {
            GameCanvas.actors2[best].pushback += damage;
        }
    }

    void animate() {
    }

    void special() {
    }

    void prepare() {
    }
}
