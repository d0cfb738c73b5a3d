/*
 * Game view built on BaseCanvas that paints the base scene, then a soft-key label and an optional
 * overlay, and turns key presses into player actions. Key handling first gives fixed roles to key
 * code -6 and the pound key. After that it works only in state 1, and only when no event, lock,
 * timer or transition is active and the arena is ready. There it maps the negative key codes to
 * slides or random moves, and sends digit keys to handlePunchKey to queue moves.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends BaseCanvas {

    public GameScreen(GameMIDlet midlet, ElectionController controller, Display display) {
        super(midlet, controller, display);
        trimOptions();
    }

    public void trimOptions() {
        StringTable.optionsTexts[1] = 2;
    }

    public void loadAssets() {
        super.screenImage = GameMIDlet.resources.getImage(1);
        // Marks loading as past its first stage once the screen image is set.
        super.loadStage = 1;
    }

    public void paint(Graphics g) {
        Font savedFont;
        // Resets the clip before the base paint, so a clip left by earlier drawing does not narrow
        // it.
        g.setClip(0, 0, getWidth(), getHeight());
        super.paint(g);
        // The soft-key label is shown in view state 2, where it is Start, or on screen 32, where it
        // is Menu.
        boolean showLabel = super.state == 2 || ElectionController.currentScreen == 32;
        if (showLabel) {
            if (super.state == 2) {
                super.softCommand = ElectionController.cmdStart;
            } else {
                super.softCommand = ElectionController.cmdMenu;
            }
            // The caller's font is restored after the label so later drawing is unaffected.
            savedFont = g.getFont();
            g.setColor(0xFFFFFF);
            g.setFont(super.labelFont);
            // Drawn in white at the bottom-left corner, 2 pixels in from the edge.
            g.drawString(super.softCommand.getLabel(), 2, getHeight(),
                    Graphics.BOTTOM | Graphics.LEFT);
            g.setFont(savedFont);
        }
        // The overlay is drawn last, over the scene and the label.
        if (!super.overlayHidden) {
            g.drawImage(super.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            // Key code -6 fires the current soft command and ends handling; with no command set it
            // falls through to the other checks.
            case -6:
                if (super.softCommand != null) {
                    super.commandListener.commandAction(super.softCommand, this);
                    return;
                }
                break;
            default:
                break;
        }
        getGameAction(keyCode);

        // Pound toggles music in any state, and stops playback when turning it off.
        if (keyCode == KEY_POUND) {
            controller.musicOn = !controller.musicOn;
            if (!controller.musicOn) {
                stopMusic();
            }
        }

        if (super.state == 1) {
            // During the tap bonus of a kind-3 event, while the event timer is exactly 200, each
            // press adds 500 / params[4] to tapScore and does nothing else; a divisor of 5 adds
            // 100, and a divisor of 0 would throw.
            if (super.tapBonusActive && super.eventRunning && super.eventTimer == 200 &&
                    super.eventTarget.kind == 3) {
                int tapDivisor = GameData.params[4];
                super.tapScore += 500 / tapDivisor;
                return;
            }
            if (super.inputLocked || super.eventRunning) return;
            // Moves are accepted only while the player status is 0, no event or transition timer
            // runs, and the arena is ready.
            if (super.player.status != 0 || super.eventTimer != 0 || super.transitionTimer != 0 || !super.arena.ready) return;

            switch (keyCode) {
                case -4:
                    // Starts a rightward slide at 200 sixteenths of a pixel per step. Because the
                    // bounce flag and direction are equal and the cap is 0, advanceMotion lowers
                    // it by 20 each call until it stops. The slide only starts left of rightLimit.
                    if (super.playerSprite.baseX < super.rightLimit) {
                        super.playerSprite.setMotionX(0xC8, 20, 0, AnimSprite.paused);
                        super.playerSprite.dirX = AnimSprite.paused;
                    }
                    return;
                case -3:
                    // Mirror of the slide above, going left, and only while baseX is above 0.
                    if (super.playerSprite.baseX > 0) {
                        super.playerSprite.setMotionX(0xC8, 20, 0, AnimSprite.movingPositive);
                        super.playerSprite.dirX = AnimSprite.movingPositive;
                    }
                    return;
                case -2:
                    // In fast mode this key sets up special 4 and sets difficulty to 2 instead of
                    // queuing a move.
                    if (controller.fastMode) {
                        super.specialPending = true;
                        super.specialType = 4;
                        controller.difficulty = 2;
                    } else {
                        handlePunchKey(KEY_NUM7);
                    }
                    return;
                case -1:
                    // Picks a random move key. KEY_NUM7 is in the pool only in fast mode.
                    int[] punchKeysFull = {KEY_NUM1, KEY_NUM4, KEY_NUM3, KEY_NUM6, KEY_NUM7};
                    int[] punchKeysReduced = {KEY_NUM1, KEY_NUM4, KEY_NUM3, KEY_NUM6};
                    int input = controller.fastMode ? punchKeysFull[randomIndex(punchKeysFull.length)] : punchKeysReduced[randomIndex(punchKeysReduced.length)];
                    handlePunchKey(input);
                    return;
            }

            // Any other key, digits included, goes to handlePunchKey.
            handlePunchKey(keyCode);
        }
    }

    /**
     * Only one move can be pending at a time, and keys are ignored during cooldown.
     */
    public void handlePunchKey(int key) {
        // The flag is cleared on every call, even when the key is then ignored, and is set again
        // only for key 8.
        super.specialKeyUsed = false;
        if (super.cooldown != 0 || super.player.pendingMoves != 0) {
            return;
        }

        switch (key) {
            // Each queued move raises pendingMoves to 1, which blocks further keys until that
            // count is cleared.
            case KEY_NUM0:
                super.player.pendingMoves++;
                super.player.moveType = 3;
                super.arena.moveQueued = true;
                break;
            case KEY_NUM1:
                super.player.pendingMoves++;
                super.player.moveType = 1;
                super.arena.moveQueued = true;
                break;
            case KEY_NUM2:
                super.player.pendingMoves++;
                super.player.moveType = 4;
                super.arena.moveQueued = true;
                break;
            case KEY_NUM3:
                super.player.pendingMoves++;
                super.player.moveType = 7;
                super.arena.moveQueued = true;
                break;
            case KEY_NUM5:
                triggerAction(6);
                break;
            case KEY_NUM6:
                triggerAction(5);
                break;
            case KEY_NUM8:
                // Key 8 picks its move by opponent index 0 to 3 and does not set arena.moveQueued;
                // any other index leaves only the flag set.
                super.specialKeyUsed = true;
                switch (controller.opponentIndex) {
                    case 0:
                        super.player.pendingMoves++;
                        super.player.moveType = 6;
                        break;
                    case 1:
                        super.player.pendingMoves++;
                        super.player.moveType = 3;
                        break;
                    case 2:
                        triggerAction(3);
                        break;
                    case 3:
                        super.player.pendingMoves++;
                        super.player.moveType = 4;
                        break;
                }
                break;
            case KEY_NUM9:
                super.player.pendingMoves++;
                super.player.moveType = 6;
                super.arena.moveQueued = true;
                break;
        }
    }
}
