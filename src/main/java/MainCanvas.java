import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen 240x320 Canvas: it owns GameMain and GameMenu, runs the frame loop,
 * passes keys on and switches between the screens by their state number (2 title, 1 stage
 * loading, 43 tutorial, 7 play, 10 cue, 15 stage end, 3 skill page, 23 and above the menus).
 */
public class MainCanvas extends Canvas implements Runnable {
    /** Milliseconds a frame. */
    static final int FRAME_TIME = 70;
    /** Frames a cue runs when the confirm key does not end it first. */
    static final int CUE_LENGTH = 100;
    static MainCanvas instance;
    static GameMain game;
    static GameMenu menus;
    /**
     * Starts on the title screen.
     */
    static byte state = 2;
    /** Menu tutorial step; GameMenu moves it from 8 to 9. */
    static int stateCode;
    static int tickCount;
    static int frameCount;
    static int menuTimer;
    static int cueTimer;
    static int cueFrame;
    static byte cueId;
    static int ticksSinceHit;
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** Keys held down, indexed by key + 8 (soft keys are -6 and -7, digits up to 57). */
    static boolean[] held = new boolean[66];
    static String[] dialogLines;
    static byte dialogReturn;
    /** The last key the player pressed, read by GameMain.runTutorial; 0 means none. */
    int tutorialStep;
    /** The state that follows stage loading: 43 for the tutorial of a new game, else 7. */
    byte afterLoad = 7;
    int titleCursor;
    boolean running = true;
    GameMIDlet midlet;

    public MainCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        instance = this;
        newGame();
    }

    /** Fresh game objects, as at the start of the program. */
    void newGame() {
        game = new GameMain();
        menus = new GameMenu(game);
        menus.initData();
        tutorialStep = 0;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            // A 50 ms frame waits 20 ms. A frame of 65 ms or more still waits 10, so a slow frame
            // stretches the period past 70.
            long wait = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 10 ? wait : 10);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        frame(g);
    }

    /** One frame: the current screen updates and queues its drawing, then the queue is drawn. */
    synchronized void frame(Graphics g) {
        // frame, keyPressed and keyReleased all lock the canvas, so a key is never handled in the
        // middle of a frame.
        tickCount++;
        frameCount++;
        menuTimer++;
        ticksSinceHit++;
        fillScreen(g, 0);
        // Read before the screen's update, so the cue and dialog panels use the camera as it stood
        // when this frame began.
        int x = GameMap.cameraX;
        int y = GameMap.cameraY;
        switch (state) {
            case 2:
                drawTitle(g);
                // The title draws straight to g. Returning here skips the dialog panel and the
                // queue flush.
                return;
            case 1:
                // All the stage-entry phases run in this one frame.
                for (int phase = 2; phase <= 9; phase++) {
                    game.onStageEnter(phase);
                }
                game.loading = false;
                state = afterLoad;
                // Reset to 7, so only the load that follows a new game goes to the tutorial.
                afterLoad = 7;
                break;
            case 43:
                game.runTutorial(g, false);
                // runTutorial has read the last key; clearing it makes each press count once.
                tutorialStep = 0;
                break;
            case 7:
                game.updateFrame();
                game.renderFrame(g, false);
                break;
            case 10:
                game.updateFrame();
                game.renderFrame(g, false);
                // Layers 990-991 put the cue box over the play screen and under a dialog at 995.
                DrawCommands.queueSpriteRectFlipped((byte) 1, x + 10, y + 230, 220, 80, true, 20, 0x202040, 990);
                DrawCommands.queueSpriteRectFlipped((byte) 1, x + 10, y + 230, 220, 80, false, 20, 0xFFFFFF, 991);
                cueTimer++;
                // One cue frame every 5 ticks: 100 ticks, 7 s at 70 ms, reach cue frame 20.
                cueFrame = cueTimer / 5;
                if (cueTimer >= CUE_LENGTH) {
                    setScreen((byte) 7);
                }
                break;
            case 15:
                // A dead player, or next stage 99, ends at the title; otherwise the next stage
                // loads.
                if (game.player.hp <= 0 || game.nextStage == 99) {
                    setScreen((byte) 2);
                } else {
                    GameMain.stage = game.nextStage;
                    setScreen((byte) 1);
                }
                break;
            case 3:
                menus.drawSkillPage(x + 32, y + 50);
                break;
            case 23:
                menus.drawMainMenu(x + 120, y + 50);
                break;
            case 24:
                menus.drawStatusPanel(x + 42, y + 60);
                break;
            case 80:
                menus.drawEquipScreen(x + 62, y + 70, true);
                break;
            case 46:
                menus.drawBuyConfirm(x + 82, y + 100);
                break;
            case 47:
                menus.drawPurchaseDone(x + 82, y + 100);
                break;
            case 48:
                menus.drawPurchaseFailed(x + 82, y + 100);
                break;
            case 26:
            case 27:
                menus.drawEquipScreen(x + 62, y + 70, false);
                break;
            case 29:
                menus.drawUseMenu(x - 8, y + 70, false);
                break;
            case 81:
                menus.drawEnhanceScreen(x + 42, y + 60);
                break;
            case 52:
                menus.drawEnhanceScreen(x + 42, y + 60);
                menus.drawEnhanceProgress(x + 82, y + 100);
                break;
            case 49:
                menus.drawEnhanceSuccess(x + 82, y + 100);
                break;
            case 51:
                menus.drawEnhanceFailed(x + 82, y + 100);
                break;
            case 30:
            case 31:
                menus.drawStorageScreen(x + 32, y + 50, 20);
                break;
            default:
                break;
        }
        if (dialogLines != null) {
            // 20 px a line plus 20, so three lines give 80.
            showPanel(x + 20, y + 120, 200, 20 + 20 * dialogLines.length, dialogLines, 995);
        }
        Resources.flush(g);
    }

    /** The title screen, drawn directly: new game, load game, exit. */
    void drawTitle(Graphics g) {
        String[] items = {"新游戏", "读取游戏", "退出"};
        g.setFont(font);
        for (int i = 0; i < items.length; i++) {
            g.setColor(i == titleCursor ? 0xFFFC00 : 0xFFFFFF);
            g.drawString(items[i], 120, 160 + i * 30, Graphics.TOP | Graphics.HCENTER);
        }
    }

    void onTitleKey(int key) {
        switch (key) {
            case 1:
            case 50:
                // UP or 2 moves up and wraps from the first item to the last; DOWN or 8 wraps the
                // other way.
                titleCursor = titleCursor == 0 ? 2 : titleCursor - 1;
                break;
            case 6:
            case 56:
                titleCursor = titleCursor == 2 ? 0 : titleCursor + 1;
                break;
            case -6:
            // The left soft key, FIRE or 5 picks the item.
            case 8:
            case 53:
                if (titleCursor == 0) {
                    newGame();
                    GameMain.stage = 0;
                    afterLoad = 43;
                    setScreen((byte) 1);
                } else if (titleCursor == 1) {
                    // loadSlot runs for slots 0-3 before storage screen 31 opens.
                    for (int i = 0; i < 4; i++) {
                        menus.loadSlot(i, false);
                    }
                    setScreen((byte) 31);
                } else {
                    midlet.exit();
                }
                break;
            default:
                break;
        }
    }

    /** Digits and the soft keys stay as they are; any other key becomes its game action. */
    int translate(int keyCode) {
        // Codes 48-57 are the keys '0' to '9'.
        if (keyCode >= 48 && keyCode <= 57 || keyCode == -6 || keyCode == -7) {
            return keyCode;
        }
        try {
            // getGameAction throws IllegalArgumentException for a code the device does not map;
            // such a key becomes 0.
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = translate(keyCode);
        // Keys outside -8..57 are not tracked.
        if (key + 8 >= 0 && key + 8 < held.length) {
            held[key + 8] = true;
        }
        // A key is marked held even while a dialog is open. Only the confirm keys close the
        // dialog, and no key reaches the screen.
        if (dialogLines != null) {
            if (key == -6 || key == -7 || key == 8 || key == 53) {
                dialogLines = null;
                setScreen(dialogReturn);
            }
            return;
        }
        switch (state) {
            case 2:
                onTitleKey(key);
                break;
            case 7:
            case 43:
                game.player.onKeyPressed(key);
                break;
            case 10:
                // Only the left soft key, FIRE and 5 skip a cue.
                if (key == -6 || key == 8 || key == 53) {
                    setScreen((byte) 7);
                }
                break;
            case 3:
                menus.onSkillPageKey(key);
                break;
            case 23:
                menus.onMainMenuKey(key);
                break;
            case 24:
                menus.onStatusKey(key);
                break;
            case 80:
                menus.onEquipKey(key, true);
                break;
            case 46:
                menus.onBuyConfirmKey(key);
                break;
            case 47:
            case 48:
                menus.onShopNoticeKey(key);
                break;
            case 26:
            case 27:
                menus.onEquipKey(key, false);
                break;
            case 29:
                menus.onActionKey(key);
                break;
            case 81:
                menus.onEnhanceKey(key);
                break;
            case 49:
            case 51:
                menus.onEnhanceNoticeKey(key);
                break;
            case 30:
            case 31:
                menus.onStorageKey(key);
                break;
            default:
                break;
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        int key = translate(keyCode);
        // Released even under a dialog, so a key held when the dialog opened is not left down.
        releaseKey(key);
        if (state == 7 || state == 43) {
            game.player.onKeyReleased(key);
        }
    }

    /** Switches to screen s. */
    static void setScreen(byte s) {
        state = s;
    }

    /** A message over the current screen until the confirm key, which then switches to returnState. */
    static void showDialog(String[] lines, byte returnState) {
        dialogLines = lines;
        dialogReturn = returnState;
    }

    /** Queues a message panel for this frame: a framed box with a line of text every 20 px. */
    static void showPanel(int x, int y, int w, int h, String[] lines, int layer) {
        DrawCommands.queueSpriteRectFlipped((byte) 1, x, y, w, h, true, 20, 0x202040, layer);
        DrawCommands.queueSpriteRectFlipped((byte) 1, x, y, w, h, false, 20, 0xFFFFFF, layer + 1);
        for (int i = 0; i < lines.length; i++) {
            DrawCommands.queueText((byte) 4, lines[i], x + w / 2, y + 10 + i * 20, 16 | 1, 0xFFFFFF, layer + 2);
        }
    }

    /** Draws "value/max" left to right from x in digits from image img; the slash is the glyph after 9. */
    static void drawFraction(short img, int value, int max, int x, int y, int digitW, int digitH, int anchor, int layer, int srcY) {
        // The slash goes drawNumber's result times digitW to the right of x.
        int slashX = x + GameMenu.drawNumber(img, value, x, y, digitW, 0, anchor, layer, digitH, srcY, true) * digitW;
        // The slash glyph is read from source x 10 * digitW: with 8 px digits, x 80.
        DrawCommands.queueImageRegion(img, slashX, y, 10 * digitW, srcY, digitW, digitH, anchor, (byte) 0, layer);
        GameMenu.drawNumber(img, max, slashX + digitW, y, digitW, 0, anchor, layer, digitH, srcY, true);
    }

    static void fillScreen(Graphics g, int rgb) {
        g.setClip(0, 0, 240, 320);
        g.setColor(rgb);
        g.fillRect(0, 0, 240, 320);
    }

    static boolean isKeyHeld(int key) {
        return key + 8 >= 0 && key + 8 < held.length && held[key + 8];
    }

    static void notifyKey(int key) {
        instance.tutorialStep = key;
    }

    /** Lets a held key go, so a walk does not carry on into a cue. */
    static void releaseKey(int key) {
        if (key + 8 >= 0 && key + 8 < held.length) {
            held[key + 8] = false;
        }
    }
}
