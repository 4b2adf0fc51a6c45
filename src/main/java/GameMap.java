/*
 * Holds one level's tile map, read from a binary resource, with hand-written tables of stage
 * objects, coins, gates, blocks and platforms, and moves a camera over it. loadLevel reads the map
 * through loadMapData, which sets the tile size and map size that the camera clamps need. It then
 * places the camera and picks the stage object table by GameMain.stage, while loadLevelData fills
 * the other tables by levelId. Each frame renderMap hands the visible tiles, the background and
 * the stage objects to DrawCommands' queue methods, and followPlayer steps the camera toward the
 * player by at most 15 px per axis. Tile queries such as isPassable turn pixel positions into tile
 * indexes and read per-tile flag bytes; camera, view and tile-size fields are static, so every
 * instance shares them.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMap {
    static final int MAX_LEVEL_ID = 0;
    /**
     * View size in pixels, set by the constructor. The camera clamps, drawTiles and the parallax
     * and column drawers read it, so the last GameMap built decides it for all of them.
     */
    static int viewWidth;
    static int viewHeight;
    /**
     * Pixel size of one tile, read from the map header by loadMapData with the height byte before
     * the width byte. The camera clamps and tileValueAt divide by these, so a map must be loaded
     * before any camera call.
     */
    static byte tileWidth;
    static byte tileHeight;
    /**
     * Map size in tiles: index 0 is the column count and index 1 the row count. Map width in
     * pixels is mapTilesSize[0] * tileWidth; for example 80 columns of 24 px give 1920, so cameraX
     * can reach at most 1920 - viewWidth.
     */
    static int[] mapTilesSize = new int[2];
    /**
     * drawTileGrid tests bit 14 of one entry per tileData entry, so this array must be at least as
     * long as tileData when that method runs.
     */
    short[] tileCodes;
    String[] layerNames;
    /**
     * World position of the view's top-left corner in pixels. centerCamera, followPlayer and
     * updateShake clamp it to between 0 and map size minus view size, which holds whenever the map
     * is at least as large as the view.
     */
    static int cameraX;
    static int cameraY;
    /**
     * Top of the moving platform the player last overlapped, less 14 px; checkPlatformHit writes
     * it on each hit.
     */
    int platformHeight;
    short spriteDirection;
    short spriteFrame;
    short spriteSpeed;
    byte hitCooldown;
    /**
     * One short per tile, row-major by mapTilesSize[0]. The low 8 bits are the tile id, the bits
     * valued 256 and 512 give the orientation read by tileKindAt, and -1 marks an empty cell that
     * drawTiles skips. It is null until loadMapData has read the header.
     */
    short[] tileData;
    /**
     * Chooses the map file, the tables in loadLevelData, the background group in drawBackground
     * and the checkpoint file; stage objects are chosen by GameMain.stage instead.
     */
    byte levelId;
    GameMain game;
    /**
     * Rows of four shorts: object type, x, y and a value passed as the transform, 0, 1 or 2 in the
     * shown tables. queueStageObjects maps the type to an image id.
     */
    short[][] stageObjects;
    /**
     * Per-object animation counters, parallel to stageObjects and rebuilt as zeros by
     * loadStageObjects. It stays null when the stage has no table, in which case cycleFrame
     * returns 0.
     */
    static int[] objectFrames = null;
    /**
     * Source regions for animated objects: each row is four ints handed to
     * DrawCommands.queueImageInts as the frame, and cycleFrame's result picks the row.
     */
    int[][] tileFrameSmall = {{0, 0, 29, 69}, {29, 0, 29, 70}, {58, 0, 29, 70}};
    int[][] tileFrameTiny = {{0, 0, 14, 31}, {14, 0, 20, 31}, {34, 0, 17, 31}};
    /**
     * Row 0 is drawn alone for object type 14; rows 1 to 3 cycle for types 15 to 17 and are moved
     * down by the matching tileFrameLargeYOffsets entry, so the two arrays must stay the same
     * length.
     */
    int[][] tileFrameLarge = {{0, 0, 64, 53}, {64, 0, 64, 20}, {64, 20, 64, 24}, {64, 45, 64, 28}};
    int[] tileFrameLargeYOffsets = {0, 12, 16, 20};
    int[][] tileFrameWide = {{0, 0, 30, 78}, {31, 0, 30, 78}, {62, 0, 30, 78}};
    int[][] tileFrameHuge = {{0, 0, 85, 92}, {85, 0, 88, 92}, {173, 0, 81, 92}};
    /**
     * Extra x shift per frame of tileFrameHuge, applied only when the object's transform column is
     * non-zero.
     */
    int[] tileFrameHugeXOffsets = {3, 0, 7};
    int[][] tileFrameMedium = {{0, 0, 14, 29}, {14, 0, 15, 31}, {29, 0, 15, 35}};
    int[] tileFrameOrder = {6, 4, 0};
    int[][] doorFrames = {{0, 0, 26, 68}, {27, 0, 26, 68}};
    int[][] portalFrames = {{0, 0, 19, 42}, {20, 0, 22, 44}};
    /**
     * Only the first value of each pair is read, as an x shift for the matching portal frame.
     */
    int[][] portalOffsets = {{2, 2}, {0, 0}};
    int[][] bossFrames = {{0, 0, 24, 36}, {25, 0, 24, 36}, {50, 0, 24, 36}};
    int[] bossXOffsets = {2, 0, -2};
    int[][] enemyFrames = {{0, 0, 14, 25}, {15, 0, 15, 26}, {31, 0, 15, 22}};
    int[][] shieldFrames = {{0, 0, 47, 60}, {48, 0, 47, 60}};
    /**
     * Frame 0 is drawn under every type 81 object; frames 1 to 3 cycle on top of it at the shift
     * in the same row of pickupOffsets, for example frame 1 at 4 px right and 53 px up.
     */
    int[][] pickupFrames = {{0, 0, 21, 54}, {21, 0, 13, 17}, {35, 0, 19, 19}, {22, 20, 23, 23}};
    int[][] pickupOffsets = {{0, 0}, {4, -53}, {1, -53}, {-1, -53}};
    int[][] spikeFrames = {{0, 0, 91, 67}, {92, 0, 91, 67}};
    int[][] itemFrames = {{0, 0, 30, 49}, {31, 0, 30, 49}, {62, 0, 30, 49}};
    /**
     * Scratch value carrying cycleFrame's result into the queueObjectFrame call right after it; it
     * holds nothing meaningful between objects.
     */
    int frameIndex = 0;
    /**
     * Rows of six shorts from loadLevelData: x, y, then 0, 2, 10 and 0.
     */
    short[][] coinTable;
    public static final byte DIR_NONE = 0;
    public static final byte DIR_UP = 1;
    public static final byte DIR_DOWN = 2;
    public static final byte DIR_LEFT = 3;
    public static final byte DIR_RIGHT = 4;
    public static final byte DIR_MAX = 5;
    /**
     * Rows of eight shorts: x, y, step counter, direction phase (0 outward, 1 back), x step, y
     * step, steps per leg and a trailing 0.
     */
    short[][] movingPlatforms;
    /**
     * Per-tick movement of the platform at activePlatformIndex, written by updatePlatforms and
     * zeroed by checkPlatformHit when the player overlaps no platform.
     */
    int platformDeltaX = 0;
    int platformDeltaY = 0;
    /**
     * Index of the moving platform the player last overlapped, set by checkPlatformHit; it starts
     * at 0.
     */
    byte activePlatformIndex = 0;
    /**
     * Rows of four shorts: x, y, a state that findPlatformTouch requires to be 0, and 0.
     */
    short[][] platforms;
    boolean[] keyPressed = {false, false, false, false, false, false, false, false, false, false};
    /**
     * Rows of five shorts: x, y, a state that must be 0 for either gate search to find the gate, 0
     * and 10.
     */
    short[][] gates;
    boolean paused = false;
    short[][] trapTable;
    /**
     * Rows of six shorts: x and y of the 20 by 109 box tested by findTouchedBlock, x and y of the
     * 22 by 13 trigger box used by checkBlockTriggers, a cleared flag and 0.
     */
    short[][] blocks;
    /**
     * These three indexes are written only when the matching find method returns true, so they
     * mean something only right after such a call.
     */
    int touchedBlockIndex;
    int touchedGateIndex = 0;
    int touchedPlatformIndex = 0;
    /**
     * Scroll position for drawScrollingBackground, kept above minus the image width. Being static,
     * every call to that method, for any image, moves the same offset.
     */
    static int backgroundOffset = 0;
    short[][] checkpointTable = null;
    /**
     * Counters stepped by advanceAnim: animTick runs 0, 1, 2 and animPhase 0, 1.
     */
    byte animTick = 0;
    byte animPhase = 0;
    /**
     * Ticks of camera shake left; updateShake counts it down by one per call and jiggles cameraY
     * while it is positive.
     */
    static byte shakeTimer = 0;
    /**
     * Distance the camera aims to keep between the player and the view's left edge (right edge
     * when facing left) and top edge. followPlayer resets them to 80 and 212 each call, or to 120
     * and 212 on level 7 when stage flag 10 is 1.
     */
    int cameraMarginX = 80;
    int cameraMarginY = 212;
    public static final byte TILE_SIZE = 15;
    /**
     * When set, followPlayer and followAndCheckCentered keep cameraX between scrollMinX and
     * scrollMaxX - 240, and drawBackground skips the cursor. setScrollLimits and checkScrollStart
     * set it; loadLevel clears it.
     */
    boolean cameraLocked;
    /**
     * Makes checkScrollStart fire once per level; loadLevel clears it.
     */
    boolean endScrollStarted;
    short[][] hazardTable;
    /**
     * scrollTargetX is set by checkScrollStart; scrollMinX, scrollMaxX and scrollSpan are set by
     * setScrollLimits, with scrollMaxX = scrollMinX + scrollSpan.
     */
    int scrollTargetX;
    int scrollMinX;
    int scrollMaxX;
    int scrollSpan;
    boolean scrollEnabled = true;
    /**
     * One collision byte per tile, parallel to tileData; tileFlagEquals recognises -1 to 3.
     */
    byte[] tileFlags;
    /**
     * The first two shorts of the map file header, stored by loadMapData.
     */
    int mapVersion;
    int mapFlags;
    /**
     * Each distinct tile id in tileData, in order of first appearance. drawTiles draws a tile with
     * image id 300 plus its id's position here, and loadMapData passes this same array to
     * Resources.loadMapImages.
     */
    int[] uniqueTileIds;
    public static final byte STATE_NONE = -1;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_MOVE = 1;
    public static final byte STATE_DONE = 2;
    public static final byte STATE_WAIT = 3;
    short[][] portalTable;
    short[][] extraTable;
    /**
     * The particle loops run up to this count, so the particle arrays must be rebuilt by
     * initParticles if it changes.
     */
    public static byte particleCount = 40;
    /**
     * World x and y of each particle, null until initParticles runs; updateParticles and
     * drawParticles return at once while it is null.
     */
    public static int[][] particlePos;
    /**
     * Per-particle step terms: column 0 is added to particleSpeed for the leftward move and column
     * 1 to 15 for the downward move.
     */
    public static int[][] particleSize;
    /**
     * initParticles sets this to 25, replacing the 20 given here.
     */
    public static byte particleSpeed = 20;
    /**
     * Height below cameraY over which particles spread and past which they count as gone.
     */
    int particleRange = 320;
    int particleLimit = 240;
    /**
     * While positive, updateParticles respawns particles that leave the view, and drawParticles
     * counts it down by one per call and sets game.cooldown to 2.
     */
    int burstTimer = 0;
    byte[] particleKind = new byte[particleCount];

    /**
     * Drops the coin, tile, checkpoint, extra, moving platform and block tables and asks the VM to
     * collect garbage, so their memory can be reclaimed before the next map is read. Gates,
     * platforms and stage objects are left alone; loadLevelData and loadStageObjects replace them.
     */
    public void clearMapData() {
        this.coinTable = null;
        this.tileData = null;
        this.checkpointTable = null;
        this.extraTable = null;
        this.movingPlatforms = null;
        this.blocks = null;
        System.gc();
    }

    /**
     * Stores the view size in the static fields and puts the camera at 0, 0; tile and map sizes
     * come only from a later loadLevel.
     */
    public GameMap(int w, int h, GameMain gm) {
        viewWidth = w;
        viewHeight = h;
        setCamera(0, 0);
        this.game = gm;
    }

    /**
     * Writes both static camera coordinates with no clamping.
     */
    public static void setCamera(int x, int y) {
        cameraX = x;
        cameraY = y;
    }

    /**
     * Order matters: clearMapData frees the old tables first, loadMapData then sets tileWidth,
     * tileHeight and mapTilesSize, and only after that do the camera clamps below have correct
     * bounds. loadLevelData is not called here, so coins, gates and platforms come from a separate
     * call.
     */
    public void loadLevel(int level) {
        this.levelId = (byte) level;
        clearMapData();
        this.cameraLocked = false;
        this.endScrollStarted = false;
        // Level 3, for example, reads /mapdat/m3.dat.
        loadMapData(new StringBuffer().append("m").append(this.levelId).append(".dat").toString());
        cameraX = GameMain.player.posX - this.cameraMarginX;
        // Clamp to the map, max first and min last. With 80 columns of 24 px and a 240 px view the
        // upper bound is 1680; if the map were narrower than the view the bound would be negative
        // and, applied last, would win.
        cameraX = (short) Math.max(cameraX, 0);
        cameraX = (short) Math.min(cameraX, mapTilesSize[0] * tileWidth - viewWidth);
        // Level 7 centres on x 10 instead of the player's x, which puts cameraX at 0 after the
        // clamp (10 - 80 is negative); the vertical position still follows the player.
        if (this.levelId == 7) {
            centerCamera(10, GameMain.player.posY, GameMain.player.facingLeft);
        } else {
            centerCamera(GameMain.player.posX, GameMain.player.posY, GameMain.player.facingLeft);
        }
        // Stage objects are built last and keyed by GameMain.stage, not by levelId.
        loadStageObjects();
        // Debug trace of the chosen camera x and the player's x.
        PrintStream printStream = System.out;
        StringBuffer append = new StringBuffer().append("setOffX=").append(cameraX).append("   ");
        printStream.println(append.append(GameMain.player.posX).toString());
    }

    /**
     * Rebuilds stageObjects from the stage number and gives each object a fresh zero counter.
     * Stages outside 0 to 19 get no table, and objectFrames stays null so cycleFrame returns 0.
     */
    public void loadStageObjects() {
        this.stageObjects = null;
        objectFrames = null;
        switch (GameMain.stage) {
            case 0:
                stage0Objects();
                break;
            case 1:
                stage1Objects();
                break;
            case 2:
                stage2Objects();
                break;
            case 3:
                stage3Objects();
                break;
            case 4:
                stage4Objects();
                break;
            case 5:
                stage5Objects();
                break;
            case 6:
                stage6Objects();
                break;
            case 7:
                stage7Objects();
                break;
            case 8:
                stage8Objects();
                break;
            case 9:
                stage9Objects();
                break;
            case 10:
                stage10Objects();
                break;
            case 11:
                stage11Objects();
                break;
            case 12:
                stage12Objects();
                break;
            case 13:
                stage13Objects();
                break;
            case 14:
                stage14Objects();
                break;
            case 15:
                stage15Objects();
                break;
            case 16:
                stage16Objects();
                break;
            case 17:
                stage17Objects();
                break;
            case 18:
                stage18Objects();
                break;
            case 19:
                stage19Objects();
                break;
            default:
                this.stageObjects = null;
                break;
        }
        // A stage with an empty table, like stage 1, gets a zero-length counter array rather than
        // null.
        if (this.stageObjects != null) {
            objectFrames = new int[this.stageObjects.length];
            for (int i = 0; i < objectFrames.length; i++) {
                objectFrames[i] = 0;
            }
        }
    }

    /**
     * Each row is {type, x, y, transform}; for example {65, 25, 243, 0} is type 65, drawn with
     * image 98 in cycling tileFrameSmall frames at x 25, y 243 with transform 0.
     */
    short[][] stage0Objects() {
        this.stageObjects = new short[][]{{50, 176, 240, 0}, {50, 204, 240, 1}, {65, 25, 243, 0}, {65, 423, 241, 0}, {75, 363, 240, 1}};
        return this.stageObjects;
    }

    short[][] stage1Objects() {
        // Stage 1 has no objects: the array is empty rather than null, so queueStageObjects loops
        // zero times.
        this.stageObjects = new short[0][];
        return this.stageObjects;
    }

    short[][] stage2Objects() {
        // Type 8 appears six times here; each row is drawn with image 226 at its own position and
        // transform.
        this.stageObjects = new short[][]{{3, 216, 720, 0}, {4, 24, 504, 0}, {5, 336, 144, 0}, {6, 408, 408, 1}, {7, 120, 216, 0},
                {8, 384, 432, 1}, {8, 192, 384, 1}, {8, 456, 168, 1}, {8, 1080, 336, 1}, {8, 264, 504, 0},
                {8, 336, 312, 1}, {11, 1032, 528, 1}, {13, 1080, 72, 0}, {18, 600, 480, 1}, {22, 24, 504, 0},
                {22, 720, 672, 0}, {22, 1056, 672, 0}, {22, 168, 216, 1}, {22, 744, 120, 1}, {22, 360, 144, 0},
                {23, 504, 672, 1}, {23, 672, 480, 1}, {23, 1008, 528, 1}, {23, 168, 504, 1}, {23, 96, 216, 1},
                {23, 432, 408, 1}, {23, 336, 144, 1}, {23, 984, 384, 1}, {23, 864, 600, 0}, {24, 552, 672, 1},
                {25, 984, 672, 1}, {25, 120, 504, 1}, {25, 240, 720, 1}, {25, 720, 120, 1}, {25, 504, 288, 2},
                {25, 1032, 312, 2}, {25, 888, 480, 0}, {26, 360, 288, 0}, {26, 624, 672, 0}, {26, 1056, 72, 1}};
        return this.stageObjects;
    }

    short[][] stage3Objects() {
        this.stageObjects = new short[][]{{1, 744, 264, 0}, {2, 696, 264, 0}, {5, 1680, 312, 0}, {9, 360, 312, 0}, {11, 720, 264, 0},
                {23, 336, 312, 0}, {23, 1704, 312, 1}, {25, 408, 312, 0}, {25, 1776, 312, 2}};
        return this.stageObjects;
    }

    short[][] stage4Objects() {
        this.stageObjects = new short[][]{{4, 48, 288, 0}, {5, 384, 288, 0}, {8, 264, 312, 1}, {8, 552, 312, 0}, {9, 168, 288, 1},
                {18, 168, 288, 1}, {22, 384, 288, 1}, {23, 48, 288, 1}, {24, 504, 288, 1}, {25, 336, 288, 1}};
        return this.stageObjects;
    }

    short[][] stage5Objects() {
        this.stageObjects = new short[][]{{30, 264, 288, 0}, {30, 336, 288, 0}, {31, 624, 288, 0}, {33, 120, 192, 0},
                {33, 480, 192, 0}, {33, 840, 192, 0}, {34, 1032, 288, 0}, {35, 960, 288, 0}, {35, 48, 288, 0},
                {35, 384, 288, 0}};
        return this.stageObjects;
    }

    short[][] stage6Objects() {
        this.stageObjects = new short[][]{{30, 648, 288, 0}, {30, 24, 288, 0}, {31, 264, 288, 0}, {33, 120, 192, 0}, {33, 480, 192, 0},
                {34, 240, 288, 0}, {35, 312, 288, 0}, {35, 600, 288, 0}, {35, 48, 288, 0}};
        return this.stageObjects;
    }

    short[][] stage7Objects() {
        this.stageObjects = new short[][]{{30, 72, 288, 0}, {30, 360, 288, 0}, {31, 24, 288, 0}, {31, 312, 288, 0}, {34, 144, 288, 1},
                {34, 456, 288, 1}, {35, 264, 288, 1}};
        return this.stageObjects;
    }

    short[][] stage8Objects() {
        // Rows such as the three type 51 entries at x 194, 204 and 213 are three separate objects,
        // each drawn with image 207 at its own place.
        this.stageObjects = new short[][]{{50, 418, 624, 1}, {50, 808, 625, 1}, {50, 779, 624, 0}, {50, 468, 456, 1},
                {50, 732, 456, 0}, {50, 313, 168, 1}, {50, 759, 120, 1}, {51, 194, 528, 0}, {51, 204, 529, 1},
                {51, 213, 529, 1}, {51, 911, 504, 1}, {51, 898, 504, 0}, {51, 921, 504, 1}, {51, 346, 288, 0},
                {51, 356, 288, 1}, {51, 365, 289, 1}, {51, 945, 72, 0}, {51, 957, 72, 1}, {51, 967, 72, 1},
                {51, 1266, 96, 0}, {51, 1278, 96, 1}, {51, 1289, 96, 1}, {52, 1309, 576, 0}, {52, 1005, 264, 1},
                {53, 347, 624, 0}, {53, 683, 120, 0}, {54, 78, 576, 0}, {54, 318, 409, 1}, {54, 494, 169, 1},
                {55, 105, 577, 0}, {55, 291, 408, 1}, {55, 524, 169, 1}, {56, 1072, 577, 0}, {56, 723, 122, 0},
                {56, 1303, 97, 1}, {57, 832, 630, 1}, {57, 111, 416, 0}, {57, 127, 246, 1}, {58, 1022, 649, 0},
                {58, 1177, 477, 0}, {58, 1234, 346, 0}, {58, 1349, 259, 0}, {58, 1126, 225, 0}, {58, 572, 403, 0},
                {58, 512, 531, 0}, {58, 709, 535, 0}, {59, 126, 667, 1}, {59, 292, 490, 1}, {59, 970, 197, 1},
                {59, 837, 426, 1}, {59, 450, 124, 1}, {59, 395, 253, 1}, {59, 132, 157, 1}, {59, 173, 387, 1},
                {59, 15, 422, 1}, {59, 414, 696, 1}, {59, 814, 686, 1}, {60, 398, 625, 1}, {60, 542, 457, 0},
                {60, 560, 458, 1}, {60, 333, 169, 1}, {60, 782, 121, 0}, {60, 1200, 98, 1}, {60, 1182, 97, 0},
                {62, 559, 625, 1}, {62, 691, 336, 1}, {62, 975, 265, 0}, {63, 590, 625, 1}, {63, 667, 337, 1},
                {63, 955, 264, 0}, {64, 1239, 576, 0}, {64, 1273, 576, 1}, {64, 585, 336, 0}, {64, 618, 336, 1},
                {64, 888, 264, 0}, {64, 921, 265, 1}, {65, 16, 577, 1}, {65, 189, 241, 1}, {65, 1357, 98, 1},
                {66, 81, 408, 0}, {67, 1039, 576, 1}, {67, 92, 241, 0}};
        return this.stageObjects;
    }

    short[][] stage9Objects() {
        this.stageObjects = new short[][]{{50, 226, 601, 1}, {50, 725, 624, 1}, {50, 585, 408, 0}, {50, 238, 361, 0},
                {51, 339, 625, 0}, {51, 332, 624, 1}, {51, 695, 480, 0}, {51, 708, 480, 1}, {51, 141, 144, 0},
                {51, 156, 144, 0}, {51, 171, 145, 1}, {51, 651, 72, 0}, {51, 667, 73, 1}, {51, 677, 73, 0},
                {52, 861, 481, 1}, {53, 140, 360, 0}, {54, 465, 552, 0}, {54, 711, 266, 0}, {56, 154, 603, 1},
                {56, 175, 361, 0}, {56, 357, 74, 0}, {57, 350, 629, 0}, {57, 497, 557, 0}, {57, 765, 269, 0},
                {57, 391, 77, 0}, {58, 366, 701, 0}, {58, 242, 669, 0}, {59, 25, 89, 0}, {59, 87, 307, 0},
                {59, 465, 152, 0}, {59, 191, 561, 0}, {59, 489, 521, 0}, {59, 699, 597, 0}, {59, 924, 599, 0},
                {59, 778, 173, 0}, {59, 483, 368, 0}, {60, 707, 625, 1}, {60, 689, 625, 0}, {60, 612, 409, 0},
                {60, 268, 362, 0}, {60, 182, 145, 1}, {61, 177, 602, 0}, {61, 804, 625, 0}, {61, 95, 146, 1},
                {62, 831, 481, 0}, {62, 319, 72, 0}, {63, 811, 480, 0}, {65, 801, 266, 0}, {67, 776, 626, 1},
                {67, 832, 264, 1}, {68, 13, 602, 0}};
        return this.stageObjects;
    }

    short[][] stage10Objects() {
        this.stageObjects = new short[][]{{50, 171, 288, 1}, {50, 539, 361, 1}, {50, 1099, 360, 1}, {50, 824, 96, 1}, {50, 908, 96, 0},
                {50, 1036, 72, 1}, {51, 261, 216, 1}, {51, 274, 217, 0}, {51, 289, 217, 1}, {51, 706, 361, 1},
                {51, 718, 360, 0}, {51, 378, 361, 0}, {51, 368, 360, 1}, {51, 1563, 289, 0}, {51, 1575, 289, 1},
                {51, 1407, 120, 0}, {51, 1420, 120, 1}, {51, 1430, 121, 0}, {52, 659, 168, 0}, {53, 315, 216, 1},
                {54, 1125, 361, 1}, {54, 1088, 73, 1}, {55, 1151, 361, 1}, {55, 1061, 74, 1}, {56, 346, 217, 1},
                {56, 727, 361, 1}, {56, 1299, 241, 1}, {57, 1321, 247, 1}, {57, 1567, 125, 0}, {58, 72, 361, 0},
                {58, 138, 247, 0}, {58, 369, 108, 0}, {58, 610, 75, 0}, {58, 557, 289, 0}, {58, 375, 291, 0},
                {58, 293, 411, 0}, {58, 772, 326, 0}, {58, 1253, 425, 0}, {59, 1549, 249, 0}, {59, 1617, 426, 0},
                {59, 1148, 299, 0}, {59, 1545, 101, 0}, {59, 858, 229, 0}, {59, 750, 128, 0}, {59, 938, 394, 0},
                {59, 1142, 139, 0}, {60, 150, 290, 1}, {60, 495, 363, 0}, {60, 512, 362, 1}, {60, 1546, 289, 1},
                {60, 1528, 289, 0}, {61, 392, 362, 0}, {61, 652, 361, 1}, {62, 622, 169, 0}, {62, 1262, 73, 1},
                {63, 602, 170, 0}, {63, 1241, 72, 1}, {64, 535, 169, 0}, {64, 568, 169, 1}, {65, 1606, 121, 1},
                {66, 1271, 240, 1}, {68, 17, 289, 0}};
        return this.stageObjects;
    }

    short[][] stage11Objects() {
        this.stageObjects = new short[][]{{52, 25, 240, 0}, {52, 408, 240, 0}, {57, 86, 245, 0}, {58, 96, 135, 0}, {58, 62, 322, 0},
                {58, 236, 284, 0}, {58, 426, 312, 0}, {59, 362, 97, 0}, {59, 300, 125, 0}, {60, 345, 241, 0},
                {60, 362, 242, 1}};
        return this.stageObjects;
    }

    short[][] stage12Objects() {
        this.stageObjects = new short[][]{{1, 648, 744, 0}, {2, 600, 744, 0}, {3, 144, 744, 1}, {4, 840, 744, 0}, {7, 264, 96, 0},
                {7, 528, 144, 1}, {7, 696, 192, 0}, {8, 432, 168, 0}, {8, 312, 288, 0}, {8, 48, 624, 1},
                {8, 264, 672, 1}, {8, 336, 768, 1}, {8, 792, 288, 0}, {8, 528, 336, 0}, {13, 816, 744, 1},
                {13, 840, 360, 0}, {14, 432, 480, 0}, {16, 432, 432, 0}, {18, 840, 264, 0}, {21, 624, 744, 0},
                {22, 0, 240, 0}, {22, 216, 504, 0}, {23, 144, 72, 0}, {23, 576, 144, 1}, {23, 72, 528, 1},
                {23, 480, 672, 0}, {23, 648, 600, 0}, {23, 792, 360, 1}, {23, 624, 312, 1}, {24, 48, 72, 0},
                {24, 144, 240, 1}, {24, 0, 384, 0}, {25, 192, 384, 1}, {25, 144, 744, 1}, {25, 768, 360, 1},
                {25, 456, 312, 0}, {26, 240, 504, 1}, {26, 48, 384, 0}, {27, 0, 240, 1}};
        return this.stageObjects;
    }

    short[][] stage13Objects() {
        this.stageObjects = new short[][]{{3, 96, 456, 0}, {3, 1032, 96, 1}, {4, 408, 168, 0}, {6, 72, 264, 1}, {7, 264, 408, 0},
                {7, 312, 192, 1}, {8, 936, 192, 0}, {8, 888, 456, 0}, {8, 1128, 288, 0}, {8, 504, 456, 1},
                {11, 864, 168, 0}, {18, 648, 384, 1}, {22, 48, 264, 0}, {23, 144, 456, 1}, {23, 408, 432, 0},
                {23, 96, 120, 0}, {23, 240, 192, 0}, {23, 504, 168, 0}, {23, 528, 312, 0}, {23, 648, 240, 0},
                {23, 1008, 312, 1}, {23, 792, 384, 1}, {25, 624, 240, 0}, {25, 888, 312, 1}, {27, 0, 120, 1},
                {27, 912, 312, 1}};
        return this.stageObjects;
    }

    short[][] stage14Objects() {
        this.stageObjects = new short[][]{{3, 48, 216, 0}, {8, 96, 240, 0}, {18, 216, 264, 0}, {21, 912, 168, 0}, {22, 936, 168, 0},
                {23, 288, 264, 0}, {23, 840, 168, 0}, {23, 1104, 96, 0}, {23, 432, 72, 0}, {24, 552, 120, 0},
                {24, 192, 144, 0}, {25, 432, 240, 0}, {25, 360, 72, 0}, {25, 696, 120, 0}, {25, 1008, 168, 0},
                {26, 552, 120, 0}, {28, 360, 168, 0}, {28, 744, 264, 0}, {29, 72, 336, 0}, {29, 792, 48, 0}};
        return this.stageObjects;
    }

    short[][] stage15Objects() {
        this.stageObjects = new short[][]{{7, 456, 216, 1}, {8, 168, 192, 0}, {8, 480, 240, 0}, {8, 360, 192, 1}, {9, 48, 216, 0},
                {23, 312, 216, 0}, {23, 120, 216, 0}};
        return this.stageObjects;
    }

    short[][] stage16Objects() {
        this.stageObjects = new short[][]{{62, 710, 97, 0}, {63, 867, 361, 0}, {63, 145, 241, 0}, {70, 287, 373, 0}, {70, 326, 373, 1},
                {71, 302, 375, 0}, {72, 297, 434, 0}, {73, 391, 579, 1}, {73, 868, 483, 1}, {73, 108, 460, 0},
                {73, 396, 171, 0}, {73, 563, 148, 0}, {75, 358, 433, 0}, {75, 807, 360, 1}, {75, 86, 240, 0},
                {75, 742, 97, 0}, {75, 802, 97, 0}, {77, 926, 217, 0}, {77, 791, 141, 0}, {77, 792, 46, 0},
                {77, 596, 231, 0}, {77, 482, 621, 0}, {77, 195, 708, 0}, {77, 71, 551, 0}, {78, 95, 184, 0},
                {78, 201, 47, 0}, {78, 481, 142, 0}, {78, 475, 347, 0}, {78, 262, 539, 0}, {78, 730, 530, 0},
                {78, 791, 617, 0}, {80, 691, 434, 1}, {81, 31, 649, 0}, {81, 525, 433, 1}, {81, 46, 96, 0}};
        return this.stageObjects;
    }

    short[][] stage17Objects() {
        this.stageObjects = new short[][]{{63, 703, 288, 1}, {63, 346, 145, 0}, {70, 295, 83, 0}, {70, 455, 83, 1}, {70, 440, 277, 1},
                {70, 398, 277, 0}, {71, 415, 279, 0}, {71, 312, 85, 0}, {71, 336, 85, 0}, {71, 359, 85, 0},
                {71, 383, 85, 0}, {71, 407, 85, 0}, {71, 430, 85, 0}, {72, 407, 337, 0}, {72, 303, 144, 1},
                {72, 427, 144, 1}, {73, 463, 458, 0}, {73, 192, 386, 0}, {75, 714, 289, 0}, {75, 366, 145, 0},
                {77, 221, 235, 1}, {77, 30, 79, 1}, {77, 543, 43, 1}, {77, 552, 244, 1}, {78, 357, 504, 1},
                {78, 43, 715, 1}, {78, 246, 596, 1}, {78, 618, 712, 1}, {78, 909, 504, 1}, {78, 707, 198, 1},
                {78, 410, 387, 1}, {80, 183, 649, 0}, {80, 565, 338, 1}, {81, 352, 601, 0}, {81, 873, 600, 0},
                {81, 336, 336, 0}, {81, 861, 96, 0}};
        return this.stageObjects;
    }

    short[][] stage18Objects() {
        this.stageObjects = new short[][]{{63, 1043, 120, 0}, {63, 396, 120, 1}, {70, 505, 252, 1}, {70, 371, 252, 0},
                {71, 482, 254, 1}, {71, 457, 254, 0}, {71, 435, 254, 0}, {71, 411, 254, 0}, {71, 388, 254, 0},
                {72, 473, 313, 1}, {72, 380, 313, 0}, {73, 915, 170, 0}, {73, 144, 362, 0}, {73, 336, 506, 1},
                {75, 1060, 121, 0}, {75, 214, 360, 0}, {75, 338, 120, 1}, {76, 485, 289, 0}, {76, 385, 288, 1},
                {80, 25, 432, 1}, {80, 278, 506, 0}, {81, 47, 168, 0}, {81, 718, 481, 1}, {81, 1006, 481, 1}};
        return this.stageObjects;
    }

    short[][] stage19Objects() {
        this.stageObjects = new short[][]{{63, 573, 527, 1}, {63, 129, 97, 1}, {67, 551, 385, 1}, {73, 150, 579, 0}, {73, 239, 579, 0},
                {73, 128, 266, 1}, {73, 265, 147, 1}, {73, 503, 146, 1}, {75, 518, 528, 1}, {75, 148, 96, 0},
                {77, 29, 145, 1}, {77, 131, 52, 1}, {77, 395, 98, 1}, {77, 611, 46, 1}, {77, 684, 190, 1},
                {77, 580, 310, 1}, {77, 545, 500, 1}, {77, 50, 496, 1}, {78, 180, 419, 1}, {78, 403, 620, 1},
                {78, 554, 645, 1}, {78, 677, 588, 1}, {78, 707, 433, 1}, {78, 267, 303, 1}, {80, 336, 529, 1},
                {80, 381, 385, 1}, {81, 30, 648, 0}, {81, 590, 384, 1}, {81, 637, 96, 1}};
        return this.stageObjects;
    }

    /**
     * Runs once per renderMap call while not loading. For each object it picks an image id by
     * type, and for animated types first advances that object's counter through cycleFrame, so
     * animation speed follows how often this runs. Types with no case, for example 74 or 79, draw
     * nothing.
     */
    public void queueStageObjects() {
        if (this.stageObjects == null) {
            return;
        }
        for (int i2 = 0; i2 < this.stageObjects.length; i2++) {
            switch (this.stageObjects[i2][0]) {
                case 1:
                    queueObject(222, i2);
                    break;
                case 2:
                    queueObject(223, i2);
                    break;
                case 3:
                // Types can share an image: 3 and 64 both use image 239, as 23 and 63 share 147.
                case 64:
                    queueObject(239, i2);
                    break;
                case 4:
                    queueObject(186, i2);
                    break;
                case 5:
                    queueObject(187, i2);
                    break;
                case 6:
                    queueObject(224, i2);
                    break;
                case 7:
                    queueObject(225, i2);
                    break;
                case 8:
                    queueObject(226, i2);
                    break;
                case 9:
                    queueObject(227, i2);
                    break;
                case 10:
                case 65:
                    // cycleFrame with start 0 and 3 frames yields 0, 1, 2 repeating, one step per
                    // call.
                    this.frameIndex = cycleFrame(i2, 0, 3);
                    queueObjectFrame(98, i2, this.tileFrameSmall[this.frameIndex], 0, 0, true);
                    break;
                case 11:
                case 68:
                    queueObject(173, i2);
                    break;
                case 12:
                    this.frameIndex = cycleFrame(i2, 0, 3);
                    // The flip argument is false, so this type is drawn with transform 0 whatever
                    // its row says.
                    queueObjectFrame(99, i2, this.tileFrameTiny[this.frameIndex], 0, 0, false);
                    break;
                case 13:
                    queueObject(201, i2);
                    break;
                case 14:
                    // Type 14 is the still form: always frame 0 with no y shift.
                    queueObjectFrame(62, i2, this.tileFrameLarge[0], 0, 0, true);
                    break;
                case 15:
                case 16:
                case 17:
                    // Start 1 with 3 frames gives frames 1, 2, 3. For a counter of 4, 1 + 4 % 3 =
                    // 2, so frame 2 is drawn 16 px lower.
                    this.frameIndex = cycleFrame(i2, 1, 3);
                    queueObjectFrame(62, i2, this.tileFrameLarge[this.frameIndex], 0, this.tileFrameLargeYOffsets[this.frameIndex], true);
                    break;
                case 18:
                case 75:
                    queueObject(183, i2);
                    break;
                case 19:
                    queueObject(164, i2);
                    break;
                case 20:
                    queueObject(165, i2);
                    break;
                case 21:
                    queueObject(166, i2);
                    break;
                case 22:
                    queueObject(221, i2);
                    break;
                case 23:
                case 63:
                    queueObject(147, i2);
                    break;
                case 24:
                case 34:
                    queueObject(229, i2);
                    break;
                case 25:
                    queueObject(233, i2);
                    break;
                case 26:
                    queueObject(230, i2);
                    break;
                case 27:
                    queueObject(228, i2);
                    break;
                case 28:
                    queueObject(231, i2);
                    break;
                case 29:
                    queueObject(232, i2);
                    break;
                case 30:
                    queueObject(236, i2);
                    break;
                case 31:
                    this.frameIndex = cycleFrame(i2, 0, 2);
                    // spikeFrames has two rows, matching the 2 frames passed to cycleFrame.
                    queueObjectFrame(237, i2, this.spikeFrames[this.frameIndex], 0, 0, true);
                    break;
                case 32:
                    queueObject(238, i2);
                    break;
                case 33:
                    this.frameIndex = cycleFrame(i2, 0, 3);
                    queueObjectFrame(235, i2, this.itemFrames[this.frameIndex], 0, 0, true);
                    break;
                case 35:
                    queueObject(234, i2);
                    break;
                case 50:
                    queueObject(208, i2);
                    break;
                case 51:
                    queueObject(207, i2);
                    break;
                case 52:
                    this.frameIndex = cycleFrame(i2, 0, 3);
                    queueObjectFrame(203, i2, this.tileFrameWide[this.frameIndex], 0, 0, true);
                    break;
                case 53:
                    this.frameIndex = cycleFrame(i2, 0, 3);
                    // Only objects with a non-zero transform column get the per-frame x shift;
                    // with transform 0 the frame stays at the row's x.
                    if (this.stageObjects[i2][3] == 0) {
                        queueObjectFrame(215, i2, this.tileFrameHuge[this.frameIndex], 0, 0, true);
                        break;
                    } else {
                        queueObjectFrame(215, i2, this.tileFrameHuge[this.frameIndex], this.tileFrameHugeXOffsets[this.frameIndex], 0, true);
                        break;
                    }
                case 54:
                    queueObject(180, i2);
                    break;
                case 55:
                    queueObject(220, i2);
                    break;
                case 56:
                    queueObject(218, i2);
                    break;
                case 57:
                    queueObject(211, i2);
                    break;
                case 58:
                case 59:
                    this.frameIndex = cycleFrame(i2, 0, 3);
                    queueObjectFrame(205, i2, this.tileFrameMedium[this.frameIndex], 0, 0, true);
                    break;
                case 60:
                    queueObject(210, i2);
                    break;
                case 61:
                    queueObject(209, i2);
                    break;
                case 62:
                    queueObject(181, i2);
                    break;
                case 66:
                    queueObjectFrame(204, i2, this.doorFrames[0], 0, 0, true);
                    break;
                case 67:
                    queueObjectFrame(204, i2, this.doorFrames[1], 0, 0, true);
                    break;
                case 69:
                    queueObject(106, i2);
                    break;
                case 70:
                    queueObject(107, i2);
                    break;
                case 71:
                    queueObject(108, i2);
                    break;
                case 72:
                    queueObject(105, i2);
                    break;
                case 73:
                    this.frameIndex = cycleFrame(i2, 0, 2);
                    // Drawn with transform 0 always; only the x shift from portalOffsets changes
                    // between the two frames, 2 px for frame 0 and none for frame 1.
                    queueObjectFrame(121, i2, this.portalFrames[this.frameIndex], this.portalOffsets[this.frameIndex][0], 0, false);
                    break;
                case 76:
                    this.frameIndex = cycleFrame(i2, 0, 3);
                    // Frame 0 is shifted 2 px right, frame 2 is shifted 2 px left and frame 1 is
                    // not shifted.
                    queueObjectFrame(158, i2, this.bossFrames[this.frameIndex], this.bossXOffsets[this.frameIndex], 0, true);
                    break;
                case 77:
                case 78:
                    this.frameIndex = cycleFrame(i2, 0, 3);
                    queueObjectFrame(87, i2, this.enemyFrames[this.frameIndex], 0, 0, true);
                    break;
                case 80:
                    this.frameIndex = cycleFrame(i2, 0, 2);
                    queueObjectFrame(7, i2, this.shieldFrames[this.frameIndex], 0, 0, true);
                    break;
                case 81:
                    // Two draws per object: base frame 0 every time, then the cycling frame 1 to 3
                    // at its pickupOffsets shift. Only one cycleFrame call is made, so the counter
                    // still steps once per pass.
                    this.frameIndex = cycleFrame(i2, 1, 3);
                    queueObjectFrame(122, i2, this.pickupFrames[0], 0, 0, true);
                    queueObjectFrame(122, i2, this.pickupFrames[this.frameIndex], this.pickupOffsets[this.frameIndex][0], this.pickupOffsets[this.frameIndex][1], true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the whole image at the row's x and y with the row's transform narrowed to a byte,
     * using the fixed arguments 36 and 12 that queueObjectFrame also uses.
     */
    void queueObject(int imgId, int objIndex) {
        DrawCommands.queueImage(imgId, this.stageObjects[objIndex][1], this.stageObjects[objIndex][2], 36, (byte) this.stageObjects[objIndex][3], 12);
    }

    /**
     * Like queueObject but with a source frame and a pixel shift added to the row's position; when
     * hFlip is false the transform is forced to 0 instead of coming from the row.
     */
    void queueObjectFrame(int imgId, int objIndex, int[] frame, int xOffset, int yOffset, boolean hFlip) {
        byte transform;
        if (hFlip) {
            transform = (byte) this.stageObjects[objIndex][3];
        } else {
            transform = 0;
        }
        DrawCommands.queueImageInts(imgId, this.stageObjects[objIndex][1] + xOffset, this.stageObjects[objIndex][2] + yOffset, frame, 36, transform, 12);
    }

    /**
     * Steps this object's counter and maps it into startFrame to startFrame + totalFrames - 1. The
     * counter resets to 0 once it passes 1000, so it never overflows; for 3 frames the values
     * around the reset are 1000 % 3 = 1, then 0. The first call after loading returns startFrame +
     * 1 when totalFrames is above 1.
     */
    int cycleFrame(int objIndex, int startFrame, int totalFrames) {
        if (objectFrames != null) {
            objectFrames[objIndex] = objectFrames[objIndex] + 1;
            if (objectFrames[objIndex] > 1000) {
                objectFrames[objIndex] = 0;
            }
            return startFrame + (objectFrames[objIndex] % totalFrames);
        }
        // With no counters, which happens only when the stage has no table, every caller gets
        // frame 0.
        return 0;
    }

    /**
     * Puts the given world point cameraMarginX px from the left and cameraMarginY px from the top,
     * then clamps each axis to the map. Example: point (500, 300) with margins 80 and 212 gives
     * camera (420, 88) before clamping.
     */
    public void centerCamera(int worldX, int worldY, boolean facingLeft) {
        cameraX = (short) (worldX - this.cameraMarginX);
        cameraX = (short) Math.max(cameraX, 0);
        cameraX = (short) Math.min(cameraX, mapTilesSize[0] * tileWidth - viewWidth);
        cameraY = (short) (worldY - this.cameraMarginY);
        cameraY = (short) Math.max(cameraY, 0);
        cameraY = (short) Math.min(cameraY, mapTilesSize[1] * tileHeight - viewHeight);
    }

    /**
     * Clears the five per-level tables, then fills the ones the current levelId has; any table a
     * case leaves out stays null, which the table methods here test for. Levels 4, 10, 15 and any
     * level above 23 get no tables.
     */
    public void loadLevelData() {
        this.coinTable = null;
        this.blocks = null;
        this.movingPlatforms = null;
        this.gates = null;
        this.platforms = null;
        switch (this.levelId) {
            case 0:
                // Block rows: box x and y, trigger box x and y, cleared flag, 0. Coin rows: x, y,
                // 0, 2, 10, 0. Gate rows: x, y, state, 0, 10.
                this.blocks = new short[][]{new short[]{1554, 436, 1389, 289, 0, 0}};
                this.coinTable = new short[][]{new short[]{1275, 293, 0, 2, 10, 0}, new short[]{1465, 437, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{1341, 294, 0, 0, 10}};
                return;
            case 1:
                this.platforms = new short[][]{new short[]{528, 256, 0, 0}, new short[]{1680, 180, 0, 0}};
                this.coinTable = new short[][]{new short[]{954, 460, 0, 2, 10, 0}, new short[]{968, 460, 0, 2, 10, 0}, new short[]{1199, 148, 0, 2, 10, 0}, new short[]{1213, 148, 0, 2, 10, 0}, new short[]{1580, 219, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{748, 465, 0, 0, 10}, new short[]{1941, 152, 0, 0, 10}, new short[]{721, 200, 0, 0, 10}};
                this.blocks = new short[][]{new short[]{1622, 220, 1843, 290, 0, 0}};
                // {1347, 438, 0, 0, 4, 0, 30, 0} moves 4 px right per tick for 30 ticks, 120 px,
                // then returns; {1585, 427, 0, 0, 0, -4, 24, 0} rises 96 px to y 331 and comes
                // back down.
                this.movingPlatforms = new short[][]{new short[]{1347, 438, 0, 0, 4, 0, 30, 0}, new short[]{1585, 427, 0, 0, 0, -4, 24, 0}, new short[]{1159, 347, 0, 0, 0, -4, 32, 0}};
                return;
            case 2:
                this.coinTable = new short[][]{new short[]{111, 364, 0, 2, 10, 0}, new short[]{256, 460, 0, 2, 10, 0}, new short[]{1085, 316, 0, 2, 10, 0}, new short[]{1371, 148, 0, 2, 10, 0}, new short[]{1385, 148, 0, 2, 10, 0}, new short[]{843, 148, 0, 2, 10, 0}, new short[]{857, 148, 0, 2, 10, 0}, new short[]{2191, 317, 0, 2, 10, 0}, new short[]{2205, 317, 0, 2, 10, 0}, new short[]{2245, 387, 0, 2, 10, 0}, new short[]{2259, 387, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{1243, 153, 0, 0, 10}};
                this.blocks = new short[][]{new short[]{2013, 388, 1006, 313, 0, 0}};
                return;
            case 3:
                this.blocks = new short[][]{new short[]{2079, 148, 1426, 122, 0, 0}};
                this.coinTable = new short[][]{new short[]{1586, 123, 0, 2, 10, 0}, new short[]{1104, 460, 0, 2, 10, 0}, new short[]{824, 460, 0, 2, 10, 0}, new short[]{838, 460, 0, 2, 10, 0}, new short[]{692, 316, 0, 2, 10, 0}, new short[]{706, 316, 0, 2, 10, 0}, new short[]{829, 316, 0, 2, 10, 0}, new short[]{843, 316, 0, 2, 10, 0}, new short[]{1476, 123, 0, 2, 10, 0}, new short[]{1261, 124, 0, 2, 10, 0}, new short[]{1275, 124, 0, 2, 10, 0}, new short[]{198, 188, 0, 2, 10, 0}, new short[]{1801, 196, 0, 2, 10, 0}, new short[]{1815, 196, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{1538, 129, 0, 0, 10}, new short[]{2257, 417, 0, 0, 10}, new short[]{172, 464, 0, 0, 10}, new short[]{1118, 464, 0, 0, 10}, new short[]{1213, 129, 0, 0, 10}};
                return;
            case 4:
            // Level 4 shares the default branch, so every table stays null.
            default:
                return;
            case 5:
                this.blocks = new short[][]{new short[]{2288, 364, 2340, 171, 0, 0}};
                this.coinTable = new short[][]{new short[]{2148, 363, 0, 2, 10, 0}, new short[]{2162, 363, 0, 2, 10, 0}, new short[]{1875, 172, 0, 2, 10, 0}, new short[]{1889, 172, 0, 2, 10, 0}, new short[]{1604, 244, 0, 2, 10, 0}, new short[]{1618, 244, 0, 2, 10, 0}, new short[]{1502, 244, 0, 2, 10, 0}, new short[]{1488, 244, 0, 2, 10, 0}, new short[]{2234, 171, 0, 2, 10, 0}, new short[]{2248, 171, 0, 2, 10, 0}, new short[]{1168, 412, 0, 2, 10, 0}, new short[]{1182, 412, 0, 2, 10, 0}, new short[]{518, 196, 0, 2, 10, 0}, new short[]{532, 196, 0, 2, 10, 0}, new short[]{616, 196, 0, 2, 10, 0}, new short[]{630, 196, 0, 2, 10, 0}};
                this.movingPlatforms = new short[][]{new short[]{267, 377, 0, 0, 0, -4, 42, 0}, new short[]{794, 378, 0, 0, 0, -4, 42, 0}};
                return;
            case 6:
                this.coinTable = new short[][]{new short[]{1170, 436, 0, 2, 10, 0}, new short[]{1184, 436, 0, 2, 10, 0}, new short[]{825, 603, 0, 2, 10, 0}, new short[]{839, 603, 0, 2, 10, 0}, new short[]{112, 460, 0, 2, 10, 0}, new short[]{415, 124, 0, 2, 10, 0}, new short[]{509, 124, 0, 2, 10, 0}, new short[]{747, 147, 0, 2, 10, 0}, new short[]{1216, 627, 0, 2, 10, 0}, new short[]{1230, 627, 0, 2, 10, 0}};
                this.movingPlatforms = new short[][]{new short[]{960, 588, 0, 0, 0, -4, 30, 0}, new short[]{1269, 402, 0, 0, 0, -4, 30, 0}};
                this.blocks = new short[][]{new short[]{1341, 629, 1153, 266, 0, 0}};
                return;
            case 7:
                this.coinTable = new short[][]{new short[]{1637, 291, 0, 2, 10, 0}, new short[]{1446, 460, 0, 2, 10, 0}, new short[]{762, 147, 0, 2, 10, 0}, new short[]{467, 219, 0, 2, 10, 0}, new short[]{481, 219, 0, 2, 10, 0}, new short[]{388, 388, 0, 2, 10, 0}, new short[]{402, 388, 0, 2, 10, 0}, new short[]{1287, 219, 0, 2, 10, 0}, new short[]{1411, 220, 0, 2, 10, 0}, new short[]{1805, 364, 0, 2, 10, 0}};
                this.movingPlatforms = new short[][]{new short[]{688, 418, 0, 0, -4, 0, 36, 0}, new short[]{0, 286, 0, 0, 0, -4, 30, 0}, new short[]{1542, 546, 0, 0, 4, 0, 36, 0}};
                this.blocks = new short[][]{new short[]{1521, 531, 1857, 362, 0, 0}};
                return;
            case 8:
                this.platforms = new short[][]{new short[]{203, 229, 0, 0}, new short[]{431, 372, 0, 0}, new short[]{335, 276, 0, 0}};
                this.coinTable = new short[][]{new short[]{1038, 340, 0, 2, 10, 0}, new short[]{739, 604, 0, 2, 10, 0}, new short[]{462, 149, 0, 2, 10, 0}, new short[]{561, 150, 0, 2, 10, 0}, new short[]{353, 485, 0, 2, 10, 0}, new short[]{367, 485, 0, 2, 10, 0}, new short[]{359, 412, 0, 2, 10, 0}, new short[]{373, 412, 0, 2, 10, 0}, new short[]{360, 316, 0, 2, 10, 0}, new short[]{374, 316, 0, 2, 10, 0}, new short[]{441, 316, 0, 2, 10, 0}, new short[]{455, 316, 0, 2, 10, 0}, new short[]{441, 412, 0, 2, 10, 0}, new short[]{455, 412, 0, 2, 10, 0}, new short[]{446, 220, 0, 2, 10, 0}, new short[]{460, 220, 0, 2, 10, 0}, new short[]{558, 220, 0, 2, 10, 0}, new short[]{572, 220, 0, 2, 10, 0}, new short[]{585, 483, 0, 2, 10, 0}, new short[]{599, 483, 0, 2, 10, 0}};
                this.blocks = new short[][]{new short[]{1293, 388, 685, 602, 0, 0}};
                return;
            case 9:
                this.platforms = new short[][]{new short[]{671, 323, 0, 0}, new short[]{671, 156, 0, 0}, new short[]{1511, 397, 0, 0}, new short[]{1367, 270, 0, 0}};
                this.coinTable = new short[][]{new short[]{537, 316, 0, 2, 10, 0}, new short[]{551, 316, 0, 2, 10, 0}, new short[]{932, 147, 0, 2, 10, 0}, new short[]{1001, 147, 0, 2, 10, 0}, new short[]{859, 147, 0, 2, 10, 0}, new short[]{820, 317, 0, 2, 10, 0}, new short[]{964, 317, 0, 2, 10, 0}, new short[]{1175, 628, 0, 2, 10, 0}, new short[]{1264, 628, 0, 2, 10, 0}, new short[]{1144, 364, 0, 2, 10, 0}, new short[]{232, 508, 0, 2, 10, 0}};
                this.blocks = new short[][]{new short[]{1609, 267, 1273, 242, 0, 0}};
                this.movingPlatforms = new short[][]{new short[]{443, 203, 0, 0, 4, 0, 30, 0}, new short[]{1316, 582, 0, 0, 0, -4, 54, 0}};
                return;
            case 10:
                return;
            case 11:
                this.coinTable = new short[][]{new short[]{258, 220, 0, 2, 10, 0}, new short[]{378, 196, 0, 2, 10, 0}, new short[]{606, 268, 0, 2, 10, 0}, new short[]{586, 148, 0, 2, 10, 0}, new short[]{600, 148, 0, 2, 10, 0}, new short[]{1300, 268, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{1225, 416, 0, 0, 10}, new short[]{1378, 152, 0, 0, 10}, new short[]{701, 272, 0, 0, 10}, new short[]{1064, 273, 0, 0, 10}, new short[]{1672, 416, 0, 0, 10}, new short[]{1573, 272, 0, 0, 10}};
                this.blocks = new short[][]{new short[]{1669, 267, 1802, 410, 0, 0}};
                return;
            case 12:
                this.platforms = new short[][]{new short[]{1607, 254, 0, 0}};
                this.coinTable = new short[][]{new short[]{332, 148, 0, 2, 10, 0}, new short[]{308, 364, 0, 2, 10, 0}, new short[]{628, 149, 0, 2, 10, 0}, new short[]{736, 149, 0, 2, 10, 0}, new short[]{1710, 125, 0, 2, 10, 0}, new short[]{1724, 125, 0, 2, 10, 0}, new short[]{603, 293, 0, 2, 10, 0}, new short[]{690, 293, 0, 2, 10, 0}, new short[]{1144, 148, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{1662, 128, 0, 0, 10}, new short[]{263, 152, 0, 0, 10}, new short[]{322, 368, 0, 0, 10}, new short[]{1287, 152, 0, 0, 10}, new short[]{1367, 296, 0, 0, 10}, new short[]{1784, 129, 0, 0, 10}, new short[]{665, 153, 0, 0, 10}};
                this.blocks = new short[][]{new short[]{1070, 145, 273, 363, 0, 0}};
                return;
            case 13:
                this.gates = new short[][]{new short[]{117, 465, 0, 0, 10}, new short[]{676, 128, 0, 0, 10}, new short[]{508, 129, 0, 0, 10}, new short[]{1750, 417, 0, 0, 10}, new short[]{403, 272, 0, 0, 10}, new short[]{816, 464, 0, 0, 10}, new short[]{769, 297, 0, 0, 10}, new short[]{1539, 295, 0, 0, 10}, new short[]{991, 153, 0, 0, 10}, new short[]{1539, 152, 0, 0, 10}};
                this.coinTable = new short[][]{new short[]{1270, 220, 0, 2, 10, 0}, new short[]{1284, 220, 0, 2, 10, 0}, new short[]{1264, 365, 0, 2, 10, 0}, new short[]{1083, 148, 0, 2, 10, 0}, new short[]{1097, 148, 0, 2, 10, 0}, new short[]{1071, 292, 0, 2, 10, 0}, new short[]{1085, 292, 0, 2, 10, 0}, new short[]{573, 124, 0, 2, 10, 0}, new short[]{587, 124, 0, 2, 10, 0}};
                this.blocks = new short[][]{new short[]{1647, 437, 867, 145, 0, 0}};
                this.movingPlatforms = new short[][]{new short[]{1864, 346, 0, 0, 0, -4, 30, 0}};
                return;
            case 14:
                this.platforms = new short[][]{new short[]{983, 215, 0, 0}, new short[]{983, 359, 0, 0}, new short[]{1630, 287, 0, 0}, new short[]{1726, 287, 0, 0}};
                this.coinTable = new short[][]{new short[]{1793, 388, 0, 2, 10, 0}, new short[]{1986, 413, 0, 2, 10, 0}, new short[]{1336, 268, 0, 2, 10, 0}, new short[]{1350, 268, 0, 2, 10, 0}, new short[]{1461, 268, 0, 2, 10, 0}, new short[]{1475, 268, 0, 2, 10, 0}, new short[]{324, 197, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{337, 344, 0, 0, 10}, new short[]{1234, 393, 0, 0, 10}, new short[]{1235, 271, 0, 0, 10}, new short[]{1133, 151, 0, 0, 10}, new short[]{2212, 369, 0, 0, 10}, new short[]{2046, 127, 0, 0, 10}};
                this.movingPlatforms = new short[][]{new short[]{458, 213, 0, 0, 4, 0, 30, 0}};
                this.blocks = new short[][]{new short[]{2171, 124, 2299, 362, 0, 0}};
                return;
            case 15:
                return;
            case 16:
                this.coinTable = new short[][]{new short[]{1309, 148, 0, 2, 10, 0}, new short[]{1288, 388, 0, 2, 10, 0}, new short[]{1302, 388, 0, 2, 10, 0}, new short[]{1316, 388, 0, 2, 10, 0}, new short[]{2073, 147, 0, 2, 10, 0}, new short[]{2087, 147, 0, 2, 10, 0}, new short[]{1671, 340, 0, 2, 10, 0}, new short[]{1685, 340, 0, 2, 10, 0}, new short[]{1814, 461, 0, 2, 10, 0}, new short[]{1828, 461, 0, 2, 10, 0}, new short[]{1274, 388, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{504, 273, 0, 0, 10}, new short[]{912, 202, 0, 0, 10}, new short[]{1394, 152, 0, 0, 10}, new short[]{1692, 464, 0, 0, 10}, new short[]{1537, 465, 0, 0, 10}};
                this.blocks = new short[][]{new short[]{1969, 148, 1442, 146, 0, 0}};
                return;
            // Level 17 uses the same coin, moving platform and block values as level 5.
            case 17:
                this.coinTable = new short[][]{new short[]{2148, 363, 0, 2, 10, 0}, new short[]{2162, 363, 0, 2, 10, 0}, new short[]{1875, 172, 0, 2, 10, 0}, new short[]{1889, 172, 0, 2, 10, 0}, new short[]{1604, 244, 0, 2, 10, 0}, new short[]{1618, 244, 0, 2, 10, 0}, new short[]{1502, 244, 0, 2, 10, 0}, new short[]{1488, 244, 0, 2, 10, 0}, new short[]{2234, 171, 0, 2, 10, 0}, new short[]{2248, 171, 0, 2, 10, 0}, new short[]{1168, 412, 0, 2, 10, 0}, new short[]{1182, 412, 0, 2, 10, 0}, new short[]{518, 196, 0, 2, 10, 0}, new short[]{532, 196, 0, 2, 10, 0}, new short[]{616, 196, 0, 2, 10, 0}, new short[]{630, 196, 0, 2, 10, 0}};
                this.movingPlatforms = new short[][]{new short[]{267, 377, 0, 0, 0, -4, 42, 0}, new short[]{794, 378, 0, 0, 0, -4, 42, 0}};
                this.blocks = new short[][]{new short[]{2288, 364, 2340, 171, 0, 0}};
                return;
            case 18:
                this.platforms = new short[][]{new short[]{599, 167, 0, 0}};
                this.coinTable = new short[][]{new short[]{449, 532, 0, 2, 10, 0}, new short[]{474, 628, 0, 2, 10, 0}, new short[]{1289, 389, 0, 2, 10, 0}, new short[]{1303, 389, 0, 2, 10, 0}, new short[]{1317, 389, 0, 2, 10, 0}, new short[]{1331, 389, 0, 2, 10, 0}, new short[]{990, 437, 0, 2, 10, 0}, new short[]{292, 148, 0, 2, 10, 0}, new short[]{306, 148, 0, 2, 10, 0}, new short[]{605, 268, 0, 2, 10, 0}, new short[]{619, 268, 0, 2, 10, 0}, new short[]{633, 268, 0, 2, 10, 0}};
                this.movingPlatforms = new short[][]{new short[]{45, 335, 0, 0, 0, -4, 42, 0}, new short[]{1203, 343, 0, 0, 0, -4, 30, 0}};
                this.blocks = new short[][]{new short[]{1449, 627, 1534, 195, 0, 0}};
                this.gates = new short[][]{new short[]{1343, 200, 0, 0, 10}, new short[]{1104, 584, 0, 0, 10}, new short[]{812, 440, 0, 0, 10}, new short[]{262, 680, 0, 0, 10}, new short[]{961, 225, 0, 0, 10}, new short[]{311, 368, 0, 0, 10}};
                return;
            case 19:
                this.platforms = new short[][]{new short[]{71, 254, 0, 0}, new short[]{1044, 180, 0, 0}};
                this.coinTable = new short[][]{new short[]{618, 389, 0, 2, 10, 0}, new short[]{632, 389, 0, 2, 10, 0}, new short[]{772, 389, 0, 2, 10, 0}, new short[]{786, 389, 0, 2, 10, 0}, new short[]{317, 197, 0, 2, 10, 0}, new short[]{331, 197, 0, 2, 10, 0}, new short[]{345, 197, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{915, 536, 0, 0, 10}, new short[]{1599, 176, 0, 0, 10}};
                this.movingPlatforms = new short[][]{new short[]{1286, 360, 0, 0, 0, 4, 42, 0}, new short[]{504, 212, 0, 0, 4, 0, 30, 0}};
                this.blocks = new short[][]{new short[]{1260, 172, 788, 530, 0, 0}};
                return;
            case 20:
                this.platforms = new short[][]{new short[]{119, 372, 0, 0}};
                this.coinTable = new short[][]{new short[]{1168, 509, 0, 2, 10, 0}, new short[]{1154, 509, 0, 2, 10, 0}, new short[]{265, 149, 0, 2, 10, 0}, new short[]{344, 149, 0, 2, 10, 0}, new short[]{534, 221, 0, 2, 10, 0}, new short[]{605, 221, 0, 2, 10, 0}, new short[]{726, 221, 0, 2, 10, 0}, new short[]{799, 221, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{1400, 583, 0, 0, 10}, new short[]{345, 416, 0, 0, 10}, new short[]{345, 560, 0, 0, 10}, new short[]{1278, 296, 0, 0, 10}, new short[]{300, 656, 0, 0, 10}};
                this.movingPlatforms = new short[][]{new short[]{1133, 596, 0, 0, 4, 0, 30, 0}, new short[]{699, 500, 0, 0, 0, 4, 48, 0}, new short[]{78, 167, 0, 0, 0, 4, 30, 0}};
                this.blocks = new short[][]{new short[]{1383, 292, 1534, 578, 0, 0}};
                return;
            case 21:
                this.coinTable = new short[][]{new short[]{1495, 509, 0, 2, 10, 0}, new short[]{1509, 509, 0, 2, 10, 0}, new short[]{1523, 509, 0, 2, 10, 0}, new short[]{756, 148, 0, 2, 10, 0}, new short[]{770, 148, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{670, 152, 0, 0, 10}, new short[]{1104, 152, 0, 0, 10}, new short[]{1488, 128, 0, 0, 10}, new short[]{1280, 583, 0, 0, 10}, new short[]{340, 536, 0, 0, 10}};
                this.movingPlatforms = new short[][]{new short[]{522, 484, 0, 0, 0, -4, 30, 0}, new short[]{893, 217, 0, 0, 0, 4, 36, 0}, new short[]{1522, 466, 0, 0, 0, -4, 18, 0}, new short[]{1522, 346, 0, 0, 0, -4, 24, 0}};
                this.blocks = new short[][]{new short[]{1674, 244, 648, 147, 0, 0}};
                return;
            case 22:
                this.coinTable = new short[][]{new short[]{593, 197, 0, 2, 10, 0}, new short[]{2008, 269, 0, 2, 10, 0}, new short[]{2022, 269, 0, 2, 10, 0}, new short[]{1817, 125, 0, 2, 10, 0}, new short[]{1831, 125, 0, 2, 10, 0}, new short[]{1920, 125, 0, 2, 10, 0}, new short[]{1934, 125, 0, 2, 10, 0}, new short[]{1940, 412, 0, 2, 10, 0}, new short[]{2032, 412, 0, 2, 10, 0}, new short[]{1654, 221, 0, 2, 10, 0}, new short[]{1668, 221, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{453, 224, 0, 0, 10}, new short[]{908, 368, 0, 0, 10}, new short[]{987, 152, 0, 0, 10}, new short[]{1208, 223, 0, 0, 10}, new short[]{2189, 127, 0, 0, 10}};
                this.blocks = new short[][]{new short[]{2257, 387, 2314, 122, 0, 0}};
                return;
            case 23:
                this.platforms = new short[][]{new short[]{1991, 407, 0, 0}, new short[]{2087, 407, 0, 0}};
                this.coinTable = new short[][]{new short[]{1865, 125, 0, 2, 10, 0}, new short[]{1809, 221, 0, 2, 10, 0}, new short[]{1929, 221, 0, 2, 10, 0}, new short[]{2045, 221, 0, 2, 10, 0}, new short[]{1437, 269, 0, 2, 10, 0}, new short[]{1515, 269, 0, 2, 10, 0}, new short[]{832, 341, 0, 2, 10, 0}, new short[]{940, 341, 0, 2, 10, 0}, new short[]{435, 389, 0, 2, 10, 0}, new short[]{449, 389, 0, 2, 10, 0}, new short[]{463, 389, 0, 2, 10, 0}};
                this.gates = new short[][]{new short[]{2182, 128, 0, 0, 10}, new short[]{620, 392, 0, 0, 10}, new short[]{862, 344, 0, 0, 10}};
                this.movingPlatforms = new short[][]{new short[]{1647, 356, 0, 0, 0, -4, 42, 0}};
                this.blocks = new short[][]{new short[]{1955, 388, 2315, 122, 0, 0}};
                return;
        }
    }

    public void noopTable(short[][] table) {
        if (table == null) {
            return;
        }
    }

    /**
     * Runs a four-phase loop on each row, with column 3 as the phase and column 4 as its tick
     * counter, writing column 5 each call: phase 0 writes 2 for 30 ticks, phase 1 writes 1 for 2,
     * phase 2 writes 0 for 20 and phase 3 writes 1 for 2, 54 ticks per loop. Rows need at least
     * six columns. A row whose columns 3 and 4 are 2 and 10 starts in phase 2 and leaves it after
     * 10 calls.
     */
    public void animateTable(short[][] table) {
        if (table == null) {
            return;
        }
        for (int i = 0; i < table.length; i++) {
            switch (table[i][3]) {
                case 0:
                    table[i][5] = 2;
                    table[i][4] = (short) (table[i][4] + 1);
                    if (table[i][4] >= 30) {
                        table[i][4] = 0;
                        table[i][3] = 1;
                        break;
                    } else {
                        break;
                    }
                case 1:
                    table[i][5] = 1;
                    table[i][4] = (short) (table[i][4] + 1);
                    if (table[i][4] >= 2) {
                        table[i][4] = 0;
                        table[i][3] = 2;
                        break;
                    } else {
                        break;
                    }
                case 2:
                    table[i][5] = 0;
                    table[i][4] = (short) (table[i][4] + 1);
                    if (table[i][4] >= 20) {
                        table[i][4] = 0;
                        table[i][3] = 3;
                        break;
                    } else {
                        break;
                    }
                case 3:
                    table[i][5] = 1;
                    table[i][4] = (short) (table[i][4] + 1);
                    if (table[i][4] >= 2) {
                        table[i][4] = 0;
                        table[i][3] = 0;
                        break;
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Calls takeDamage(20, 0) on every call in which a row in phase 2 (column 3) overlaps the
     * player's body, tested with a 13 by 19 box at the row's x and y. Nothing here spaces the
     * hits, so overlap on consecutive ticks calls it each tick.
     */
    public void checkPlayerHits(short[][] table) {
        if (table == null) {
            return;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i][3] == 2) {
                if (Resources.hitsBody(GameMain.player, table[i][0], table[i][1], 13, 19)) {
                    GameMain.player.takeDamage(20, 0);
                }
            }
        }
    }

    public void noopTick(short[][] table) {
        if (table == null) {
            return;
        }
    }

    public void noopCollide(short[][] table) {
        if (table == null) {
            return;
        }
    }

    public void noopLayer(short[][] table) {
        if (table == null) {
            return;
        }
    }

    /**
     * Drives each row through phases in column 3. Phase 0 only arms it. Phase 1 moves it down 20
     * px per call, draws the 37 by 37 region of image 202 and, on overlap with the given box,
     * resets column 4, switches to phase 2 and calls takeDamage(10, 0). Phase 2 draws one frame
     * per call from the local frame list, with column 4 as the index; phase 3 and other values
     * leave the row alone.
     */
    public void updateTrap(short[][] table, int rootX, int rootY, int width, int height) {
        if (table == null) {
            return;
        }
        for (int i = 0; i < table.length; i++) {
            switch (table[i][3]) {
                case 0:
                    table[i][3] = 1;
                    break;
                case 1:
                    table[i][1] = (short) (table[i][1] + 20);
                    DrawCommands.queueImageRegion(202, table[i][0], table[i][1], 0, 0, 37, 37, 36, (byte) 0, 20);
                    if (Resources.rectsOverlap(rootX, rootY, width, height, table[i][0], table[i][1], 37, 37)) {
                        table[i][4] = 0;
                        table[i][3] = 2;
                        GameMain.player.takeDamage(10, 0);
                        break;
                    }
                    break;
                case 2:
                    int[][] spiderFrames = {new int[]{37, 0, 37, 45}, new int[]{75, 4, 37, 29}, new int[]{113, 8, 23, 21}};
                    // The frame is drawn 19 px right of and 18 px above the row's position.
                    DrawCommands.queueImageInts(202, table[i][0] + 19, table[i][1] - 18, spiderFrames[table[i][4]], 3, (byte) 0, 20);
                    table[i][4] = (short) (table[i][4] + 1);
                    // Column 4 goes 0 then 1, and the row switches to phase 3 when it reaches 2,
                    // so frames 0 and 1 are the ones drawn.
                    if (table[i][4] >= 2) {
                        table[i][3] = 3;
                        break;
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Moves each platform by its step each call while counting in column 2; when the count equals
     * column 6 the phase flips and the count restarts, so each leg lasts column 6 ticks and the
     * platform ends where it began. The test is equality, so the counter must start below column
     * 6. The active platform's step, negated on the way back, is copied into platformDeltaX and
     * platformDeltaY.
     */
    public void updatePlatforms() {
        if (this.movingPlatforms == null) {
            return;
        }
        for (int i = 0; i < this.movingPlatforms.length; i++) {
            switch (this.movingPlatforms[i][3]) {
                case 0:
                    short[] sArr = this.movingPlatforms[i];
                    sArr[0] = (short) (sArr[0] + this.movingPlatforms[i][4]);
                    short[] sArr2 = this.movingPlatforms[i];
                    sArr2[1] = (short) (sArr2[1] + this.movingPlatforms[i][5]);
                    if (this.activePlatformIndex == i) {
                        this.platformDeltaX = this.movingPlatforms[i][4];
                        this.platformDeltaY = this.movingPlatforms[i][5];
                    }
                    short[] sArr3 = this.movingPlatforms[i];
                    sArr3[2] = (short) (sArr3[2] + 1);
                    if (this.movingPlatforms[i][2] == this.movingPlatforms[i][6]) {
                        this.movingPlatforms[i][2] = 0;
                        this.movingPlatforms[i][3] = 1;
                        break;
                    } else {
                        break;
                    }
                case 1:
                    short[] sArr4 = this.movingPlatforms[i];
                    sArr4[0] = (short) (sArr4[0] - this.movingPlatforms[i][4]);
                    short[] sArr5 = this.movingPlatforms[i];
                    sArr5[1] = (short) (sArr5[1] - this.movingPlatforms[i][5]);
                    short[] sArr6 = this.movingPlatforms[i];
                    sArr6[2] = (short) (sArr6[2] + 1);
                    if (this.movingPlatforms[i][2] == this.movingPlatforms[i][6]) {
                        this.movingPlatforms[i][2] = 0;
                        this.movingPlatforms[i][3] = 0;
                    }
                    // The flip back to phase 0 happens before this copy, so on the last return
                    // tick the deltas still match the move just made.
                    if (this.activePlatformIndex == i) {
                        this.platformDeltaX = -this.movingPlatforms[i][4];
                        this.platformDeltaY = -this.movingPlatforms[i][5];
                        break;
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Tests a box the player's width and half its height at rootX, rootY against each 90 by 21
     * platform, first match wins. A hit records platformHeight as the platform's y minus 14, for
     * example 424 for y 438, stores the index and sets Creature.groundLevel to 5; with no hit
     * groundLevel becomes 10 and the deltas are zeroed.
     */
    public boolean checkPlatformHit(int rootX, int rootY) {
        if (this.movingPlatforms == null) {
            return false;
        }
        for (byte i = 0; i < this.movingPlatforms.length; i = (byte) (i + 1)) {
            if (Resources.rectsOverlap(rootX, rootY, GameMain.player.width, GameMain.player.height / 2, this.movingPlatforms[i][0], this.movingPlatforms[i][1], 90, 21)) {
                this.platformHeight = (short) (this.movingPlatforms[i][1] - 14);
                this.activePlatformIndex = i;
                Creature.groundLevel = 5;
                return true;
            }
        }
        Creature.groundLevel = 10;
        this.platformDeltaX = 0;
        this.platformDeltaY = 0;
        return false;
    }

    public void noopPrepare(short[][] table) {
        if (table == null) {
            return;
        }
    }

    /**
     * Trigger checks run only when the player's state is 21, 31 or 9. Column 4 marks the block as
     * cleared, so each fires once. The trigger box is at columns 2 and 3, not 0 and 1.
     */
    public void checkBlockTriggers(short[][] table) {
        // Only rows still 0 in column 4 are tested; a hit switches the player to state 9 and
        // resets MainCanvas.ticksSinceHit. State 9 is itself one of the allowed states, so a later
        // uncleared block can still fire while the player is in it.
        if (table == null) {
            return;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i][4] == 0) {
                if (GameMain.player.state != 21 && GameMain.player.state != 31 && GameMain.player.state != 9) {
                    continue;
                }
                if (Resources.hitsBody(GameMain.player, table[i][2], table[i][3], 22, 13)) {
                    GameMain.player.setState((byte) 9);
                    MainCanvas.ticksSinceHit = 0;
                    table[i][4] = 1;
                }
            }
        }
    }

    /**
     * Returns true for the first uncleared block whose 20 by 109 box at columns 0 and 1 overlaps a
     * box the player's width and 10 px tall at rootX, rootY, and stores its index in
     * touchedBlockIndex.
     */
    public boolean findTouchedBlock(int rootX, int rootY, short[][] table) {
        if (table == null) {
            return false;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i][4] == 0) {
                if (Resources.rectsOverlap(rootX, rootY, GameMain.player.width, 10, table[i][0], table[i][1], 20, 109)) {
                    this.touchedBlockIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the first gate with column 2 equal to 0 whose box overlaps a 3 px tall strip the
     * player's width wide at rootX, rootY, and stores its index in touchedGateIndex.
     */
    public boolean findGateInReach(int rootX, int rootY, short[][] table) {
        if (table == null) {
            return false;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i][2] == 0) {
                int playerWidth = GameMain.player.width;
                short gateX = table[i][0];
                short gateY = table[i][1];
                int extraHeight;
                // The gate box is 40 px taller, 112 instead of 72, unless the player's state is 21 or 31.
                if (GameMain.player.state != 21 && GameMain.player.state != 31) {
                    extraHeight = 40;
                } else {
                    extraHeight = 0;
                }
                if (Resources.rectsOverlap(rootX, rootY, playerWidth, 3, gateX, gateY, 48, 72 + extraHeight)) {
                    this.touchedGateIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same search as findGateInReach but with a 10 px tall player strip and a fixed 48 by 40 gate
     * box.
     */
    public boolean findGateTouched(int rootX, int rootY, short[][] table) {
        if (table == null) {
            return false;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i][2] == 0) {
                if (Resources.rectsOverlap(rootX, rootY, GameMain.player.width, 10, table[i][0], table[i][1], 48, 40)) {
                    this.touchedGateIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the first platform row with column 2 equal to 0 whose 72 by 24 box overlaps a 10 px
     * tall strip the player's width wide, and stores its index in touchedPlatformIndex.
     */
    public boolean findPlatformTouch(int rootX, int rootY, short[][] table) {
        if (table == null) {
            return false;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i][2] == 0) {
                if (Resources.rectsOverlap(rootX, rootY, GameMain.player.width, 10, table[i][0], table[i][1], 72, 24)) {
                    this.touchedPlatformIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean noopFind(short[][] table) {
        if (table == null) {
            return false;
        }
        for (int i = 0; i < table.length; i++) {
        }
        return false;
    }

    /**
     * Moves the shared offset left by speed each call and adds one image width once it reaches
     * minus the width, then draws five copies side by side from cameraX plus the offset. With a
     * 100 px image and speed 3 the offset runs 0, -3, ..., -99, then -102 wraps to -2.
     */
    public static void drawScrollingBackground(int imgId, int y, int speed, int layer) {
        Image img = Resources.getImage(imgId);
        int imgWidth = img.getWidth();
        img.getHeight();
        backgroundOffset -= speed;
        if (backgroundOffset <= (-imgWidth)) {
            backgroundOffset += imgWidth;
        }
        for (int i = 0; i < 5; i++) {
            DrawCommands.queueImage(imgId, backgroundOffset + (i * imgWidth) + cameraX, y, 20, (byte) 0, layer);
        }
    }

    /**
     * Draws only the tiles around the view: the top-left tile index comes from the camera, and
     * each of viewHeight / tileHeight + 2 rows covers viewWidth / tileWidth + 2 columns. With 24
     * px tiles, 80 columns, a 240 by 320 view and camera (100, 50), the start is 2 * 80 + 4 = 164
     * and 15 rows of 12 tiles are tested. Each tile's world x and y come from its own index, so a
     * run that passes the right map edge draws the next row's first tiles at their true places.
     */
    public void drawTiles() {
        int startTile = ((cameraY / tileHeight) * mapTilesSize[0]) + (cameraX / tileWidth);
        int visibleWidth = (viewWidth / tileWidth) + 2;
        for (int row = 0; row < (viewHeight / tileHeight) + 2; row++) {
            for (int i = startTile + (mapTilesSize[0] * row); i < startTile + (mapTilesSize[0] * row) + visibleWidth; i++) {
                // The index test guards rows below the map and a negative start; empty cells (-1)
                // are skipped.
                if (i < this.tileData.length && i >= 0 && this.tileData[i] != -1) {
                    int y = (i / mapTilesSize[0]) * tileHeight;
                    int x = (i % mapTilesSize[0]) * tileWidth;
                    byte flip = tileKindAt(i);
                    if (tileIndexOf(tileIdAt(i)) == -1) {
                        System.out.println("in");
                    } else {
                        // The image id is 300 plus the tile id's position in uniqueTileIds, drawn
                        // as a 24 by 24 region with tileKindAt's value in the flip argument.
                        DrawCommands.queueImageRegion(300 + tileIndexOf(tileIdAt(i)), x, y, 0, 0, 24, 24, 20, flip, 11);
                    }
                }
            }
        }
    }

    /**
     * Linear search over the distinct ids, returning -1 if absent; drawTiles calls it twice per
     * drawn tile.
     */
    int tileIndexOf(int tileId) {
        for (int i = 0; i < this.uniqueTileIds.length; i++) {
            if (this.uniqueTileIds[i] == tileId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Queues one square of tileSize pixels for each tile whose tileCodes entry has bit 14 clear,
     * placed by column and row from the given offsets; the whole map is walked, not just the
     * visible part.
     */
    public void drawTileGrid(int xOff, int yOff, int tileSize) {
        for (int i = 0; i < this.tileData.length; i++) {
            if (!Resources.testBit(this.tileCodes[i], (byte) 14)) {
                DrawCommands.queueSpriteRectFlipped((byte) 1, xOff + ((i % mapTilesSize[0]) * tileSize), yOff + ((i / mapTilesSize[0]) * tileSize), tileSize, tileSize, true, 20, 16776960, 500);
            }
        }
    }

    /**
     * Tiles are queued only while game.loading is false and a map is loaded.
     */
    public void renderMap(Graphics g, boolean prepareTiles, boolean drawTiles) {
        // prepareTiles gates drawTiles, while the drawTiles flag gates drawBackground. The
        // checkpoint counters step on every call, even while loading, but stage objects are queued
        // only when not loading.
        if (prepareTiles && !this.game.loading && this.tileData != null) {
            drawTiles();
        }
        if (drawTiles) {
            drawBackground(g);
        }
        noopTable(this.coinTable);
        advanceAnim(this.checkpointTable);
        noopSetup(this.portalTable);
        noopClear(this.extraTable);
        noopTick(this.movingPlatforms);
        noopLayer(this.gates);
        noopCollide(this.platforms);
        if (!this.game.loading) {
            queueStageObjects();
        }
    }

    /**
     * Draws totalTiles copies stacked upward from the view's bottom edge plus a tick-driven shift.
     * The shift steps by repeatHeight each tick and wraps after viewHeight / repeatHeight steps:
     * with a 320 px view and repeatHeight 40 it runs 0, 40, ..., 280, then 0. A 40 px image gives
     * 320 / 40 * 2 + 4 = 20 copies.
     */
    public static void drawColumn(int imgId, int x, int repeatHeight, int layer, boolean wrap) {
        int imgHeight = Resources.getImage(imgId).getHeight();
        int totalTiles = viewHeight / imgHeight * 2 + 4;
        int yOffset = MainCanvas.tickCount % (viewHeight / repeatHeight) * repeatHeight;
        if (yOffset >= viewHeight) {
            yOffset = cameraY;
        }
        for (int i = 0; i < totalTiles; i++) {
            DrawCommands.queueImage(imgId, x, (cameraY + yOffset) - (i * imgHeight) + viewHeight, 20, (byte) 0, layer);
        }
    }

    public void drawBackground(Graphics g) {
        // While loading is set, only a 240x320 black rectangle is drawn at the camera.
        if (this.game.loading) {
            DrawCommands.queueSpriteRectFlipped((byte) 1, cameraX, cameraY, 240, 320, true, 20, 0, 5);
            return;
        }
        // The cursor is drawn only while the camera is unlocked, no script runs and
        // MainCanvas.state is 7. It sits 40 px left of the map's right edge; for stages 12 and 18
        // it is 72 + 50 = 122 px above the map's bottom, and other stages let drawCursor search
        // for its y.
        if (!this.cameraLocked && !this.game.scriptRunning && MainCanvas.state == 7) {
            if (GameMain.stage != 12) {
                if (GameMain.stage != 18) {
                    drawCursor((mapTilesSize[0] * 24) - 40, (mapTilesSize[1] * 24) - 72, true);
                } else {
                    drawCursor((mapTilesSize[0] * 24) - 40, (mapTilesSize[1] * 24) - 72, false);
                }
            } else {
                drawCursor((mapTilesSize[0] * 24) - 40, (mapTilesSize[1] * 24) - 72, false);
            }
        }
        // The background image is chosen by levelId in groups and always drawn at cameraY with
        // speed 70; levels above 19 get none.
        switch (this.levelId) {
            case 0:
            case 8:
            case 9:
            case 10:
            case 11:
                drawParallaxRow(149, cameraY, 70, 1, true);
                return;
            case 1:
            case 16:
            case 17:
            case 18:
            case 19:
                drawParallaxRow(11, cameraY, 70, 1, true);
                return;
            case 2:
            case 3:
            case 4:
                drawParallaxRow(58, cameraY, 70, 1, true);
                return;
            case 5:
            case 6:
            case 7:
                drawParallaxRow(94, cameraY, 70, 1, true);
                return;
            case 12:
            case 13:
            case 14:
            case 15:
                drawParallaxRow(73, cameraY, 70, 1, true);
                return;
            default:
                return;
        }
    }

    /**
     * Reads /singleData/singleData<levelId>.dat through Assets.loadShortTable, for example
     * singleData2.dat for level 2, replacing the table clearMapData set to null.
     */
    public void loadCheckpoints() {
        this.checkpointTable = Assets.loadShortTable(new StringBuffer().append("/singleData/singleData").append(this.levelId).append(".dat").toString());
    }

    public void noopReset() {
    }

    /**
     * Returns at once without a table; otherwise advances animPhase through 0, 1 and animTick
     * through 0, 1, 2, one step per call.
     */
    public void advanceAnim(short[][] table) {
        if (table == null) {
            return;
        }
        this.animPhase = (byte) (this.animPhase + 1);
        if (this.animPhase >= 2) {
            this.animPhase = (byte) 0;
        }
        this.animTick = (byte) (this.animTick + 1);
        if (this.animTick >= 3) {
            this.animTick = (byte) 0;
        }
    }

    /**
     * While shakeTimer is positive, each call moves cameraY 2 px down on even GameMain.frameCount
     * and 2 px up on odd, and counts the timer down. The clamp runs on every call, so at an edge
     * the camera moves only inward, and any out-of-range cameraY set elsewhere is pulled back
     * here.
     */
    public void updateShake() {
        if (shakeTimer > 0) {
            shakeTimer = (byte) (shakeTimer - 1);
            if (GameMain.frameCount % 2 == 0) {
                cameraY = (short) (cameraY + 2);
            } else {
                cameraY = (short) (cameraY - 2);
            }
        }
        cameraY = (short) Math.max(cameraY, 0);
        cameraY = (short) Math.min(cameraY, mapTilesSize[1] * tileHeight - viewHeight);
    }

    /**
     * Puts the view at the bottom of a map of 24 px tiles seen through 320 px: 30 rows give 720 -
     * 320 = 400. No clamp is applied, so a map shorter than 320 px gives a negative value.
     */
    public void scrollToBottom() {
        cameraY = (mapTilesSize[1] * 24) - 320;
        System.out.println(new StringBuffer().append("setOffY=").append(cameraY).toString());
    }

    /**
     * Locks the camera to a window starting at minX; followPlayer then keeps cameraX between minX
     * and minX + width - 240.
     */
    public void setScrollLimits(int minX, int width) {
        this.scrollMinX = minX;
        this.scrollSpan = width;
        this.scrollMaxX = minX + width;
        this.cameraLocked = true;
    }

    /**
     * The first time cameraX passes the map width (24 px tiles) minus 300, the camera locks and
     * scrollTargetX takes that value; with 80 columns the threshold is 1620. endScrollStarted
     * stops it firing again.
     */
    public void checkScrollStart() {
        if (!this.endScrollStarted && cameraX > (mapTilesSize[0] * 24) - 300) {
            this.cameraLocked = true;
            this.endScrollStarted = true;
            this.scrollTargetX = (mapTilesSize[0] * 24) - 300;
        }
    }

    /**
     * Resets the margins every call, then returns early while the game is frozen, in sub-stage 2,
     * or before Creature.enteredStage is set. Otherwise each axis moves 15 px toward its target,
     * or snaps to it when within 15 px.
     */
    public void followPlayer(int worldX, int worldY, boolean facingLeft) {
        if (this.levelId == 7 && this.game.stageFlags[10] == 1) {
            this.cameraMarginX = 120;
            this.cameraMarginY = 212;
        } else {
            this.cameraMarginX = 80;
            this.cameraMarginY = 212;
        }
        if (this.game.frozen) {
            return;
        }
        if (this.game.subStage == 2) {
            return;
        }
        if (GameMain.stage <= 11 && GameMain.stage > 0
                && GameMain.stage != 1 && GameMain.stage != 2 && GameMain.stage != 3 && GameMain.stage != 4
                && GameMain.stage != 5 && this.game.subStage != 3
                && GameMain.stage != 6 && GameMain.stage != 7 && GameMain.stage != 8
                && GameMain.stage != 9 && GameMain.stage != 10 && GameMain.stage != 11
                && GameMain.player.state != 21) {
            return;
        }
        if (!Creature.enteredStage) {
            return;
        }
        // Facing left, the target keeps the player cameraMarginX from the right edge. With a 240
        // px view, margin 80 and worldX 600 the target is 440: from cameraX 400 the steps are 415,
        // 430, then a snap to 440 because 600 - 590 = 10.
        if (facingLeft) {
            if (Math.abs(worldX - ((cameraX + viewWidth) - this.cameraMarginX)) <= 15) {
                cameraX = worldX - (viewWidth - this.cameraMarginX);
            } else {
                if (worldX - cameraX < viewWidth - this.cameraMarginX) {
                    cameraX -= 15;
                }
                if (worldX - cameraX > viewWidth - this.cameraMarginX) {
                    cameraX += 15;
                }
            }
        } else if (Math.abs(worldX - (cameraX + this.cameraMarginX)) <= 15) {
            cameraX = worldX - this.cameraMarginX;
        } else {
            if (worldX - cameraX > this.cameraMarginX) {
                cameraX += 15;
            }
            if (worldX - cameraX < this.cameraMarginX) {
                cameraX -= 15;
            }
        }
        // The lock window uses 240 as the view width; the map clamp after it always runs and wins
        // if the two disagree.
        if (this.cameraLocked) {
            cameraX = (short) Math.max(cameraX, this.scrollMinX);
            cameraX = (short) Math.min(cameraX, this.scrollMaxX - 240);
        } else {
            cameraX = (short) Math.max(cameraX, 0);
        }
        cameraX = (short) Math.min(cameraX, mapTilesSize[0] * tileWidth - viewWidth);
        // The switch has only a default branch, so every stage gets the same vertical rule: step
        // 15 px toward worldY - cameraMarginY, or snap when within 15, then clamp. Example: worldY
        // 400 and cameraY 100 give 400 - 100 - 212 = 88, so cameraY becomes 115.
        switch (GameMain.stage) {
            default:
                if (Math.abs((worldY - cameraY) - this.cameraMarginY) > 15) {
                    if ((worldY - cameraY) - this.cameraMarginY >= 15) {
                        cameraY += 15;
                    } else {
                        cameraY -= 15;
                    }
                } else {
                    cameraY = (short) (worldY - this.cameraMarginY);
                }
                cameraY = (short) Math.max(cameraY, 0);
                cameraY = (short) Math.min(cameraY, mapTilesSize[1] * tileHeight - viewHeight);
                return;
        }
    }

    /**
     * Same horizontal and vertical stepping as followPlayer, without its early returns or margin
     * reset, and reports whether the camera has settled: true only when each axis has either
     * snapped onto its target this call or sits at 0 or at its upper map bound.
     */
    public boolean followAndCheckCentered(int worldX, int worldY, boolean facingLeft) {
        boolean centeredX = false;
        boolean centeredY = false;
        if (facingLeft) {
            if (Math.abs(worldX - ((cameraX + viewWidth) - this.cameraMarginX)) <= 15) {
                cameraX = worldX - (viewWidth - this.cameraMarginX);
                centeredX = true;
            } else {
                if (worldX - cameraX < viewWidth - this.cameraMarginX) {
                    cameraX -= 15;
                }
                if (worldX - cameraX > viewWidth - this.cameraMarginX) {
                    cameraX += 15;
                }
            }
        } else if (Math.abs(worldX - (cameraX + this.cameraMarginX)) <= 15) {
            cameraX = worldX - this.cameraMarginX;
            centeredX = true;
        } else {
            if (worldX - cameraX > this.cameraMarginX) {
                cameraX += 15;
            }
            if (worldX - cameraX < this.cameraMarginX) {
                cameraX -= 15;
            }
        }
        if (this.cameraLocked) {
            cameraX = (short) Math.max(cameraX, this.scrollMinX);
            cameraX = (short) Math.min(cameraX, this.scrollMaxX - 240);
        } else {
            cameraX = (short) Math.max(cameraX, 0);
        }
        cameraX = (short) Math.min(cameraX, mapTilesSize[0] * tileWidth - viewWidth);
        // Being pinned at either map edge counts as settled, since the target may lie beyond the
        // edge and never be reached.
        if (cameraX == (mapTilesSize[0] * tileWidth) - viewWidth) {
            centeredX = true;
        }
        if (cameraX == 0) {
            centeredX = true;
        }
        if (Math.abs((worldY - cameraY) - this.cameraMarginY) > 15) {
            if ((worldY - cameraY) - this.cameraMarginY >= 15) {
                cameraY += 15;
            } else {
                cameraY -= 15;
            }
        } else {
            cameraY = (short) (worldY - this.cameraMarginY);
            centeredY = true;
        }
        cameraY = (short) Math.max(cameraY, 0);
        cameraY = (short) Math.min(cameraY, mapTilesSize[1] * tileHeight - viewHeight);
        if (cameraY == (mapTilesSize[1] * tileHeight) - viewHeight) {
            centeredY = true;
        }
        if (cameraY == 0) {
            centeredY = true;
        }
        if (centeredX && centeredY) {
            return true;
        }
        return false;
    }

    /**
     * Row-major index with no bounds test; the query methods below call it only after tileValueAt
     * has ruled out points off the map.
     */
    int tileIndexAt(int x, int y) {
        return (x / tileWidth) + ((y / tileHeight) * mapTilesSize[0]);
    }

    /**
     * False when no map is loaded or the point is off the map or on an empty cell.
     */
    public boolean isFallingSlope(int x, int y) {
        if (this.tileData == null || tileValueAt(x, y) == -1) {
            return false;
        }
        // A flag of 2 with orientation 1 is a falling slope; a flag of 2 with orientation 0 is a
        // rising slope (see isRisingSlope).
        if (tileFlagEquals(tileIndexAt(x, y), 2) && tileKindAt(tileIndexAt(x, y)) == 1) {
            return true;
        }
        return false;
    }

    /**
     * True only on a tile whose flag byte is 3.
     */
    public final boolean isOneWay(int x, int y) {
        if (this.tileData == null) {
            return false;
        }
        if (tileValueAt(x, y) != -1 && tileFlagEquals(tileIndexAt(x, y), 3)) {
            return true;
        }
        return false;
    }

    /**
     * Blocks only where the flag byte is 0: off-map and empty cells, flags 1, 2, 3 and -1 (which
     * includes any unrecognised byte) all pass.
     */
    public boolean isPassable(int x, int y) {
        if (tileValueAt(x, y) == -1 || tileFlagEquals(tileIndexAt(x, y), 3) || tileFlagEquals(tileIndexAt(x, y), 2) || tileFlagEquals(tileIndexAt(x, y), 1)) {
            return true;
        }
        return tileFlagEquals(tileIndexAt(x, y), -1);
    }

    /**
     * Stricter than isPassable: flags 0, 1 and 3 all count as closed here, so one-way tiles stop
     * drawCursor's downward search. With no map loaded every point is open.
     */
    public final boolean isOpenAt(int x, int y) {
        if (this.tileData == null) {
            return true;
        }
        return tileValueAt(x, y) == -1 || tileFlagEquals(tileIndexAt(x, y), 2) || tileFlagEquals(tileIndexAt(x, y), -1);
    }

    /**
     * Same test as isPassable, except that with no map loaded it returns true.
     */
    public boolean isFreeAt(int x, int y) {
        if (this.tileData == null) {
            return true;
        }
        if (tileValueAt(x, y) == -1 || tileFlagEquals(tileIndexAt(x, y), 3) || tileFlagEquals(tileIndexAt(x, y), 2) || tileFlagEquals(tileIndexAt(x, y), 1)) {
            return true;
        }
        return tileFlagEquals(tileIndexAt(x, y), -1);
    }

    /**
     * False when no map is loaded or the point is off the map or on an empty cell.
     */
    public boolean isRisingSlope(int x, int y) {
        if (this.tileData == null || tileValueAt(x, y) == -1) {
            return false;
        }
        if (tileFlagEquals(tileIndexAt(x, y), 2) && tileKindAt(tileIndexAt(x, y)) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Converts a pixel point to a tile and returns its id with orientation bits removed, or -1 off
     * the map or on an empty cell. Java division truncates toward zero, so with 24 px tiles an x
     * from -23 to -1 lands in column 0 and passes the bounds test. If reading the array throws, it
     * prints a message and returns 0.
     */
    public short tileValueAt(int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        if (tileX < 0 || tileX >= mapTilesSize[0] || tileY < 0 || tileY >= mapTilesSize[1]) {
            return -1;
        }
        int index = (tileY * mapTilesSize[0]) + tileX;
        short value = 0;
        try {
            value = this.tileData[index];
            // Values above 255 carry orientation bits; masking keeps the id, so 515 reads as 3.
            if (value > 255) {
                value &= 255;
            }
        } catch (Exception e) {
            System.out.println("inMapData");
        }
        return value;
    }

    /**
     * Bit 6 of x: the left shift by 1 and right shift by 7 pick it out.
     */
    public static int bit6(int x) {
        return ((x << 1) >> 7) & 1;
    }

    /**
     * Keeps the low six bits, 0 to 63; for example 200 gives 8.
     */
    public static int lowBits6(int x) {
        return x & 63;
    }

    /**
     * Maps a signed byte to 0 to 255, so -1 becomes 255 and 100 stays 100.
     */
    static int toUnsigned(byte b) {
        int value = (int) b;
        if (b < 0) {
            return value + 256;
        }
        return value;
    }

    /**
     * Draws a repeating row that moves at speed/80 of the camera's rate, seven eighths for 70. The
     * first copy sits at cameraX * speed * 10 / 800, whole image widths are added until it is
     * within one width left of cameraX, and 2 + viewWidth / imgWidth copies follow. With cameraX
     * 400, speed 70 and a 100 px image the start is 350 and four copies cover 350 to 750, spanning
     * the view from 400 to 640. It passes 0 in the transform argument when middle is true and 1
     * otherwise.
     */
    public static void drawParallaxRow(int imgId, int y, int speed, int layer, boolean middle) {
        Image img = Resources.getImage(imgId);
        int imgWidth = img.getWidth();
        int tilesPerRow = 2 + (viewWidth / imgWidth);
        int offsetX = (cameraX * speed) * 10 / 800;
        while (cameraX - offsetX >= imgWidth) {
            offsetX += imgWidth;
        }

        for (int i = 0; i < tilesPerRow; i++) {
            DrawCommands.queueImage(imgId, offsetX + (i * imgWidth), y, 20, middle ? (byte) 0 : (byte) 1, layer);
        }
    }

    /**
     * Draws a three-frame marker from image 2 at xOff. When cursorUp is set, yOff is ignored: y
     * starts at 72 and drops 24 px at a time until the point is not open or leaves the map.
     * Otherwise y is 50 px above yOff. The order array shows each frame for two ticks, six ticks
     * per cycle, and the marker is drawn 5 px above y.
     */
    public void drawCursor(int xOff, int yOff, boolean cursorUp) {
        int x = xOff;
        int y = yOff;
        int[][] cursorFrames = {new int[]{0, 0, 32, 29}, new int[]{32, 0, 32, 29}, new int[]{64, 0, 32, 29}};
        byte[] order = new byte[]{0, 0, 1, 1, 2, 2};
        if (cursorUp) {
            y = 72;
            while (y < mapTilesSize[1] * tileHeight && isOpenAt(x, y)) {
                y += 24;
            }
        } else {
            y -= 50;
        }
        DrawCommands.queueImageInts(2, x, y - 5, cursorFrames[order[MainCanvas.tickCount % order.length]], 36, (byte) 0, 18);
    }

    /**
     * Map file layout, read in this order: version short, flags short, tile height byte, tile
     * width byte, row count short, column count short, then rows * columns shorts of tile values
     * and as many flag bytes. It then collects each distinct tile id in first-seen order and hands
     * the list to Resources.loadMapImages. An IOException after the header leaves tileData
     * allocated but only partly filled and skips loadMapImages; the finally block closes the
     * stream.
     */
    public void loadMapData(String path) {
        this.tileData = null;
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(new StringBuffer().append("/mapdat/").append(path).toString()));
        try {
            this.mapVersion = dis.readShort();
            this.mapFlags = dis.readShort();
            tileHeight = dis.readByte();
            tileWidth = dis.readByte();
            mapTilesSize[1] = dis.readShort();
            mapTilesSize[0] = dis.readShort();
            // For example 30 rows by 80 columns is 2400 tiles: 4800 bytes of tile values, then
            // 2400 flag bytes.
            int totalTiles = mapTilesSize[0] * mapTilesSize[1];
            this.tileData = new short[totalTiles];
            this.tileFlags = new byte[totalTiles];
            for (int i = 0; i < this.tileData.length; i++) {
                this.tileData[i] = dis.readShort();
            }
            for (int i = 0; i < this.tileFlags.length; i++) {
                this.tileFlags[i] = dis.readByte();
            }
            Vector unique = new Vector();
            // Empty cells read as -1 both from tileIdAt and from filterUnique, and the -1 test
            // drops them, so -1 never enters the list.
            for (int i = 0; i < this.tileData.length; i++) {
                int tileId = filterUnique(unique, tileIdAt(i));
                if (tileId != -1) {
                    unique.addElement(new Integer(tileId));
                }
            }
            this.uniqueTileIds = new int[unique.size()];
            for (int i = 0; i < this.uniqueTileIds.length; i++) {
                this.uniqueTileIds[i] = ((Integer) unique.elementAt(i)).intValue();
            }
            Resources.loadMapImages(this.uniqueTileIds, this.levelId);
        } catch (IOException e) {
            System.out.println("load map error");
        } finally {
            try {
                dis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the tile unchanged when it is not yet in the list and -1 when it is. The scan is
     * linear, so collecting ids costs the tile count times the number of distinct ids.
     */
    int filterUnique(Vector tiles, int tile) {
        for (int i = 0; i < tiles.size(); i++) {
            if (((Integer) tiles.elementAt(i)).intValue() == tile) {
                return -1;
            }
        }
        return tile;
    }

    /**
     * The id without orientation bits: 515 has bit 512 set and gives id 3. Empty cells stay -1
     * because the mask applies only above 255.
     */
    short tileIdAt(int tileIndex) {
        short tileId = this.tileData[tileIndex];
        if (tileId > 255) {
            tileId &= 255;
        }
        return tileId;
    }

    /**
     * Reads the orientation bits 256 and 512 as 0 to 3: 515 gives 1, 259 gives 2, 771 gives 3 and
     * a plain id gives 0. drawTiles passes the result in its flip argument and the slope tests
     * compare it with 0 and 1. A -1 cell has every bit set and reads as 3.
     */
    byte tileKindAt(int tileIndex) {
        // both flip bits are tested first so that kind 3 can be reached
        if ((this.tileData[tileIndex] & 768) == 768) {
            return 3;
        }
        if ((this.tileData[tileIndex] & 256) == 256) {
            return 2;
        }
        if ((this.tileData[tileIndex] & 512) == 512) {
            return 1;
        }
        return 0;
    }

    /**
     * Only flag bytes -1 through 3 are recognised. Any other byte is read as -1, so it behaves
     * like the explicit -1 flag in isPassable and isOpenAt.
     */
    boolean tileFlagEquals(int tileIndex, int kind) {
        int flag = -1;
        switch (this.tileFlags[tileIndex]) {
            case -1:
                flag = -1;
                break;
            case 0:
                flag = 0;
                break;
            case 1:
                flag = 1;
                break;
            case 2:
                flag = 2;
                break;
            case 3:
                flag = 3;
                break;
        }
        return flag == kind;
    }

    /**
     * Finds the next point on a circle of diameter maxDist whose bounding square starts at rootX,
     * rootY, with the target taken as offsets dx, dy from the centre. When the target's vertical
     * offset is within 0.35 * maxDist of the centre, it keeps that y offset, puts x on the circle
     * on the target's side and walks y; otherwise it keeps the x offset, puts y on the circle and
     * walks x. The walk goes one pixel at a time until the point is at least speed px from the
     * target, and the result is in absolute coordinates.
     */
    public short[] orbitPoint(int rootX, int rootY, int maxDist, int targetX, int targetY, boolean counterclockwise, int speed) {
        short[] result = {-1, -1};
        int dx = targetX - rootX - (maxDist / 2);
        int dy = targetY - rootY - (maxDist / 2);
        int a = dy;
        int b = dx;
        if (a > (-maxDist) * 7 / 20 && a < maxDist * 7 / 20) {
            boolean flag = b < 0;
            int m = isqrt(((maxDist * maxDist) / 4) - (a * a));
            b = flag ? -m : m;
            // Example with maxDist 100, root (0, 0), target (90, 50), speed 20 and
            // counterclockwise false: dx 40, dy 0, so the start is b 50, a 0, 10 px away. a then
            // falls by 1 per pass, and at a = -20, b = isqrt(2100) = 45, the squared distance 400
            // + 25 reaches 400, so the result is (95, 30).
            while ((((a - dy) * (a - dy)) + ((b - dx) * (b - dx))) < speed * speed) {
                // At either end of the walked axis the side flag flips, so the walk turns and
                // continues on the other half of the circle.
                if (a >= maxDist / 2) {
                    flag = true;
                    a = maxDist / 2;
                }
                if (a <= (-maxDist) / 2) {
                    flag = false;
                }
                a += flag == counterclockwise ? -1 : 1;
                m = isqrt(((maxDist * maxDist) / 4) - (a * a));
                b = flag ? -m : m;
            }
        } else {
            boolean flag = a > 0;
            if (b >= maxDist / 2) {
                flag = true;
                b = maxDist / 2;
            }
            if (b <= (-maxDist) / 2) {
                flag = false;
            }
            int m = isqrt(((maxDist * maxDist) / 4) - (b * b));
            a = flag ? m : -m;
            while ((((b - dx) * (b - dx)) + ((a - dy) * (a - dy))) < speed * speed) {
                if (b >= maxDist / 2) {
                    flag = true;
                    b = maxDist / 2;
                }
                if (b <= (-maxDist) / 2) {
                    flag = false;
                }
                b += flag == counterclockwise ? -1 : 1;
                m = isqrt(((maxDist * maxDist) / 4) - (b * b));
                a = flag ? m : -m;
            }
        }
        result[0] = (short) (b + rootX + (maxDist / 2));
        result[1] = (short) (a + rootY + (maxDist / 2));
        return result;
    }

    // integer square root by Newton iteration, computed at 100x scale
    public static final int isqrt(int res) {
        int res2 = 0;
        if (res > 0) {
            int a1 = Math.max(10000, res);
            int b1 = res * 10000;
            do {
                res2 = a1;
                // Newton step x = (n/x + x)/2, starting from the larger of 10000 and res, which is
                // never below the root. It stops as soon as the estimate stops decreasing.
                a1 = (b1 / a1 + a1) >> 1;
            } while (a1 < res2);
        }
        // The root was found for res * 10000, 100 times the true root, so dividing by 100 floors
        // it: isqrt(2100) is 45 and isqrt(2500) is 50. Zero or negative input returns 0.
        return res2 / 100;
    }

    public void noopSetup(short[][] table) {
    }

    public void noopClear(short[][] table) {
    }

    public static void noopEffect(int imgId, int x, int y, int source, int tile, byte type) {
    }

    /**
     * Allocates the three particle arrays and seeds each particle. Even-indexed ones get a y equal
     * to minus (cameraY plus 1 to 20); odd ones get a y spread over particleRange below cameraY,
     * and both get x from cameraX plus a GameMain.randomBetween value. particleSpeed is set to 25
     * first, so each size column becomes 27; each kind is the absolute value of a random int
     * modulo 3.
     */
    public void initParticles() {
        particlePos = new int[particleCount][2];
        particleSize = new int[particleCount][2];
        this.particleKind = new byte[particleCount];
        int maxRandomX = 240;
        particleSpeed = 25;
        int minSpawnX = -240;
        for (int i = 0; i < particleCount; i++) {
            if (i % 2 == 0) {
                particlePos[i][0] = (short) (cameraX + GameMain.randomBetween(1, minSpawnX));
                particlePos[i][1] = -(short) (cameraY + GameMain.randomBetween(1, 20));
            } else {
                particlePos[i][0] = (short) (cameraX + GameMain.randomBetween(20, minSpawnX));
                particlePos[i][1] = (short) (cameraY + GameMain.randomBetween(1, this.particleRange));
            }
            particleSize[i][0] = (byte) (2 + particleSpeed);
            particleSize[i][1] = (byte) (2 + Math.abs(particleSpeed));
            this.particleKind[i] = (byte) (Math.abs(GameMain.random.nextInt()) % 3);
        }
    }

    public void updateParticles() {
        if (particlePos == null) {
            return;
        }
        int maxRandomX = 240;
        for (int i = 0; i < particleCount; i++) {
            // Each tick a particle moves left by its column 0 plus particleSpeed and down by its
            // column 1 plus 15, so a freshly seeded one moves 52 px left and 42 px down.
            particlePos[i][0] -= particleSize[i][0] + particleSpeed;
            particlePos[i][1] += particleSize[i][1] + 15;
            // Respawning happens only while burstTimer is positive and the particle has passed the
            // view's left edge or fallen past particleRange below cameraY; otherwise particles
            // keep drifting. Respawned ones get 17 in column 1, so they fall 32 px per tick.
            if (this.burstTimer > 0 && (particlePos[i][0] + particleSize[i][0] < cameraX || particlePos[i][1] + particleSize[i][1] > cameraY + this.particleRange)) {
                if (i % 2 == 0) {
                    particlePos[i][0] = (short) (cameraX + GameMain.randomBetween(1, maxRandomX));
                    particlePos[i][1] = -(short) (cameraY + GameMain.randomBetween(1, 20));
                } else {
                    particlePos[i][0] = (short) (cameraX + GameMain.randomBetween(20, maxRandomX));
                    particlePos[i][1] = (short) (cameraY + GameMain.randomBetween(1, this.particleRange));
                }
                particleSize[i][0] = (byte) (2 + particleSpeed);
                particleSize[i][1] = 17;
                this.particleKind[i] = (byte) GameMain.randomBetween(0, 3);
            }
        }
    }

    /**
     * When burstTimer is not positive it scans from the first particle and returns without drawing
     * only if every particle lies at or below cameraY + particleRange; one still above that stops
     * the scan and drawing goes ahead. When burstTimer is positive it is counted down and
     * game.cooldown is set to 2. Each particle then draws one of three regions of image 74 picked
     * by its kind, with the fixed arguments 20, 1 and 29.
     */
    public void drawParticles(Graphics g) {
        if (particlePos == null) {
            return;
        }
        if (this.burstTimer <= 0) {
            // nothing to draw once every particle has left the bottom of the view
            for (int i = 0; i < particleCount && particlePos[i][1] >= cameraY + this.particleRange; i++) {
                if (i == particleCount - 1) {
                    if (this.game.cooldown == 1) {
                    }
                    return;
                }
            }
        } else {
            this.burstTimer--;
            this.game.cooldown = 2;
        }
        byte[][] particleFrames = {{0, 0, 77, 56}, {77, 0, 54, 39}, {77, 39, 38, 28}};
        // In player state 14, a white screen and the tiles alternate each tick to give a flash.
        if (GameMain.player.state == 14) {
            if (MainCanvas.tickCount % 2 == 0) {
                MainCanvas.fillScreen(g, 16777215);
            } else {
                drawTiles();
            }
        }
        for (int i2 = 0; i2 < particleCount; i2++) {
            DrawCommands.queueImageBytes(74, particlePos[i2][0], particlePos[i2][1], particleFrames[this.particleKind[i2]], 20, (byte) 1, 29);
        }
    }
}
