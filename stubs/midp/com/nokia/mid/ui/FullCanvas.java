/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas (the Nokia UI API, which no registry serves).
 * It is a plain MIDP 2.0 Canvas in full-screen mode, enough for the game's canvases to run in
 * MicroEmulator; it is not Nokia's class.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
