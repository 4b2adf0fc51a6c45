import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it shows the game's Canvas full screen and starts its frame loop.
 */
public class GameMIDlet extends MIDlet {
    /** The music track chosen by the game; no sound file exists, so nothing plays it. */
    static int musicId;
    MainCanvas canvas;

    protected void startApp() {
        // startApp runs again after a pause; the canvas and its thread are made only the first
        // time.
        if (canvas == null) {
            canvas = new MainCanvas(this);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            // The frame loop ends after its current frame; the thread is not joined.
            canvas.running = false;
        }
    }

    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
