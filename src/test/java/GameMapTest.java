/*
 * Checks the stage files through GameMain and GameMap inside the headless emulator. Each stage is
 * entered by running its entry phases, then the player is moved step by step with moveBy while the
 * camera follows. All tests share one GameMain and the static player, map and camera, so each test
 * enters its stage again before using it. The exit test forces the canvas state to 7 and restores
 * it in a finally block, so later tests see the state they started with.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The level files as GameMain loads them: floor under the start, camera inside the map, exit. */
public class GameMapTest {
    private static GameMain game;

    @BeforeClass
    public static void boot() throws InterruptedException {
        Emu.start();
        game = new GameMain();
        // Menus are built only when nothing has made them yet, so an existing GameMenu is kept.
        if (MainCanvas.menus == null) {
            MainCanvas.menus = new GameMenu(game);
            MainCanvas.menus.initData();
        }
    }

    /** Runs the stage-entry phases in the order the loading screen does. */
    private static void enter(int stage) {
        GameMain.stage = (byte) stage;
        for (int phase : new int[] {2, 4, 5, 6, 7, 8, 9}) {
            game.onStageEnter(phase);
        }
    }

    @Test
    public void everyStageHasAFloorUnderTheStartAndKeepsTheCameraInTheMapUpToTheRightEdge() {
        for (int stage = 0; stage < 20; stage++) {
            enter(stage);
            Creature p = GameMain.player;
            int w = GameMap.mapTilesSize[0] * GameMap.tileWidth;
            int h = GameMap.mapTilesSize[1] * GameMap.tileHeight;
            int feet = p.posY;
            // The point one pixel under the feet must be solid, or the standing player would drop
            // at once.
            assertFalse("stage " + stage, GameMain.view.isOpenAt(p.posX, feet + 1));
            for (int i = 0; i < 10; i++) {
                p.moveBy(0, 5); // the standing player's fall step
            }
            assertEquals("stage " + stage + " stands", feet, p.posY);
            // The walk stops 30 px short of the right edge, where stage zero's exit fires in the
            // next test. The 1000-step cap ends a walk whose x stops growing.
            for (int i = 0; i < 1000 && p.posX < w - 30; i++) {
                p.moveBy(8, 10); // a walking step
                GameMain.view.followPlayer(p.posX, p.posY, p.facingLeft);
                // The 240x320 view must stay inside the map: on a map 800 px wide, cameraX stays
                // between 0 and 560.
                assertTrue("stage " + stage, GameMap.cameraX >= 0 && GameMap.cameraX <= w - 240);
                assertTrue("stage " + stage, GameMap.cameraY >= 0 && GameMap.cameraY <= h - 320);
            }
            assertEquals("stage " + stage + " walks on its floor", feet, p.posY);
            // Thirty more follow calls let the camera settle at w - 240, the rightmost place it
            // may reach.
            for (int i = 0; i < 30; i++) {
                GameMain.view.followPlayer(p.posX, p.posY, p.facingLeft);
            }
            assertEquals("stage " + stage + " camera at the right edge", w - 240, GameMap.cameraX);
        }
    }

    @Test
    public void walkingToTheRightEdgeEndsStageZero() {
        enter(0);
        Creature p = GameMain.player;
        int w = GameMap.mapTilesSize[0] * GameMap.tileWidth;
        byte saved = MainCanvas.state;
        try {
            // State 7 is play, the state the trigger check runs in.
            MainCanvas.state = 7;
            game.nextStage = 0;
            for (int i = 0; i < 200 && game.nextStage == 0; i++) {
                assertTrue(p.posX < w - 30);
                p.moveBy(8, 10);
                game.checkStageTrigger(false);
            }
            assertEquals(1, game.nextStage);
            assertTrue(p.posX >= w - 30);
        } finally {
            MainCanvas.state = saved;
        }
    }

    /**
     * The timeout fails the test if drawCursor keeps stepping down without end when there is no
     * tile data.
     */
    @Test(timeout = 10000)
    public void theExitMarkerWithNoMapDataStopsAtTheMapsBottom() {
        enter(0);
        short[] tiles = GameMain.view.tileData;
        try {
            GameMain.view.tileData = null;
            GameMain.view.drawCursor(100, 0, true);
        } finally {
            GameMain.view.tileData = tiles;
        }
    }

    @Test
    public void isqrtTakesValuesAboveTenThousand() {
        // 2500 lies below ten thousand and 40000 above it, so exact squares on both sides are
        // checked.
        assertEquals(50, GameMap.isqrt(2500));
        assertEquals(200, GameMap.isqrt(40000));
    }
}
