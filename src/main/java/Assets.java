import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The animation, draw and hit-box tables of the player, the enemies and the bosses. No art
 * exists: each frame is drawn as one plain box, the box around its hit boxes.
 *
 * Animation rows are {state, next state, frame...}: a row whose next state is its own loops,
 * any other hands on after its last frame; frame -1 draws nothing. Enemy and boss frames: 0 stand,
 * 1-2 walk, 3 wind-up, 4 strike, 5 hurt, 6 in the air, 7 down.
 *
 * Hit boxes are 8 bytes a frame: the body, then the attack box, each x1, top, x2, bottom from the
 * feet, drawn for a player facing right and an enemy facing left (spriteRect mirrors them).
 */
public final class Assets {
    /**
     * Names assigned together below share one array object: enemy10Anim through enemy23Anim, and
     * the rows idle, walk, ready, die and gone across the kinds' tables. Writing into one of them
     * changes them all.
     */
    static byte[][] playerAnim, enemy10Anim, enemy12Anim, enemy16Anim, enemy20Anim, enemy21Anim, enemy23Anim, boss17Anim, boss19Anim, boss24Anim, boss25Anim;
    static short[][] playerClips, playerMidClips, playerHighClips, enemy10Clips, enemy12Clips, enemy16Clips, enemy20Clips, enemy21Clips, enemy23Clips, boss17Clips, boss19Clips, boss19ExtraClips, boss24Clips, boss25Clips, missileFrames;
    static short[] playerRegions, playerMidRegions, playerHighRegions, enemy10Regions, enemy12Regions, enemy16Regions, enemy20Regions, enemy21Regions, enemy23Regions, boss17Regions, boss19Regions, boss19ExtraRegions, boss24Regions, boss25Regions, missileRegions;
    static byte[] playerBoxes, playerMidBoxes, playerHighBoxes, kind10Boxes, kind12Boxes, kind16Boxes, kind17Boxes, kind19BoxesA, kind19BoxesB, kind20Boxes, kind21Boxes, kind23Boxes, kind24Boxes, kind25Boxes;

    static {
        // Player (tick() has no check for a missing row): 9 stand, 21 walk (a long walk hands on
        // to the run 31, and 5 while running slides into attack 32), 6 rise (long enough for the
        // jump speed to reach 0), 7 and 15 fall,
        // 17 hurt, 8 death (tick parks it on the 7th frame), 18 level-up (drawn as frame 0),
        // 10 combo (cut at frame 4, 9 or 20), 25 air attack, 11/12/13 skills, 20 full-meter
        // attack, 4 crouch, 5 slide (moves from its 2nd frame, then crouches again).
        // Frames 0-7 stand, walk, rise, fall, hurt, down (also crouch), wind-up; 32-33 leap (lifted
        // by tick); the strikes are GameMain's attackFrames: 23-26, 40-50 (42-47 heavy, 45
        // shakes, 46-49 launch), 63-75 but 67 and 74 (wind-ups).
        playerAnim = new byte[][] {{9, 9, 0}, {21, 31, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2}, {31, 31, 1, 2},
            {32, 9, 23, 24, 25, 26, 26}, {6, 6, 3, 3, 3, 3, 3, 3, 3, 3}, {7, 7, 4}, {15, 15, 4}, {17, 9, 5, 5, 5},
            {8, 8, 5, 6, 6, 6, 6, 6, 6}, {18, 9, 0, 0, 0, 0, 0, 0, 0, 0},
            {10, 9, 7, 23, 24, 25, 26, 40, 41, 42, 43, 44, 46, 47, 32, 33, 33, 32, 45, 45, 50, 7, 7},
            {25, 7, 48, 49, 50}, {11, 9, 67, 67, 63, 64, 65, 66, 66}, {12, 9, 67, 68, 69, 70, 71, 72, 73},
            {13, 9, 74, 75, 75, 74}, {20, 9, 63, 64, 65, 66, 75, 75, 63}, {4, 4, 6}, {5, 4, 6, 6, 6, 6, 6, 6}};
        // Rows shared by the enemies and bosses. The bosses leave 24 on its 6th frame by their
        // own roll; the others strike from it in 10.
        byte[] idle = {9, 21, 0, 0, 0, 0, 0, 0, 0, 0}, walk = {21, 21, 1, 2}, ready = {24, 10, 3, 3, 3, 3, 3, 3},
            die = {8, 19, 7, 7, 7, 7, 7, 7}, gone = {19, 19, -1};
        // Ordinary kinds (drawFrames, thinkStep): 42 pause, 10 strike (20 and 23 shoot on frame 4),
        // 11 (kind 12 in a script), 17 hurt, 40 knocked back (drawFrames then sends it to 42),
        // 6 launched, 7 and 15 fall until they land.
        enemy10Anim = enemy12Anim = enemy16Anim = enemy20Anim = enemy21Anim = enemy23Anim = new byte[][] {idle, walk, ready,
            die, gone, {42, 42, 0}, {10, 9, 4, 4, 4, 4, 4}, {11, 9, 4, 4, 4}, {17, 9, 5, 5, 5}, {40, 42, 5, 5, 5, 5},
            {6, 7, 6, 6, 6, 6}, {7, 7, 6}, {15, 15, 6}};
        // Boss attacks, long enough for the frames each handler fires on (17: 11 at 6, 12 at 4
        // and 12, 13 at 5 and 14; 24: 11 at 4 and 10, 12 at 4, 13 at 2, 4 and 10; 25: 11 at 6).
        byte[] b11 = {11, 21, 3, 3, 3, 3, 4, 4, 4, 3, 3, 3, 4, 4}, b12 = {12, 21, 3, 3, 3, 3, 4, 4, 3, 3, 3, 3, 3, 3, 4, 4},
            b13 = {13, 21, 3, 3, 3, 3, 4, 4, 3, 3, 3, 3, 4, 3, 3, 3, 4, 4};
        boss17Anim = new byte[][] {idle, walk, ready, b11, b12, b13, die, gone};
        // Kind 24 is hurt on frames 14-15, the whole images 25 and 26.
        boss24Anim = new byte[][] {idle, walk, ready, b11, b12, b13, die, gone, {40, 21, 14, 15}, {17, 21, 14, 15, 14, 15}};
        // Kind 25 is hurt on frames 23-24 (image 36); 35 leaves (teleporting on frame 2) and 36
        // comes back, unseen on frame 22.
        boss25Anim = new byte[][] {idle, walk, ready, b11, b12, b13, die, gone, {40, 21, 23, 24}, {17, 21, 23, 24, 23, 24},
            {35, 36, 3, 22, 22}, {36, 21, 22, 3}};
        // Kind 19, the escort: it stands until told to walk, and strikes on 14-15 (image 33).
        boss19Anim = new byte[][] {{9, 9, 0}, walk, die, gone, {15, 21, 6}, {11, 9, 14, 15, 15}, {12, 9, 14, 15, 15},
            {13, 9, 14, 15, 15}};

        // Hit boxes, one table for each frame range of the draw code; bit n of the last argument
        // marks the table's frame n as a strike.
        playerBoxes = boxes(40, 16, 55, 0, 45, false, 15 << 23);
        // 0x7FF sets bits 0-10, so the first eleven of these 23 frames get an attack box.
        playerMidBoxes = boxes(23, 16, 55, 0, 45, false, 0x7FF);
        // 13 frames, 63-75: 0x17EF sets every bit from 0 to 12 except 4 and 11, so 67 and 74 have
        // no attack box.
        playerHighBoxes = boxes(13, 16, 55, 0, 45, false, 0x17EF);
        // 16 is bit 4, so only frame 4 strikes. Its box runs from x -50 to 0, in front of an enemy
        // facing left.
        kind10Boxes = kind12Boxes = boxes(8, 30, 30, -50, 0, false, 16);
        kind16Boxes = boxes(8, 40, 30, -50, 0, false, 16);
        // The same strike as kind 10, with a body 65 high.
        kind20Boxes = kind21Boxes = kind23Boxes = boxes(8, 30, 65, -50, 0, false, 16);
        // GameMain also reads kind17Boxes as the body of kinds 19, 24 and 25 (frames up to 15).
        kind17Boxes = boxes(16, 30, 80, 0, 0, true, 0);
        // With hurt set and no strike bits, every frame's second box repeats its body, from -60 to
        // 60.
        kind24Boxes = boxes(14, 120, 120, 0, 0, true, 0);
        // Frame 4 strikes from -100 to 0; the other 21 frames carry the body twice.
        kind25Boxes = boxes(22, 120, 120, -100, 0, true, 16);
        kind19BoxesA = boxes(14, 40, 40, 0, 0, true, 0);
        // 3 sets bits 0 and 1, so both of its two frames strike.
        kind19BoxesB = boxes(2, 40, 40, -50, 0, true, 3);

        // Clips and regions come from the same table, so frame i of one always matches region i of
        // the other.
        playerClips = clips(playerBoxes);
        playerRegions = regions(playerBoxes);
        playerMidClips = clips(playerMidBoxes);
        playerMidRegions = regions(playerMidBoxes);
        playerHighClips = clips(playerHighBoxes);
        playerHighRegions = regions(playerHighBoxes);
        enemy10Clips = enemy12Clips = clips(kind10Boxes);
        enemy10Regions = enemy12Regions = regions(kind10Boxes);
        enemy16Clips = clips(kind16Boxes);
        enemy16Regions = regions(kind16Boxes);
        enemy20Clips = enemy21Clips = enemy23Clips = clips(kind20Boxes);
        enemy20Regions = enemy21Regions = enemy23Regions = regions(kind20Boxes);
        boss17Clips = clips(kind17Boxes);
        boss17Regions = regions(kind17Boxes);
        boss19Clips = clips(kind19BoxesA);
        boss19Regions = regions(kind19BoxesA);
        boss19ExtraClips = clips(kind19BoxesB);
        boss19ExtraRegions = regions(kind19BoxesB);
        boss24Clips = clips(kind24Boxes);
        boss24Regions = regions(kind24Boxes);
        boss25Clips = clips(kind25Boxes);
        boss25Regions = regions(kind25Boxes);
        // The player's skill-12 missile (entry type 3) shows frames 17-22: its 40x40 box.
        missileFrames = new short[23][];
        // Only entries 17-22 are filled; frames 0-16 give null.
        for (int i = 17; i < 23; i++) {
            // Region 0, drawn from x 0 and 40 above the feet.
            missileFrames[i] = new short[] {0, 0, 0, -40};
        }
        missileRegions = new short[] {0, 0, 40, 40};
    }

    /**
     * Hit boxes of n frames: the body w by h centred on x 0, then, on the frames whose bit is set
     * in strikes, an attack box from x a to b as high as the body. The other frames get none, or,
     * with hurt, the body again: GameMain tests the player's missiles against the second box of
     * the boss tables.
     */
    private static byte[] boxes(int n, int w, int h, int a, int b, boolean hurt, int strikes) {
        // Every value is stored as a byte, so each coordinate must lie in -128..127. The bottoms
        // (k+3, k+7) stay 0, the feet.
        byte[] t = new byte[n * 8];
        for (int k = 0; k < t.length; k += 8) {
            // With w 30 this gives -15 and 15. An odd width loses a pixel: 15 gives -7 and 7.
            t[k] = (byte) (-w / 2);
            t[k + 1] = (byte) -h;
            t[k + 2] = (byte) (w / 2);
            // This tests bit k/8. Java uses only the low five bits of an int shift count, so
            // frames 32-39 of the player table read bits 0-7, which 15 << 23 leaves clear.
            if ((strikes >> k / 8 & 1) != 0) {
                t[k + 4] = (byte) a;
                t[k + 5] = (byte) -h;
                t[k + 6] = (byte) b;
            } else if (hurt) {
                // Copies the body's x1, top, x2 and bottom into the second box.
                System.arraycopy(t, k, t, k + 4, 4);
            }
        }
        return t;
    }

    /**
     * One part a frame for drawShortFrame: frame i draws region i from the left and top of its
     * boxes, lifted by the 10 of groundLevel that paint adds.
     */
    private static short[][] clips(byte[] t) {
        short[][] c = new short[t.length / 8][];
        for (int i = 0; i < c.length; i++) {
            // For kind 10, frame 4: the left edge is min(-15, -50) = -50 and the top is -30 - 10 =
            // -40. A frame without an attack box has 0 there, so its left edge is never right of
            // 0.
            c[i] = new short[] {(short) i, 0, (short) Math.min(t[i * 8], t[i * 8 + 4]), (short) (t[i * 8 + 1] - 10)};
        }
        return c;
    }

    /** The regions of clips(t), each as big as the box around its frame's boxes. */
    private static short[] regions(byte[] t) {
        // Four shorts a frame: x and y stay 0, then width and height.
        short[] r = new short[t.length / 2];
        for (int k = 0; k < t.length; k += 8) {
            // For kind 10, frame 4: max(15, 0) - min(-15, -50) = 65. For frame 0: 15 - (-15) = 30.
            r[k / 2 + 2] = (short) (Math.max(t[k + 2], t[k + 6]) - Math.min(t[k], t[k + 4]));
            // The body's height, since an attack box is never placed higher than the body.
            r[k / 2 + 3] = (short) -t[k + 1];
        }
        return r;
    }

    /**
     * Reads a table of shorts from a resource: all big-endian, a row count, then each row as its
     * length and its values. Null when the file is missing or short.
     */
    static short[][] loadShortTable(String name) {
        InputStream in = Assets.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        // A file that ends early throws EOFException, an IOException, so the result is null rather
        // than a partial table.
        try {
            DataInputStream data = new DataInputStream(in);
            short[][] table = new short[data.readShort()][];
            for (int i = 0; i < table.length; i++) {
                table[i] = new short[data.readShort()];
                for (int j = 0; j < table[i].length; j++) {
                    table[i][j] = data.readShort();
                }
            }
            data.close();
            return table;
        } catch (IOException e) {
            return null;
        }
    }
}
