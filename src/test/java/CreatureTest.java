import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The player and the enemies fight, take damage and die through the Sprite fields. */
public class CreatureTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.start();
    }

    /** A new game in play on stage 2, its first enemy on the floor 30 px in front of the player, the others far off. */
    private static Creature enemyInFront() {
        MainCanvas.instance.newGame();
        Emu.play(2);
        Creature[] enemies = MainCanvas.game.enemies;
        for (int i = 1; i < enemies.length; i++) {
            enemies[i].posX = 5000;
        }
        // 30 px ahead on the same floor. The others, 5000 px off, stay out of reach.
        enemies[0].posX = GameMain.player.posX + 30;
        enemies[0].posY = GameMain.player.posY;
        return enemies[0];
    }

    @Test
    public void aKey5HitCostsTheEnemyAttackLessDefenseAndTheKillPaysExpOnceAndLevelsUp() {
        Creature e = enemyInFront();
        Creature p = GameMain.player;
        int level = p.level;
        int maxHp = p.maxHp;
        int min = p.attack - e.defense;
        // With attack 50 and defense 10 this gives 40-49, or 80-98 when the damage is doubled.
        int max = p.attack + p.attack / 5 - 1 - e.defense;
        // One exp short, so the kill's pay levels the player up once.
        p.exp = p.nextExp - 1;
        // 1 hp makes the first hit a kill; the damage is read from how far hp falls below 1.
        e.hp = 1;
        Emu.press(53);
        Emu.frames(10);
        int damage = 1 - e.hp;
        assertTrue("damage " + damage, damage >= min && damage <= max || damage >= 2 * min && damage <= 2 * max);
        assertEquals(level + 1, p.level);
        assertEquals("paid once, and the level-up resets it", 0, p.exp);
        assertTrue(p.maxHp > maxHp);
        assertEquals(p.maxHp, p.hp);
    }

    @Test
    public void anEnemyHitCostsThePlayerAttackLessDefense() {
        Creature e = enemyInFront();
        Creature p = GameMain.player;
        // Waits up to 100 frames for the enemy's first hit.
        for (int i = 0; i < 100 && p.hp == p.maxHp; i++) {
            Emu.frames(1);
        }
        assertEquals(p.maxHp - (e.attack - p.defense), p.hp);
    }
}
