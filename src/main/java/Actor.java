/**
 * A game unit: a squad member, enemy, hostage, vehicle, scene actor, effect or the ending
 * picture. Its sprite part (position, type, animation) is the Mover it extends; the index that
 * Mover keeps is the actor's slot in GameCanvas.actors.
 */
public class Actor extends Mover {
    byte kind;
    byte category = -1;
    int mode;
    byte direction;
    byte variant;
    int heldItem;
    int state;
    int hp;
    int deathTimer;
    int damage;
    byte group;
    int vehicleIndex = -1;
    short blockIndex;
    int alert;
    byte sequence;
    byte level;
    byte bonus;
    int energy;
    int targetId = -1;
    int curFrame;
    int barFill;
    int mineSteps;
    short firstLinkIndex;
    short secondLinkIndex;
    boolean visible;
    boolean active = true;
    boolean ready = true;
    int facing;
    int riding;
    int hidden;
    int actionState;
    int actionIndex;
    int flag2;
    int cooldown;
    int pauseTimer;
    int dataIdx;
    int frameBase;

    /**
     * The items each squad member switches through with '*', as indices of GameCanvas.itemCounts:
     * the member's own weapons first, then the items the squad shares. A member holds an item
     * while its flag is above 0.
     */
    static final byte[][] MEMBER_ITEMS = {{0, 1, 3, 10, 12, 13}, {2, 6, 9, 3, 10, 12, 13}, {4, 5, 7, 8, 11, 3, 10, 12, 13}};

    /** One step in each direction: 0 left, 1 right, 2 down, 3 up. */
    static final int[] DX = {-1, 1, 0, 0};
    static final int[] DY = {0, 0, 1, -1};

    Actor(int type, int index, int dataIdx) {
        super(type, index);
        this.dataIdx = dataIdx;
        if (type == 0) {
            hp = GameCanvas.difficulty == 0 ? 300 : 100;
        } else if (type == 1 || type == 5 || type == 6) {
            hp = 100;
        } else if (type == 3) {
            // The wave's officer falls to the one scope round that the wave gives (a hit takes 69
            // hp at most) or to two shots.
            hp = 50;
        } else if (type == 7) {
            // Explosions take a tenth of their damage from tanks, so a tank is as hard as a soldier.
            hp = 10;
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
        if (category == 100 && GameCanvas.waveTimer == 0) {
            // The wave's units leave when it is over, as GameCanvas opens its barrier: paint frees
            // the slot, as an ended effect's.
            clearAnimation();
        } else if (type == 0) {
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
     * The view cones that renderFrame draws for kinds 1 and 2 (drawUnit shapes 1 calm, 0 alert)
     * and kinds 3 and 5 (10 calm, 11 alert): lenFar, lenTip and spreadA of the shape.
     */
    static final int[][] CONES = {{52, 57, 28}, {54, 61, 30}, {80, 86, 29}, {87, 96, 45}};

    /**
     * The fixed areas that kind 4 watches (drawUnit shape 12), as rectangles: area (its
     * sequence), x, y, width, height in world pixels.
     */
    static final short[][] AREAS = {{0, 16, 96, 32, 80}, {1, 144, 176, 80, 32}, {1, 160, 128, 36, 48},
            {2, 288, 16, 80, 80}, {3, 304, 224, 32, 80}, {3, 336, 240, 32, 32}, {4, 16, 224, 32, 64}};

    /**
     * Enemy soldiers: a unit next to the controlled member ambushes it with the knife prompt;
     * a unit that sees a member is alerted (alert), runs at the nearest member and shoots when
     * it is in reach; otherwise kinds 1, 3 and 5 patrol to and fro along their direction and the
     * guards (kinds 2 and 4) keep their post. The wave is always alerted.
     */
    void updateSoldier() {
        if (actionState == 1) {
            ambush();
            return;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        if (pauseTimer > 0) {
            pauseTimer--;
        }
        int x = posX >> 8;
        int y = posY >> 8;
        Actor player = GameCanvas.actors[GameCanvas.playerIndex];
        if (alert <= 0 && cooldown == 0 && GameCanvas.comboTicks == 0 && player.hp > 0
                && GameCanvas.checkHit(x, y, player.posX >> 8, player.posY >> 8,
                        GameCanvas.directionTo(x, y, player.posX >> 8, player.posY >> 8), 5, group, player.group, 0) == 2) {
            for (int i = 0; i < 3; i++) {
                GameCanvas.comboLevels[i] = Renderer.randomInRange(1, 5);
            }
            GameCanvas.comboTicks = 40;
            actionState = 1;
            setAnimation(GameCanvas.directionTo(x, y, player.posX >> 8, player.posY >> 8) * 13);
            return;
        }
        // Out of sight the alert wears off in 100 frames.
        if (alert > 0) {
            alert--;
        }
        Actor target = null;
        for (int i = 0; i < 3; i++) {
            Actor m = GameCanvas.actors[i];
            if (m != null && m.hp > 0 && (m.variant == variant || variant > 2)) {
                if (sees(m) || category == 100) {
                    alert = 100;
                }
                if (target == null || Math.abs(m.posX - posX) + Math.abs(m.posY - posY) < Math.abs(target.posX - posX) + Math.abs(target.posY - posY)) {
                    target = m;
                }
            }
        }
        if (alert > 0 && target != null) {
            int dir = GameCanvas.directionTo(x, y, target.posX >> 8, target.posY >> 8);
            direction = (byte) dir;
            if (GameCanvas.checkHit(x, y, target.posX >> 8, target.posY >> 8, dir, kind == 3 || kind == 5 ? 1 : 0, group, target.group, 0) == 2) {
                setAnimation(dir * 13 + 3);
                if (cooldown == 0) {
                    fire(target, dir);
                }
            } else {
                setAnimation(dir * 13 + 1);
                move();
            }
        } else if (frameBase % 13 != 0) {
            setAnimation(direction * 13 + frameBase % 13);
        } else if (pauseTimer == 0) {
            // Walk 40 frames, stand 20, then turn back; a wall turns the unit at once.
            if (++actionIndex >= 60) {
                actionIndex = 0;
                direction ^= 1;
            }
            if (actionIndex < 40) {
                setAnimation(direction * 13 + 1);
                if (!move()) {
                    actionIndex = 0;
                    direction ^= 1;
                }
            } else {
                setAnimation(direction * 13);
            }
        }
        if (kind == 3) {
            GameCanvas.setSpriteState(category, posX >> 8, posY >> 8, pose / 13);
        }
    }

    /**
     * Whether the member is inside the view cone that renderFrame draws for this unit, with no
     * wall row in between; kind 4 sees its whole area.
     */
    boolean sees(Actor m) {
        int x = posX >> 8;
        int y = posY >> 8;
        int mx = m.posX >> 8;
        int my = m.posY >> 8;
        if (kind == 4) {
            for (int i = 0; i < AREAS.length; i++) {
                short[] a = AREAS[i];
                if (a[0] == sequence && mx >= a[1] && mx < a[1] + a[3] && my >= a[2] && my < a[2] + a[4]) {
                    return true;
                }
            }
            return false;
        }
        int[] cone = CONES[(kind == 3 || kind == 5 ? 2 : 0) + (alert > 0 && kind != 2 ? 1 : 0)];
        int dir = pose / 13;
        int along = dir == 0 ? x - mx : dir == 1 ? mx - x : dir == 2 ? my - y : y - my;
        int across = Math.abs(dir < 2 ? my - y : mx - x);
        return along > 0 && along < cone[1] && across * cone[0] <= cone[2] * along
                && GameCanvas.checkHit(x, y, mx, my, dir, 7, 0, 0, 0) == 2;
    }

    /**
     * Shoots the member: damage 11 (10 hp), a tracer line for paint, and a pause of 10 frames
     * before the next shot.
     */
    void fire(Actor m, int dir) {
        m.damage += 11;
        cooldown = 10;
        tracer(posX >> 8, (posY >> 8) - 10, m.posX >> 8, (m.posY >> 8) - 10, dir);
    }

    /**
     * Puts a tracer line into the first free row of GameCanvas.tracers, which paint draws.
     */
    static void tracer(int x1, int y1, int x2, int y2, int dir) {
        for (int i = 0; i < GameCanvas.tracers.length; i++) {
            short[] line = GameCanvas.tracers[i];
            if (line[0] == 0 && line[1] == 0) {
                line[0] = (short) x1;
                line[1] = (short) y1;
                line[2] = (short) x2;
                line[3] = (short) y2;
                line[4] = (short) dir;
                return;
            }
        }
    }

    /**
     * The knife ambush this unit started: counts the prompt down and settles it. All three keys
     * right: the member cuts the unit back. A wrong key or the time running out: the member is
     * cut if no key was right, otherwise dodges. Then the unit is alerted.
     */
    void ambush() {
        GameCanvas.comboTicks--;
        int right = 0;
        boolean wrong = false;
        for (int i = 0; i < 3; i++) {
            right += GameCanvas.comboLevels[i] == 0 ? 1 : 0;
            wrong |= GameCanvas.comboLevels[i] == -1;
        }
        if (right == 3) {
            GameCanvas.setActionMessage(10, 0, 0);
            damage += 51;
        } else if (wrong || GameCanvas.comboTicks <= 0) {
            if (right == 0) {
                GameCanvas.setActionMessage(8, 0, 0);
                GameCanvas.actors[GameCanvas.playerIndex].damage += 21;
            } else {
                GameCanvas.setActionMessage(9, 0, 0);
            }
        } else {
            return;
        }
        GameCanvas.comboTicks = 0;
        actionState = 0;
        alert = 100;
        cooldown = 20;
    }

    /**
     * Effects and markers: Mover's type-2 logic. A fire burns what stands on it once per cycle,
     * its damage field being what it deals.
     */
    void updateEffect() {
        // renderFrame steps only the effects it draws; one off screen steps here, at the same pace.
        if (!visible && ++stepCounter >= stepsPerMove) {
            stepCounter = 0;
            nextFrame();
        }
        if (pose >= 5 && pose <= 7 && finished) {
            for (int i = 0; i < GameCanvas.enemyLimit; i++) {
                Actor a = GameCanvas.actors[i];
                if (a != null && a.group == group && Math.abs(a.posX - posX) < (12 << 8) && Math.abs(a.posY - posY) < (12 << 8)) {
                    a.damage += damage;
                }
            }
        }
        super.updateStatus();
    }

    /**
     * Scene actors. A dead one finishes its own death (GameCanvas ends the wave for it);
     * the wave's one (kind 15) stands; the one that a scene trigger spawns waits 5 frames, walks
     * 20 frames along its row, then ends the scene and leaves.
     */
    void updateScene() {
        if (hp <= 0) {
            deathTimer = 1;
        } else if (kind != 15) {
            if (++actionIndex == 5) {
                setAnimation(pose / 10 * 10 + 8);
            }
            move();
            if (actionIndex >= 25) {
                GameCanvas.currentScene = -1;
                GameCanvas.actors[slot] = null;
            }
        }
    }

    /**
     * Hostages: a member reaching one rescues it (pose 2, which the save keeps); a rescued one
     * (pose 2, also after loading) follows the controlled member and keeps updating off screen.
     */
    void updateHostage() {
        if (pose != 2) {
            for (int i = 0; i < 3; i++) {
                Actor m = GameCanvas.actors[i];
                if (m != null && m.hp > 0 && Math.abs(m.posX - posX) + Math.abs(m.posY - posY) < (20 << 8)) {
                    setAnimation(2);
                    GameCanvas.setActionMessage(3, 0, 0);
                    return;
                }
            }
            return;
        }
        mode = 4;
        Actor leader = GameCanvas.actors[GameCanvas.playerIndex];
        int dx = (leader.posX - posX) >> 8;
        int dy = (leader.posY - posY) >> 8;
        xVelocity = 0;
        yVelocity = 0;
        // Keeps 28 px behind the leader, at the squad's walking speed.
        if (Math.abs(dx) + Math.abs(dy) > 28) {
            int dir = GameCanvas.directionTo(0, 0, dx, dy);
            if (dir < 2) {
                xVelocity = dir == 0 ? -1024 : 1024;
            } else {
                yVelocity = dir == 2 ? 896 : -896;
            }
            move();
        }
    }

    /**
     * Jeeps: the one a member rides drives by the direction keys held (column 4, 4 px a frame;
     * mode 7 shows the driver while it stands) and leaves tyre marks. Its two block rows stay on
     * its body.
     */
    void updateJeep() {
        Actor rider = GameCanvas.actors[GameCanvas.playerIndex];
        if (rider.vehicleIndex == slot) {
            int dir = heldDirection();
            setAnimation(dir < 0 ? pose / 5 * 5 : dir * 5 + 4);
            if (move() && GameCanvas.frameCounter % 2 == 0) {
                leaveMark(pose / 5, 2);
            }
            rider.posX = posX;
            rider.posY = posY;
        }
        placeRows(24, 16);
    }

    /**
     * The heavy machine gun. Standing alone (slots from 3) it waits to be manned; a member on it
     * (type 5 now) turns and pushes it by the direction keys, and while its burst lasts (timer,
     * started by use()) it fires a tracer and a shot ahead every frame.
     */
    void updateGun() {
        if (slot >= 3) {
            return;
        }
        int dir = slot == GameCanvas.playerIndex ? heldDirection() : -1;
        setAnimation(dir < 0 ? pose / 3 * 3 : dir * 3 + 1);
        move();
        if (timer > 0) {
            timer--;
            int face = pose / 3;
            int x = posX >> 8;
            int y = (posY >> 8) - 10;
            tracer(x, y, x + DX[face] * 100, y + DY[face] * 100, face);
            shoot(face, 8, 35);
        }
    }

    /**
     * Tanks. Kinds 11 and 14 are enemies (mode = kind): once on screen they turn to the controlled
     * member, close in to 88 px and fire a shell whenever timer runs out. Kinds 10 and 13 stand
     * until a member boards them (mode 12) and drives them by the direction keys. Explosions take
     * hp (GameCanvas.updateEffects); at 0 the tank blows up and stays a wreck. Moving tanks leave
     * tread marks, and their two block rows stay on their body.
     */
    void updateTank() {
        Actor player = GameCanvas.actors[GameCanvas.playerIndex];
        boolean ridden = player.vehicleIndex == slot;
        if (hp <= 0) {
            // deathTimer stops the updates and drops the tank from saves.
            deathTimer = 1;
            mode = 0;
            GameCanvas.spawnActor(posX >> 8, (posY >> 8) - 20, 3, true, false);
            if (ridden) {
                release();
            }
            return;
        }
        if (mode == 0 && (kind == 11 || kind == 14)) {
            mode = kind;
        }
        int face = pose / 16;
        boolean go = false;
        if (ridden) {
            int dir = heldDirection();
            go = dir >= 0;
            face = go ? dir : face;
        } else if ((mode == 11 || mode == 14) && visible) {
            int dx = (player.posX - posX) >> 8;
            int dy = (player.posY - posY) >> 8;
            face = GameCanvas.directionTo(0, 0, dx, dy);
            go = Math.abs(dx) + Math.abs(dy) > 88;
            if (!go && timer == 0) {
                fireShell(face, player);
                timer = 30;
            }
        }
        if (timer > 0) {
            timer--;
        }
        // Hull and turret both face the way it goes; odd columns move.
        setAnimation(face * 20 + (go ? 1 : 0));
        if (move() && GameCanvas.frameCounter % 2 == 0) {
            leaveMark(face, 3);
        }
        if (ridden) {
            player.posX = posX;
            player.posY = posY;
        }
        placeRows(40, 24);
    }

    /**
     * Fires a tank shell through a free bullet slot, which GameCanvas.updateBullet flies and
     * draws: 8 px a frame in the direction, bursting where the target is along the way, else
     * after 88 px or at a wall.
     */
    void fireShell(int dir, Actor target) {
        int distance = 88;
        if (target != null) {
            int along = ((target.posX - posX) * DX[dir] + (target.posY - posY) * DY[dir]) >> 8;
            if (along > 0 && along < distance) {
                distance = along;
            }
        }
        for (int i = 0; i < 10; i++) {
            if (GameCanvas.bulletStates[i] <= 0) {
                GameCanvas.bulletStates[i] = dir + 1;
                GameCanvas.bulletX[i] = (short) (posX >> 8);
                GameCanvas.bulletY[i] = (short) ((posY >> 8) - 12);
                GameCanvas.bulletDx[i] = (short) (DX[dir] * 8);
                GameCanvas.bulletDy[i] = (short) (DY[dir] * 8);
                GameCanvas.bulletAge[i] = 0;
                GameCanvas.bulletLife[i] = (short) Math.max(1, distance / 8);
                GameCanvas.bulletTypes[i] = 0;
                return;
            }
        }
    }

    /**
     * Keeps a vehicle's two block rows on its body: the first round its wheels, the second on
     * top of it.
     */
    void placeRows(int w, int h) {
        for (int i = 0; i < 2; i++) {
            short[] row = GameCanvas.blockTable[blockIndex + i];
            row[0] = (short) ((posX >> 8) - w / 2);
            row[1] = (short) ((posY >> 8) - h / 2 - i * h);
            row[2] = (short) w;
            row[3] = (short) h;
        }
    }

    /**
     * Lets the controlled member out of this jeep or tank, just below it.
     */
    void release() {
        Actor rider = GameCanvas.actors[GameCanvas.playerIndex];
        rider.vehicleIndex = -1;
        rider.riding = 0;
        rider.posY = posY + ((type == 4 ? 10 : 14) << 8);
        mode = type == 4 ? 6 : 0;
        setAnimation(type == 4 ? pose / 5 * 5 : pose / 16 * 20);
    }

    /**
     * Adds a mark to GameCanvas.trackMarks where the actor stands: dir below 2 lies across, style
     * 2 is jeep tyres, 3 tank treads, others boots.
     */
    void leaveMark(int dir, int style) {
        int[] mark = GameCanvas.trackMarks[GameCanvas.markIndex];
        mark[0] = posX >> 8;
        mark[1] = posY >> 8;
        mark[2] = dir;
        mark[3] = 135;
        mark[4] = style;
        GameCanvas.markIndex = (GameCanvas.markIndex + 1) % GameCanvas.trackMarks.length;
    }

    /**
     * The direction key held down: 0 left, 1 right, 2 down, 3 up, or -1.
     */
    static int heldDirection() {
        int[] keys = {4, 6, 8, 2};
        for (int i = 0; i < 4; i++) {
            if (Renderer.flags[keys[i]] > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the point lies in the rectangle of a blockTable row.
     */
    static boolean inside(short[] row, int x, int y) {
        return x >= row[0] && x < row[0] + row[2] && y >= row[1] && y < row[1] + row[3];
    }

    /**
     * A squad member: the controlled one walks by the direction keys that are down, the others
     * follow the leader or hold their place.
     */
    void updateMember() {
        if (GameCanvas.comboTicks > 0 && slot == GameCanvas.playerIndex) {
            // A knife prompt whose unit has fallen is dropped, so that the keys are free again.
            boolean open = false;
            for (int i = 3; i < GameCanvas.enemyLimit; i++) {
                Actor a = GameCanvas.actors[i];
                open |= a != null && a.actionState == 1 && a.deathTimer == 0;
            }
            if (!open) {
                GameCanvas.comboTicks = 0;
            }
        }
        if (itemFrame()) {
            return;
        }
        int dir = -1;
        if (slot == GameCanvas.playerIndex) {
            // No walking by keys while a script runs.
            dir = GameCanvas.scriptId > 0 ? -1 : heldDirection();
        } else if (GameCanvas.following) {
            Actor leader = GameCanvas.actors[GameCanvas.playerIndex];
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
                leaveMark(pose / 17, 1);
            }
            enterTriggers();
        }
    }

    /**
     * The per-frame part of items and vehicles for the controlled member, first in updateMember:
     * while it aims a grenade or the scope the direction keys move the cursor; the HUD bars of
     * member 2's charged shot (item 4, column 3) and of laying a mine (item 8, column 14) fill
     * from barFill and mineSteps, and a full mine bar lays the mine; walking into a free heavy
     * machine gun mans it, into a free jeep (mode 6) or a standing tank boards it. True while the
     * member aims or has just got on, so that it does not walk this frame.
     */
    boolean itemFrame() {
        if (slot != GameCanvas.playerIndex) {
            return false;
        }
        if (state > 0 && (heldItem == 3 || heldItem == 5)) {
            int dir = heldDirection();
            if (state == 1 && dir >= 0) {
                // The grenade reaches 64 px, the scope 160 px.
                int range = heldItem == 3 ? 64 : 160;
                int x = GameCanvas.aimX + DX[dir] * 4;
                int y = GameCanvas.aimY + DY[dir] * 4;
                GameCanvas.aimX = (short) Math.max((posX >> 8) - range, Math.min((posX >> 8) + range, x));
                GameCanvas.aimY = (short) Math.max((posY >> 8) - range, Math.min((posY >> 8) + range, y));
            }
            return true;
        }
        if (heldItem == 4 && pose % 17 == 3 || heldItem == 8 && pose % 17 == 14) {
            barFill = Math.min(11, barFill + 1);
            if (heldItem == 8 && barFill == 3) {
                barFill = 0;
                if (++mineSteps == 3) {
                    layMine();
                }
            }
        } else {
            barFill = 0;
            mineSteps = 0;
        }
        int x = posX >> 8;
        int y = posY >> 8;
        for (int i = 3; i < GameCanvas.enemyLimit; i++) {
            Actor v = GameCanvas.actors[i];
            if (v == null || v.deathTimer > 0) {
                continue;
            }
            if (v.type == 5 && v.active && Math.abs((v.posX >> 8) - x) + Math.abs((v.posY >> 8) - y) < 12) {
                // The member becomes the gun (type 5) and the gun hides until it leaves; item 13
                // has no icon or count on the HUD, and use() passes it to useItem, which fires.
                v.active = false;
                posX = v.posX;
                posY = v.posY;
                setType(5);
                setAnimation(v.pose);
                heldItem = 13;
                GameCanvas.setActionMessage(7, 0, 0);
                return true;
            }
            if ((v.type == 4 && v.mode == 6 || v.type == 7 && v.mode == 0) && inside(GameCanvas.blockTable[v.blockIndex], x, y)) {
                // vehicleIndex hands the keys to the vehicle; riding hides the rider.
                vehicleIndex = i;
                riding = 1;
                v.mode = v.type == 4 ? 7 : 12;
                GameCanvas.setActionMessage(v.type == 4 ? 6 : 11, 0, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Lays a mine where member 2 stands: the first free marker of GameCanvas.mines (state 0)
     * gets the tile and state 2 (a green ring once, then the blinking shadow only member 2 sees).
     */
    void layMine() {
        setAnimation(pose / 17 * 17);
        for (int i = 0; i < GameCanvas.mines.length; i++) {
            byte[] mine = GameCanvas.mines[i];
            if (mine[3] == 0) {
                mine[0] = 0;
                mine[1] = (byte) ((posX >> 8) / 16);
                mine[2] = (byte) (((posY >> 8) - 8) / 16);
                mine[3] = 2;
                GameCanvas.itemCounts[8]--;
                GameCanvas.setActionMessage(5, 1, 0);
                return;
            }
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
     * A unit stepping onto the tile of a live mine sets it off: the bomb's blast where it lies.
     * Member 0 rides a moving platform while it stands on one.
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
        boolean newTile = x / 16 != (posX >> 8) / 16 || (y - 8) / 16 != ((posY >> 8) - 8) / 16;
        posX += xVelocity;
        posY += yVelocity;
        for (int i = 0; newTile && i < GameCanvas.mines.length; i++) {
            byte[] mine = GameCanvas.mines[i];
            if (mine[0] < 10 && mine[3] > 0 && mine[1] == x / 16 && mine[2] == (y - 8) / 16) {
                mine[3] = 0;
                GameCanvas.spawnActor(mine[1] * 16 + 8, mine[2] * 16 + 8, 3, true, false);
                GameCanvas.addEffect(mine[1] * 16 + 8, mine[2] * 16 + 8, 50, 100, true, 0);
            }
        }
        // The moving platforms of levels 2 and 1 (mapObjects rows 139..144 and 100..105, two to a
        // platform): while member 0's feet are on the front one of a pair, category is 101 + the
        // platform's number and GameCanvas's play loop carries the member; off them it is -1.
        if (type == 0 && slot == 0 && GameCanvas.levelType > 0) {
            category = -1;
            for (int platform = 0; platform < 3; platform++) {
                byte[] front = GameCanvas.mapObjects[(GameCanvas.levelType == 1 ? 100 : 139) + platform * 2 + 1];
                x = (posX >> 8) - front[1] * 16 - front[2];
                y = (posY >> 8) - front[3] * 16 - front[4];
                if (front[0] >= 0 && x >= 0 && x < GameCanvas.FRAME_RECTS[front[5]][0] && y >= 0 && y < GameCanvas.FRAME_RECTS[front[5]][1]) {
                    category = (byte) (101 + platform);
                }
            }
        }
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
            if (isWall(row[4]) && inside(row, x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fires the trigger rows the member stands in: pickups (20 + kind) are taken, event rows
     * (50 and up) go to fireTrigger, which removes them so that each fires once.
     */
    void enterTriggers() {
        int x = posX >> 8;
        int y = posY >> 8;
        for (int i = 0; i < GameCanvas.blockCount; i++) {
            short[] row = GameCanvas.blockTable[i];
            if (inside(row, x, y)) {
                if (row[4] >= 20 && row[4] < 35) {
                    pickUp(row);
                    return;
                } else if (row[4] >= 50 && row[4] < 110 && !isWall(row[4])) {
                    GameCanvas.fireTrigger(row[4]);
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
        for (int i = 0; i < GameCanvas.pickups.length; i++) {
            byte[] p = GameCanvas.pickups[i];
            if (p[0] >= 0 && p[5] % 30 == kind && p[1] * 16 + p[2] == row[0] && p[3] * 16 + p[4] == row[1]) {
                p[0] = -1;
            }
        }
        GameCanvas.removeWall(row[0], row[1], row[2], row[3]);
        // Pickup kind to flag index, count and the item's name in setActionMessage.
        int[] flag = {10, 7, 8, 6, 11, 12, 3, 13, 0, 2, 4, 5, 6, 12, 12};
        int[] amount = {1, 1, 4, 30, 5, 1, 2, 1, 20, 20, 10, 4, 30, 1, 1};
        int[] name = {1, 2, 3, 4, 5, 6, 7, 8, 4, 4, 4, 9, 4, 6, 6};
        GameCanvas.itemCounts[flag[kind]] += amount[kind];
        GameCanvas.setActionMessage(1, amount[kind] > 5 ? 0 : amount[kind], name[kind]);
    }

    /**
     * The key-press hook of the controlled member: fire uses the current item, '0' switches
     * member, '*' switches item, '#' toggles follow and stay.
     */
    void memberKeys() {
        if (Renderer.flags[5] == 1) {
            use();
        } else if (Renderer.flags[0] == 1) {
            for (int i = 1; i < 3; i++) {
                Actor next = GameCanvas.actors[(slot + i) % 3];
                if (next != null && next.hp > 0) {
                    walk(-1);
                    GameCanvas.playerIndex = (slot + i) % 3;
                    break;
                }
            }
        } else if (Renderer.flags[10] == 1) {
            byte[] items = MEMBER_ITEMS[slot];
            int at = 0;
            while (at < items.length && items[at] != heldItem) {
                at++;
            }
            for (int i = 1; i <= items.length; i++) {
                int item = items[(at + i) % items.length];
                if (GameCanvas.itemCounts[item] > 0) {
                    heldItem = item;
                    break;
                }
            }
        } else if (Renderer.flags[11] == 1) {
            GameCanvas.following = !GameCanvas.following;
            for (int i = 0; i < 3; i++) {
                if (GameCanvas.actors[i] != null) {
                    // Mode 4 keeps a follower moving when it is off screen.
                    GameCanvas.actors[i].mode = GameCanvas.following ? 4 : 0;
                }
            }
        }
    }

    /**
     * Uses the current item: a weapon shoots in the facing direction, the medkit heals.
     */
    void use() {
        int dir = pose / 17;
        if (heldItem == 10) {
            int max = GameCanvas.difficulty == 0 ? 300 : 100;
            if (GameCanvas.itemCounts[10] > 0 && hp < max) {
                GameCanvas.itemCounts[10]--;
                hp = Math.min(max, hp + max / 2);
                GameCanvas.setActionMessage(2, 1, 1);
            }
        } else if (heldItem == 0 || heldItem == 2 || heldItem == 4 || heldItem == 6) {
            // The shot goes off when applyCommand takes the command and spends the ammunition;
            // member 2's charged shot (column 3) is spent at column 10, once its bar is full.
            int ammo = GameCanvas.itemCounts[heldItem];
            setAnimation(dir * 17 + (barFill == 11 ? 10 : 2));
            if (GameCanvas.itemCounts[heldItem] < ammo) {
                shoot(dir, 0, 35);
            }
        } else if (heldItem == 1 || heldItem == 9) {
            shoot(dir, 5, 50);
        } else {
            useItem(dir);
        }
    }

    /**
     * The other items. Grenade (3) and scope (5): the first press puts the cursor on the target
     * (or the member), the second throws the grenade, which paint flies to the cursor and
     * explodes, or fires the scope, hitting the unit under the cursor when checkHit sees it.
     * Mine detector (7) clears the mines round the member, mine layer (8) starts laying one
     * (itemFrame finishes it), bomb (12) is planted against a door and
     * renderFrame's bomb countdown sets it off. On the heavy machine gun (type 5) it fires a burst.
     * Clothes (11) and key (13) are only held.
     */
    void useItem(int dir) {
        if (type == 5) {
            timer = 5;
        } else if ((heldItem == 3 || heldItem == 5) && state == 0) {
            int t = GameCanvas.targetIndex;
            Actor aim = t >= 0 && GameCanvas.actors[t] != null ? GameCanvas.actors[t] : this;
            GameCanvas.aimX = (short) ((aim.posX >> 8) - 6);
            GameCanvas.aimY = (short) ((aim.posY >> 8) - 16);
            GameCanvas.aimClear = true;
            GameCanvas.aimStep = 0;
            state = 1;
        } else if ((heldItem == 3 || heldItem == 5) && state == 1) {
            int x = GameCanvas.aimX + 6;
            int y = GameCanvas.aimY + 6;
            GameCanvas.aimStep = 0;
            state = 2;
            setAnimation(GameCanvas.directionTo(posX >> 8, posY >> 8, x, y) * 17);
            if (heldItem == 3) {
                GameCanvas.throwFromX = (short) ((posX >> 8) - 6);
                GameCanvas.throwFromY = (short) ((posY >> 8) - 22);
                GameCanvas.throwToX = GameCanvas.aimX;
                GameCanvas.throwToY = GameCanvas.aimY;
                GameCanvas.itemCounts[3]--;
            } else if (GameCanvas.itemCounts[5] > 1) {
                GameCanvas.itemCounts[5]--;
                if (GameCanvas.checkHit(posX >> 8, posY >> 8, GameCanvas.aimX, GameCanvas.aimY, 0, 7, group, 0, 0) == 2) {
                    for (int i = 3; i < GameCanvas.enemyLimit; i++) {
                        Actor a = GameCanvas.actors[i];
                        if (a != null && a.hp > 0 && a.deathTimer == 0 && a.type != 7 && Math.abs((a.posX >> 8) - x) < 8
                                && y > (a.posY >> 8) - 24 && y <= (a.posY >> 8)) {
                            a.damage += 70;
                            break;
                        }
                    }
                }
            }
        } else if (heldItem == 7) {
            int cleared = 0;
            for (int i = 0; i < GameCanvas.mines.length; i++) {
                byte[] mine = GameCanvas.mines[i];
                if (mine[0] < 10 && mine[3] > 0 && Math.abs(mine[1] * 16 + 8 - (posX >> 8)) < 24
                        && Math.abs(mine[2] * 16 + 8 - (posY >> 8)) < 24) {
                    mine[3] = 0;
                    cleared++;
                }
            }
            if (cleared > 0) {
                GameCanvas.setActionMessage(4, cleared, 0);
            }
        } else if (heldItem == 8 && GameCanvas.itemCounts[8] > 1) {
            setAnimation(dir * 17 + 14);
        } else if (heldItem == 12 && GameCanvas.itemCounts[12] > 0) {
            int x = (posX >> 8) + DX[dir] * 12;
            int y = (posY >> 8) + DY[dir] * 12;
            for (int i = 0; i < GameCanvas.blockCount; i++) {
                short[] row = GameCanvas.blockTable[i];
                // A bomb opens only the doors that isWall names, not walls (tags 0 and 1) or the
                // wave's 53: renderFrame opens the level's door wherever it goes off.
                if (isWall(row[4]) && row[4] > 1 && row[4] != 53 && inside(row, x, y)) {
                    // renderFrame blinks the bomb while the countdown is above 3 and blasts at 3.
                    GameCanvas.bomb[0] = x - 8;
                    GameCanvas.bomb[1] = y - 9;
                    GameCanvas.bomb[2] = 34;
                    GameCanvas.itemCounts[12]--;
                    GameCanvas.setActionMessage(2, 1, 6);
                    return;
                }
            }
        }
    }

    /**
     * Hits the nearest enemy that checkHit finds in the direction, unless a wall row is in
     * between, and gives it damage.
     */
    void shoot(int dir, int weapon, int damage) {
        int best = -1;
        int bestDistance = 0;
        for (int i = 3; i < GameCanvas.enemyLimit; i++) {
            Actor a = GameCanvas.actors[i];
            if (a != null && a.hp > 0 && a.deathTimer == 0 && (a.type == 1 || a.type == 5 || a.type == 7 || a.kind == 15)) {
                int distance = Math.abs(a.posX - posX) + Math.abs(a.posY - posY);
                if ((best < 0 || distance < bestDistance)
                        && GameCanvas.checkHit(posX >> 8, (posY >> 8) - 10, a.posX >> 8, (a.posY >> 8) - 10, dir, weapon, group, a.group, 0) == 2) {
                    best = i;
                    bestDistance = distance;
                }
            }
        }
        if (best >= 0) {
            GameCanvas.actors[best].damage += damage;
        }
    }

    /**
     * The jeep's key-press hook while a member rides it (the direction keys drive it in
     * updateJeep): '*' lets the member out.
     */
    void jeepKeys() {
        if (Renderer.flags[10] == 1) {
            release();
        }
    }

    /**
     * The tank's key-press hook while a member drives it: 5 fires a shell at the target ahead,
     * '*' lets the member out.
     */
    void tankKeys() {
        if (Renderer.flags[5] == 1) {
            int t = GameCanvas.targetIndex;
            fireShell(pose / 16, t >= 0 ? GameCanvas.actors[t] : null);
        } else if (Renderer.flags[10] == 1) {
            release();
        }
    }

    /**
     * The key-press hook of a member on the heavy machine gun, before memberKeys() (whose use()
     * fires it): '*' leaves the gun where it stands, ends its burst and steps off below it;
     * memberKeys() then switches from item 13 to the member's first item.
     */
    void gunKeys() {
        if (Renderer.flags[10] == 1) {
            for (int i = 3; i < GameCanvas.enemyLimit; i++) {
                Actor gun = GameCanvas.actors[i];
                if (gun != null && gun.type == 5 && !gun.active) {
                    gun.active = true;
                    gun.posX = posX;
                    gun.posY = posY;
                    gun.setAnimation(pose);
                    break;
                }
            }
            int dir = pose / 3;
            setType(0);
            timer = 0;
            setAnimation(dir * 17);
            posY += 14 << 8;
        }
    }
}
