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

    void updateStatus() {
        if (type == 2) {
            super.updateStatus();
        }
    }

    void act() {
    }

    void animate() {
    }

    void special() {
    }

    void prepare() {
    }
}
