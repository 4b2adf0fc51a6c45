/*
 * Runs the in-game menu screens of a mobile game: main menu, status page, shop, bag and equipment
 * grid, enhancement, skill preview and four save slots. Each screen has a draw method that queues
 * images, rectangles and text through DrawCommands, and an on...Key method that moves one entry of
 * the shared static cursors array and switches screens with MainCanvas.setScreen. Items are
 * 15-byte rows in the static bag and equipped arrays: byte 0 is the id, byte 2 the count and byte
 * 10 the enhancement tier. Those rows are looked up in the item tables that initData fills, so
 * initData must run before any item is drawn. saveSlot and loadSlot write and read this state,
 * together with player and stage fields, as one RecordStore record per slot.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Most fields are static, so every GameMenu instance shares the bag, gold, cursors and item
 * tables. Only the preview creature, the animation counters and the record-store handles belong to
 * an instance.
 */
public class GameMenu {
    GameMain game;
    /**
     * Creature used only by previewSkill to play a skill animation on the skill page; the
     * constructor creates it with kind 1.
     */
    Creature state;

    /**
     * Per-item stat table of 50 rows of MAX_SLOTS shorts, filled by initData. Column 0 holds the
     * id, 3 attack, 4 defense, 5 the extraValues table, 6 dodge, 7 and 8 the two restore tables,
     * and 9 the id divided by ten.
     */
    static short[][] itemStats;

    /**
     * Item descriptions indexed by item id; drawItemDetail wraps the selected row's entry under
     * its name.
     */
    static String[] extraNames;
    /**
     * Display names indexed by item id. Ids 0-9, 10-19 and 20-29 form the three equipment groups,
     * whose group number is id / 10.
     */
    static String[] itemNames;
    /**
     * Buy price per item id. Selling pays a third, rounded down, and one enhancement attempt costs
     * price * (tier + 1).
     */
    static short[] prices;
    /**
     * Shared money total. Purchases and enhancement attempts subtract from it and selling adds to
     * it; saveSlot writes it as the last int of the record.
     */
    static int gold = 50;
    public static final int maxLevel = 10;
    /**
     * Kept only so that saveSlot can store it and loadSlot can restore it.
     */
    static int skillPoints = 1;
    /**
     * Flat additions to attack (index 0) and defense (index 1). applyEquipmentBonuses adds them
     * after setLevel, and they are saved with the game.
     */
    static int[] bonus = {0, 0};
    /**
     * Selection index per screen, 14 entries: 0 main menu, 1 status, 2 equipment group, 3 item
     * grid (a shop id or a bag row), 5 action menu, 6 save slot, 8 skill, 11 the yes/no of the
     * purchase prompt. Leaving through the main menu sets every entry back to 0.
     */
    static int[] cursors = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 ,0,0,0,0};
    static final byte CAT_NONE = 0;
    static final byte CAT_WEAPON = 1;
    static final byte CAT_ARMOR = 2;
    static final byte CAT_HELMET = 3;
    static final byte CAT_SHIELD = 4;
    static final byte CAT_BOOTS = 5;
    static final byte CAT_RING = 6;
    static final byte CAT_BELT = 7;
    static final byte CAT_GEM = 8;
    static final byte CAT_POTION = 9;
    static final byte CAT_SCROLL = 10;
    static final byte CAT_MATERIAL = 11;
    public static final int ATTR_ATTACK = 0;
    public static final int ATTR_DEFENSE = 1;
    public static final int ATTR_DODGE = 2;
    public static final int ATTR_LIFE = 3;
    public static final int ATTR_POWER = 4;
    public static final int ATTR_CRIT = 5;
    public static final int ATTR_SPEED = 7;
    public static final int ATTR_LUCK = 8;
    public static final int ATTR_EXP = 9;




    /**
     * Animation counters shared by drawMainMenu and drawActionMenu. frameTick picks the column and
     * frameToggle the row of a 3x2 sheet of 52x36 cursor frames.
     */
    byte frameTick = 0;
    byte frameToggle = 0;
    /**
     * Vertical distance in pixels between rows of the main menu and the action menu.
     */
    byte rowSpacing = 45;
    public static final int TAB_SHOP = 0;
    public static final int TAB_STATUS = 1;
    public static final int TAB_ITEMS = 2;
    public static final int TAB_STORAGE = 3;
    public static final int TAB_EQUIP = 4;
    public static final int TAB_ENHANCE = 5;
    public static final int TAB_REFINE = 6;
    public static final int TAB_MISC = 7;
    boolean unusedFlag;
    /**
     * Frame counter for the enhancement progress bar; drawEnhanceProgress rolls the result when it
     * reaches 10 and then resets it to 0.
     */
    int upgradeTicks = 0;
    /**
     * Success chance shown per tier. drawEnhanceProgress tests the same thresholds of 90, 50 and
     * 30 against a roll below 100.
     */
    int[] successRates = {90, 50, 30, 0, 0};


    /**
     * Length of every item row in bag and equipped, and of each itemStats row; swapItem and
     * removeItem copy this many bytes per row.
     */
    public static final byte MAX_SLOTS = 15;

    public static final byte SLOT_NONE = 0;
    public static final byte SLOT_WEAPON = 1;
    public static final byte SLOT_ARMOR = 2;
    public static final byte SLOT_HELMET = 3;
    public static final byte SLOT_SHIELD = 4;
    public static final byte SLOT_BOOTS = 5;
    public static final byte SLOT_RING = 6;
    public static final byte SLOT_BELT = 7;
    public static final byte SLOT_GEM = 8;
    public static final byte SLOT_POTION = 9;
    public static final byte SLOT_SCROLL = 10;
    public static final byte SLOT_MATERIAL = 11;

    public static final byte ACT_USE = 0;
    public static final byte ACT_SELL = 1;
    public static final byte ACT_ENHANCE = 2;
    public static final byte ACT_CANCEL = 50;

    public static final byte MODE_BROWSE = 0;
    public static final byte MODE_SELECT = 1;
    public static final byte MODE_CONFIRM = 2;
    public static final byte MODE_DETAIL = 3;

    /**
     * Text colour for an item name or stat, indexed by enhancement tier 0 to 3.
     */
    int[] tierColors = {0xFFFFFF, 0x6366F4, 0xFC00FF, 0xFFFC00};
    /**
     * Player inventory of 40 rows. Occupied rows are kept packed at the front, because countItems
     * stops at the first row whose count byte is below 1 and callers use that index as the next
     * free row.
     */
    static byte[][] bag = new byte[40][MAX_SLOTS];
    /**
     * Index of the first grid row shown, counted in rows of four cells. The shop shows four rows
     * from here and the bag shows three.
     */
    static int scrollOffset = 0;
    static final int VISIBLE_COLS = 4;
    static final int VISIBLE_ROWS = 4;
    /**
     * Total grid rows. Ten rows of four give the bag's 40 cells, and the scroll limits are
     * rowsVisible minus the number of visible rows.
     */
    static int rowsVisible = 10;
    boolean confirmFlag;
    /**
     * In the item grids, this is the row of the cursor within the visible rows (0-3 in the shop,
     * 0-2 in the bag). On the skill page, 0 means the preview animation still has to be started.
     */
    int subCursor;
    /**
     * One row per equipment group, indexed by id / 10: group 0 uses the attack column, 1 the
     * defense column and 2 the dodge column. A count byte of 0 marks an empty slot.
     */
    static byte[][] equipped = new byte[3][MAX_SLOTS];
    /**
     * Stat labels indexed by id / 10, so the three equipment groups get labels 0-2 and the two
     * restore items get labels 3 and 4.
     */
    String[] statNames = {"攻击", "防御", "闪避", "生命", "内力"};
    static byte[] skillStates = {12, 13, 11};
    /**
     * The two skill indices assigned with keys 55 and 57 on the skill page; onSkillPageKey swaps
     * them rather than letting both hold one skill.
     */
    static byte[] quickSlots = {0, 1};
    /**
     * Effect commands, each an int[9] built by addDrawCommand. updateDrawCommands moves them, and
     * renderDrawCommands draws them and removes the finished ones.
     */
    static Vector drawCommands = new Vector();
    /**
     * Seven header bytes per save slot: two-digit year, month (1-12), day, hour, minute, second
     * and player level. A month byte of 0 marks an empty slot.
     */
    static byte[][] saveHeaders = new byte[4][7];

    Calendar calendar;
    RecordStore store;

    /**
     * Keeps the game reference and creates the Creature that the skill page previews.
     */
    public GameMenu(GameMain game) {
        this.game = game;
        this.state = new Creature(this.game);
        this.state.kind = 1;
    }

    /**
     * Builds the item tables. Each stat array is copied into one itemStats column by position, so
     * entry i of attackValues becomes item i's attack, and rows past an array's length stay 0.
     * itemStats, itemNames and prices are null until this runs, so every item screen depends on it
     * having been called.
     */
    public void initData() {
        itemStats = new short[50][MAX_SLOTS];

        for (int i = 0; i < 50; i++) {
            // Column 0 repeats the id; drawItemStat divides it by ten to pick the stat label.
            itemStats[i][0] = (short) i;
            // Column 9 stores the group, for example 2 for id 27.
            itemStats[i][9] = (short) (i / 10);
        }

        extraNames = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        itemNames = new String[]{"铁枪", "精铁枪", "钢枪", "寒铁枪", "梨花枪", "盘龙枪", "涯角枪", "龙胆枪", "真龙胆", "豪龙胆", "布衣", "皮甲", "铜甲", "铁甲", "精铁甲", "钢甲", "寒铁甲", "龙鳞甲", "紫金甲", "白龙甲", "布靴", "皮靴", "铜靴", "铁靴", "精铁靴", "钢靴", "寒铁靴", "龙鳞靴", "紫金靴", "魅影靴", "金创药", "仙玉露", "强化石", "", "", "", "", "", "", "", "", "", "", ""};
        prices = new short[]{50, 100, 200, 500, 1000, 2000, 4000, 6000, 7500, 9999, 40, 80, 160, 400, 800, 1600, 3200, 5000, 6000, 7000, 30, 60, 120, 300, 600, 1200, 2400, 3200, 4500, 6000, 60, 60, 300, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Attack values for the first ten ids, followed by zeros; the loop writes entry i into
        // column 3 of row i.
        short[] attackValues = new short[]{20, 35, 50, 73, 101, 125, 158, 180, 210, 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < attackValues.length; i++) {
            itemStats[i][3] = attackValues[i];
        }

        short[] extraValues = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < extraValues.length; i++) {
            itemStats[i][5] = extraValues[i];
        }

        // Defense values sit at positions 10-19 and dodge values at 20-29 of the arrays below,
        // matching the three equipment groups.
        short[] defenseValues = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 22, 30, 38, 45, 52, 60, 70, 80, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < defenseValues.length; i++) {
            itemStats[i][4] = defenseValues[i];
        }

        // Only position 30 is nonzero here, and only position 31 in the rageRestore array below;
        // drawItemStat shows these values with a percent sign.
        short[] hpRestore = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < hpRestore.length; i++) {
            itemStats[i][7] = hpRestore[i];
        }

        short[] dodgeValues = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < dodgeValues.length; i++) {
            itemStats[i][6] = dodgeValues[i];
        }

        short[] rageRestore = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < rageRestore.length; i++) {
            itemStats[i][8] = rageRestore[i];
        }
    }

    /**
     * Queues image 12 with its top-left corner at x, y on layer 2; drawCloseButton queues exactly
     * the same image.
     */
    public void drawPanel(int x, int y) {
        DrawCommands.queueImage(12, x, y, 20, (byte)0, 2);
    }

    /**
     * Titles are stacked 22-pixel rows in image 49, and index picks the row. Index 3 copies the
     * 56-pixel strip at source y 66, drawn 60 pixels above y.
     */
    public void drawTitle(int x, int y, int index) {
        DrawCommands.queueImageRegion(49, x, y - 60, 0, 22 * index, 56, 22, 20, (byte)0, 30);
    }

    /**
     * Queues value as digit images cut from one strip in which digit d starts at d * digitWidth,
     * and returns the digit count. The do-while splits value lowest digit first, so 0 still yields
     * one digit. For 305 the buffer holds 5, 0, 3, and the loop draws 3, 0, 5 at x, x +
     * (digitWidth + spacing) and x + 2 * (digitWidth + spacing).
     */
    public static int drawNumber(int image, int value, int x, int y, int digitWidth, int spacing, int anchor, int layer, int digitHeight, int srcY, boolean right) {
        int digits = 0;
        // Ten entries hold the ten digits of the largest int.
        int[] digitBuf = new int[10];

        do {
            digitBuf[digits] = value % 10;
            value /= 10;
            ++digits;
        } while(value > 0);

        if (right) {
            for(int d = 0; d < digits; ++d) {
                DrawCommands.queueImageRegion(image, x + d * (digitWidth + spacing), y, digitBuf[digits - 1 - d] * digitWidth, srcY, digitWidth, digitHeight, anchor, (byte)0, layer);
            }
            return digits;
        }

        return digits;
    }

    /**
     * Same digit layout as drawNumber, but each digit's source x is shifted by srcXOffset.
     * drawGold passes 8-pixel digits and an offset of 14, so digit 5 is cut from x 5 * 8 + 14 =
     * 54.
     */
    public static int drawNumberOffset(int image, int value, int x, int y, int digitWidth, int spacing, int anchor, int layer, int digitHeight, int srcXOffset, int srcY, boolean right) {
        int digitWidth2 = digitWidth;
        int digits = 0;
        int[] digitBuf = new int[10];

        do {
            digitBuf[digits] = value % 10;
            value /= 10;
            ++digits;
        } while(value > 0);

        if (right) {
            for(int d = 0; d < digits; ++d) {
                DrawCommands.queueImageRegion(image, x + d * (digitWidth2 + spacing), y, digitBuf[digits - 1 - d] * digitWidth + srcXOffset, srcY, digitWidth, digitHeight, anchor, (byte)0, layer);
            }
            return digits;
        }

        return digits;
    }

    /**
     * Queues a filled background rectangle, four 16x16 corner pieces and four 3-pixel edge bars,
     * all moved down by offsetY. Top corners come from source y 0 and bottom corners from y 17;
     * the right-hand pair reuses the same images with transform byte 1. edgeX and edgeY need four
     * entries: two horizontal bars of width edgeW, then two vertical bars of height edgeH.
     */
    public void drawCharacterFrame(int x, int y, int cornerX, int cornerY, int cornerGapX, int cornerGapY, int offsetY, int[] edgeX, int[] edgeY, int edgeW, int edgeH, int bgX, int bgY, int bgW, int bgH) {
        DrawCommands.queueSpriteRectFlipped((byte)1, x + bgX, y + bgY + offsetY, bgW, bgH, true, 20, 0xD8AA74, 7);
        DrawCommands.queueImageRegion(138, x + cornerX, y + cornerY + offsetY, 0, 0, 16, 16, 17, (byte)0, 10);
        DrawCommands.queueImageRegion(138, x + cornerX, y + cornerY + cornerGapY + offsetY, 0, 17, 16, 16, 17, (byte)0, 10);
        DrawCommands.queueImageRegion(138, x + cornerX + cornerGapX, y + cornerY + offsetY, 0, 0, 16, 16, 17, (byte)1, 10);
        DrawCommands.queueImageRegion(138, x + cornerX + cornerGapX, y + cornerY + cornerGapY + offsetY, 0, 17, 16, 16, 17, (byte)1, 10);
        DrawCommands.queueSpriteRectFlipped((byte)1, x + edgeX[0], y + edgeY[0] + offsetY, edgeW, 3, true, 36, 0xA2612F, 8);
        DrawCommands.queueSpriteRectFlipped((byte)1, x + edgeX[1], y + edgeY[1] + offsetY, edgeW, 3, true, 36, 0xA2612F, 8);
        DrawCommands.queueSpriteRectFlipped((byte)1, x + edgeX[2], y + edgeY[2] + offsetY, 3, edgeH, true, 36, 0xA2612F, 8);
        DrawCommands.queueSpriteRectFlipped((byte)1, x + edgeX[3], y + edgeY[3] + offsetY, 3, edgeH, true, 36, 0xA2612F, 8);
    }

    // Same frame, with the layers of the fills and the corner images passed in
    public void drawCharacterFrameScaled(int x, int y, int cornerX, int cornerY, int cornerGapX, int cornerGapY, int offsetY, int[] edgeX, int[] edgeY, int edgeW, int edgeH, int bgX, int bgY, int bgW, int bgH, int rectLayer, int cornerLayer) {
        DrawCommands.queueSpriteRectFlipped((byte)1, x + bgX, y + bgY + offsetY, bgW, bgH, true, 20, 0xD8AA74, rectLayer);
        DrawCommands.queueImageRegion(138, x + cornerX, y + cornerY + offsetY, 0, 0, 16, 16, 17, (byte)0, cornerLayer);
        DrawCommands.queueImageRegion(138, x + cornerX, y + cornerY + cornerGapY + offsetY, 0, 17, 16, 16, 17, (byte)0, cornerLayer);
        DrawCommands.queueImageRegion(138, x + cornerX + cornerGapX, y + cornerY + offsetY, 0, 0, 16, 16, 17, (byte)1, cornerLayer);
        DrawCommands.queueImageRegion(138, x + cornerX + cornerGapX, y + cornerY + cornerGapY + offsetY, 0, 17, 16, 16, 17, (byte)1, cornerLayer);
        DrawCommands.queueSpriteRectFlipped((byte)1, x + edgeX[0], y + edgeY[0] + offsetY, edgeW, 3, true, 36, 0xA2612F, rectLayer + 1);
        DrawCommands.queueSpriteRectFlipped((byte)1, x + edgeX[1], y + edgeY[1] + offsetY, edgeW, 3, true, 36, 0xA2612F, rectLayer + 1);
        DrawCommands.queueSpriteRectFlipped((byte)1, x + edgeX[2], y + edgeY[2] + offsetY, 3, edgeH, true, 36, 0xA2612F, rectLayer + 1);
        DrawCommands.queueSpriteRectFlipped((byte)1, x + edgeX[3], y + edgeY[3] + offsetY, 3, edgeH, true, 36, 0xA2612F, rectLayer + 1);
    }

    public void drawCloseButton(int x, int y) {
        DrawCommands.queueImage(12, x, y, 20, (byte)0, 2);
    }

    /**
     * Draws five menu rows rowSpacing apart, each a label cut from image 43 at 17 pixels per row
     * over a backing strip from image 136, plus the animated cursor. Unselected rows use label x 0
     * and the 133-pixel backing. The selected row is drawn afterwards from label x 58 and the
     * 144-pixel backing at source y 42, one layer lower.
     */
    public void drawMainMenu(int x, int y) {
        this.drawCloseButton(x - 120, y - 50);
        String[] labels = new String[]{"商店", "状态", "道具", "存档", "返回"};
        byte[] order = new byte[]{0, 1, 2, 4, 5};
        // frameTick counts 1, 2, then at 3 resets to 0 and flips frameToggle. The drawn frame
        // therefore cycles through columns 1, 2, 0 and changes row every third call.
        ++this.frameTick;
        if (0 == this.frameToggle && this.frameTick > 2) {
            this.frameTick = 0;
            this.frameToggle = 1;
        } else if (1 == this.frameToggle && this.frameTick > 2) {
            this.frameTick = 0;
            this.frameToggle = 0;
        }

        // The cursor sprite sits 120 pixels left of the labels, at the selected row's height.
        DrawCommands.queueImageRegion(3, x - 120, y + 12 + cursors[0] * this.rowSpacing, this.frameTick * 52, this.frameToggle * 36, 52, 36, 20, (byte)0, 20);

        // The length of order sets the number of rows. Unselected rows are drawn in this loop and
        // the selected one after it.
        for(int i = 0; i < order.length; ++i) {
            if (i != cursors[0]) {
                DrawCommands.queueImageRegion(43, x, y + 35 + i * this.rowSpacing, 0, i * 17, 58, 17, 33, (byte)0, 10);
                DrawCommands.queueImageRegion(136, x, y + 48 + i * this.rowSpacing, 0, 0, 133, 42, 33, (byte)0, 9);
            }
        }

        DrawCommands.queueImageRegion(43, x, y + 35 + cursors[0] * this.rowSpacing, 58, cursors[0] * 17, 63, 17, 33, (byte)0, 10);
        DrawCommands.queueImageRegion(136, x, y + 48 + cursors[0] * this.rowSpacing, 0, 42, 144, 42, 33, (byte)0, 8);
    }

    /**
     * cursors[0] picks one of five entries and wraps: moving back from 0 gives 4 and moving
     * forward from 4 gives 0. Keys -6, 8 and 53 open the screen for the chosen entry. Key -7 and
     * entry 4 both go to screen 7 and reset every cursor to 0.
     */
    public void onMainMenuKey(int key) {
        switch (key) {
            case -7:
                MainCanvas.setScreen((byte) 7);

                for (int i = 0; i < cursors.length; i++) {
                    cursors[i] = 0;
                }
                break;
            case -6:
            case 8:
            case 53:

                switch (cursors[0]) {
                    case 0:
                        MainCanvas.setScreen((byte) 80);
                        break;
                    case 1:
                        MainCanvas.setScreen((byte) 24);
                        break;
                    case 2:
                        MainCanvas.setScreen((byte) 26);
                        break;
                    case 3:
                        MainCanvas.setScreen((byte) 30);
                        break;
                    case 4:
                        MainCanvas.setScreen((byte) 7);

                        for (int i = 0; i < cursors.length; i++) {
                            cursors[i] = 0;
                        }
                }
                break;
            case 1:
            case 50:
                cursors[0] = cursors[0] - 1 < 0 ? 4 : cursors[0] - 1;
                break;
            case 6:
            case 56:
                cursors[0] = cursors[0] + 1 > 4 ? 0 : cursors[0] + 1;
        }

    }

    /**
     * Lays out the status panel from one corner at x - 42, y - 60. It draws the eight stat rows,
     * three ratio bars and the equipped item icons at fixed offsets from that corner.
     */
    public void drawStatusPanel(int x, int y) {
        this.drawTitle(x - 40, y + 7, 0);
        DrawCommands.queueImage(45, x - 32 - 10, y - 60, 20, (byte)0, 12);
        this.drawStatRow(x - 32 - 10 + 150, y - 60 + 43, 0);
        this.drawStatRow(x - 32 - 10 + 108, y - 60 + 235, 4);
        this.drawStatRow(x - 32 - 10 + 186, y - 60 + 235, 5);
        this.drawStatRow(x - 32 - 10 + 108, y - 60 + 193, 6);
        this.drawStatRow(x - 32 - 10 + 186, y - 60 + 193, 7);
        this.drawStatRow(x - 32 - 10 + 158, y - 60 + 60, 1);
        this.drawStatRow(x - 32 - 10 + 158, y - 60 + 93, 2);
        this.drawStatRow(x - 32 - 10 + 158, y - 60 + 124, 3);
        // Each bar clips a 97-pixel strip by current over maximum. For example, hp 50 of 200 gives
        // 97 * 50 / 200 = 24 pixels.
        DrawCommands.queueImageRegion(56, x - 32 - 10 + 133, y - 60 + 76, 0, 0, 97 * this.game.player.hp / this.game.player.maxHp, 7, 20, (byte)0, 22);
        DrawCommands.queueImageRegion(56, x - 32 - 10 + 133, y - 60 + 108, 0, 8, 97 * this.game.player.mp / this.game.player.maxMp, 7, 20, (byte)0, 22);
        DrawCommands.queueImageRegion(56, x - 32 - 10 + 133, y - 60 + 141, 0, 16, 97 * this.game.player.exp / this.game.player.nextExp, 7, 20, (byte)0, 22);
        this.drawEquippedIcons(x - 32 - 10, y - 60);
    }

    /**
     * kind selects the value: 0 level, 1-3 the hp, mp and exp fractions, 4 critical, 5 evasion, 6
     * attack and 7 defense. drawStatusPanel calls each kind once.
     */
    public void drawStatRow(int x, int y, int kind) {
        String[] labels = new String[]{"等级", "气血", "怒气", "经验", "暴击", "幸运"};
        switch(kind) {
            case 0:
                this.drawNumber(51, this.game.player.level, x, y, 10, 0, 20, 21, 10, 0, true);
                break;
            case 1:
                MainCanvas.drawFraction((short)50, this.game.player.hp, this.game.player.maxHp, x, y, 8, 7, 20, 20, 0);
                break;
            case 2:
                MainCanvas.drawFraction((short)50, this.game.player.mp, this.game.player.maxMp, x, y, 8, 7, 20, 20, 0);
                break;
            case 3:
                MainCanvas.drawFraction((short)50, this.game.player.exp, this.game.player.nextExp, x, y, 8, 7, 20, 20, 0);
                break;
            case 4:
                this.drawNumber(51, this.game.player.critical, x, y, 10, 0, 20, 21, 10, 0, true);
                break;
            case 5:
                this.drawNumber(51, this.game.player.evasion, x, y, 10, 0, 20, 21, 10, 0, true);
                break;
            case 6:
                this.drawNumber(51, this.game.player.attack, x, y, 10, 0, 20, 21, 10, 0, true);
                break;
            case 7:
                this.drawNumber(51, this.game.player.defense, x, y, 10, 0, 20, 21, 10, 0, true);
        }

    }

    public void drawSelection(int x, int y, int index, boolean selected) {
    }

    /**
     * Confirm recomputes the player's stats through applyEquipmentBonuses. Keys 1/50 and 6/56
     * toggle cursors[1] between 0 and 1, and key -7 goes to screen 23.
     */
    public void onStatusKey(int key) {
        switch (key) {
            case -7:
                MainCanvas.setScreen((byte) 23);
                break;
            case -6:
            case 8:
            case 53:

                applyEquipmentBonuses();
                break;
            case 1:
            case 50:
                cursors[1] = cursors[1] - 1 < 0 ? 1 : cursors[1] - 1;
                break;
            case 6:
            case 56:
                cursors[1] = cursors[1] + 1 > 1 ? 0 : cursors[1] + 1;
        }

    }

    /**
     * Recomputes attack, defense and evasion. setLevel is called with the unchanged level, then
     * bonus[] and the effective stat of each occupied equipped slot are added. The group id / 10
     * picks the stat: group 0 adds attack (column 3), 1 defense (column 4) and 2 evasion (column
     * 6); higher groups add nothing. onEquipKey and onActionKey call it after every change to
     * equipped.
     */
    public void applyEquipmentBonuses() {
        this.game.player.setLevel(this.game.player.level);
        this.game.player.attack += bonus[0];
        this.game.player.defense += bonus[1];

        for(int i = 0; i < equipped.length; ++i) {
            byte id = equipped[i][0];
            int category = id / 10;
            byte tier = equipped[i][10];
            // A slot whose count byte is 0 is empty and adds nothing.
            if (equipped[i][2] > 0) {

                // Higher tiers fall through and also add the lower tiers' bonuses
                switch (category) {
                    case 0:
                        // With base 20, tier 0 adds 20 and tier 1 adds 10 + 20 = 30. Tier 2 adds
                        // 10 + 10 + 20 = 40, and tier 3 adds 20 + 10 + 10 + 20 = 60. Halves round
                        // down, so base 35 at tier 1 gives 17 + 35 = 52.
                        switch (tier) {
                            case 0:
                                break;
                            case 3:
                                this.game.player.attack += itemStats[id][3];
                            case 2:
                                this.game.player.attack += itemStats[id][3] / 2;
                            case 1:
                                this.game.player.attack += itemStats[id][3] / 2;
                                break;
                            // A tier outside 0-3 skips this slot through continue, so not even the
                            // base stat is added.
                            default:
                                continue;
                        }
                        this.game.player.attack += itemStats[id][3];
                        break;

                    case 1:
                        switch (tier) {
                            case 0:
                                break;
                            case 3:
                                this.game.player.defense += itemStats[id][4];
                            case 2:
                                this.game.player.defense += itemStats[id][4] / 2;
                            case 1:
                                this.game.player.defense += itemStats[id][4] / 2;
                                break;
                            default:
                                continue;
                        }
                        this.game.player.defense += itemStats[id][4];
                        break;

                    case 2:
                        switch (tier) {
                            case 0:
                                break;
                            case 3:
                                this.game.player.evasion += itemStats[id][6];
                            case 2:
                                this.game.player.evasion += itemStats[id][6] / 2;
                            case 1:
                                this.game.player.evasion += itemStats[id][6] / 2;
                                break;
                            default:
                                continue;
                        }
                        this.game.player.evasion += itemStats[id][6];
                        break;

                    default:
                        break;
                }
            }

        }

    }

    /**
     * Draws the shop grid behind a yes/no prompt. clips holds the two selected label clips first
     * and the two unselected ones after them, so option i uses clips[i] when chosen and clips[i +
     * 2] otherwise. The selected button's backing comes from source x 22 and is drawn after the
     * loop.
     */
    public void drawBuyConfirm(int x, int y) {
        this.drawEquipScreen(x - 20, y - 30, true);
        DrawCommands.queueImageRegion(142, x, y, 0, 0, 71, 13, 20, (byte)0, 40);
        String[] labels = new String[]{"是", "否"};
        byte[] options = new byte[]{0, 1};
        int[][] clips = new int[][]{{14, 28, 14, 14}, {42, 28, 14, 14}, {0, 28, 14, 14}, {28, 28, 14, 14}};

        for(int i = 0; i < options.length; ++i) {
            if (i != cursors[11]) {
                DrawCommands.queueImageRegion(142, x + 7 + 35 * i, y + 20, 0, 42, 21, 15, 20, (byte)0, 39);
                DrawCommands.queueImageInts(142, x + 12 + 35 * i, y + 20, clips[i + 2], 20, (byte)0, 40);
            }
        }

        DrawCommands.queueImageInts(142, x + 12 + 35 * cursors[11], y + 20, clips[cursors[11]], 20, (byte)0, 40);
        DrawCommands.queueImageRegion(142, x + 7 + 35 * cursors[11], y + 20, 22, 42, 21, 15, 20, (byte)0, 39);
        DrawCommands.queueImage(53, x - 15, y - 9, 20, (byte)0, 38);
    }

    /**
     * In the shop, cursors[3] is the item id itself. Yes compares gold with the price and goes to
     * screen 48 when gold is short. Ids 30 and 31 take effect at once with a third of maxHp or
     * maxMp, capped at the maximum: hp 250 of 300 becomes min(250 + 100, 300) = 300. Any other id
     * goes into the first free bag row. Keys 2/52 and 5/54 toggle cursors[11], and key -7 or No
     * return to screen 80.
     */
    public void onBuyConfirmKey(int key) {
        switch(key) {
            case -7:
                MainCanvas.setScreen((byte) 80);
                break;
            case -6:
            case 8:
            case 53:
                switch (cursors[11]) {
                    case 0:
                        if (gold >= prices[cursors[3]]) {
                            if (cursors[3] == 30) {
                                this.game.player.hp += this.game.player.maxHp / 3;
                                if (this.game.player.hp >= this.game.player.maxHp) {
                                    this.game.player.hp = this.game.player.maxHp;
                                }

                                gold -= prices[cursors[3]];
                                MainCanvas.setScreen((byte) 47);
                            } else if (cursors[3] == 31) {
                                this.game.player.mp += this.game.player.maxMp / 3;
                                if (this.game.player.mp >= this.game.player.maxMp) {
                                    this.game.player.mp = this.game.player.maxMp;
                                }

                                gold -= prices[cursors[3]];
                                MainCanvas.setScreen((byte) 47);
                            } else {
                                // Because occupied rows are packed, countItems is the index of the
                                // first empty row. setSlot raises that row's count from 0 to 1, so
                                // every purchase gets a row of its own, even for an id already in
                                // the bag.
                                byte slot = countItems(bag);
                                // countItems reaches bag.length only when all 40 rows are
                                // occupied.
                                if (slot >= bag.length) {
                                    MainCanvas.showDialog(new String[]{"背包已满"}, (byte) 26);
                                } else {
                                    setSlot(slot, bag, (byte) cursors[3], (byte) 0);
                                    gold -= prices[cursors[3]];
                                    MainCanvas.setScreen((byte) 47);
                                }
                            }
                        } else {
                            MainCanvas.setScreen((byte) 48);
                        }
                        break;
                    case 1:
                        MainCanvas.setScreen((byte) 80);
                        return;
                }
                break;
            case 2:
            case 52:
                cursors[11] = cursors[11] - 1 < 0 ? 1 : cursors[11] - 1;
                break;
            case 5:
            case 54:
                cursors[11] = cursors[11] + 1 > 1 ? 0 : cursors[11] + 1;
        }

    }

    /**
     * Draws the shop grid with a notice strip from image 141; the failure screen below differs
     * only in the strip's source x (58 instead of 0).
     */
    public void drawPurchaseDone(int x, int y) {
        this.drawEquipScreen(x - 20, y - 30, true);
        DrawCommands.queueImageRegion(141, x + 10, y + 20, 0, 32, 58, 16, 20, (byte)0, 40);
        DrawCommands.queueImage(140, x - 30, y + 16, 20, (byte)0, 39);
    }

    public void drawPurchaseFailed(int x, int y) {
        this.drawEquipScreen(x - 20, y - 30, true);
        DrawCommands.queueImageRegion(141, x + 10, y + 20, 58, 32, 51, 16, 20, (byte)0, 40);
        DrawCommands.queueImage(140, x - 30, y + 16, 20, (byte)0, 39);
    }

    /**
     * Any of keys -7, -6, 8 and 53 returns to screen 80, the screen the purchase prompt also
     * returns to.
     */
    public void onShopNoticeKey(int key) {
        switch(key) {
            case -7:
            case -6:
            case 8:
            case 53:
                MainCanvas.setScreen((byte) 80);
        }

    }

    /**
     * Any of the same four keys returns to screen 81, the screen the action menu's enhance entry
     * opens.
     */
    public void onEnhanceNoticeKey(int key) {
        switch(key) {
            case -7:
            case -6:
            case 8:
            case 53:
                MainCanvas.setScreen((byte) 81);
        }

    }

    /**
     * Draws the enhance screen under a message strip from image 141 at source y 0; the failure
     * version uses source y 16.
     */
    public void drawEnhanceSuccess(int x, int y) {
        this.drawEnhanceScreen(x - 40, y - 40);
        DrawCommands.queueImageRegion(141, x - 7, y + 20, 0, 0, 109, 16, 20, (byte)0, 40);
        DrawCommands.queueImage(140, x - 30, y + 16, 20, (byte)0, 39);
    }

    public void drawEnhanceFailed(int x, int y) {
        this.drawEnhanceScreen(x - 40, y - 40);
        DrawCommands.queueImageRegion(141, x - 8, y + 20, 0, 16, 109, 16, 20, (byte)0, 40);
        DrawCommands.queueImage(140, x - 30, y + 16, 20, (byte)0, 39);
    }

    /**
     * Called once per frame while the enhancement bar fills. upgradeTicks grows by one per call
     * and the bar width is upgradeTicks * 88 / 9, so tick 9 reaches the full 88 pixels. On tick 10
     * the counter resets and a roll from randomBelow(100) decides the result for bag row
     * cursors[3].
     */
    public void drawEnhanceProgress(int x, int y) {
        // A tier already at 3 or above is clamped to 3, and only the maximum-tier dialog is shown.
        if (this.bag[cursors[3]][10] >= 3) {
            this.bag[cursors[3]][10] = 3;
            MainCanvas.showDialog(new String[]{"已强化至最高等级！"}, (byte) 26);
        } else {
            ++this.upgradeTicks;
            DrawCommands.queueImageRegion(175, this.game.view.cameraX + 120 - 48, 320 + this.game.view.cameraY - 200, 0, 0, 88, 14, 20, (byte)0, 20);
            DrawCommands.queueImageRegion(175, this.game.view.cameraX + 120 - 48, 320 + this.game.view.cameraY - 199, 0, 14, this.upgradeTicks * 88 / 9, 9, 20, (byte)0, 20);
            if (this.upgradeTicks >= 10) {
                this.upgradeTicks = 0;
                int roll = this.game.randomBelow(100);
                // Rolls below 90, 50 and 30 succeed at tiers 0, 1 and 2, matching successRates.
                // Success and failure both charge price * (tier + 1) and use up one enhancement
                // stone (id 32). The charge is taken before the tier rises, so an item priced 500
                // at tier 1 costs 1000 either way. Success goes to screen 49 and failure to screen
                // 51.
                switch (this.bag[cursors[3]][10]) {
                    case 0:
                        // In stage 0 the first enhancement always succeeds and costs no gold
                        if (this.game.stage == 0) {
                            this.bag[cursors[3]][10]++;
                            removeItem(findItemIndex(32, this.bag), this.bag);
                            MainCanvas.setScreen((byte) 49);
                            // When stateCode is 8, this free first enhancement moves it on to 9.
                            if (MainCanvas.stateCode == 8) {
                                MainCanvas.stateCode = 9;
                            }
                        } else if (roll < 90) {
                            gold -= prices[this.bag[cursors[3]][0]] * (this.bag[cursors[3]][10] + 1);
                            ++this.bag[cursors[3]][10];
                            removeItem(findItemIndex(32, this.bag), this.bag);
                            MainCanvas.setScreen((byte) 49);
                        } else {
                            gold -= prices[this.bag[cursors[3]][0]] * (this.bag[cursors[3]][10] + 1);
                            removeItem(findItemIndex(32, this.bag), this.bag);
                            MainCanvas.setScreen((byte) 51);
                        }
                        break;
                    case 1:
                        if (roll < 50) {
                            gold -= prices[this.bag[cursors[3]][0]] * (this.bag[cursors[3]][10] + 1);
                            ++this.bag[cursors[3]][10];
                            removeItem(findItemIndex(32, this.bag), this.bag);
                            MainCanvas.setScreen((byte) 49);
                        } else {
                            gold -= prices[this.bag[cursors[3]][0]] * (this.bag[cursors[3]][10] + 1);
                            removeItem(findItemIndex(32, this.bag), this.bag);
                            MainCanvas.setScreen((byte) 51);
                        }
                        break;
                    case 2:
                        if (roll < 30) {
                            gold -= prices[this.bag[cursors[3]][0]] * (this.bag[cursors[3]][10] + 1);
                            ++this.bag[cursors[3]][10];
                            removeItem(findItemIndex(32, this.bag), this.bag);
                            MainCanvas.setScreen((byte) 49);
                        } else {
                            gold -= prices[this.bag[cursors[3]][0]] * (this.bag[cursors[3]][10] + 1);
                            removeItem(findItemIndex(32, this.bag), this.bag);
                            MainCanvas.setScreen((byte) 51);
                        }
                        break;
                    default:
                        MainCanvas.showDialog(new String[]{"已强化至最高等级！"}, (byte) 26);
                }
            }
        }

    }

    /**
     * Shows the selected bag row's icon, its current and next enhanced stat, the gold cost and the
     * success chance. The two corner buttons are placed relative to the camera, 320 pixels below
     * its top.
     */
    public void drawEnhanceScreen(int x, int y) {
        this.drawPanel(x - 32 - 10, y - 60);
        DrawCommands.queueImage(47, x - 32 - 10, y - 60, 20, (byte)0, 12);
        String[] labels = new String[]{"强化", "返回"};
        byte[] options = new byte[]{0, 1};
        int[][] clips = new int[][]{{69, 80, 32, 16}, {69, 48, 32, 16}, {69, 64, 32, 16}, {69, 16, 32, 16}};
        DrawCommands.queueImageRegion(48, this.game.view.cameraX + 5, this.game.view.cameraY + 320 - 1, 0, 0, 69, 39, 36, (byte)0, 50);
        DrawCommands.queueImageRegion(48, this.game.view.cameraX + 23, this.game.view.cameraY + 320 - 11, 69, 80, 32, 16, 36, (byte)0, 51);
        DrawCommands.queueImageRegion(48, this.game.view.cameraX + 240 - 5, this.game.view.cameraY + 320 - 1, 0, 0, 69, 39, 40, (byte)0, 50);
        DrawCommands.queueImageRegion(48, this.game.view.cameraX + 240 - 23, this.game.view.cameraY + 320 - 11, 69, 48, 32, 16, 40, (byte)0, 51);
        this.drawItemIcon(this.bag[cursors[3]][0], x - 32 + 70, y - 60 + 102, 30);
        DrawCommands.queueImageRegion(102, x - 32 + 148, y - 60 + 102, 46, 69, 23, 23, 3, (byte)0, 30);
        // Enhanced values: tier 0 is base, 1 is 1.5x, 2 is 2x, 3 is 3x. With base 20 that gives
        // 20, 30, 40, 60. The next value at tier 3 repeats the maximum.
        // Weapons show attack (column 3), armor defense (column 4) and boots dodge (column 6).
        int column = this.bag[cursors[3]][0] / 10 == 1 ? 4 : this.bag[cursors[3]][0] / 10 == 2 ? 6 : 3;
        short baseStat = itemStats[this.bag[cursors[3]][0]][column];
        int current;
        if (this.bag[cursors[3]][10] == 0) {
            current = baseStat;
        } else if (this.bag[cursors[3]][10] == 1) {
            current = baseStat + baseStat / 2;
        } else if (this.bag[cursors[3]][10] == 2) {
            current = baseStat + baseStat;
        } else {
            current = baseStat + baseStat * 2;
        }

        this.drawNumber(51, current, x - 32 + 54, y - 60 + 163, 10, 0, 20, 21, 10, 0, true);
        short nextBase = itemStats[this.bag[cursors[3]][0]][column];
        int next;
        if (this.bag[cursors[3]][10] == 0) {
            next = nextBase + nextBase / 2;
        } else if (this.bag[cursors[3]][10] == 1) {
            next = nextBase + nextBase;
        } else if (this.bag[cursors[3]][10] == 2) {
            next = nextBase + nextBase * 2;
        } else {
            next = nextBase + nextBase * 2;
        }

        this.drawNumber(55, next, x - 32 + 138, y - 60 + 163, 10, 0, 20, 21, 10, 0, true);
        // The cost is price * (tier + 1), so an item priced 200 shows 200, 400 and 600 at tiers 0,
        // 1 and 2, and shows 0 once the tier is above 2.
        this.drawNumber(153, this.bag[cursors[3]][10] > 2 ? 0 : prices[this.bag[cursors[3]][0]] * (this.bag[cursors[3]][10] + 1), x - 32 + 117, y - 60 + 218, 8, 0, 20, 40, 9, 0, true);
        // successRates is indexed by tier 0-3, and the tier is clamped to 3 before it gets here.
        this.drawNumber(153, this.successRates[this.bag[cursors[3]][10]], x - 32 + 117, y - 60 + 245, 8, 0, 20, 40, 9, 0, true);
    }

    /**
     * Returns the index of the first row whose id byte equals id, or -1 when none does; the count
     * byte is not checked. The enhancement code uses it to find a stone (id 32) to remove.
     */
    public static int findItemIndex(int id, byte[][] items) {
        if (items.length <= 0) {
            return -1;
        } else {
            for(int i = 0; i < items.length; ++i) {
                if (items[i][0] == id) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Confirm runs its checks in order: the free stage-0 case, the maximum tier (clamped to 3),
     * gold for price * (tier + 1), then a stone in the bag. Screen 52 opens only when every check
     * passes; otherwise a dialog names the first check that failed. Key -7 returns to screen 26.
     */
    public void onEnhanceKey(int key) {
        switch(key) {
            case -7:
                MainCanvas.setScreen((byte) 26);
                break;
            case -6:
            case 8:
            case 53:
                // A tier-0 item in stage 0 only needs a stone; otherwise tier and gold are checked too
                if (this.game.stage == 0 && this.bag[cursors[3]][10] == 0) {
                    if (findItemIndex(32, this.bag) != -1) {
                        MainCanvas.setScreen((byte) 52);
                    } else {
                        MainCanvas.showDialog(new String[]{"强化石不足！"}, (byte) 26);
                    }
                } else if (this.bag[cursors[3]][10] >= 3) {
                    this.bag[cursors[3]][10] = 3;
                    MainCanvas.showDialog(new String[]{"已强化至最高等级！"}, (byte) 26);
                } else if (gold < prices[this.bag[cursors[3]][0]] * (this.bag[cursors[3]][10] + 1)) {
                    MainCanvas.showDialog(new String[]{"金钱不足！"}, (byte) 26);
                } else if (findItemIndex(32, this.bag) != -1) {
                    MainCanvas.setScreen((byte) 52);
                } else {
                    MainCanvas.showDialog(new String[]{"强化石不足！"}, (byte) 26);
                }
        }

    }

    /**
     * With isShop, draws a 4x4 grid of shop cells in which cell i shows item id i. Otherwise draws
     * a 4x3 grid of bag rows with stack counts above 1. Both start at row scrollOffset, so cell i
     * sits in visible row (i - scrollOffset * 4) / 4 and column i % 4. The scroll thumb follows
     * the cursor's row, cursors[3] / 4, over rowsVisible - 1 = 9 steps.
     */
    public void drawEquipScreen(int x, int y, boolean isShop) {
        if (isShop) {
            DrawCommands.queueImage(44, x - 32 - 30, y - 70, 20, (byte)0, 12);
            short[][] rects = new short[][]{{0, 0, 13, 140}, {0, 0, 13, 5}};
            this.drawScrollBar(x - 32 - 30 + 215, y - 15, cursors[3] / 4, rowsVisible - 1, rects);
            this.drawTitle(x - 60, y - 5, 3);
            this.drawGold(x - 32 - 30 + 180, y - 70 + 274, cursors[3], 15);

            // For example, with scrollOffset 2 the shop draws ids 8 to 23, and id 13 lands in
            // visible row 1, column 1.
            for(int i = scrollOffset * 4; i < scrollOffset * 4 + 16; ++i) {
                this.drawSlotIcon(x + 53 + i % 4 * 41 - 32 - 32, y + 65 + (i - scrollOffset * 4) / 4 * 40 - 70, 22, cursors[3] == i, i, 1);
            }

            this.drawItemLabel(x + 80, y + 155, cursors[3], 16777215, 15);
            this.drawItemStat(x + 30, y + 202, cursors[3], 16777215, true);
        } else {
            DrawCommands.queueImage(46, x - 32 - 30, y - 70, 20, (byte)0, 12);
            short[][] rects = new short[][]{{0, 0, 13, 105}, {0, 0, 13, 5}};
            this.drawScrollBar(x - 32 - 30 + 215, y + 50, cursors[3] / 4, rowsVisible - 1, rects);
            this.drawTitle(x - 60, y - 5, 1);
            this.drawGold(x - 32 - 30 + 185, y - 70 + 252, this.bag[cursors[3]][0], 15);
            boolean usable = false;

            for(int i = scrollOffset * 4; i < scrollOffset * 4 + 12; ++i) {
                if (this.bag[i][2] < 1) {
                    usable = false;
                } else if (MainCanvas.state == 26) {
                    usable = true;
                } else if (MainCanvas.state == 27) {
                    if (this.bag[i][0] / 10 != cursors[2]) {
                        usable = false;
                    } else {
                        usable = true;
                    }
                }

                this.drawSlotIcon(x + 53 + i % 4 * 41 - 32 - 32, y + 132 + (i - scrollOffset * 4) / 4 * 40 - 70, 22, cursors[3] == i, this.bag[i][0], this.bag[i][2]);
                // Stack counts are drawn only when above 1, in small digits 32 pixels apart per
                // column.
                if (this.bag[i][2] > 1) {
                    this.drawNumber(156, this.bag[i][2], x + 30 + i % 4 * 32, y + 50 + (i - scrollOffset * 4) / 4 * 32, 6, 1, 20, 20, 7, 0, true);
                }

                if (this.bag[cursors[3]][2] > 0) {
                    this.drawItemStat(x + 20, y + 208, this.bag[cursors[3]][0], this.tierColors[this.bag[cursors[3]][10]], false);
                }

                if (this.bag[cursors[3]][2] > 0) {
                    this.drawItemLabel(x + 100, y + 191, this.bag[cursors[3]][0], this.tierColors[this.bag[cursors[3]][10]], 15);
                }
            }
        }

    }

    /**
     * Queues the item name, then its price unless that price is 0. In state 26 the price is
     * divided by 3, the amount onActionKey pays when selling, so an item priced 500 shows 166.
     */
    public void drawItemLabel(int x, int y, int id, int arg, int lay) {
        DrawCommands.queueText((byte) 4, itemNames[id], x - 3, y, 17, arg, lay);
        if (prices[id] != 0) {
            if (MainCanvas.state == 26) {
                this.drawNumber(154, prices[id] / 3, x + 30, y + 15, 8, 1, 36, 15, 11, 0, true);
            } else {
                this.drawNumber(154, prices[id], x + 28, y + 15, 8, 1, 36, 15, 11, 0, true);
            }
        }

    }

    /**
     * Draws the shared gold total with drawNumberOffset, using 8-pixel digits that start 14 pixels
     * into image 152.
     */
    public void drawGold(int x, int y, int id, int layer) {
        this.drawNumberOffset(152, gold, x, y, 8, 1, 36, layer, 8, 14, 0, true);
    }

    /**
     * Draws the cell background from image 52. The selected cell cycles source x through 0, 33 and
     * 66, changing every two ticks of MainCanvas.tickCount, while other cells use x 33. The icon
     * is drawn only when count is positive, so empty bag rows show a blank cell.
     */
    public void drawSlotIcon(int x, int y, int layer, boolean selected, int itemId, int count) {
        DrawCommands.queueImageRegion(52, x + 1, y + 1, selected ? MainCanvas.tickCount / 2 % 3 * 33 : 33, 0, 33, 32, 3, (byte)0, layer);
        if (count > 0) {
            this.drawItemIcon(itemId, x, y, layer);
        }

    }

    /**
     * Icons form a grid of ten 23-pixel cells per row, so id 23 is cut from x 69, y 46. Ids of 50
     * or more draw nothing.
     */
    public static void drawItemIcon(int itemId, int x, int y, int layer) {
        if (itemId < 50) {
            DrawCommands.queueImageRegion(102, x, y, itemId % 10 * 23, itemId / 10 * 23, 23, 23, 3, (byte)0, layer);
        }

    }

    /**
     * The thumb travels trackLength = track height - 2 * 7 - thumb height, with the heights read
     * from rects[0][3] and rects[1][3]. For the shop's 140 and 5 that is 121 pixels, so row 3 of 9
     * puts the thumb 3 * 121 / 9 = 40 pixels down. index == count pins it to the end.
     */
    public void drawScrollBar(int x, int y, int index, int count, short[][] rects) {
        int ypadding = 7;
        int trackLength = rects[0][3] - ypadding * 2 - rects[1][3];
        int thumbOffset = index == count ? trackLength : index * trackLength / count;
        DrawCommands.queueImage(88, x, y + ypadding + thumbOffset, 20, (byte)0, 20);
    }

    /**
     * Moves cursors[3] through a four-column grid and keeps scrollOffset and subCursor in step.
     * subCursor is the cursor's visible row, and scrollOffset changes only when subCursor is
     * already at the top or bottom visible row. The shop allows subCursor up to 3 and scrollOffset
     * up to rowsVisible - 4; the bag allows 2 and rowsVisible - 3. Key -7 resets the scroll and
     * goes to screen 23.
     */
    public void onEquipKey(int key, boolean isShop) {
        switch(key) {
            case -7:
                scrollOffset = 0;
                this.subCursor = 0;
                MainCanvas.setScreen((byte) 23);
                break;
            case -6:
            case 8:
            case 53:
                if (isShop) {
                    // Shop cells after id 32 cannot be bought.
                    if (cursors[3] > 32) {
                        return;
                    }
                    MainCanvas.setScreen((byte) 46);
                } else {
                    // Confirm on an empty bag row (count below 1) does nothing.
                    if (this.bag[cursors[3]][2] < 1) {
                        return;
                    }

                    // In state 27, only an item whose group id / 10 equals cursors[2] can be
                    // equipped, straight into that slot. In any other state, confirm opens screen
                    // 29.
                    if (MainCanvas.state == 27) {
                        if (this.bag[cursors[3]][0] / 10 != cursors[2]) {
                            return;
                        }

                        MainCanvas.showDialog(new String[]{new StringBuffer().append("你装备了").append(itemNames[this.bag[cursors[3]][0]]).toString()}, (byte) 25);
                        swapItem(cursors[3], this.bag, this.equipped, cursors[2]);
                        this.applyEquipmentBonuses();
                        scrollOffset = 0;
                        this.subCursor = 0;
                        // The cursor goes back to the first cell because swapItem may have deleted
                        // the selected row.
                        cursors[3] = 0;
                    } else {
                        MainCanvas.setScreen((byte) 29);
                    }
                }
                break;
            case 1:
            case 50:
                if (cursors[3] > 3) {
                    cursors[3] -= 4;
                }

                if (this.subCursor > 0) {
                    --this.subCursor;
                } else if (scrollOffset > 0) {
                    this.subCursor = 0;
                    --scrollOffset;
                }
                break;
            case 2:
            case 52:
                // Left moves back one cell. From column 0 it lands on the previous row's last
                // cell, so the view moves up as it does for the up key.
                if (cursors[3] != 0) {
                    if (cursors[3] % 4 == 0) {
                        if (this.subCursor > 0) {
                            --this.subCursor;
                        } else if (scrollOffset > 0) {
                            this.subCursor = 0;
                            --scrollOffset;
                        }
                    }

                    --cursors[3];
                }
                break;
            case 5:
            case 54:
                if (isShop) {
                    if (cursors[3] < this.bag.length - 1) {
                        // Right from column 3 steps into the next row, so the view moves down as
                        // it does for the down key.
                        if (cursors[3] % 4 == 3) {
                            if (this.subCursor < 3) {
                                ++this.subCursor;
                            } else if (scrollOffset < rowsVisible - 4) {
                                this.subCursor = 3;
                                ++scrollOffset;
                            }
                        }

                        ++cursors[3];
                    }
                } else if (cursors[3] < this.bag.length - 1) {
                    if (cursors[3] % 4 == 3) {
                        if (this.subCursor < 2) {
                            ++this.subCursor;
                        } else if (scrollOffset < rowsVisible - 3) {
                            this.subCursor = 2;
                            ++scrollOffset;
                        }
                    }

                    ++cursors[3];
                }
                break;
            case 6:
            case 56:
                if (isShop) {
                    if (cursors[3] < this.bag.length - 4) {
                        cursors[3] += 4;
                    }

                    if (this.subCursor < 3) {
                        ++this.subCursor;
                    } else if (scrollOffset < rowsVisible - 4) {
                        this.subCursor = 3;
                        ++scrollOffset;
                    }
                } else {
                    if (cursors[3] < this.bag.length - 4) {
                        cursors[3] += 4;
                    }

                    if (this.subCursor < 2) {
                        ++this.subCursor;
                    } else if (scrollOffset < rowsVisible - 3) {
                        this.subCursor = 2;
                        ++scrollOffset;
                    }
                }
        }

    }

    /**
     * Draws the panel and, to its right, the four-entry action menu.
     */
    public void drawUseMenu(int x, int y, boolean isShop) {
        this.drawPanel(x - 32 + 40, y - 70);
        byte[] options = new byte[]{0, 1, 2, 3};
        this.drawActionMenu(x + 120 + 10, y + 30);
    }

    /**
     * Uses the same cursor animation and row layout as drawMainMenu, shifted 40 pixels up, with
     * four labels from image 59 at 19 pixels per row. Because frameTick and frameToggle are shared
     * with the main menu, both menus advance the same animation.
     */
    public void drawActionMenu(int x, int y) {
        String[] labels = new String[]{"使用", "卖出", "强化", "取消"};
        ++this.frameTick;
        if (0 == this.frameToggle && this.frameTick > 2) {
            this.frameTick = 0;
            this.frameToggle = 1;
        } else if (1 == this.frameToggle && this.frameTick > 2) {
            this.frameTick = 0;
            this.frameToggle = 0;
        }

        DrawCommands.queueImageRegion(3, x - 120, y + 12 + cursors[5] * this.rowSpacing - 40, this.frameTick * 52, this.frameToggle * 36, 52, 36, 20, (byte)0, 20);

        for(int i = 0; i < 4; ++i) {
            if (i != cursors[5]) {
                DrawCommands.queueImageRegion(59, x, y + 35 + i * this.rowSpacing - 40, 0, i * 19, 59, 19, 33, (byte)0, 10);
                DrawCommands.queueImageRegion(136, x, y + 48 + i * this.rowSpacing - 40, 0, 0, 133, 42, 33, (byte)0, 9);
            }
        }

        DrawCommands.queueImageRegion(59, x, y + 35 + cursors[5] * this.rowSpacing - 40, 62, cursors[5] * 19, 62, 19, 33, (byte)0, 10);
        DrawCommands.queueImageRegion(136, x, y + 48 + cursors[5] * this.rowSpacing - 40, 0, 42, 144, 42, 33, (byte)0, 8);
    }

    /**
     * Acts on bag row cursors[3] with entry cursors[5]: 0 equips the item into slot id / 10, 1
     * sells it for a third of its price, 2 opens the enhance screen 81, and 3 returns to screen
     * 26. In stage 0, an unenhanced item can be neither equipped nor sold. Keys 1/50 and 6/56
     * cycle cursors[5] through 0-3 with wraparound.
     */
    public void onActionKey(int key) {
        switch(key) {
            case -7:
                MainCanvas.setScreen((byte) 26);
                break;
            case -6:
            case 8:
            case 53:
                switch (cursors[5]) {
                    case 0:
                        if (this.game.stage == 0 && this.bag[cursors[3]][10] == 0) {
                            MainCanvas.showDialog(new String[]{"请选择强化！"}, (byte) 26);
                            break;
                        }
                        // The enhancement stone (id 32) cannot be used
                        if (this.bag[cursors[3]][0] == 32) {
                            MainCanvas.showDialog(new String[]{"无法使用材料"}, (byte) 26);
                            break;
                        }

                        MainCanvas.showDialog(new String[]{new StringBuffer().append("你装备了").append(itemNames[this.bag[cursors[3]][0]]).toString()}, (byte) 26);
                        swapItem(cursors[3], this.bag, this.equipped, this.bag[cursors[3]][0] / 10);
                        // Equipping changes equipped, so the stats are recomputed and the grid
                        // returns to its first cell.
                        this.applyEquipmentBonuses();
                        scrollOffset = 0;
                        this.subCursor = 0;
                        cursors[3] = 0;
                        break;
                    case 1:
                        if (this.game.stage == 0 && this.bag[cursors[3]][10] == 0) {
                            MainCanvas.showDialog(new String[]{"请选择强化！"}, (byte) 26);
                            break;
                        }

                        MainCanvas.showDialog(new String[]{new StringBuffer().append("你卖出了").append(itemNames[this.bag[cursors[3]][0]]).toString()}, (byte) 26);
                        // Gold is added before removeItem, while the row still holds this item's
                        // id; an item priced 500 sells for 166.
                        gold += prices[this.bag[cursors[3]][0]] / 3;
                        removeItem(cursors[3], this.bag);
                        break;
                    case 2:
                        if (this.bag[cursors[3]][0] == 32) {
                            MainCanvas.showDialog(new String[]{"无法强化材料！"}, (byte) 26);
                            break;
                        }
                        MainCanvas.setScreen((byte) 81);
                        break;
                    case 3:
                        MainCanvas.setScreen((byte) 26);
                }
                break;
            case 1:
            case 50:
                if (cursors[5] > 0) {
                    --cursors[5];
                } else {
                    cursors[5] = 3;
                }
                break;
            case 6:
            case 56:
                if (cursors[5] < 3) {
                    ++cursors[5];
                } else {
                    cursors[5] = 0;
                }
        }

    }

    /**
     * Moves row index of items into row otherIndex of others. An empty target (count 0) receives a
     * copy of all MAX_SLOTS bytes, and the source row then loses one count through removeItem. An
     * occupied target trades all its bytes with the source, so the item that was equipped lands in
     * the same bag row.
     */
    public void swapItem(int index, byte[][] items, byte[][] others, int otherIndex) {
        if (others[otherIndex][2] == 0) {
            for(int i = 0; i < MAX_SLOTS; ++i) {
                others[otherIndex][i] = items[index][i];
            }

            removeItem(index, items);
            return;
        } else {
            byte[] temp = new byte[MAX_SLOTS];

            for(int i = 0; i < MAX_SLOTS; ++i) {
                temp[i] = others[otherIndex][i];
                others[otherIndex][i] = items[index][i];
                items[index][i] = temp[i];
            }

        }
    }

    /**
     * Counts rows from the front until the first row whose count byte is below 1. With rows
     * packed, this is both the number of occupied rows and the index of the first free row; for a
     * full bag it returns 40.
     */
    public static byte countItems(byte[][] items) {
        byte count = 0;

        for(int i = 0; i < items.length && items[i][2] >= 1; ++i) {
            ++count;
        }

        return count;
    }

    /**
     * Takes one from the stack at index. When that was the last one, it deletes the row by
     * shifting every later row up one place. For example, with rows A, B, C occupied in the 40-row
     * bag, removing A copies B to row 0, C to row 1 and the empty row 3 to row 2. Nothing happens
     * when no row is occupied.
     */
    public static void removeItem(int index, byte[][] items) {
        byte count = countItems(items);
        if (count < 1) {
            return;
        }

        // A stack keeps its row and only its count drops.
        if (items[index][2] > 1) {
            --items[index][2];
        } else {
            // A bag row removed before the bag cursor moves the cursor back one, so it stays on
            // the same item.
            if (items == bag && index < cursors[3]) {
                --cursors[3];
            }

            // A full array has no empty row to copy in, so the rows are shifted and the count byte
            // of the old last occupied row is set to 0 instead.
            if (count == items.length) {
                for(int i = index; i < count - 1; ++i) {
                    for(int j = 0; j < MAX_SLOTS; ++j) {
                        items[i][j] = items[i + 1][j];
                    }
                }

                --count;
                items[count][2] = 0;
            } else {
                try {
                    // When the array is not full, the first empty row at index count is copied
                    // down as well, which empties the old last occupied row.
                    for(int i = index; i < count; ++i) {
                        for(int j = 0; j < MAX_SLOTS; ++j) {
                            items[i][j] = items[i + 1][j];
                        }
                    }
                } catch (Exception e) {
                    System.out.println("i:");
                    return;
                }
            }

        }
    }

    /**
     * Cuts text into pieces of at most width characters, ignoring spaces: "abcdefghij" with width
     * 4 gives "abcd", "efgh" and "ij". An empty string gives an empty array.
     */
    public static String[] wrapText(String text, int width) {
        Object piece = null;
        Vector lines = new Vector();
        int start = 0;

        while(!text.equals("")) {
            if (text.length() > width) {
                lines.addElement(text.substring(0, width));
                text = text.substring(width);
            } else {
                lines.addElement(text);
                text = "";
            }
        }

        String[] result = new String[lines.size()];

        for(int i = 0; i < lines.size(); ++i) {
            result[i] = (String)lines.elementAt(i);
        }

        return result;
    }

    /**
     * The line length in characters is (176 - maxWidth * 2) divided by the width of one CJK glyph.
     * With a 12-pixel glyph and maxWidth 10 that is 156 / 12 = 13. maxWidth also insets x. Each
     * line is queued in black and again in white one pixel right and down, lineHeight + 3 pixels
     * below the previous line.
     */
    public void drawWrappedText(int x, int y, String text, int maxWidth) {
        int charWidth = MainCanvas.font.charWidth('字');
        int lineHeight = MainCanvas.font.getHeight();
        String[] lines = wrapText(text, (176 - maxWidth * 2) / charWidth);

        for(int i = 0; i < lines.length; ++i) {
            DrawCommands.queueText((byte) 4, lines[i], x + maxWidth, y + (lineHeight + 3) * i, 20, 0, 30);
            DrawCommands.queueText((byte) 4, lines[i], x + maxWidth + 1, y + (lineHeight + 3) * i + 1, 20, 16777215, 30);
        }

    }

    /**
     * Shows the selected bag row's name in its tier colour, its badge and its description from
     * extraNames, stacked down the panel.
     */
    public void drawItemDetail(int x, int y, int count) {
        this.drawPanel(x, y);
        this.drawItemLabel(x + 88, y + 10, this.bag[cursors[3]][0], this.tierColors[this.bag[cursors[3]][10]], 20);
        this.drawItemBadge(x + 30, y + 60, this.bag[cursors[3]][0], this.bag[cursors[3]][10]);
        this.drawWrappedText(x, y + 125, extraNames[this.bag[cursors[3]][0]], 10);
    }

    public void drawItemBadge(int x, int y, int id, int arg) {
        short category = itemStats[id][9];
    }

    /**
     * Draws the icon of each occupied equipped slot at a fixed offset from the panel corner, one
     * offset pair per group.
     */
    public void drawEquippedIcons(int x, int y) {
        short[][] offsets = new short[][]{{20, 83}, {48, 122}, {27, 163}};

        for(int i = 0; i < 3; ++i) {
            if (this.equipped[i][2] > 0) {
                this.drawItemIcon(this.equipped[i][0], x + offsets[i][0], y + offsets[i][1], 30);
                System.out.println(new StringBuffer().append("").append(this.equipped[i][10]).toString());
            }
        }

    }

    /**
     * Picks the stat column by id range: 0-9 use column 3, 10-19 column 4, 20-29 column 6, 30
     * column 7 and 31 column 8. The label index is column 0 divided by ten, which equals id / 10,
     * and id 31 adds one so it uses label 4 instead of 3. The equipment ranges also queue the
     * comparison, and ids from 32 up queue only the comparison.
     */
    public void drawItemStat(int x, int y, int id, int row, boolean highlight) {
        int statIndex = itemStats[id][0] / 10;
        if (id < 10) {
            this.drawStatValue(x, y, statIndex, itemStats[id][3], row, highlight);
            this.drawEquipComparison(x + 10, y - 3, statIndex, itemStats[id][3], highlight);
        } else if (id < 20 && id >= 10) {
            this.drawStatValue(x, y, statIndex, itemStats[id][4], row, highlight);
            this.drawEquipComparison(x + 10, y - 3, statIndex, itemStats[id][4], highlight);
        } else if (id < 30 && id >= 20) {
            this.drawStatValue(x, y, statIndex, itemStats[id][6], row, highlight);
            this.drawEquipComparison(x + 10, y - 3, statIndex, itemStats[id][6], highlight);
        } else if (id == 30) {
            this.drawStatValue(x, y, statIndex, itemStats[id][7], row, highlight);
        } else if (id == 31) {
            this.drawStatValue(x, y, statIndex + 1, itemStats[id][8], row, highlight);
        } else {
            this.drawEquipComparison(x + 10, y - 3, statIndex, itemStats[id][6], highlight);
        }

    }

    /**
     * Queues "label+value" at x - 70. The argument named layer is passed in the position where the
     * other queueText calls pass a colour, and drawItemStat fills it with a tier colour.
     */
    public void drawStatValue(int x, int y, int statIndex, int value, int layer, boolean highlight) {
        // A percent sign is added only when the item's stats id is 30 or 31: the shop's item, or
        // the selected bag row's.
        int id = highlight ? cursors[3] : this.bag[cursors[3]][0];
        DrawCommands.queueText((byte) 4, new StringBuffer().append(this.statNames[statIndex]).append("+").append(value).append(itemStats[id][0] != 30 && itemStats[id][0] != 31 ? "" : "%").toString(), x - 70, y, 36, layer, 15);
        // In the item screen, also show the bonus added by the item's enhancement tier
        if (MainCanvas.state == 26) {
            // The tier bonus is value / 2 at tier 1, value at tier 2 and value * 2 at tier 3, so
            // base 20 shows +10, +20 or +40.
            if (this.bag[cursors[3]][10] == 1) {
                DrawCommands.queueText((byte) 4, new StringBuffer().append("+").append(value / 2).toString(), x, y, 36, 5308227, 15);
            } else if (this.bag[cursors[3]][10] == 2) {
                DrawCommands.queueText((byte) 4, new StringBuffer().append("+").append(value).toString(), x, y, 36, 5308227, 15);
            } else if (this.bag[cursors[3]][10] == 3) {
                DrawCommands.queueText((byte) 4, new StringBuffer().append("+").append(value * 2).toString(), x, y, 36, 5308227, 15);
            }
        }

        if (highlight) {
            if (statIndex == 0 && this.equipped[0][2] > 0) {
                // The shop's item is unenhanced, so only the equipped one gets a tier bonus here.
                // Same enhancement multipliers as drawEnhanceScreen: tiers 0-2 add value*tier/2,
                // tier 3 adds value*2. With value 20: 20, 30, 40, 60.
                int candidate = value;
                int current = itemStats[this.equipped[0][0]][3] + (this.equipped[0][10] <= 2 ? itemStats[this.equipped[0][0]][3] * this.equipped[0][10] / 2 : itemStats[this.equipped[0][0]][3] * 2);
                // For example, a shop item of 50 against an equipped base of 35 at tier 1 (35 + 17
                // = 52) queues a down arrow and 2 in colour 16711680. A shop item of 60 would show
                // an up arrow and 8 in colour 56064.
                if (candidate >= current) {
                    DrawCommands.queueText((byte) 4, new StringBuffer().append(this.statNames[statIndex]).append(" ↑ ").append(candidate - current).toString(), x - 70, y - 25, 36, 56064, 15);
                } else {
                    DrawCommands.queueText((byte) 4, new StringBuffer().append(this.statNames[statIndex]).append(" ↓ ").append(current - candidate).toString(), x - 70, y - 25, 36, 16711680, 15);
                }
            }

            if (statIndex == 1 && this.equipped[1][2] > 0) {
                int candidate = value;
                int current = itemStats[this.equipped[1][0]][4] + (this.equipped[1][10] <= 2 ? itemStats[this.equipped[1][0]][4] * this.equipped[1][10] / 2 : itemStats[this.equipped[1][0]][4] * 2);
                if (candidate >= current) {
                    DrawCommands.queueText((byte) 4, new StringBuffer().append(this.statNames[statIndex]).append(" ↑ ").append(candidate - current).toString(), x - 70, y - 25, 36, 56064, 15);
                } else {
                    DrawCommands.queueText((byte) 4, new StringBuffer().append(this.statNames[statIndex]).append(" ↓ ").append(current - candidate).toString(), x - 70, y - 25, 36, 16711680, 15);
                }
            }

            if (statIndex == 2 && this.equipped[2][2] > 0) {
                int candidate = value;
                int current = itemStats[this.equipped[2][0]][6] + (this.equipped[2][10] <= 2 ? itemStats[this.equipped[2][0]][6] * this.equipped[2][10] / 2 : itemStats[this.equipped[2][0]][6] * 2);
                if (candidate >= current) {
                    DrawCommands.queueText((byte) 4, new StringBuffer().append(this.statNames[statIndex]).append(" ↑ ").append(candidate - current).toString(), x - 70, y - 25, 36, 56064, 15);
                } else {
                    DrawCommands.queueText((byte) 4, new StringBuffer().append(this.statNames[statIndex]).append(" ↓ ").append(current - candidate).toString(), x - 70, y - 25, 36, 16711680, 15);
                }
            }
        }

    }

    /**
     * Draws the bag screen's comparison; with highlight true nothing is queued. There are three
     * rows, at y - 236, y - 212 and y - 189, one per equipment slot, each an arrow from image 54
     * and a number. Only the row of the selected item's own slot compares values. Other rows,
     * empty slots and an empty selection show the gain arrow (source x 0) and 0, while a loss uses
     * source x 15.
     */
    public void drawEquipComparison(int x, int y, int slot, int value, boolean highlight) {
        if (!highlight) {
            if (this.bag[cursors[3]][2] <= 0) {
                DrawCommands.queueImageRegion(54, x - 3, y - 236, 0, 0, 15, 11, 20, (byte)0, 40);
                this.drawNumber(55, 0, x + 30, y - 236, 10, 0, 20, 21, 10, 0, true);
                DrawCommands.queueImageRegion(54, x - 3, y - 212, 0, 0, 15, 11, 20, (byte)0, 40);
                this.drawNumber(55, 0, x + 30, y - 212, 10, 0, 20, 21, 10, 0, true);
                DrawCommands.queueImageRegion(54, x - 3, y - 189, 0, 0, 15, 11, 20, (byte)0, 40);
                this.drawNumber(55, 0, x + 30, y - 189, 10, 0, 20, 21, 10, 0, true);
            } else {
                int candidate;
                int current;
                if (this.equipped[0][2] > 0) {
                    if (0 == slot) {
                        // Both sides use value + value * tier / 2 for tiers 0-2 and value * 3 for
                        // tier 3. A bag item of base 50 at tier 2 gives 100 and an equipped base
                        // of 73 at tier 0 gives 73, so the row shows a gain of 27.
                        candidate = value + (this.bag[cursors[3]][10] <= 2 ? value * this.bag[cursors[3]][10] / 2 : value * 2);
                        current = itemStats[this.equipped[0][0]][3] + (this.equipped[0][10] <= 2 ? itemStats[this.equipped[0][0]][3] * this.equipped[0][10] / 2 : itemStats[this.equipped[0][0]][3] * 2);
                        if (candidate >= current) {
                            DrawCommands.queueImageRegion(54, x - 3, y - 236, 0, 0, 15, 11, 20, (byte)0, 40);
                            this.drawNumber(55, candidate - current, x + 30, y - 236, 10, 0, 20, 21, 10, 0, true);
                        } else {
                            DrawCommands.queueImageRegion(54, x - 3, y - 236, 15, 0, 15, 11, 20, (byte)0, 40);
                            this.drawNumber(51, current - candidate, x + 30, y - 236, 10, 0, 20, 21, 10, 0, true);
                        }
                    } else {
                        DrawCommands.queueImageRegion(54, x - 3, y - 236, 0, 0, 15, 11, 20, (byte)0, 40);
                        this.drawNumber(55, 0, x + 30, y - 236, 10, 0, 20, 21, 10, 0, true);
                    }
                } else {
                    DrawCommands.queueImageRegion(54, x - 3, y - 236, 0, 0, 15, 11, 20, (byte)0, 40);
                    this.drawNumber(55, 0, x + 30, y - 236, 10, 0, 20, 21, 10, 0, true);
                }

                if (this.equipped[1][2] > 0) {
                    if (1 == slot) {
                        candidate = value + (this.bag[cursors[3]][10] <= 2 ? value * this.bag[cursors[3]][10] / 2 : value * 2);
                        current = itemStats[this.equipped[1][0]][4] + (this.equipped[1][10] <= 2 ? itemStats[this.equipped[1][0]][4] * this.equipped[1][10] / 2 : itemStats[this.equipped[1][0]][4] * 2);
                        if (candidate >= current) {
                            DrawCommands.queueImageRegion(54, x - 3, y - 212, 0, 0, 15, 11, 20, (byte)0, 40);
                            this.drawNumber(55, candidate - current, x + 30, y - 212, 10, 0, 20, 21, 10, 0, true);
                        } else {
                            DrawCommands.queueImageRegion(54, x - 3, y - 212, 15, 0, 15, 11, 20, (byte)0, 40);
                            this.drawNumber(51, current - candidate, x + 30, y - 212, 10, 0, 20, 21, 10, 0, true);
                        }
                    } else {
                        DrawCommands.queueImageRegion(54, x - 3, y - 212, 0, 0, 15, 11, 20, (byte)0, 40);
                        this.drawNumber(55, 0, x + 30, y - 212, 10, 0, 20, 21, 10, 0, true);
                    }
                } else {
                    DrawCommands.queueImageRegion(54, x - 3, y - 212, 0, 0, 15, 11, 20, (byte)0, 40);
                    this.drawNumber(55, 0, x + 30, y - 212, 10, 0, 20, 21, 10, 0, true);
                }

                if (this.equipped[2][2] > 0) {
                    if (2 == slot) {
                        candidate = value + (this.bag[cursors[3]][10] <= 2 ? value * this.bag[cursors[3]][10] / 2 : value * 2);
                        current = itemStats[this.equipped[2][0]][6] + (this.equipped[2][10] <= 2 ? itemStats[this.equipped[2][0]][6] * this.equipped[2][10] / 2 : itemStats[this.equipped[2][0]][6] * 2);
                        if (candidate >= current) {
                            DrawCommands.queueImageRegion(54, x - 3, y - 189, 0, 0, 15, 11, 20, (byte)0, 40);
                            this.drawNumber(51, candidate - current, x + 30, y - 189, 10, 0, 20, 21, 10, 0, true);
                        } else {
                            DrawCommands.queueImageRegion(54, x - 3, y - 189, 15, 0, 15, 11, 20, (byte)0, 40);
                            this.drawNumber(51, current - candidate, x + 30, y - 189, 10, 0, 20, 21, 10, 0, true);
                        }
                    } else {
                        DrawCommands.queueImageRegion(54, x - 3, y - 189, 0, 0, 15, 11, 20, (byte)0, 40);
                        this.drawNumber(55, 0, x + 30, y - 189, 10, 0, 20, 21, 10, 0, true);
                    }
                } else {
                    DrawCommands.queueImageRegion(54, x - 3, y - 189, 0, 0, 15, 11, 20, (byte)0, 40);
                    this.drawNumber(55, 0, x + 30, y - 189, 10, 0, 20, 21, 10, 0, true);
                }
            }
        }

    }

    /**
     * When active, draws a three-layer outlined box on layer 11; otherwise a plain two-layer box
     * on layer 20. The label is centred over the box only when isActive is true. drawStorageScreen
     * passes active for the chosen slot.
     */
    public void drawTabButton(int x, int y, int w, int h, String label, boolean active, int color, boolean isActive) {
        if (active) {
            DrawCommands.queueSpriteRectFlipped((byte)1, x, y, w, h, true, 20, 0xFFFFFF, 11);
            DrawCommands.queueSpriteRectFlipped((byte)1, x + 1, y + 1, w - 3, h - 3, false, 20, 0x20C7E3, 11);
            DrawCommands.queueSpriteRectFlipped((byte)1, x + 2, y + 2, w - 4, h - 4, true, 20, 0xFFFFFF, 11);
        } else {
            DrawCommands.queueSpriteRectFlipped((byte)1, x, y, w, h, true, 20, 0x20C7E3, 20);
            DrawCommands.queueSpriteRectFlipped((byte)1, x + 1, y + 1, w - 2, h - 2, true, 20, 0x20C7E3, 20);
        }

        if (isActive) {
            DrawCommands.queueText((byte) 4, label, x + w / 2, y + 2, 17, color, 12);
        }

    }

    public void clearFrame(int key) {
    }

    public void clearOverlay(int x, int y, int layer) {
    }

    public static void drawMultilineText(int x, int y, String text, int arg) {
        String[] lines = wrapText(text, 8);

        for(int i = 0; i < lines.length; ++i) {
            DrawCommands.queueText((byte) 4, lines[i], x, y + i * 20, 20, arg, 20);
        }

    }

    /**
     * Lays out four skill cards in a 2x2 grid. Card i sits at column i % 2 (86 pixels apart) and
     * row i / 2 (27 pixels apart). The selected card and the two quick-slot holders are flagged,
     * then the selected skill's preview plays below.
     */
    public void drawSkillPage(int x, int y) {
        this.drawPanel(x, y);
        this.drawTitle(x + 2, y + 2, 9);

        for(int i = 0; i < 4; ++i) {
            this.drawSkillCard(x + 10 + i % 2 * 86, y + 25 + i / 2 * 27, i, cursors[8] == i, quickSlots[0] == i, quickSlots[1] == i);
        }

        DrawCommands.queueText((byte) 4, "按7/9键设置", x + 88, y + 175, 17, 16771679, 11);
        this.previewSkill(x + 30, y + 155, cursors[8]);
    }

    /**
     * subCursor 0 means the preview has not started. The first call after the selection changes
     * places the creature and sets its state and next state to the skill's animation (12, 13, 11
     * or 20) from frame 0, then raises subCursor so later calls leave the animation running. Every
     * call then advances the creature, updates and draws the queued effects, and paints the
     * creature.
     */
    public void previewSkill(int x, int y, int skillIndex) {
        switch(skillIndex) {
            case 0:
                if (this.subCursor == 0) {
                    this.state.posX = x;
                    this.state.posY = y;
                    this.state.state = 12;
                    this.state.nextState = 12;
                    this.state.animFrame = 0;
                    ++this.subCursor;
                }
                break;
            case 1:
                if (this.subCursor == 0) {
                    this.state.posX = x;
                    this.state.posY = y;
                    this.state.state = 13;
                    this.state.nextState = 13;
                    this.state.animFrame = 0;
                    ++this.subCursor;
                }
                break;
            case 2:
                if (this.subCursor == 0) {
                    this.state.posX = x;
                    this.state.posY = y;
                    this.state.state = 11;
                    this.state.nextState = 11;
                    this.state.animFrame = 0;
                    ++this.subCursor;
                }
                break;
            case 3:
                if (this.subCursor == 0) {
                    this.state.posX = x;
                    this.state.posY = y;
                    this.state.state = 20;
                    this.state.nextState = 20;
                    this.state.animFrame = 0;
                    ++this.subCursor;
                }
        }

        // Effects are moved before they are drawn, so a kind-53 command appears at the position of
        // the frame it is on.
        this.state.updateAction();
        this.updateDrawCommands(drawCommands);
        this.renderDrawCommands(drawCommands);
        this.state.paint();
    }

    /**
     * Command layout: slots 0-1 hold the position, 2 the kind, 3 the direction (-1 when flipped,
     * else 1) and 4-8 the remaining arguments; for kind 53, slot 8 is the frame number. The
     * command is appended to the static drawCommands list.
     */
    public static void addDrawCommand(int x, int y, int kind, boolean flip, int arg4, int arg5, int arg6, int arg7, int arg8, Vector commands) {
        int[] command = new int[]{x, y, kind, flip ? -1 : 1, arg4, arg5, arg6, arg7, arg8};
        drawCommands.addElement(command);
    }

    /**
     * Kind 52 moves by the velocity in slots 4 and 5 on each call. Kind 53 steps by the offset for
     * its current frame: unflipped frame 1 moves by +20, +20 and flipped frame 1 by -30, +20. For
     * kind 53, slots 6 and 7 receive that frame's two fixed values.
     */
    public void updateDrawCommands(Vector commands) {
        for(int i = commands.size() - 1; i >= 0; --i) {
            int[] command = (int[])commands.elementAt(i);
            int flipped = command[3] == -1 ? 1 : 0;

            switch(command[2]) {
                case 52:
                    command[0] += command[4];
                    command[1] += command[5];
                    break;
                case 53:
                    byte[] stepY = new byte[]{0, 20, 20, 0};
                    byte[] stepX;
                    if (flipped != 0) {
                        stepX = new byte[]{0, -30, -20, -2};
                    } else {
                        stepX = new byte[]{0, 20, 12, 13};
                    }

                    switch(command[8]) {
                        case 0:
                            command[6] = 45;
                            command[7] = 64;
                            break;
                        case 1:
                            command[6] = 47;
                            command[7] = 123;
                            break;
                        case 2:
                            command[6] = 48;
                            command[7] = -80;
                            break;
                        case 3:
                            command[6] = 38;
                            command[7] = -76;
                    }

                    command[0] += stepX[command[8]];
                    command[1] += stepY[command[8]];
            }
        }

    }

    /**
     * Draws the current frame of each kind-53 command through drawHitFrame, then advances slot 8.
     * When slot 8 reaches 4 the command is removed, so each command lasts four calls and
     * updateDrawCommands only sees frames 0-3. Other kinds are not drawn here.
     */
    public void renderDrawCommands(Vector commands) {
        Object first = null;
        Object second = null;
        Object third = null;
        int drawn = 0;

        // Walking from the end lets removeElementAt(i) drop a command without shifting the
        // commands still to be visited.
        for(int i = commands.size() - 1; i >= 0; --i) {
            int[] command = (int[])commands.elementAt(i);
            boolean flipped = command[3] == -1;

            switch(command[2]) {
                case 53:
                    byte[] frames = new byte[]{0, 1, 2, 3};
                    this.game.drawHitFrame(command[0], command[1], frames[command[8]], flipped, 22);
                    if (++command[8] == frames.length) {
                        commands.removeElementAt(i);
                    }
            }
        }

    }

    /**
     * Draws a 75x22 card. The selected card gets a light outer box, an outline and an inner fill;
     * any other card gets a dark box with an inner fill.
     */
    public void drawSkillCard(int x, int y, int index, boolean selected, boolean equippedFlag, boolean quickFlag) {
        int width = 75;
        int height = 22;
        if (selected) {
            DrawCommands.queueSpriteRectFlipped((byte)1, x, y, width, height, true, 20, 0xAEDCFE, 11);
            DrawCommands.queueSpriteRectFlipped((byte)1, x + 1, y + 1, width - 3, height - 3, false, 20, 0x1669FCA, 11);
            DrawCommands.queueSpriteRectFlipped((byte)1, x + 2, y + 2, width - 4, height - 4, true, 20, 0xAEDCFE, 11);
        } else {
            DrawCommands.queueSpriteRectFlipped((byte)1, x, y, width, height, true, 20, 0x296CAD, 11);
            DrawCommands.queueSpriteRectFlipped((byte)1, x + 1, y + 1, width - 2, height - 2, true, 20, 0x11A2F72, 11);
        }

    }

    /**
     * Moves cursors[8] over the 2x2 grid: up and down jump by two within 0-3, while left and right
     * step by one and wrap. Every move resets subCursor to 0 so previewSkill starts the new skill.
     * Key -7 clears both effect lists before going to screen 23, so no effect carries over.
     */
    public void onSkillPageKey(int key) {
        switch(key) {
            case -7:
                drawCommands.removeAllElements();
                this.game.effectQueue.removeAllElements();
                MainCanvas.setScreen((byte) 23);
                break;
            case 1:
            case 50:
                this.subCursor = 0;
                if (cursors[8] > 1) {
                    cursors[8] -= 2;
                }
                break;
            case 2:
            case 52:
                this.subCursor = 0;
                if (cursors[8] > 0) {
                    --cursors[8];
                } else {
                    cursors[8] = 3;
                }
                break;
            case 5:
            case 54:
                this.subCursor = 0;
                if (cursors[8] < 3) {
                    ++cursors[8];
                } else {
                    cursors[8] = 0;
                }
                break;
            case 6:
            case 56:
                this.subCursor = 0;
                if (cursors[8] < 2) {
                    cursors[8] += 2;
                }
                break;
            case 55:
                // Keys 55 and 57 set the first or second quick slot. If the other slot already
                // holds this skill, it takes the old value instead, so the two swap: with slots
                // {0, 1} and cursor 1, key 55 gives {1, 0}.
                if (quickSlots[1] == cursors[8]) {
                    quickSlots[1] = quickSlots[0];
                }

                quickSlots[0] = (byte)cursors[8];
                break;
            case 57:
                if (quickSlots[0] == cursors[8]) {
                    quickSlots[0] = quickSlots[1];
                }

                quickSlots[1] = (byte)cursors[8];
        }

    }

    /**
     * Puts the equipped item in slot cursors[2] back in the bag: one more of an equal row (same id
     * and tier), else a new row, and empties the slot.
     */
    public void unequipItem() {
        // The slot's count is cleared first, but its id and tier bytes are still read below.
        this.equipped[cursors[2]][2] = 0;
        byte count = countItems(this.bag);

        for(int i = 0; i < count; ++i) {
            // Only a nonzero id can merge into an existing row, so id 0 always goes to a new row.
            if (this.bag[i][0] > 0 && this.bag[i][0] == this.equipped[cursors[2]][0] && this.bag[i][10] == this.equipped[cursors[2]][10]) {
                ++this.bag[i][2];
                return;
            }
        }

        // When the bag has no free row nothing is written, and the slot stays emptied.
        if (count != this.bag.length) {
            this.bag[count][0] = this.equipped[cursors[2]][0];
            this.bag[count][10] = this.equipped[cursors[2]][10];
            this.bag[count][2] = 1;
        }

    }

    /**
     * Draws four slot tabs, with the chosen one (cursors[6]) active, and an info box. A slot whose
     * header month byte is nonzero shows its save time and level, the year padded to two digits (5
     * becomes "05"). Month 0 shows the empty marker instead. page + 2 is the text layer.
     */
    public void drawStorageScreen(int x, int y, int page) {
        this.drawTitle(x - 30, y + 15, 2);
        this.drawPanel(x - 32, y - 50);
        String[] labels = new String[]{"存档1", "存档2", "存档3", "存档4"};

        for(int i = 0; i < labels.length; ++i) {
            this.drawTabButton(x + 12, y + 30 + i * 40, 52, 25, labels[i], cursors[6] == i, 0, true);
        }

        String[] info = new String[]{"存档于", new StringBuffer().append(this.saveHeaders[cursors[6]][0] < 10 ? "0" : "").append(this.saveHeaders[cursors[6]][0]).append("年").append(this.saveHeaders[cursors[6]][1]).append("月").toString(), new StringBuffer().append(this.saveHeaders[cursors[6]][2]).append("日").append(this.saveHeaders[cursors[6]][3]).append("时").toString(), new StringBuffer().append(this.saveHeaders[cursors[6]][4]).append("分").toString(), new StringBuffer().append("等级:").append(this.saveHeaders[cursors[6]][6]).toString()};
        int margin = 8;
        this.drawTabButton(x + 70 + margin, y + 30, 82, 145, "", false, 0, true);
        if (this.saveHeaders[cursors[6]][1] != 0) {
            for(int i = 0; i < info.length; ++i) {
                this.drawCenteredText(x + 80 + margin, y + 50 + 20 * i, info[i], page + 2);
            }
        } else {
            this.drawCenteredText(x + 70 + 40 + margin, y + 50, "空", page + 2);
        }

    }

    /**
     * == compares references. It matches the empty marker because both are the same string
     * literal, which Java interns. That text alone is queued with anchor 17 instead of 20.
     */
    public void drawCenteredText(int x, int y, String text, int layer) {
        DrawCommands.queueText((byte) 4, text, x, y + 1, text == "空" ? 17 : 20, 0, layer + 1);
    }

    /**
     * In state 31, confirm reads the chosen slot: loadSlot fills its header and, for a saved slot,
     * the game state, then screen 1 opens. An empty header shows a dialog instead. In other
     * states, confirm saves to the slot. Key -7 goes to screen 2 from state 31 and to screen 23
     * otherwise. Keys 1/50 and 6/56 cycle cursors[6] through 0-3.
     */
    public void onStorageKey(int key) {
        switch(key) {
            case -7:
                if (MainCanvas.state == 31) {
                    MainCanvas.setScreen((byte) 2);
                } else {
                    MainCanvas.setScreen((byte) 23);
                }
                break;
            case -6:
            case 8:
            case 53:
                if (MainCanvas.state == 31) {
                    this.loadSlot(cursors[6], true);
                    if (this.saveHeaders[cursors[6]][1] == 0) {
                        MainCanvas.showDialog(new String[]{"当前没有存档"}, MainCanvas.state);
                        return;
                    }

                    MainCanvas.setScreen((byte) 1);
                } else {
                    this.saveSlot(cursors[6]);
                }
                break;
            case 1:
            case 50:
                if (cursors[6] > 0) {
                    --cursors[6];
                } else {
                    cursors[6] = 3;
                }
                break;
            case 6:
            case 56:
                if (cursors[6] < 3) {
                    ++cursors[6];
                } else {
                    cursors[6] = 0;
                }
        }

    }

    /**
     * Opens the "kbz" store, creating it when absent. saveSlot and loadSlot call this first and
     * close the store again before returning.
     */
    private void openRecordStore() {
        try {
            this.store = RecordStore.openRecordStore("kbz", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one record: the 7 header bytes, the stageFlags bytes, level, all 40 bag rows and 3
     * equipped rows at 15 bytes each, then stage, exp, skillPoints, bonus[0], bonus[1], hp, mp,
     * subStage, six flag bytes and gold. loadSlot reads the fields in exactly this order, so any
     * change must be made in both methods.
     */
    public void saveSlot(int slot) {
        this.openRecordStore();
        this.calendar = Calendar.getInstance();

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The Calendar fields are 1 YEAR (kept to two digits), 2 MONTH (zero-based, hence +
            // 1), 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE and 13 SECOND. The stored month is
            // therefore 1-12, never 0, which is what marks a slot as used.
            this.saveHeaders[slot][0] = (byte)(this.calendar.get(1) % 100);
            this.saveHeaders[slot][1] = (byte)(this.calendar.get(2) + 1);
            this.saveHeaders[slot][2] = (byte)this.calendar.get(5);
            this.saveHeaders[slot][3] = (byte)this.calendar.get(11);
            this.saveHeaders[slot][4] = (byte)this.calendar.get(12);
            this.saveHeaders[slot][5] = (byte)this.calendar.get(13);
            this.saveHeaders[slot][6] = (byte)this.game.player.level;
            // The header comes first, so a reader can take the slot's date and level without the
            // rest of the record.
            out.write(this.saveHeaders[slot]);
            out.write(this.game.stageFlags);
            out.writeInt(this.game.player.level);

            for(int i = 0; i < this.bag.length; ++i) {
                out.write(this.bag[i]);
            }

            for(int i = 0; i < this.equipped.length; ++i) {
                out.write(this.equipped[i]);
            }

            out.writeByte(this.game.stage);
            out.writeInt(this.game.player.exp);
            out.writeInt(skillPoints);
            out.writeInt(bonus[0]);
            out.writeInt(bonus[1]);
            out.writeInt(this.game.player.hp);
            out.writeInt(this.game.player.mp);
            out.writeByte(this.game.subStage);
            out.writeByte(this.game.bossActive ? 1 : 0);
            out.writeByte(this.game.exitActive ? 1 : 0);
            out.writeByte(this.game.enemyWaveDone ? 1 : 0);
            out.writeByte(this.game.helperActive ? 1 : 0);
            out.writeByte(this.game.loading ? 1 : 0);
            out.writeByte(this.game.triggered ? 1 : 0);
            out.writeInt(gold);
            byte[] data = bytes.toByteArray();
            bytes.close();
            out.close();

            try {
                // Record ids start at 1, so slot 0 is record 1. If setRecord throws, four records
                // each holding this data are added.
                this.store.setRecord(slot + 1, data, 0, data.length);
            } catch (Exception e) {
                this.store.addRecord(data, 0, data.length);
                this.store.addRecord(data, 0, data.length);
                this.store.addRecord(data, 0, data.length);
                this.store.addRecord(data, 0, data.length);
            }

            this.store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                this.store.closeRecordStore();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Opens the store. When it has no records, it adds four five-byte zero records, one per slot,
     * and returns true without reading. Otherwise it reads record slot + 1's header into
     * saveHeaders; with arg true and a nonzero month, it also restores every field saveSlot wrote,
     * in the same order. Returns false when an exception is caught.
     */
    public boolean loadSlot(int slot, boolean arg) {
        this.openRecordStore();

        try {
            if (this.store.getNumRecords() < 1) {
                byte[] empty = new byte[]{0, 0, 0, 0, 0};
                this.store.addRecord(empty, 0, empty.length);
                this.store.addRecord(empty, 0, empty.length);
                this.store.addRecord(empty, 0, empty.length);
                this.store.addRecord(empty, 0, empty.length);
                System.out.println(new StringBuffer().append("getNumRecords()=").append(this.store.getNumRecords()).toString());
                this.store.closeRecordStore();
                return true;
            }
        } catch (Exception e) {
            try {
                this.store.closeRecordStore();
            } catch (RecordStoreException ignored) {
            }

            return false;
        }

        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(this.store.getRecord(slot + 1));
            DataInputStream in = new DataInputStream(bytes);
            // A five-byte empty record fills only the first five header bytes; its month byte of 0
            // is what callers test.
            in.read(this.saveHeaders[slot]);
            // With arg false, only the header is read and the game state is left as it is.
            if (arg) {
                if (this.saveHeaders[slot][1] == 0) {
                    bytes.close();
                    in.close();
                    this.store.closeRecordStore();
                    return true;
                }

                in.read(this.game.stageFlags);
                this.game.player.level = in.readInt();

                for(int i = 0; i < this.bag.length; ++i) {
                    in.read(this.bag[i]);
                }

                for(int i = 0; i < this.equipped.length; ++i) {
                    in.read(this.equipped[i]);
                }

                this.game.stage = in.readByte();
                this.game.player.exp = in.readInt();
                skillPoints = in.readInt();
                bonus[0] = in.readInt();
                bonus[1] = in.readInt();
                this.game.player.hp = in.readInt();
                this.game.player.mp = in.readInt();
                this.game.subStage = in.readByte();
                this.game.bossActive = in.readByte() == 1;
                this.game.exitActive = in.readByte() == 1;
                this.game.enemyWaveDone = in.readByte() == 1;
                this.game.helperActive = in.readByte() == 1;
                this.game.loading = in.readByte() == 1;
                this.game.triggered = in.readByte() == 1;
                gold = in.readInt();
                System.out.println("read db");

                // scriptStep becomes the index of the first zero flag: flags 1, 1, 0, 1 give 2.
                // When no flag is 0, scriptStep is left unchanged.
                for(int i = 0; i < this.game.stageFlags.length; ++i) {
                    if (this.game.stageFlags[i] == 0) {
                        this.game.scriptStep = i;
                        break;
                    }
                }
            }

            bytes.close();
            in.close();
            this.store.closeRecordStore();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                this.store.closeRecordStore();
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Increments the count byte and writes the id into byte 0 and the tier into byte 10. Called
     * with the first free row index from countItems.
     */
    public static void setSlot(int index, byte[][] items, byte itemId, byte tier) {
        ++items[index][2];
        items[index][0] = itemId;
        items[index][10] = tier;
    }

    /**
     * Queues three stacked rectangles of the same width on one layer, each one pixel further in at
     * top and bottom, then the text centred near the top.
     */
    public static void drawBanner(int x, int y, int w, int h, int layer, boolean flag, String text, int color) {
        DrawCommands.queueSpriteRectFlipped((byte)1, x, y, w, h, true, 20, 0x690000, layer);
        DrawCommands.queueSpriteRectFlipped((byte)1, x, y + 1, w, h - 2, true, 20, 0xFF6C00, layer);
        DrawCommands.queueSpriteRectFlipped((byte)1, x, y + 2, w, h - 4, true, 20, 0xFFE89E, layer);
        DrawCommands.queueText((byte) 4, text, x + w / 2 + 1, y + 6, 17, color, layer);
    }

    /**
     * Builds one line from index: 0-2 put a prefix before the name of item kind, 5 and 6 append
     * kind as a number, and 4 is fixed text; any other index leaves the line null. The panel is
     * 240 wide and 26 high, 50 pixels below the camera's top.
     */
    public void showMessage(int x, int y, int kind, int index) {
        String[] lines = new String[1];
        switch(index) {
            case 0:
                lines[0] = new StringBuffer().append("已装备").append(itemNames[kind]).toString();
                break;
            case 1:
                lines[0] = new StringBuffer().append("已舍弃").append(itemNames[kind]).toString();
                break;
            case 2:
                lines[0] = new StringBuffer().append("已分解").append(itemNames[kind]).toString();
                break;
            case 4:
                lines[0] = "任务完成";
                break;
            case 5:
                lines[0] = new StringBuffer().append("得到经验").append(kind).toString();
                break;
            case 6:
                lines[0] = new StringBuffer().append("得到金钱").append(kind).toString();
                break;
            default:
                break;
        }

        MainCanvas.showPanel(this.game.view.cameraX, this.game.view.cameraY + 50, 240, 26, lines, 20);
    }
}
