import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once per test run in MicroEmulator's headless mode on the 240x320 device, stops
 * its frame loop, and lets a test run frames and press keys itself.
 */
final class Emu {
    private static boolean started;
    static Graphics g;

    static synchronized MainCanvas start() throws InterruptedException {
        if (!started) {
            started = true;
            // With the system class loader, the MIDlet runs in the test's own classes, so
            // MainCanvas.instance is the one the tests read.
            Headless.main(new String[] {"--appclassloader", "system", "--device", "org/microemu/device/large/device.xml", "GameMIDlet"});
            // Waits up to 10 s (200 x 50 ms) for the canvas.
            for (int i = 0; i < 200 && MainCanvas.instance == null; i++) {
                Thread.sleep(50);
            }
            // The loop sleeps at most 70 ms a frame, so 300 ms lets its last frame finish before
            // the tests call frame themselves.
            MainCanvas.instance.running = false;
            Thread.sleep(300);
            // An off-screen 240x320 target for the frames the tests run.
            g = Image.createImage(240, 320).getGraphics();
        }
        return MainCanvas.instance;
    }

    /** Loads a stage as the game does (state 1, which then goes to play) and returns its player. */
    static Creature play(int stage) {
        GameMain.stage = (byte) stage;
        MainCanvas.setScreen((byte) 1);
        // Loading ends in the first frame; the other two run play.
        frames(3);
        assertEquals(7, MainCanvas.state);
        return GameMain.player;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            MainCanvas.instance.frame(g);
        }
    }

    /** Presses and releases a key, running a frame in between. */
    static void press(int key) {
        MainCanvas.instance.keyPressed(key);
        // One frame while the key is held, so code that reads held keys sees it.
        frames(1);
        MainCanvas.instance.keyReleased(key);
    }
}
