/*
 * Checks Resources' draw queue with off-screen 240×320 Images. Commands queued through
 * DrawCommands stay queued until Resources.flush draws them, and getRGB reads back which one ended
 * on top. The second test checks that getTransformedImage returns a new Image for a transform,
 * while getImage keeps returning the same cached plain one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The queued frame is drawn in layer order, in camera coordinates, and the queue empties. */
public class RenderQueueTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.start();
    }

    private static int rgb(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, so only the 24-bit colour is compared.
        return px[0] & 0xFFFFFF;
    }

    private static void rect(int x, int color, int layer) {
        // Queued at camera plus x, the 20×20 square lands at screen x, y 10 after the flush.
        DrawCommands.queueSpriteRectFlipped((byte) 1, GameMap.cameraX + x, GameMap.cameraY + 10, 20, 20, true, 20, color, layer);
    }

    @Test
    public void flushDrawsLowerLayersFirstKeepsQueueOrderWithinALayerAndEmptiesTheQueue() {
        Resources.flush(Image.createImage(240, 320).getGraphics()); // whatever an earlier frame left
        int camX = GameMap.cameraX;
        int camY = GameMap.cameraY;
        try {
            // A camera away from zero shows that the flush subtracts it. The old values are
            // restored in finally because the camera is static.
            GameMap.cameraX = 100;
            GameMap.cameraY = 200;
            rect(10, 0xFF0000, 5); // red, layer 5
            rect(10, 0x0000FF, 1); // blue, layer 1, queued later but under the red
            rect(20, 0x00FF00, 5); // green, layer 5, queued after the red so over it
            Image img = Image.createImage(240, 320);
            Resources.flush(img.getGraphics());
            // Pixel 15 lies in the red and blue squares only: red wins because layer 5 draws after
            // layer 1. Pixel 25 is in all three, and green wins as the later command in layer 5.
            assertEquals(0xFF0000, rgb(img, 15, 15));
            assertEquals(0x00FF00, rgb(img, 25, 15));
            Image again = Image.createImage(240, 320);
            Resources.flush(again.getGraphics());
            // A new mutable MIDP Image starts white, so white means nothing was drawn.
            assertEquals("a second flush draws nothing", 0xFFFFFF, rgb(again, 25, 15));
        } finally {
            GameMap.cameraX = camX;
            GameMap.cameraY = camY;
        }
    }

    @Test
    public void aTransformedImageIsANewOneAndTheCacheKeepsThePlainOne() {
        Image plain = Resources.getImage(176);
        assertNotSame(plain, Resources.getTransformedImage(176, Resources.TRANS_FLIP_H));
        assertSame(plain, Resources.getImage(176));
    }
}
