/*
 * Runs one play session of a scrolling action stage: it builds the stage in numbered entry phases,
 * then moves and collides the player, enemies, boss, helper and exit creature, and plays cutscene
 * scripts. updateFrame advances the world (script triggers, projectile lists, enemies, camera,
 * stage exit), and renderFrame queues drawing, runs the active script and then judges combat
 * through updateCombat. runTutorial calls them in that order. Most state is shared through statics
 * (player, view, stage, hostileObjects, safeObjects, pickups, effectQueue), so static helpers
 * reach it without an instance. Script progress is kept in stageFlags: checkScriptTrigger picks
 * the first unfinished step, runScript drives it tick by tick and endScript marks it done.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the world state of the running session. The constructor fills the static player and view
 * that the static drawing and random helpers use.
 */
public final class GameMain {
    /**
     * One done-flag per script step, indexed by scriptStep, where 1 means finished.
     * checkScriptTrigger takes the first 0 as the next step. With this starting value (indices 0
     * to 18 set, 19 onward clear) the first pending step is 19. onStageEnter phase 5 clears
     * indices 3 and 5 so those steps can run again.
     */
    byte[] stageFlags = {
            (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1,
            (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
    };
    /**
     * Built by loadStageEnemies from the stage's spawn rows and left null when a stage has none.
     * Several checks test enemies[0].state == 19 as the gate for stage exits and script steps.
     */
    Creature[] enemies;
    /**
     * Entries that damage the player in applyHostileObjects, each an int[9] in the addVectorEntry
     * layout. onStageEnter phase 4 recreates the vector.
     */
    static Vector hostileObjects;
    /**
     * Entries that damage enemies in applyAttacks, in the same int[9] layout. They are moved by
     * updateEntries and drawn by drawEntries alongside hostileObjects.
     */
    static Vector safeObjects;
    int timeLimit = 999;
    /**
     * Incremented once per renderFrame call.
     */
    static int frameCount = 0;
    /**
     * Hit count shown by updateCombo. Its range (1–10, 11–20, above 20) selects which digit set
     * and label are drawn.
     */
    int comboCount = 0;
    /**
     * x of the combo number relative to the camera. The value -100 keeps it off screen until a
     * combo starts, after which updateCombo slides it in by 40 per call up to 80.
     */
    int comboX = -100;
    /**
     * Calls counted by updateCombo. At 20 the combo is cleared.
     */
    int comboFrames = 0;
    /**
     * Current stage number. Most branches in this class key on it, usually together with subStage.
     */
    static byte stage = 0;
    static byte sceneFlag = 0;
    static Creature player;
    /**
     * Checked by checkPortalEntry on stage 0. clearPortals sets it to null, which makes
     * checkPortalEntry return false.
     */
    static Portal[] portals = new Portal[5];
    /**
     * Chase target on stage 3, created by spawnBoss. checkBossPosition and script steps 3 and 4
     * move and paint it.
     */
    Creature boss;
    /**
     * On subStage 3 and stage 6 the camera follows this creature instead of the player. There
     * checkStageTrigger measures its distance to the right edge, and checkExitCollisions uses its
     * attack frames against enemies.
     */
    Creature exit;
    /**
     * Scripted companion created by spawnHelper. Only the runScript steps update and paint it,
     * through updateHelper.
     */
    Creature helper;
    /**
     * Shared source for rollPercent, randomBelow and randomBetween.
     */
    static Random random = new Random();
    /**
     * Dropped items as int[10] arrays from addPickup: x, y, item id (-1 health, -2 mana, -3 coin,
     * otherwise a bag item), count, then the coin's bounce state in slots 4 to 7.
     */
    static Vector pickups;
    /**
     * Scratch table for loadStageEnemies, set back to null once the enemies are built.
     */
    short[][] spawnData;
    static GameMain instance;
    static GameMap view;
    static MainCanvas gameState;
    boolean started = false;
    /**
     * While it is at least 1, updateFrame skips enemy updates and hazard animation, and
     * renderFrame fills the screen and hides the HUD. updateFrame lowers it by one per call.
     */
    int cooldown;
    byte subStage = 0;
    boolean bossActive = false;
    boolean exitActive = false;
    boolean helperActive = false;
    /**
     * False only during the stage-3 chase. While false, drawChaseHint shows its hint and a boss
     * reaching the edge sets the player's hp to 0. Script step 4 sets it true when the player wins
     * the chase.
     */
    boolean enemyWaveDone = true;
    boolean loading = true;
    boolean triggered = false;
    /** Nothing opens a dialogue or locks the keys during play, so both stay false. */
    boolean dialogActive = false;
    boolean inputLocked = false;
    byte unusedByte = 0;
    /**
     * Banner colours for effects 19 and 20, picked by effect[6]. Index 1 is the same value the
     * hint text uses.
     */
    int[] colors = {16777215, 15724391, 13264879, 3667025, 3429074};
    /**
     * previousStage and nextStage are written by checkStageTrigger just before it requests screen
     * 15. No method here changes stage from them.
     */
    byte previousStage;
    byte nextStage;
    int frameIndex = 0;
    byte lastState;
    static short unusedShort = 0;
    /**
     * Row 0 is the HUD frame rect in image 17. Rows 1 to 3 give source x, source y, full width and
     * height of the three bars in image 16, and drawHud scales each drawn width by the current
     * value.
     */
    int[][] barLayout = {{0, 0, 134, 47}, {1, 0, 64, 3}, {1, 4, 68, 3}, {1, 8, 53, 3}};
    public static final byte stateWalk = 1;
    public static final byte stateJump = 2;
    public static final byte stateAttack = 6;
    public static final byte stateHurt = 8;
    public static final byte stateDash = 13;
    public static final byte stateSlide = 15;
    public static final byte stateRun = 19;
    public static final byte stateGuard = 20;
    public static final byte stateSpin = 21;
    public static final byte stateCharge = 27;
    public static final byte stateFall = 22;
    public static final byte stateBlock = 23;
    public static final byte stateDodge = 24;
    public static final byte stateStun = 26;
    public static final byte stateRoll = 30;
    public static final byte stateLeap = 31;
    public static final byte stateBurst = 32;
    public static final byte stateFly = 33;
    public static final byte stateCast = 34;
    public static final byte stateRecover = 35;
    public static final byte stateSummon = 36;
    public static final byte stateWait = 37;
    public static final byte stateShoot = 38;
    public static final byte stateSprint = 39;
    public static final byte stateDrop = 40;
    public static final byte stateExplode = 45;
    public static final byte stateFreeze = 42;
    /**
     * Short-lived visual effects played by drawEffects. Each entry is {x, y, frame counter, type,
     * p1, p2, p3}, with a size at index 7 when it comes from addEffectWithSize. onStageEnter phase
     * 4 clears the queue.
     */
    public static Vector effectQueue = new Vector();
    static byte cueNone = 0;
    public static final byte cueOne = (byte) 1;
    public static final byte cueTwo = (byte) 2;
    public static final byte cueTwelve = (byte) 12;
    public static final byte cueThirteen = (byte) 13;
    public static final byte cueFourteen = (byte) 14;
    public static final byte cueFifteen = (byte) 15;
    public static final byte cueSixteen = (byte) 16;
    public static final byte cueThree = (byte) 3;
    public static final byte cueFour = (byte) 4;
    public static final byte cueFive = (byte) 5;
    public static final byte cueSix = (byte) 6;
    public static final byte cueSeven = (byte) 7;
    public static final byte cueEight = (byte) 8;
    public static final byte cueTwenty = (byte) 20;
    public static final byte cueNine = (byte) 9;
    public static final byte cueEleven = (byte) 11;
    public static final byte cueSeventeen = (byte) 17;
    public static final byte cueTen = (byte) 10;
    public static final byte cueFiftyTwo = (byte) 52;
    public static final byte cueFiftyThree = (byte) 53;
    public static final byte cueThirty = (byte) 30;
    public static final byte cueThirtyOne = (byte) 31;
    public static final byte cueThirtyTwo = (byte) 32;
    public static final byte cueThirtyThree = (byte) 33;
    public static final byte cueFiftyFour = (byte) 54;
    public static final byte cueFiftyFive = (byte) 55;
    public static final byte cueFiftySix = (byte) 56;
    public static final byte cueFiftySeven = (byte) 57;
    public static final byte cueFiftyEight = (byte) 58;
    public static final byte cueFiftyNine = (byte) 59;
    /**
     * Index into stageFlags of the step being checked or played. checkScriptTrigger sets it and
     * endScript marks it done.
     */
    int scriptStep;
    /**
     * Per-script clock that runScript compares with exact tick values. startScript and endScript
     * reset it to 0, and startRound adds one.
     */
    int scriptTicks;
    /**
     * True between startScript and endScript. While set, checkScriptTrigger does nothing and
     * renderFrame skips checkBossPosition.
     */
    boolean scriptRunning;
    short stopRequest = 0;
    public static final byte slotNone = 0;
    public static final byte slotOne = 1;
    public static final byte slotTwo = 2;
    public static final byte slotThree = 3;
    public static final byte slotFour = 4;
    public static final byte slotFive = 5;
    public static final byte slotSix = 6;
    public static final byte slotSeven = 7;
    public static final byte slotEight = 8;
    public static final byte slotNine = 9;
    public static final byte slotThirtyFive = 35;
    /**
     * Counts startRound calls. resetPlayerPosition sets it back to 0.
     */
    int roundTotal;
    int tickCount;
    /**
     * When true, updateEnemies returns at once and enemies hold their state.
     */
    boolean frozen;
    /**
     * Tutorial page selector used by runTutorial, moving in steps of 10 from 0 to 120.
     */
    byte hintStep = 0;
    boolean hintShown = false;
    /**
     * Lines of the current tutorial page, queued on each runTutorial call that reaches the drawing
     * step.
     */
    String[] hintLines = null;
    int spareCounter;

    /**
     * Sets the static instance and canvas before GameMap and Creature are built with this, then
     * creates a 240 by 320 view. The same 240 and 320 serve as screen size in drawEntries,
     * drawHud, drawEffects and runTutorial.
     */
    public GameMain() {
        instance = this;
        gameState = MainCanvas.instance;
        view = new GameMap(240, 320, this);
        player = new Creature(this);
    }

    /**
     * Returns count values drawn at random without repetition from source, by a partial
     * Fisher–Yates shuffle. Step i swaps source[i] with a random slot in [i, source.length) and
     * keeps the new source[i]. source is shuffled in place, and count must not exceed
     * source.length. For source {10, 20, 30} and count 2, step 0 might swap slots 0 and 2, giving
     * result[0] = 30 and source {30, 20, 10}.
     */
    public static int[] shuffledCopy(int count, int[] source) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int swapIndex = randomBetween(i, source.length);
            // result[i] first acts as the temporary for the swap, then takes the value now in
            // source[i].
            result[i] = source[i];
            source[i] = source[swapIndex];
            source[swapIndex] = result[i];
            result[i] = source[i];
        }
        return result;
    }

    /**
     * Stage-entry phases keyed by number: 2 resets, 4 frees and reallocates lists, 5 preloads
     * images, 6 places the player, 7 loads enemies, 8 spawns special creatures, 9 lets the walk keys
     * go. Later phases depend on the lists created in phase 4.
     */
    public void onStageEnter(int phase) {
        switch (phase) {
            case 2:
                // With the portal array gone, checkPortalEntry returns false until portals are set
                // again.
                clearPortals();
                cooldown = 0;
                view.burstTimer = 0;
                // On stage 0, item 32 goes into the next free bag slot that countItems reports.
                if (GameMain.stage == 0) {
                    GameMenu.setSlot(GameMenu.countItems(GameMenu.bag), GameMenu.bag, (byte) 32, (byte) 0);
                }
                // Gold is set to 2000, not raised by it, when stage 4 starts at subStage 0.
                if (GameMain.stage == 4 && subStage == 0) {
                    GameMenu.gold = 2000;
                }
                break;
            case 4:
                // started is cleared and the effect queue emptied, so nothing from the previous
                // stage is still drawn.
                started = false;
                effectQueue.removeAllElements();
                // All cached images are dropped before image 102 is loaded again. drawPickups uses
                // image 102 for health and mana drops.
                Resources.clearAllImages();
                hostileObjects = new Vector();
                safeObjects = new Vector();
                Resources.getImage(102);
                // A fresh pickups vector, so drops left on the last stage disappear.
                resetPickups();
                break;
            case 5:
                // Loads the image ids this class and the HUD draw into the cache before play, for
                // example 16 and 17 for the bars, 112 and 113 for the weapon icon, 192 to 195 for
                // the wave and hit frames, and 199 for piece frames.
                Resources.getImage(2);
                Resources.getImage(176);
                Resources.getImage(0);
                Resources.getImage(1);
                Resources.getImage(3);
                Resources.getImage(4);
                Resources.getImage(16);
                Resources.getImage(17);
                Resources.getImage(71);
                Resources.getImage(192);
                Resources.getImage(193);
                Resources.getImage(194);
                Resources.getImage(195);
                Resources.getImage(199);
                Resources.getImage(104);
                Resources.getImage(112);
                Resources.getImage(113);
                Resources.getImage(172);
                Resources.getImage(240);
                Resources.getImage(179);
                Resources.getImage(72);
                Resources.getImage(103);
                Resources.getImage(168);
                Resources.getImage(101);
                Resources.getImage(113);
                Resources.getImage(172);
                Resources.getImage(240);
                Resources.getImage(179);
                Resources.getImage(72);
                Resources.getImage(103);
                Resources.getImage(168);
                Resources.getImage(101);

                // Entering stage 3 restarts the chase. The boss flag is cleared, enemyWaveDone
                // goes false so the hint shows, and flag 3 is cleared so checkScriptTrigger can
                // pick step 3 once flag 2 is set.
                if (GameMain.stage == 3) {
                    bossActive = false;
                    enemyWaveDone = false;
                    stageFlags[3] = 0;
                }
                // Clearing flag 5 lets script step 5 play again each time stage 4 is entered at
                // subStage 1.
                if (GameMain.stage == 4 && subStage == 1) {
                    stageFlags[5] = 0;
                }
                break;
            case 6:
                player.enter(GameMain.stage);
                break;
            case 7:
                // Stage 0 gets no enemy array, so the collision and update loops skip it. Other
                // stages also drop the exit and helper flags before their enemies are built.
                if (GameMain.stage != 0) {
                    exitActive = false;
                    helperActive = false;
                    loadStageEnemies(GameMain.stage);
                } else {
                    enemies = null;
                }
                // A script left running from the previous stage is stopped, and the player leaves
                // hit stun.
                scriptRunning = false;
                player.inHitStun = false;
                break;
            case 8:
                // Special creatures are spawned after the enemies. Each one is set to null on
                // stages that lack it, so updateExit and updateHelper skip it.
                if (GameMain.stage == 3) {
                    spawnBoss();
                }
                // Stage 3 and stage 4 subStage 1 get a helper at (0, 0). Script steps 4 and 6 move
                // it next to the boss or the player before it is painted.
                if (GameMain.stage != 3 && (GameMain.stage != 4 || subStage != 1)) {
                    if (GameMain.stage == 5 && subStage == 2) {
                        spawnHelper((short) 90, (short) 287);
                        helper.facingLeft = true;
                    } else if (GameMain.stage == 7) {
                        spawnHelper((short) 400, (short) 287);
                        helper.facingLeft = true;
                    } else if (GameMain.stage == 8) {
                        spawnHelper((short) 100, (short) 575);
                        helper.facingLeft = true;
                    } else {
                        helper = null;
                    }
                } else {
                    spawnHelper((short) 0, (short) 0);
                }
                // The exit creature exists only on stage 5 subStage 3, stage 6 and stage 7,
                // starting at (40, 287) and facing right.
                if (GameMain.stage == 5 && subStage == 3 || GameMain.stage == 6 || GameMain.stage == 7) {
                    spawnExit((short) 40, (short) 287);
                    exit.facingLeft = false;
                } else {
                    exit = null;
                }
                // The level map is loaded last, once every creature exists.
                view.loadLevel(GameMain.stage);
                onIdle();
                break;
            case 9:
                Resources.getImage(71);
                // The timer reset and key releases match startRound, so a key still held from
                // loading does not carry into play.
                MainCanvas.menuTimer = 0;
                MainCanvas.releaseKey(54);
                MainCanvas.releaseKey(5);
                MainCanvas.releaseKey(52);
                MainCanvas.releaseKey(2);
                // Both the current and next state are written directly after setState, so the
                // player starts play reading state 9 on both.
                player.setState((byte) 9);
                player.state = 9;
                player.nextState = 9;
                System.out.println("gameRank:" + GameMain.stage);
                break;
            default:
                break;
        }
    }

    public void clearPortals() {
        portals = null;
    }

    /**
     * For code 35, prints the player's position as one brace-enclosed row. Any other code prints
     * nothing.
     */
    public void dumpPlayerState(int code) {
        switch (code) {
            case 35:
                System.out.println("{" + player.posX + "," + player.posY + ",GameRole.TYPE_\u86c7, 0, 1" + ",},");
                break;
            default:
                break;
        }
    }

    public void onIdle() {
    }

    /**
     * The boss for stage 3's chase. It starts in state 21 with walkSpeed 5. checkBossPosition and
     * script steps 3 and 4 drive it afterwards.
     */
    public void spawnBoss() {
        boss = new Creature(this);
        bossActive = true;

        // The five values go to spawnFrom in the same order as the rows in loadStageEnemies.
        short posX = 90;
        short posY = 263;
        short spawnState = 23;
        short scriptId = 1;
        short direction = 1;
        boss.spawnFrom(new short[]{posX, posY, spawnState, scriptId, direction});
        boss.setState((byte) 21);
        boss.walkSpeed = 5;
        boss.facingLeft = false;
    }

    public void updateBoss() {
        boss.updateKind23();
    }

    /**
     * Creates the exit creature at (x, y) from a spawn row whose third value is 19, idle in state
     * 9 with walkSpeed 8, and sets exitActive.
     */
    public void spawnExit(short x, short y) {
        exit = new Creature(this);
        exitActive = true;
        exit.spawnFrom(new short[]{x, y, 19, 0, 1});
        exit.setState((byte) 9);
        exit.walkSpeed = 8;
    }

    /**
     * Advances and paints the exit creature in one call. It does nothing when exit is null, which
     * onStageEnter phase 8 sets on stages without one.
     */
    public void updateExit() {
        if (exit != null) {
            exit.updateAction();
            exit.paint();
        }
    }

    /**
     * Same as spawnExit but with third value 25 and walkSpeed 6. Callers set facingLeft afterwards
     * when they need it.
     */
    public void spawnHelper(short x, short y) {
        helper = new Creature(this);
        helperActive = true;
        helper.spawnFrom(new short[]{x, y, 25, 0, 1});
        helper.setState((byte) 9);
        helper.walkSpeed = 6;
        helper.facingLeft = false;
    }

    /**
     * Only runScript calls this, so the helper is neither updated nor painted by this class
     * outside script steps.
     */
    public void updateHelper() {
        if (helper != null) {
            helper.updateAction();
            helper.paint();
        }
    }

    /**
     * Builds enemies from a hard-coded spawn table for the given stage. Each row holds five values
     * passed as they are to Creature.spawnFrom. Most rows use 12 as the third value, and a few use
     * 17 or 21 to 25. Stages with no case, such as 7 or anything above 18, leave spawnData null,
     * print a failure line and leave enemies null, which the update and paint loops check for.
     */
    public void loadStageEnemies(int stage) {
        enemies = null;
        spawnData = null;
        switch (stage) {
            case 0:
                spawnData = new short[][]{{250, 239, 12, 0, 1}};
                break;
            case 1:
                // Stage 1 places its single enemy 13 px higher (y 187 instead of 200) once script
                // step 14 is done.
                if (stageFlags[14] == 1) {
                    spawnData = new short[][]{{352, 187, 22, 0, 10}};
                    break;
                }
                spawnData = new short[][]{{352, 200, 22, 0, 10}};
                break;
            case 2:
                spawnData = new short[][]{{282, 479, 12, 0, 1}, {410, 407, 12, 0, 1}, {226, 359, 12, 0, 1}, {374, 287, 12, 0, 1}, {470, 287, 12, 0, 1}, {566, 287, 12, 0, 1}, {686, 263, 12, 0, 1}, {758, 263, 12, 0, 1}, {830, 263, 12, 0, 1}, {902, 263, 12, 0, 1},
                        {1046, 311, 12, 0, 1}, {590, 479, 12, 0, 1}, {698, 479, 12, 0, 1}, {806, 479, 12, 0, 1}, {1066, 527, 12, 0, 1}, {894, 599, 12, 0, 1}, {1058, 671, 12, 0, 1}, {710, 671, 12, 0, 1}, {678, 671, 12, 0, 1}, {518, 671, 12, 0, 1},
                        {410, 671, 12, 0, 1}, {230, 719, 12, 0, 1}, {182, 215, 12, 0, 1}, {362, 143, 12, 0, 1}, {458, 143, 12, 0, 1}, {614, 119, 12, 0, 1}, {782, 119, 12, 0, 1}, {890, 119, 12, 0, 1}};
                break;
            case 3:
                spawnData = new short[][]{{278, 311, 12, 0, 1}, {374, 311, 12, 0, 1}, {446, 311, 12, 0, 1}, {530, 311, 12, 0, 1}, {662, 263, 12, 0, 1}, {722, 263, 12, 0, 1}, {794, 263, 12, 0, 1}, {878, 215, 12, 0, 1}, {962, 215, 12, 0, 1}, {1082, 215, 12, 0, 1},
                        {1190, 263, 12, 0, 1}, {1238, 263, 12, 0, 1}, {1346, 263, 12, 0, 1}, {1418, 263, 12, 0, 1}, {1514, 263, 12, 0, 1}, {1646, 311, 12, 0, 1}, {1742, 311, 12, 0, 1}, {1798, 311, 12, 0, 1}, {1906, 359, 12, 0, 1}, {1978, 359, 12, 0, 1},
                        {2098, 311, 12, 0, 1}, {2214, 263, 12, 0, 1}};
                break;
            case 4:
                // Stage 4 has one enemy at subStage 0 and four later. enemies[0] is the one
                // checkStageTrigger and script steps 5 and 6 test, and enemies 1 to 3 are the ones
                // step 5 sets to state 8 at tick 25.
                if (subStage == 0) {
                    spawnData = new short[][]{{320, 230, 24, 0, 1}};
                    break;
                }
                spawnData = new short[][]{{360, 230, 24, 0, 1}, {50, 287, 21, 1, 1}, {140, 287, 23, 0, 1}, {180, 287, 23, 0, 1}};
                break;
            case 5:
                spawnData = new short[][]{{346, 287, 12, 0, 1}, {394, 287, 12, 0, 1}, {466, 287, 12, 0, 1}, {526, 287, 12, 0, 1}, {586, 287, 12, 0, 1}, {670, 287, 12, 0, 1}, {754, 287, 12, 0, 1}, {862, 287, 12, 0, 1}, {982, 287, 12, 0, 1}, {1066, 287, 12, 0, 1}, {1098, 287, 12, 0, 1}};
                break;
            case 6:
                spawnData = new short[][]{{180, 287, 12, 0, 1}, {200, 287, 12, 0, 1}, {223, 287, 12, 0, 1}, {245, 287, 12, 0, 1}, {271, 287, 12, 0, 1}, {319, 287, 12, 0, 1}, {340, 287, 12, 0, 1}, {379, 287, 12, 0, 1}, {400, 287, 12, 0, 1}, {439, 287, 12, 0, 1}, {475, 287, 12, 0, 1}, {511, 287, 12, 0, 1}, {571, 287, 12, 0, 1}, {615, 287, 12, 0, 1}};
                break;
            case 8:
                spawnData = new short[][]{{208, 527, 12, 0, 1}, {248, 623, 12, 0, 1}, {344, 623, 12, 0, 1}, {464, 623, 12, 0, 1}, {584, 623, 12, 0, 1}, {728, 623, 12, 0, 1}, {836, 623, 12, 0, 1}, {1020, 575, 12, 0, 1}, {1140, 575, 12, 0, 1},
                        {1260, 575, 12, 0, 1}, {1332, 575, 12, 0, 1}, {904, 503, 12, 0, 1}, {756, 455, 12, 0, 1}, {648, 455, 12, 0, 1}, {528, 455, 12, 0, 1}, {356, 407, 12, 0, 1}, {284, 407, 12, 0, 1}, {200, 407, 12, 0, 1}, {80, 407, 12, 0, 1},
                        {476, 335, 12, 0, 1}, {548, 335, 12, 0, 1}, {644, 335, 12, 0, 1}, {812, 263, 12, 0, 1}, {920, 263, 12, 0, 1}, {980, 263, 12, 0, 1}, {340, 287, 12, 0, 1}, {212, 239, 12, 0, 1}, {104, 239, 12, 0, 1}, {340, 167, 12, 0, 1},
                        {436, 167, 12, 0, 1}, {544, 167, 12, 0, 1}, {680, 119, 12, 0, 1}, {800, 119, 12, 0, 1}, {956, 71, 12, 0, 1}, {1096, 95, 12, 0, 1}, {1192, 95, 12, 0, 1}};
                break;
            case 9:
                spawnData = new short[][]{{356, 623, 12, 0, 1}, {440, 623, 12, 0, 1}, {548, 623, 12, 0, 1}, {668, 623, 12, 0, 1}, {776, 623, 12, 0, 1}, {588, 551, 12, 0, 1}, {480, 551, 12, 0, 1}, {720, 479, 12, 0, 1}, {840, 479, 12, 0, 1},
                        {592, 407, 12, 0, 1}, {416, 431, 12, 0, 1}, {308, 431, 12, 0, 1}, {188, 431, 12, 0, 1}, {104, 431, 12, 0, 1}, {192, 359, 12, 0, 1}, {312, 359, 12, 0, 1}, {432, 287, 12, 0, 1}, {492, 287, 12, 0, 1}, {692, 263, 12, 0, 1},
                        {788, 263, 12, 0, 1}, {860, 263, 12, 0, 1}, {576, 191, 12, 0, 1}, {456, 191, 12, 0, 1}, {372, 191, 12, 0, 1}, {156, 143, 12, 0, 1}, {96, 143, 12, 0, 1}, {316, 71, 12, 0, 1}, {412, 71, 12, 0, 1}, {580, 71, 12, 0, 1}, {800, 95, 12, 0, 1}};
                break;
            case 10:
                spawnData = new short[][]{{282, 215, 12, 0, 1}, {378, 215, 12, 0, 1}, {522, 167, 12, 0, 1}, {618, 167, 12, 0, 1}, {684, 167, 12, 0, 1}, {332, 359, 12, 0, 1}, {428, 359, 12, 0, 1}, {536, 359, 12, 0, 1}, {824, 359, 12, 0, 1},
                        {904, 311, 12, 0, 1}, {1000, 311, 12, 0, 1}, {1136, 359, 12, 0, 1}, {1208, 359, 12, 0, 1}, {1304, 359, 12, 0, 1}, {1412, 359, 12, 0, 1}, {1568, 359, 12, 0, 1}, {1512, 287, 12, 0, 1}, {1384, 239, 12, 0, 1}, {1312, 239, 12, 0, 1},
                        {1172, 167, 12, 0, 1}, {1064, 167, 12, 0, 1}, {980, 167, 12, 0, 1}, {884, 167, 12, 0, 1}, {812, 167, 12, 0, 1}, {884, 95, 12, 0, 1}, {1028, 71, 12, 0, 1}, {1112, 71, 12, 0, 1}, {1208, 71, 12, 0, 1}, {1420, 119, 12, 0, 1}};
                break;
            case 11:
                spawnData = new short[][]{{200, 239, 25, 0, 1}};
                break;
            case 12:
                spawnData = new short[][]{{466, 143, 12, 0, 1}, {526, 143, 12, 0, 1}, {586, 143, 12, 0, 1}, {860, 263, 12, 0, 1}, {788, 263, 12, 0, 1}, {604, 311, 12, 0, 1}, {496, 311, 12, 0, 1}, {144, 239, 12, 0, 1}, {36, 239, 12, 0, 1}, {172, 383, 12, 0, 1}, {88, 383, 12, 0, 1}, {44, 383, 12, 0, 1}, {668, 407, 12, 0, 1}, {512, 455, 12, 0, 1}, {428, 455, 12, 0, 1}, {308, 503, 12, 0, 1}, {96, 599, 12, 0, 1}, {132, 743, 12, 0, 1}, {36, 743, 12, 0, 1}, {308, 743, 12, 0, 1}, {392, 743, 12, 0, 1}, {616, 743, 12, 0, 1}, {712, 743, 12, 0, 1}};
                break;
            case 13:
                spawnData = new short[][]{{258, 407, 12, 0, 1}, {330, 407, 12, 0, 1}, {450, 431, 12, 0, 1}, {646, 383, 12, 0, 1}, {718, 383, 12, 0, 1}, {790, 383, 12, 0, 1}, {918, 311, 12, 0, 1}, {990, 311, 12, 0, 1}, {634, 239, 12, 0, 1}, {786, 167, 12, 0, 1}, {870, 167, 12, 0, 1}, {942, 167, 12, 0, 1}, {486, 167, 12, 0, 1}, {302, 191, 12, 0, 1}, {110, 119, 12, 0, 1}, {50, 119, 12, 0, 1}, {126, 263, 12, 0, 1}, {42, 263, 12, 0, 1}, {1070, 95, 12, 0, 1}};
                break;
            case 14:
                spawnData = new short[][]{{230, 143, 12, 0, 1}, {390, 71, 12, 0, 1}, {554, 119, 12, 0, 1}, {638, 119, 12, 0, 1}, {722, 119, 12, 0, 1}, {270, 263, 12, 0, 1}, {854, 167, 12, 0, 1}, {938, 167, 12, 0, 1}, {1022, 167, 12, 0, 1}};
                break;
            case 15:
                spawnData = new short[][]{{180, 215, 17, 0, 1}};
                break;
            case 16:
                spawnData = new short[][]{{312, 647, 12, 0, 1}, {432, 647, 12, 0, 1}, {352, 575, 12, 0, 1}, {216, 527, 12, 0, 1}, {144, 455, 12, 0, 1}, {280, 431, 12, 0, 1}, {352, 431, 12, 0, 1}, {488, 551, 12, 0, 1}, {608, 599, 12, 0, 1}, {692, 599, 12, 0, 1}, {812, 551, 12, 0, 1}, {872, 551, 12, 0, 1}, {832, 479, 12, 0, 1}, {696, 431, 12, 0, 1}, {576, 431, 12, 0, 1}, {828, 359, 12, 0, 1}, {888, 359, 12, 0, 1}, {684, 287, 12, 0, 1}, {588, 287, 12, 0, 1}, {444, 239, 12, 0, 1}, {348, 239, 12, 0, 1}, {204, 239, 12, 0, 1}, {108, 239, 12, 0, 1}, {412, 167, 12, 0, 1}, {264, 119, 12, 0, 1}, {136, 95, 12, 0, 1}, {68, 95, 12, 0, 1}, {560, 143, 12, 0, 1}, {752, 95, 12, 0, 1}};
                break;
            case 17:
                spawnData = new short[][]{{263, 647, 12, 0, 1}, {380, 599, 12, 0, 1}, {488, 647, 12, 0, 1}, {692, 647, 12, 0, 1}, {828, 599, 12, 0, 1}, {868, 599, 12, 0, 1}, {772, 527, 12, 0, 1}, {676, 527, 12, 0, 1}, {544, 527, 12, 0, 1}, {488, 455, 12, 0, 1}, {624, 407, 12, 0, 1}, {744, 407, 12, 0, 1}, {852, 407, 12, 0, 1}, {596, 335, 12, 0, 1}, {488, 335, 12, 0, 1}, {368, 335, 12, 0, 1}, {728, 287, 12, 0, 1}, {824, 287, 12, 0, 1}, {900, 287, 12, 0, 1}, {232, 383, 12, 0, 1}, {280, 455, 12, 0, 1}, {160, 455, 12, 0, 1}, {88, 455, 12, 0, 1}, {88, 335, 12, 0, 1}, {88, 263, 12, 0, 1}, {88, 191, 12, 0, 1}, {240, 143, 12, 0, 1}, {336, 143, 12, 0, 1}, {480, 143, 12, 0, 1}, {636, 95, 12, 0, 1}, {756, 95, 12, 0, 1}};
                break;
            case 18:
                spawnData = new short[][]{{362, 119, 12, 0, 1}, {470, 119, 12, 0, 1}, {590, 119, 12, 0, 1}, {722, 119, 12, 0, 1}, {882, 167, 12, 0, 1}, {1002, 119, 12, 0, 1}, {1110, 119, 12, 0, 1}, {1098, 239, 12, 0, 1}, {918, 239, 12, 0, 1}, {774, 239, 12, 0, 1}, {702, 239, 12, 0, 1}, {546, 311, 12, 0, 1}, {426, 311, 12, 0, 1}, {270, 359, 12, 0, 1}, {174, 359, 12, 0, 1}, {118, 431, 12, 0, 1}, {46, 431, 12, 0, 1}, {194, 503, 12, 0, 1}, {302, 503, 12, 0, 1}, {422, 503, 12, 0, 1}, {506, 503, 12, 0, 1}, {638, 551, 12, 0, 1}, {734, 551, 12, 0, 1}, {830, 551, 12, 0, 1}, {734, 479, 12, 0, 1}, {910, 551, 12, 0, 1}, {1030, 479, 12, 0, 1}, {1038, 551, 12, 0, 1}};
                break;
            default:
                break;
        }
        if (spawnData != null) {
            // One Creature per row, in row order, so the first row becomes enemies[0].
            enemies = new Creature[spawnData.length];
            for (int i = 0; i < spawnData.length; i++) {
                enemies[i] = new Creature(this);
                enemies[i].spawnFrom(spawnData[i]);
            }
        } else {
            System.out.println("Load Enemy Data Fail");
        }
        // The table is dropped once the creatures are built.
        spawnData = null;
    }

    /**
     * Returns -1 for every stage, since the switch has only a default.
     */
    public int getBonusIndex() {
        int index = -1;
        switch (stage) {
            default:
                return index;
        }
    }

    /**
     * Advances each enemy once unless frozen is set. updateFrame also skips this call while
     * cooldown is positive.
     */
    public void updateEnemies() {
        if (frozen) {
            return;
        }
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].updateAction();
            }
        }
    }

    /**
     * Paints each non-null enemy not in state 19, so an enemy in that state vanishes from view
     * while it stays in the array.
     */
    public void paintEnemies(Graphics graphics) {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i] != null && enemies[i].state != 19) {
                    enemies[i].paint();
                }
            }
        }
    }

    public void drawHintsA() {
        if (subStage == 3 || stage == 6) {
            DrawCommands.queueText((byte) 4, "\u6b64\u5173\u4e3a\u8d75\u4e91\u6551\u5b59\uff0c\u6740", GameMap.cameraX + 25, GameMap.cameraY + 30, 20, 15724391, 100);
            DrawCommands.queueText((byte) 4, "\u602a\u5411\u53f3\u8d70\u53ef\u8fc7\u5173\uff0c5\u952e", GameMap.cameraX + 25, GameMap.cameraY + 55, 20, 15724391, 100);
            DrawCommands.queueText((byte) 4, "\u51b0\u6280\u80fd\uff0c7\u952e\u653e\u5c0f\u6280\u80fd\uff0c", GameMap.cameraX + 25, GameMap.cameraY + 80, 20, 15724391, 100);
            DrawCommands.queueText((byte) 4, "9\u952e\u653e\u5927\u6280\u80fd", GameMap.cameraX + 25, GameMap.cameraY + 105, 20, 15724391, 100);
        }
    }

    /**
     * During the stage-3 chase, queues a three-line hint and a progress bar from image 185. Each
     * line is drawn first in black one pixel up and left as a shadow, then in colors[1].
     */
    public void drawChaseHint() {
        if (stage == 3 && !enemyWaveDone) {
            DrawCommands.queueText((byte) 4, "\u6b64\u5173\u4e3a\u8ffd\u9010\u5173\uff0c\u5728\u9b4f\u5175", GameMap.cameraX + 25 - 1, GameMap.cameraY + 90 - 1, 20, 0, 100);
            DrawCommands.queueText((byte) 4, "\u6b64\u5173\u4e3a\u8ffd\u9010\u5173\uff0c\u5728\u9b4f\u5175", GameMap.cameraX + 25, GameMap.cameraY + 90, 20, 15724391, 100);
            DrawCommands.queueText((byte) 4, "\u9003\u5230\u5730\u56fe\u8fb9\u7f18\u4e4b\u524d\u62e6\u622a", GameMap.cameraX + 25 - 1, GameMap.cameraY + 115 - 1, 20, 0, 100);
            DrawCommands.queueText((byte) 4, "\u9003\u5230\u5730\u56fe\u8fb9\u7f18\u4e4b\u524d\u62e6\u622a", GameMap.cameraX + 25, GameMap.cameraY + 115, 20, 15724391, 100);
            DrawCommands.queueText((byte) 4, "\u4f4f\u5219\u4e3a\u80dc\u5229\uff0c\u5426\u5219\u5931\u8d25\u3002", GameMap.cameraX + 25 - 1, GameMap.cameraY + 140 - 1, 20, 0, 100);
            DrawCommands.queueText((byte) 4, "\u4f4f\u5219\u4e3a\u80dc\u5229\uff0c\u5426\u5219\u5931\u8d25\u3002", GameMap.cameraX + 25, GameMap.cameraY + 140, 20, 15724391, 100);
            DrawCommands.queueImageRegion(185, GameMap.cameraX + 143, GameMap.cameraY + 45, 0, 0, 97, 40, 20, (byte) 0, 100);
            // progress markers: player and fleeing boss along the map width
            DrawCommands.queueImageRegion(185, GameMap.cameraX + 151 + (player.posX * 89 / (GameMap.mapTilesSize[0] * 24)), GameMap.cameraY + 67, 0, 40, 7, 7, 20, (byte) 0, 100);
            // The boss marker uses the same scale as the player marker, from the second 7 px cell.
            // On a 100-tile map (2400 px), posX 1200 gives 1200 * 89 / 2400 = 44, so the marker
            // sits at cameraX + 195.
            DrawCommands.queueImageRegion(185, GameMap.cameraX + 151 + (boss.posX * 89 / (GameMap.mapTilesSize[0] * 24)), GameMap.cameraY + 67, 7, 40, 7, 7, 20, (byte) 0, 100);
        }
    }

    /**
     * Paints and advances the boss only on stage 3 while it is at least 50 px short of the right
     * edge. Otherwise, if the chase is still running, the player's hp is set to 0 and screen 15
     * follows, so reaching the edge loses the chase.
     */
    public void checkBossPosition() {
        if (boss != null) {
            // The limit is the map width at 24 px per tile minus 50. On a 100-tile map the boss
            // stops being moved once it passes x 2350.
            if (stage != 3 || boss.posX > (GameMap.mapTilesSize[0] * 24) - 50) {
                if (!enemyWaveDone) {
                    player.hp = 0;
                    MainCanvas.setScreen((byte) 15);
                    // Returning here also skips painting, so the boss is not drawn once it is past
                    // the limit.
                    return;
                }
                return;
            }
            boss.paint();
            updateBoss();
        }
    }

    /**
     * Queues value as a row of digits whose right edge sits at x, taking each digit's source x as
     * digit times digitWidth in a strip of 0 to 9, and returns how many digits were drawn. For 120
     * with digitWidth 15 and spacing 1: the 0 starts at x - 15, the 2 at x - 31 and the 1 at x -
     * 47. A value of 0 draws a single 0.
     */
    public static int drawNumber(int imageId, int value, int x, int y, int digitWidth, int spacing, int anchor, int layer, int digitHeight, int srcY) {
        int width = digitWidth;
        int digits = 0;
        int[] digitValues = new int[10];
        do {
            // Digits are stored units first. Ten slots hold any non-negative int.
            digitValues[digits] = value % 10;
            value /= 10;
            digits++;
        } while (value > 0);
        // j = digits - 1 - i counts up from the units digit, and digit j is placed at x - j *
        // (digitWidth + spacing) - digitWidth.
        for (int i = digits - 1; i >= 0; i--) {
            DrawCommands.queueImageRegion(imageId, (x - (((digits - 1) - i) * (width + spacing))) - width, y, digitValues[(digits - 1) - i] * digitWidth, srcY, digitWidth, digitHeight, 36, (byte) 0, layer);
        }
        return digits;
    }

    /**
     * Animates and queues the combo counter. While comboCount is positive, comboX grows by 40 per
     * call from -100 and hits the 80 cap on the fifth call (-60, -20, 20, 60, then 80). The count
     * selects one of three label cuts from image 90 and a digit set: 1–10 uses image 91 (15 px
     * digits), 11–20 image 92 (21 px), and above 20 image 93 (26 px).
     */
    public void updateCombo() {
        if (comboCount > 0) {
            comboX += 40;
            if (comboX >= 80) {
                comboX = 80;
            }
        } else {
            comboX = -100;
        }
        // comboFrames is not reset in this method, so once it reaches 20 the combo is cleared on
        // every later call.
        comboFrames++;
        if (comboFrames >= 20) {
            comboCount = 0;
            comboX = -100;
        }
        if (comboCount > 0 && comboCount <= 10) {
            DrawCommands.queueImageRegion(90, GameMap.cameraX + 40 + 50, GameMap.cameraY + 100, 0, 0, 20, 52, 36, (byte) 0, 100);
            drawNumber(91, comboCount, GameMap.cameraX + comboX, GameMap.cameraY + 70, 15, 1, 36, 100, 20, 0);
        } else if (comboCount > 10 && comboCount <= 20) {
            DrawCommands.queueImageRegion(90, GameMap.cameraX + 40 + 50, GameMap.cameraY + 100, 20, 0, 48, 52, 36, (byte) 0, 100);
            drawNumber(92, comboCount, GameMap.cameraX + comboX, GameMap.cameraY + 80, 21, 1, 36, 100, 27, 0);
        } else if (comboCount > 20) {
            DrawCommands.queueImageRegion(90, GameMap.cameraX + 40 + 50, GameMap.cameraY + 100, 68, 0, 61, 52, 36, (byte) 0, 100);
            drawNumber(93, comboCount, GameMap.cameraX + comboX, GameMap.cameraY + 90, 26, 1, 36, 100, 33, 0);
        }
    }

    /**
     * Queues one frame of drawing and judges combat. The map comes first, then the player,
     * particles, HUD, enemies, both projectile lists, pickups and finally effects. Combat runs
     * after all positions and animation frames for this frame are settled.
     */
    public void renderFrame(Graphics graphics, boolean flag) {
        if (stage == 3) {
            // On stage 3 the player's attack is forced to 5000 on every frame.
            player.attack = 5000;
        }
        updateCombo();
        // While a script runs, steps 3 and 4 move the boss themselves, so the normal chase check
        // is skipped and the boss is not updated twice in one frame.
        if (!scriptRunning) {
            checkBossPosition();
        }
        drawHintsA();
        drawChaseHint();
        frameCount++;
        // The script's changes for this tick, such as camera moves and state changes, are applied
        // before the map is drawn.
        runScript();
        // During cooldown or screen shake, the map is drawn only while shaking and with its third
        // flag false, and fillScreen(0) is called. Otherwise the map is drawn in full.
        if (cooldown >= 1 || GameMap.shakeTimer >= 1) {
            if (GameMap.shakeTimer > 0) {
                view.renderMap(graphics, true, false);
            }
            MainCanvas.fillScreen(graphics, 0);
        } else {
            view.renderMap(graphics, true, true);
        }
        // The player is not drawn on subStage 3 or stage 6, where the exit creature is the focus.
        if (player != null && subStage != 3 && stage != 6) {
            player.paint();
        }
        view.updateShake();
        view.drawParticles(graphics);
        // The HUD follows the same rule and is also hidden during cooldown.
        if (cooldown < 1 && subStage != 3 && stage != 6) {
            drawHud(graphics, GameMap.cameraX, GameMap.cameraY);
        }
        paintEnemies(graphics);
        drawEntries(hostileObjects);
        drawEntries(safeObjects);
        drawPickups(graphics);
        view.noopPrepare(view.hazardTable);
        // Combat is judged after every draw call, using the positions and frames of this frame.
        updateCombat();
        drawEffects(graphics);
    }

    /**
     * Checks for leaving the stage. If the player (or the exit creature on subStage 3 and stage 6)
     * is within 30 px (60 px for the exit) of the right edge, or force is set, it records
     * previousStage and nextStage and switches to screen 15. It does not change the stage itself.
     */
    public void checkStageTrigger(boolean force) {
        if (subStage != 3 && stage != 6) {
            // Map width here is tiles times tileWidth, cast to short. With 100 tiles of 24 px, the
            // player must reach x 2370.
            if (!force && (MainCanvas.state != 7 || view.cameraLocked || player.posX < (short) (GameMap.mapTilesSize[0] * GameMap.tileWidth) - 30)) {
                return;
            }
        } else if (!force && (MainCanvas.state != 7 || view.cameraLocked || exit.posX < (short) (GameMap.mapTilesSize[0] * GameMap.tileWidth) - 60)) {
            return;
        }
        // Stages 20 and above never trigger an exit.
        if (stage >= 20) {
            return;
        }
        switch (stage) {
            case 1:
                // Stage 1 leads to 2 at subStage 1 once flag 1 is set, and to 11 at subStage 6.
                // Any other subStage stays put.
                if (subStage == 1 && stageFlags[1] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 2;
                    return;
                } else if (subStage == 6) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 11;
                    // subStage moves to 7 here so that the next stage-11 visit takes its second
                    // branch.
                    subStage = 7;
                    return;
                } else {
                    return;
                }
            case 3:
                if (stageFlags[4] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 4;
                    return;
                } else {
                    return;
                }
            case 4:
                if (subStage == 0) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    // On its first visit, stage 4 sends the player back to stage 1 and sets
                    // subStage 1. On the second visit it leads to stage 5 only when enemies[0] is
                    // in state 19 and flag 6 is set.
                    subStage = 1;
                    nextStage = 1;
                    return;
                } else if (subStage == 1 && enemies[0].state == 19 && stageFlags[6] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    subStage = 2;
                    nextStage = 5;
                    return;
                } else {
                    return;
                }
            case 5:
                if (subStage == 2) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 5;
                    subStage = 3;
                    return;
                } else if (subStage == 3) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 6;
                    return;
                } else {
                    return;
                }
            case 6:
                if (subStage == 3 && stageFlags[9] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 7;
                    subStage = 4;
                    return;
                } else {
                    return;
                }
            case 7:
                if (subStage == 4 && stageFlags[11] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 8;
                    return;
                } else {
                    return;
                }
            // Stage 10 always leads to 11 with subStage 5. From there stage 11 returns to 1 with
            // subStage 6, and stage 1 at subStage 6 leads back to 11 with subStage 7.
            case 10:
                MainCanvas.setScreen((byte) 15);
                previousStage = stage;
                nextStage = 11;
                subStage = 5;
                return;
            case 11:
                if (subStage == 5) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    subStage = 6;
                    nextStage = 1;
                    return;
                } else if (subStage == 7 && enemies[0].state == 19 && stageFlags[18] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 12;
                    return;
                } else {
                    return;
                }
            case 15:
                if (enemies[0].state == 19 && stageFlags[22] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    nextStage = 16;
                    return;
                }
                return;
            case 19:
                if (stageFlags[24] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    previousStage = stage;
                    // Stage 19 leads to 99 once script step 24 is done.
                    nextStage = 99;
                    return;
                }
                return;
            default:
                // Every other stage (0, 2, 8, 9, 12 to 14 and 16 to 18) moves to stage + 1 as soon
                // as the edge is reached or force is set.
                MainCanvas.setScreen((byte) 15);
                previousStage = stage;
                nextStage = (byte) (stage + 1);
                return;
        }
    }

    public void onPause() {
    }

    /**
     * Advances the world by one frame. Script triggers run first (only in state 7), then the
     * projectile lists, enemies, exit creature, platforms, the player and the camera, and finally
     * the stage-exit check.
     */
    public void updateFrame() {
        if (MainCanvas.state == 7) {
            checkScriptTrigger();
        }
        updateEntries(hostileObjects);
        updateEntries(safeObjects);
        // Enemies and the hazard table animate only when cooldown is below 1.
        if (cooldown < 1) {
            updateEnemies();
            view.animateTable(view.hazardTable);
        }
        updateExit();
        if (cooldown > 0) {
            cooldown--;
        }
        view.updatePlatforms();
        // The player is not advanced in state 10, which startRound sets, nor while the exit
        // creature is the focus.
        if (MainCanvas.state != 10 && subStage != 3 && stage != 6) {
            player.updateAction();
        }
        // Camera target: the player on stages 0, 2, 3 and 4, and the exit creature on subStage 3
        // or stage 6. On other stages the camera follows only once script step 10 is done, then
        // the exit creature on stage 7 and the player elsewhere.
        if (stage == 0 || stage == 2 || stage == 3 || stage == 4) {
            view.followPlayer(player.posX, player.posY, player.facingLeft);
        } else if (subStage == 3 || stage == 6) {
            view.followPlayer(exit.posX, exit.posY, exit.facingLeft);
        } else if (stageFlags[10] == 1) {
            if (subStage == 3 || stage == 6 || stage == 7) {
                view.followPlayer(exit.posX, exit.posY, exit.facingLeft);
            } else {
                view.followPlayer(player.posX, player.posY, player.facingLeft);
            }
        }
        // The scroll cache is cleared before animateTable, so tiles are rebuilt from the new camera
        // position.
        view.updateParticles();
        view.animateTable(view.hazardTable);
        view.checkBlockTriggers(view.blocks);
        // The stage exit is tested last, against the positions this call has just settled.
        checkStageTrigger(false);
    }

    /**
     * Starts cue number cue. It lets the four walk keys go, sets MainCanvas.state to 10 and
     * resets the cue timers. Because of state 10, scriptTicks then stops advancing at the end of
     * runScript.
     */
    public void startRound(int cue) {
        MainCanvas.menuTimer = 0;
        MainCanvas.releaseKey(54);
        MainCanvas.releaseKey(5);
        MainCanvas.releaseKey(52);
        MainCanvas.releaseKey(2);
        // Cue 3 leaves the player's state as it is. Script step 0 starts it while the player shows
        // state 8 at animation frame 5.
        if (cue != 3) {
            player.setState((byte) 9);
            player.state = 9;
            player.nextState = 9;
        }
        MainCanvas.frameCount = 0;
        MainCanvas.state = 10;
        MainCanvas.cueId = (byte) cue;
        MainCanvas.cueTimer = 0;
        MainCanvas.cueFrame = 0;
        // The extra tick moves scriptTicks past the value that fired this cue. An equality test
        // such as scriptTicks == 5 then does not fire the same cue again while state 10 holds the
        // clock.
        scriptTicks++;
        roundTotal++;
    }

    /**
     * Applies damage to the player from the hostile projectiles in hostileObjects. The listed
     * player states are exempt.
     */
    private void applyHostileObjects() {
        // A player at hp 0 or below takes no hits either.
        if (player.hp > 0 && player.state != 35 && player.state != 17 && player.state != 19 && player.state != 8 && player.state != 45 && player.state != 12 && player.state != 13 && player.state != 11 && player.state != 20) {
            int[] hitBox = null;
            // The player's box table is chosen by animation frame. Frames below 40 use the base
            // table, 40 to 62 the middle table indexed from 40, and 63 and up the high table
            // indexed from 63. Frame 45, for example, reads entry 5 of playerMidBoxes.
            if (player.currentFrame < 40) {
                hitBox = player.spriteRect(Assets.playerBoxes, player.currentFrame, false, !player.facingLeft);
            } else if (player.currentFrame >= 40 && player.currentFrame < 63) {
                hitBox = player.spriteRect(Assets.playerMidBoxes, player.currentFrame - 40, false, !player.facingLeft);
            } else {
                hitBox = player.spriteRect(Assets.playerHighBoxes, player.currentFrame - 63, false, !player.facingLeft);
            }
            // Walked backwards, like the other entry lists.
            for (int i = hostileObjects.size() - 1; i >= 0; i--) {
                int[] effect = (int[]) hostileObjects.elementAt(i);
                if (effect[2] == 31) {
                    System.out.println("temp6:" + effect[6]);
                }
                // A width of -1 marks an entry with no live hit area yet. updateEntries sets it
                // for types 31 and 32 during their opening frames.
                if (effect[6] != -1) {
                    // Types 31 and 32 are centred on x, so an 80-wide box at x 500 covers 460 to
                    // 540.
                    if (effect[2] == 31 || effect[2] == 32) {
                        if (Resources.rectsOverlap(player.posX + hitBox[0], player.posY + hitBox[1], hitBox[2], hitBox[3], effect[0] - (effect[6] / 2), effect[1], effect[6], effect[7])) {
                            player.takeDamage(20, 0);
                        }
                    } else if (Resources.rectsOverlap(player.posX + hitBox[0], player.posY + hitBox[1], hitBox[2], hitBox[3], effect[0], effect[1], effect[6], effect[7])) {
                        // Damage by type: 1 and 6 deal 50, 2 and 12 to 15 deal 40, 7 deals 30, 8
                        // deals none and any other type deals 40.
                        switch (effect[2]) {
                            case 1:
                                player.takeDamage(50, 0);
                                break;
                            case 2:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                player.takeDamage(40, 0);
                                break;
                            case 6:
                                player.takeDamage(50, 0);
                                break;
                            case 7:
                                player.takeDamage(30, 0);
                                break;
                            case 8:
                                break;
                            default:
                                player.takeDamage(40, 0);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests each living enemy against the player for body contact, reach attacks and the player's
     * own attack frames, and applies damage in whichever direction wins.
     */
    private void checkEnemyCollisions() {
        if (enemies != null) {
            int length = enemies.length;
            for (int i = 0; i < length; i++) {
                // Dead enemies and enemies in the listed states are skipped.
                if (enemies[i].hp > 0 && enemies[i].state != 35 && enemies[i].state != 17 && enemies[i].state != 19 && enemies[i].state != 8 && enemies[i].state != 45) {
                    // A living kind-22 enemy ends the scan for every enemy after it in the array
                    // as well.
                    if (enemies[i].kind == 22) {
                        return;
                    }
                    // An enemy overlapped by the player's attack frame becomes visible, whether or
                    // not the hit below lands.
                    if (canHitWithAttack(enemies[i])) {
                        enemies[i].visible = true;
                    }
                    // Plain body contact hurts only on stage 3, and only outside states 11, 12, 13
                    // and 20.
                    if (collidesWithPlayer(enemies[i]) && player.state != 12 && player.state != 11 && player.state != 13 && player.state != 20 && stage == 3) {
                        player.takeDamage(enemies[i].attack, player.defense);
                    }
                    // Stage-21 rule: a 177 x 168 box at (effectX, effectY + 168), active only
                    // while the enemy is in state 13.
                    if (collidesWithPlayerRect(enemies[i].effectX, enemies[i].effectY + 168, 177, 168) && player.state != 12 && player.state != 11 && player.state != 13 && player.state != 20 && stage == 21 && enemies[i].state == 13) {
                        player.takeDamage(enemies[i].attack, player.defense);
                    }
                    // The enemy's reach attack takes precedence. Only when it misses, or the
                    // player is in one of those states, does the player's attack get tested, and
                    // after that the enemy's body.
                    if (isEnemyInReach(enemies[i]) && player.state != 12 && player.state != 11 && player.state != 13 && player.state != 20) {
                        player.takeDamage(enemies[i].attack, player.defense);
                    } else if (canHitWithAttack(enemies[i])) {
                        // Strong hits come from states 11, 12, 13 or 20, or from frames 42 to 47
                        // and 75. In state 20 the damage is three times attack, so 5000 on stage 3
                        // becomes 15000.
                        if (player.state == 12 || player.state == 11 || player.state == 20 || player.state == 13 || player.currentFrame == 42 || player.currentFrame == 43 || player.currentFrame == 44 || player.currentFrame == 45 || player.currentFrame == 46 || player.currentFrame == 47 || player.currentFrame == 75) {
                            Creature creature = enemies[i];
                            // Stores the player's state on the enemy before takeHit.
                            creature.targetX = player.state;
                            enemies[i].takeHit(true, player.state == 20 ? player.attack * 3 : player.attack);
                            enemies[i].landed = true;
                        } else {
                            enemies[i].takeHit(false, player.attack);
                            enemies[i].landed = true;
                        }
                    } else if (canHitPlayer(enemies[i]) && player.state != 20) {
                        player.takeDamage(enemies[i].attack, player.defense);
                    }
                }
            }
        }
    }

    /**
     * On subStage 3 and stage 6, the exit creature's attack states (11 to 13) hit enemies in place
     * of the player's attacks. Its box comes from the two kind-19 tables split at frame 14, and
     * each overlapped living enemy takes a strong hit of exit.attack.
     */
    private void checkExitCollisions() {
        if (exit != null) {
            if (exit.state == 12 || exit.state == 13 || exit.state == 11) {
                int[] exitBox = null;
                int[] hitBox = null;
                if (exit.currentFrame < 14) {
                    exitBox = player.spriteRect(Assets.kind19BoxesA, exit.currentFrame, true, exit.facingLeft);
                } else {
                    exitBox = player.spriteRect(Assets.kind19BoxesB, exit.currentFrame - 14, true, exit.facingLeft);
                }
                if (enemies != null) {
                    int length = enemies.length;
                    for (int i = 0; i < length; i++) {
                        if (enemies[i].hp > 0 && enemies[i].state != 35 && enemies[i].state != 17 && enemies[i].state != 19 && enemies[i].state != 8 && enemies[i].state != 45) {
                            if (enemies[i].kind == 16) {
                                hitBox = player.spriteRect(Assets.kind16Boxes, enemies[i].currentFrame, false, enemies[i].facingLeft);
                            } else if (enemies[i].kind == 12) {
                                hitBox = player.spriteRect(Assets.kind12Boxes, enemies[i].currentFrame, false, enemies[i].facingLeft);
                            } else if (enemies[i].kind == 10) {
                                hitBox = player.spriteRect(Assets.kind10Boxes, enemies[i].currentFrame, false, enemies[i].facingLeft);
                            } else if (enemies[i].kind == 21) {
                                hitBox = player.spriteRect(Assets.kind21Boxes, enemies[i].currentFrame, false, enemies[i].facingLeft);
                            } else if (enemies[i].kind == 23) {
                                hitBox = player.spriteRect(Assets.kind23Boxes, enemies[i].currentFrame, false, enemies[i].facingLeft);
                            } else if (enemies[i].kind == 20) {
                                hitBox = player.spriteRect(Assets.kind20Boxes, enemies[i].currentFrame, false, enemies[i].facingLeft);
                            }
                            if (Resources.rectsOverlap(exit.posX + exitBox[0], exit.posY + exitBox[1], exitBox[2], exitBox[3], enemies[i].posX + hitBox[0], enemies[i].posY + hitBox[1], hitBox[2], hitBox[3])) {
                                enemies[i].takeHit(true, exit.attack);
                                enemies[i].landed = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when an enemy's body hurts the player on overlap. Kinds 20 and 23 never do. Kind 19 in
     * state 7 uses a box shifted down by attackLift. Other kinds, except 17 and 19, do only while
     * in state 10.
     */
    public boolean canHitPlayer(Creature target) {
        if (target.kind == 20 || target.kind == 23) {
            return false;
        }
        if (target.kind == 19 && target.state == 7) {
            // attackLift shifts only the enemy's box down. The player's box is the plain body
            // rect.
            if (Resources.rectsOverlap(player.posX, player.posY, player.width, player.height, target.posX, target.posY + target.attackLift, target.width, target.height)) {
                return true;
            }
            return false;
        } else if (!Resources.rectsOverlap(player.posX, player.posY, player.width, player.height, target.posX, target.posY, target.width, target.height)) {
            return false;
        } else {
            switch (target.kind) {
                case 17:
                case 19:
                    return false;
                default:
                    if (target.state == 10) {
                        return true;
                    }
                    return false;
            }
        }
    }

    /**
     * True when an enemy's attack box overlaps the player's body. Kinds 20, 22, 23 and 24 never
     * reach, and kind 17 uses the top half of its body. The rest reach only in states 10 to 13,
     * through a per-kind box table, with kind 19 split across two tables at frame 14.
     */
    public boolean isEnemyInReach(Creature target) {
        int[] hitBox = null;
        if (target.kind != 20 && target.kind != 22 && target.kind != 24 && target.kind != 23) {
            if (target.kind == 17) {
                return Resources.rectsOverlap(target.posX, target.posY, target.width, target.height / 2, player.posX, player.posY, player.width, player.height);
            }
            if (target.state != 10 && target.state != 12 && target.state != 13 && target.state != 11) {
                return false;
            }
            if (target.kind == 16) {
                hitBox = player.spriteRect(Assets.kind16Boxes, target.currentFrame, true, target.facingLeft);
            } else if (target.kind == 12) {
                hitBox = player.spriteRect(Assets.kind12Boxes, target.currentFrame, true, target.facingLeft);
            } else if (target.kind == 10) {
                hitBox = player.spriteRect(Assets.kind10Boxes, target.currentFrame, true, target.facingLeft);
            } else if (target.kind == 21) {
                hitBox = player.spriteRect(Assets.kind21Boxes, target.currentFrame, true, target.facingLeft);
            } else if (target.kind == 19) {
                if (target.currentFrame < 14) {
                    hitBox = player.spriteRect(Assets.kind19BoxesA, target.currentFrame, true, target.facingLeft);
                } else {
                    hitBox = player.spriteRect(Assets.kind19BoxesB, target.currentFrame - 14, true, target.facingLeft);
                }
            } else if (target.kind == 25) {
                hitBox = player.spriteRect(Assets.kind25Boxes, target.currentFrame, true, target.facingLeft);
            }
            return Resources.rectsOverlap(target.posX + hitBox[0], target.posY + hitBox[1], hitBox[2], hitBox[3], player.posX, player.posY, player.width, player.height);
        } else {
            return false;
        }
    }

    /**
     * True when the player is on one of six frames and the two bodies overlap after each is
     * widened by its left and right offsets. Facing swaps the sides: a player facing left extends
     * offsetRight to the left of posX and offsetLeft past its right edge.
     */
    public boolean checkSpecialHit(Creature target) {
        byte[] specialFrames = {27, 28, 31, 32, 33, 34};
        for (int i = 0; i < specialFrames.length; i++) {
            if (player.currentFrame == specialFrames[i] && Resources.rectsOverlap(player.posX + (player.facingLeft ? -player.offsetRight : -player.offsetLeft), player.posY, player.width + player.offsetLeft + player.offsetRight, player.height, target.posX + (target.facingLeft ? -target.offsetLeft : -target.offsetRight), target.posY, target.width + target.offsetLeft + target.offsetRight, target.height)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain body-rect overlap with the player, ignoring animation boxes.
     */
    public boolean collidesWithPlayer(Creature target) {
        if (Resources.rectsOverlap(target.posX, target.posY, target.width, target.height, player.posX, player.posY, player.width, player.height)) {
            return true;
        }
        return false;
    }

    /**
     * Overlap of a given rect with the player's body rect. The stage-21 area attack in
     * checkEnemyCollisions uses it.
     */
    public boolean collidesWithPlayerRect(int x, int y, int w, int h) {
        if (Resources.rectsOverlap(x, y, w, h, player.posX, player.posY, player.width, player.height)) {
            return true;
        }
        return false;
    }

    /**
     * True when the player is on one of the listed attack frames and that frame's hit box overlaps
     * the target. The frame selects one of three box tables, as in applyHostileObjects, and a box
     * of zero width means the frame has no hit area, so the check returns false. Most targets are
     * tested with their body rect shifted left by half its width, making posX the centre. Kinds
     * 17, 19 and 24, and kind 25 outside states 11–13, 35, 36 and 40, use the kind17Boxes entry
     * for their frame, and in the high frame range only the kind-25 rule applies.
     */
    public boolean canHitWithAttack(Creature target) {
        int[] hitBox = null;
        int[] targetBox = null;
        byte[] attackFrames = {23, 26, 25, 24, 46, 47, 48, 49, 50, 40, 41, 42, 43, 44, 45, 63, 64, 65, 66, 68, 69, 70, 71, 69, 70, 71, 72, 69, 70, 72, 73, 75};
        // Frame 45 also starts a 4-frame screen shake, set again on each enemy checked.
        if (player.currentFrame == 45) {
            GameMap.shakeTimer = 4;
        }
        for (int i = 0; i < attackFrames.length; i++) {
            if (player.currentFrame == attackFrames[i]) {
                if (player.currentFrame < 40) {
                    hitBox = player.spriteRect(Assets.playerBoxes, player.currentFrame, true, !player.facingLeft);
                    if (hitBox[2] == 0) {
                        return false;
                    }
                    if (target.kind != 17 && target.kind != 19 && target.kind != 24 && (target.kind != 25 || target.state == 40 || target.state == 35 || target.state == 36 || target.state == 12 || target.state == 13 || target.state == 11)) {
                        // A target 40 wide at posX 300 is tested from x 280 to 320.
                        if (Resources.rectsOverlap(player.posX + hitBox[0], player.posY + hitBox[1], hitBox[2], hitBox[3], target.posX - (target.width / 2), target.posY, target.width, target.height)) {
                            return true;
                        }
                    } else {
                        targetBox = player.spriteRect(Assets.kind17Boxes, target.currentFrame, false, target.facingLeft);
                        if (Resources.rectsOverlap(player.posX + hitBox[0], player.posY + hitBox[1], hitBox[2], hitBox[3], target.posX + targetBox[0], target.posY + targetBox[1], targetBox[2], targetBox[3])) {
                            return true;
                        }
                    }
                } else if (player.currentFrame >= 40 && player.currentFrame < 63) {
                    hitBox = player.spriteRect(Assets.playerMidBoxes, player.currentFrame - 40, true, !player.facingLeft);
                    if (hitBox[2] == 0) {
                        return false;
                    }
                    if (target.kind != 17 && target.kind != 19 && target.kind != 24 && (target.kind != 25 || target.state == 40 || target.state == 35 || target.state == 36 || target.state == 12 || target.state == 13 || target.state == 11)) {
                        if (Resources.rectsOverlap(player.posX + hitBox[0], player.posY + hitBox[1], hitBox[2], hitBox[3], target.posX - (target.width / 2), target.posY, target.width, target.height)) {
                            return true;
                        }
                    } else {
                        targetBox = player.spriteRect(Assets.kind17Boxes, target.currentFrame, false, target.facingLeft);
                        if (Resources.rectsOverlap(player.posX + hitBox[0], player.posY + hitBox[1], hitBox[2], hitBox[3], target.posX + targetBox[0], target.posY + targetBox[1], targetBox[2], targetBox[3])) {
                            return true;
                        }
                    }
                } else {
                    hitBox = player.spriteRect(Assets.playerHighBoxes, player.currentFrame - 63, true, !player.facingLeft);
                    if (hitBox[2] == 0) {
                        return false;
                    }
                    if (target.kind != 25 || target.state == 40 || target.state == 35 || target.state == 36 || target.state == 12 || target.state == 13 || target.state == 11) {
                        if (Resources.rectsOverlap(player.posX + hitBox[0], player.posY + hitBox[1], hitBox[2], hitBox[3], target.posX - (target.width / 2), target.posY, target.width, target.height)) {
                            return true;
                        }
                    } else {
                        targetBox = player.spriteRect(Assets.kind17Boxes, target.currentFrame, false, target.facingLeft);
                        if (Resources.rectsOverlap(player.posX + hitBox[0], player.posY + hitBox[1], hitBox[2], hitBox[3], target.posX + targetBox[0], target.posY + targetBox[1], targetBox[2], targetBox[3])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isNotHittable(Creature target) {
        return false;
    }

    /**
     * Runs the player's projectiles against enemies first. Then it runs either the exit creature's
     * attacks (subStage 3 or stage 6) or enemy contact plus hostile projectiles, and finally the
     * map's hazards against the player.
     */
    public void updateCombat() {
        applyAttacks();
        if (subStage == 3 || stage == 6) {
            checkExitCollisions();
        } else {
            checkEnemyCollisions();
            applyHostileObjects();
        }
        view.checkPlayerHits(view.hazardTable);
        view.noopFind(view.blocks);
    }

    /**
     * Checks entries in safeObjects (the player's projectiles) against enemies. Each hit deals double
     * player damage.
     */
    public void applyAttacks() {
        // No projectile damage while the stage-4 subStage-1 script runs, nor on stage 11 until
        // script step 17 is done.
        if (stage == 4 && subStage == 1 && scriptRunning) {
            return;
        }
        if (stage == 11 && stageFlags[17] == 0) {
            return;
        }
        if (enemies != null) {
            int length = enemies.length;
            for (int i = 0; i < length; i++) {
                // Unlike checkEnemyCollisions, enemies in states 11 to 13 are also immune here.
                if (enemies[i].hp > 0 && enemies[i].state != 35 && enemies[i].state != 17 && enemies[i].state != 19 && enemies[i].state != 8 && enemies[i].state != 45 && enemies[i].state != 12 && enemies[i].state != 13 && enemies[i].state != 11) {
                    if (enemies[i].kind == 22) {
                        return;
                    }
                    // This loop does not remove a projectile when it hits.
                    for (int k = 0; k < safeObjects.size(); k++) {
                        int[] attack = (int[]) safeObjects.elementAt(k);
                        // Kinds 24 and 25 can be hit only on early frames (below 14 and below 22),
                        // through their own box tables. Kinds 17 and 19 also queue an outline of
                        // their box.
                        if (enemies[i].kind == 24) {
                            if (enemies[i].currentFrame < 14) {
                                int[] frameBox = player.spriteRect(Assets.kind24Boxes, enemies[i].currentFrame, true, enemies[i].facingLeft);
                                if (Resources.rectsOverlap(attack[0], attack[1], attack[6], attack[7], enemies[i].posX + frameBox[0], enemies[i].posY + frameBox[1], frameBox[2], frameBox[3])) {
                                    enemies[i].takeHit(true, player.attack * 2);
                                }
                            }
                        } else if (enemies[i].kind == 25) {
                            if (enemies[i].currentFrame < 22) {
                                int[] frameBox = player.spriteRect(Assets.kind25Boxes, enemies[i].currentFrame, true, enemies[i].facingLeft);
                                if (Resources.rectsOverlap(attack[0], attack[1], attack[6], attack[7], enemies[i].posX + frameBox[0], enemies[i].posY + frameBox[1], frameBox[2], frameBox[3])) {
                                    enemies[i].takeHit(true, player.attack * 2);
                                }
                            }
                        } else if (enemies[i].kind == 17) {
                            int[] frameBox = player.spriteRect(Assets.kind17Boxes, enemies[i].currentFrame, true, enemies[i].facingLeft);
                            DrawCommands.queueSpriteRectFlipped((byte) 1, enemies[i].posX + frameBox[0], enemies[i].posY + frameBox[1], frameBox[2], frameBox[3], false, 36, 16776960, 100);
                            if (Resources.rectsOverlap(attack[0], attack[1], attack[6], attack[7], enemies[i].posX + frameBox[0], enemies[i].posY + frameBox[1], frameBox[2], frameBox[3])) {
                                enemies[i].takeHit(true, player.attack * 2);
                            }
                        } else if (enemies[i].kind == 19) {
                            int[] frameBox;
                            if (enemies[i].currentFrame < 14) {
                                frameBox = player.spriteRect(Assets.kind19BoxesA, enemies[i].currentFrame, true, enemies[i].facingLeft);
                            } else {
                                frameBox = player.spriteRect(Assets.kind19BoxesB, enemies[i].currentFrame - 14, true, enemies[i].facingLeft);
                            }
                            DrawCommands.queueSpriteRectFlipped((byte) 1, enemies[i].posX + frameBox[0], enemies[i].posY + frameBox[1], frameBox[2], frameBox[3], false, 36, 16776960, 100);
                            if (Resources.rectsOverlap(attack[0], attack[1], attack[6], attack[7], enemies[i].posX + frameBox[0], enemies[i].posY + frameBox[1], frameBox[2], frameBox[3])) {
                                enemies[i].takeHit(true, player.attack * 2);
                            }
                        } else if (Resources.rectsOverlap(attack[0], attack[1], attack[6], attack[7], enemies[i].posX, enemies[i].posY, enemies[i].width, enemies[i].height)) {
                            enemies[i].takeHit(true, player.attack * 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Consumes at most one pickup per call: the first, scanning from the end, whose 20 by 20 box
     * overlaps the player's body shortened by 2 px. Health and mana refill to their maximum, a
     * coin adds gold, and an item goes into the next bag slot. It returns true once something is
     * taken, and false when nothing overlaps or the bag is full.
     */
    public boolean collectPickups() {
        for (int i = pickups.size() - 1; i >= 0; i--) {
            int[] pickup = (int[]) pickups.elementAt(i);
            if (Resources.rectsOverlap(player.posX, player.posY, player.width, player.height - 2, pickup[0], pickup[1], 20, 20)) {
                if (pickup[2] == -1) {
                    player.hp = player.maxHp;
                    pickups.removeElementAt(i);
                    return true;
                } else if (pickup[2] == -2) {
                    player.mp = player.maxMp;
                    pickups.removeElementAt(i);
                    return true;
                } else if (pickup[2] == -3) {
                    // Coin value is 15 times a random number from 1 to dropMax. With dropMax 3 it
                    // is 15, 30 or 45, and effect 40 shows it 20 px up and left of the player.
                    int amount = randomBetween(1, player.dropMax + 1) * 15;
                    GameMenu.gold += amount;
                    addEffectWithSize(player.posX - 20, player.posY - 20, (byte) 40, amount, 0, 0, 0);
                    pickups.removeElementAt(i);
                    return true;
                } else {
                    // countItems gives the next slot, and a value equal to the bag length means
                    // the bag is full. The pickup then stays on the ground and false is returned.
                    byte freeSlot = GameMenu.countItems(GameMenu.bag);
                    if (freeSlot == GameMenu.bag.length) {
                        return false;
                    }
                    GameMenu.setSlot(freeSlot, GameMenu.bag, (byte) pickup[2], (byte) pickup[3]);
                    addEffectAt(0, 0, (byte) 20, 0, pickup[2], pickup[3]);
                    pickups.removeElementAt(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a new zeroed 15-byte array for every kind.
     */
    public byte[] createEmptyBuffer(byte type, byte kind) {
        byte[] buffer = new byte[15];
        switch (kind) {
            default:
                return buffer;
        }
    }

    /**
     * Queues the HUD at (x, y): the frame from image 17, three bars from image 16, and the weapon
     * icon from image 113. Each bar's drawn width is its full width scaled by value over maximum,
     * so maxHp and maxMp must not be 0, since integer division by zero throws.
     */
    public void drawHud(Graphics graphics, int x, int y) {
        DrawCommands.queueImageInts(17, x, y, barLayout[0], 20, (byte) 0, 100);
        byte[] barX = {56, 55, 54};
        byte[] barY = {4, 16, 24};
        // With a full width of 64, hp 50 of 100 draws a 32 px bar, and hp 1 of 100 draws a 0 px
        // bar because the division rounds down.
        DrawCommands.queueImageRegion(16, x + barX[0], y + barY[0], barLayout[1][0], barLayout[1][1], (barLayout[1][2] * player.hp) / player.maxHp, barLayout[1][3], 16 | 4, (byte) 0, 103);
        DrawCommands.queueImageRegion(16, x + barX[1], y + barY[1], barLayout[2][0], barLayout[2][1], (barLayout[2][2] * player.mp) / player.maxMp, barLayout[2][3], 16 | 4, (byte) 0, 103);
        DrawCommands.queueImageRegion(16, x + barX[2], y + barY[2], barLayout[3][0], barLayout[3][1], (barLayout[3][2] * player.mp) / player.maxMp, barLayout[3][3], 16 | 4, (byte) 0, 103);
        DrawCommands.queueImage(112, x + 240 - 50, y + 7, 16 | 4, (byte) 0, 103);
        // Weapon icons sit side by side in 17 px cells, selected by skillIndex.
        DrawCommands.queueImageRegion(113, x + 240 - 35, y + 15, 17 * player.skillIndex, 0, 17, 17, 16 | 4, (byte) 0, 103);
    }

    public void resetPickups() {
        pickups = new Vector();
    }

    /**
     * Queues a drop at (x, y) with itemId -1 for health, -2 for mana, -3 for a coin, or else a bag
     * item of itemCount.
     */
    public void addPickup(int x, int y, int itemId, int itemCount) {
        int[] pickup = new int[10];
        pickup[0] = x;
        pickup[1] = y;
        pickup[2] = itemId;
        pickup[3] = itemCount;
        if (itemId == -3) {
            // coin: remembers rest height, then bounces up and falls back
            pickup[4] = y;
            pickup[5] = 1;
            pickup[6] = -8;
            pickup[7] = 0;
        }
        pickups.addElement(pickup);
    }

    /**
     * Moves and queues each drop. Every call first drops it 10 px, or snaps it just above the next
     * tile row when that spot is solid, so drops settle on the floor. Coins then step through
     * their four frames and bounce: y moves by pickup[6], which turns to +8 once the coin is 50 px
     * above its rest height, until y passes the rest height and the bounce stops.
     */
    public static void drawPickups(Graphics graphics) {
        for (int i = 0; i < pickups.size(); i++) {
            int[] pickup = (int[]) pickups.elementAt(i);
            if (!view.isFreeAt(pickup[0], pickup[1] + 10)) {
                // With a tileHeight of 24 and y 250, (250 + 10) / 24 is row 10, so y becomes 239.
                pickup[1] = (short) (((pickup[1] + 10) / GameMap.tileHeight) * GameMap.tileHeight - 1);
            } else {
                pickup[1] = pickup[1] + 10;
            }
            switch (pickup[2]) {
                case -3:
                    int[][] coinFrames = {{0, 0, 17, 17}, {17, 0, 11, 17}, {28, 0, 5, 17}, {33, 0, 11, 17}};
                    // The frame counter runs 0, 1, 2, 3, then 4, which draws frame 0 again and
                    // resets to 0. Frame 0 therefore appears twice in every five calls.
                    DrawCommands.queueImageInts(110, pickup[0], pickup[1], coinFrames[pickup[7] > 3 ? 0 : pickup[7]], 3, (byte) 0, 19);
                    if (pickup[7] > 3) {
                        pickup[7] = 0;
                    } else {
                        pickup[7] = pickup[7] + 1;
                    }
                    if (pickup[5] == 1) {
                        pickup[1] = pickup[1] + pickup[6];
                        if (pickup[1] <= pickup[4] - 50) {
                            pickup[6] = 8;
                        }
                        if (pickup[1] > pickup[4]) {
                            pickup[1] = pickup[4];
                            pickup[5] = 0;
                            break;
                        }
                    }
                    break;
                case -2:
                    DrawCommands.queueImageRegion(102, pickup[0], pickup[1], 23, 69, 23, 23, 3, (byte) 0, 19);
                    break;
                case -1:
                    DrawCommands.queueImageRegion(102, pickup[0], pickup[1], 0, 69, 23, 23, 3, (byte) 0, 19);
                    break;
                default:
                    GameMenu.drawItemIcon(pickup[2], pickup[0], pickup[1], 19);
                    break;
            }
        }
    }

    /**
     * Splits the move from (fromX, fromY) to (toX, toY) into steps equal integer parts, so (0, 0)
     * to (100, 50) in 10 steps gives (10, 5). When both parts round to 0, as for (0, 0) to (5, 5)
     * in 10 steps, (10, 10) is returned instead. A steps value of 0 throws ArithmeticException.
     */
    public static int[] computeStep(int fromX, int fromY, int toX, int toY, int steps) {
        int[] step = new int[2];
        step[0] = (toX - fromX) / steps;
        step[1] = (toY - fromY) / steps;
        if (step[0] == 0 && step[1] == 0) {
            step[0] = 10;
            step[1] = 10;
        }
        return step;
    }

    public void noopHook(int x, int y, int frame, boolean flip) {
    }

    /**
     * Draws one frame of each queued effect and advances its counter in effect[2]. Most types
     * remove themselves when the counter reaches their frame count. After removeElementAt, the
     * index is stepped back so the entry that slid into slot i is not skipped.
     */
    public void drawEffects(Graphics graphics) {
        for (int i = 0; i < effectQueue.size(); i++) {
            int[] effect = (int[]) effectQueue.elementAt(i);
            switch (effect[3]) {
                case 1: {
                    short[][] jumpFrames = {{28, 0, 9, 10}, {37, 0, 9, 7}, {0, 16, 16, 22}, {16, 16, 22, 23}};
                    byte[] animIndices = {0, 1, 2, 3};
                    DrawCommands.queueImageShorts(71, effect[0], effect[1], jumpFrames[animIndices[effect[2]]], 32 | 4, effect[4] == 0 ? (byte) 0 : (byte) 1, 50);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == animIndices.length) {
                        effectQueue.removeElementAt(i);
                        i--;
                    }
                    break;
                }
                case 2: {
                    short[][] attackFrames = {{0, 0, 12, 10}, {12, 0, 16, 16}};
                    byte[] attackIndices = {0, 1};
                    DrawCommands.queueImageShorts(71, effect[0], effect[1], attackFrames[attackIndices[effect[2]]], 32 | 4, effect[4] == 0 ? (byte) 0 : (byte) 1, 50);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == attackIndices.length) {
                        effectQueue.removeElementAt(i);
                        i--;
                    }
                    break;
                }
                case 8: {
                    byte[] doorFrames = {0, 0, 1, 1};
                    drawDoorFrame(effect[0], effect[1], doorFrames[effect[2]], false);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == doorFrames.length) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 13: {
                    // Type 13 shows a message built from effect[5] and effect[6]. It lasts 50
                    // frames when effect[5] is 3 and 15 frames otherwise.
                    MainCanvas.menus.showMessage(0, 0, effect[5], effect[6]);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == (effect[5] == 3 ? 50 : 15)) {
                        effectQueue.removeElementAt(i);
                        i--;
                    }
                    break;
                }
                case 15: {
                    byte[] platformFrames = {0, 1, 2, 3, 4, 5, 6};
                    byte[] platformY = {0, 0, 1, 1, 1, 2, -15};
                    byte[] platformX = {0, -5, -11, -11, -5, 0, 4};
                    noopEffect(effect[0] + platformX[effect[2]], effect[1] + platformY[effect[2]], platformFrames[effect[2]], true, 21);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == platformFrames.length) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 19: {
                    // Type 19 shows a fixed banner at the screen's bottom edge for 20 frames.
                    // effect[6] picks the colour when effect[5] is below 30.
                    GameMenu.drawBanner(GameMap.cameraX, (GameMap.cameraY + 320) - 20, 240, 20, 200, false, "\u80cc\u5305\u5df2\u6ee1", effect[5] < 30 ? colors[effect[6]] : colors[0]);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == 20) {
                        effectQueue.removeElementAt(i);
                        i--;
                    }
                    break;
                }
                case 20: {
                    // Type 20 names item effect[5] from GameMenu.itemNames for 20 frames.
                    // collectPickups queues it with the item id in effect[5] and the count in
                    // effect[6], so for ids below 30 the count also indexes colors and must be
                    // below 5.
                    GameMenu.drawBanner(GameMap.cameraX, (GameMap.cameraY + 320) - 40, 240, 40, 1002, false, "\u83b7\u5f97" + GameMenu.itemNames[effect[5]], effect[5] < 30 ? colors[effect[6]] : colors[0]);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == 20) {
                        effectQueue.removeElementAt(i);
                        i--;
                    }
                    break;
                }
                case 21: {
                    // Type 21 floats a number up 6 px per frame for 4 frames.
                    effect[1] = effect[1] - 6;
                    drawNumber(155, effect[6], effect[0], effect[1], 15, 1, 20, 30, 19, 0);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == 4) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 22: {
                    byte[] bombFrames = {0, 1, 2, 3, 4, 5, 6};
                    drawPieceFrame(199, effect[0], effect[1], bombFrames[effect[2]], false, 19);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == bombFrames.length) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 26: {
                    byte[] bossAnim = {0, 1, 2, 2};
                    byte[] bossX = {0, -3, 5, 5};
                    short[] bossY = {89, 101, 263, 263};
                    drawBossPart(effect[0] + bossX[effect[2]], effect[1] + bossY[effect[2]], bossAnim[effect[2]]);
                    // From the third frame on, a player within range of the drawn part takes 100
                    // damage on each frame.
                    if (effect[2] > 1 && Resources.inAttackRange(player, effect[0] + bossX[effect[2]], effect[1] + bossY[effect[2]], 40, 200)) {
                        player.takeDamage(100, 0);
                    }
                    effect[2] = effect[2] + 1;
                    if (effect[2] == bossAnim.length) {
                        effectQueue.removeElementAt(i);
                        i--;
                    }
                    break;
                }
                case 32:
                    // Type 32 is drawn once and removed on the same call.
                    player.attackNoop(effect[0], effect[1] + Creature.groundLevel, 3, effect[4] == 1, 19);
                    effectQueue.removeElementAt(i);
                    i--;
                    break;
                case 35: {
                    // mirrored inverts effect[4]: a 0 draws flipped and a 1 draws unflipped.
                    int mirrored = effect[4] == 0 ? 1 : 0;
                    byte[] timerAnim = {0, 1, 2, 3};
                    short[][] timerFrames = {{0, 0, 50, 34}, {50, 0, 78, 48}, {0, 48, 90, 59}, {0, 107, 128, 90}};
                    DrawCommands.queueImageShorts(4, effect[0], effect[1], timerFrames[timerAnim[effect[2]]], 32 | 1, mirrored == 0 ? (byte) 0 : (byte) 1, 30);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == timerAnim.length) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 36: {
                    int mirrored = effect[4] == 0 ? 1 : 0;
                    byte[] levelAnim = {0, 1, 2, 3, 4, 5};
                    short[][] levelFrames = {{0, 0, 10, 71}, {10, 0, 11, 71}, {21, 0, 19, 71}, {0, 0, 29, 123}, {29, 0, 16, 123}, {45, 0, 11, 123}};
                    // The first three frames come from image 4 and the rest from image 5.
                    DrawCommands.queueImageShorts(effect[2] < 3 ? 4 : 5, effect[0], effect[1], levelFrames[levelAnim[effect[2]]], 32 | 1, mirrored == 0 ? (byte) 0 : (byte) 1, 30);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == levelAnim.length) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 38: {
                    int mirrored = effect[4] == 0 ? 1 : 0;
                    byte[] fireAnim = {0, 1, 2, 3};
                    short[][] fireFrames = {{0, 0, 61, 49}, {61, 0, 82, 59}, {0, 59, 101, 73}, {101, 59, 85, 75}};
                    DrawCommands.queueImageShorts(6, effect[0], effect[1], fireFrames[fireAnim[effect[2]]], 32 | 1, mirrored == 0 ? (byte) 0 : (byte) 1, 23);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == fireAnim.length) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 40: {
                    DrawCommands.queueImage(111, effect[0], effect[1], 36, (byte) 0, 30);
                    // Type 40 reads the size slot, so it must be added with addEffectWithSize.
                    // collectPickups uses it to show the coin amount, rising 4 px per frame for 10
                    // frames.
                    GameMenu.drawNumberOffset(157, effect[7], effect[0] + 38, effect[1], 12, 1, 36, 30, 14, 0, 0, true);
                    effect[1] = effect[1] - 4;
                    effect[2] = effect[2] + 1;
                    if (effect[2] == 10) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 42: {
                    // Type 42 rises 6 px per frame for 6 frames, drawing an icon plus the number
                    // in effect[6].
                    effect[1] = effect[1] - 6;
                    DrawCommands.queueImage(9, effect[0] - 17, effect[1] + 33, 36, (byte) 0, 30);
                    drawNumber(10, effect[6], effect[0] - 3, effect[1], 14, 0, 20, 30, 17, 0);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == 6) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                case 45: {
                    byte[] dropFrames = {0, 1, 0, 1, 0, 1};
                    // Type 45 alternates two frames three times. Script step 0 queues it above the
                    // player at tick 5.
                    drawPlatform2(effect[0], effect[1], dropFrames[effect[2]], true);
                    effect[2] = effect[2] + 1;
                    if (effect[2] == dropFrames.length) {
                        effectQueue.removeElementAt(i);
                        effect[2] = 0;
                        i--;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void noopEffect(int x, int y, int frame, boolean flip, int layer) {
    }

    /**
     * Queues a sprite frame built from pieces of image imageId. Frames 0 to 3 use three pieces and
     * frames 4 to 6 use two, and frame must be 0 to 6, since other values leave tempset null.
     */
    public void drawPieceFrame(int imageId, int x, int y, int frame, boolean flip, int layer) {
        byte[][] rects = {{0, 0, 30, 24}, {31, 0, 33, 33}, {65, 0, 31, 22}, {97, 0, 33, 56}, {34, 34, 33, 24}, {0, 26, 29, 39}, {0, 66, 33, 22}, {71, 23, 17, 21}, {34, 59, 33, 24}, {70, 45, 24, 14}, {73, 62, 17, 13}};
        // groups of five: rect index, x offset, y offset, mirrored x offset, transform
        byte[] tempset = null;
        switch (frame) {
            case 0:
                tempset = new byte[]{0, 0, 0, 30, 0, 0, 30, 0, 0, 1, 1, 14, -11, 13, 0};
                break;
            case 1:
                tempset = new byte[]{2, 0, 0, 31, 0, 2, 31, 0, 0, 1, 3, 14, -12, 15, 0};
                break;
            case 2:
                tempset = new byte[]{4, 0, 0, 33, 0, 4, 33, 0, 0, 1, 5, 18, -40, 19, 0};
                break;
            case 3:
                tempset = new byte[]{6, 0, 0, 33, 0, 6, 33, 0, 0, 1, 7, 24, -62, 25, 0};
                break;
            case 4:
                tempset = new byte[]{8, 0, 0, 33, 0, 8, 33, 0, 0, 1};
                break;
            case 5:
                tempset = new byte[]{9, 0, 0, 26, 0, 9, 26, 0, 0, 1};
                break;
            case 6:
                tempset = new byte[]{10, 0, 0, 32, 0, 10, 32, 0, 0, 1};
                break;
            default:
                break;
        }
        int i = 0;
        while (i < tempset.length) {
            // When flipped, the mirrored x offset is used and bit 0 of the transform is toggled,
            // so a piece with transform 1 is drawn with 0.
            DrawCommands.queueImageBytes(imageId, x + tempset[i + (flip ? 3 : 1)], y + tempset[i + 2], rects[tempset[i]], 36, flip ? (byte) (tempset[i + 4] ^ 1) : tempset[i + 4], layer);
            i += 5;
        }
    }

    /**
     * The layer follows the door's y (y + 18) rather than a fixed value. The flip flag maps to
     * transform 1 when false.
     */
    private void drawDoorFrame(int x, int y, int frame, boolean flip) {
        DrawCommands.queueImageInts(66, x, y, (new int[][]{{0, 0, 38, 52}, {39, 0, 32, 52}})[frame], 36, flip ? (byte) 0 : (byte) 1, y + 18);
    }

    private void drawPlatform2(int x, int y, int frame, boolean flip) {
        DrawCommands.queueImageInts(114, x, y, (new int[][]{{0, 0, 26, 17}, {0, 17, 26, 15}})[frame], 36, flip ? (byte) 0 : (byte) 1, y + 18);
    }

    /**
     * Queues an effect with its counter at 0. The type goes to index 3 and the three params to
     * indexes 4 to 6.
     */
    public static void addEffectAt(int x, int y, byte type, int param1, int param2, int param3) {
        effectQueue.addElement(new int[]{x, y, 0, type, param1, param2, param3});
    }

    /**
     * Same layout plus size at index 7, which effect type 40 reads.
     */
    public static void addEffectWithSize(int x, int y, byte effectType, int size, int param1, int param2, int param3) {
        effectQueue.addElement(new int[]{x, y, 0, effectType, param1, param2, param3, size});
    }

    /**
     * flip is stored as direction -1, otherwise 1. Type 10 multiplies dx by it in updateEntries,
     * and drawEntries reads -1 as mirrored.
     */
    public static void addVectorEntry(int x, int y, int type, boolean flip, int dx, int dy, int width, int height, int frame, Vector vector) {
        // layout: x, y, type, direction, dx, dy, width, height, frame
        int[] entry = new int[9];
        entry[0] = x;
        entry[1] = y;
        entry[2] = type;
        entry[3] = flip ? -1 : 1;
        entry[4] = dx;
        entry[5] = dy;
        entry[6] = width;
        entry[7] = height;
        entry[8] = frame;
        vector.addElement(entry);
    }

    /**
     * Queues one frame of each entry in the vector. Entries outside a window from 100 px left of
     * and above the camera to 40 px past the 240 by 320 screen are removed. Animated types use
     * entry[8] as their frame index and remove themselves after the last frame, while static types
     * (2, 12 to 15, 20) rely on updateEntries or the window. The loop runs backwards so removals
     * do not shift entries not yet visited.
     */
    public void drawEntries(Vector vector) {
        for (int i = vector.size() - 1; i >= 0; i--) {
            int[] entry = (int[]) vector.elementAt(i);
            if (entry[0] <= GameMap.cameraX + 240 + 40 && entry[0] >= GameMap.cameraX - 100 && entry[1] <= GameMap.cameraY + 320 + 40 && entry[1] >= GameMap.cameraY - 100) {
                boolean flip = entry[3] == -1;
                switch (entry[2]) {
                    case 2:
                        DrawCommands.queueImageInts(30, entry[0], entry[1], new int[]{0, 0, 58, 13}, 36, !flip ? (byte) 0 : (byte) 1, 18);
                        break;
                    case 3: {
                        byte[] nashiAnim = {17, 18, 19, 20, 21, 22, 17, 18, 19, 20, 21, 22};
                        DrawCommands.drawShortFrame(0, nashiAnim[entry[8]], entry[0], entry[1], Assets.missileFrames, Assets.missileRegions, flip, false, 20);
                        entry[8] = entry[8] + 1;
                        // Type 3 runs twelve frames, playing its six-frame cycle twice.
                        if (entry[8] == nashiAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 7: {
                        byte[] windSlashAnim = {0, 1, 1, 1, 1, 2, 2, 2, 3, 4};
                        drawKnifeFrame(entry[0], entry[1], windSlashAnim[entry[8]], flip, 22, true);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == windSlashAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 8: {
                        byte[] knifeAnim = {0, 1, 2};
                        drawKnifeFrame(entry[0], entry[1] - 20, knifeAnim[entry[8]], flip, 22, false);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == knifeAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 9: {
                        byte[] dashAnim = {0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 4};
                        drawSlashFrame(entry[0], entry[1], dashAnim[entry[8]], flip, 22);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == dashAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 11: {
                        byte[] roundAnim = {0, 0, 0, 0, 1, 2, 3, 4};
                        drawRoundFrame(entry[0], entry[1], roundAnim[entry[8]], flip, 22);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == roundAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 12:
                        DrawCommands.queueImageInts(30, entry[0], entry[1], new int[]{0, 13, 58, 27}, 36, !flip ? (byte) 0 : (byte) 1, 18);
                        break;
                    case 13:
                        DrawCommands.queueImageInts(31, entry[0], entry[1], new int[]{0, 0, 45, 23}, 36, !flip ? (byte) 0 : (byte) 1, 22);
                        break;
                    case 14:
                        DrawCommands.queueImageInts(31, entry[0], entry[1], new int[]{0, 23, 45, 9}, 36, !flip ? (byte) 0 : (byte) 1, 22);
                        break;
                    case 15:
                        DrawCommands.queueImageInts(31, entry[0], entry[1], new int[]{0, 32, 45, 23}, 36, !flip ? (byte) 0 : (byte) 1, 22);
                        break;
                    case 16: {
                        byte[] flameAnim = {0, 0, 0, 1, 2, 3};
                        drawFlameFrame(entry[0], entry[1], flameAnim[entry[8]], flip, 22);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == flameAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 17: {
                        byte[] headAnim = {0, 1, 2, 3, 4, 5};
                        drawHeadFrame(entry[0], entry[1], headAnim[entry[8]], flip, 22);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == headAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 20:
                        DrawCommands.queueImageInts(104, entry[0], entry[1], new int[]{0, 0, 45, 8}, 36, flip ? (byte) 0 : (byte) 1, 22);
                        break;
                    case 30: {
                        byte[] batAnim = {0, 1, 2, 2, 2, 2, 2, 2, 2, 3, 4, 5, 6, 7, 8};
                        drawBatFrame(entry[0], entry[1], batAnim[entry[8]], flip, 22);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == batAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 31: {
                        byte[] shieldAnim = {0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 3, 4, 5, 6};
                        drawShieldFrame(entry[0], entry[1], shieldAnim[entry[8]], flip, 22);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == shieldAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 32: {
                        byte[] dashAnimB = {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 2, 2, 2, 2, 3, 4, 5, 6, 7, 8, 9, 8, 6};
                        drawDashFrame(entry[0], entry[1], dashAnimB[entry[8]], flip, 22);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == dashAnimB.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 33: {
                        byte[] waveAnim = {0, 1, 2};
                        drawWaveFrameB(entry[0], entry[1], waveAnim[entry[8]], flip, 22);
                        entry[8] = entry[8] + 1;
                        if (entry[8] == waveAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 52: {
                        byte[] waveAnim = {0, 1, 1, 1, 1, 1, 2, 2, 2};
                        byte[][] waveRects = {{0, 0, 53, 24}, {0, 24, 53, 19}, {0, 43, 53, 29}, {0, 72, 53, 15}};
                        drawWaveFrame(entry[0], entry[1], waveAnim[entry[8]], flip, 22);
                        // The extra layer from image 193, 30 px to the right, is drawn only for
                        // the first four frames, one per waveRects row.
                        if (entry[8] <= 3) {
                            DrawCommands.queueImageBytes(193, entry[0] + 30, entry[1], waveRects[entry[8]], 36, !flip ? (byte) 0 : (byte) 1,
                                    22);
                        }
                        entry[8] = entry[8] + 1;
                        if (entry[8] == waveAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    case 53: {
                        byte[] hitAnim = {0, 1, 2, 3, 4, 5, 6, 7};
                        // Entries moving up (negative dy) go on layer 18, all others on 22.
                        if (entry[5] < 0) {
                            drawHitFrame(entry[0], entry[1], hitAnim[entry[8]], flip, 18);
                        } else {
                            drawHitFrame(entry[0], entry[1], hitAnim[entry[8]], flip, 22);
                        }
                        entry[8] = entry[8] + 1;
                        if (entry[8] == hitAnim.length) {
                            vector.removeElementAt(i);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else {
                vector.removeElementAt(i);
            }
        }
    }

    /**
     * Frames 0 and 1 draw one part each. Frame 2 draws a 77 px base and stacks four 53 px segments
     * above it with alternating transforms, so with the bottom-left anchor the column reaches 77 +
     * 4 * 53 = 289 px above y.
     */
    public void drawBossPart(int x, int y, int frame) {
        int[][] rect = {{0, 0, 52, 89}, {54, 0, 58, 101}, {0, 101, 5, 59}, {8, 101, 5, 29}, {15, 101, 32, 53}, {51, 101, 39, 77}};
        switch (frame) {
            case 0:
            case 1:
                DrawCommands.queueImageInts(30, x, y, rect[frame], 36, (byte) 0, 19);
                return;
            case 2:
                DrawCommands.queueImageInts(30, x, y, rect[5], 36, (byte) 0, 19);
                DrawCommands.queueImageInts(30, x + 5, y - 77, rect[4], 36, (byte) 0, 19);
                DrawCommands.queueImageInts(30, x + 5, (y - 77) - 53, rect[4], 36, (byte) 1, 19);
                DrawCommands.queueImageInts(30, x + 5, ((y - 77) - 53) - 53, rect[4], 36, (byte) 0, 19);
                DrawCommands.queueImageInts(30, x + 5, (((y - 77) - 53) - 53) - 53, rect[4], 36, (byte) 1, 19);
                return;
            default:
                return;
        }
    }

    /**
     * Moves each entry once per call according to its type. entry[4] and entry[5] are the per-tick
     * dx and dy, and entry[8] is a tick or frame counter that some types share with drawEntries.
     */
    public void updateEntries(Vector vector) {
        for (int i = vector.size() - 1; i >= 0; i--) {
            int[] entry = (int[]) vector.elementAt(i);
            switch (entry[2]) {
                // Straight movers, removed after 40 ticks.
                case 2:
                case 12:
                case 13:
                case 14:
                case 15:
                case 20:
                    entry[0] = entry[0] + entry[4];
                    entry[1] = entry[1] + entry[5];
                    entry[8] = entry[8] + 1;
                    if (entry[8] == 40) {
                        vector.removeElementAt(i);
                    }
                    break;
                // These move without a timer. drawEntries removes them when their animation ends
                // or when they leave the window.
                case 3:
                case 8:
                case 16:
                case 52:
                    entry[0] = entry[0] + entry[4];
                    entry[1] = entry[1] + entry[5];
                    break;
                case 4:
                    // Type 4 holds still for two ticks before moving and lasts 20 ticks. Type 6
                    // below holds still for one.
                    if (entry[8] > 1) {
                        entry[0] = entry[0] + entry[4];
                        entry[1] = entry[1] + entry[5];
                    }
                    entry[8] = entry[8] + 1;
                    if (entry[8] == 20) {
                        vector.removeElementAt(i);
                    }
                    break;
                case 5:
                    // A type-5 entry falls by dy. Once it has landed dy is 0, and the next call
                    // turns it into effect 24 at x + 5 and removes it.
                    if (entry[5] == 0) {
                        addEffectAt(entry[0] + 5, entry[1], (byte) 24, 0, 0, 0);
                        vector.removeElementAt(i);
                        break;
                    } else {
                        entry[1] = entry[1] + entry[5];
                        // A landing counts only below y 200.
                        if (!view.isFreeAt(entry[0], entry[1] + entry[5]) && entry[1] > 200) {
                            // snap onto the tile row it landed on
                            entry[1] = ((short) ((((entry[1] + entry[5]) / GameMap.tileHeight) * GameMap.tileHeight) - 1)) + Creature.groundLevel;
                            entry[5] = 0;
                            break;
                        }
                    }
                    break;
                case 6:
                    if (entry[8] > 0) {
                        entry[0] = entry[0] + entry[4];
                        entry[1] = entry[1] + entry[5];
                    }
                    entry[8] = entry[8] + 1;
                    if (entry[8] == 20) {
                        vector.removeElementAt(i);
                    }
                    break;
                case 7:
                    // entry[8] is advanced by drawEntries. While it is 0, x snaps to 10 px left of
                    // the player, and y drops 15 px per call except while the counter is 1.
                    if (entry[8] == 0) {
                        entry[0] = player.posX - 10;
                    }
                    if (entry[8] == 1) {
                        entry[5] = 0;
                    } else {
                        entry[5] = 15;
                    }
                    entry[0] = entry[0] + entry[4];
                    entry[1] = entry[1] + entry[5];
                    break;
                case 9:
                    entry[0] = entry[0] + entry[4];
                    // Type 9 stops falling at y 263 but keeps moving sideways.
                    if (entry[1] < 263) {
                        entry[1] = entry[1] + entry[5];
                        break;
                    }
                    break;
                case 10:
                    // Type 10 applies the stored direction to dx, so dx 5 with direction -1 moves
                    // 5 px left per tick.
                    entry[0] = entry[0] + (entry[4] * entry[3]);
                    entry[1] = entry[1] + entry[5];
                    entry[8] = entry[8] + 1;
                    if (entry[8] == 20) {
                        vector.removeElementAt(i);
                    }
                    break;
                case 11:
                    entry[0] = entry[0] + entry[4];
                    break;
                case 30:
                    // Type 30 moves only while its draw frame is 8 or less.
                    if (entry[8] <= 8) {
                        entry[0] = entry[0] + entry[4];
                        entry[1] = entry[1] + entry[5];
                        break;
                    }
                    break;
                case 31:
                    // Types 31 and 32 have no hit area (-1) during their opening frames. After
                    // that a fixed box of 80 by 150 or 80 by 200 lets applyHostileObjects count
                    // them, centred on x. Type 32 also moves vertically on frames 10 to 14.
                    if (entry[8] <= 8) {
                        entry[6] = -1;
                        entry[7] = -1;
                        break;
                    } else {
                        entry[6] = 80;
                        entry[7] = 150;
                        break;
                    }
                case 32:
                    if (entry[8] <= 15) {
                        entry[6] = -1;
                        entry[7] = -1;
                    } else {
                        entry[6] = 80;
                        entry[7] = 200;
                    }
                    if (entry[8] < 15 && entry[8] > 9) {
                        entry[1] = entry[1] + entry[5];
                    }
                    break;
                case 53:
                    // Type 53 sets its hit box width to match its drawn frames 3 to 7, each 92 px
                    // high, while moving by dx and dy.
                    switch (entry[8]) {
                        case 3:
                            entry[6] = 53;
                            entry[7] = 92;
                            break;
                        case 4:
                            entry[6] = 57;
                            entry[7] = 92;
                            break;
                        case 5:
                            entry[6] = 48;
                            entry[7] = 92;
                            break;
                        case 6:
                            entry[6] = 57;
                            entry[7] = 92;
                            break;
                        case 7:
                            entry[6] = 48;
                            entry[7] = 92;
                            break;
                        default:
                            break;
                    }
                    entry[0] = entry[0] + entry[4];
                    entry[1] = entry[1] + entry[5];
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Frames 0 and 1 come from image 28, shifted 10 px left when flipped. Frames 2 to 4 come from
     * image 29, raised 35 px.
     */
    public void drawSlashFrame(int x, int y, int idx, boolean flip, int layer) {
        short[][] frames = {{0, 0, 58, 53}, {58, 0, 90, 74}, {0, 0, 91, 110}, {91, 0, 86, 110}, {177, 0, 71, 110}};
        if (idx <= 1) {
            int adjX = x + (flip ? -10 : 0);
            DrawCommands.queueImageShorts(28, adjX, y, frames[idx], 36, (!flip) ? (byte) 0 : (byte) 1, layer);
        } else {
            DrawCommands.queueImageShorts(29, x, y - 35, frames[idx], 36, (!flip) ? (byte) 0 : (byte) 1, layer);
        }
    }

    /**
     * Every frame comes from image 89, shifted 10 px left when flipped.
     */
    public void drawRoundFrame(int x, int y, int idx, boolean flip, int layer) {
        short[][] frames = {{0, 0, 62, 55}, {62, 0, 59, 42}, {121, 0, 57, 40}, {0, 55, 54, 31}, {0, 55, 60, 31}};
        if (idx <= 0) {
            DrawCommands.queueImageShorts(89, x + (flip ? -10 : 0), y, frames[idx], 36, (!flip ? (byte) 0 : (byte) 1), layer);
        } else {
            DrawCommands.queueImageShorts(89, x + (flip ? -10 : 0), y, frames[idx], 36, (!flip ? (byte) 0 : (byte) 1), layer);
        }
    }

    public void drawFlameFrame(int x, int y, int idx, boolean flip, int layer) {
        short[][] frames = {{0, 0, 40, 43}, {40, 0, 46, 37}, {0, 43, 58, 63}, {58, 43, 49, 65}};
        DrawCommands.queueImageShorts(34, x + (flip ? -10 : 0), y, frames[idx], 36, (!flip ? (byte) 0 : (byte) 1), layer);
    }

    public void drawBatFrame(int x, int y, int idx, boolean flip, int layer) {
        int[][] frames = {{0, 0, 21, 20}, {21, 0, 37, 36}, {58, 0, 36, 37}, {95, 0, 35, 36}, {130, 0, 37, 36}, {0, 36, 32, 33}, {32, 37, 36, 32}, {68, 37, 35, 40}, {103, 36, 44, 44}};
        DrawCommands.queueImageInts(23, x, y, frames[idx], 36, (!flip ? (byte) 0 : (byte) 1), layer);
    }

    /**
     * Anchor 33 is Graphics.BOTTOM | HCENTER, so the shield frames stand centred on x.
     */
    public void drawShieldFrame(int x, int y, int idx, boolean flip, int layer) {
        int[][] frames = {{100, 204, 34, 39}, {140, 205, 43, 38}, {193, 191, 59, 49}, {0, 150, 81, 72}, {0, 0, 81, 150}, {81, 0, 100, 205}, {181, 0, 92, 190}};
        DrawCommands.queueImageInts(20, x, y, frames[idx], 33, (!flip ? (byte) 0 : (byte) 1), layer);
    }

    /**
     * Indexes 0 to 6 come from image 21, and 7 to 9 from image 22 at idx - 7, which the end of
     * type 32's animation uses.
     */
    public void drawDashFrame(int x, int y, int idx, boolean flip, int layer) {
        int[][] smallSet = {{0, 0, 29, 31}, {32, 0, 32, 34}, {64, 0, 22, 39}, {0, 43, 16, 72}, {16, 40, 61, 75}, {85, 0, 64, 39}, {77, 39, 74, 71}};
        int[][] bigSet = {{0, 98, 54, 142}, {53, 24, 93, 216}, {146, 23, 87, 217}};
        if (idx <= 6) {
            DrawCommands.queueImageInts(21, x, y, smallSet[idx], 33, (!flip) ? (byte) 0 : (byte) 1, layer);
        } else {
            DrawCommands.queueImageInts(22, x, y, bigSet[idx - 7], 33, (!flip) ? (byte) 0 : (byte) 1, layer);
        }
    }

    /**
     * Anchor 3 centres each frame on (x, y).
     */
    public void drawWaveFrameB(int x, int y, int idx, boolean flip, int layer) {
        int[][] frames = {{0, 0, 85, 58}, {85, 0, 93, 73}, {178, 0, 122, 72}};
        DrawCommands.queueImageInts(24, x, y, frames[idx], 3, (!flip) ? (byte) 0 : (byte) 1, layer);
    }

    public void drawHeadFrame(int x, int y, int idx, boolean flip, int layer) {
        short[][] frames = {{0, 0, 27, 39}, {27, 0, 40, 39}, {67, 0, 46, 43}, {0, 39, 43, 46}, {43, 43, 39, 41}, {82, 43, 30, 41}};
        DrawCommands.queueImageShorts(18, x + (!flip ? 0 : -10), y, frames[idx], 20, (!flip) ? (byte) 0 : (byte) 1, layer);
    }

    /**
     * With map false it draws the thrown knife from image 75, 20 px lower. With map true it draws
     * the five wind-slash frames from image 101.
     */
    public void drawKnifeFrame(int x, int y, int idx, boolean flip, int layer, boolean map) {
        if (!map) {
            short[][] frames = {{0, 0, 19, 16}, {19, 0, 24, 16}, {0, 16, 28, 33}};
            DrawCommands.queueImageShorts(75, x + (!flip ? 0 : -10), y + 20, frames[idx], 36, (!flip) ? (byte) 0 : (byte) 1, layer);
            // The third thrown-knife frame spawns a type-7 entry 100 px above it in hostileObjects.
            if (idx == 2) {
                addVectorEntry(x, y - 100, 7, flip, 0, 15, 35, 56, 0, hostileObjects);
            }
        } else {
            short[][] frames = {{0, 0, 35, 56}, {0, 0, 35, 56}, {0, 0, 35, 56}, {35, 0, 57, 48}, {0, 56, 52, 42}};
            DrawCommands.queueImageShorts(101, x + (!flip ? 0 : -10), y, frames[idx], 20, (!flip) ? (byte) 0 : (byte) 1, layer);
        }
    }

    /**
     * Frame 0 is raised 15 px. All frames are 142 px wide, from image 192.
     */
    public void drawWaveFrame(int x, int y, int idx, boolean flip, int layer) {
        short[][] frames = {{0, 0, 142, 31}, {0, 31, 142, 65}, {0, 96, 142, 65}};
        if (idx < 1) {
            DrawCommands.queueImageShorts(192, x, y - 15, frames[idx], 36, (!flip) ? (byte) 0 : (byte) 1, layer);
        } else {
            DrawCommands.queueImageShorts(192, x, y, frames[idx], 36, (!flip) ? (byte) 0 : (byte) 1, layer);
        }
    }

    /**
     * Frames 0 to 3 come from image 194 and frames 4 to 7 from image 195.
     */
    public void drawHitFrame(int x, int y, int idx, boolean flip, int layer) {
        byte[][] frames = {{0, 0, 20, 17}, {21, 0, 29, 17}, {21, 0, 29, 17}, {0, 0, 53, 92}, {54, 0, 57, 92}, {112, 0, 48, 92}, {54, 0, 57, 92}, {112, 0, 48, 92}};
        if (idx <= 3) {
            DrawCommands.queueImageBytes(194, x, y, frames[idx], 36, (byte) 0, layer);
        } else {
            DrawCommands.queueImageBytes(195, x, y, frames[idx], 36, (byte) 0, layer);
        }
    }

    /**
     * Chooses and starts the next cutscene script. scriptStep becomes the first index whose
     * stageFlags entry is 0, and it keeps its previous value when none is 0. Each case starts its
     * script only on the matching stage and, in most cases, only once the previous step's flag is
     * 1, so steps run in order. With flags 0 to 2 set and flag 3 clear on stage 3, for example,
     * step 3 starts.
     */
    public void checkScriptTrigger() {
        if (scriptRunning) {
            return;
        }
        if (MainCanvas.state != 7) {
            return;
        }
        for (int i = 0; i < stageFlags.length; i++) {
            if (stageFlags[i] == 0) {
                scriptStep = i;
                break;
            }
        }
        switch (scriptStep) {
            case 0:
                if (stage == 4) {
                    startScript();
                }
                break;
            case 1:
                if (stage == 1 && stageFlags[0] == 1) {
                    startScript();
                }
                break;
            case 2:
                if (stage == 2 && stageFlags[1] == 1) {
                    startScript();
                }
                break;
            case 3:
                if (stage == 3 && stageFlags[2] == 1) {
                    startScript();
                }
                break;
            case 4:
                // Step 4 ends the chase once the player is 40 px or more to the right of the boss.
                // hp is refilled and the chase is marked done before the script starts.
                if (stage == 3 && stageFlags[3] == 1 && player.posX - boss.posX >= 40) {
                    player.hp = player.maxHp;
                    enemyWaveDone = true;
                    startScript();
                }
                break;
            case 5:
                if (stage == 4 && stageFlags[4] == 1 && subStage == 1) {
                    startScript();
                }
                break;
            case 6:
                // Step 6 first walks the player (state 21) away from whichever edge is within 150
                // px, facing inward. The script starts only once the player stands between those
                // limits.
                if (player.posX < 150 && player.state != 21 && enemies[0].state == 19) {
                    player.facingLeft = false;
                    player.setState((byte) 21);
                    break;
                } else if (player.posX > (GameMap.mapTilesSize[0] * 24) - 150 && player.state != 21 && enemies[0].state == 19) {
                    player.facingLeft = true;
                    player.setState((byte) 21);
                    break;
                } else if (stage == 4 && stageFlags[5] == 1 && subStage == 1 && enemies[0].state == 19 && player.posX <= (GameMap.mapTilesSize[0] * 24) - 150 && player.posX >= 150) {
                    player.setState((byte) 9);
                    startScript();
                }
                break;
            case 7:
                if (stage == 5 && stageFlags[6] == 1 && subStage == 2) {
                    startScript();
                }
                break;
            case 8:
                if (stage == 5 && stageFlags[7] == 1 && subStage == 3) {
                    startScript();
                }
                break;
            case 9:
                if (stage == 6 && stageFlags[8] == 1) {
                    startScript();
                }
                break;
            case 10:
                if (stage == 7 && stageFlags[9] == 1) {
                    startScript();
                }
                break;
            case 11:
                if (stage == 7 && stageFlags[10] == 1) {
                    startScript();
                }
                break;
            case 12:
                if (stage == 8 && stageFlags[11] == 1) {
                    startScript();
                }
                break;
            case 13:
                if (stage == 9 && stageFlags[12] == 1) {
                    startScript();
                }
                break;
            case 14:
                if (stage == 10 && stageFlags[13] == 1) {
                    startScript();
                }
                break;
            case 15:
                if (stage == 11 && stageFlags[14] == 1) {
                    startScript();
                }
                break;
            case 16:
                if (stage == 1 && stageFlags[15] == 1) {
                    startScript();
                }
                break;
            case 17:
                if (stage == 11 && stageFlags[16] == 1) {
                    startScript();
                }
                break;
            case 18:
                if (stage == 11 && stageFlags[17] == 1 && enemies[0].state == 19) {
                    startScript();
                }
                break;
            case 19:
                if (stage == 12 && stageFlags[18] == 1) {
                    startScript();
                }
                break;
            case 20:
                if (stage == 14 && stageFlags[19] == 1) {
                    startScript();
                }
                break;
            case 21:
                if (stage == 15 && stageFlags[20] == 1) {
                    startScript();
                }
                break;
            case 22:
                if (stage == 15 && stageFlags[21] == 1 && enemies[0].state == 19) {
                    startScript();
                }
                break;
            case 23:
                if (stage == 16 && stageFlags[22] == 1) {
                    startScript();
                }
                break;
            case 24:
                if (stage == 19 && stageFlags[23] == 1) {
                    startScript();
                }
                break;
            default:
                break;
        }
        // The clock also runs while no script plays. startScript resets it to 0 just before, so a
        // script started here begins at tick 1.
        if (MainCanvas.state == 7) {
            scriptTicks++;
        }
    }

    /**
     * Marks a script as running from tick 0. checkScriptTrigger then stays idle until endScript is
     * called.
     */
    public void startScript() {
        System.out.println("toScript:" + scriptStep);
        scriptRunning = true;
        scriptTicks = 0;
    }

    /**
     * Marks the current step done in stageFlags, which moves checkScriptTrigger on to the next
     * index.
     */
    public void endScript() {
        scriptRunning = false;
        scriptTicks = 0;
        stageFlags[scriptStep] = 1;
    }

    /**
     * Plays the running script step frame by frame. Each case compares scriptTicks with fixed
     * values to start cues with startRound, set creature states and positions, then calls
     * endScript, and steps that leave the stage also call checkStageTrigger(true). Steps here
     * update and paint the boss, helper or exit creature themselves.
     */
    public void runScript() {
        if (!scriptRunning) {
            return;
        }
        switch (scriptStep) {
            case 0:
                // Step 0 runs on stage 4 only. Tick 5 queues effect 45 above the player, cues 0, 1
                // and 2 follow at ticks 15, 50 and 85, and tick 120 sets the player's hp to -1.
                // Tick 130 ends the script and forces the exit, which from stage 4 subStage 0
                // leads back to stage 1.
                if (scriptTicks == 5) {
                    addEffectAt((player.posX - 15), (player.posY - 50), (byte) 45, 1, 0, 0);
                }
                if (scriptTicks == 15) {
                    startRound(0);
                }
                if (scriptTicks == 20) {
                    enemies[0].facingLeft = true;
                    enemies[0].setState((byte) 21);
                }
                if (scriptTicks == 50) {
                    startRound(1);
                }
                // enemies[0] is put back into state 9 on these ticks, between the moves the script
                // gives it.
                if (scriptTicks == 5 || scriptTicks == 10 || scriptTicks == 15 || scriptTicks == 50 || scriptTicks == 55 || scriptTicks == 60 || scriptTicks == 65 || scriptTicks == 70 || scriptTicks == 75 || scriptTicks == 80 || scriptTicks == 110 || scriptTicks == 115 || scriptTicks == 120 || scriptTicks == 125) {
                    enemies[0].setState((byte) 9);
                }
                if (scriptTicks == 55) {
                    player.setState((byte) 10);
                    player.comboEndFrame = 20;
                }
                if (scriptTicks == 85) {
                    startRound(2);
                }
                if (scriptTicks == 90) {
                    enemies[0].setState((byte) 11);
                }
                if (scriptTicks == 120) {
                    player.hp = -1;
                }
                // This check is not tied to a tick: it starts cue 3 whenever the player shows
                // frame 5 of state 8.
                if (player.state == 8 && player.animFrame == 5) {
                    startRound(3);
                }
                if (scriptTicks == 130) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 1:
                if (scriptTicks == 5) {
                    startRound(4);
                }
                if (scriptTicks == 20) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 2:
                if (scriptTicks == 5) {
                    startRound(5);
                }
                if (scriptTicks == 20) {
                    endScript();
                }
                break;
            case 3:
                // Step 3 paints the boss on every tick but moves it only from tick 10.
                boss.paint();
                if (scriptTicks == 5) {
                    startRound(6);
                }
                if (scriptTicks >= 10) {
                    updateBoss();
                }
                if (scriptTicks == 10) {
                    boss.setState((byte) 9);
                }
                if (scriptTicks == 40) {
                    endScript();
                }
                break;
            case 4:
                // Step 4 paints the boss while it is short of the edge limit checkBossPosition
                // uses, and it calls checkBossPosition from tick 3 on.
                if (boss.posX <= (GameMap.mapTilesSize[0] * 24) - 50) {
                    boss.paint();
                }
                if (scriptTicks == 3) {
                    // At tick 3, every enemy not already in state 8 or 19 is set to 8.
                    for (int i = 0; i < enemies.length; i++) {
                        if (enemies[i].state != 8 && enemies[i].state != 19) {
                            enemies[i].setState((byte) 8);
                        }
                    }
                    player.facingLeft = true;
                    boss.setState((byte) 9);
                }
                // The player is held in state 9 on every tick of this step.
                player.setState((byte) 9);
                if (scriptTicks >= 3) {
                    checkBossPosition();
                }
                if (scriptTicks == 5 || scriptTicks == 10 || scriptTicks == 15 || scriptTicks == 19 || scriptTicks == 25) {
                    boss.setState((byte) 9);
                }
                if (scriptTicks == 13) {
                    startRound(7);
                }
                if (scriptTicks == 17) {
                    // The helper appears 50 px behind the boss at tick 17 and is updated from tick
                    // 18 to 43.
                    helper.posX = boss.posX - 50;
                    helper.posY = boss.posY;
                }
                if (scriptTicks >= 18 && scriptTicks <= 43) {
                    updateHelper();
                }
                if (scriptTicks == 18) {
                    helper.setState((byte) 36);
                }
                if (scriptTicks == 28) {
                    boss.setState((byte) 8);
                }
                if (scriptTicks == 33) {
                    startRound(8);
                }
                if (scriptTicks == 38) {
                    helper.setState((byte) 35);
                }
                if (scriptTicks == 43) {
                    startRound(9);
                }
                if (scriptTicks == 48) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 5:
                if (scriptTicks == 5) {
                    startRound(10);
                }
                if (scriptTicks == 10) {
                    player.setState((byte) 11);
                }
                if (scriptTicks <= 35) {
                    enemies[0].setState((byte) 9);
                }
                // Step 5 reads enemies 1 to 3, which exist on stage 4 subStage 1.
                if (scriptTicks == 25) {
                    enemies[1].setState((byte) 8);
                    enemies[2].setState((byte) 8);
                    enemies[3].setState((byte) 8);
                }
                if (scriptTicks == 35) {
                    startRound(11);
                }
                if (scriptTicks == 40) {
                    enemies[0].facingLeft = true;
                    enemies[0].setState((byte) 21);
                }
                if (scriptTicks == 70) {
                    startRound(12);
                }
                if (scriptTicks == 75) {
                    endScript();
                }
                break;
            case 6:
                if (scriptTicks == 5) {
                    startRound(13);
                }
                if (scriptTicks == 10) {
                    // At tick 10 of step 6, the helper appears 100 px away on the side the player
                    // faces, turned toward the player.
                    if (player.facingLeft) {
                        helper.posX = player.posX - 100;
                        helper.facingLeft = false;
                    } else {
                        helper.posX = player.posX + 100;
                        helper.facingLeft = true;
                    }
                    helper.posY = player.posY;
                    helper.setState((byte) 36);
                }
                if (scriptTicks == 15) {
                    startRound(14);
                }
                if (scriptTicks >= 10) {
                    updateHelper();
                }
                if (scriptTicks == 20) {
                    if (player.facingLeft) {
                        helper.facingLeft = true;
                    } else {
                        helper.facingLeft = false;
                    }
                    helper.setState((byte) 21);
                }
                if (scriptTicks == 25) {
                    helper.setState((byte) 9);
                    startRound(15);
                }
                if (scriptTicks == 30) {
                    player.setState((byte) 13);
                    if (player.facingLeft) {
                        // At tick 30 the helper moves to 50 px behind the player.
                        helper.posX = player.posX + 50;
                    } else {
                        helper.posX = player.posX - 50;
                    }
                    helper.setState((byte) 35);
                }
                if (scriptTicks == 35) {
                    helper.setState((byte) 36);
                }
                if (scriptTicks == 40 || scriptTicks == 45 || scriptTicks == 50 || scriptTicks == 55 || scriptTicks == 60 || scriptTicks == 65 || scriptTicks == 70 || scriptTicks == 75 || scriptTicks == 80) {
                    helper.setState((byte) 9);
                }
                if (scriptTicks == 55) {
                    startRound(16);
                }
                // The screen shakes from tick 55 to 75. Outside that range this step keeps
                // shakeTimer at 0.
                if (scriptTicks >= 55 && scriptTicks <= 75) {
                    GameMap.shakeTimer = 24;
                } else {
                    GameMap.shakeTimer = 0;
                }
                if (scriptTicks == 80) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 7:
                if (scriptTicks == 5) {
                    startRound(17);
                }
                if (scriptTicks <= 55) {
                    updateHelper();
                }
                if (scriptTicks >= 10) {
                    helper.facingLeft = false;
                }
                if (scriptTicks == 10) {
                    // Step 7 moves the helper to x 130, 200 and 320 at ticks 10, 20 and 30,
                    // switching it between states 35 and 36.
                    helper.posX = 130;
                    helper.setState((byte) 35);
                }
                if (scriptTicks == 15) {
                    helper.setState((byte) 36);
                }
                if (scriptTicks == 20) {
                    helper.posX = 200;
                    helper.setState((byte) 35);
                }
                if (scriptTicks == 25) {
                    helper.setState((byte) 36);
                }
                if (scriptTicks == 30) {
                    helper.posX = 320;
                    helper.setState((byte) 35);
                }
                if (scriptTicks == 35) {
                    helper.setState((byte) 36);
                }
                if (scriptTicks == 60) {
                    player.setState((byte) 21);
                }
                if (scriptTicks == 95) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 8:
                updateExit();
                if (scriptTicks == 5) {
                    startRound(18);
                }
                if (scriptTicks == 10) {
                    endScript();
                }
                break;
            case 9:
                updateExit();
                if (scriptTicks == 5) {
                    startRound(19);
                }
                if (scriptTicks >= 7 && scriptTicks <= 27) {
                    GameMap.shakeTimer = 24;
                } else {
                    GameMap.shakeTimer = 0;
                }
                if (scriptTicks == 30) {
                    startRound(20);
                }
                if (scriptTicks == 35) {
                    endScript();
                }
                break;
            case 10:
                if (scriptTicks >= 5 && scriptTicks < 30) {
                    // Step 10 aims the camera at x 280 for ticks 5 to 29 and at x 10 for ticks 55
                    // to 79, keeping the exit creature's y.
                    view.followPlayer(280, exit.posY, exit.facingLeft);
                }
                updateHelper();
                updateExit();
                if (scriptTicks == 5 || scriptTicks == 10 || scriptTicks == 15 || scriptTicks == 20 || scriptTicks == 25 || scriptTicks == 30 || scriptTicks == 35 || scriptTicks == 50 || scriptTicks == 55 || scriptTicks == 60 || scriptTicks == 65 || scriptTicks == 70 || scriptTicks == 75 || scriptTicks == 80 || scriptTicks == 85 || scriptTicks == 90) {
                    helper.setState((byte) 9);
                }
                if (scriptTicks == 35) {
                    startRound(21);
                }
                if (scriptTicks == 40 || scriptTicks == 45) {
                    helper.setState((byte) 24);
                }
                if (scriptTicks == 50) {
                    startRound(22);
                }
                if (scriptTicks >= 55 && scriptTicks < 80) {
                    view.followPlayer(10, exit.posY, exit.facingLeft);
                }
                if (scriptTicks == 85) {
                    endScript();
                }
                break;
            case 11:
                if (scriptTicks <= 60) {
                    updateExit();
                }
                updateHelper();
                if (scriptTicks == 5 || scriptTicks == 10 || scriptTicks == 15 || scriptTicks == 20 || scriptTicks == 25 || scriptTicks == 45 || scriptTicks == 50 || scriptTicks == 50 || scriptTicks == 55) {
                    helper.setState((byte) 9);
                }
                if (scriptTicks == 2) {
                    // Step 11 raises the exit creature's walkSpeed to 13 and sets state 21 at tick
                    // 2, then stops it at tick 25.
                    exit.walkSpeed = 13;
                    exit.setState((byte) 21);
                }
                if (scriptTicks == 25) {
                    exit.setState((byte) 9);
                }
                if (scriptTicks == 30) {
                    helper.setState((byte) 13);
                }
                if (scriptTicks == 45) {
                    startRound(23);
                }
                if (scriptTicks == 50) {
                    exit.setState((byte) 8);
                }
                if (scriptTicks == 55) {
                    startRound(24);
                }
                if (scriptTicks == 60) {
                    helper.setState((byte) 35);
                }
                if (scriptTicks == 65) {
                    helper.posX = 600;
                    startRound(25);
                }
                if (scriptTicks == 70) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 12:
                updateHelper();
                if (scriptTicks == 5) {
                    startRound(26);
                }
                if (scriptTicks == 10) {
                    helper.setState((byte) 35);
                }
                if (scriptTicks == 15) {
                    helper.posX = -600;
                    startRound(27);
                }
                if (scriptTicks == 20) {
                    endScript();
                }
                break;
            case 13:
                if (scriptTicks == 5) {
                    startRound(28);
                }
                if (scriptTicks == 10) {
                    endScript();
                }
                break;
            case 14:
                if (scriptTicks == 5) {
                    startRound(29);
                }
                if (scriptTicks == 10) {
                    endScript();
                }
                break;
            case 15:
                if (scriptTicks == 5) {
                    player.facingLeft = false;
                    player.setState((byte) 21);
                }
                if (scriptTicks == 12) {
                    player.setState((byte) 9);
                }
                if (scriptTicks == 17) {
                    startRound(30);
                }
                if (scriptTicks == 22) {
                    enemies[0].setState((byte) 11);
                }
                if (scriptTicks == 60) {
                    startRound(31);
                }
                if (scriptTicks == 65) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 16:
                if (scriptTicks == 5) {
                    startRound(32);
                }
                if (scriptTicks == 10) {
                    triggered = true;
                }
                if (scriptTicks == 15) {
                    player.setState((byte) 12);
                }
                if (scriptTicks == 40) {
                    player.setState((byte) 13);
                }
                if (scriptTicks == 75) {
                    startRound(33);
                }
                if (scriptTicks == 80) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 17:
                if (scriptTicks == 5 || scriptTicks == 10 || scriptTicks == 15 || scriptTicks == 20 || scriptTicks == 25 || scriptTicks == 30 || scriptTicks == 35 || scriptTicks == 40 || scriptTicks == 45 || scriptTicks == 50 || scriptTicks == 55 || scriptTicks == 60 || scriptTicks == 65 || scriptTicks == 70 || scriptTicks == 75) {
                    enemies[0].setState((byte) 9);
                }
                if (scriptTicks == 5) {
                    player.setState((byte) 12);
                }
                if (scriptTicks == 40) {
                    player.setState((byte) 13);
                }
                if (scriptTicks == 75) {
                    startRound(34);
                }
                if (scriptTicks == 80) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 18:
                // Each startRound adds a tick, and the clock adds another once state returns to 7.
                // Cues at ticks 5, 7 and 9 therefore play one after another with no idle ticks
                // between them.
                if (scriptTicks == 5) {
                    startRound(35);
                }
                if (scriptTicks == 7) {
                    startRound(36);
                }
                if (scriptTicks == 9) {
                    startRound(37);
                }
                if (scriptTicks == 15) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 19:
                if (scriptTicks == 5) {
                    startRound(38);
                }
                if (scriptTicks == 10) {
                    endScript();
                }
                break;
            case 20:
                if (scriptTicks == 5) {
                    startRound(39);
                }
                if (scriptTicks == 10) {
                    endScript();
                }
                break;
            case 21:
                if (scriptTicks == 5) {
                    startRound(40);
                }
                if (scriptTicks == 10) {
                    endScript();
                }
                break;
            case 22:
                if (scriptTicks == 5) {
                    startRound(41);
                }
                if (scriptTicks == 10) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            case 23:
                if (scriptTicks == 5) {
                    startRound(42);
                }
                if (scriptTicks == 10) {
                    endScript();
                }
                break;
            case 24:
                if (scriptTicks == 5) {
                    startRound(43);
                }
                if (scriptTicks == 10) {
                    endScript();
                    checkStageTrigger(true);
                }
                break;
            default:
                break;
        }
        // The clock stops in any other canvas state, such as 10 during a cue.
        if (MainCanvas.state == 7) {
            scriptTicks++;
        }
    }

    /**
     * On stage 0, the first portal within range of the player starts a cue chosen by its kind (0
     * starts cue 2, 1 cue 6, 2 cue 5, 4 cue 3) and returns true. Kind 3 returns false without a
     * cue, and other kinds return true with none. Other stages, or null portals, return false.
     */
    public boolean checkPortalEntry() {
        if (portals == null) {
            return false;
        }
        if (stage == 0) {
            for (int i = 0; i < portals.length; i++) {
                if (Resources.inAttackRange(player, portals[i].posX, portals[i].posY, 20, 40)) {
                    switch (portals[i].kind) {
                        case 0:
                            startRound(2);
                            break;
                        case 1:
                            startRound(6);
                            break;
                        case 2:
                            startRound(5);
                            break;
                        case 3:
                            return false;
                        case 4:
                            startRound(3);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * True with about percent in 100 chance. The value is clamped to 1–99, so 0 still succeeds
     * once in 100 and 150 succeeds 99 times in 100. The unsigned shift drops the sign, so the
     * remainder is 0 to 99.
     */
    public static boolean rollPercent(int percent) {
        if (percent > 99) {
            percent = 99;
        }
        if (percent < 1) {
            percent = 1;
        }
        return (random.nextInt() >>> 1) % 100 < percent;
    }

    /**
     * Returns 0 to bound - 1 using the same sign-dropping shift. A bound of 0 throws
     * ArithmeticException.
     */
    public int randomBelow(int bound) {
        return (random.nextInt() >>> 1) % bound;
    }

    /**
     * Returns a value from the lower bound up to but not including the upper, in whichever order
     * the bounds are passed, so randomBetween(7, 3) gives 3 to 6. Equal bounds return that value.
     */
    public static int randomBetween(int a, int b) {
        if (a == b) {
            return a;
        }
        if (a > b) {
            int t = b;
            b = a;
            a = t;
        }
        return (random.nextInt() >>> 1) % (b - a) + a;
    }

    public void clearEnemies() {
        enemies = null;
    }

    /**
     * True when every enemy has hp 0 or less. An empty array counts as all dead, and enemies must
     * not be null.
     */
    public boolean allEnemiesDead() {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].hp > 0) {
                return false;
            }
        }
        return true;
    }

    public void noopDraw(int x, int y, int frame, boolean flip, int layer) {
    }

    public void noopUpdate(int x, int y, int frame) {
    }

    /**
     * Puts the player just left of the map start at y 263 with the camera at 0, and resets the
     * script step and counters.
     */
    public void resetPlayerPosition() {
        GameMap.cameraX = 0;
        player.posX = -10;
        player.posY = 263;
        scriptStep = 0;
        roundTotal = 0;
        tickCount = 0;
    }

    public void noopStep() {
    }

    /**
     * Drives the tutorial screen. Each call refills mp, then shows the page chosen by hintStep,
     * which moves on by 10 when gameState.tutorialStep reports that page's expected value (any
     * nonzero value on some pages, specific values on others). Step 120 switches to screen 1 and
     * stage 0 without drawing. Every other step runs updateFrame and renderFrame and queues the
     * page lines centred on the screen, 25 px apart.
     */
    public void runTutorial(Graphics graphics, boolean skip) {
        // mp is refilled even when skip is set.
        player.mp = player.maxMp;
        if (skip) {
            return;
        }
        String[][] tutorialTexts = {{"\u6b22\u8fce\u6765\u5230\u82cd\u795e\u4e16\u754c,\u5728",
                "\u8fd9\u4e2a\u4e16\u754c\u91cc\u60a8\u5c06\u63a7\u5236\u5357",
                "\u5bab\u8bc0\u4e0e\u86a9\u5c24\u5bf9\u6297,\u9996\u5148", "\u5148\u719f\u6089\u4e0b\u64cd\u4f5c:"},
                {"\u63094\u30016\u952e\u63a7\u5236\u4e3b\u89d2\u5de6",
                "\u53f3\u79fb\u52a8\uff0c8\u952e\u4e0b\u8e72\uff0c", "1\u30012\u30013\u952e\u5206\u522b\u662f\u5de6",
                "\u8df3\u3001\u8df3\u8dc3\u548c\u53f3\u8df3\uff1b"},
                {"\u5f53\u5411\u4e00\u4e2a\u65b9\u5411\u884c\u8d70\u4e00\u6bb5",
                "\u65f6\u95f4\u5c31\u4f1a\u75be\u8dd1\uff0c\u8fd9\u65f6\u901f",
                "\u5ea6\u4f1a\u5f88\u5feb\u54e6\uff0c\u5f53\u7136\u4e5f\u53ef",
                "\u4ee5\u5728\u8e72\u4e0b\u65f6\u63095\u62168\u952e", "\u6765\u6ed1\u94f2\uff1b"},
                {"\u5bf9\u8bdd\u548c\u62fe\u53d6\u7269\u54c1\u662f\u63095", "\u952e\u6765\u5b8c\u6210\u7684\u3002"},
                {"\u597d\u5566\uff0c\u57fa\u672c\u79fb\u52a8\u64cd\u4f5c\u5e94",
                "\u8be5\u5df2\u7ecf\u719f\u7ec3\u4e86\uff0c\u4e0b\u9762\u662f", "\u653b\u51fb\u65b9\u5f0f\uff1a"},
                {"\u9996\u5148\u662f\u63095\u952e\u666e\u901a\u653b\u51fb\uff0c",
                "\u8fde\u7eed\u63095\u952e\u53ef\u4ee5\u4f7f\u51fa",
                "\u4e09\u8fde\u51fb\uff0c\u75be\u8dd1\u65f6\u63095\u952e", "\u53ef\u4ee5\u6ed1\u6b65\u653b\u51fb\uff1b"},
                {"\u63a5\u7740\u662f\u7a7a\u4e2d\u7684\u653b\u51fb\uff0c\u5728",
                "\u8df3\u8dc3\u4e0a\u5347\u65f6\u53ef\u4ee5\u63095\u952e", "\u8fdb\u884c\u653b\u51fb\uff1b"},
                {"\u6700\u540e\u662f\u6d88\u706d\u654c\u4eba\u7684\u5173\u952e",
                "\u64cd\u4f5c\u4e86\uff0c\u90a3\u5c31\u662f\u4f7f\u7528\u6280", "\u80fd\uff1a"},
                {"\u6280\u80fd\u53ef\u4ee5\u901a\u8fc7\u6309\u53f3\u8f6f\u952e",
                "\u8c03\u51fa\u83dc\u5355\u5728\u4eba\u7269\u6280\u80fd\u9009",
                "\u9879\u4e2d\u8bbe\u7f6e\u5feb\u6377\u952e\uff0c\u4e00\u5171",
                "\u67094\u4e2a\u6280\u80fd\uff0c\u53ef\u4ee5\u540c\u65f6",
                "\u8bbe\u7f6e7\u30019\u952e\u4f5c\u4e3a\u6280\u80fd", "\u4f7f\u7528\u7684\u5feb\u6377\u952e\uff0c"},
                {"\u6bcf\u79cd\u6280\u80fd\u7684\u5a01\u529b\u3001\u8303\u56f4\u3001",
                "\u6548\u679c\u5404\u4e0d\u76f8\u540c\uff0c\u8981\u5728\u9002",
                "\u5f53\u7684\u573a\u5408\u5207\u6362\u4f7f\u7528\u54e6\uff0c",
                "\u5f53\u7136\u6280\u80fd\u4e0d\u662f\u514d\u8d39\u4e86\uff0c",
                "\u4f7f\u7528\u6280\u80fd\u4f1a\u6d88\u8017\u4e00\u5b9a\u7684",
                "\u6012\u6c14\u503c\uff0c\u5982\u679c\u6012\u6c14\u503c\u4e0d",
                "\u591f\u5c31\u4e0d\u80fd\u4f7f\u7528\u4e86\u3002"},
                {"\u5728\u6012\u6c14\u503c\u6ee1\u7684\u60c5\u51b5\u4e0b\u53ef",
                "\u4ee5\u63090\u952e\u65bd\u653e\u8d85\u5fc5\u6740\uff0c",
                "\u4f7f\u7528\u4f1a\u6d88\u8017\u6240\u6709\u6012\u6c14\uff0c",
                "\u5f53\u7136\u5a01\u529b\u4e5f\u662f\u975e\u5e38\u60ca\u4eba", "\u7684\uff01"},
                {"\u597d\u5566\uff0c\u6240\u6709\u7684\u64cd\u4f5c\u60a8\u5e94",
                "\u8be5\u90fd\u5b66\u4f1a\u4e86\u5427\uff0c\u6211\u7684\u5730",
                "\u76d8\u60a8\u505a\u4e3b\uff01\u62ef\u6551\u82cd\u795e\u4e00", "\u89e6\u5373\u53d1\uff01"}};
        switch (hintStep) {
            case 0:
                hintLines = tutorialTexts[0];
                if (gameState.tutorialStep != 0) {
                    hintStep = 10;
                }
                break;
            case 10:
                hintLines = tutorialTexts[1];
                if (gameState.tutorialStep == 2 || gameState.tutorialStep == 5) {
                    hintStep = 20;
                }
                break;
            case 20:
                hintLines = tutorialTexts[2];
                if (gameState.tutorialStep == 2 || gameState.tutorialStep == 5) {
                    hintStep = 30;
                }
                break;
            case 30:
                hintLines = tutorialTexts[3];
                if (gameState.tutorialStep == 8 || gameState.tutorialStep == 53) {
                    hintStep = 40;
                }
                break;
            case 40:
                hintLines = tutorialTexts[4];
                if (gameState.tutorialStep != 0) {
                    hintStep = 50;
                }
                break;
            case 50:
                hintLines = tutorialTexts[5];
                if (gameState.tutorialStep == 53 || gameState.tutorialStep == 8) {
                    hintStep = 60;
                }
                break;
            case 60:
                hintLines = tutorialTexts[6];
                if (gameState.tutorialStep == 8 || gameState.tutorialStep == 53) {
                    hintStep = 70;
                }
                break;
            case 70:
                hintLines = tutorialTexts[7];
                if (gameState.tutorialStep != 0) {
                    hintStep = 80;
                }
                break;
            case 80:
                hintLines = tutorialTexts[8];
                if (gameState.tutorialStep == 55 || gameState.tutorialStep == 57) {
                    hintStep = 90;
                }
                break;
            case 90:
                hintLines = tutorialTexts[9];
                if (gameState.tutorialStep != 0) {
                    hintStep = 100;
                }
                break;
            case 100:
                hintLines = tutorialTexts[10];
                if (gameState.tutorialStep == 48) {
                    hintStep = 110;
                }
                break;
            case 110:
                hintLines = tutorialTexts[11];
                if (gameState.tutorialStep != 0) {
                    hintStep = 120;
                }
                break;
            case 120:
                MainCanvas.setScreen((byte) 1);
                stage = 0;
                return;
            default:
                break;
        }
        updateFrame();
        renderFrame(graphics, true);
        for (int i = 0; i < hintLines.length; i++) {
            DrawCommands.queueText((byte) 4, hintLines[i], GameMap.cameraX + 120, GameMap.cameraY + 50 + i * 25, 16 | 1, 0, 300);
        }
    }

    public boolean canStart(int x, int y) {
        return false;
    }

    /**
     * Whenever MainCanvas.tickCount is a multiple of 600, the view's trap table is replaced by one
     * row at x and the camera's top. updateTrap runs on every call with the four params.
     */
    public void spawnDebris(int x, int param1, int param2, int param3, int param4) {
        if (MainCanvas.tickCount % 600 == 0) {
            view.trapTable = null;
            view.trapTable = new short[][]{{(short) x, (short) GameMap.cameraY, 0, 0, 0}};
        }
        view.updateTrap(view.trapTable, param1, param2, param3, param4);
    }
}
