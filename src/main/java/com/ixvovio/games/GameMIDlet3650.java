/*
 * Variant of GameMIDlet whose showGameView creates a GameScreen once, not a BaseCanvas, then
 * prepares and shows it on each call.
 */
package com.ixvovio.games;

import javax.microedition.lcdui.CommandListener;

import unnamed.GameScreen;

public final class GameMIDlet3650 extends GameMIDlet implements CommandListener {

    public GameMIDlet3650() {
    }

    public void showGameView() {

        if (this.gameView == null) {
            this.gameView = new GameScreen(this, this.controller, this.display);

        }

        gameView.prepare();
        display.setCurrent(gameView);
    }
}
