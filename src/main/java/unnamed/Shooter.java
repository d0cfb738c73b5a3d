/*
 * Runs an opponent sprite each frame, but only in view state 1. update picks an idle bob, a short
 * lunge (timer 1 or 4), a jump-sway cycle (timer 5) or normal patrol, then builds centerX and
 * centerY from baseX, swayX, baseLift and the target's offset. In patrol, moveSideways first walks
 * baseX to halfWidth and then swings it between targetX and the edges. Meanwhile updateAttack runs
 * a queue of attacks, where one tick calls applyHit, and otherwise may dodge the player's punch
 * through computeHitChance. It reads and writes shared objects on screen and state, and initImages
 * must run before the constructor and loadImages use the static arrays.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Image;

/**
 * Opponent sprite. timer selects the movement state: 1 and 4 lunge, 5 jump sway, anything else
 * normal play.
 */
public class Shooter extends AnimSprite {
    /**
     * There are 20 steps per sway cycle, read in step by swayIndex in update's timer-5 branch. X
     * rises to 20 and falls back, while Y rises to 10 twice.
     */
    public final short[] swayXOffsets;
    public final short[] swayYOffsets;
    public int playerX;
    public int targetX;
    public boolean movingRight;
    public int rightEdge;
    public int leftEdge;
    public int playerOffset;
    /**
     * On the next update that passes the view-state check, this adds 100 points once and clears
     * itself.
     */
    public boolean pendingReset;
    
    public int baseSpeed;
    public int smallStep;
    
    
    public int phaseCounter;
    public int phaseLength;
    public int targetIndex;

    public boolean atTarget;
    public int maxCooldown = 3;
    public int attackType;
    public int stamina;
    /**
     * When negative in patrol, it is set to 3 and a random special frame may be chosen.
     */
    public int pending;
    public final int hitHeight;
    public final int maxLevel;
    public int actionDelay;
    public int swayX;
    public int prevX;
    public int bounceCounter;
    public int jumpsLeft;
    public int swayIndex;
    public int cooldown;
    /**
     * Counts down from actionDelay while an attack plays. 0 means no attack is running.
     */
    public int attackTimer;
    /**
     * The number of attacks still queued. Each one starts as soon as the previous attackTimer
     * reaches 0.
     */
    public int attackPending;
    /**
     * While above 0, patrol turns at leftEdge and rightEdge and each turn uses one. At 0 it turns
     * at targetX.
     */
    public int bounces;
    /**
     * The frames spent on frame 1 before a jump-sway starts. It is refilled to 200 each time one
     * starts.
     */
    public int attackInterval;
    public boolean hitSuccess;
    public boolean canAct;
    public int idleIndex;
    /**
     * Three rows of five attack types, one row per difficulty, indexed by difficulty * 5 plus a
     * random offset.
     */
    public short[] attackTable;
    public int currentFocus;
    public int prevTarget = -1;
    /**
     * How many consecutive times computeHitChance saw the same combo stage. Each repeat adds 20 to
     * the hit chance.
     */
    public int repeatCount;
    /** The player's queued punch, as GameScreen sets it: a count and Fighter's combo stage. */
    public int pendingMoves;
    public int moveType;
    public int status;
    /** PlayerCursor's frame while attacking: the attack type. */
    public int baseFrame;
    
    public static int imageCount = 4;
    public static int[] frameTable;
    public static Image[] images;
    /**
     * Loaded in this order into images slots 0 to 3.
     */
    public static int[] imageIds = new int[]{18, 23, 26, 27};

    public static void initImages() {
        images = new Image[imageCount];
        frameTable = new int[imageCount];
        frameTable[0] = 1;
        frameTable[1] = 1;
        frameTable[2] = 2;
        frameTable[3] = 2;
    }

    /**
     * level picks the GameData.digits entry passed with every id.
     */
    public void loadImages(int level) {
        // The slots are filled in place without allocating the array, so initImages must already
        // have created it.
        if (Shooter.images == null || Shooter.images[0] == null || Shooter.images[1] == null || Shooter.images[2] == null || Shooter.images[3] == null) {
            for (int i = 0; i < imageIds.length; i++) {
                short digit = GameData.digits[level];
                Shooter.images[i] = GameMIDlet.resources.loadImage(imageIds[i], digit);
            }
        }
    }

    public Shooter(int w, int h) {
        super(images, frameTable, 2, w / 2, h, 0, w, h);
        hitHeight = 25;
        maxLevel = 4;
        swayXOffsets = new short[]{0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2};
        swayYOffsets = new short[]{0, 2, 4, 6, 8, 10, 8, 6, 4, 2, 0, 2, 4, 6, 8, 10, 8, 6, 4, 2};
        
        // update sets this to 5 whenever the lunge branch runs, so this value only stands until
        // the first lunge.
        phaseLength = 20;
        
        baseSpeed = 20;
        attackInterval = 200;
        attackTable = new short[]{0, 2, 0, 2, 1, 3, 4, 3, 4, 2, 0, 1, 2, 3, 4};
        // Starting bounds only, because update replaces rightEdge and leftEdge each call. With
        // w = 176 this gives rightEdge 154, leftEdge 22 and smallStep 7.
        rightEdge = w - w / 8;
        leftEdge = w / 8;
        smallStep = w / 25;
    }

    public void resetState(boolean clearGuard) {
        resetAttack();
        atTarget = false;
        // The sprite starts 10 pixels to one side of centre, facing it. atTarget is false, so
        // moveSideways walks it back to halfWidth first.
        if (screen.randomBelow(2) == 1) {
            baseX = halfWidth - 10;
            movingRight = true;
        } else {
            baseX = halfWidth + 10;
            movingRight = false;
        }

        timer = 0;
        swayIndex = 0;
        baseLift = 0;
        // Both are set to halfWidth, so playerOffset is 0 on the next update.
        screen.target.baseX = playerX = halfWidth;
        // The guard flags are only cleared on request. Otherwise they keep their state across the
        // reset.
        if (clearGuard) {
            screen.guard.rightActive = false;
            screen.guard.leftActive = false;
        }
    }

    public void resetAttack() {
        attackPending = 0;
        attackTimer = 0;
        // At 4 it is not negative, so patrol must see cooldown below 0 before queuing a new batch
        // of attacks.
        cooldown = 4;
        frameIndex = 0;
        screen.fighter.attackPhase = 0;
        screen.fighter.pauseFrames = 0;
    }

    public void update() {
        screen.difficulty = 0;
        if (hidden = screen.state != 1) {
            return;
        }
        playerX = screen.target.baseX;
        playerOffset = playerX - halfWidth;
        if (pendingReset) {
            screen.addPoints(100);
            pendingReset = false;
        }
        // This chooses the patrol edges and actionDelay. With clipWidth 176, case 1 gives
        // rightEdge 96 and leftEdge 79, and the default gives 123 and 52.
        switch (screen.difficulty) {
            case 0:
                // With clipWidth 176 this gives rightEdge 158 and leftEdge 17 (integer division).
                rightEdge = clipWidth * 90 / 100;
                leftEdge = clipWidth * 10 / 100;
                actionDelay = 3;
                break;
            case 1:
                rightEdge = clipWidth * 55 / 100;
                leftEdge = clipWidth * (75 - 30) / 100;
                actionDelay = 3;
                break;
            default:
                rightEdge = clipWidth * 70 / 100;
                leftEdge = (100 - 70) * clipWidth / 100;
                actionDelay = 3;
                break;
        }
        // While any end-of-round flag is set, the sprite only bobs in place: no movement, sway or
        // attack is processed.
        if (screen.gameOver || screen.finished || screen.roundOver || screen.showingResult) {
            animateIdle();
        } else {
            switch (timer) {
                case 1:
                case 4:
                    phaseLength = 5;
                    // The counter runs from 1 to 5 with a lift computed each time. On the sixth
                    // call timer drops back to 0.
                    if (++phaseCounter > phaseLength) {
                        timer = 0;
                        phaseCounter = 0;
                    } else {
                        baseLift = scaleByTable(phaseCounter, phaseLength, targetIndex, GameData.cheatsEnabled);
                    }

                    // The random 10-pixel shake is then clamped into 0 to clipWidth, so baseX
                    // cannot leave the clip area.
                    if (screen.randomBelow(100) < 50) {
                        baseX += 10;
                    } else {
                        baseX -= 10;
                    }

                    baseX = Math.max(baseX, 0);
                    baseX = Math.min(baseX, clipWidth);
                    // Only timer 1 also patrols during the lunge. Timer 4 shakes and lifts in
                    // place.
                    if (timer != 4) {
                        moveSideways(false);
                        break;
                    }
                    break;
                case 5:
                    frameIndex = 1;
                    // At swayIndex 5, swayX is 20 and baseLift is -30, which moves the sprite
                    // right and, because baseLift is subtracted from centerY, down.
                    swayX = 2 * swayXOffsets[swayIndex];
                    baseLift = -3 * swayYOffsets[swayIndex];
                    // Each full 20-step cycle uses one jump. With jumpsLeft 1 the sway runs two
                    // cycles before jumpsLeft drops to -1 and timer returns to 0.
                    if (++swayIndex >= swayXOffsets.length) {
                        swayIndex = 0;
                        --jumpsLeft;
                        if (jumpsLeft < 0) {
                            timer = 0;
                        }
                    }
                    break;
                default:
                    // New attacks are queued only when the sprite is inside the middle six eighths
                    // of the clip width and has reached the centre.
                    if (baseX > clipWidth / 8 && baseX < clipWidth * 7 / 8 && atTarget) {
                        if (cooldown < 0) {
                            cooldown = maxCooldown;
                            int difficulty = screen.difficulty;
                            // The row is chosen by difficulty and the column at random. At
                            // difficulty 0 a batch has 1 to 4 attacks, most often 3.
                            attackPending = new int[]{1, 2, 2, 3, 3, 3, 4, 4, 1, 1, 1, 1, 1, 2, 2, 3, 1, 2, 3, 4, 1, 2, 3, 4}[difficulty * 8 + screen.randomBelow(8)];
                        } else if (pending < 0) {
                            pending = 3;
                            frameIndex = screen.randomBelow(100) < screen.specialChance ? 1 : 0;
                        }
                    }

                    // Staying on frame 1 drains attackInterval once per frame. When it goes
                    // negative, a jump-sway of one or two extra cycles begins.
                    if (frameIndex == 1) {
                        --attackInterval;
                        if (attackInterval < 0) {
                            jumpsLeft = screen.randomBelow(2) + 1;
                            timer = 5;
                            attackInterval = 200;
                        }
                    }

                    moveSideways(updateAttack());
            }
        }

        short[] xOffsets = new short[]{7, 2, 15, -15, 2, 13};
        // xOffsets holds one entry per frame index 0 to 5. With baseX 88, no sway, frame 0 and
        // playerOffset 0, centerX is 95.
        centerX = baseX + swayX + xOffsets[frameIndex] - playerOffset;
        centerY = baseY - baseLift + screen.halfHeight + screen.screenOffset + 8;
    }

    public void animateIdle() {
        short[] pattern = new short[]{0, 1, 2, 3, 4, 3, 2, 1};
        short[] frames = new short[]{1, 1, 1, 2, 2, 2, 2, 1};
        if (!screen.gameOver) {
            ++idleIndex;
            // idleIndex steps through the eight entries and wraps to 0. It does not advance while
            // gameOver is set, so the lift freezes.
            if (idleIndex > pattern.length - 1) {
                idleIndex = 0;
            }
        }


        // The frames table gives a gentler 1 to 2 pixel bob. The pattern table climbs from 0 to 4
        // and back down.
        baseLift = screen.difficulty == 1 ? frames[idleIndex] : pattern[idleIndex];
    }

    public boolean updateAttack() {
        // There are three exclusive branches in priority order: finish a running attack, start the
        // next queued one, or react to the player's punch.
        if (attackTimer != 0) {
            --attackTimer;
            if (attackTimer == 0) {
                resetAction();
            } else {
                // With actionDelay 3 the timer goes 3, 2, 1, 0. The hit lands once, on the step to
                // 2, and the frame resets on reaching 0.
                if (attackTimer == actionDelay - 1) {
                    // This is a base value plus per-round and per-candidate bonuses, then scaled
                    // in tenths by a difficulty factor. A base of 20 with factor 15 gives 20 * 15
                    // / 10 = 30.
                    int damage = GameData.values[7] + screen.roundBonus * GameData.values[28] + state.candidateIndex * 10;
                    switch (screen.difficulty) {
                        case 0:
                            damage = damage * GameData.values[32] / 10;
                            break;
                        case 1:
                            damage = damage * GameData.values[34] / 10;
                            break;
                        case 2:
                            damage = damage * GameData.values[33] / 10;
                    }

                    applyHit(damage);
                    screen.notifyHit(1);
                }

                // attackType is 0 to 4 from attackTable. Types 0 to 2 show frame 5 and types 3 and
                // 4 show frame 4.
                frameIndex = (new short[]{5, 5, 5, 4, 4})[attackType];
            }
        } else if (attackPending != 0) {
            --attackPending;
            attackTimer = actionDelay;
            attackType = attackTable[screen.randomBelow(5) + screen.difficulty * 5];
            if (!state.fastMode) {
                switch (state.difficulty) {
                    case 0:
                        screen.fighter.idleTimer = screen.randomBelow(100) < 20 ? 10 : 0;
                        break;
                    case 1:
                        screen.fighter.idleTimer = screen.randomBelow(100) < 60 ? 20 : 0;
                        break;
                    case 2:
                        screen.fighter.idleTimer = screen.randomBelow(100) < 40 ? 10 : 0;
                }
            }
        } else if (screen.fighter.comboStage != -1 && screen.fighter.attackPhase == 0 && canAct) {
            hitSuccess = false;
            computeHitChance();
            canAct = false;
            if (hitSuccess) {
                if (screen.randomBelow(100) < 50) {
                    baseX += 10;
                } else {
                    baseX -= 10;
                }
            }
        }

        // This is true while an attack is running or queued.
        return attackTimer != 0 || attackPending != 0;
    }

    public void computeHitChance() {
        currentFocus = screen.fighter.comboStage;
        // Tracks consecutive identical combo stages, so repeating the same punch raises the chance
        // of dodging it.
        if (prevTarget == currentFocus) {
            ++repeatCount;
        } else {
            repeatCount = 0;
            prevTarget = currentFocus;
        }


        short[] bonusTable = new short[]{0, 10, 0, 13, 11, 0, 14, 12};


        short sum = 0;


        for (int i = 0; i < 5; i++) {
            sum += GameData.values[10 + i];
        }


        // This is the average of GameData.values entries 10 to 14. bonusTable maps each combo
        // stage 0 to 7 to one of those entries, or to entry 0.
        short avg = (short) (sum / 5);
        // With rating 40 and the punch's stat equal to the average, the chance is (40 + 40) / 2 =
        // 40 percent, plus 20 for each repeat.
        int attackStat = GameData.values[bonusTable[screen.fighter.comboStage]];
        // Chance grows with the punch's stat relative to the average and with repeats of the same punch
        int bonus = (screen.rating + screen.rating * attackStat / avg) / 2 + repeatCount * 20;


        hitSuccess = screen.randomBelow(100) < bonus;
    }

    public void blockPunch() {
        // Stages 1 and 4 show block frame 2, and stages 3, 6 and 7 show frame 3. All of these set
        // pending to 1 and hitSuccess. Other stages leave the state unchanged.
        switch (screen.fighter.comboStage) {
            case 1:
            case 4:
                frameIndex = 2;
                pending = 1;
                hitSuccess = true;
                break;
            case 2:
            case 5:
            default:
                break;
            case 3:
                frameIndex = 3;
                pending = 1;
                hitSuccess = true;
                break;
            case 6:
                frameIndex = 3;
                pending = 1;
                hitSuccess = true;
                break;
            case 7:
                frameIndex = 3;
                pending = 1;
                hitSuccess = true;
        }
    }

    public void resetAction() {
        frameIndex = 0;
    }

    public void applyHit(int damage) {
        // No damage and no stamina loss happen once the round is finished or the game is over.
        if (!screen.finished && !screen.gameOver) {
            int leftBound = screen.fighter.positionX[0] + screen.fighter.hitboxWidth[0] / 2;
            int rightBound = screen.fighter.positionX[1] - screen.fighter.hitboxWidth[1] / 2;
            // A hit counts only while screen.player lies strictly between the fighters' inner edges.
            // Otherwise stamina is drained.
            if (screen.player.centerX > leftBound && screen.player.centerX < rightBound) {
                // Action 4 marks the final attack of a batch, and 0 marks one with more still
                // queued.
                screen.hitEffect.action = attackPending == 0 ? 4 : 0;
                // hitOffset is floored at -5. From 0, a damage of 30 gives -5, not -30.
                screen.target.hitOffset = Math.max(screen.target.hitOffset - damage, -5);
                screen.target.hitFlag = true;
                ++state.opponentHeadLanded;
            } else {
                // A miss costs stamina in proportion to screen.hitPower, as a percentage of
                // values[23].
                stamina -= GameData.values[23] * screen.hitPower / 100;
            }
        }
    }

    public void startAttack(int index) {
        targetIndex = index;
        timer = 1;
        phaseCounter = 0;
    }

    public void moveSideways(boolean force) {
        // Before reaching the centre, the sprite steps 3 pixels toward halfWidth. From 78 with
        // halfWidth 88 it goes 81, 84, 87, 90, and the step past centre sets atTarget and resets
        // the attack state.
        if (!atTarget) {
            if (baseX < halfWidth) {
                baseX += 3;
                atTarget = baseX >= halfWidth;
                if (atTarget) {
                    resetAttack();
                }
            } else {
                baseX -= 3;
                atTarget = baseX <= halfWidth;
                if (atTarget) {
                    resetAttack();
                }
            }
        } else {
            prevX = baseX;
            // The step is half the remaining gap plus 3, kept between 3 and 12. A gap of 30 gives
            // 18, clamped to 12. Once past the target the gap is negative, so the minimum 3 keeps
            // it moving.
            int dist = movingRight ? (targetX - baseX + 6) / 2 : (baseX - targetX + 6) / 2;
            dist = Math.min(12, dist);
            dist = Math.max(3, dist);
            if (movingRight) {
                baseX += dist;
                // With no bounces left it turns at targetX and picks a new target. Otherwise it
                // bounces between leftEdge and rightEdge.
                if (bounces == 0) {
                    if (baseX > targetX) {
                        movingRight = false;
                        pickTarget();
                    }
                } else if (baseX > rightEdge) {
                    movingRight = false;
                    if (bounces > 0) {
                        --bounces;
                    }
                }
            } else {
                baseX -= dist;
                if (bounces == 0) {
                    if (baseX < targetX) {
                        movingRight = true;
                        pickTarget();
                    }
                } else if (baseX < leftEdge) {
                    movingRight = true;
                    if (bounces > 0) {
                        --bounces;
                    }
                }
            }

            if (baseX >= halfWidth - 20 && prevX < halfWidth - 20 || baseX <= halfWidth - 20 && prevX > halfWidth - 20) {
                --bounceCounter;
                if (bounceCounter <= 0) {
                    bounceCounter = screen.randomBelow(4) + 2;
                }
            }

            animateIdle();
        }

    }

    public void pickTarget() {
        // Each new target allows four wall bounces before targetX is aimed at again.
        bounces = 4;
        // movingRight has already been flipped by the caller, so the new target lies on the side
        // the sprite is now heading toward, up to halfWidth - leftEdge away from centre.
        int dist = screen.randomBelow(halfWidth - leftEdge);
        if (movingRight) {
            targetX = halfWidth + dist;
        } else {
            targetX = halfWidth - dist;
        }

    }

    public int scaleByTable(int progress, int length, int value, boolean flag) {
        // When flag equals GameData.cheatsEnabled, the full sinePeriod is used, otherwise the half
        // period. update passes cheatsEnabled itself, so it always gets sinePeriod.
        int table = flag == GameData.cheatsEnabled ? GameData.sinePeriod : GameData.sineHalfPeriod;
        // progress / length picks a position within one period. With a period of 20, progress 2 of
        // 5 reads entry 8, and value then scales that entry as a percentage.
        int index = progress * table / length;
        return GameData.sineTable[index] * value / 100;
    }
}
