import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Pickups taken with key 5, and the level-up recomputing the stats with the equipment. */
public class PickupTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.start();
    }

    /** A new game in play on the stage. */
    private static void play(int stage) {
        MainCanvas.instance.newGame();
        Emu.play(stage);
    }

    @Test
    public void key5PutsADroppedItemInTheBagAndAnHpDropRefillsHp() {
        play(2);
        Creature p = GameMain.player;
        // The new item is expected at index countItems, just after the items already held.
        int slot = GameMenu.countItems(GameMenu.bag);
        try {
            // Dropped at the player's own position, so key 5 reaches it without moving.
            MainCanvas.game.addPickup(p.posX, p.posY, 3, 0);
            Emu.press(53);
            assertEquals(3, GameMenu.bag[slot][0]);
            assertEquals(1, GameMenu.bag[slot][2]);
            p.hp = 1;
            // Id -1 is an HP drop.
            MainCanvas.game.addPickup(p.posX, p.posY, -1, 0);
            Emu.press(53);
            assertEquals(p.maxHp, p.hp);
            assertEquals(0, GameMain.pickups.size());
        } finally {
            GameMenu.bag[slot] = new byte[GameMenu.MAX_SLOTS]; // the bag is static: leave it as found
        }
    }

    @Test
    public void aLevelUpKeepsTheEquippedWeaponsAttack() {
        // equipped is static, so its first row is restored in the finally block.
        byte[] saved = GameMenu.equipped[0].clone();
        try {
            GameMenu.equipped[0][0] = 3; // weapon id 3, tier 0
            GameMenu.equipped[0][2] = 1;
            GameMenu.equipped[0][10] = 0;
            play(2);
            Creature p = GameMain.player;
            int level = p.level;
            // One point short, so the enemy's exp is enough for the level-up.
            p.exp = p.nextExp - 1;
            MainCanvas.game.enemies[0].hp = 0; // its next think step pays its exp
            Emu.frames(1);
            assertEquals(level + 1, p.level);
            // The level-up must add the weapon's attack stat on top of the base 50 + 10 per level.
            assertEquals(50 + 10 * p.level + GameMenu.bonus[0] + GameMenu.itemStats[3][3], p.attack);
        } finally {
            GameMenu.equipped[0] = saved;
        }
    }
}
