package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends BaseCanvas {

    public GameScreen(GameMIDlet midlet, ElectionController controller, Display display) {
        super(midlet, controller, display);
        initLookup();
    }

    public void initLookup() {
        StringTable.optionsTexts[1] = 2;
    }

    public void loadAssets() {
        super.screenImage = GameMIDlet.resources.getImage(1);
        super.loadStage = 1;
    }

    public void paint(Graphics g) {
        Font savedFont;
        g.setClip(0, 0, getWidth(), getHeight());
        super.paint(g);
        // The soft-key label is shown in gameState 2, where it is Start, or on screen 32, where it
        // is Menu.
        boolean showLabel = super.state == 2 || ElectionController.currentScreen == 32;
        if (showLabel) {
            if (super.state == 2) {
                super.softCommand = ElectionController.cmdStart;
            } else {
                super.softCommand = ElectionController.cmdMenu;
            }
            savedFont = g.getFont();
            g.setColor(0xFFFFFF);
            g.setFont(super.labelFont);
            g.drawString(super.softCommand.getLabel(), 2, getHeight(),
                    Graphics.BOTTOM | Graphics.LEFT);
            g.setFont(savedFont);
        }
        if (!super.overlayHidden) {
            g.drawImage(super.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case -6:
                // The -6 key fires the current soft command. With none set, it falls through to
                // normal handling.
                if (super.softCommand != null) {
                    super.commandListener.commandAction(super.softCommand, this);
                    return;
                }
                break;
            default:
                break;
        }
        getGameAction(keyCode);

        // '#' toggles music in every game state.
        if (keyCode == '#') {
            controller.musicOn = !controller.musicOn;
            if (!controller.musicOn) {
                stopMusic();
            }
        }

        if (super.state == 1) {
            // During the tap bonus a key press only adds score. params[4] must be non-zero, and a
            // value of 5 gives 100 per press.
            if (super.tapBonusActive && super.eventRunning && super.eventTimer == 200 &&
                    super.eventTarget.kind == 3) {
                int gemIdx = GameData.params[4] * 100 / 100;
                super.tapScore += 500 / gemIdx;
                return;
            }
            if (super.inputLocked || super.eventRunning) return;
            // Movement keys are accepted only while the player, event, transition and arena are
            // all idle.
            if (super.player.status != 0 || super.eventTimer != 0 || super.transitionTimer != 0 || !super.arena.ready) return;

            switch (keyCode) {
                case -4:
                    if (super.playerSprite.baseX < super.rightLimit) {
                        // A start speed of 200 sixteenths with deceleration 20 and cap 0 slides
                        // about 56 pixels (900 sixteenths) before stopping. paused and
                        // movingPositive serve here as the two direction values. -3 gets its
                        // offset negated, so it moves toward smaller x.
                        super.playerSprite.setMotionX(0xC8, 20, 0, AnimSprite.paused);
                        super.playerSprite.dirX = AnimSprite.paused;
                    }
                    return;
                case -3:
                    if (super.playerSprite.baseX > 0) {
                        super.playerSprite.setMotionX(0xC8, 20, 0, AnimSprite.movingPositive);
                        super.playerSprite.dirX = AnimSprite.movingPositive;
                    }
                    return;
                case -2:
                    // In fast mode this queues special action 4 and sets difficulty 2.
                    if (controller.fastMode) {
                        super.specialPending = true;
                        super.specialType = 4;
                        controller.difficulty = 2;
                    } else {
                        handleMenuKey(55);
                    }
                    return;
                case -1:
                    // Picks a random move key. Key 55 is in the pool only in fast mode.
                    int[] menuKeysFull = {49, 52, 51, 54, 55};
                    int[] menuKeysReduced = {49, 52, 51, 54};
                    int input = controller.fastMode ? menuKeysFull[randomIndex(menuKeysFull.length)] : menuKeysReduced[randomIndex(menuKeysReduced.length)];
                    handleMenuKey(input);
                    return;
            }

            handleMenuKey(keyCode);
        }
    }

    /**
     * Keys 48 to 57 are the digit key codes '0' to '9'. Only one move can be pending at a time,
     * and keys are ignored during cooldown.
     */
    public void handleMenuKey(int key) {
        super.specialKeyUsed = false;
        if (super.cooldown != 0 || super.player.pendingMoves != 0) {
            return;
        }

        switch (key) {
            case 48:
                super.player.pendingMoves++;
                super.player.moveType = 3;
                super.arena.moveQueued = true;
                break;
            case 49:
                super.player.pendingMoves++;
                super.player.moveType = 1;
                super.arena.moveQueued = true;
                break;
            case 50:
                super.player.pendingMoves++;
                super.player.moveType = 4;
                super.arena.moveQueued = true;
                break;
            case 51:
                super.player.pendingMoves++;
                super.player.moveType = 7;
                super.arena.moveQueued = true;
                break;
            case 53:
                triggerAction(6);
                break;
            case 54:
                triggerAction(5);
                break;
            case 56:
                super.specialKeyUsed = true;
                // What key '8' does depends on the current opponent.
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
            case 57:
                super.player.pendingMoves++;
                super.player.moveType = 6;
                super.arena.moveQueued = true;
                break;
        }
    }
}
