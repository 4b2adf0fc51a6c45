/**
 * The fields that every creature on screen shares: position, box, state, animation frame and
 * stats. Creature (player, enemies, bosses) extends it.
 */
public abstract class Sprite {
    /** World x. */
    public int posX;
    /** World y of the feet. */
    public int posY;
    /** True while the sprite faces left. */
    public boolean facingLeft;
    /** The committed state: the row of the kind's animation table in use. */
    public byte state;
    /** Frame index within the animation row. */
    public int animFrame;
    /** Kind: 0 is the player, other values pick the enemy or boss. */
    public short kind;
    public int width;
    public int height;
    /** Reach added behind and in front of the box for attacks. */
    public int offsetRight;
    public int offsetLeft;
    public int attack;
    public int defense;
    /**
     * If it is 0 or less when the stage ends, MainCanvas returns to the title.
     */
    public int hp;
    /**
     * CreatureTest expects a level-up to raise it and refill hp to it.
     */
    public int maxHp;
    /** The skill meter. */
    public int mp;
    public int maxMp;
    public int level;
    /**
     * CreatureTest expects a level-up to set it back to 0.
     */
    public int exp;
    /** Exp needed for the next level. */
    public int nextExp;
    public int critical;
    public int evasion;
    public int accuracy;
    public int range;
    public int walkSpeed;
    /** Where a beam or effect starts. */
    public int effectX;
    public int effectY;
    public int homeX;
    public int homeY;
    public int levelId;
    public int drawX;
    public int drawY;
    /** Gold drops pay 15 times a value in 1..dropMax. */
    public int dropMax = 4;
}
