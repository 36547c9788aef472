/**
 * Drives one animated sprite whose type selects its animation from GameCanvas.animations, so
 * setType (directly or through a constructor) must run before applyCommand, render or resetFrame.
 * applyCommand turns a command into a pose (a sequence index of the animation), a frame delay and
 * an 8.8 fixed-point velocity, remapping some commands per type from the state of the actor at
 * GameCanvas.actors[slot]. render draws the current frame and calls nextFrame once every
 * stepsPerMove calls, and nextFrame stops on the last frame and marks the pose finished.
 * updateStatus reacts to finished type 2 poses by spawning an actor, replaying or dropping the
 * animation.
 */
public class Mover {
    
    /**
     * -1 means unbound. Types 0, 1, 4 and 7 index GameCanvas.actors with it, so it must be valid
     * for them.
     */
    int slot = -1;
    /**
     * Set from GameCanvas.animations[type] by setType and set to null by clearAnimation.
     */
    Actor2 animation = null;
    /**
     * Frame id returned by animation.getFrame for the current pose and framePos, or -1 when no
     * pose is set.
     */
    int frameIndex;
    /**
     * Sequence index into animation.sequences, or -1 after a negative command.
     */
    int pose;
    /**
     * Position inside the current sequence; nextFrame never moves it past frameCount - 1.
     */
    int framePos;
    int frameCount;
    /**
     * Set when the last frame is reached; a finished pose can be restarted by sending the same
     * command again.
     */
    boolean finished;
    int type;
    /**
     * Number of render calls per frame advance, for example 3 shows each frame for three renders.
     */
    int stepsPerMove = 1;
    int stepCounter;
    // Positions are stored in 8.8 fixed point
    int posX;
    int posY;
    /**
     * Velocities use the same 8.8 format as the positions, so 1024 is 4 pixels and 384 is 1.5
     * pixels.
     */
    int xVelocity;
    int yVelocity; 
    /**
     * Replay count for type 2 poses 5..7, consumed by updateStatus.
     */
    int timer;
    int lastIndex = -1;
    
    public Mover() {
    }
    
    public Mover(int type) {
        this();
        this.setType(type);
    }
    
    /**
     * index becomes slot, the actor entry that applyCommand reads for types 0, 1, 4 and 7.
     */
    public Mover(int type, int index) {
        this();
        this.setType(type);
        this.slot = index;
    }
    
    void clearAnimation() {
        animation = null;
    }
    
    void setType(int type) {
        this.type = type;
        animation = GameCanvas.animations[type];
    }
    
    void applyCommand(int command) {
        try {
            // Sending the pose that is still playing does nothing; the same test is repeated after
            // the per-type remapping below.
            if(this.pose == command && !this.finished) {
                return;
            }

            // Each case may rewrite command and sets stepsPerMove and velocity; any type without a
            // case (such as 6) keeps its previous velocity and delay.
            switch(this.type) {
            case 0: {
                // Commands 69..85 keep the previous velocity and delay and are played as poses
                // unchanged.
                if(command >= 69 && command < 86) {
                    break;
                }

                // Commands 86 and up are also played unchanged: 86 stops, 87 rises at 1.5 pixels,
                // 88 falls at 2 pixels, and 89 or more stop.
                if(command == 86) {
                    this.xVelocity = 0;
                    this.yVelocity = 0;
                    break;
                }

                if(command == 87) {
                    this.stepsPerMove = 2;
                    this.xVelocity = 0;
                    this.yVelocity = -384;
                    break;
                }

                if(command == 88) {
                    this.stepsPerMove = 2;
                    this.xVelocity = 0;
                    this.yVelocity = 512;
                    break;
                }

                if(command >= 89) {
                    this.xVelocity = 0;
                    this.yVelocity = 0;
                    break;
                }

                // Type 0 commands form rows of 17, and command % 17 is the column. Columns 2..4
                // spend the flag of the held item: slot 0 pays 1 and slot 1 pays 2. With a
                // flag of 1 or less the command is refused outright.
                if(command % 17 == 2 || command % 17 == 3 || command % 17 == 4) {
                    if(GameCanvas.itemCounts[GameCanvas.actors[this.slot].heldItem] <= 1) {
                        return;
                    }

                    if(this.slot == 0) {
                        --GameCanvas.itemCounts[GameCanvas.actors[this.slot].heldItem];
                        if(GameCanvas.itemCounts[GameCanvas.actors[this.slot].heldItem] <= 1) {
                            // Reaching 1 or less clears Renderer's flags and counters, not
                            // GameCanvas.itemCounts.
                            Renderer.clearFlags();
                        }
                    }
                    else if(this.slot == 1) {
                        GameCanvas.itemCounts[GameCanvas.actors[this.slot].heldItem] -= 2;
                        if(GameCanvas.itemCounts[GameCanvas.actors[this.slot].heldItem] <= 1) {
                            Renderer.clearFlags();
                        }
                    }
                }

                // Column 10 spends one count only for slot 2 while it holds item 4.
                if(command % 17 == 10 && this.slot == 2 && GameCanvas.actors[this.slot].heldItem == 4) {
                    --GameCanvas.itemCounts[GameCanvas.actors[this.slot].heldItem];
                    if(GameCanvas.itemCounts[GameCanvas.actors[this.slot].heldItem] <= 1) {
                        Renderer.clearFlags();
                    }
                }

                // Column 0 is remapped per player: +5 for player 2 (+12 for held items 7 and 8)
                // and +15 for player 1. For example, 17 for player 1 becomes 32.
                if(command % 17 == 0) {
                    this.stepsPerMove = 1;
                    if(this.slot == 2) {
                        if(GameCanvas.actors[2].heldItem != 7 && GameCanvas.actors[2].heldItem != 8) {
                            command += 5;
                        }
                        else {
                            command += 12;
                        }
                    }
                    else if(this.slot == 1) {
                        command += 15;
                    }
                }
                else if(command % 17 == 1) {
                    this.stepsPerMove = 1;
                    if(this.slot == 2) {
                        if(GameCanvas.actors[2].heldItem != 7 && GameCanvas.actors[2].heldItem != 8) {
                            command += 7;
                        }
                        else {
                            command += 12;
                        }
                    }
                    else if(this.slot == 1) {
                        command += 15;
                    }
                }
                else if(command % 17 == 2) {
                    this.stepsPerMove = 1;
                    if(this.slot == 2) {
                        ++command;
                        this.stepsPerMove = 12;
                    }
                    else if(this.slot == 1) {
                        command += 2;
                    }
                }
                else if(command == 69) {
                    this.stepsPerMove = 3;
                }
                else {
                    this.stepsPerMove = 1;
                }

                // Triples of command, x velocity, y velocity
                int[] velocities = new int[]{1, -1024, 0, 18, 1024, 0, 35, 0, 896, 52, 0, -896, 13, -640, 0, 30, 640, 0, 47, 0, 480, 64, 0, -480, 16, -768, 0, 33, 768, 0, 50, 0, 672, 67, 0, -672, 8, -1024, 0, 25, 1024, 0, 42, 0, 896, 59, 0, -896};
                // Commands missing from the table stop the mover. For example command 1 stays 1
                // for slot 0 and moves at -1024, becomes 16 for slot 1 at -768, and becomes 8 for
                // slot 2 at -1024.
                this.xVelocity = 0;
                this.yVelocity = 0;
                for(int j = 0; j < velocities.length / 3; ++j) {
                    if(command == velocities[3 * j]) {
                        this.xVelocity = velocities[3 * j + 1];
                        this.yVelocity = velocities[3 * j + 2];
                        break;
                    }
                }

                break;
            }
            case 1: {
                // Type 1 uses rows of 13. When alerted, column 1 becomes column 2, which has double
                // speed in the table.
                if(GameCanvas.actors[this.slot].alert > 0 && command % 13 == 1) {
                    ++command;
                }

                // An unalerted column 1 animates at one frame per three renders.
                if(command % 13 == 1 && GameCanvas.actors[this.slot].alert <= 0) {
                    this.stepsPerMove = 3;
                }
                else if(command == 68) {
                    this.stepsPerMove = 3;
                }
                else {
                    this.stepsPerMove = 1;
                }

                // Each direction has a slow and a fast entry, for example 1 gives -384 and 2 gives
                // -768.
                int[] velocities = new int[]{1, -384, 0, 2, -768, 0, 14, 384, 0, 15, 768, 0, 27, 0, 320, 28, 0, 640, 40, 0, -320, 41, 0, -640};
                this.xVelocity = 0;
                this.yVelocity = 0;
                for(int i = 0; i < velocities.length / 3; ++i) {
                    if(command == velocities[3 * i]) {
                        this.xVelocity = velocities[3 * i + 1];
                        this.yVelocity = velocities[3 * i + 2];
                        break;
                    }
                }

                // This shift runs after the velocity lookup, so in mode 5 command 1 still moves at
                // -384 but plays pose 9; the command >= 0 test keeps negative commands, whose
                // remainder is zero or negative, from being shifted.
                if(command >= 0 && command % 13 <= 2 && GameCanvas.actors[this.slot].mode == 5) {
                    command += 8;
                }

                break;
            }
            case 2: {
                // Type 2 sets no velocity, so the previous one is kept; poses 5..7 show each frame
                // for two renders.
                if(command >= 5 && command <= 7) {
                    this.stepsPerMove = 2;
                }
                else {
                    this.stepsPerMove = 1;
                }

                break;
            }
            case 3: {
                this.stepsPerMove = 1;
                int[] velocities = new int[]{40, -384, 0, 1, -768, 0, 41, 384, 0, 11, 768, 0, 21, 0, 640, 31, 0, -640, 8, -512, 0, 18, 512, 0, 28, 0, 384, 38, 0, -384};
                // The zeroing on the last iteration runs only when no entry matched, so unmatched
                // commands stop the mover.
                for(int j = 0; j < velocities.length / 3; ++j) {
                    if(command == velocities[3 * j]) {
                        this.xVelocity = velocities[3 * j + 1];
                        this.yVelocity = velocities[3 * j + 2];
                        break;
                    }

                    if(j == velocities.length / 3 - 1) {
                        this.xVelocity = 0;
                        this.yVelocity = 0;
                    }
                }

                break;
            }
            case 4: {
                // Mode 7 shifts multiples of 5 by 1 and mode 8 by 3, to values absent from the
                // table, so those commands stop the mover; for example 5 in mode 7 plays pose 6
                // with no velocity.
                if(GameCanvas.actors[this.slot].mode == 7 && command % 5 == 0) {
                    ++command;
                }

                if(GameCanvas.actors[this.slot].mode == 8 && command % 5 == 0) {
                    command += 3;
                }

                this.stepsPerMove = 1;
                // Commands 2, 7, 12 and 17 move at 768 or 640, while 4, 9, 14 and 19 move faster
                // at 1024 or 896.
                int[] velocities = new int[]{2, -768, 0, 7, 768, 0, 12, 0, 640, 17, 0, -640, 4, -1024, 0, 9, 1024, 0, 14, 0, 896, 19, 0, -896};
                for(int j = 0; j < velocities.length / 3; ++j) {
                    if(command == velocities[3 * j]) {
                        this.xVelocity = velocities[3 * j + 1];
                        this.yVelocity = velocities[3 * j + 2];
                        break;
                    }

                    if(j == velocities.length / 3 - 1) {
                        this.xVelocity = 0;
                        this.yVelocity = 0;
                    }
                }

                break;
            }
            case 5: {
                this.stepsPerMove = 1;
                // Only commands 1, 4, 7 and 10 move; the rest stop the mover.
                int[] velocities = new int[]{1, -1024, 0, 4, 1024, 0, 7, 0, 896, 10, 0, -896};
                for(int j = 0; j < velocities.length / 3; ++j) {
                    if(command == velocities[3 * j]) {
                        this.xVelocity = velocities[3 * j + 1];
                        this.yVelocity = velocities[3 * j + 2];
                        break;
                    }

                    if(j == velocities.length / 3 - 1) {
                        this.xVelocity = 0;
                        this.yVelocity = 0;
                    }
                }

                break;
            }
            case 7: {
                this.stepsPerMove = 2;
                this.xVelocity = 0;
                this.yVelocity = 0;
                // Only odd commands move; command / 16 picks left, right, down or up, and values
                // of 64 or more match no case.
                if(command % 2 == 1) {
                    switch(command / 16) {
                    case 0: {
                        // The speed comes from the actor: mode 14 above level 5 is slowest, mode
                        // 11 is medium, modes 12 and 14 otherwise are fastest, and every other
                        // mode does not move.
                        if(GameCanvas.actors[this.slot].mode == 14 && GameCanvas.actors[this.slot].level > 5) {
                            this.xVelocity = -256;
                            break;
                        }
                        else if(GameCanvas.actors[this.slot].mode == 11) {
                            this.xVelocity = -512;
                            break;
                        }
                        else if(GameCanvas.actors[this.slot].mode != 12 && GameCanvas.actors[this.slot].mode != 14) {
                            break;
                        }
                        else {
                            this.xVelocity = -768;
                            break;
                        }
                    }
                    case 1: {
                        if(GameCanvas.actors[this.slot].mode == 14 && GameCanvas.actors[this.slot].level > 5) {
                            this.xVelocity = 256;
                            break;
                        }
                        else if(GameCanvas.actors[this.slot].mode == 11) {
                            this.xVelocity = 512;
                            break;
                        }
                        else if(GameCanvas.actors[this.slot].mode != 12 && GameCanvas.actors[this.slot].mode != 14) {
                            break;
                        }
                        else {
                            this.xVelocity = 768;
                            break;
                        }
                    }
                    case 2: {
                        if(GameCanvas.actors[this.slot].mode == 14 && GameCanvas.actors[this.slot].level > 5) {
                            this.yVelocity = 192;
                            break;
                        }
                        else if(GameCanvas.actors[this.slot].mode == 11) {
                            this.yVelocity = 384;
                            break;
                        }
                        else if(GameCanvas.actors[this.slot].mode != 12 && GameCanvas.actors[this.slot].mode != 14) {
                            break;
                        }
                        else {
                            this.yVelocity = 640;
                            break;
                        }
                    }
                    case 3: {
                        if(GameCanvas.actors[this.slot].mode == 14 && GameCanvas.actors[this.slot].level > 5) {
                            this.yVelocity = -192;
                            break;
                        }
                        else if(GameCanvas.actors[this.slot].mode == 11) {
                            this.yVelocity = -384;
                            break;
                        }
                        else if(GameCanvas.actors[this.slot].mode != 12 && GameCanvas.actors[this.slot].mode != 14) {
                            break;
                        }
                        else {
                            this.yVelocity = -640;
                            break;
                        }
                    }
                    }
                }

                break;
            }
            }

            // Compares the remapped command, so a command that maps onto the running pose keeps
            // its frame position even though velocity and delay were just updated.
            if(this.pose == command && !this.finished) {
                return;
            }

            this.finished = false;
            // Resetting the counter gives the first frame of the new pose its full stepsPerMove
            // renders.
            this.stepCounter = 0;
            // A negative command clears the pose, and nextFrame then keeps the mover in this
            // cleared state.
            if(command < 0) {
                this.pose = -1;
                this.frameCount = 0;
                this.framePos = -1;
                this.frameIndex = -1;
            }
            else {
                this.pose = command;
                // pose must index a sequence of this animation.
                this.frameCount = this.animation.sequences[this.pose].length;
                this.framePos = 0;
                this.frameIndex = this.animation.getFrame(this.pose, this.framePos);
            }
        }
        catch(Exception e) {
            // Any exception, such as an index out of range, is printed and swallowed, which can
            // leave velocity updated but the pose unchanged.
            e.printStackTrace();
        }
    }
    
    void setPosition(int x, int y) {
        // Takes whole pixels, for example x = 10 is stored as 2560.
        this.posX = x << 8;
        this.posY = y << 8;
    }

    public void render(int cameraX, int cameraY) {
        // The frame is drawn before it advances, so a new frame first appears on the next call.
        this.animation.drawFrame((this.posX >> 8) - cameraX, (this.posY >> 8) - cameraY, this.frameIndex, false);
        ++this.stepCounter;
        if(this.stepCounter < stepsPerMove) return;
        this.stepCounter = 0;
        nextFrame();
    }
    
    int nextFrame() {
        // At the end of a sequence the position stays on the last frame and finished is set; the
        // sequence does not loop.
        if(this.framePos >= 0 && this.frameIndex >= 0) {
            ++this.framePos;
            if(this.framePos >= this.frameCount) {
                --this.framePos;
                this.finished = true;
            }

            this.frameIndex = this.animation.getFrame(this.pose, this.framePos);
            return this.frameIndex;
        }

        // Without a valid pose or frame the mover is forced into the cleared state and reported
        // finished.
        this.frameCount = 0;
        this.framePos = -1;
        this.frameIndex = -1;
        this.finished = true;
        return this.frameIndex;
    }
    
    void resetFrame() {
        // Rewinds the same pose to its first frame, which updateStatus uses to replay poses 5..7.
        this.framePos = 0;
        this.frameIndex = this.animation.getFrame(this.pose, this.framePos);
        this.finished = false;
    }
    
    void updateStatus() {
        // Finished pose 3 spawns an actor 3 pixels right of and 10 pixels below the sprite through
        // GameCanvas.spawnActor and drops the animation; this is checked before the general pose
        // 0..4 rule below.
        if(this.type == 2 && this.pose == 3 && this.finished) {
            GameCanvas.spawnActor((this.posX >> 8) + 3, (this.posY >> 8) + 10, 5, true, false);
            this.clearAnimation();
            return;
        }

        if(this.type == 2 && this.pose <= 4 && this.pose >= 0 && this.finished) {
            this.clearAnimation();
            return;
        }

        if(this.type != 2 || this.pose < 5 || this.pose > 7 || !this.finished) {
            return;
        }

        // timer counts replays: with timer 2 the first finish sets 1 and replays, and the second
        // sets 0 and drops the animation. A timer of 0 drops it on the first finish, and a
        // negative timer is never decremented, so it replays forever.
        if(this.timer > 0) {
            --this.timer;
        }

        if(this.timer == 0) {
            this.clearAnimation();
            return;
        }

        this.resetFrame();
    }
}
