import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in MicroEmulator, from the Game MIDlet as the README runs it,
 * and presses keys on the phone in step with the game loop. MicroEmulator loads the game through
 * its own class loader, so the game's fields are read and written by name.
 */
public class Phone {
    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20, SOFT_LEFT = -21, SOFT_RIGHT = -22;
    static Object canvas;

    /** Starts the game afresh: a new MIDlet whose class loader gives new game state. */
    static synchronized Object start() throws Exception {
        canvas = null;
        {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--device", "device/device.xml", "--rms", "memory", "--quiet", "Game"});
            long end = System.currentTimeMillis() + 10000;
            while (canvas == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                Object current = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
                if (current != null && current.getClass().getName().equals("GameCanvas")) {
                    canvas = current;
                }
            }
        }
        return canvas;
    }

    static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, canvas.getClass().getClassLoader());
    }

    static Field field(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field of GameCanvas, or of another class as "Renderer.flags". */
    static Object get(String name) throws Exception {
        int dot = name.indexOf('.');
        Class<?> c = dot < 0 ? canvas.getClass() : type(name.substring(0, dot));
        Field f = field(c, name.substring(dot + 1));
        return f.get(java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : canvas);
    }

    static int num(String name) throws Exception {
        Object v = get(name);
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    static void put(String name, Object value) throws Exception {
        int dot = name.indexOf('.');
        Class<?> c = dot < 0 ? canvas.getClass() : type(name.substring(0, dot));
        set(field(c, name.substring(dot + 1)), null, value);
    }

    static void set(Field f, Object o, Object value) throws Exception {
        Class<?> t = f.getType();
        if (value instanceof Number && t != Integer.TYPE && t.isPrimitive()) {
            Number n = (Number) value;
            value = t == Byte.TYPE ? (Object) n.byteValue() : t == Short.TYPE ? (Object) n.shortValue() : (Object) n.longValue();
        }
        f.set(o, value);
    }

    static Object actor(int slot) throws Exception {
        return Array.get(get("actors"), slot);
    }

    /** A field of the actor in the slot. */
    static int num(int slot, String name) throws Exception {
        Object a = actor(slot);
        Object v = field(a.getClass(), name).get(a);
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    static void put(int slot, String name, Object value) throws Exception {
        Object a = actor(slot);
        set(field(a.getClass(), name), a, value);
    }

    /** Calls a method of the canvas, or a static one of GameCanvas, by name and argument count. */
    static Object call(String name, Object... args) throws Exception {
        for (Class<?> c = canvas.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(canvas, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Presses a key and holds it down for the given frames. */
    static void hold(int key, int frames) throws Exception {
        sync();
        key(key, true);
        Thread.sleep(100L * frames);
        key(key, false);
        Thread.sleep(150);
    }

    /**
     * Starts the game afresh and plays a new game on normal difficulty to level 0, past its
     * opening scene.
     */
    static void newGame() throws Exception {
        title();
        toLevel0();
        settle();
    }

    /** Starts the game afresh and goes to the title menu, music off. */
    static void title() throws Exception {
        start();
        waitFor(25, () -> num("state") == 5);
        press(SOFT_LEFT);
        press(SOFT_RIGHT);
    }

    /** From the title menu: a new game on normal difficulty, until level 0 has loaded. */
    static void toLevel0() throws Exception {
        press('5');
        if (num("state") == 100) {
            press(SOFT_RIGHT);
        }
        press(DOWN);
        press('5');
        press('*');
        press('*');
        waitFor(10, () -> num("state") == 30 && num("levelPending") == 0);
    }

    /** Puts the squad on a pixel (the feet) and waits until the camera shows it. */
    static void place(int x, int y) throws Exception {
        for (int slot = 0; slot < 3; slot++) {
            put(slot, "posX", x << 8);
            put(slot, "posY", y << 8);
        }
        put(0, "visible", false);
        waitFor(5, () -> num(0, "visible") == 1);
    }

    /** Lets banners and scripted scenes run, closing each dialog line with 5, until play is free. */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end) {
            if (get("messageBuffer") != null) {
                if (num("fadeStep") == 0) {
                    press('5');
                }
            } else if (num("scriptId") == 0 && num("transition") == 0 && num("state") == 30) {
                Thread.sleep(300);
                if (get("messageBuffer") == null && num("scriptId") == 0 && num("transition") == 0) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("play did not settle");
    }

    /** Waits until the game loop is between frames, so that a key lands before the next one. */
    static void sync() throws Exception {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            long d = System.currentTimeMillis() - ((Number) get("frameStartTime")).longValue();
            if (d >= 30 && d < 60) {
                return;
            }
            Thread.sleep(2);
        }
    }

    /** Keys go through the emulator's event thread, in turn with paint, as on the phone. */
    static void key(int key, boolean down) throws Exception {
        org.microemu.DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        if (down) {
            display.keyPressed(key);
        } else {
            display.keyReleased(key);
        }
    }

    static void press(int key) throws Exception {
        sync();
        key(key, true);
        Thread.sleep(150);
        sync();
        key(key, false);
        Thread.sleep(120);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits up to the given seconds for a condition of the game. */
    static boolean waitFor(double seconds, Check c) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (c.ok()) {
                return true;
            }
            Thread.sleep(20);
        }
        return c.ok();
    }
}
