/**
 * A door on the stage: GameMain.checkPortalEntry enters it when the player stands at its
 * position.
 */
public class Portal {
    /**
     * World coordinates, compared with the player's position.
     */
    int posX;
    int posY;
    byte kind;
}
