/*
 * Runs the player's two fists on the fight screen. Each update idles them in a sine wiggle, plays
 * the selected punch through table-driven phases, and when a punch arrives resolves reach,
 * blocking, damage and knockdowns against the shared AnimSprite.screen and AnimSprite.match state.
 * loadImages has to run before the constructor, because the constructor hands the static images,
 * frameTable and part arrays to AnimSprite and shares positionX, positionY and partFrames by
 * reference. comboStage (0 to 7, or -1 for none) picks the punch. A nonzero attackPhase or
 * pauseFrames starts it. update then calls setWiggle, then move, and once per punch calls
 * checkReach, followed by isBlocked and then landPunch or spendStamina.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Image;

/**
 * The image, frame and part arrays are static, so every Fighter reads and writes the same fist
 * positions; the even/odd layout of the move tables assumes partCount is 2.
 */
public class Fighter extends AnimSprite {
    public static Image[] images;
    public static int[] frameTable;
    public static int[] positionX;
    public static int[] positionY;
    public static int[] partFrames;
    public static int[] hitboxWidth;
    public static int[] hitboxHeight;
    public static int partCount = 2;

    /**
     * Counts down by one in each setWiggle and stops at 0; while it is above 0 and beatAll is off,
     * the fists rest at the difficulty-2 spacing.
     */
    public int idleTimer;
    /**
     * Counts down in move: 3 becomes 2, and 2 becomes 0, so phase 1 never stays set.
     */
    public int attackPhase;
    /**
     * When attackPhase is 0, each frame with a nonzero count starts a phase-3 punch and uses up
     * one count.
     */
    public int pauseFrames;

    /**
     * Sine positions 0 to 29 for each part; the two parts start at different values so the fists
     * bob out of step.
     */
    public int[] idlePosX = { 0, 6 };
    public int[] idlePosY = { 0, 10 };
    /**
     * Row selector for offsets, offsetsY, map, usesRightFist, checkReach's ids and landPunch's
     * damageIds; -1 means no punch.
     */
    public int comboStage;
    public boolean aiming;
    public final int startDelay;
    public short[] offsets;
    public short[] offsetsY;
    public short[] map;
    public boolean resetDelay;
    public int posY;

    public Fighter(int w, int h) {
        // images and frameTable are read here, so they are still null unless loadImages has
        // already run.
        super(images, frameTable, 10, w / 2, h + 30, 0, w, h);
        startDelay = 3;

        // 64 entries laid out as stage*8 + (phase-1)*2 + part, with even entries for part 0 and
        // odd entries for part 1; each x is added to baseX. Stage 3, phase 3, part 1 gives index
        // 29: x -45, offsetsY -10, frame map 6.
        offsets = new short[] {
            0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 24, 0, 36, 0, 18, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, -15, 0, -30, 0, -45, 0, -22,
            12, 0, 24, 0, 35, 0, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, -13, 0, -28, 0, -40, 0, -20, 10, 0, 21, 0, 32, 0, 16, 0
        };
        // Added to posY to give the placed part's y position.
        offsetsY = new short[] {
            0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 10, 0, 0, 0, 10, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -10, 0, 0,
            -20, 0, -20, 0, -40, 0, -20, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 32, 0, 16, 0, 0, 0, 50, -5, 0, -5, 0, -10, 0, -5, 0
        };
        // Frame drawn for the part at the same index; the entries for the side that isn't punching
        // stay 0.
        map = new short[] {
            0, 0, 0, 0, 0, 0, 0, 0, 3, 4, 3, 4, 3, 4, 3, 4,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 6, 0, 6, 0, 6,
            2, 4, 2, 4, 2, 4, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 5, 0, 5, 0, 5, 0, 5, 1, 4, 1, 4, 1, 4, 1, 4
        };

        // These are the same array objects, so writes to positionX move whatever AnimSprite draws
        // from anchorX; a later loadImages call allocates new arrays that this instance no longer
        // shares.
        anchorX = positionX;
        anchorY = positionY;
        frameOffsets = partFrames;
        segmentCount = partCount;
    }

    /** Both fists back at rest, no punch under way. */
    public void reset() {
        comboStage = -1;
        attackPhase = 0;
        pauseFrames = 0;
        idleTimer = 0;
    }

    public static void loadImages() {
        positionX = new int[partCount];
        positionY = new int[partCount];
        partFrames = new int[partCount];
        // The order sets the slot numbers that checkReach's ids table uses, so reordering changes
        // which hitbox each punch measures.
        int[] ids = { 20, 21, 22, 24, 25, 28, 29 };

        // checkReach indexes these through its ids table, with one slot per loaded image.
        hitboxWidth = new int[ids.length];
        hitboxHeight = new int[ids.length];
        images = new Image[ids.length];
        frameTable = new int[ids.length];

        for (int i = 0; i < ids.length; i++) {
            images[i] = GameMIDlet.resources.getImage(ids[i]);
            // With one frame per image, the hitbox width is the whole image width.
            frameTable[i] = 1;
            hitboxWidth[i] = images[i].getWidth() / frameTable[i];
            hitboxHeight [i] = images[i].getHeight();
        }
    }

    public void update() {
        // Nothing runs or moves unless the view state is 1.
        hidden = AnimSprite.screen.state != 1;
        if (hidden) {
            return;
        }

        // One-shot flag: the delay is applied once and then cleared.
        if (resetDelay) {
            AnimSprite.screen.setDelay(100);
            resetDelay = false;
        }

        // setWiggle rewrites every part first, so move's retreat adds to fresh rest positions each
        // frame instead of accumulating.
        setWiggle();
        if (attackPhase != 0 || pauseFrames > 0 || AnimSprite.screen.finished || AnimSprite.screen.knockedOut) {
            // After move, attackPhase is 2 only if it was 3 before, so reach is tested once per
            // punch, on the frame that draws phase 3.
            move();

            // Punch reaches the target: land it or pay for a blocked one
            if (attackPhase == 2 && checkReach()) {
                // A blocked punch costs a quarter of the normal stamina and sets state 3, while an
                // open one goes to landPunch.
                if (!isBlocked()) {
                    landPunch();
                } else {
                    spendStamina(true);
                    AnimSprite.screen.setState(3);
                }
            }
        } else {
            // Whenever move doesn't run, the punch selection is cleared.
            comboStage = -1;
        }

        // The shift is added last and doesn't build up, because setWiggle sets every part again on
        // the next frame.
        for (int i = 0; i < partCount; i++) {
            positionX[i] += AnimSprite.screen.champSpeed;
        }
    }

    public void spendStamina(boolean blocked) {
        // Example: values[6] 20 plus rand 3 times values[29] 2 gives 26. A champion pays 33, an
        // opponent attackCount of 5 adds the capped 30 for 63, and a blocked punch quarters that
        // to 15.
        int dmg = GameData.values[6] + AnimSprite.screen.rand * GameData.values[29];

        if (AnimSprite.screen.champion) {
            dmg = dmg * 130 / 100;
        } 

        // attackCount counts for at most 3, so it adds at most 30.
        dmg += Math.min(3, AnimSprite.screen.opponent.attackCount) * 10;

        if (blocked) {
        	dmg /= 4;
        }

        AnimSprite.screen.player.stamina -= dmg;
        // One call can drive stamina down to -5 but no lower.
        AnimSprite.screen.player.stamina = Math.max(AnimSprite.screen.player.stamina, -5);
    }

    public void move() {
        // A queued pause starts a punch at phase 3 even when attackPhase was 0.
        if (attackPhase == 0 && pauseFrames != 0) {
            attackPhase = 3;
            pauseFrames--;
        }

        if (pauseFrames < 0) {
            pauseFrames = 0;
        }

        // Indexed by attackPhase-1: phase 3 pushes the idle fist 20 px and phase 2 pushes it 12
        // px.
        short[] counterRetreat = new short[] { 6, 12, 20, 10 };

        if (attackPhase != 0) {
            // Stages where usesRightFist is false place part 0 from the tables and push part
            // 1 away. The others place part 1 and pull part 0 back.
            if (usesRightFist() == false) {
                // Stage 1, phase 3 gives entry 12: part 0 goes to baseX+36 at posY with frame 3.
                int entry = comboStage * 8 + (attackPhase - 1) * 2;

                positionX[0] = baseX + offsets[entry];
                positionY[0] = posY + offsetsY[entry];
                partFrames[0] = map[entry];

                positionX[1] += counterRetreat[attackPhase - 1];
                positionY[1] += counterRetreat[attackPhase - 1];
                aiming = false;
            } else {
                int entry = comboStage * 8 + (attackPhase - 1) * 2 + 1;

                positionX[1] = baseX + offsets[entry];
                positionY[1] = posY + offsetsY[entry];
                partFrames[1] = map[entry];

                positionX[0] -= counterRetreat[attackPhase - 1];
                positionY[0] += counterRetreat[attackPhase - 1];
                aiming = true;
            }
            --attackPhase;
            if (attackPhase == 1) {
                attackPhase = 0;
            }
        } else {
            comboStage = -1;
        }
    }

    // True when the opponent blocks the punch
    public boolean isBlocked() {
        // A dodging opponent always blocks, and handleDodge runs before the result is returned.
        if (AnimSprite.screen.opponent.isDodging) {
            AnimSprite.screen.opponent.handleDodge();
            return true;
        }

        int frame = AnimSprite.screen.opponent.currentFrame;

        // Frames not listed are open. Stage 1 or 4 lands only on frames 0 and 3, and stages 0, 2
        // and 5 are never blocked.
        switch (comboStage) {
        case 1:
        case 4:
            return frame == 1 || frame == 2 || frame > 3;
        case 3:
            return frame == 1 || frame > 2;
        case 6:
            return frame > 1;
        case 7:
            return frame > 2;
        }

        return false;
    }

    public void landPunch() {
        if (AnimSprite.screen.finished || AnimSprite.screen.knockedOut) {
            return;
        }

        // The health thresholds below read the opponent's health before this punch's damage is
        // taken off.
        int fullHealth = AnimSprite.screen.maxHealth;
        AnimSprite.screen.setState(1);
        switch (comboStage) {
        case 1:
        case 3:
        case 4:
        case 6: {
            AnimSprite.match.headLanded++;
            AnimSprite.screen.powerUpCooldown = 10;
            AnimSprite.screen.opponent.stun(10);
            // With maxHealth 300, heavyHit is set when health is under 165, and belowQuarter when
            // it is under 75.
            AnimSprite.screen.hitEffect.heavyHit = AnimSprite.screen.opponent.health < fullHealth * 55 / 100;
            if (AnimSprite.screen.hitEffect.heavyHit) {
                AnimSprite.screen.healthBar.belowHalf = true;
            }
            if (AnimSprite.screen.opponent.health < fullHealth / 4) {
                AnimSprite.screen.healthBar.belowQuarter = true;
            }

            AnimSprite.screen.hitEffect.action = 1;
            break;
        }

        // Stages 0, 2, 5 and 7 and any other value land as body shots and force the opponent to
        // frame 2.
        case -1:
        case 0:
        default: {
            AnimSprite.match.bodyLanded++;
            AnimSprite.screen.powerUpCooldown = 5;
            AnimSprite.screen.opponent.stun(6);
            aiming = usesRightFist();
            AnimSprite.screen.opponent.currentFrame = 2;
            AnimSprite.screen.opponent.stunFrames = 7;
            break;
        }
        }

        int knockdownChance = 2;
        // Two rolls give 2 in 100 times 30 in 100, a 6-in-1000 random knockdown.
        boolean knockdown = AnimSprite.screen.nextInt(100) < knockdownChance;

        if (knockdown) {
			knockdown = AnimSprite.screen.nextInt(100) < 30;
        }

        // A knockdown also follows when health is under 10 percent before damage, for example
        // under 30 of 300; stage 7 never knocks down.
        if (!AnimSprite.screen.finished && !AnimSprite.screen.knockedOut
                && (knockdown || AnimSprite.screen.opponent.health < fullHealth * 10 / 100) && comboStage != 7) {
	        if (AnimSprite.screen.opponent.health > 0) {
	            AnimSprite.screen.opponent.health = 0;
	        }

            // Knockdown flags change while holding screen.lockObject, so code synchronized on the
            // same object sees them together.
            synchronized (AnimSprite.screen.lockObject) {
                if (!AnimSprite.screen.finished) {
                    AnimSprite.screen.knockedOut = true;
                }

                // The third knockdown ends the fight as a TKO; otherwise knockdowns 1 and 2 end it
                // with chances[1] 10 or chances[2] 25 percent.
                if (++AnimSprite.match.knockdowns == 3) {
                    AnimSprite.match.ringFinished = true;
                    AnimSprite.match.tko = true;
                } else {
                    int[] chances = { 0, 10, 25, 100 };

                    if (AnimSprite.screen.nextInt(100) < chances[AnimSprite.match.knockdowns]) {
                        AnimSprite.match.ringFinished = true;
                    }
                }

                AnimSprite.screen.opponent.action = 4;
                AnimSprite.match.knockdownPoints += 5;
                // strength rises by one per knockdown, up to 2.
                AnimSprite.match.strength = Math.min(AnimSprite.match.strength + 1, 2);
                AnimSprite.screen.opponent.knockdownTimer = 0;
                AnimSprite.screen.powerUpCooldown = 10;
                AnimSprite.screen.hitEffect.posX = AnimSprite.screen.target.posX;
                AnimSprite.screen.hitEffect.posY = AnimSprite.screen.target.posY;
                AnimSprite.screen.hitEffect.action = 2;
                AnimSprite.screen.ring.y = -centerX;
            }
        } else {
            // damageIds maps a combo stage to its values slot, so stage 6 reads values[14], which is
            // 40.
            short[] damageIds = { 0, 10, 0, 13, 11, 0, 14, 12 };
            short[] skillScale = { 100, 85, 70, 85 };
            // Champions deal 3/2 of the values entry, others exactly it: stage 4 reads values[11]
            // 35, giving 52 for a champion.
            int damage = GameData.values[damageIds[comboStage]] * (AnimSprite.screen.champion ? 3 : 2) / 2;
            // baseIndex is only used in the message below.
            int baseIndex = AnimSprite.match.level - 1 + MatchData.side * AnimSprite.match.levelCount;
            try {
                // If opponentIndex 0 (LETHALDATA 6) takes a stage-6 hit of 40, that becomes 70;
                // difficulty 1 makes it 59, and bonusDamage then makes it 70. If a lookup throws,
                // damage keeps the value from the last step that finished.
                damage = comboStage == GameData.LETHALDATA[AnimSprite.match.opponentIndex] ? damage * 7 / 4 : damage;
                damage = damage * skillScale[AnimSprite.match.difficulty] / 100;
            } catch (Exception e) {
                System.out.println("Side = " + MatchData.side + " baseIndex = " + baseIndex);
            }
            AnimSprite.screen.opponent.health -= AnimSprite.match.bonusDamage ? damage * 120 / 100 : damage;
        }
    }

    public boolean usesRightFist() {
        // Only stages 3 and 6 punch with part 1.
        return (new boolean[] { false, false, false, true, false, false, true, false })[comboStage];
    }

    public boolean checkReach() {
        // Maps a stage to an image slot from loadImages, so stage 1 measures slot 2 and stage 7
        // measures slot 1.
        short[] ids = new short[] { -1, 2, -1, 6, 3, -1, 5, 1 };

        if (comboStage == -1) {
            return false;
        }

        if (AnimSprite.screen.opponent.action == 5) {
            return false;
        }

        int targetX = AnimSprite.screen.target.posX;
        boolean right = usesRightFist();

        int part = right ? 1 : 0;
        int id = ids[comboStage];
        int width = hitboxWidth[id];
        int fistX = positionX[part];
        // Each candidateIndex step narrows the reach by 5 px: candidateIndex 2 leaves a window
        // under 18.
        int reachPenalty = 5 * AnimSprite.match.candidateIndex;
        boolean reached = false;
        switch (comboStage) {
        case 7:
            AnimSprite.match.bodyThrown++;
            // Width 40 and fistX 100 give 120; a target at 130 is 10 away, inside 28 with no
            // penalty. Stage 7 first shifts the target 5 px left.
            fistX += width / 2;
            reached = Math.abs(targetX - 5 - fistX) < 28-reachPenalty;
            break;
        case 1:
        case 4:
            AnimSprite.match.headThrown++;
            fistX += width / 2;
            reached = Math.abs(targetX - fistX) < 28-reachPenalty;
            break;
        case 3:
            AnimSprite.match.headThrown++;
            fistX -= width / 2;
            reached = Math.abs(targetX - fistX) < 28-reachPenalty;
            break;
        case 6:
            AnimSprite.match.headThrown++;
            // Stage 6 moves back only a quarter width, which keeps its hit point closer to the
            // fist.
            fistX -= width / 4;
            reached = Math.abs(targetX - fistX) < 28-reachPenalty;
            break;
        }

        if (!reached) {
            // Missed punch costs stamina
            spendStamina(false);
            AnimSprite.screen.setState(6);
        }

        return reached;
    }

    // Sine table lookup: position within range, scaled to scale/100
    public int sine(int range, int scale, int position) {
        // q spans 0..sineTable.length - 1 for position from 0 to range, and a position above range
        // runs past the table. With range 30, position 8 gives q 21, sineTable 100, times scale 5
        // over 100, which is 5.
        int q = (GameData.sineTable.length - 1) * position / (range);
        // sineTable spans -100 to 100, so the result stays between -scale and scale.
        int d = GameData.sineTable[q] * scale / 100;
        return d;
    }

    public void setWiggle() {
        idleTimer = Math.max(--idleTimer, 0);
        int diff;

        if (AnimSprite.match.beatAll) {
            diff = AnimSprite.match.difficulty;
        } else {
            // While idleTimer runs without beatAll, the spacing uses difficulty 2.
            diff = idleTimer == 0 ? AnimSprite.match.difficulty : 2;
        }

        final int wiggleMax = 5;

        int moveRng = 30;

        // XOR with 3 means difficulty 0, 1 and 2 put the fists 70, 50 and 30 px either side of
        // centerX.
        int[] centers = new int[] { centerX - 10 - 20 * (diff ^ 3), centerX + 10 + 20 * (diff ^ 3) };
        int[] centers2 = new int[] { posY + 30, posY + 40 };
        int[] frame = new int[] { 0, 4 };

        for (int i = 0; i < partCount; i++) {
            // Parts rest when idleTimer is still running, or whenever beatAll is set with
            // difficulty 2.
            if (idleTimer == 0 && (diff != 2 || !AnimSprite.match.beatAll)) {
                // Wiggle
                if (++idlePosX[i] == moveRng) {
                    idlePosX[i] = 0;
                }

                if(++idlePosY[i] == moveRng){
                	idlePosY[i]=0;
                }
                positionX[i] = centers[i] + sine(moveRng, wiggleMax, idlePosX[i]);
                positionY[i] = centers2[i] + sine(moveRng, 10, idlePosY[i]);
            } else {
                positionX[i] = centers[i];
                // Resting parts are raised 30 px, which puts them at posY and posY + 10.
                positionY[i] = centers2[i] - 30;
            }

            // Rest frames are 0 and 4; move overwrites the punching part's frame from map.
            partFrames[i] = frame[i];
        }
    }
}
