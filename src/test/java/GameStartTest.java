import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: the MIDlet shows the title, and its rows lead into the game. */
public class GameStartTest {
    @BeforeClass
    public static void boot() throws Exception {
        Emu.start();
    }

    @Test
    public void startsOnTheTitleScreen() {
        MainCanvas.playCue((byte) 2);
        Emu.frames(1);
        assertEquals(2, MainCanvas.state);
        Emu.press(56);
        Emu.press(53);
        assertEquals("load game opens the storage screen", 31, MainCanvas.state);
        Emu.press(-7);
        assertEquals(2, MainCanvas.state);
    }
}
