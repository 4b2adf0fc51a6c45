/*
 * Drives the in-game menu with MIDP key codes after Emu.start and checks MainCanvas.state, gold,
 * bag and equipped slots and player stats after each step. 53 is the 5 key that confirms, 56 the 8
 * key that moves a cursor down, 54 the 6 key that moves right, and -7 the right soft key that
 * opens the menu and goes back. Menu data such as bag, equipped, cursors and gold are statics
 * shared by every test, so boot clears them first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The in-game menu, shop, bag, enhancing, saving and loading, driven by keys. */
public class GameMenuTest {
    /**
     * Runs before every test, not once per class, so each test starts from a fresh Emu and from
     * empty dialog, cursors, scroll, sub-cursor and slots, whatever the test before it left.
     */
    @Before
    public void boot() throws Exception {
        Emu.start();
        MainCanvas.dialogLines = null;
        Arrays.fill(GameMenu.cursors, 0);
        GameMenu.scrollOffset = 0;
        MainCanvas.menus.subCursor = 0;
        // Each slot is a byte array: as the assertions read it, index 0 is the item id, 2 is 1
        // while the slot is filled, and 10 is the tier. Zeroing the array empties the slot.
        for (int i = 0; i < GameMenu.bag.length; i++) {
            Arrays.fill(GameMenu.bag[i], (byte) 0);
        }
        for (int i = 0; i < GameMenu.equipped.length; i++) {
            Arrays.fill(GameMenu.equipped[i], (byte) 0);
        }
    }

    /** The title's cursor back on its first row, as other tests expect it. */
    @After
    public void titleCursorHome() {
        MainCanvas.instance.titleCursor = 0;
    }

    /** Enters play on the stage, with the gold given and these items (id, tier) in the bag. */
    static void play(int stage, int gold, int... items) {
        // items is read in pairs, so item k lands in slot k: play(1, 0, 0, 0, 5, 3) puts id 0 at
        // tier 0 in slot 0 and id 5 at tier 3 in slot 1. The list must have an even length.
        for (int i = 0; i < items.length; i += 2) {
            GameMenu.setSlot(i / 2, GameMenu.bag, (byte) items[i], (byte) items[i + 1]);
        }
        // Gold is set after the stage is entered, so any gold that entering the stage sets is
        // replaced by the given amount.
        Emu.play(stage);
        GameMenu.gold = gold;
    }

    /**
     * Presses the keys one at a time through Emu.press. An assertion after the call sees the state
     * left by the last key.
     */
    static void keys(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            Emu.press(keys[i]);
        }
    }

    @Test
    public void buysAWeaponAndAPotionThenIsRefused() {
        play(1, 110);
        // hp is set low so the potion's restore shows as a rise from 10.
        GameMain.player.hp = 10;
        keys(-7, 53);
        assertEquals("right soft key, then the shop row", 80, MainCanvas.state);
        keys(53);
        assertEquals(46, MainCanvas.state);
        keys(53);
        assertEquals(47, MainCanvas.state);
        // 110 down to 60, so the weapon cost 50.
        assertEquals(60, GameMenu.gold);
        assertEquals("the weapon is in the bag", 0, GameMenu.bag[0][0]);
        assertEquals(1, GameMenu.bag[0][2]);
        // The first 5 dismisses the purchase result, then seven rows down and two right reach the
        // potion, and 5 twice buys it with the last 60 gold.
        keys(53, 56, 56, 56, 56, 56, 56, 56, 54, 54, 53, 53);
        assertEquals("the potion", 47, MainCanvas.state);
        assertEquals(0, GameMenu.gold);
        assertEquals("a third of max hp restored", 10 + GameMain.player.maxHp / 3, GameMain.player.hp);
        // With no gold left, the same purchase ends in state 48 instead of 47.
        keys(53, 53, 53);
        assertEquals("too little gold", 48, MainCanvas.state);
        // Dismissing the refusal and backing out twice returns to play, state 7.
        keys(53, -7, -7);
        assertEquals(7, MainCanvas.state);
    }

    @Test
    public void showsTheStatus() {
        play(1, 50);
        // Down once, then confirm, opens the status screen. Its back key returns to the menu list,
        // state 23.
        keys(-7, 56, 53);
        assertEquals(24, MainCanvas.state);
        Emu.frames(2);
        keys(-7);
        assertEquals(23, MainCanvas.state);
    }

    @Test
    public void equipsAWeaponFromTheBag() {
        play(1, 0, 0, 0);
        int attack = GameMain.player.attack;
        // Two rows down is the bag, the next 5 opens it and the one after opens the actions for
        // the weapon in slot 0.
        keys(-7, 56, 56, 53, 53);
        assertEquals("bag, then the item's actions", 29, MainCanvas.state);
        keys(53);
        assertNotNull("the equip message", MainCanvas.dialogLines);
        keys(53);
        assertEquals(26, MainCanvas.state);
        // Weapon id 0 at tier 0 adds 20 attack.
        assertEquals(attack + 20, GameMain.player.attack);
        assertEquals(0, GameMenu.bag[0][2]);
        // unequipItem is called directly with cursors[2] at 0, the row of equipped slot 0.
        GameMenu.cursors[2] = 0;
        MainCanvas.menus.unequipItem();
        assertEquals("unequipped, it is back in the bag", 1, GameMenu.bag[0][2]);
        assertEquals(0, GameMenu.bag[0][0]);
        assertEquals(0, GameMenu.equipped[0][2]);
    }

    @Test
    public void sellsAnItem() {
        play(1, 0, 1, 0);
        // The weapon in slot 0 is item id 1. After the second 5 opens its actions, one row down
        // and two confirms sell it.
        keys(-7, 56, 56, 53, 53, 56, 53, 53);
        assertEquals(26, MainCanvas.state);
        assertEquals("a third of the price", 33, GameMenu.gold);
        assertEquals(0, GameMenu.bag[0][2]);
    }

    @Test
    public void enhanceSucceedsThenFails() {
        // Slot 0 holds weapon id 0. The two id 32 items are the stones that each attempt uses up.
        play(1, 1000, 0, 0, 32, 0, 32, 0);
        keys(-7, 56, 56, 53, 53, 56, 56, 53);
        assertEquals(81, MainCanvas.state);
        GameMain.random.setSeed(2); // rolls 8: below 90 from tier 0
        keys(53);
        // Nine frames pass before the result state is checked.
        Emu.frames(9);
        assertEquals(49, MainCanvas.state);
        assertEquals(1, GameMenu.bag[0][10]);
        // The attempt from tier 0 cost 50 (1000 to 950). The one from tier 1 costs 100 (950 to
        // 850).
        assertEquals(950, GameMenu.gold);
        // Dismisses the success result and returns to the enhance screen.
        keys(53);
        GameMain.random.setSeed(0); // rolls 60: not below 50 from tier 1
        keys(53);
        Emu.frames(9);
        assertEquals(51, MainCanvas.state);
        assertEquals(1, GameMenu.bag[0][10]);
        assertEquals(850, GameMenu.gold);
        // Only the weapon is left, at tier 1.
        assertEquals("both stones spent", 1, GameMenu.countItems(GameMenu.bag));
    }

    /** The digits queued from the number strip image, in order. */
    static String digits(int image) {
        StringBuffer digits = new StringBuffer();
        // Scans the commands queued up to Resources.lastIndex. Each command of shapeType 5 cut
        // from the given image adds one digit, clipX / 10, so the glyphs sit 10 pixels apart in
        // the strip and clipX 30 reads as 3.
        for (int i = 0; i < Resources.lastIndex; i++) {
            if (Resources.shapeType[i] == 5 && Resources.imageIdx[i] == image) {
                digits.append(Resources.clipX[i] / 10);
            }
        }
        return digits.toString();
    }

    @Test
    public void anArmorsEnhanceScreenAndDetailShowItsOwnStats() {
        play(1, 1000, 11, 1, 32, 0);
        keys(-7, 56, 56, 53, 53, 56, 56, 53);
        assertEquals(81, MainCanvas.state);
        // Empties the queue so that digits only sees what the enhance screen draws.
        Resources.flush(Emu.g);
        MainCanvas.menus.drawEnhanceScreen(GameMap.cameraX + 42, GameMap.cameraY + 60);
        assertEquals("defense 22 at tier 1", "33", digits(51));
        assertEquals("and at tier 2", "44", digits(55));
        // No assertion follows, so this passes as long as drawing and flushing the detail throw
        // nothing.
        MainCanvas.menus.drawItemDetail(GameMap.cameraX, GameMap.cameraY, 0);
        Resources.flush(Emu.g);
    }

    @Test
    public void theShopComparesItsItemUnenhancedWithTheEquippedOne() {
        play(1, 0, 0, 0, 5, 3);
        // The equipped weapon is id 0 at tier 0, the attack of 20 in the message below.
        GameMenu.setSlot(0, GameMenu.equipped, (byte) 0, (byte) 0);
        keys(-7, 53, 54);
        assertEquals(80, MainCanvas.state);
        Resources.flush(Emu.g);
        MainCanvas.menus.drawEquipScreen(GameMap.cameraX + 62, GameMap.cameraY + 70, true);
        String shown = null;
        for (int i = 0; i < Resources.lastIndex; i++) {
            // Keeps the last queued text that has an up arrow somewhere after its first character.
            if (Resources.text[i] != null && Resources.text[i].indexOf('↑') > 0) {
                shown = Resources.text[i];
            }
        }
        Resources.flush(Emu.g);
        assertEquals("attack 35 against 20", "攻击 ↑ 15", shown);
    }

    @Test
    public void savesAndLoadsAfterARestart() {
        play(2, 777, 5, 1);
        GameMain.player.level = 3;
        keys(-7, 56, 56, 56, 53, 53);
        assertEquals(30, MainCanvas.state);
        // Quit and start again: the game objects and the statics as at the start of the program.
        MainCanvas.instance.newGame();
        MainCanvas.instance.titleCursor = 0;
        // Gold, bag slot 0 and stage are given other values, so the assertions below can only pass
        // if loading restores the saved ones.
        GameMenu.gold = 50;
        Arrays.fill(GameMenu.bag[0], (byte) 0);
        GameMain.stage = 0;
        MainCanvas.setScreen((byte) 2);
        // On the title, down selects load game, 5 opens the storage screen and 5 again loads the
        // slot.
        keys(56, 53, 53);
        assertEquals(7, MainCanvas.state);
        assertEquals(2, GameMain.stage);
        assertEquals(3, GameMain.player.level);
        assertEquals(777, GameMenu.gold);
        assertEquals(5, GameMenu.bag[0][0]);
        assertEquals(1, GameMenu.bag[0][10]);
    }

    @Test
    public void anEmptySlotSaysSo() throws Exception {
        // Creating, closing and then deleting makes sure the store is gone whether or not it
        // existed. deleteRecordStore throws on a missing or open store.
        RecordStore.openRecordStore("kbz", true).closeRecordStore();
        RecordStore.deleteRecordStore("kbz");
        MainCanvas.instance.titleCursor = 0;
        MainCanvas.setScreen((byte) 2);
        // Loading from the empty store shows a dialog. 5 dismisses it and stays on the storage
        // screen, state 31.
        keys(56, 53, 53);
        assertNotNull(MainCanvas.dialogLines);
        keys(53);
        assertEquals(31, MainCanvas.state);
        assertEquals(null, MainCanvas.dialogLines);
    }
}
