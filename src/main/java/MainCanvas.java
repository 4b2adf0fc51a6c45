import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas {
    static MainCanvas instance;
    static GameMenu menus;
    static byte state;
    static int stateCode;
    static int tickCount;
    static int frameCount;
    static int menuTimer;
    static int cueTimer;
    static int cueFrame;
    static byte cueId;
    static int ticksSinceHit;
    static Font font = Font.getDefaultFont();
    int tutorialStep;

    static void playCue(byte s) { state = s; }
    static void showDialog(String[] lines, byte returnState) {}
    static void showPanel(int x, int y, int w, int h, String[] lines, int layer) {}
    static void drawIcon(short img, int value, int max, int x, int y, int digitW, int digitH, int anchor, int layer, int srcY) {}
    static void fillScreen(Graphics g, int rgb) {}
    static void drawBackdrop(Graphics g, int arg) {}
    static boolean isKeyHeld(int key) { return false; }
    static void notifyKey(int key) {}
    static void queueSound(int key) {}
    protected void paint(Graphics g) {}
}
