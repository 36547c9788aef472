import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the one GameCanvas and starts its thread, whose run() is the game loop. The
 * loop itself calls notifyDestroyed and destroyApp when the player exits.
 */
public class Game extends MIDlet {
    static Game midlet;
    GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after a pause; the canvas and its thread are made only once.
        if (canvas == null) {
            midlet = this;
            canvas = new GameCanvas();
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
