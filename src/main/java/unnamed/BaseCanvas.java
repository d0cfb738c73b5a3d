/*
 * Runs a boxing fight on a frame thread and draws it. refresh starts a thread that calls step and
 * then repaints about every 100 ms, until halt clears running or a newer thread takes over loop.
 * step advances the counters and turns queued punches and flurries into Fighter attacks. It
 * updates Shooter and then the other sprites, folds the changes the sprites made into the health
 * and stamina meters, and runs the knockdown count through countDown. endRound hands the match
 * counts to the controller and starts the MIDlet's timer. The constructor gives AnimSprite this
 * view, the controller and a MatchData before any sprite is built.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game view. It holds the sprites and runs the fight: a frame thread updates every sprite and
 * repaints while the view is in state 1 (fighting) and not halted or paused. At the end of a round
 * the counts go to the controller, which tallies them on its timer.
 */
public class BaseCanvas extends FullCanvas implements Runnable {

    /** A bar or light of the HUD. */
    public static class Meter {
        public int value;
        public int frame;
        public boolean active;

        public void activate(boolean on) {
            active = on;
        }

        public void setFrame(int frame) {
            this.frame = frame;
        }
    }

    /** The opponent's condition, as the player's punches change it. */
    public static class Opponent {
        public int health;
        public int action;
        public int attackCount;
        public boolean isDodging;
        public int currentFrame;
        /**
         * While this is positive, step counts it down and leaves currentFrame alone, so the
         * stunned pose holds. Otherwise step copies player.frameIndex into currentFrame each
         * frame.
         */
        public int stunFrames;
        /**
         * The number of frames since the fall. countDown and paint divide it by 10, so at 100 ms
         * frames the count rises once a second.
         */
        public int knockdownTimer;

        /** A landed punch rocks the opponent for the given number of frames. */
        public void stun(int frames) {
            stunFrames = frames;
        }

        /** A dodge takes one punch. */
        public void handleDodge() {
            // step sets isDodging again each frame from player.timer, so this clears it only until
            // the next frame.
            isDodging = false;
        }
    }

    public static class HitEffect {
        public int action;
        public boolean heavyHit;
        public int posX;
        public int posY;
    }

    public static class HealthBar {
        public boolean belowHalf;
        public boolean belowQuarter;
    }

    public static class Marker {
        public int counter;
        public int mode;
        public int y;
    }

    public static class Arena {
        public boolean ready;
        public boolean moveQueued;
    }

    public static class Counter {
        public int count;
        public int kind;
        public int offset;
        public int cycle;
    }

    /** Frame length and round length. */
    public static final int frameTime = 100;
    /**
     * 600 frames of 100 ms make a 60-second round; clock shows the full minute when tickCount is
     * 0.
     */
    public static final int roundFrames = 600;
    /** The count at which a downed opponent gets up, unless the ring is finished. */
    public static final int getUpCount = 4;

    public GameMIDlet midlet;
    public ElectionController controller;
    public Display display;
    public CommandListener commandListener;
    public MidiPlayer sound;
    public Random random = new Random(System.currentTimeMillis());
    public Object lockObject = new Object();

    /** 1 fighting, 2 between rounds or down. */
    public int state;
    public boolean paused;
    /**
     * run checks both running and loop each pass, so a thread left asleep after halt and a new
     * refresh exits at its next check instead of running beside the new one.
     */
    public volatile boolean running;
    public volatile Thread loop;

    public Shooter player;
    public Fighter fighter;
    public ArmSprite arm;
    public GuardSprite guard;
    public SwingSprite playerSprite;
    public SwingSprite target;
    public ShadowSprite shadow;
    public PlayerCursor overlay;
    public OpponentSprite opponentSprite;
    public AnimSprite[] sprites;

    public Opponent opponent = new Opponent();
    public Meter hpMeter = new Meter();
    public Meter staminaMeter = new Meter();
    public Meter statusLight = new Meter();
    public Meter statusIcon = new Meter();
    public HitEffect hitEffect = new HitEffect();
    public HealthBar healthBar = new HealthBar();
    public Marker marker = new Marker();
    public Marker ring = new Marker();
    public Arena arena = new Arena();
    public Counter ticker = new Counter();
    public Counter camera = new Counter();
    public Counter animator = new Counter();
    public Counter eventTarget = new Counter();
    public Vector effects = new Vector();

    public Image screenImage;
    public Image overlayImage;
    public boolean overlayHidden = true;
    public int loadStage;
    public Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public Command softCommand;

    public int halfHeight;
    public int screenOffset;
    public int baseY;
    public int previousY;
    public int focusX;
    public int focusY;
    public int groundX;
    public int groundY;
    public int rightLimit;
    public int leftOffset;
    public int rightOffset;
    public int holdTime;
    public int reach;
    public int tick;
    public int tickCount;
    public int frameTick;
    public int animParam;
    public int maxFrames;
    public int hitCounter;
    public int hitFlash;
    public int roundState;

    public int maxHealth;
    public int difficulty;
    public int rating;
    public int specialChance;
    public int hitPower = 100;
    public int roundBonus;
    public int rand;
    public int champSpeed;
    public boolean champion;
    public int powerUpCooldown;
    public int delay;

    public boolean finished;
    public boolean knockedOut;
    public boolean gameOver;
    public boolean roundOver;
    public boolean showingResult;
    public boolean playerDown;
    public boolean atStart;
    public boolean flashOn;
    public boolean shaking;
    public boolean soundReady;
    public boolean hintShown;
    public boolean drawGrid;
    public boolean leftEntry;
    public boolean rightEntry;
    public boolean forcedEntry;
    public boolean opponentVisible;

    public boolean inputLocked;
    public boolean eventRunning;
    public boolean tapBonusActive;
    public int eventTimer;
    public int tapScore;
    public int transitionTimer;
    public int cooldown;
    public int flurry;
    public boolean specialPending;
    public int specialType;
    public boolean specialKeyUsed;

    public BaseCanvas(GameMIDlet midlet, ElectionController controller, Display display) {
        this.midlet = midlet;
        this.controller = controller;
        this.display = display;
        this.commandListener = midlet;
        int w = getWidth();
        int h = getHeight();
        halfHeight = h / 2;
        baseY = halfHeight;
        screenOffset = -halfHeight;
        rightLimit = w;
        maxHealth = GameData.values[15];
        rating = GameData.values[0];
        specialChance = GameData.values[4];
        loadAssets();

        AnimSprite.screen = this;
        AnimSprite.state = controller;
        AnimSprite.match = new MatchData(controller);
        Fighter.loadImages();
        ArmSprite.loadImages();
        GuardSprite.loadImages();
        SwingSprite.loadImages();
        ShadowSprite.loadImages();
        Shooter.initImages();
        PlayerCursor.initImages();
        OpponentSprite.setUpStatics();
        // Set after ShadowSprite.loadImages, because imageHeight depends on the loaded image.
        groundY = h - ShadowSprite.imageHeight;

        player = new Shooter(w, h);
        fighter = new Fighter(w, h);
        arm = new ArmSprite(w, h);
        guard = new GuardSprite(w, h);
        // playerSprite and target are the same SwingSprite. step updates it on its own before the
        // sprite loop and uses its hitOffset to carry the player's health.
        playerSprite = target = new SwingSprite(w, h);
        shadow = new ShadowSprite(w, h);
        overlay = new PlayerCursor(w, h);
        opponentSprite = new OpponentSprite(w, h);
        fighter.centerX = AnimSprite.halfWidth;
        // drawn back to front: the opponent, its arm and gloves, then the player's own fists
        sprites = new AnimSprite[] { shadow, opponentSprite, player, overlay, arm, guard, playerSprite, fighter };

        sound = new MidiPlayer();
        sound.load(new String[] { "theme", "hit" }, null, true, null, display);
        // Stamina starts at 500, the same maximum that paint passes to drawBar, so the bar starts
        // full.
        hpMeter.value = maxHealth();
        staminaMeter.value = 500;
    }

    public void loadAssets() {
    }

    /** The player's full health, the same as the opponent's. */
    public int maxHealth() {
        return maxHealth;
    }

    public int randomBelow(int bound) {
        // nextInt may be negative and % keeps the sign, so abs gives 0 to bound-1. For example,
        // bound 10 and nextInt -37 give -7 and then 7. A bound of 0 or less returns 0 instead of
        // dividing by zero.
        return bound <= 0 ? 0 : Math.abs(random.nextInt() % bound);
    }

    public int randomIndex(int count) {
        return randomBelow(count);
    }

    public int nextInt(int bound) {
        return randomBelow(bound);
    }

    /** Records how the current punch ended: 1 landed, 3 blocked, 6 missed. */
    public void setState(int outcome) {
        // Only a landed punch is counted. comboStage 7 counts as a body punch and every other
        // stage as a head punch; other outcomes are only stored in roundState.
        if (outcome == 1) {
            if (fighter.comboStage == 7) {
                controller.playerBodyLanded++;
            } else {
                controller.playerHeadLanded++;
            }
        }
        roundState = outcome;
    }

    public void setDelay(int frames) {
        delay = frames;
    }

    public void addPoints(int points) {
        controller.score += points;
    }

    /** The opponent's blow reaches the player: the hit sound plays when effects are on. */
    public void notifyHit(int sound) {
        // step lowers hitFlash by one each frame, and paint draws the red border while it is
        // positive, so the flash lasts three frames.
        hitFlash = 3;
        if (controller.sfxOn) {
            // The parameter hides the field, so the player has to be reached as this.sound.
            this.sound.play(sound, 1);
        }
    }

    /** A flurry of punches, thrown one after another as the fists come back. */
    public void triggerAction(int punches) {
        // step throws one punch each frame the fist is free, with the type taken from the count
        // before it drops. A flurry of 3 throws types 3, 1 and 3.
        flurry = punches;
    }

    public void stopMusic() {
        sound.stopPlaying();
    }

    /** Readies the view for a new start: nothing is fought until beginBattle. */
    public void reset() {
        // The thread is stopped before the flags are cleared, so no frame runs on half-reset
        // state.
        halt();
        finished = knockedOut = playerDown = showingResult = false;
        eventRunning = tapBonusActive = false;
        eventTimer = 0;
        flurry = 0;
        cooldown = 0;
        effects.removeAllElements();
    }

    /** Starts the round that the controller has just set up. */
    public void update() {
        if (atStart) {
            // A new MatchData starts a new match with zeroed counts. Shooter's shared images are
            // cleared before the new opponent's images are loaded.
            AnimSprite.match = new MatchData(controller);
            opponent.health = maxHealth;
            champion = controller.currentLevel == 1;
            for (int i = 0; i < Shooter.images.length; i++) {
                Shooter.images[i] = null;
            }
            player.loadImages(controller.levelIndex);
            overlay.loadImages(controller.levelIndex);
        }
        roundBonus = controller.roundIndex;
        opponent.action = 0;
        player.resetState(true);
        fighter.reset();
        arena.ready = true;
        // Restarting ticker makes paint show the round banner for 10 frames and then texts[161]
        // for the next 10.
        ticker.count = 0;
    }

    /** The view is shown afresh: no soft command is left from before. */
    public void prepare() {
        softCommand = null;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
        halt();
    }

    public void restore() {
        prepare();
        repaint();
    }

    public void resume() {
        paused = false;
        refresh();
    }

    public boolean isGameActive() {
        return ElectionController.currentScreen == 32 || ElectionController.currentScreen == 57;
    }

    /** Stops the frame thread. */
    public void halt() {
        running = false;
    }

    /** Starts the frame thread when a fight is on screen. */
    public synchronized void refresh() {
        // The method is synchronized, so two callers cannot both see running as false and start
        // two threads. A fight thread starts only in state 1 on screen 32.
        if (!running && !paused && state == 1 && ElectionController.currentScreen == 32) {
            running = true;
            loop = new Thread(this);
            loop.start();
        }
    }

    public void redraw() {
        repaint();
    }

    public void release() {
        halt();
        // The thread is stopped before the player is released, so no frame plays a sound on a
        // released player.
        sound.release();
    }

    public void run() {
        Thread self = Thread.currentThread();
        while (running && loop == self) {
            long start = System.currentTimeMillis();
            step();
            repaint();
            // serviceRepaints waits for paint to finish, so painting counts toward the frame time.
            serviceRepaints();
            // The sleep fills the rest of the 100 ms. A 30 ms frame sleeps 70 ms; a frame that
            // runs over sleeps 1 ms, so the loop still yields.
            long left = frameTime - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 0 ? left : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    /** One frame of the fight. */
    public void step() {
        // These three counters advance even when no fight is on, so banners can time themselves.
        // tickCount advances only while fighting, so the round clock stops when a round is
        // finished.
        ticker.count++;
        tick++;
        frameTick++;
        if (state != 1 || finished) {
            return;
        }
        tickCount++;
        if (cooldown > 0) {
            cooldown--;
        }
        if (hitFlash > 0) {
            hitFlash--;
        }
        if (flurry > 0 && player.pendingMoves == 0 && fighter.attackPhase == 0) {
            player.pendingMoves = 1;
            player.moveType = flurry-- % 2 == 0 ? 1 : 3;
        }
        // A punch starts only when the fist is back (attackPhase 0) and neither fighter is down.
        // cooldown is set to 2 frames.
        if (player.pendingMoves > 0 && fighter.attackPhase == 0 && !knockedOut && !playerDown) {
            fighter.comboStage = player.moveType;
            fighter.attackPhase = 4;
            player.canAct = true;
            cooldown = 2;
        }
        // Pending moves are cleared every frame. A press that comes while the fist is busy is
        // dropped, and only flurry carries punches over.
        player.pendingMoves = 0;
        arena.moveQueued = false;
        if (specialPending) {
            // the guard is held tight for a second
            specialPending = false;
            // The guard is held for 10 frames, which is one second.
            fighter.idleTimer = 10;
        }
        // the opponent decides twice a second
        if (tick % 5 == 0 && !knockedOut) {
            player.cooldown--;
            player.pending--;
        }

        // The values before the sprites run: the meters are copied into player.stamina and
        // target.hitOffset so the sprites change these copies.
        int attack = player.attackTimer;
        int stamina = player.stamina = staminaMeter.value;
        int health = target.hitOffset = hpMeter.value;
        playerSprite.update();
        boolean reading = player.canAct;
        if (!knockedOut) {
            player.update();
        }
        if (reading && !player.canAct && player.hitSuccess) {
            // the opponent read the punch: its guard goes up against that kind
            player.blockPunch();
        }
        // The arm animation starts only on the frame attackTimer leaves 0, so it is not restarted
        // while the attack runs. Attack type 2 on side 1 gives code 7.
        if (attack == 0 && player.attackTimer != 0) {
            arm.setAnimation(player.attackType + 5 * ElectionController.sideChoice);
        }
        player.baseFrame = player.attackType;
        opponent.attackCount = player.attackPending;
        opponent.isDodging = player.timer == 5;
        if (opponent.stunFrames > 0) {
            opponent.stunFrames--;
        } else {
            opponent.currentFrame = player.frameIndex;
        }
        target.posX = player.centerX;
        target.posY = player.centerY;
        // Both guard sides go up together, on the opponent's frames 2 and 3.
        guard.leftActive = guard.rightActive = opponent.currentFrame == 2 || opponent.currentFrame == 3;
        // playerSprite and player are skipped here because they were updated above. Skipping
        // player also keeps it still while it is knocked out.
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != playerSprite && sprites[i] != player) {
                sprites[i].update();
            }
        }
        // the meters are what counts: this frame's changes are added to them
        hpMeter.value += target.hitOffset - health;
        staminaMeter.value += player.stamina - stamina;
        // hitFlag lasts one frame, so the 3 px shake in paint also lasts one frame per hit.
        if (target.hitFlag) {
            target.hitFlag = false;
            shaking = true;
        } else {
            shaking = false;
        }

        countDown();
        // The bell waits while a count is on; the round ends at 600 frames only when both fighters
        // are up.
        if (tickCount >= roundFrames && !knockedOut && !playerDown) {
            endRound(false);
        }
    }

    /** The count over a downed fighter, and what ends it. */
    public void countDown() {
        if (knockedOut) {
            showingResult = true;
            // Once endRound sets finished, step returns before reaching countDown, so a finished
            // count does not call endRound again.
            int count = ++opponent.knockdownTimer / 10;
            if (AnimSprite.match.ringFinished) {
                // count > 10 means knockdownTimer 110 or more. The 10 knockout points are set
                // before endRound so that it already sees them.
                if (count > 10) {
                    controller.playerKnockoutPoints = 10;
                    endRound(true);
                }
            } else if (count >= getUpCount + AnimSprite.match.knockdowns) {
                knockedOut = showingResult = false;
                // The opponent gets up with half the full health, and its action and the player's
                // state start over.
                opponent.health = maxHealth / 2;
                opponent.action = 0;
                player.resetState(true);
            }
        } else if (!playerDown && hpMeter.value <= 0) {
            // This branch is entered only once per fall, because playerDown is set here. It starts
            // a 200-frame tap event with tapScore cleared and restarts the count from 0.
            playerDown = showingResult = true;
            eventRunning = tapBonusActive = true;
            eventTimer = 200;
            eventTarget.kind = 3;
            tapScore = 0;
            opponent.knockdownTimer = 0;
        } else if (playerDown) {
            int count = ++opponent.knockdownTimer / 10;
            // Once tapScore reaches 1000 before the count passes 10, the player gets up with a
            // quarter of full health. Otherwise the match ends as a knockout of the player.
            if (tapScore >= 1000) {
                playerDown = showingResult = false;
                eventRunning = tapBonusActive = false;
                eventTimer = 0;
                hpMeter.value = maxHealth() / 4;
                player.resetState(true);
            } else if (count > 10) {
                endRound(true);
            }
        }
    }

    /**
     * Hands the round's counts to the controller and lets its timer tally them. A knockout also
     * ends the match: playerKnockedOut tells that the player went down, tko that it was a TKO.
     */
    public void endRound(boolean knockout) {
        finished = true;
        // Thrown counts are added to the controller's totals and cleared in the match, so the next
        // round does not count them twice. Knockdown points are assigned rather than added,
        // because the match keeps a running total.
        controller.playerHeadThrown += AnimSprite.match.headThrown;
        controller.playerBodyThrown += AnimSprite.match.bodyThrown;
        AnimSprite.match.headThrown = AnimSprite.match.bodyThrown = 0;
        controller.playerKnockdownPoints = AnimSprite.match.knockdownPoints;
        if (knockout) {
            controller.knockout = true;
            controller.playerKnockedOut = playerDown;
            // A TKO is recorded only when the opponent is the one who went down.
            controller.tko = !playerDown && AnimSprite.match.tko;
        }
        // The thread is stopped before the controller's timer starts, so no further fight frames
        // run while the round is tallied.
        halt();
        controller.awaitingRound = true;
        midlet.startTimer();
    }

    public void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        if (screenImage != null) {
            // When shaking, the background is drawn 3 px lower for the frame.
            g.drawImage(screenImage, w / 2, shaking ? 3 : 0, Graphics.TOP | Graphics.HCENTER);
        }
        if (state == 0) {
            // no fight yet
            return;
        }
        for (int i = 0; i < sprites.length; i++) {
            if (!sprites[i].hidden) {
                sprites[i].paint(g);
            }
        }
        // Sets the clip to the whole screen again, whatever clip the sprites' paint left, so the
        // border and HUD can be drawn anywhere.
        g.setClip(0, 0, w, h);
        if (hitFlash > 0) {
            g.setColor(0xFF0000);
            g.drawRect(0, 0, w - 1, h - 1);
        }

        // health and stamina of the player on the left, the opponent's health on the right
        drawBar(g, 2, 2, hpMeter.value, maxHealth(), 0x00FF00);
        drawBar(g, 2, 8, staminaMeter.value, 500, 0x00A0FF);
        drawBar(g, w - 52, 2, opponent.health, maxHealth, 0xFF4040);
        g.setFont(labelFont);
        g.setColor(0xFFFFFF);
        g.drawString(GameData.texts[135] + (controller.roundIndex + 1), 2, 14, Graphics.TOP | Graphics.LEFT);
        g.drawString(clock(), w - 2, 14, Graphics.TOP | Graphics.RIGHT);

        String banner = null;
        if (knockedOut || playerDown) {
            int count = opponent.knockdownTimer / 10;
            // Counts 1 to 10 show texts[148] to texts[157], higher counts show texts[158], and
            // count 0 shows nothing.
            if (count > 10) {
                banner = GameData.texts[158];
            } else if (count > 0) {
                banner = GameData.texts[147 + count];
            }
            if (playerDown) {
                g.drawString(GameData.texts[168], w / 2, h / 2 + 20, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (finished && controller.knockout) {
            // Index 159 is used when playerKnockedOut equals playingBush; otherwise index 160 is
            // used.
            banner = GameData.texts[(controller.playerKnockedOut == controller.playingBush) ? 159 : 160];
        } else if (ticker.count < 10 && state == 1) {
            banner = GameData.texts[136] + " " + (controller.roundIndex + 1);
        } else if (ticker.count < 20 && state == 1) {
            banner = GameData.texts[161];
        }
        if (banner != null) {
            g.drawString(banner, w / 2, h / 2, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    /** The time left in the round, as the clock formats give it: "1:00", " :59", " :05". */
    public String clock() {
        // Remaining frames times 100 ms give whole seconds. At tickCount 0 this is 60, shown as
        // texts[137] followed by 0. At tickCount 541 it is 5 (5.9 truncated), shown as texts[139]
        // followed by 5. min keeps the result from going below zero.
        int seconds = (roundFrames - Math.min(tickCount, roundFrames)) * frameTime / 1000;
        if (seconds >= 60) {
            seconds -= 60;
            return seconds < 10 ? GameData.texts[137] + seconds : GameData.texts[138] + seconds;
        }
        return seconds < 10 ? GameData.texts[139] + seconds : GameData.texts[140] + seconds;
    }

    public static void drawBar(Graphics g, int x, int y, int value, int max, int color) {
        g.setColor(0x404040);
        g.fillRect(x, y, 50, 4);
        g.setColor(color);
        // The 50 px track is filled in proportion: 250 of 500 fills 25 px. A negative value is
        // drawn as empty, a value above max draws past the track, and max must not be zero.
        g.fillRect(x, y, Math.max(0, value) * 50 / max, 4);
    }
}
