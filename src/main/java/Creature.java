/**
 * Runs one creature, either the player (kind 0) or an enemy or boss of another kind, as a state
 * machine over numbered states. setState only queues nextState and resets the per-state counters.
 * updateAction commits the queued state at the start of the next update and then dispatches by
 * kind to tick, to drawFrames with thinkStep, to an updateBoss handler, or to ai. Each handler
 * picks currentFrame from an animation row (state, next state, frame ids) and moves the body
 * against GameMain.view through moveBy or moveX. paint draws from the currentFrame, drawX and
 * drawY those updates leave behind. The key handlers and checkKeys steer the player, while engine,
 * speedLimit and groundLevel are static and shared by every creature.
 */
public final class Creature extends Sprite {

    /**
     * The handlers below compare state with numeric literals rather than these names, and several
     * literals they use, such as 15, 40 and 42, have no constant here. Read a state by its number
     * and the handler that switches on it.
     */
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_WALK = 1;
    public static final byte STATE_JUMP = 3;
    public static final byte STATE_FALL = 4;
    public static final byte STATE_HURT = 6;
    public static final byte STATE_ATTACK = 7;
    public static final byte STATE_GUARD = 8;
    public static final byte STATE_DIE = 9;
    public static final byte STATE_RUN = 10;
    public static final byte STATE_CROUCH = 11;
    public static final byte STATE_SPECIAL = 12;
    public static final byte STATE_CLIMB = 20;
    public static final byte STATE_FLY = 21;
    public static final byte STATE_LAND = 23;
    public static final byte STATE_STUN = 16;
    public static final byte STATE_BLOCK = 17;
    public static final byte STATE_DASH = 18;
    public static final byte STATE_TURN = 19;
    public static final byte STATE_PREPARE = 22;
    public static final byte STATE_TAUNT = 24;
    public static final byte STATE_EXIT = 25;
    /**
     * Equals 8, the state the handlers set when hp reaches zero.
     */
    public static final byte STATE_DEFAULT = STATE_GUARD;
    /**
     * Static, so one value is shared by all creatures. ai, in state 21, resets it to 16 and lowers
     * it toward 5, and tick uses it as the vertical step in player state 5, so a kind-22
     * creature's flight also changes how far the player moves in that state.
     */
    public static byte speedLimit = 16;
    /**
     * Static offset added to drawY when frames are drawn, and to posY where effects and
     * projectiles are placed at the feet.
     */
    public static byte groundLevel = 10;
    /**
     * Static and overwritten by every constructor call, so all creatures talk to the GameMain
     * passed most recently.
     */
    public static GameMain engine;
    public static boolean enteredStage = true;
    /**
     * Cleared by setState and enter. Among these methods only ai advances it, once per call, so it
     * counts ticks in the current state for kind 22 alone.
     */
    public int stateTimer = 0;
    /**
     * Scratch counter for kind 22. In drawBody state 12 it indexes an 8-step clip sequence, and in
     * ai state 13 it is 1 only on the tick the shot is fired. setState clears it.
     */
    public int hitCount = 0;
    public int animTicks = 0; // ticks spent in the current state
    public byte spriteFrame;
    /**
     * The state queued by setState. updateAction and updateKind23 copy it into state at their
     * start, resetting animFrame when the two differ.
     */
    public byte nextState;
    public byte shakeTimer;
    /**
     * Counts down by one on each updateAction. While it is above 0, takeHit ignores hits and paint
     * shows the small health bar for ordinary enemies. takeHit sets it to 4, takeDamage to 15, and
     * knock-back state 40 in drawFrames holds it at 10.
     */
    public byte cooldown;
    /**
     * Set when hp is forced to 0 or the player falls below the map. While set, the key handlers
     * return at once and moveBy skips its screen clamping.
     */
    boolean inHitStun = false;
    /**
     * Frame id chosen from the current animation row. paint draws nothing while it is -1.
     */
    byte currentFrame;
    /**
     * In the player's air states (6, 7, 15) it chooses between drifting 4 pixels per move in the
     * facing direction and falling straight. It is set by the direction keys and by jumps from
     * walking, and cleared by takeHit.
     */
    boolean autoFace = true;
    /**
     * Set by the action key while rising or falling, and read and cleared by tick in states 6 and
     * 7 to start the air attack, state 25.
     */
    boolean attackQueued = false;
    /**
     * Per-call flag for moveBy and moveX. Moving down into open space, or hitting a ceiling, sets
     * it. At the end of the call it switches the creature to falling state 15 unless a slope
     * landed it, and it is then cleared.
     */
    boolean bounced = false;
    /**
     * Horizontal shift applied to moveBy's leading-edge and slope probes, so those points sit 10
     * pixels left of where posX alone would put them.
     */
    public int offsetX = -10;
    /**
     * Destination that nextFrame's state 21 walks toward through stepToward, at 6 pixels per axis
     * per call.
     */
    int targetX;
    int targetY;
    /**
     * Cleared at the start of each update. Of these three, only nextFrame fills frameSequence and
     * frameOffsets.
     */
    byte[] type = null;
    byte[] frameOffsets = null;
    byte[] frameSequence = null;
    int auxTimer;
    int auxCounter;
    /**
     * Read only when a state-40 row ends in drawFrames. The value 10 lets the row hand off to its
     * own next state, and any other value sends the creature to 42.
     */
    int landMode;
    int auxValue;
    int auxIndex;
    int auxStep;
    int auxLimit;
    int auxDelay;
    /**
     * Vertical speed in pixels per tick. Negative values rise. State 6 starts it at -26, and
     * accelerate adds gravity up to 30. tick splits it over two moveBy calls of jumpSpeed / 2.
     */
    int jumpSpeed;
    /**
     * Added to jumpSpeed by each accelerate call.
     */
    int gravity = 4;
    int fallStep = -2;
    /**
     * Flight phase of kind 22 in ai state 21. Phase 1 moves up-left and phase 2 down-right. Phases
     * 3 and 4 run the tickCounter loop before switching to 2 and 1 respectively.
     */
    int movePhase = 1;
    boolean locked = false;
    /**
     * Step counter for tickCounter. It must be set to 0 before each new loop, as ai does when it
     * enters phase 3 or 4.
     */
    int circleStep = 0;
    /**
     * Marks that kind 22 has fired the state-13 shot. It flips the effect from moving left to
     * moving right and is cleared by setState.
     */
    boolean shotFired = false;
    /**
     * Read by drawBody in state 21, where a true value draws image 67 once and is then cleared.
     */
    public boolean visible = false;
    /**
     * Set every tick of air attack state 25 and cleared by land(), so a second air attack in the
     * same jump is refused.
     */
    boolean airAttackUsed = false;
    int attackLift;
    /**
     * Cycles 0..3, one step per paint of a kind-25 creature outside states 35 and 36, and selects
     * the overlay rectangle and its offset.
     */
    public short bodyFrame = 0;
    public short headFrame = 0;
    /**
     * Index 0..2 into GameMenu.skillStates. Key 57 cycles it, and key 55 starts the skill it
     * names.
     */
    int skillIndex = 0;
    byte comboEndFrame;
    final byte pivotX = 20 / 5;
    final byte reachDist = 45 / 5;
    final byte sightRange = 100 / 5;
    /**
     * When set, land() kills the creature instead of standing it up, and thinkStep skips its own
     * death handling. moveX clears it on a solid landing, and enter resets it.
     */
    boolean wallHit = false;
    boolean landed;
    int targetIndex = -1;
    int groupId;
    /**
     * Gate on starting attack state 24 in checkRange, checkSight and thinkStep. Starting an attack
     * clears it. States 17 and 42, frames after 1 of state 9 in drawFrames, and more than 15
     * walking steps set it again.
     */
    boolean attackReady;
    /**
     * While true, updateLaunch advances launchTimer and moves the body. The launch ends by itself
     * after tick 30.
     */
    boolean launched = false;
    int launchTimer = 0;
    /**
     * Vertical speed shared by updateLaunch and thinkStep states 6 and 7. setState resets it to 8,
     * so each new state starts its rise or fall from that speed.
     */
    int launchSpeed = 10;
    /**
     * Number of walking ticks before an enemy re-rolls its walk. spawnFrom sets 15..25, and each
     * re-roll picks 30..50 through randomBetween.
     */
    int walkDuration = 20;
    /**
     * Counts ticks in walk state 21 and pause state 42. Starting an attack zeroes it, and
     * thinkStep state 9 reads it without advancing it.
     */
    int moveTimer;

    /**
     * Stores the game in the shared static engine. effectX and effectY start at -500 until
     * setState(13) copies posX and posY into them.
     */
    public Creature(GameMain game) {
        engine = game;
        effectX = -500;
        effectY = -500;
    }

    /**
     * Places the player at the start of stage stageIndex. Writing state and nextState directly to
     * 9 leaves no queued change, so the first updateAction keeps standing state 9 with animFrame
     * 0. kind 0 routes later updates to tick.
     */
    public void enter(int stageIndex) {
        nextState = 9;
        state = 9;
        animFrame = 0;
        stateTimer = 0;
        cooldown = 0;
        wallHit = false;
        kind = 0;
        enteredStage = true;
        // Indexed by stageIndex, so stageIndex must lie in 0..21 or this throws. posX is chosen
        // separately by the branches below.
        int[] startY = {239, 263, 719, 263, 287, 287, 287, 287, 575, 599, 287, 239, 71, 455, 95, 215, 647, 647, 167, 647, 50, 50};
        posY = startY[stageIndex];
        if (stageIndex == 1) {
            posX = 330;
            posY = 263;
        } else if (stageIndex == 4) {
            // Stage 4 starts at x 80 in sub-stage 0 and at x 100 in any other sub-stage.
            if (engine.subStage == 0) {
                posX = 80;
            } else {
                posX = 100;
            }
        } else if (stageIndex == 5 && engine.subStage == 2) {
            posX = 30;
        } else if (stageIndex == 7) {
            posX = 250;
        } else if (engine.stageFlags[17] == 1) {
            posX = 80;
        } else {
            posX = 10;
        }
        // Runs before the refills, so whatever it changes in maxHp or maxMp is already in place
        // when hp and mp are copied from them.
        MainCanvas.menus.applyEquipmentBonuses();
        if (GameMain.stage != 0) {
            if (GameMain.stage == 23) {
                hp = maxHp;
                mp = maxMp;
            }
        } else {
            hp = maxHp;
            mp = maxMp;
        }
        // homeY records the start height. The patrol logic in this class reads only homeX, which
        // spawnFrom sets for enemies.
        homeY = posY;
        inHitStun = false;
        // Seeds the draw position from the start position. updateAction replaces drawX and drawY
        // on the next tick.
        drawX = posX;
        drawY = posY + groundLevel;
        // This refill is unconditional, so whatever the stage branches above did, the player
        // always leaves enter with full hp and mp.
        hp = maxHp;
        mp = maxMp;
    }

    /**
     * Called by moveBy and moveX when a downward move meets ground, a platform, a one-way tile or
     * a slope. It always clears the air-attack flags. Only creatures in states 15, 7, 29, 17 or 25
     * change state here, so a walking or standing creature that lands every tick keeps its state.
     */
    private void land() {
        airAttackUsed = false;
        attackQueued = false;
        if (state == 15 || state == 7 || state == 29 || state == 17 || state == 25) {
            // A creature that lands with wallHit set dies here: the death state is queued and hp
            // forced to 0.
            if (wallHit) {
                setState((byte) 8);
                hp = 0;
            } else {
                setState((byte) 9);
                // Two dust effects at either side of the feet, with offsets mirrored by facing.
                GameMain.addEffectAt(posX + (facingLeft ? -24 : -28), posY + 10, (byte) 1, 0, 0, 0);
                GameMain.addEffectAt(posX + (facingLeft ? 8 : 3), posY + 10, (byte) 1, 1, 0, 0);
            }
        }
    }

    /**
     * Player movement by dx and dy in one step. It resolves horizontal movement against blocks,
     * gates and tiles first, then vertical movement against lifts, platforms, one-way tiles and
     * solid tiles, then slopes, and finally clamps to the screen and map. Canvas state 32 freezes
     * all movement.
     */
    public void moveBy(int dx, int dy) {
        GameMap map = GameMain.view;
        if (MainCanvas.state == 32) {
            return;
        }
        // Leading edge used for the x test. Moving left tests the left side (offsetX + dx). Moving
        // right adds width. With dx 0, facing picks the side. Example: offsetX -10, width 15, dx 4
        // tests 9 pixels from posX.
        int lead = offsetX + dx + (dx < 0 ? 0 : dx == 0 ? facingLeft ? 0 : width : width);
        if (dx != 0) {
            // Solid blocks come first. Moving left puts posX 20 pixels right of the block's x, and
            // moving right puts the right side one pixel short of the block using the player's
            // width.
            if (map.findTouchedBlock(posX + lead, posY, map.blocks)) {
                if (dx < 0) {
                    posX = map.blocks[map.touchedBlockIndex][0] + 20;
                } else {
                    posX = map.blocks[map.touchedBlockIndex][0] - GameMain.player.width - 1;
                }
            } else if (map.findGateInReach(posX + lead, posY, map.gates)) {
                if (dx < 0) {
                    // Gates are treated as 48 pixels wide: moving left puts posX one pixel past
                    // the gate's right side.
                    posX = map.gates[GameMain.view.touchedGateIndex][0] + 48 + 1;
                } else {
                    posX = map.gates[GameMain.view.touchedGateIndex][0] - GameMain.player.width - 1;
                }
            } else if (map.isPassable(posX + lead, posY) && map.isPassable(posX + lead, posY - height)) {
                posX += dx;
            } else if (dx < 0) {
                // Snaps to the tile boundary beside the wall. Example: tileWidth 24, lead 50 going
                // left gives 48 + 24 + width, the first position whose leading edge is past the
                // tile.
                posX = (short) ((posX + lead) / GameMap.tileWidth * GameMap.tileWidth + GameMap.tileWidth + width);
            } else {
                // Moving right puts the right side one pixel short of the blocking tile. Example:
                // tileWidth 24, probe at 100 and width 15 gives 96 - 15 - 1 = 80.
                posX = (short) ((posX + lead) / GameMap.tileWidth * GameMap.tileWidth - width - 1);
            }
        }
        // Downward movement tries lifts, then fixed platforms, then open air, and falls back to
        // landing on a solid tile. The first match decides the result.
        if (dy > 0) {
            // Lifts are tested at the position the lift will carry the body to this tick, so a
            // rider is moved along with platformDeltaX.
            if (map.checkPlatformHit(posX + map.platformDeltaX, posY + dy + map.platformDeltaY)) {
                posX += map.platformDeltaX;
                posY = map.platformHeight;
                land();
            } else if (map.findPlatformTouch(posX, posY + dy, map.platforms)) {
                // Standing on a fixed platform puts the feet 24 pixels above its stored y.
                posY = map.platforms[GameMain.view.touchedPlatformIndex][1] - 24;
                land();
            } else if (map.isOpenAt(posX - 5, posY + dy) && map.isOpenAt(posX + 5, posY + dy)) {
                // A one-way tile under the centre probe lands the body even though the tile reads
                // as open.
                if (map.isOneWay(posX + width / 2 + offsetX, posY + dy)) {
                    land();
                    // Puts the feet one pixel above the tile row reached. Example: tileHeight 24,
                    // posY 110 and dy 5 give 115 / 24 = 4, so 96 - 1 = 95.
                    posY = (short) ((posY + dy) / GameMap.tileHeight * GameMap.tileHeight - 1);
                } else {
                    // Free fall. States other than those listed set bounced, so walking off a
                    // ledge turns into falling state 15 at the end of this call.
                    posY += dy;
                    if (state != 15 && state != 7 && state != 17 && state != 8 && state != 40 && state != 25) {
                        bounced = true;
                    }
                }
            } else {
                // Both probes hit solid ground, so the body lands and snaps on top of the row, as
                // in the one-way case.
                land();
                posY = (short) ((posY + dy) / GameMap.tileHeight * GameMap.tileHeight - 1);
            }
        } else if (dy < 0) {
            // Rising tests the head at posY + dy - height. A blocked head puts the body just under
            // the ceiling tile and sets bounced, so a jump into a ceiling ends in state 15.
            // Example: height 55, posY 100 and dy -13 give 32 / 24 = 1, so 24 + 24 + 55 = 103.
            if (map.isPassable(posX - 5, posY + dy - height) && map.isPassable(posX + 5, posY + dy - height)) {
                posY += dy;
            } else {
                posY = (short) ((posY + dy - height) / GameMap.tileHeight * GameMap.tileHeight + GameMap.tileHeight + height);
                bounced = true;
            }
        }
        // Slopes are checked after the vertical move at the centre probe. A rising slope lifts the
        // feet by the probe's offset in its 24-pixel tile. Example: posY 100 and probe x 50 give
        // 96 + 24 - 2 - 1 = 117. The formula uses 24 directly rather than tileHeight.
        if (map.isRisingSlope(posX + width / 2 + offsetX, posY) && dy > 0) {
            land();
            posY = (short) ((posY / 24) * 24 + 24 - (posX + width / 2 + offsetX) % 24 - 1);
        } else if (map.isFallingSlope(posX + width / 2 + offsetX, posY) && dy > 0) {
            land();
            // A falling slope adds the offset instead. With the same numbers, 96 + 2 - 1 = 97.
            posY = (short) ((posY / 24) * 24 + (posX + width / 2 + offsetX) % 24 - 1);
        } else if (bounced) {
            setState((byte) 15);
        }
        bounced = false;
        // Clamping runs in canvas state 7 without a script or hit stun, or in canvas state 43.
        // With the camera locked, posX stays between cameraX and scrollMaxX - width. Otherwise it
        // only stays at or above 0.
        if (MainCanvas.state == 7 && !engine.scriptRunning && !inHitStun || MainCanvas.state == 43) {
            if (GameMain.view.cameraLocked) {
                posX = (short) Math.max(GameMap.cameraX, posX);
                posX = (short) Math.min(posX, map.scrollMaxX - width);
            } else {
                posX = (short) Math.max(0, posX);
            }
            // The right map edge is mapTilesSize[0] tiles of 24 pixels, less the width, and posY
            // is never allowed above 10.
            posX = (short) Math.min(posX, GameMap.mapTilesSize[0] * 24 - width);
            posY = (short) Math.max(10, posY);
        }
    }

    /**
     * Steps a two-state animation with its own inline frame lists: standing (9) cycles 8 frames,
     * and state 21 walks to targetX and targetY. drawX and drawY are rebuilt from 0 to the current
     * position each call.
     */
    public void nextFrame() {
        type = null;
        frameOffsets = null;
        frameSequence = null;
        drawX = 0;
        drawY = 0;
        switch (state) {
            case 9: {
                // frameSequence[animFrame] is read before the wrap, so animFrame must be below 8
                // when this state is entered here.
                frameSequence = new byte[]{0, 0, 1, 1, 0, 0, 2, 2};
                currentFrame = frameSequence[animFrame];
                animFrame++;
                if (animFrame == frameSequence.length) {
                    animFrame = 0;
                }
                break;
            }
            case 21: {
                // frameOffsets is filled for state 21, but the draw position set at the end uses
                // posX and posY alone.
                frameSequence = new byte[]{4, 5, 6, 7, 8, 9, 10, 11};
                currentFrame = frameSequence[animFrame];
                frameOffsets = new byte[]{0, -2, 0, 0, 0, -2, 0, 0};
                // On arrival, or once stepToward gives up, state is written to 9 directly,
                // bypassing setState, so nextState and the counters setState resets are left as
                // they were. The animFrame++ that follows leaves animFrame at 1.
                if (stepToward(this, targetX, targetY, 6, 6)) {
                    animFrame = 0;
                    state = 9;
                }
                animFrame++;
                if (animFrame >= frameSequence.length) {
                    animFrame = 0;
                }
                break;
            }
            default:
                break;
        }
        drawX += posX;
        drawY += posY;
    }

    /**
     * Moves a creature toward (x, y) by at most the given speed on each axis, snapping when closer
     * than one step. It returns true on arrival. It also returns true once the creature's
     * animFrame reaches 30, so a target that cannot be reached still ends the move.
     */
    public static boolean stepToward(Creature creature, int x, int y, int moveSpeedX, int moveSpeedY) {
        // Example: posX 100, target 115 and speed 6 give 106 and then 112. The gap of 3 is within
        // one step, so the next call snaps to 115.
        if (Math.abs(creature.posX - x) > moveSpeedX) {
            if (creature.posX < x) {
                creature.posX += moveSpeedX;
            } else {
                creature.posX -= moveSpeedX;
            }
        } else {
            creature.posX = x;
        }
        if (Math.abs(creature.posY - y) > moveSpeedY) {
            if (creature.posY < y) {
                creature.posY += moveSpeedY;
            } else {
                creature.posY -= moveSpeedY;
            }
        } else {
            creature.posY = y;
        }
        if (creature.posX == x && creature.posY == y) {
            return true;
        }
        // This increments the same animFrame that nextFrame's state 21 also increments, so in
        // that state the 30-step limit is reached in about 15 calls.
        creature.animFrame++;
        return creature.animFrame >= 30;
    }

    /**
     * Per-tick update for kind 19 driven by the animation table frames. A state with no row leaves
     * currentFrame unchanged. The body of each state fires its action on a chosen frame, and the
     * shared tail advances animFrame and ends or loops the row.
     */
    public void updateBoss19(byte[][] frames) {
        int row = findFrameIndex(state, frames);
        if (row == -1) {
            return;
        }
        // attackLift is reset every frame to this handler's value; updateBoss17 uses -100.
        attackLift = -80;
        // Any state other than 8, 19 and 35 is interrupted when hp is at or below 0. setState
        // resets animFrame to 0, so the frame read next is the first frame of the current row.
        if (state != 8 && state != 19 && state != 35 && hp <= 0) {
            inHitStun = true;
            hp = 0;
            setState((byte) 8);
        }
        // Frame ids start after the two header bytes (state, next state), hence 2 + animFrame.
        currentFrame = frames[row][2 + animFrame];
        switch (state) {
            case 12:
                if (animFrame == 2) {
                    // On frame 2 of state 12 a safe-side vector entry is spawned, moving 20 pixels
                    // per step in the facing direction.
                    GameMain.addVectorEntry(posX, posY, 16, !facingLeft, facingLeft ? -20 : 20, 0, 40, 43, 0, GameMain.safeObjects);
                }
                break;
            case 17:
                attackReady = true;
                // Hurt state 17 rearms attacks and holds cooldown at 10, so takeHit ignores
                // further hits for as long as this state lasts.
                cooldown = 10;
                break;
            case 21:
                // Walking uses moveX with a downward pull of 15, so the boss follows the floor and
                // turns at walls.
                moveX(facingLeft ? -6 : 6, 15);
                break;
            default:
                break;
        }
        // animFrame only advances in canvas state 7, while animTicks always counts, so a row can
        // neither finish nor loop in other canvas states.
        if (MainCanvas.state == 7) {
            animFrame++;
        }
        animTicks++;
        // A row whose two header bytes are equal loops. Any other row queues its next state.
        if (animFrame == frames[row].length - 2) {
            if (frames[row][0] == frames[row][1]) {
                animFrame = 0;
            } else {
                setState(frames[row][1]);
            }
        }
    }

    /**
     * Per-tick update for kind 24. Patrol (21) leads to a wind-up (24), which picks attack 11, 12
     * or 13 from the distance to the player. State 40 picks an attack directly whenever no dialog
     * is open.
     */
    public void updateBoss24(byte[][] frames) {
        int row = findFrameIndex(state, frames);
        if (row == -1) {
            return;
        }
        attackLift = -80;
        if (state != 8 && state != 19 && state != 35 && hp <= 0) {
            inHitStun = true;
            hp = 0;
            setState((byte) 8);
        }
        currentFrame = frames[row][2 + animFrame];
        switch (state) {
            case 11: {
                // Frame 0 of state 11 spawns a safe effect above the boss. Frames 4 and 10 drop a
                // hostile entry from fixed y 132, first at the player's x and then 50 pixels ahead
                // of the way the player faces.
                if (animFrame == 0) {
                    GameMain.addVectorEntry(posX + (facingLeft ? -10 : 5), posY - 105, 33, !facingLeft, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (animFrame != 4 && animFrame != 10) {
                    break;
                }
                int playerX = GameMain.player.posX;
                int aimX;
                if (animFrame == 4) {
                    aimX = playerX;
                } else {
                    aimX = GameMain.player.facingLeft ? playerX - 50 : playerX + 50;
                }
                // The entry joins hostileObjects, unlike the effects, which go to safeObjects.
                GameMain.addVectorEntry(aimX, 132, 32, !facingLeft, 0, 34, -1, -1, 0, GameMain.hostileObjects);
                break;
            }
            case 12:
                if (animFrame == 0) {
                    GameMain.addVectorEntry(posX + (facingLeft ? -10 : 5), posY - 105, 33, !facingLeft, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (animFrame == 4) {
                    GameMain.addVectorEntry(posX + (facingLeft ? -25 : -15), posY - 90, 30, !facingLeft, facingLeft ? -10 : 10, 15, 40, 43, 0, GameMain.hostileObjects);
                }
                break;
            case 13: {
                if (animFrame == 2) {
                    GameMain.addVectorEntry(posX + (facingLeft ? -70 : 65), posY - 33, 33, !facingLeft, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (animFrame != 4 && animFrame != 10) {
                    break;
                }
                int playerX = GameMain.player.posX;
                int aimX;
                if (animFrame == 4) {
                    aimX = playerX;
                } else {
                    aimX = GameMain.player.facingLeft ? playerX - 50 : playerX + 50;
                }
                // Same pattern as state 11, but rising from fixed y 297 with a vertical speed of
                // -20.
                GameMain.addVectorEntry(aimX, 297, 31, !facingLeft, 0, -20, -1, -1, 0, GameMain.hostileObjects);
                break;
            }
            case 17:
                attackReady = true;
                break;
            case 21: {
                // Patrols 6 pixels per tick. It turns back within 10 pixels of either screen edge
                // (cameraX + 10 and cameraX + 230) and when more than 200 pixels from the player,
                // and the later tests override the earlier ones.
                posX += facingLeft ? -6 : 6;
                if (posX < GameMap.cameraX + 10) {
                    facingLeft = false;
                }
                if (posX > GameMap.cameraX + 240 - 10) {
                    facingLeft = true;
                }
                if (posX < GameMain.player.posX - 200) {
                    facingLeft = false;
                }
                if (posX > GameMain.player.posX + 200) {
                    facingLeft = true;
                }
                moveTimer++;
                // After more than 30 ticks, a randomBelow(30) roll under 27 moves to wind-up 24.
                // Any other roll re-queues 21, which resets animTicks and starts a fresh patrol.
                if (animTicks > 30) {
                    if (engine.randomBelow(30) < 27) {
                        setState((byte) 24);
                        break;
                    }
                    setState((byte) 21);
                }
                break;
            }
            case 24:
                // Decided on frame 5. Within 110 pixels of the player, a randomBelow(20) roll
                // under 10 gives 13 and any other gives 11. Farther away, state 12 is always
                // chosen.
                if (animFrame == 5) {
                    if (Math.abs(GameMain.player.posX - posX) <= 110) {
                        if (engine.randomBelow(20) < 10) {
                            setState((byte) 13);
                            break;
                        }
                        setState((byte) 11);
                        break;
                    }
                    setState((byte) 12);
                }
                break;
            case 40:
                // The randomBelow(40) roll is split into bands: below 10 gives 12, 10..24 gives
                // 13, and 25 or above gives 11.
                if (!engine.dialogActive) {
                    int roll = engine.randomBelow(40);
                    if (roll < 10) {
                        setState((byte) 12);
                        break;
                    }
                    if (roll < 25 && roll >= 10) {
                        setState((byte) 13);
                        break;
                    }
                    if (roll >= 25) {
                        setState((byte) 11);
                    }
                }
                break;
            default:
                break;
        }
        if (MainCanvas.state == 7) {
            animFrame++;
        }
        animTicks++;
        if (animFrame == frames[row].length - 2) {
            if (frames[row][0] == frames[row][1]) {
                animFrame = 0;
            } else {
                setState(frames[row][1]);
            }
        }
    }

    /**
     * Per-tick update for kind 25. Like updateBoss24, but with a screen-wide attack in state 11, a
     * teleport in state 35, stage-specific rules in states 24 and 36, and turning back 40 pixels
     * from the player.
     */
    public void updateBoss25(byte[][] frames) {
        int row = findFrameIndex(state, frames);
        if (row == -1) {
            return;
        }
        attackLift = -80;
        if (state != 8 && state != 19 && state != 35 && hp <= 0) {
            inHitStun = true;
            hp = 0;
            setState((byte) 8);
        }
        currentFrame = frames[row][2 + animFrame];
        switch (state) {
            case 11:
                if (animFrame == 2) {
                    // Frame 2 of state 11 starts the map's burst effect. Frame 6 then hits the
                    // player through takeDamage with power 100 against the player's own defense.
                    GameMain.view.burstTimer = 20;
                    GameMain.view.initParticles();
                }
                if (animFrame == 6) {
                    Creature player = GameMain.player;
                    player.takeDamage(100, GameMain.player.defense);
                }
                break;
            case 17:
                attackReady = true;
                break;
            case 21: {
                // The turning rules are skipped in stage 4, so there the boss keeps walking one
                // way.
                posX += facingLeft ? -6 : 6;
                if (GameMain.stage != 4) {
                    if (posX < GameMap.cameraX + 10) {
                        facingLeft = false;
                    }
                    if (posX > GameMap.cameraX + 240 - 10) {
                        facingLeft = true;
                    }
                    // This boss turns back at 40 pixels from the player, unlike 200 in
                    // updateBoss24. The turning is skipped in stage 4.
                    if (posX < GameMain.player.posX - 40) {
                        facingLeft = false;
                    }
                    if (posX > GameMain.player.posX + 40) {
                        facingLeft = true;
                    }
                }
                moveTimer++;
                if (animTicks > 30) {
                    if (engine.randomBelow(30) < 27) {
                        setState((byte) 24);
                        break;
                    }
                    setState((byte) 21);
                }
                break;
            }
            case 24: {
                // In stage 7 this re-queues 24 every tick. setState zeroes animFrame and the tail
                // raises it to 1, so frame 5 is never reached and the boss stays in 24.
                if (GameMain.stage == 7) {
                    setState((byte) 24);
                    break;
                }
                if (animFrame == 5) {
                    // randomBelow(40) bands: below 10 gives 12, 10..19 gives 13, 20..29 gives
                    // teleport 35, and 30 or above gives 11.
                    int roll = engine.randomBelow(40);
                    if (roll < 10) {
                        setState((byte) 12);
                        break;
                    }
                    if (roll < 20 && roll >= 10) {
                        setState((byte) 13);
                        break;
                    }
                    if (roll < 30 && roll >= 20) {
                        setState((byte) 35);
                        break;
                    }
                    if (roll >= 30) {
                        setState((byte) 11);
                    }
                }
                break;
            }
            case 35:
                if (animFrame == 2) {
                    if (GameMain.stage == 11) {
                        // Teleport beside the player in stage 11. nextInt() % 100 lies in -99..99
                        // and keeps its sign, and the 30-pixel push keeps the boss off the player.
                        // Example: offset -40 with the player at 300 gives x 230, which is then
                        // clamped to cameraX + 20 .. cameraX + 220.
                        short offset = (short) (GameMain.random.nextInt() % 100);
                        posX = GameMain.player.posX + (offset < 0 ? offset - 30 : offset + 30);
                        if (posX <= GameMap.cameraX + 20) {
                            posX = GameMap.cameraX + 20;
                        }
                        if (posX >= GameMap.cameraX + 240 - 20) {
                            posX = GameMap.cameraX + 240 - 20;
                        }
                        // After moving, the boss faces the player.
                        if (posX < GameMain.player.posX) {
                            facingLeft = false;
                            break;
                        }
                        facingLeft = true;
                    }
                }
                break;
            case 36: {
                // In stage 4, sub-stage 1, state 36 immediately gives way to standing. In stage
                // 11, frame 1 rolls randomBelow(30): below 10 gives 12, 10..19 gives 13, and 20 or
                // above gives 11.
                if (GameMain.stage == 4 && engine.subStage == 1) {
                    setState((byte) 9);
                    break;
                }
                if (animFrame == 1) {
                    if (GameMain.stage == 11) {
                        int roll = engine.randomBelow(30);
                        if (roll < 10) {
                            setState((byte) 12);
                            break;
                        }
                        if (roll < 20 && roll >= 10) {
                            setState((byte) 13);
                            break;
                        }
                        if (roll >= 20) {
                            setState((byte) 11);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        if (MainCanvas.state == 7) {
            animFrame++;
        }
        animTicks++;
        if (animFrame == frames[row].length - 2) {
            if (frames[row][0] == frames[row][1]) {
                animFrame = 0;
            } else {
                setState(frames[row][1]);
            }
        }
    }

    /**
     * One update of this creature. It commits any state queued by setState, counts cooldown down,
     * then runs the handler for kind and converts the resulting offsets into drawX and drawY.
     * width and height are assigned after the handler, so any collision tests made during that
     * handler use the values from the previous update.
     */
    public void updateAction() {

        type = null;
        frameOffsets = null;
        frameSequence = null;
        drawX = 0;
        drawY = 0;

        // Committing here, rather than in setState, keeps state fixed for the whole of the handler
        // that asked for the change.
        if (nextState != state) {
            animFrame = 0;
            state = nextState;
        }

        // A byte counter. It stops at 0 and is never pushed below it.
        if (cooldown > 0) {
            cooldown--;
        }

        // Each creature kind has its own animation table, its own
        // think routine and a fixed hit box (width and height). Kind 0 is the player and runs
        // tick().
        switch (kind) {

            case 0:
                tick();
                drawX += posX;
                drawY += posY + levelId;
                width = 15;
                height = 55;
                break;

            case 1:
                // Kind 1 gets positioned but has no handler, so its state and frame change only
                // through other callers. paint draws it like the player.
                drawX += posX;
                drawY += posY + levelId;
                break;

            case 10:
                drawFrames(Assets.enemy10Anim);
                thinkStep(this, GameMain.player, 100);
                drawX += posX;
                drawY += posY + levelId;
                width = 30;
                height = 30;
                break;

            case 12:
                drawFrames(Assets.enemy12Anim);
                thinkStep(this, GameMain.player, 100);
                drawX += posX;
                drawY += posY + levelId;
                width = 30;
                height = 30;
                break;

            case 16:
                drawFrames(Assets.enemy16Anim);
                thinkStep(this, GameMain.player, 100);
                drawX += posX;
                drawY += posY + levelId;
                width = 40;
                height = 30;
                break;

            case 17:
                updateBoss17(Assets.boss17Anim);
                drawX += posX;
                drawY += posY + levelId;
                // Bosses also shift drawX by offsetLeft or offsetRight depending on facing.
                drawX += facingLeft ? -offsetLeft : -offsetRight;
                width = 30;
                height = 80;
                break;

            case 19:
                updateBoss19(Assets.boss19Anim);
                drawX += posX;
                drawY += posY + levelId;
                drawX += facingLeft ? -offsetLeft : -offsetRight;
                width = 40;
                height = 40;
                break;

            case 20:
                drawFrames(Assets.enemy20Anim);
                thinkStep(this, GameMain.player, 130);
                drawX += posX;
                drawY += posY + levelId;
                width = 30;
                height = 65;
                break;

            case 21:
                drawFrames(Assets.enemy21Anim);
                thinkStep(this, GameMain.player, 100);
                drawX += posX;
                // Kinds 21 and 23 skip levelId in drawY, unlike the other kinds.
                drawY += posY;
                width = 30;
                height = 65;
                break;

            case 22:
                ai();
                drawX += posX;
                drawY += posY + levelId;
                width = 70;
                height = 55;
                break;

            case 23:
                drawFrames(Assets.enemy23Anim);
                thinkStep(this, GameMain.player, 100);
                drawX += posX;
                drawY += posY;
                width = 30;
                height = 65;
                break;

            case 24:
                updateBoss24(Assets.boss24Anim);
                drawX += posX;
                drawY += posY + levelId;
                drawX += facingLeft ? -offsetLeft : -offsetRight;
                width = 120;
                height = 120;
                break;

            case 25:
                updateBoss25(Assets.boss25Anim);
                drawX += posX;
                drawY += posY + levelId;
                drawX += facingLeft ? -offsetLeft : -offsetRight;
                width = 120;
                height = 120;
                break;

            default:
                break;
        }
    }

    /**
     * A reduced update for kind 23 alone. It always faces right, as facingLeft is forced
     * false, and chases with updateChase instead of thinkStep.
     */
    public void updateKind23() {
        type = null;
        frameOffsets = null;
        frameSequence = null;
        drawX = 0;
        drawY = 0;
        if (nextState != state) {
            animFrame = 0;
            state = nextState;
        }

        if (cooldown > 0) {
            cooldown--;
        }

        switch (kind) {
            case 23:
                facingLeft = false;
                drawFrames(Assets.enemy23Anim);
                // updateChase only moves the creature in state 21, so this kind never chooses an
                // attack on its own here.
                updateChase(this, GameMain.player, 100);
                drawX += posX;
                drawY += posY;
                width = 30;
                height = 65;
                break;
            default:
                break;
        }
    }

    /**
     * Per-tick animation for ordinary enemies. It picks currentFrame from the row for state, runs
     * the movement or side effect tied to that state, advances animFrame and ends or loops the
     * row. The decision logic lives in thinkStep, which updateAction calls right after this.
     */
    public void drawFrames(byte[][] frames) {

        int row = findFrameIndex(state, frames);
        if (row == -1) {
            return;
        }
        currentFrame = frames[row][2 + animFrame];

        switch (state) {
            case 8:
                // Loot drops on frame 0 of the death state, except in sub-stage 3 and stage 6. If
                // the row loops, animFrame returns to 0 and this runs again on each pass.
                if (engine.subStage != 3) {
                    if (GameMain.stage != 6 && animFrame == 0) {
                        dropLoot();
                    }
                }
                break;
            case 9:
                // Standing still uses moveX(0, 2) as a small downward pull, so an enemy keeps to
                // the floor and starts falling if it is gone. After frame 1 its attack is rearmed.
                moveX(0, 2);
                if (animFrame > 1) {
                    attackReady = true;
                }
                break;
            case 15: {
                // Fall speed grows by one per frame from 14 and is capped at 20. Example: frame 3
                // falls 17, and frame 6 and later fall 20.
                int fall = 14 + animFrame;
                if (fall > 20) {
                    fall = 20;
                }
                moveX(0, fall);
                break;
            }
            case 17:
                attackReady = true;
                break;
            case 40:
                // Knock-back holds cooldown at 10 and pushes the body 15 pixels against its
                // facing. takeHit sets facing from the player's direction just before queuing this
                // state.
                cooldown = 10;
                moveX(facingLeft ? 15 : -15, 5);
                break;
            case 42:
                moveX(0, 2);
                break;
            default:
                break;
        }

        // Enemies advance in canvas state 43 as well as 7, whereas the boss handlers advance in 7
        // alone.
        if ((MainCanvas.state == 7) || (MainCanvas.state == 43)) {
            animFrame++;
        }

        // The same end-of-row rule as in tick(). The exception is a row for state 40 (the
        // knock-back set by takeHit): when landMode is not 10 it is sent to 42 instead of the
        // row's own next state.
        if (animFrame == frames[row].length - 2) {
            if (frames[row][0] == frames[row][1]) {
                animFrame = 0;
                return;
            }

            if (frames[row][0] == 40) {
                if (landMode == 10) {
                    setState(frames[row][1]);
                } else {
                    setState((byte) 42);
                }
            } else {
                setState(frames[row][1]);
            }
        }
    }

    /**
     * Per-tick update for kind 17. It patrols toward the player, then chooses between a three-way
     * volley (11) and a level or rising shot (12, 13) depending on whether the boss stands higher
     * or lower than the player.
     */
    public void updateBoss17(byte[][] frames) {
        int row = findFrameIndex(state, frames);
        if (row == -1) {
            return;
        }
        attackLift = -100;
        if (state != 8 && state != 19 && state != 35 && hp <= 0) {
            inHitStun = true;
            hp = 0;
            setState((byte) 8);
        }
        currentFrame = frames[row][2 + animFrame];
        switch (state) {
            case 11:
                if (animFrame == 6) {
                    // Three hostile shots leave together with vertical speeds -8, 0 and 8, a fan
                    // in the facing direction.
                    GameMain.addVectorEntry(posX - 30, posY - 50, 13, !facingLeft, facingLeft ? -20 : 20, -8, 45, 23, 0, GameMain.hostileObjects);
                    GameMain.addVectorEntry(posX - 30, posY - 50, 14, !facingLeft, facingLeft ? -20 : 20, 0, 45, 23, 0, GameMain.hostileObjects);
                    GameMain.addVectorEntry(posX - 30, posY - 50, 15, !facingLeft, facingLeft ? -20 : 20, 8, 45, 23, 0, GameMain.hostileObjects);
                }
                break;
            case 12:
                // Fires on frames 4 and 12 only. The spawn point sits 70 pixels ahead when facing
                // left and 20 pixels when facing right.
                if (animFrame != 4 && animFrame != 12) {
                    break;
                }
                GameMain.addVectorEntry(posX + (facingLeft ? -70 : 20), posY - 22, 2, !facingLeft, facingLeft ? -20 : 20, 0, 58, 13, 0, GameMain.hostileObjects);
                break;
            case 13:
                if (animFrame != 5 && animFrame != 14) {
                    break;
                }
                // Frames 5 and 14 fire a rising shot (vertical speed -13). The second starts 10
                // pixels higher, at -28 instead of -18.
                GameMain.addVectorEntry(posX + (facingLeft ? -70 : 20), posY + (animFrame == 14 ? -28 : -18), 12, !facingLeft, facingLeft ? -20 : 20, -13, 58, 27, 0, GameMain.hostileObjects);
                break;
            case 17:
                attackReady = true;
                cooldown = 10;
                break;
            case 21:
                // The boss only walks while more than 180 pixels from the player. The
                // player-facing tests come last, so they override the screen-edge turns and it
                // always ends facing the player.
                if (Math.abs(posX - GameMain.player.posX) > 180) {
                    posX += facingLeft ? -6 : 6;
                }
                if (posX < GameMap.cameraX + 10) {
                    facingLeft = false;
                }
                if (posX > GameMap.cameraX + 240 - 10) {
                    facingLeft = true;
                }
                if (posX < GameMain.player.posX) {
                    facingLeft = false;
                }
                if (posX > GameMain.player.posX) {
                    facingLeft = true;
                }
                moveTimer++;
                // The patrol limit here is 20 ticks, and a randomBelow(20) roll under 17 goes to
                // wind-up 24.
                if (animTicks > 20) {
                    if (engine.randomBelow(20) < 17) {
                        setState((byte) 24);
                        break;
                    }
                    setState((byte) 21);
                }
                break;
            case 24:
                // On frame 5, a randomBelow(20) roll under 10 gives volley 11. Otherwise a boss at
                // or above the player's height (posY not greater) uses 12 and a lower one uses 13.
                if (animFrame == 5) {
                    if (engine.randomBelow(20) < 10) {
                        setState((byte) 11);
                        break;
                    }
                    // A smaller posY is higher on screen, so this compares heights, not distances.
                    if (posY <= GameMain.player.posY) {
                        setState((byte) 12);
                        break;
                    }
                    setState((byte) 13);
                }
                break;
            default:
                break;
        }
        animTicks++;
        if (MainCanvas.state == 7) {
            animFrame++;
        }
        if (animFrame == frames[row].length - 2) {
            if (frames[row][0] == frames[row][1]) {
                animFrame = 0;
            } else {
                setState(frames[row][1]);
            }
        }
    }

    /**
     * A think routine for a walking enemy: patrol between homeX and homeX + range, and attack the
     * target when it comes within reach. It returns at once during scripts or when this creature's
     * hp is 0 or less.
     */
    public void checkRange(Sprite self, Sprite target, int reach) {
        if (engine.scriptRunning) {
            return;
        }
        if (hp <= 0) {
            return;
        }
        // Centres are measured from posX plus half the width. Attack checks need both the posX gap
        // and the centre gap below reach, and the vertical gap below 20.
        int selfCenter = self.posX + self.width / 2;
        int targetCenter = target.posX + target.width / 2;

        switch (self.state) {
            case 9:
                // The side is chosen by comparing centres. Equal centres match neither branch, so
                // no attack starts that tick.
                if (Math.abs(target.posX - self.posX) < reach && Math.abs(target.posY - self.posY) < 20 && attackReady && Math.abs(selfCenter - targetCenter) < reach) {
                    if (selfCenter > targetCenter) {
                        facingLeft = true;
                        moveTimer = 0;
                        setState((byte) 24);
                        attackReady = false;
                        return;
                    }
                    if (selfCenter < targetCenter) {
                        facingLeft = false;
                        moveTimer = 0;
                        attackReady = false;
                        setState((byte) 24);
                        return;
                    }
                }
                break;

            case 17:
                attackReady = true;
                break;

            case 21:
                // Walks walkSpeed pixels per tick with a downward pull of 5. The attack rearms
                // once more than 15 steps have passed.
                moveX(facingLeft ? -walkSpeed : walkSpeed, 5);
                if (moveTimer > 15) {
                    attackReady = true;
                }
                // When the walk runs out, a new length of 30..50 is drawn, and rollPercent(50) may
                // pause the enemy in state 42.
                if (++moveTimer >= walkDuration) {
                    moveTimer = 0;
                    attackReady = true;
                    walkDuration = GameMain.randomBetween(30, 50);
                    if (GameMain.rollPercent(50)) {
                        setState((byte) 42);
                    }
                }
                break;

            case 42:
                if (++moveTimer >= 15) {
                    moveTimer = 0;
                    setState((byte) 21);
                    // After the pause the enemy walks on, facing back toward the patrol span when
                    // its centre is beyond homeX + range or before homeX. Inside the span, a
                    // rollPercent(50) may reverse it.
                    if (selfCenter > homeX + range) {
                        facingLeft = true;
                    } else if (selfCenter < homeX) {
                        facingLeft = false;
                    } else if (GameMain.rollPercent(50)) {
                        facingLeft = !facingLeft;
                    }
                }
                attackReady = true;
                break;

            default:
                break;
        }
    }

    /**
     * Adds this creature's exp to the receiver. On reaching nextExp the receiver gains one level
     * and 2 skill points, is refilled, and starts level-up state 18. Any exp beyond nextExp is
     * discarded because exp is set to 0.
     */
    public void giveExp(Creature receiver) {
        receiver.exp += exp;
        // Example: an enemy of level 5 carries 20 exp (set to 4 * level in spawnFrom), so a
        // receiver at 40 of 55 reaches 60 and levels up.
        if (receiver.exp >= receiver.nextExp) {
            receiver.level++;
            receiver.exp = 0;
            GameMenu.skillPoints += 2;
            MainCanvas.menus.applyEquipmentBonuses();
            receiver.hp = receiver.maxHp;
            receiver.mp = receiver.maxMp;
            receiver.setState((byte) 18);
        }
    }

    /**
     * Possibly leaves pickups where an enemy died. Stages 16 and 3 never drop anything.
     */
    public void dropLoot() {
        if (GameMain.stage != 16 && GameMain.stage != 3) {
            // The death effect is skipped for the boss kinds 17, 19, 20, 22, 24 and 25.
            if (kind != 17 && kind != 22 && kind != 19 && kind != 24 && kind != 25 && kind != 20) {
                GameMain.addEffectAt(posX, posY + 10 + 5, (byte) 8, facingLeft ? 1 : 0, 0, 0);
            }
            boolean drop;
            // The drop check is rollPercent(10) in stage 20 and rollPercent(80) elsewhere.
            if (GameMain.stage == 20) {
                drop = GameMain.rollPercent(10);
            } else {
                drop = GameMain.rollPercent(80);
            }
            if (drop) {
                byte[] supTable = {0, 0, 0, 0, 1, 1, 1, 2, 2, 3};
                int baseId = level / 5;
                // itemId = level / 5, plus 1 on a rollPercent(15) while level is below 40, plus 0,
                // 10 or 20. Example: level 12 gives 2 or 3, plus one of 0, 10 or 20.
                int itemId = baseId + (GameMain.rollPercent(15) && level < 40 ? 1 : 0) + engine.randomBelow(3) * 10;
                byte supId = supTable[engine.randomBelow(10)];
                // A randomBelow(200) roll picks the pickup: below 70 gives the item, 70..149 gives
                // id -3, 150..174 gives -1, and the rest give -2.
                int rndInt = engine.randomBelow(200);
                if (rndInt < 70) {
                    engine.addPickup(posX + width / 2, posY + 5, itemId, 0);
                } else if ((rndInt >= 70) && (rndInt < 150)) {
                    engine.addPickup(posX + width / 2, posY + 5, -3, 0);
                } else if ((rndInt >= 150) && (rndInt < 175)) {
                    engine.addPickup(posX + width / 2, posY + 5, -1, 0);
                } else {
                    engine.addPickup(posX + width / 2, posY + 5, -2, 0);
                }
            }
        }
    }

    /**
     * Adds gravity to jumpSpeed and caps it at 30, so a fall never moves more than 30 pixels per
     * tick through tick's two moveBy calls.
     */
    public void accelerate() {
        jumpSpeed += gravity;
        if (jumpSpeed > 30) {
            jumpSpeed = 30;
        }
    }

    /**
     * Linear search for the first row whose first byte equals stateId. It returns -1 when none
     * matches. The boss handlers and drawFrames test for -1, but tick indexes with the result
     * directly, so every state the player enters needs a row in Assets.playerAnim.
     */
    public int findFrameIndex(int stateId, byte[][] ptrTable) {
        for (int i = 0; i < ptrTable.length; i++) {
            if (ptrTable[i][0] == stateId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the engine's cooldown, not this creature's.
     */
    public void setCooldown() {
        engine.cooldown = 5;
    }

    public void startFly() {
        setState((byte) 21);
    }

    /**
     * Advances a 20-step loop by one step. Steps 1..4 move left 5 each, 5..9 up, 10..14 right and
     * 15..19 down, and from step 20 on it returns true without moving. The loop ends 5 pixels
     * right of where it began.
     */
    public boolean tickCounter() {
        circleStep++;
        if (circleStep < 20) {
            if (circleStep < 5) {
                posX -= 5;
            } else if ((circleStep < 10) && (circleStep >= 5)) {
                posY -= 5;
            } else if ((circleStep < 15) && (circleStep >= 10)) {
                posX += 5;
            } else if ((circleStep < 20) && (circleStep >= 15)) {
                posY += 5;
            }
            return false;
        }
        return true;
    }

    /**
     * Brain for kind 22. It flies between two turning points, stands, charges a burst (12) or
     * fires a travelling shot (13), and plays a timed explosion sequence on death. stateTimer is
     * advanced at the very end, so each case sees the number of ticks spent in the state so far.
     */
    public void ai() {
        // During a script the boss freezes, timers included, except at scriptStep 3.
        if (engine.scriptRunning && (engine.scriptStep != 3)) {
            return;
        }
        // State 8 is forced on the first tick hp is at or below 0, unless the creature is already
        // in 8 or 19.
        if (state != 8 && state != 19 && hp <= 0) {
            inHitStun = true;
            hp = 0;
            setState((byte) 8);
        }
        switch (state) {
            case 8:
                // death sequence: scattered explosions, then the final state
                if (stateTimer == 3) {
                    GameMain.addVectorEntry(posX + 10, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX + 50, posY - 40, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX - 0, posY - 40, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 6) {
                    GameMain.addVectorEntry(posX + 40, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX + 80, posY - 60, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX - 20, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 9) {
                    GameMain.addVectorEntry(posX + 70, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 12) {
                    GameMain.addVectorEntry(posX + 20, posY - 30, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 15) {
                    GameMain.addVectorEntry(posX + 50, posY - 30, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX + 40, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 18) {
                    GameMain.addVectorEntry(posX - 20, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 21) {
                    GameMain.addVectorEntry(posX, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX + 10, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 24) {
                    GameMain.addVectorEntry(posX + 80, posY - 60, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 27) {
                    GameMain.addVectorEntry(posX - 0, posY - 40, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                if (stateTimer == 30) {
                    GameMain.addVectorEntry(posX + 50, posY - 40, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX + 70, posY - 50, 17, false, 0, 0, 0, 0, 0, GameMain.safeObjects);
                }
                // After the explosions, spread over ticks 3..30, state 19 is queued at tick 37.
                // paint skips the player kinds in that state.
                if (stateTimer == 37) {
                    setState((byte) 19);
                }
                break;

            case 9:
                // Stands for 10 ticks before flying again.
                if (stateTimer >= 10) {
                    setState((byte) 21);
                }
                break;

            case 12:
                // After more than 10 ticks, a randomBelow(20) roll under 10 resumes flight. Any
                // other roll stands.
                if (stateTimer > 10) {
                    if (engine.randomBelow(20) < 10) {
                        setState((byte) 21);
                        break;
                    }
                    setState((byte) 9);
                }
                break;

            case 13:
                // The shot effect starts at posX (set by setState(13)) and moves left 20 per tick
                // until below 420. There it fires once, jumps back to 420 and moves right until
                // past 600, then standing is queued. Example: posX 440 gives 440, 420 and 400,
                // fires, then 440 up to 620. hitCount is 1 only on the firing tick, which drawBody
                // uses to pick the shot clip.
                if (effectX < 420) {
                    if (!shotFired) {
                        GameMain.addVectorEntry(effectX - 10, effectY + 10 + 65, 11, false, -20, 20, 60, 55, 0, GameMain.hostileObjects);
                        hitCount = 1;
                        shotFired = true;
                        effectX = 420;
                    }
                } else {
                    hitCount = 0;
                }
                if (effectX > 600) {
                    setState((byte) 9);
                }
                if (shotFired) {
                    effectX += 20;
                    break;
                }
                effectX -= 20;
                break;

            case 17:
            case 40:
                if (hp <= 0) {
                    setState((byte) 8);
                }
                break;

            case 21:
                // Phases 3 and 4 run the tickCounter loop and hand over to 2 or 1 when it returns
                // true.
                if (movePhase == 3 && tickCounter()) {
                    movePhase = 2;
                }
                if (movePhase == 4 && tickCounter()) {
                    movePhase = 1;
                }
                // Crossing x 350 while flying up-left pins the boss at (350, 143) and starts loop
                // phase 3. Once in the state for 10 ticks, a randomBelow(20) roll under 6 stands
                // it and any other starts burst 12.
                if (posX < 350 && movePhase == 1) {
                    movePhase = 3;
                    circleStep = 0;
                    posX = 350;
                    posY = 143;
                    speedLimit = 16;
                    if (stateTimer >= 10) {
                        if (engine.randomBelow(20) < 6) {
                            setState((byte) 9);
                        } else {
                            setState((byte) 12);
                        }
                    }
                }
                // The mirror turn at x 440 pins it at (440, 198) and starts loop phase 4. The
                // attack picked here is shot 13.
                if (posX > 440 && movePhase == 2) {
                    movePhase = 4;
                    circleStep = 0;
                    posX = 440;
                    posY = 198;
                    speedLimit = 16;
                    if (stateTimer >= 10) {
                        if (engine.randomBelow(20) < 6) {
                            setState((byte) 9);
                        } else {
                            setState((byte) 13);
                        }
                    }
                }
                // Vertical speed eases from 16 toward a floor of 5. The decay runs in every phase,
                // so after the 20-tick loop it is already at 5 when straight flight resumes.
                if (speedLimit > 5) {
                    speedLimit--;
                }
                // Straight flight moves 8 pixels sideways and speedLimit vertically per tick,
                // down-right in phase 2 and up-left in phase 1.
                if (movePhase == 2) {
                    posX += 8;
                    posY += speedLimit;
                    break;
                }
                if (movePhase == 1) {
                    posX -= 8;
                    posY -= speedLimit;
                }
                break;

            default:
                break;
        }

        stateTimer++;
    }

    /**
     * Draws kind 22 from whole images chosen by state, shifted 10 pixels left when facing left. In
     * state 12 it also advances hitCount, so the burst animation runs at paint rate.
     */
    public void drawBody() {
        int[] imageIds = {70, 69, 68, 67};
        Object obj = null;
        Object obj1 = null;

        switch (state) {
            case 8:
                DrawCommands.queueImageShorts(67, posX + (facingLeft ? -10 : 0), posY, new short[]{0, 0, 195, 119}, 36, (byte) 0, 18);
                break;

            case 9:
                DrawCommands.queueImageShorts(70, posX + (facingLeft ? -10 : 0), posY, new short[]{0, 0, 195, 119}, 36, (byte) 0, 18);
                break;

            case 12: {
                short[][] bodyClips = {{0, 0, 195, 119}, {0, 0, 195, 119}, {0, 0, 195, 147}};
                short[][] flashClips = {{0, 57, 17, 17}, {17, 54, 22, 20}, {0, 0, 0, 0}};
                // hitCount walks this 8-entry list. Steps 0..3 draw image 70 with a flash overlay
                // and steps 4..7 draw image 69. Step 7 launches the hostile burst, and the count
                // wraps to 0 after step 7.
                byte[] clipOrder = {0, 0, 1, 1, 2, 2, 2, 2};
                if (hitCount < 4) {
                    DrawCommands.queueImageShorts(70, posX + (facingLeft ? -10 : 0), posY, bodyClips[clipOrder[hitCount]], 36, (byte) 0, 18);
                    DrawCommands.queueImageShorts(28, posX + 20, posY - 5, flashClips[clipOrder[hitCount]], 36, (byte) 0, 18);
                } else {
                    DrawCommands.queueImageShorts(69, posX + (facingLeft ? -10 : 0), posY, bodyClips[clipOrder[hitCount]], 36, (byte) 0, 18);
                    // Spawning from paint means the burst fires once per cycle of 8 paints in
                    // state 12.
                    if (hitCount == 7) {
                        GameMain.addVectorEntry(posX - 20, posY + groundLevel + 20, 9, false, -20, 20, 90, 75, 0, GameMain.hostileObjects);
                    }
                }
                hitCount++;
                if (hitCount == clipOrder.length) {
                    hitCount = 0;
                }
                break;
            }

            case 13: {
                // The shot image is drawn at the effect position, not the body. hitCount, 0 or 1
                // in state 13, selects one of the two clips.
                short[][] shotClips = {{0, 0, 177, 77}, {0, 77, 177, 91}};
                DrawCommands.queueImageShorts(70, posX + (facingLeft ? -10 : 0), posY, new short[]{0, 0, 195, 119}, 36, (byte) 0, 18);
                DrawCommands.queueImageShorts(68, effectX, effectY + 70, shotClips[hitCount], 36, (byte) 0, 18);
                break;
            }

            case 21:
                // When visible is set, image 67 replaces the usual flight image for one paint.
                if (visible) {
                    DrawCommands.queueImageShorts(67, posX + (facingLeft ? -10 : 0), posY, new short[]{0, 0, 195, 119}, 36, (byte) 0, 18);
                    visible = false;
                    break;
                }
                DrawCommands.queueImageShorts(70, posX + (facingLeft ? -10 : 0), posY, new short[]{0, 0, 195, 119}, 36, (byte) 0, 18);
                break;

            default:
                break;
        }
    }

    /**
     * Per-tick update for the player. It polls held keys, checks for death and falling out of the
     * map, runs the action for the current state, then advances animFrame and ends or loops the
     * row. drawX and drawY here are offsets that updateAction adds posX and posY to.
     */
    public void tick() {

        if (GameMIDlet.musicId == 400) {
            GameMIDlet.musicId = 70;
        }
        // Stage 5 skips held-key polling, so there the player changes state only through the key
        // event handlers and the animation rows.
        if (GameMain.stage != 5) {
            checkKeys();
        }

        // Running out of hp queues death state 8. Falling more than 40 pixels below the map bottom
        // instead switches to screen 15 directly. Example: a 20-tile-high map gives 20 * 24 + 40 =
        // 520.
        if (state != 8 && state != 19) {
            if (hp <= 0) {
                inHitStun = true;
                hp = 0;
                setState((byte) 8);
            }
            if (posY > GameMap.mapTilesSize[1] * 24 + 40 && !inHitStun) {
                inHitStun = true;
                hp = 0;
                MainCanvas.setScreen((byte) 15);
            }
        }

        // row is not checked for -1, so the current state must have a row in Assets.playerAnim.
        int row = findFrameIndex(state, Assets.playerAnim);
        currentFrame = Assets.playerAnim[row][2 + animFrame];

        switch (state) {
            case 5:
                if (animFrame != 0) {
                    // Two calls per tick, each of 8 pixels and speedLimit down, so the map is
                    // tested halfway as well as at the end of the move.
                    moveBy(facingLeft ? -8 : 8, speedLimit);
                    moveBy(facingLeft ? -8 : 8, speedLimit);
                }
                break;
            case 6:
                // Jump trace: frame 0 sets -26 and does not move. Each later frame accelerates
                // first, giving -22, -18, -14, -10, -6 and -2, a rise of 72 pixels, then +2 queues
                // fall state 7, unless the state-6 row ends sooner.
                if (animFrame == 0) {
                    GameMain.addEffectAt(posX + (facingLeft ? -5 : -13), posY + 12, (byte) 2, 0, 0, 0);
                }
                if (animFrame == 0) {
                    jumpSpeed = -26;
                }
                if (animFrame > 0) {
                    accelerate();
                }
                // Each of the two calls moves half of jumpSpeed vertically and 4 pixels sideways
                // when autoFace is set, so a jump covers 8 pixels per tick horizontally.
                if (facingLeft) {
                    moveBy(autoFace ? -4 : 0, animFrame == 0 ? 0 : jumpSpeed / 2);
                    moveBy(autoFace ? -4 : 0, animFrame == 0 ? 0 : jumpSpeed / 2);
                } else {
                    moveBy(autoFace ? 4 : 0, animFrame == 0 ? 0 : jumpSpeed / 2);
                    moveBy(autoFace ? 4 : 0, animFrame == 0 ? 0 : jumpSpeed / 2);
                }
                // A queued action becomes air attack state 25, which is checked before the switch
                // to falling in the same tick.
                if (attackQueued) {
                    setState((byte) 25);
                    attackQueued = false;
                }
                if (jumpSpeed >= 0) {
                    setState((byte) 7);
                }
                break;
            case 7:
                // airAttackUsed is set by state 25 and cleared by land(). One air attack per jump: a
                // second queued press while airAttackUsed is set is dropped.
                if (attackQueued && !airAttackUsed) {
                    setState((byte) 25);
                    attackQueued = false;
                } else {
                    attackQueued = false;
                }
                accelerate();
                if (facingLeft) {
                    moveBy(autoFace ? -4 : 0, jumpSpeed / 2);
                    moveBy(autoFace ? -4 : 0, jumpSpeed / 2);
                    break;
                }
                moveBy(autoFace ? 4 : 0, jumpSpeed / 2);
                moveBy(autoFace ? 4 : 0, jumpSpeed / 2);
                break;

            case 8:
                GameMIDlet.musicId = 200;
                // Death slide: 10 pixels per tick against the facing direction with a light
                // downward pull.
                moveBy(facingLeft ? 10 : -10, 1);
                break;

            case 9:
                // A 5-pixel downward pull every standing tick keeps the player on the ground, and
                // starts a fall if the ground is gone.
                moveBy(0, 5);
                break;

            case 10:
                // State 10 ends after comboEndFrame frames. Repeated presses in onKeyPressed raise it
                // from 4 to 9 to 20, so holding the action lengthens the state.
                if (animFrame == comboEndFrame) {
                    setState((byte) 9);
                }
                // Frames 32 and 33 raise the drawn body by 10 and 25 pixels without moving posY.
                switch (currentFrame) {
                    case 32:
                        drawY = -10;
                        break;
                    case 33:
                        drawY = -25;
                        break;
                    default:
                        break;
                }
                moveBy(0, 1);
                break;

            case 11:
                if (animFrame == 0) {
                    // Frame 0 sets the engine cooldown. Frame 5 releases four safe vector entries
                    // around the player and shakes the view for 4 ticks.
                    setCooldown();
                }
                if (animFrame == 5) {
                    GameMain.addVectorEntry(posX + (facingLeft ? -30 : -10), posY + groundLevel, 53, facingLeft, facingLeft ? -10 : 10, 0, 53, 92, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX + (facingLeft ? -10 : -22), posY + groundLevel, 53, facingLeft, -5, -3, 53, 92, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX + (facingLeft ? -10 : -25), posY + groundLevel, 53, facingLeft, 5, 3, 53, 92, 0, GameMain.safeObjects);
                    GameMain.addVectorEntry(posX + (facingLeft ? 10 : -55), posY + groundLevel, 53, facingLeft, facingLeft ? 10 : -10, 0, 53, 92, 0, GameMain.safeObjects);
                    GameMap.shakeTimer = 4;
                }
                break;
            case 12:
                if (animFrame == 0) {
                    setCooldown();
                }
                if (animFrame == 5) {
                    GameMap.shakeTimer = 4;
                    GameMain.addVectorEntry(posX + (facingLeft ? 0 : -20), posY + groundLevel + 10, 3, facingLeft, facingLeft ? -20 : 20, 0, 40, 40, 0, GameMain.safeObjects);
                }
                if (animFrame == 3 && engine.triggered) {
                    // animFrame is 3 inside this branch, so the 4-test is never true and the aim
                    // is always 50 pixels ahead of facing.
                    int aimX = animFrame == 4 ? posX : facingLeft ? posX - 50 : posX + 50;
                    GameMain.addVectorEntry(aimX, posY - 150, 32, !facingLeft, 0, 34, 90, 220, 0, GameMain.safeObjects);
                }
                if (animFrame == 5 && engine.triggered) {
                    // As before, the frame-4 test cannot hold here because animFrame is 5, so the
                    // second drop lands 120 pixels ahead of the player's facing.
                    int aimX = animFrame == 4 ? posX : facingLeft ? posX - 120 : posX + 120;
                    GameMain.addVectorEntry(aimX, posY - 150, 32, !facingLeft, 0, 34, 90, 220, 0, GameMain.safeObjects);
                }
                break;
            case 13:
                if (animFrame == 0) {
                    GameMap.shakeTimer = 4;
                    GameMain.addVectorEntry(posX + (facingLeft ? -100 : -50), posY + groundLevel + 10, 52, facingLeft, facingLeft ? -20 : 20, 0, 142, 65, 0, GameMain.safeObjects);
                }
                if (animFrame == 0 && engine.triggered) {
                    // With engine.triggered set, frame 0 raises an entry 50 pixels ahead of the
                    // player's facing and frame 2 raises one 120 pixels ahead.
                    int aimX = animFrame == 4 ? posX : facingLeft ? posX - 50 : posX + 50;
                    GameMain.addVectorEntry(aimX, posY + 10, 31, !facingLeft, 0, -20, 80, 150, 0, GameMain.safeObjects);
                }
                if (animFrame == 2 && engine.triggered) {
                    int aimX = animFrame == 4 ? posX : facingLeft ? posX - 120 : posX + 120;
                    GameMain.addVectorEntry(aimX, posY + 10, 31, !facingLeft, 0, -20, 80, 150, 0, GameMain.safeObjects);
                }
                break;
            case 15: {
                // Fall speed 16 + 3 * animFrame, split over two calls. Example: frame 2 gives 22,
                // moved as 11 and 11. No cap is applied here, so speed keeps growing until landing
                // or the row ends.
                int fall = 16 + animFrame * 3;
                if (autoFace) {
                    if (facingLeft) {
                        moveBy(-4, fall / 2);
                        moveBy(-4, fall / 2);
                        break;
                    }
                    moveBy(4, fall / 2);
                    moveBy(4, fall / 2);
                    break;
                }
                moveBy(0, fall / 2);
                moveBy(0, fall / 2);
                break;
            }
            case 17:
                // Hurt recoil: 5 pixels per tick against facing, with no vertical move.
                moveBy(facingLeft ? 5 : -5, 0);
                break;
            case 18:
                // Level-up display, entered from giveExp. Frame 0 adds an effect, and later frames
                // draw a strip that rises 2 pixels per frame and alternates between two
                // 15-pixel-high regions.
                currentFrame = 0;
                if (animFrame == 0) {
                    GameMain.addEffectAt(posX - 25, posY + 8, (byte) 22, 0, 0, 0);
                    break;
                }
                DrawCommands.queueImageRegion(200, posX - 8, posY - 20 - 2 * animFrame, 0, animFrame % 2 * 15, 31, 15, 36, (byte) 0, 21);
                break;
            case 20:
                if (animFrame == 0) {
                    setCooldown();
                }
                if (animFrame == 5) {
                    GameMap.shakeTimer = 4;
                }
                // Frame 0 sets the engine cooldown and frame 5 shakes the view. From frame 4 the
                // player also dashes 5 pixels forward per tick.
                if (animFrame >= 4) {
                    moveBy(facingLeft ? -5 : 5, 5);
                }
                moveBy(0, 5);
                break;
            case 21:
                // Walking moves 8 pixels per tick with a pull of 10 to follow slopes and floors.
                // Running (31) adds a second 4-pixel move for 12 per tick.
                if (facingLeft) {
                    moveBy(-8, 10);
                    break;
                }
                moveBy(8, 10);
                break;
            case 25:
                // Marks the air attack as used for this jump. land() clears the mark.
                airAttackUsed = true;
                break;
            case 31:
                if (facingLeft) {
                    moveBy(-8, 10);
                    moveBy(-4, 10);
                    break;
                }
                moveBy(8, 10);
                moveBy(4, 10);
                break;
            case 32:
                if (facingLeft) {
                    moveBy(-8, 10);
                    break;
                }
                moveBy(8, 10);
                break;
            default:
                break;
        }
        // animFrame walks the frame bytes after the two header bytes. A row of length 7 has 5
        // frames, so the row ends when animFrame reaches 5. A row whose next state equals its
        // own state loops. Any other row hands off to its next state.
        if (++animFrame == Assets.playerAnim[row].length - 2) {
            // State 8 does not loop or hand off. With stageFlags[0] set it leaves for screen 15.
            // Otherwise animFrame is parked at 6, so the last frames replay until something else
            // changes the state.
            if (state == 8) {
                drawX += posX;
                drawY += posY;
                if (engine.stageFlags[0] == 1) {
                    MainCanvas.setScreen((byte) 15);
                    GameMIDlet.musicId = 70;
                } else {
                    animFrame = 6;
                }
            } else if (Assets.playerAnim[row][0] == Assets.playerAnim[row][1]) {
                animFrame = 0;
            } else {
                setState(Assets.playerAnim[row][1]);
            }
        }
    }

    /**
     * Boss health bar: the fill is 155 * hp / maxHp pixels wide on layer 1001, above the frame on
     * layer 1000. Example: hp 6000 of 12000 gives 77. maxHp must not be 0.
     */
    public void drawBossBar(int x, int y) {
        DrawCommands.queueImageRegion(39, x + 8, y + 4, 0, 0, 155 * hp / maxHp, 5, 20, (byte) 0, 1001);
        DrawCommands.queueImageRegion(39, x, y, 0, 5, 171, 13, 20, (byte) 0, 1000);
    }

    /**
     * Small enemy health bar: a 40-pixel background with a fill of 40 * hp / maxHp pixels.
     * Example: hp 350 of 700 gives 20.
     */
    public void drawEnemyBar(int x, int y) {
        DrawCommands.queueSpriteRectFlipped((byte) 1, x, y, 40, 5, true, 20, 15076904, 1000);
        DrawCommands.queueSpriteRectFlipped((byte) 1, x, y, 40 * hp / maxHp, 5, true, 20, 16247048, 1001);
        int portrait = 0;
        switch (kind) {
            case 10: {
                int icon = 2;
                break;
            }
            case 11: {
                int icon = 1;
                break;
            }
            case 12: {
                int icon = 0;
                break;
            }
            case 16: {
                int icon = 3;
                break;
            }
            case 18: {
                int icon = 4;
                break;
            }
            default:
                return;
        }
    }

    public void hitTargetNoop(int i, boolean flag, int i1) {
    }

    public void attackNoop(int i, int j, int k, boolean flag, int l) {
    }

    public void damageNoop(int i, int j, int k, boolean flag, int l) {
    }

    /**
     * Reads the 8-byte record at index, bytes 0..3 or, with second, 4..7. Width is |b0 - b2|,
     * height is |b1 - b3| and y is b3. x is b0 when flipped and -(b0 + width) otherwise. Example:
     * b0 5 and b2 15 give width 10 and x 5 flipped or -15 unflipped.
     */
    int[] spriteRect(byte[] data, int index, boolean second, boolean flipped) {
        int base = 0;
        if (second) {
            base = 4;
        }
        int[] rect = new int[4];
        rect[0] = data[base + index * 8] + (flipped ? 0 : Math.abs(data[base + index * 8 + 0] - data[base + index * 8 + 2]));
        rect[1] = data[base + index * 8 + 3];
        rect[2] = Math.abs(data[base + index * 8 + 0] - data[base + index * 8 + 2]);
        rect[3] = Math.abs(data[base + index * 8 + 1] - data[base + index * 8 + 3]);
        if (!flipped) {
            rect[0] = -rect[0];
        }
        return rect;
    }

    /**
     * Outlines both rectangles of one record at the current draw position: the first 4 bytes in
     * one colour and the second 4 in another, with groundLevel added to y.
     */
    public void drawHitBoxes(byte[] data, int index, boolean flipped) {
        int[] rect = spriteRect(data, index, false, flipped);
        DrawCommands.queueSpriteRectFlipped((byte) 1, drawX + rect[0], drawY + rect[1] + groundLevel, rect[2], rect[3], false, 36, 16711680, 100);
        int[] rect2 = spriteRect(data, index, true, flipped);
        DrawCommands.queueSpriteRectFlipped((byte) 1, drawX + rect2[0], drawY + rect2[1] + groundLevel, rect2[2], rect2[3], false, 36, 16776960, 100);
    }

    /**
     * Draws this creature from currentFrame, drawX and drawY, adding groundLevel to y, and draws
     * any health bars first. Each kind uses its own image set, and enemy frames are mirrored
     * relative to the player's through !facingLeft.
     */
    public void paint() {
        if (currentFrame == -1) {
            return;
        }

        // Ordinary enemies show their bar at the top right of the view only while cooldown is
        // above 0, which is shortly after a hit.
        if (kind != 0 && kind != 17 && kind != 19 && kind != 24 && kind != 25 && kind != 22 && cooldown > 0) {
            drawEnemyBar(GameMap.cameraX + 240 - 40, GameMap.cameraY);
        }

        // && binds tighter than ||, so kinds 17, 19 and 24 qualify anywhere, but kind 25 only in
        // stage 11. The stage tests leave stages 3, 4 and 11 among those up to 11. Stage 15 gives
        // any non-player kind the boss bar.
        if (kind != 0 && (kind == 17 || kind == 19 || kind == 24 || kind == 25 && GameMain.stage == 11)
                && !engine.dialogActive && engine.subStage != 3 && GameMain.stage != 6 && GameMain.stage != 7
                && GameMain.stage != 8 && GameMain.stage != 1 && GameMain.stage != 10 && GameMain.stage != 9
                && GameMain.stage != 0 && GameMain.stage != 2 && GameMain.stage != 5 && GameMain.stage <= 11) {
            drawBossBar(GameMap.cameraX + 35, GameMap.cameraY + 280);
        } else if (kind != 0 && GameMain.stage == 15) {
            drawBossBar(GameMap.cameraX + 35, GameMap.cameraY + 280);
        }

        switch (kind) {
            case 0:
            case 1:
                if (state == 19) {
                    return;
                }
                // Player frames come from three image sets: ids below 40, ids 40..62 shifted down
                // by 40, and 63 or above shifted down by 63.
                if (currentFrame < 40) {
                    // The layer is 20 unless an enemies array exists, the player is not lower than
                    // 40 pixels above enemies[0], and the stage is 9 or 12, in which case it is
                    // 17. A non-null enemies array must hold at least one element.
                    int j = engine.enemies != null ? (GameMain.player.posY > engine.enemies[0].posY - 40) ? 20 : GameMain.stage == 9 ? 17 : GameMain.stage == 12 ? 17 : 20 : 20;
                    DrawCommands.drawShortFrame(176, currentFrame, drawX, drawY + groundLevel, Assets.playerClips,
                            Assets.playerRegions, facingLeft, false, j);
                } else if (currentFrame >= 40 && currentFrame < 63) {
                    int k = engine.enemies != null ? (GameMain.player.posY > engine.enemies[0].posY - 40) ? 20 : GameMain.stage == 9 ? 17 : GameMain.stage == 12 ? 17 : 20 : 20;
                    DrawCommands.drawShortFrame(0, currentFrame - 40, drawX, drawY + groundLevel, Assets.playerMidClips,
                            Assets.playerMidRegions, facingLeft, false, k);
                } else {
                    int l = engine.enemies != null ? (GameMain.player.posY > engine.enemies[0].posY - 40) ? 20 : GameMain.stage == 9 ? 17 : GameMain.stage == 12 ? 17 : 20 : 20;
                    DrawCommands.drawShortFrame(1, currentFrame - 63, drawX, drawY + groundLevel, Assets.playerHighClips,
                            Assets.playerHighRegions, facingLeft, false, l);
                }
                break;
            case 10:
                DrawCommands.drawShortFrame(172, currentFrame, drawX, drawY + groundLevel, Assets.enemy10Clips, Assets.enemy10Regions, !facingLeft, false, 19);
                break;
            case 12:
                DrawCommands.drawShortFrame(179, currentFrame, drawX, drawY + groundLevel, Assets.enemy12Clips, Assets.enemy12Regions, !facingLeft, false, 19);
                break;
            case 16:
                DrawCommands.drawShortFrame(240, currentFrame, drawX, drawY + groundLevel, Assets.enemy16Clips, Assets.enemy16Regions, !facingLeft, false, 19);
                break;
            case 17:
                DrawCommands.drawShortFrame(27, currentFrame, drawX, drawY + groundLevel, Assets.boss17Clips, Assets.boss17Regions, !facingLeft, false, 19);
                break;
            case 19:
                // Nothing is drawn in state 19. Frames from 14 on come from a second image set,
                // shifted down by 14.
                if (state != 19) {
                    if (currentFrame < 14) {
                        DrawCommands.drawShortFrame(32, currentFrame, drawX, drawY + groundLevel, Assets.boss19Clips, Assets.boss19Regions, !facingLeft, false, 19);
                        break;
                    }
                    DrawCommands.drawShortFrame(33, currentFrame - 14, drawX, drawY + groundLevel, Assets.boss19ExtraClips, Assets.boss19ExtraRegions, !facingLeft, false, 19);
                }
                break;
            case 20:
                DrawCommands.drawShortFrame(72, currentFrame, drawX, drawY + groundLevel, Assets.enemy20Clips, Assets.enemy20Regions, !facingLeft, false, 19);
                break;
            case 21:
                DrawCommands.drawShortFrame(168, currentFrame, drawX, drawY + groundLevel, Assets.enemy21Clips, Assets.enemy21Regions, !facingLeft, false, 19);
                break;
            case 22:
                drawBody();
                break;
            case 23:
                DrawCommands.drawShortFrame(103, currentFrame, drawX, drawY + groundLevel, Assets.enemy23Clips, Assets.enemy23Regions, !facingLeft, false, 19);
                break;
            case 24:
                // Frames 14 and 15 are whole images placed 70 pixels left of drawX. Larger ids
                // draw nothing.
                if (currentFrame < 14) {
                    DrawCommands.drawShortFrame(19, currentFrame, drawX, drawY + groundLevel, Assets.boss24Clips, Assets.boss24Regions, !facingLeft, false, 19);
                } else if (currentFrame == 14) {
                    DrawCommands.queueImage(25, drawX - 70, drawY + groundLevel, 36, facingLeft ? (byte) 0 : (byte) 1, 19);
                } else if (currentFrame == 15) {
                    DrawCommands.queueImage(26, drawX - 70, drawY + groundLevel, 36, facingLeft ? (byte) 0 : (byte) 1, 19);
                }
                break;
            case 25: {
                // Frames 23 and 24 are two halves of image 36. Frame 22 draws nothing from this
                // block.
                if (currentFrame < 22) {
                    DrawCommands.drawShortFrame(35, currentFrame, drawX, drawY + groundLevel, Assets.boss25Clips, Assets.boss25Regions, !facingLeft, false, 18);
                } else if (currentFrame == 23) {
                    DrawCommands.queueImageRegion(36, drawX - 70, drawY + groundLevel, 0, 0, 96, 104, 36, facingLeft ? (byte) 0 : (byte) 1, 18);
                } else if (currentFrame == 24) {
                    DrawCommands.queueImageRegion(36, drawX - 70, drawY + groundLevel, 96, 0, 96, 104, 36, facingLeft ? (byte) 0 : (byte) 1, 18);
                }

                int[][] iDrawRects = {{0, 0, 106, 106}, {106, 0, 101, 107}, {0, 106, 96, 113}, {96, 107, 99, 112}};
                short[] anXOffset = {0, 9, 11, 7};
                short[] anYOffset = {0, -4, -2, 2};

                // A body overlay cycles through four rectangles, one per paint, except in states
                // 35 and 36. Facing left adds anXOffset[bodyFrame] to x and facing right adds
                // anYOffset[bodyFrame].
                if (state != 36 && state != 35) {
                    DrawCommands.queueImageInts(37, drawX + (facingLeft ? -40 : -65) + (facingLeft ? anXOffset[bodyFrame] : anYOffset[bodyFrame]), drawY - 10, iDrawRects[bodyFrame], 36,
                            facingLeft ? (byte) 0 : (byte) 1, 15);
                    bodyFrame++;
                    if (bodyFrame > 3) {
                        bodyFrame = 0;
                    }
                }

                int[][] iDrawRects2 = {{0, 0, 126, 47}, {0, 47, 126, 56}, {0, 103, 126, 59}};
                short[] anYOffset2 = {0, 0, 1, 1, 2, 2};

                // Stage 3 adds a head overlay. headFrame counts 0..5, and each count maps through
                // anYOffset2 to rectangle 0, 0, 1, 1, 2 or 2. A further paint at 0 resets it, so
                // one cycle lasts seven paints.
                if (GameMain.stage == 3) {
                    int headX = drawX + (facingLeft ? -55 : -75);
                    int headY = drawY + 40;
                    short frame;
                    if (headFrame > 5) {
                        frame = 0;
                        headFrame = 0;
                    } else {
                        frame = headFrame;
                        headFrame = (short) (headFrame + 1);
                    }
                    DrawCommands.queueImageInts(38, headX, headY, iDrawRects2[anYOffset2[frame]], 36, facingLeft ? (byte) 0 : (byte) 1, 19);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A second key handler behind the same hit-stun, script and input-lock gates as onKeyPressed.
     * It starts the attack states 11, 12 and 13 with no mp check, and it starts walking only from
     * standing.
     */
    public void onLostSight(int key) {
        if (inHitStun) {
            return;
        }
        if (engine.scriptRunning) {
            return;
        }
        if (engine.inputLocked) {
            return;
        }
        // notifyKey runs before the switch, so the canvas sees every key that passes the gates.
        MainCanvas.notifyKey(key);

        switch (key) {
            case -7:
                GameMain.effectQueue.removeAllElements();
                MainCanvas.setScreen((byte) 23);
                break;
            case -6:
                if (MainCanvas.state != 43) {
                    MainCanvas.setScreen((byte) 3);
                    GameMain.effectQueue.removeAllElements();
                }
                break;
            case 2:
            case 52:
                if (state == 9) {
                    facingLeft = true;
                    setState((byte) 21);
                }
                break;
            case 5:
            case 54:
                if (state == 9) {
                    facingLeft = false;
                    setState((byte) 21);
                }
                break;
            case 8:
            case 53:
                // Each attack key refuses only when the other named attack is running, so 12 and
                // 13 cannot interrupt each other, and 11 can restart only from a different state.
                if (state != 13) {
                    setState((byte) 12);
                }
                break;
            case 55:
                if (state != 12) {
                    setState((byte) 13);
                }
                break;
            case 57:
                if (state != 11) {
                    setState((byte) 11);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Main key handler for the player. Each key acts only from particular states, checked in the
     * order written, and every change goes through setState, so it takes effect on the next
     * updateAction.
     */
    public void onKeyPressed(int key) {
        if (inHitStun) {
            return;
        }

        if (engine.scriptRunning) {
            return;
        }

        if (engine.inputLocked) {
            return;
        }

        MainCanvas.notifyKey(key);

        switch (key) {
            case -7:
                GameMain.effectQueue.removeAllElements();
                MainCanvas.setScreen((byte) 23);
                break;

            case -6:
                if (MainCanvas.state != 43) {
                    MainCanvas.setScreen((byte) 3);
                    GameMain.effectQueue.removeAllElements();
                }
                break;

            case 1:
            case 50:
                // Outside standing, walking and running, the jump key only matters while crouching
                // (4). There it stands the player up when both top corners of the body are
                // passable.
                if (state != 9 && state != 21 && state != 31) {
                    if (state == 4) {
                        if (GameMain.view.isPassable(posX, posY - height)) {
                            if (GameMain.view.isPassable(posX + width, posY - height)) {
                                setState((byte) 9);
                            }
                        }
                    }
                    break;
                }
                // A jump from walking drifts forward, while a jump from standing or running goes
                // straight up because autoFace is cleared.
                if (state == 21) {
                    autoFace = true;
                } else {
                    autoFace = false;
                }
                setState((byte) 6);
                break;

            case 2:
            case 52:
                // From standing the key starts walking left. While rising or falling it turns left
                // and resumes drift, and while crouching it only turns.
                if (state == 9) {
                    facingLeft = true;
                    setState((byte) 21);
                    break;
                }
                if (state != 6 && state != 7 && state != 15) {
                    if (state == 4) {
                        facingLeft = true;
                    }
                    break;
                }
                facingLeft = true;
                autoFace = true;
                break;
            case 5:
            case 54:
                if (state == 9) {
                    facingLeft = false;
                    setState((byte) 21);
                    break;
                }
                if (state != 6 && state != 7 && state != 15) {
                    if (state == 4) {
                        facingLeft = false;
                    }
                    break;
                }
                facingLeft = false;
                autoFace = true;
                break;
            case 6:
            case 56:
                // Down crouches from standing (9), walking (21) or running (31).
                if (state != 9 && state != 21 && state != 31) {
                    break;
                }
                setState((byte) 4);
                break;
            case 8:
            case 53:
                // Branch order: running gives 32, walking gives state 10 with a 4-frame limit, and
                // standing first tries a portal and then pickups before attacking. A press during
                // 10 extends the limit from 4 to 9 to 20, a press in the air queues the air
                // attack, and a press while crouching gives 5.
                if (state == 31) {
                    setState((byte) 32);
                    break;
                }
                if (state == 21) {
                    setState((byte) 10);
                    comboEndFrame = 4;
                    break;
                }
                if (state == 9) {
                    if (engine.checkPortalEntry() || engine.collectPickups()) {
                        break;
                    }
                    setState((byte) 10);
                    comboEndFrame = 4;
                    break;
                }
                if (state == 10) {
                    if (comboEndFrame == 4) {
                        comboEndFrame = 9;
                        break;
                    }
                    if (comboEndFrame == 9) {
                        comboEndFrame = 20;
                    }
                    break;
                }
                if (state != 6 && state != 7) {
                    if (state == 4) {
                        setState((byte) 5);
                    }
                    break;
                }
                attackQueued = true;
                break;
            case 48:
                // Needs standing or walking and mp exactly at maxMp. The special state 20 empties
                // mp completely.
                if (state != 21 && state != 9 || mp != maxMp) {
                    break;
                }
                setState((byte) 20);
                mp -= mp;
                break;
            case 49:
                if (state != 9 && state != 21 && state != 31) {
                    break;
                }
                autoFace = true;
                facingLeft = true;
                setState((byte) 6);
                break;
            case 51:
                if (state != 9 && state != 21 && state != 31) {
                    break;
                }
                autoFace = true;
                facingLeft = false;
                setState((byte) 6);
                break;
            case 55:
                // A skill costs 30 mp and starts the state stored in GameMain's menu for the
                // current skillIndex.
                if (state != 21 && state != 9 || mp < 30) {
                    break;
                }
                mp -= 30;
                setState(GameMenu.skillStates[skillIndex]);
                break;
            case 57:
                if (state != 21 && state != 9) {
                    break;
                }
                // Cycles the selected skill 0, 1, 2, 0, but only while standing or walking.
                skillIndex++;
                if (skillIndex > 2) {
                    skillIndex = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores key. Past the hit-stun and script gates, it returns a walking, running or state-23
     * player to standing, whether that state is current or only queued.
     */
    public void onKeyPressedAlt(int key) {
        if (inHitStun) {
            return;
        }

        if (engine.scriptRunning) {
            return;
        }

        if (state != 10 && nextState != 10 || !MainCanvas.isKeyHeld(8) && !MainCanvas.isKeyHeld(53) || comboEndFrame == 20) {
        }

        // The extra moveBy(0, 1) puts the player back on the ground in the same tick instead of
        // waiting for the standing pull.
        if (state == 21 || nextState == 21 || state == 23 || state == 31 || nextState == 31) {
            setState((byte) 9);
            moveBy(0, 1);
        }
    }

    /**
     * key is not examined, so releasing any key stops walking or running. The one-pixel downward
     * move settles the player at once.
     */
    public void onKeyReleased(int key) {
        if (inHitStun) {
            return;
        }
        if (engine.scriptRunning) {
            return;
        }
        if (state == 21 || nextState == 21 || state == 23 || state == 31 || nextState == 31) {
            setState((byte) 9);
            moveBy(0, 1);
        }
    }

    /**
     * Maps how long the key was held (animFrame) to the state-10 length: up to 4 frames gives 4,
     * up to 9 gives 9, longer gives 20.
     */
    public void setComboEndFromHold() {
        if (animFrame <= 4) {
            comboEndFrame = 4;
        } else if (animFrame <= 9) {
            comboEndFrame = 9;
        } else {
            comboEndFrame = 20;
        }
    }

    /**
     * Queues a state change. Only nextState is set here; state, the state the handlers
     * switch on, takes the new value when updateAction next runs. Every per-state counter is
     * reset, so a handler that calls setState and keeps running in the same tick sees animFrame
     * 0 for the rest of that tick.
     */
    public void setState(byte nextStateId) {
        if (nextStateId == 8 && kind == 0) {
            System.out.println("in");
        }
        // When an enemy enters death state 8, the player's hp and mp are clamped back to their
        // maxima.
        if (nextStateId == 8 && kind != 0) {
            if (GameMain.player.hp > GameMain.player.maxHp) {
                GameMain.player.hp = GameMain.player.maxHp;
            }
            if (GameMain.player.mp > GameMain.player.maxMp) {
                GameMain.player.mp = GameMain.player.maxMp;
            }
        }
        // The counters below are cleared even when nextStateId equals the current state, so
        // re-queuing the same state restarts its timing.
        nextState = nextStateId;
        animFrame = 0;
        stateTimer = 0;
        shotFired = false;
        hitCount = 0;
        animTicks = 0;
        // launchSpeed restarts at 8 for each state, which sets the opening speed of thinkStep's
        // rise in 6 and fall in 7.
        launchSpeed = 8;
        // State 13 anchors the effect position to the body, where ai's state-13 shot starts its
        // travel.
        if (nextStateId == 13) {
            effectX = posX;
            effectY = posY;
        }
    }

    /**
     * Applies a hit of the given power. It grants invulnerability through cooldown, may hurt or
     * knock back the creature, feeds the engine's combo counter and may launch the target.
     * autoFace is cleared before any test, even for a hit that is ignored.
     */
    public void takeHit(boolean knockBack, int power) {
        autoFace = false;
        if (cooldown > 0) {
            return;
        }
        // No damage is taken in states 19, 8, 11, 12 or 13, or once hp is at or below 0.
        if (state != 19 && state != 8 && state != 12 && state != 13 && state != 11 && hp > 0) {
            // Damage is randomBetween(power, power + power / 5) less defense, and never below 1.
            // Example: power 100 against defense 30 gives 70..90.
            int damage = GameMain.randomBetween(power, power + power / 5) - defense;
            if (damage < 1) {
                damage = 1;
            }
            if (cooldown == 0) {
                // A randomBelow(10) roll under 9 deals normal damage. Any other roll deals double,
                // shown with a different effect.
                if (engine.randomBelow(10) < 9) {
                    GameMain.addEffectAt(posX, posY - height, (byte) 21, 0, 0, damage);
                    hp -= damage;
                } else {
                    GameMain.addEffectAt(posX, posY - height, (byte) 42, 0, 0, damage * 2);
                    hp -= damage * 2;
                }
                // Four ticks of cooldown make takeHit ignore further hits until updateAction
                // counts it down.
                cooldown = 4;
                if (hp <= 0) {
                    GameMain.addEffectAt(posX, posY, (byte) 35, facingLeft ? 1 : 0, 0, 0);
                } else if (state != 10 && state != 6 && state != 15) {
                    facingLeft = !GameMain.player.facingLeft;
                    if (kind != 22 && kind != 17 && kind != 19) {
                        if (knockBack) {
                            setState((byte) 40);
                        } else {
                            setState((byte) 17);
                        }
                    }
                }
                GameMain.addEffectAt(posX, posY, (byte) 35, facingLeft ? 1 : 0, 0, 0);
                // Each landed hit raises the engine's combo count, restarts its frame counter and
                // sets comboX to -100.
                engine.comboCount++;
                engine.comboFrames = 0;
                engine.comboX = -100;
                // Ordinary enemies on the ground are launched into state 6 when the player's
                // current frame is 46..49. The boss kinds are excluded.
                if (kind != 22 && kind != 17 && kind != 19 && kind != 24 && kind != 25 && state != 6 && state != 7) {
                    if (GameMain.player.currentFrame == 46 || GameMain.player.currentFrame == 47 || GameMain.player.currentFrame == 48 || GameMain.player.currentFrame == 49) {
                        setState((byte) 6);
                    }
                }
            }
        }
    }

    /**
     * Simpler damage path with fixed damage power - armor, at least 1, and 15 ticks of cooldown.
     * It is also immune in state 20. updateBoss25 uses it to hit the player.
     */
    public void takeDamage(int power, int armor) {
        if (state != 19 && state != 8 && state != 12 && state != 13 && state != 11 && state != 20) {
            int damage = power - armor;
            if (damage < 1) {
                damage = 1;
            }
            if (cooldown == 0) {
                hp -= damage;
                cooldown = 15;
                GameMain.addEffectAt(posX, posY + groundLevel, (byte) 38, facingLeft ? 1 : 0, 0, 0);
                if (hp <= 0) {
                    setState((byte) 8);
                } else {
                    setState((byte) 17);
                }
            }
        }
    }

    /**
     * Stats grow linearly with id, except nextExp, which grows with its square. Example: id 3
     * gives maxHp 120, attack 80, defense 6 and nextExp 10 + 45 = 55.
     */
    public void setLevel(int id) {
        maxHp = 60 + id * 20;
        maxMp = 60 + id * 20;
        attack = 50 + id * 10;
        defense = 3 + id;
        accuracy = 25 + id;
        evasion = 25 + id;
        critical = 5 + id;
        nextExp = 10 + 5 * id * id;
    }

    /**
     * Sets up an enemy from a spawn record: [0] x, [1] y, [2] kind, [3] facing (0 faces right) and
     * [4] level. The level is then re-rolled around the player's, and the stage may replace the
     * kind with a random one. Boss kinds return with fixed stats, and the rest fall through to
     * level-based stats.
     */
    public void spawnFrom(short[] spawns) {
        walkDuration = GameMain.randomBetween(15, 25);
        drawX = posX = spawns[0];
        posY = spawns[1];
        drawY = posY;
        // The kind passes through a byte cast, so spawn values above 127 wrap negative.
        kind = (short) (byte) spawns[2];
        if (spawns[3] == 0) {
            facingLeft = false;
        } else {
            facingLeft = true;
        }
        range = 200;
        level = spawns[4];
        state = 9;
        nextState = 9;
        homeX = (short) posX;
        homeY = (short) posY;
        int minLevel;
        if (GameMain.player.level - 2 < 1) {
            minLevel = 1;
        } else {
            minLevel = GameMain.player.level - 2;
        }
        // The record's level is replaced by a roll within 2 of the player's level, with a minimum
        // of 1. Example: player level 5 gives 3..7.
        level = GameMain.randomBetween(minLevel, GameMain.player.level + 2);
        int baseHp;
        // Base hp is 50 in stage 0, 700 below player level 4, and otherwise 700 for each full 4
        // player levels. Example: levels 7 and 8 give 700 and 1400. level * 10 is added on top.
        if (GameMain.stage == 0) {
            baseHp = 50;
        } else if (GameMain.player.level < 4) {
            baseHp = 700;
        } else {
            baseHp = GameMain.player.level / 4 * 700;
        }
        maxHp = baseHp + level * 10;
        // Stages 0, 1, 4, 7, 11 and 15 keep the kind from the record. Other stages roll one of the
        // ordinary kinds, under the conditions shown.
        switch (GameMain.stage) {
            case 0:
            case 1:
            case 4:
            case 7:
            case 11:
            case 15:
                break;
            case 2:
                kind = (short) (new byte[]{10, 12, 16})[engine.randomBelow(3)];
                break;
            case 3:
                if (!engine.hintShown) {
                    kind = (short) (new byte[]{10, 12, 16})[engine.randomBelow(3)];
                    facingLeft = true;
                }
                break;
            case 5:
            case 6:
                if (!engine.exitActive && !engine.helperActive) {
                    kind = (short) (new byte[]{10, 12, 16, 21, 23})[engine.randomBelow(5)];
                }
                break;
            case 8:
                if (!engine.helperActive) {
                    kind = (short) (new byte[]{10, 12, 16, 20, 21, 23})[engine.randomBelow(6)];
                }
                break;
            case 9:
            case 10:
                kind = (short) (new byte[]{10, 12, 16, 20, 21, 23})[engine.randomBelow(6)];
                break;
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
                kind = (short) (new byte[]{10, 12, 16, 20, 21, 23})[engine.randomBelow(6)];
                break;
            default:
                kind = (short) (new byte[]{10, 12, 16, 20, 21, 23})[engine.randomBelow(6)];
                break;
        }
        // Kinds 17, 18, 19, 22, 24 and 25 set their own hp and stats and return, skipping the
        // level-based formulas at the end. Kind 18 alone restores the record's level.
        switch (kind) {
            case 10:
                range = 200;
                setState((byte) 21);
                walkSpeed = 4;
                facingLeft = true;
                break;
            case 11:
                range = 200;
                setState((byte) 21);
                walkSpeed = 2;
                facingLeft = true;
                break;
            case 12:
                range = 200;
                setState((byte) 21);
                walkSpeed = 4;
                facingLeft = true;
                break;
            case 16:
                range = 200;
                walkSpeed = 4;
                setState((byte) 21);
                facingLeft = true;
                break;
            case 17:
                maxHp = 12000;
                range = 200;
                walkSpeed = 4;
                facingLeft = true;
                maxMp = 60 + level * 5;
                attack = 70;
                defense = 60;
                exp = 4 * level;
                hp = maxHp;
                return;
            case 18:
                setState((byte) 9);
                range = 200;
                walkSpeed = 4;
                facingLeft = true;
                level = spawns[4];
                maxHp = 3000;
                maxMp = 60 + level * 5;
                attack = level * 10;
                defense = level * 5;
                exp = 6 * level;
                hp = maxHp;
                return;
            case 19:
                maxHp = 8000;
                range = 200;
                walkSpeed = 4;
                facingLeft = true;
                maxMp = 60 + level * 5;
                attack = 300;
                defense = 20;
                exp = 4 * level;
                hp = maxHp;
                return;
            case 21:
                range = 200;
                setState((byte) 21);
                walkSpeed = 5;
                if (spawns[3] == 0) {
                    facingLeft = true;
                    break;
                }
                facingLeft = false;
                break;
            case 22:
                maxHp = 13500;
                range = 200;
                walkSpeed = 4;
                facingLeft = true;
                maxMp = 60 + level * 5;
                attack = 100;
                defense = engine.subStage == 1 ? 250 : 30;
                exp = 4 * level;
                hp = maxHp;
                return;
            case 23:
                range = 200;
                setState((byte) 21);
                walkSpeed = 5;
                if (spawns[3] == 0) {
                    facingLeft = true;
                    break;
                }
                facingLeft = false;
                break;
            case 24:
                maxHp = 3500;
                range = 200;
                walkSpeed = 4;
                facingLeft = true;
                maxMp = 60 + level * 5;
                attack = 25;
                defense = 20;
                exp = 4 * level;
                hp = maxHp;
                return;
            case 25:
                maxHp = 12000;
                range = 200;
                walkSpeed = 4;
                facingLeft = true;
                maxMp = 60 + level * 5;
                attack = 60;
                defense = 50;
                exp = 4 * level;
                hp = maxHp;
                return;
            default:
                range = 200;
                setState((byte) 21);
                walkSpeed = 4;
                facingLeft = true;
                break;
        }
        // Example: level 6 with player level 10 gives attack 40 + 6 * 5 = 70, defense 15 + 30 =
        // 45, maxMp 90 and exp 24. Below player level 8 the multiplier is 4.
        maxMp = 60 + level * 5;
        attack = 40 + level * (GameMain.player.level < 8 ? 4 : GameMain.player.level / 2);
        defense = 15 + level * (GameMain.player.level < 8 ? 4 : GameMain.player.level / 2);
        exp = 4 * level;
        hp = maxHp;
    }

    /**
     * Moves a launched creature in two arcs of 14 ticks each, drifting right 2 pixels per tick
     * while rising faster each tick. The speed resets to 5 at tick 15, and the launch ends after
     * tick 30. Example: starting at speed 8, the first arc rises 8 + 9 + ... + 21 = 203 pixels.
     */
    public void updateLaunch() {
        if (launched) {
            launchTimer++;
            if (launchTimer > 0 && launchTimer < 15) {
                posX += 2;
                posY -= launchSpeed;
                launchSpeed++;
            } else if (launchTimer == 15) {
                launchSpeed = 5;
            } else if (launchTimer > 15 && launchTimer < 30) {
                posX += 2;
                posY -= launchSpeed;
                launchSpeed++;
            } else if (launchTimer > 30) {
                launched = false;
            }
        } else {
            launchTimer = 0;
        }
    }

    /**
     * Like checkRange, but standing forces attackReady on every tick. A walking enemy attacks only
     * a target in front of it, so one walking away does not turn around to strike.
     */
    public void checkSight(Sprite self, Sprite target, int reach) {

        if (engine.scriptRunning) {
            return;
        }
        if (hp <= 0) {
            return;
        }

        int selfCenter = self.posX + self.width / 2;
        int targetCenter = target.posX + target.width / 2;

        switch (self.state) {

            case 9:
                // Rearming before the range test means a standing enemy in range attacks on the
                // first tick the target is close enough.
                attackReady = true;
                if (Math.abs(target.posX - self.posX) < reach && Math.abs(target.posY - self.posY) < 20 && attackReady && Math.abs(selfCenter - targetCenter) < reach) {

                    if (selfCenter > targetCenter) {
                        facingLeft = true;
                        moveTimer = 0;
                        setState((byte) 24);
                        attackReady = false;
                        return;
                    }
                    if (selfCenter < targetCenter) {
                        facingLeft = false;
                        moveTimer = 0;
                        attackReady = false;
                        setState((byte) 24);
                        return;
                    }
                }
                break;

            case 17:
                attackReady = true;
                break;

            case 21:

                moveX(facingLeft ? -walkSpeed : walkSpeed, 5);

                if (moveTimer > 15) {
                    attackReady = true;
                }

                if (++moveTimer >= walkDuration) {
                    moveTimer = 0;
                    attackReady = true;
                    walkDuration = GameMain.randomBetween(30, 50);
                    if (GameMain.rollPercent(50)) {
                        setState((byte) 42);
                    }
                }

                if (Math.abs(target.posX - self.posX) < reach && Math.abs(target.posY - self.posY) < 20 && attackReady && Math.abs(selfCenter - targetCenter) < reach) {

                    // The facing test limits walking attacks to targets on the side the enemy
                    // already faces.
                    if (selfCenter > targetCenter && facingLeft) {
                        facingLeft = true;
                        moveTimer = 0;
                        setState((byte) 24);
                        attackReady = false;
                        return;
                    }
                    if (selfCenter < targetCenter && !facingLeft) {
                        facingLeft = false;
                        moveTimer = 0;
                        attackReady = false;
                        setState((byte) 24);
                        return;
                    }
                }
                break;

            case 42:
                if (++moveTimer >= 15) {
                    moveTimer = 0;
                    setState((byte) 21);
                    if (selfCenter > homeX + range) {
                        facingLeft = true;
                    } else if (selfCenter < homeX) {
                        facingLeft = false;
                    } else if (GameMain.rollPercent(50)) {
                        facingLeft = !facingLeft;
                    }
                }
                attackReady = true;
                break;

            default:
                break;
        }
    }

    /**
     * Main brain for ordinary enemies, run each tick after drawFrames. It handles death and the
     * reward, launch arcs, ranged shots, recovery from hurt and knock-back, walking, and pausing
     * with turn decisions. In sub-stage 3 and stage 6 it aims at engine.exit instead of the
     * target.
     */
    public void thinkStep(Sprite self, Sprite target, int reach) {

        if (engine.scriptRunning) {
            return;
        }

        // Death happens here only when not airborne (6, 7), not already dying (8, 19) and not
        // wallHit. Because state 8 is committed before the next call, the reward goes to the
        // player once.
        if (hp <= 0 && state != 6 && state != 8 && state != 19 && state != 7 && !wallHit) {
            setState((byte) 8);
            giveExp(GameMain.player);
            return;
        }

        int selfCenter = self.posX + self.width / 2;
        int offset = 0;
        int targetCenter;
        // targetCenter switches to the exit in sub-stage 3 or stage 6, while the range tests in
        // the player branches still measure against target.
        if (engine.subStage != 3) {
            if (GameMain.stage != 6) {
                targetCenter = target.posX + target.width / 2;
            } else {
                targetCenter = engine.exit.posX + engine.exit.width / 2;
            }
        } else {
            targetCenter = engine.exit.posX + engine.exit.width / 2;
        }
        switch (self.state) {

            case 6:
                // A launched enemy rises with a speed that grows by 2 each tick from the 8
                // setState leaves, and drifts 5 pixels against its facing. State 7 falls the same
                // way, moving before speeding up.
                launchSpeed += 2;
                moveX(facingLeft ? 5 : -5, -launchSpeed);
                break;

            case 7:
                moveX(facingLeft ? 5 : -5, launchSpeed);
                launchSpeed += 2;
                break;

            case 9:
                // moveTimer is not advanced in this state, so the attack test runs only if a walk
                // left it above 10.
                if (moveTimer > 10) {
                    if (engine.subStage != 3 && GameMain.stage != 6) {
                        if (Math.abs(target.posX - self.posX) < reach && Math.abs(target.posY - self.posY) < 20 && !launched && attackReady
                                && Math.abs(selfCenter - targetCenter) < reach) {
                            if (selfCenter > targetCenter) {
                                facingLeft = true;
                                moveTimer = 0;
                                setState((byte) 24);
                                attackReady = false;
                                return;
                            }
                            if (selfCenter < targetCenter) {
                                facingLeft = false;
                                moveTimer = 0;
                                attackReady = false;
                                setState((byte) 24);
                                return;
                            }
                        }
                        break;
                    }
                    // Same test as above but measured against the exit's position.
                    if (Math.abs(engine.exit.posX - self.posX) < reach && Math.abs(engine.exit.posY - self.posY) < 20 && !launched && attackReady
                            && Math.abs(selfCenter - targetCenter) < reach) {
                        if (selfCenter > targetCenter) {
                            facingLeft = true;
                            moveTimer = 0;
                            setState((byte) 24);
                            attackReady = false;
                            return;
                        }
                        if (selfCenter < targetCenter) {
                            facingLeft = false;
                            moveTimer = 0;
                            attackReady = false;
                            setState((byte) 24);
                            return;
                        }
                    }
                }
                break;

            case 10:
                if (kind == 20) {
                    // Ranged kinds fire on frame 4 of state 10: kind 20 shoots at speed 8 and kind
                    // 23 at speed 15.
                    if (animFrame == 4) {
                        GameMain.addVectorEntry(posX, posY - 20, 8, facingLeft, facingLeft ? -8 : 8, 0, 0, 0, 0, GameMain.hostileObjects);
                    }
                    break;
                }
                if (kind == 23 && animFrame == 4) {
                    GameMain.addVectorEntry(posX, posY - 12, 20, facingLeft, facingLeft ? -15 : 15, 0, 45, 8, 0, GameMain.hostileObjects);
                }
                break;

            case 17:
                attackReady = true;
                // Stays hurt while the point one body width ahead and one body height below is
                // open, and otherwise returns to standing.
                if (GameMain.view.isOpenAt(posX + (facingLeft ? -width : width), posY + height) && state != 6 && state != 7) {
                    break;
                }
                setState((byte) 9);
                break;

            case 21:
                // In stage 3, and in stage 4 sub-stage 1, walking is replaced by an immediate
                // pause.
                if (GameMain.stage != 3 && (GameMain.stage != 4 || engine.subStage != 1)) {
                    moveX(facingLeft ? -walkSpeed : walkSpeed, 5);
                    if (moveTimer > 15) {
                        attackReady = true;
                    }
                    if (++moveTimer >= walkDuration) {
                        moveTimer = 0;
                        attackReady = true;
                        walkDuration = GameMain.randomBetween(30, 50);
                        if (GameMain.rollPercent(50)) {
                            setState((byte) 42);
                        }
                    }
                    if (engine.subStage != 3 && GameMain.stage != 6) {
                        if (Math.abs(target.posX - self.posX) < reach && Math.abs(target.posY - self.posY) < 20 && attackReady
                                && Math.abs(selfCenter - targetCenter) < reach) {
                            if (selfCenter > targetCenter) {
                                facingLeft = true;
                                moveTimer = 0;
                                setState((byte) 24);
                                attackReady = false;
                                return;
                            }
                            if (selfCenter < targetCenter) {
                                facingLeft = false;
                                moveTimer = 0;
                                attackReady = false;
                                setState((byte) 24);
                                return;
                            }
                        }
                        break;
                    }
                    if (Math.abs(engine.exit.posX - self.posX) < reach && Math.abs(engine.exit.posY - self.posY) < 20 && attackReady
                            && Math.abs(selfCenter - targetCenter) < reach) {
                        if (selfCenter > targetCenter) {
                            facingLeft = true;
                            moveTimer = 0;
                            setState((byte) 24);
                            attackReady = false;
                            return;
                        }
                        if (selfCenter < targetCenter) {
                            facingLeft = false;
                            moveTimer = 0;
                            attackReady = false;
                            setState((byte) 24);
                            return;
                        }
                    }
                    break;
                }
                setState((byte) 42);
                break;

            case 40:
                // Knock-back ends in state 10 once the body's own position is no longer open.
                if (!GameMain.view.isOpenAt(posX, posY)) {
                    setState((byte) 10);
                }
                break;

            case 42:
                if (++moveTimer >= 15) {
                    moveTimer = 0;
                    setState((byte) 21);
                    // After the pause, stage 3 checks for an attack on the target, and sub-stage 3
                    // or stage 6 checks the exit. Other stages never attack straight out of a
                    // pause.
                    if (GameMain.stage == 3) {
                        if (Math.abs(target.posX - self.posX) < reach && Math.abs(target.posY - self.posY) < 20 && attackReady
                                && Math.abs(selfCenter - targetCenter) < reach) {
                            if (selfCenter > targetCenter) {
                                facingLeft = true;
                                moveTimer = 0;
                                setState((byte) 24);
                                attackReady = false;
                                return;
                            }
                            if (selfCenter < targetCenter) {
                                facingLeft = false;
                                moveTimer = 0;
                                attackReady = false;
                                setState((byte) 24);
                                return;
                            }
                        }
                    } else if (engine.subStage == 3 || GameMain.stage == 6) {
                        if (Math.abs(engine.exit.posX - self.posX) < reach && Math.abs(engine.exit.posY - self.posY) < 20 && attackReady
                                && Math.abs(selfCenter - targetCenter) < reach) {
                            if (selfCenter > targetCenter) {
                                facingLeft = true;
                                moveTimer = 0;
                                setState((byte) 24);
                                attackReady = false;
                                return;
                            }
                            if (selfCenter < targetCenter) {
                                facingLeft = false;
                                moveTimer = 0;
                                attackReady = false;
                                setState((byte) 24);
                                return;
                            }
                        }
                    }
                    // The patrol span is homeX to homeX + range. Outside it the enemy turns back,
                    // and inside it a rollPercent(50) may reverse it.
                    if (selfCenter > homeX + range) {
                        facingLeft = true;
                    } else if (selfCenter < homeX) {
                        facingLeft = false;
                    } else if (GameMain.rollPercent(50)) {
                        facingLeft = !facingLeft;
                    }
                    // seesTarget tests this creature's own box at its position. While it is on
                    // screen it turns toward targetCenter, overriding the patrol turn above.
                    if (seesTarget(posX, posY)) {
                        if (selfCenter > targetCenter) {
                            facingLeft = true;
                        } else {
                            facingLeft = false;
                        }
                    }
                }
                attackReady = true;
                break;

            default:
                break;
        }
    }

    /**
     * Minimal chase used by updateKind23: in walking state 21 it walks walkSpeed pixels with a
     * downward pull of 15, and does nothing in any other state.
     */
    public void updateChase(Sprite self, Sprite target, int reach) {
        int selfCenter = self.posX + self.width / 2;
        int targetCenter = target.posX + target.width / 2;
        switch (self.state) {
            case 21:
                moveX(facingLeft ? -walkSpeed : walkSpeed, 15);
                break;
            default:
                break;
        }
    }

    /**
     * True when the box at (wx, wy) of this creature's size lies in the view, as tested by
     * Resources.isOnScreen with anchor 36.
     */
    public boolean seesTarget(int wx, int wy) {
        if (Resources.isOnScreen(wx, wy, width, height, 36)) {
            return true;
        }
        return false;
    }

    /**
     * True when x lies within reach of centerX, both ends included, and y1 and y2 differ by less
     * than 10. Example: centerX 100 and reach 20 accept x 80..120.
     */
    public boolean inBox(int centerX, int x, int reach, int y1, int y2) {
        if (x <= centerX + reach && x >= centerX - reach) {
            if (Math.abs(y2 - y1) < 10) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean nearBy(int a, int b, int distance) {
        if (Math.abs(a - b) < distance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enemy movement by dx and dy. It probes a lead point half a body width ahead, turns at walls,
     * gates, ledges and map edges, lands on floors, one-way tiles and slopes, and falls otherwise.
     * The method returns from inside the first branch, so the code after it runs only when the
     * lead point is blocked at the feet or head.
     */
    public void moveX(int dx, int dy) {
        GameMap map = GameMain.view;
        int lead;
        if (GameMain.stage != 5) {
            if (GameMain.stage != 6) {
                // The lead point is half a body width ahead of the centre. In stages 5 and 6 both
                // branches give +width/2, so the test always looks to the right of posX.
                lead = posX + dx + (dx < 0 ? -(width / 2) : width / 2);
            } else {
                lead = posX + dx + (dx < 0 ? width / 2 : width / 2);
            }
        } else {
            lead = posX + dx + (dx < 0 ? width / 2 : width / 2);
        }
        // Feet and head at the lead point must both be passable to move at all.
        if (map.isPassable(lead, posY) && map.isPassable(lead, posY - height)) {
            // Touching a gate turns the enemy around and still moves it by dx.
            if (map.findGateTouched(lead, posY, map.gates)) {
                facingLeft = !facingLeft;
                posX += dx;
            }
            // The ground ahead (one width forward, dy down) is open and no slope lies within half
            // a width either side, so this is a ledge.
            if (GameMain.view.isOpenAt(posX + (dx < 0 ? -width : width), posY + dy) && !map.isRisingSlope(posX + width / 2, posY)
                    && !map.isFallingSlope(posX + width / 2, posY) && !map.isRisingSlope(posX - width / 2, posY)
                    && !map.isFallingSlope(posX - width / 2, posY)) {
                if (GameMain.stage != 3 && GameMain.stage != 5 && GameMain.stage != 6 && state == 21 && dx != 0) {
                    // walking off a ledge: snap to the tile, turn around and stop
                    posY = (short) ((posY + dy) / 24 * 24 - 1);
                    facingLeft = !facingLeft;
                    posX += dx;
                    setState((byte) 9);
                    return;
                }
            }

            // A second wall test uses a fixed head height of 20. A blocked test snaps the body to
            // the tile edge and turns it.
            if (GameMain.view.isPassable(lead, posY) && GameMain.view.isPassable(lead, posY - 20)) {
                posX += dx;
            } else {
                if (dx < 0) {
                    // Moving left snaps posX to the start of the next tile. Example: tileWidth 24
                    // and lead 50 give 48 + 24 = 72. The fallback below adds width as well.
                    posX = (short) (lead / GameMap.tileWidth * GameMap.tileWidth + GameMap.tileWidth);
                } else {
                    posX = (short) (lead / GameMap.tileWidth * GameMap.tileWidth - width - 1);
                }
                facingLeft = !facingLeft;
            }
            if (dy > 0) {
                if (map.isOpenAt(lead, posY + dy) && GameMain.stage != 3 && GameMain.stage != 5 && GameMain.stage != 6) {
                }
                // Ground is probed at the lead point only. A solid landing clears wallHit first,
                // so land() takes its standing path.
                if (!map.isOpenAt(lead, posY + dy)) {
                    wallHit = false;
                    land();
                    posY = (short) ((posY + dy) / GameMap.tileHeight * GameMap.tileHeight - 1);
                } else if (map.isOneWay(posX + width / 2, posY + dy)) {
                    land();
                    posY = (short) ((posY + dy) / GameMap.tileHeight * GameMap.tileHeight - 1);
                } else {
                    // Free fall sets bounced for states other than 15, 7, 17, 8 and 40, so the end
                    // of this call switches the enemy to falling.
                    posY += dy;
                    if (state != 15 && state != 7 && state != 17 && state != 8 && state != 40) {
                        bounced = true;
                    }
                }
            } else if (dy < 0) {
                if (map.isPassable(lead, posY + dy - height) && map.isPassable(lead, posY + dy - height)) {
                    posY += dy;
                } else {
                    posY = (short) ((posY + dy - height) / GameMap.tileHeight * GameMap.tileHeight + GameMap.tileHeight + height);
                    bounced = true;
                }
            }
            // Slopes are checked at the centre first and then at posX, each adjusting the feet as
            // in moveBy with 24-pixel tiles.
            if (map.isRisingSlope(posX + width / 2, posY) && dy > 0) {
                land();
                posY = (short) ((posY / 24) * 24 + 24 - (posX + width / 2) % 24 - 1);
            } else if (map.isFallingSlope(posX + width / 2, posY) && dy > 0) {
                land();
                posY = (short) ((posY / 24) * 24 + (posX + width / 2) % 24 - 1);
            } else if (map.isRisingSlope(posX, posY) && dy > 0) {
                land();
                posY = (short) ((posY / 24) * 24 + 24 - (posX + width / 2) % 24 - 1);
            } else if (map.isFallingSlope(posX, posY) && dy > 0) {
                land();
                posY = (short) ((posY / 24) * 24 + (posX + width / 2) % 24 - 1);
            } else if (bounced) {
                setState((byte) 15);
            }
            bounced = false;
            // The screen clamp here bounds the left side by the camera when it is locked, and the
            // right side only by the map edge.
            if ((MainCanvas.state == 7) || (MainCanvas.state == 43)) {
                if (GameMain.view.cameraLocked) {
                    posX = (short) Math.max(GameMap.cameraX, posX);
                } else {
                    posX = (short) Math.max(0, posX);
                }
                posX = (short) Math.min(posX, GameMap.mapTilesSize[0] * 24 - width);
                posY = (short) Math.max(10, posY);
            }
            // Outside stages 3, 5 and 6, an enemy pressed against either map edge turns to face
            // inward.
            if ((GameMain.stage != 3) && (GameMain.stage != 5) && (GameMain.stage != 6)) {
                if (posX == 0 && facingLeft) {
                    facingLeft = false;
                }
                if (posX == GameMap.mapTilesSize[0] * 24 - width && !facingLeft) {
                    facingLeft = true;
                }
            }
            return;
        }
        // The lead point is blocked, so the enemy turns and snaps just clear of the tile: past it
        // plus width when moving left, one pixel short less width when moving right.
        facingLeft = !facingLeft;
        if (dx < 0) {
            posX = (short) (lead / GameMap.tileWidth * GameMap.tileWidth + GameMap.tileWidth + width);
        } else {
            posX = (short) (lead / GameMap.tileWidth * GameMap.tileWidth - width - 1);
        }
    }

    /**
     * Polls held direction keys once per player tick. Holding any of them sets autoFace. From a
     * settled standing state, with nothing queued, a held direction starts walking.
     */
    public void checkKeys() {
        if (engine.scriptRunning) {
            return;
        }
        if (MainCanvas.isKeyHeld(52) || MainCanvas.isKeyHeld(2) || MainCanvas.isKeyHeld(54) || MainCanvas.isKeyHeld(5)) {
            autoFace = true;
        }
        // Left is tested first, so holding both directions walks left.
        if (state == 9 && nextState == 9) {
            if (!MainCanvas.isKeyHeld(52) && !MainCanvas.isKeyHeld(2)) {
                if (MainCanvas.isKeyHeld(54) || MainCanvas.isKeyHeld(5)) {
                    facingLeft = false;
                    setState((byte) 21);
                }
            } else {
                facingLeft = true;
                setState((byte) 21);
            }
        }
    }
}
