/**
 * Turns sprite-frame data and shape, text and image requests into draw commands held in the
 * parallel arrays of Resources. Each queue method fills the fields of the slot at
 * Resources.lastIndex and then calls advanceCommandIndex, which appends that slot to objectRef and
 * moves lastIndex on, wrapping to 0 at Resources.MAX_OBJECTS. Most queue methods first ask
 * Resources.isOnScreen and write nothing when it returns false; queueText, queueTextFull and
 * queueIndexed skip that check. The frame decoders walk packed part tables, look up each part's
 * source rectangle in a region table and queue it through queueImageRegion, with shapeType 5
 * marking image commands.
 */
public class DrawCommands {
    /**
     * Queues every part of frames[frameIndex], where each part is four shorts: region number,
     * transform code, x offset and y offset from the origin. The region number times four indexes
     * a flat regions array holding x, y, width and height per region. The transform goes through
     * two remapping tables with an optional bit flip between them, and the position is pulled back
     * by the region size where the final orientation needs it. Every part is queued with anchor
     * 20.
     */
    public static final void drawShortFrame(int imageIndex, int frameIndex, int originX, int originY, short[][] frames, short[] regions,
                                            boolean flipped, boolean reserved, int extra) {
        try {
            short[] frame = frames[frameIndex];
            for (int part = 0; part < frame.length; part += 4) {
                // Shifting left by 2 multiplies by 4 because each region takes four consecutive
                // shorts, so region 3 starts at offset 12.
                int regionOffset = frame[part] << 2;
                int transform = frame[part + 1];
                short regionX = regions[regionOffset];
                short regionY = regions[regionOffset + 1];
                short regionWidth = regions[regionOffset + 2];
                short regionHeight = regions[regionOffset + 3];
                int baseX = originX;
                int baseY = originY;
                // map the stored transform code to the drawing transform
                switch (transform) {
                    // Codes 0 and anything above 7 match no case and pass through unchanged; 3
                    // maps to itself, while 1 and 2 swap.
                    case 1:
                        transform = 2;
                        break;
                    case 2:
                        transform = 1;
                        break;
                    case 3:
                        transform = 3;
                        break;
                    case 4:
                        transform = 6;
                        break;
                    case 5:
                        transform = 4;
                        break;
                    case 6:
                        transform = 7;
                        break;
                    case 7:
                        transform = 5;
                        break;
                }
                int x, y;
                // When flipped, the x offset is subtracted instead of added, and XOR 2 toggles bit
                // 1 of the remapped transform; for example a remapped 1 becomes 3 and a 6 becomes
                // 4.
                if (flipped) {
                    x = baseX - frame[part + 2];
                    y = baseY + frame[part + 3];
                    transform ^= 2;
                } else {
                    x = baseX + frame[part + 2];
                    y = baseY + frame[part + 3];
                }
                // shift the position by the region size for the transformed orientations
                switch (transform) {
                    // Worked case: stored code 2, not flipped, origin (100, 50), offsets (10, -5).
                    // The first table gives 1 and the point is (110, 45), so this case subtracts
                    // the region height from y and queues transform 2.
                    case 1:
                        y -= regionHeight;
                        transform = 2;
                        break;
                    case 2:
                        x -= regionWidth;
                        transform = 1;
                        break;
                    case 3:
                        x -= regionWidth;
                        y -= regionHeight;
                        transform = 3;
                        break;
                    // Code 4 moves nothing but is still renamed to 6. Cases 5 to 7 pair y with the
                    // region width and x with the region height, the reverse of cases 1 to 3.
                    case 4:
                        transform = 6;
                        break;
                    case 5:
                        y -= regionWidth;
                        transform = 7;
                        break;
                    case 6:
                        x -= regionHeight;
                        transform = 4;
                        break;
                    case 7:
                        x -= regionHeight;
                        y -= regionWidth;
                        transform = 5;
                        break;
                }
                // The region's x, y, width and height land in clipX, clipY, clipW and clipH of the
                // queued command. anchorMode becomes 20, flipMode the final transform and
                // frameIndex the extra value, and culling uses the region width and height.
                queueImageRegion(imageIndex, x, y, regionX, regionY, regionWidth, regionHeight, 20, (byte) transform, extra);
            }
        } catch (Exception exception) {
            System.out.println("" + frameIndex + "   " + imageIndex);
            exception.printStackTrace();
        }

    }

    /**
     * Each part is five shorts: region number, x offset, y offset, x offset used when flipped, and
     * a flip flag. Regions are byte arrays of x, y, width and height read as unsigned 0 to 255.
     * The flip mode is 0 or 1 only: a zero flag gives 0 normally and 1 when flipped, and any other
     * flag gives the reverse. So a flag of 2 queues 1 here, where the XOR variants below would
     * queue 2 or 3.
     */
    public static void drawShortFramesFromBytes(int imageIndex, int x, int y,
                                                boolean flipped, short[] parts, byte[][] regions,
                                                int extra) {
        for (int i = 0; i < parts.length; i += 5)
            queueImageRegion(imageIndex, (x + parts[i + (flipped ? 3 : 1)]), (y
                    + parts[i + 2]), toUnsigned(regions[parts[i]][0]), toUnsigned(regions[parts[i]][1]), toUnsigned(regions[parts[i]][2]), toUnsigned(regions[parts[i]][3]), 36, (flipped ? ((parts[i + 4] == 0) ? (byte) 1 : (byte) 0) : ((parts[i + 4] == 0) ? (byte) 0 : (byte) 1)), extra);

    }

    /**
     * Widens a byte to 0..255 by adding 256 to negative values, so -1 becomes 255 and -128 becomes
     * 128, while 0 to 127 pass through.
     */
    public static int toUnsigned(byte b) {
        int rv = b;
        if (b < 0)
            rv += 256;
        return rv;
    }

    /**
     * Uses the same five-value part layout with byte parts, so offsets range from -128 to 127
     * while the region number is read unsigned and can reach 255. Regions are short arrays used as
     * they are. Flipping toggles only bit 0 of the flag and keeps any higher bits.
     */
    public static void drawByteFrames(int imageIndex, int x, int y,
                                      boolean flipped, short[][] regions, byte[] parts,
                                      int extra) {
        for (int i = 0; i < parts.length; i += 5)
            queueImageRegion(imageIndex, (x + parts[i + (flipped ? 3 : 1)]), (y
                    + parts[i + 2]), regions[toUnsigned(parts[i])][0], regions[toUnsigned(parts[i])][1], regions[toUnsigned(parts[i])][2], regions[toUnsigned(parts[i])][3], 36, (flipped ? (byte) (parts[i + 4] ^ 0x1) : parts[i + 4]), extra);

    }

    /**
     * Short parts and short regions are used with no unsigned conversion. A negative region number
     * makes the lookup throw ArrayIndexOutOfBoundsException, which nothing here catches.
     */
    public static void drawShortFrames(int imageIndex, int x, int y, boolean flipped,
                                       short[][] regions, short[] parts, int extra) {
        for (int i = 0; i < parts.length; i += 5)
            queueImageRegion(imageIndex, (x + parts[i + (flipped ? 3 : 1)]), (y
                    + parts[i + 2]), regions[parts[i]][0], regions[parts[i]][1], regions[parts[i]][2], regions[parts[i]][3], 36, (flipped ? (byte) (parts[i + 4] ^ 0x1) : (byte) parts[i + 4]), extra);

    }

    /**
     * Goes through queueRect as shape type 2 with arc start 0, sweep 360, filled set, anchor 36,
     * color field 0 and extra in frameIndex. It is dropped when isOnScreen rejects it.
     */
    public static void drawSprite(int x, int y, int width, int height, int extra) {
        queueRect((byte) 2, x, y, width, height, 0, 360, true, 36, 0, extra);
    }

    /**
     * Both the byte part's region number and every byte of the region are read unsigned, while the
     * x and y offsets stay signed.
     */
    public static void drawByteFramesIndexed(int imageIndex, int x, int y, boolean flipped,
                                             byte[][] regions, byte[] parts, int extra) {
        for (int i = 0; i < parts.length; i += 5)
            queueImageRegion(imageIndex, (x + parts[i + (flipped ? 3 : 1)]), (y
                    + parts[i + 2]), toUnsigned(regions[toUnsigned(parts[i])][0]), toUnsigned(regions[toUnsigned(parts[i])][1]), toUnsigned(regions[toUnsigned(parts[i])][2]), toUnsigned(regions[toUnsigned(parts[i])][3]), 36, (flipped ? (byte) (parts[i + 4] ^ 0x1) : parts[i + 4]), extra);

    }

    /**
     * Short parts index byte regions. The region number is used directly, and only the region's
     * four bytes are made unsigned.
     */
    public static void drawShortFramesIndexed(int imageIndex, int x, int y,
                                              boolean flipped, byte[][] regions, short[] parts,
                                              int extra) {
        for (int i = 0; i < parts.length; i += 5)
            queueImageRegion(imageIndex, (x + parts[i + (flipped ? 3 : 1)]), (y
                    + parts[i + 2]), toUnsigned(regions[parts[i]][0]), toUnsigned(regions[parts[i]][1]), toUnsigned(regions[parts[i]][2]), toUnsigned(regions[parts[i]][3]), 36, (flipped ? (byte) (parts[i + 4] ^ 0x1)
                    : (byte) parts[i + 4]), extra);

    }

    /**
     * Must run after a slot's fields are written: it records the slot in objectRef at objectCount
     * and then moves lastIndex on. With a MAX_OBJECTS of 4, slots go 0, 1, 2, 3, 0, so the fifth
     * command reuses the first slot's arrays. objectCount is not wrapped here.
     */
    public static void advanceCommandIndex() {
        Resources.objectRef[Resources.objectCount++] = Resources.lastIndex;
        // The wrap value must match the length of the Resources draw arrays.
        if (++Resources.lastIndex == Resources.MAX_OBJECTS)
            Resources.lastIndex = 0;
    }

    /**
     * Fills only text, shapeType, posX, posY, anchorMode, color and frameIndex, with no isOnScreen
     * check, so other fields of a reused slot keep earlier values. The point argument goes into
     * color and the color argument into frameIndex. Coordinates are cut to short, so 40000 would
     * be stored as -25536.
     */
    public static void queueText(byte type, String text,
                                 int x, int y, int z, int point, int color) {
        Resources.text[Resources.lastIndex] = text;
        Resources.shapeType[Resources.lastIndex] = type;
        Resources.posX[Resources.lastIndex] = (short) x;
        Resources.posY[Resources.lastIndex] = (short) y;
        Resources.anchorMode[Resources.lastIndex] = z;
        Resources.color[Resources.lastIndex] = point;
        Resources.frameIndex[Resources.lastIndex] = (short) color;
        advanceCommandIndex();
    }

    /**
     * Works like queueText, but anchorMode takes z2, color takes point2, and z, extra, point and
     * point_interval fill clipX, clipY, clipW and clipH in that order.
     */
    public static void queueTextFull(byte type, String text,
                                     int x, int y, int z,
                                     int extra, int point,
                                     int point_interval, int z2, int point2,
                                     int color) {
        Resources.text[Resources.lastIndex] = text;
        Resources.shapeType[Resources.lastIndex] = type;
        Resources.posX[Resources.lastIndex] = (short) x;
        Resources.posY[Resources.lastIndex] = (short) y;
        Resources.anchorMode[Resources.lastIndex] = z2;
        Resources.color[Resources.lastIndex] = point2;
        Resources.frameIndex[Resources.lastIndex] = (short) color;
        Resources.clipX[Resources.lastIndex] = (short) z;
        Resources.clipY[Resources.lastIndex] = (short) extra;
        Resources.clipW[Resources.lastIndex] = (short) point;
        Resources.clipH[Resources.lastIndex] = (short) point_interval;
        advanceCommandIndex();
    }

    /**
     * Culled with isOnScreen over (x, y, x2, y2) and the anchor in flag. x2 and y2 are stored as
     * shapeW and shapeH, arg3 and arg4 as arcStart and arcSweep, flipFlag as filled, point as
     * color and color as frameIndex.
     */
    public static void queueRect(byte type, int x, int y, int x2,
                                 int y2, int arg3, int arg4, boolean flipFlag,
                                 int flag, int point, int color) {
        if (Resources.isOnScreen(x, y, x2, y2, flag)) {
            Resources.shapeType[Resources.lastIndex] = type;
            Resources.posX[Resources.lastIndex] = (short) x;
            Resources.posY[Resources.lastIndex] = (short) y;
            Resources.shapeW[Resources.lastIndex] = (short) x2;
            Resources.shapeH[Resources.lastIndex] = (short) y2;
            Resources.arcStart[Resources.lastIndex] = (short) arg3;
            Resources.arcSweep[Resources.lastIndex] = (short) arg4;
            Resources.filled[Resources.lastIndex] = flipFlag;
            Resources.anchorMode[Resources.lastIndex] = flag;
            Resources.color[Resources.lastIndex] = point;
            Resources.frameIndex[Resources.lastIndex] = (short) color;
            advanceCommandIndex();
        }
    }

    /**
     * Writes without culling. The width argument goes to clipX, and imageIdx receives the byte
     * imageId widened with its sign.
     */
    public static void queueIndexed(byte type, byte imageId, int x, int y,
                                    int width, int z, byte alpha, int extra) {
        Resources.imageIdx[Resources.lastIndex] = imageId;
        Resources.posX[Resources.lastIndex] = (short) x;
        Resources.posY[Resources.lastIndex] = (short) y;
        Resources.clipX[Resources.lastIndex] = (short) width;
        Resources.anchorMode[Resources.lastIndex] = z;
        Resources.flipMode[Resources.lastIndex] = alpha;
        Resources.frameIndex[Resources.lastIndex] = (short) extra;
        Resources.shapeType[Resources.lastIndex] = type;
        advanceCommandIndex();
    }

    /**
     * Uses the same culling and position fields as queueRect but writes no arc or filled values,
     * so a reused slot keeps whatever those arrays held.
     */
    public static void queueSpriteRect(byte type, int x, int y, int x2,
                                       int y2, int anchor, int point, int extra) {
        if (Resources.isOnScreen(x, y, x2, y2, anchor)) {
            Resources.shapeType[Resources.lastIndex] = type;
            Resources.posX[Resources.lastIndex] = (short) x;
            Resources.posY[Resources.lastIndex] = (short) y;
            Resources.shapeW[Resources.lastIndex] = (short) x2;
            Resources.shapeH[Resources.lastIndex] = (short) y2;
            Resources.anchorMode[Resources.lastIndex] = anchor;
            Resources.color[Resources.lastIndex] = point;
            Resources.frameIndex[Resources.lastIndex] = (short) extra;
            advanceCommandIndex();
        }
    }

    /**
     * Adds filled from flipFlag to what queueSpriteRect writes, still without arc values.
     */
    public static void queueSpriteRectFlipped(byte type, int x, int y, int x2,
                                              int y2, boolean flipFlag, int anchor, int point, int extra) {
        if (Resources.isOnScreen(x, y, x2, y2, anchor)) {
            Resources.shapeType[Resources.lastIndex] = type;
            Resources.posX[Resources.lastIndex] = (short) x;
            Resources.posY[Resources.lastIndex] = (short) y;
            Resources.shapeW[Resources.lastIndex] = (short) x2;
            Resources.shapeH[Resources.lastIndex] = (short) y2;
            Resources.anchorMode[Resources.lastIndex] = anchor;
            Resources.color[Resources.lastIndex] = point;
            Resources.filled[Resources.lastIndex] = flipFlag;
            Resources.frameIndex[Resources.lastIndex] = (short) extra;
            advanceCommandIndex();
        }
    }

    /**
     * Queues a whole image: the clip rectangle is 0, 0 plus the image's own width and height from
     * Resources.getImage, which is looked up four times. Those same sizes drive the isOnScreen
     * test, and shapeType 5 marks it as an image command like the region variants below.
     */
    public static void queueImage(int imageIndex, int x, int y, int z,
                                  byte alpha, int extra) {
        if (Resources.isOnScreen(x, y, Resources.getImage(imageIndex).getWidth(),
                Resources.getImage(imageIndex).getHeight(), z)) {
            Resources.imageIdx[Resources.lastIndex] = (short) imageIndex;
            Resources.posX[Resources.lastIndex] = (short) x;
            Resources.posY[Resources.lastIndex] = (short) y;
            Resources.clipX[Resources.lastIndex] = 0;
            Resources.clipY[Resources.lastIndex] = 0;
            Resources.clipW[Resources.lastIndex] = (short) (Resources.getImage(imageIndex)
                    .getWidth());
            Resources.clipH[Resources.lastIndex] = (short) (Resources.getImage(imageIndex)
                    .getHeight());
            Resources.anchorMode[Resources.lastIndex] = z;
            Resources.flipMode[Resources.lastIndex] = alpha;
            Resources.frameIndex[Resources.lastIndex] = (short) extra;
            Resources.shapeType[Resources.lastIndex] = 5;
            advanceCommandIndex();
        }
    }

    /**
     * Target of every frame decoder above. Despite the parameter names, width and height are the
     * source x and y (clipX, clipY), and z and extra are the source width and height (clipW,
     * clipH) as well as the culling size. point is the anchor, and color lands in frameIndex.
     */
    public static void queueImageRegion(int imageIndex, int x, int y,
                                        int width, int height, int z,
                                        int extra, int point, byte alpha, int color) {
        if (Resources.isOnScreen(x, y, z, extra, point)) {
            Resources.imageIdx[Resources.lastIndex] = (short) imageIndex;
            Resources.posX[Resources.lastIndex] = (short) x;
            Resources.posY[Resources.lastIndex] = (short) y;
            Resources.clipX[Resources.lastIndex] = (short) width;
            Resources.clipY[Resources.lastIndex] = (short) height;
            Resources.clipW[Resources.lastIndex] = (short) z;
            Resources.clipH[Resources.lastIndex] = (short) extra;
            Resources.anchorMode[Resources.lastIndex] = point;
            Resources.flipMode[Resources.lastIndex] = alpha;
            Resources.frameIndex[Resources.lastIndex] = (short) color;
            Resources.shapeType[Resources.lastIndex] = 5;
            advanceCommandIndex();
        }
    }

    /**
     * Reads the region as signed bytes, so values run from -128 to 127. region[2] and region[3]
     * serve both as the culling size and the clip size.
     */
    public static void queueImageBytes(int imageIndex, int x, int y,
                                       byte[] region, int z, byte alpha, int extra) {
        if (Resources.isOnScreen(x, y, region[2], region[3], z)) {
            Resources.imageIdx[Resources.lastIndex] = (short) imageIndex;
            Resources.posX[Resources.lastIndex] = (short) x;
            Resources.posY[Resources.lastIndex] = (short) y;
            Resources.clipX[Resources.lastIndex] = region[0];
            Resources.clipY[Resources.lastIndex] = region[1];
            Resources.clipW[Resources.lastIndex] = region[2];
            Resources.clipH[Resources.lastIndex] = region[3];
            Resources.anchorMode[Resources.lastIndex] = z;
            Resources.flipMode[Resources.lastIndex] = alpha;
            Resources.frameIndex[Resources.lastIndex] = (short) extra;
            Resources.shapeType[Resources.lastIndex] = 5;
            advanceCommandIndex();
        }
    }

    /**
     * Works the same as queueImageBytes, with short region values stored unchanged.
     */
    public static void queueImageShorts(int imageIndex, int x, int y,
                                        short[] region, int z, byte alpha, int extra) {
        if (Resources.isOnScreen(x, y, region[2], region[3], z)) {
            Resources.imageIdx[Resources.lastIndex] = (short) imageIndex;
            Resources.posX[Resources.lastIndex] = (short) x;
            Resources.posY[Resources.lastIndex] = (short) y;
            Resources.clipX[Resources.lastIndex] = region[0];
            Resources.clipY[Resources.lastIndex] = region[1];
            Resources.clipW[Resources.lastIndex] = region[2];
            Resources.clipH[Resources.lastIndex] = region[3];
            Resources.anchorMode[Resources.lastIndex] = z;
            Resources.flipMode[Resources.lastIndex] = alpha;
            Resources.frameIndex[Resources.lastIndex] = (short) extra;
            Resources.shapeType[Resources.lastIndex] = 5;
            advanceCommandIndex();
        }
    }

    /**
     * Int region values are cut to short when stored, but isOnScreen receives the full width and
     * height.
     */
    public static void queueImageInts(int imageIndex, int x, int y,
                                      int[] region, int z, byte alpha, int extra) {
        if (Resources.isOnScreen(x, y, region[2], region[3], z)) {
            Resources.imageIdx[Resources.lastIndex] = (short) imageIndex;
            Resources.posX[Resources.lastIndex] = (short) x;
            Resources.posY[Resources.lastIndex] = (short) y;
            Resources.clipX[Resources.lastIndex] = (short) region[0];
            Resources.clipY[Resources.lastIndex] = (short) region[1];
            Resources.clipW[Resources.lastIndex] = (short) region[2];
            Resources.clipH[Resources.lastIndex] = (short) region[3];
            Resources.anchorMode[Resources.lastIndex] = z;
            Resources.flipMode[Resources.lastIndex] = alpha;
            Resources.frameIndex[Resources.lastIndex] = (short) extra;
            Resources.shapeType[Resources.lastIndex] = 5;
            advanceCommandIndex();
        }
    }

}
