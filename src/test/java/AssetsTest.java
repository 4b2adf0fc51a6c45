import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The hit-box tables as GameMain's collision code reads them. */
public class AssetsTest {
    /** The hp an enemy just in front of the player loses to one collision pass on player frame f. */
    private static int hpLost(int f) {
        GameMain game = new GameMain();
        // Fresh lists, so objects left by an earlier test take no part in the pass.
        GameMain.hostileObjects = new Vector();
        GameMain.safeObjects = new Vector();
        Creature player = GameMain.player;
        // The enemy stands 20 px in front, inside the 0-45 attack box of a strike frame.
        player.posX = 100;
        player.posY = 200;
        player.width = 15;
        player.height = 55;
        player.attack = 50;
        player.currentFrame = (byte) f;
        Creature enemy = new Creature(game);
        enemy.spawnFrom(new short[] {120, 200, 12, 0, 1});
        enemy.width = 30;
        enemy.height = 30;
        game.enemies = new Creature[] {enemy};
        int hp = enemy.hp;
        game.updateCombat();
        return hp - enemy.hp;
    }

    @Test
    public void onlyAFrameWithAnAttackBoxHurts() throws Exception {
        // Holding the canvas lock keeps frame and the key handlers from running alongside the
        // test.
        synchronized (Emu.start()) {
            GameMain.stage = 0;
            // Frame 23 is bit 23 of 15 << 23, so it has an attack box; frame 7 has none.
            assertTrue("combo strike, frame 23", hpLost(23) > 0);
            assertEquals("combo wind-up, frame 7", 0, hpLost(7));
        }
    }
}
