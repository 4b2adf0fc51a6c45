/*
 * Plays the game from its title screen through the canvas key handlers with Emu, and checks
 * MainCanvas.state and player fields after each press or run of frames. Emu.start runs once for
 * the whole class, so each test sets its own screen with setScreen or Emu.play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: title, tutorial, play keys, cues, stage ends and death, through the real Canvas. */
public class GameStartTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.start();
    }

    @Test
    public void startsOnTheTitleScreen() {
        // State 2 is the title. With titleCursor at 0, the 8 key moves to the load game row.
        MainCanvas.setScreen((byte) 2);
        MainCanvas.instance.titleCursor = 0;
        Emu.frames(1);
        assertEquals(2, MainCanvas.state);
        Emu.press(56);
        Emu.press(53);
        assertEquals("load game opens the storage screen", 31, MainCanvas.state);
        Emu.press(-7);
        assertEquals(2, MainCanvas.state);
    }

    @Test
    public void newGameRunsTheTutorialPageByPageThenStageZero() {
        MainCanvas.setScreen((byte) 2);
        MainCanvas.instance.titleCursor = 0;
        // 5 on the first title row starts a new game, which opens the tutorial, state 43.
        Emu.press(53);
        Emu.frames(1);
        assertEquals(43, MainCanvas.state);
        GameMain game = MainCanvas.game;
        // The key each page waits for: any key, then left/right twice, action, any, action twice,
        // any, skill, any, super move, any.
        int[] keys = {54, 5, 2, 53, 54, 53, 8, 54, 55, 54, 48, 54};
        for (int i = 0; i < keys.length; i++) {
            // hintStep grows by 10 per page, so it is i * 10 before page i. Forty frames run after
            // each key before the next page is checked.
            assertEquals(i * 10, game.hintStep);
            // Left, right and fire come from the device's own key codes for those game actions.
            Emu.press(keys[i] < 10 ? MainCanvas.instance.getKeyCode(keys[i]) : keys[i]);
            Emu.frames(40);
        }
        // After the last page, three more frames reach play on stage 0.
        Emu.frames(3);
        assertEquals(7, MainCanvas.state);
        assertEquals(0, GameMain.stage);
    }

    @Test
    public void everyKeyTheTutorialNamesWorksInPlay() {
        Creature player = Emu.play(0);
        int x = player.posX;
        // keyPressed and keyReleased are called directly so that the key stays held across five
        // frames and the walk can be measured.
        MainCanvas.instance.keyPressed(54);
        Emu.frames(5);
        assertTrue("6 walks right", player.posX > x);
        MainCanvas.instance.keyReleased(54);
        Emu.frames(2);
        x = player.posX;
        MainCanvas.instance.keyPressed(52);
        Emu.frames(5);
        assertTrue("4 walks left", player.posX < x);
        MainCanvas.instance.keyReleased(52);
        Emu.frames(2);
        Emu.press(56);
        assertEquals("8 crouches", 4, player.state);
        x = player.posX;
        // From the crouch (state 4), 5 starts the slide, state 5. Eight frames later the player
        // has moved and is back in the crouch.
        Emu.press(53);
        assertEquals("5 slides from the crouch", 5, player.state);
        Emu.frames(8);
        assertTrue("the slide moves", player.posX != x);
        assertEquals("and ends in the crouch", 4, player.state);
        Emu.press(50);
        assertEquals("up stands up", 9, player.state);
        // Each pair is a key and the player state it must set at once. Forty frames run before the
        // next key.
        int[][] keyState = {{50, 6}, {49, 6}, {51, 6}, {53, 10}};
        for (int i = 0; i < keyState.length; i++) {
            Emu.press(keyState[i][0]);
            assertEquals("key " + keyState[i][0], keyState[i][1], player.state);
            Emu.frames(40);
        }
        // Mp is filled first. The second skill costs 30 mp, and the super move spends all of it.
        player.mp = player.maxMp;
        Emu.press(57);
        Emu.press(55);
        assertEquals("9 picks the second skill, 7 uses it", GameMenu.skillStates[1], player.state);
        assertEquals(player.maxMp - 30, player.mp);
        Emu.frames(40);
        player.mp = player.maxMp;
        Emu.press(48);
        assertEquals("0 is the super move", 20, player.state);
        assertEquals(0, player.mp);
    }

    @Test
    public void theLeftSoftKeyOpensTheSkillPage() {
        Emu.play(0);
        // The left soft key, -6, opens the skill page, state 3.
        Emu.press(-6);
        assertEquals(3, MainCanvas.state);
        Emu.press(-7);
        assertEquals("its back key leads to the menu", 23, MainCanvas.state);
    }

    @Test
    public void aCueRunsOverPlayAndReturnsToIt() {
        Emu.play(0);
        // startRound(5) starts a cue, state 10. First 5 skips it, then a second one is left to run
        // CUE_LENGTH + 1 frames.
        MainCanvas.game.startRound(5);
        Emu.frames(2);
        assertEquals(10, MainCanvas.state);
        Emu.press(53);
        assertEquals(7, MainCanvas.state);
        MainCanvas.game.startRound(5);
        Emu.frames(MainCanvas.CUE_LENGTH + 1);
        assertEquals("a cue ends by itself", 7, MainCanvas.state);
    }

    @Test
    public void walkingOffTheRightEdgeLoadsTheNextStage() {
        Creature player = Emu.play(0);
        // Puts the player 20 pixels inside the right end of stage 0's map, which is its tile count
        // times tileWidth wide. One frame reaches state 15, and two more load stage 1 in play.
        player.posX = GameMap.mapTilesSize[0] * GameMap.tileWidth - 20;
        Emu.frames(1);
        assertEquals(15, MainCanvas.state);
        Emu.frames(2);
        assertEquals(7, MainCanvas.state);
        assertEquals(1, GameMain.stage);
    }

    @Test
    public void dyingEndsTheGame() {
        Creature player = Emu.play(0);
        // At zero hp, 60 frames are enough to be back on the title, state 2.
        player.hp = 0;
        Emu.frames(60);
        assertEquals(2, MainCanvas.state);
    }
}
