import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    static int musicId;
    protected void startApp() {}
    protected void pauseApp() {}
    protected void destroyApp(boolean unconditional) {}
}
