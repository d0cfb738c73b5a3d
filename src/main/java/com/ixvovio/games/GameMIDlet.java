package com.ixvovio.games;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BaseCanvas;
import unnamed.ElectionController;
import unnamed.HiScoreStore;
import unnamed.ResourceStore;
import unnamed.SplashCanvas;

/**
 * Application entry point. startApp shows the splash, update() does first-time setup and resumes
 * after an interruption, and every command on its forms is passed on to the controller.
 */
public class GameMIDlet extends MIDlet implements CommandListener {

    public boolean ready;
    public short indexZero;
    public short indexOne;
    public short indexTwo;
    public short indexThree;
    public short indexFour;
    public short indexFive;
    public short indexSix;
    public short indexSeven;

    // Use exitRequested to exit the MIDlet. 
    public static boolean exitRequested = false;
    public static boolean storageAvailable = true;
    public boolean timerPaused = false;
    public boolean resumePending = false;
    public static ResourceStore resources;
    public ElectionController controller;
    public boolean loaded;
    public Display display;
    public BaseCanvas gameView;
    public boolean outOfMemory;
    public TimerTask updateTask;
    public Timer timer;
    public Runtime runtime;
    public Random random;

    /**
     * The order matters: display is used by the controller and by showInfo, and showInfo calls
     * controller.transition, so the controller must exist before the first form is shown.
     */
    public void initialize() {

        this.display = Display.getDisplay(this);

        controller = new ElectionController(this, display);

        showInfo("Initializing game", null, null);
        this.resources = new ResourceStore(this);
        this.resources.startLoading();

    }

    /**
     * Calling this again does nothing while a timer exists. Ticks call controller.updateFrame on
     * the timer thread every 500 ms, starting 500 ms after the call.
     */
    public void startTimer() {

        if (this.updateTask == null) {
            this.updateTask = new TimerTask() {

                public void run() {
                    controller.updateFrame();
                }
            };
        }
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.scheduleAtFixedRate(this.updateTask, 500, 500);
        }
    }

    /**
     * timerPaused records whether a running timer was stopped, so update() only restarts a timer
     * that was actually running. Both references are cleared because a cancelled Timer or
     * TimerTask cannot be scheduled again.
     */
    public void stopTimer() {

        if (this.timer != null) {
            this.timerPaused = true;
            this.timer.cancel();
            this.timer = null;
        } else {
            this.timerPaused = false;
        }

        if (this.updateTask != null) {
            this.updateTask.cancel();
            this.updateTask = null;
        }

    }

    /* this method is called at startup only, so we do the initializing here ... */
    public void startApp() throws MIDletStateChangeException {

        SplashCanvas splash = new SplashCanvas(this);

        splash.setFrameDelay(50);
        splash.setDuration(3000L);

        splash.start();
    }

    /**
     * Called by the system to indicate to a running MIDlet that it has
     * been paused.
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public void pauseApp() {

        /* killing the timer should suspend the MIDlet ... */
        this.stopTimer();

        if (gameView != null) {

            if (gameView.ticker != null) {
                // The ticker count is reset only when the view has a ticker.
                gameView.ticker.count = 0;
            }

            /*
            Check to see if the game was paused before we were interrupted.
            If it wasn't paused, it gets paused now and resumed later.
             */
            this.resumePending = !gameView.isPaused();

            // Pause the Base Canvas
            gameView.pause();

            gameView.serviceRepaints();

        }

    }

    /**
     * Any argument may be null; the form then holds only the parts given. Commands on the form go
     * to commandAction.
     */
    public void showInfo(String text, Image splashImage, Gauge loadGauge) {

        Form form = new Form(null);

        if (splashImage != null) {
            ImageItem imageItem = new ImageItem(null, splashImage, ImageItem.LAYOUT_CENTER
                    | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null);
            form.append(imageItem);
        }

        if (text != null) {
            form.append(text);
        }

        if (loadGauge != null) {
            form.append(loadGauge);
        }

        form.setCommandListener(this);

        this.display.setCurrent(form);
        controller.transition(44, 1);

    }

    public void showError(String message) {

        Form form = new Form("Loading Error");
        if (message == null) {
            form.append("Loading Error");
        } else {
            form.append(message);
        }

        form.setCommandListener(this);
        // The form carries cmdNext so the user can leave it through the controller.
        form.addCommand(ElectionController.cmdNext);
        display.setCurrent(form);
        controller.setScreen(82);
    }

    public void onLoadComplete() {
    }

    /**
     * Codes 0 and 5 go on to show the game, and 5 also marks it loaded. Code 1 calls
     * onLoadComplete, which is empty here, and does not show the game. Code 4 sets outOfMemory so
     * shutdown skips stopMusic. Any other code shows the network message.
     */
    public void handleLoadResult(int result) {

        switch (result) {
            case 0:
                break;
            case 1:
                this.onLoadComplete();
                return;
            case 4:
                this.outOfMemory = true;
                this.showError(ElectionController.asText("You must have at least 35k of free memory"
                        + " to run Ringside Champ. Please remove some applications and try again."));
                return;
            case 5:
                this.loaded = true;
                break;
            default:
                this.showError(ElectionController.asText("Network error. You should allow network access "
                        + "at least once for this game to work."));
                return;
        }

        // The game view is created here, before the timer starts and before gameView.sound is used
        // below.
        this.showGameView();

        controller.transition(11, 5);

        this.startTimer();

        // High scores and settings are read only if the hiscore store existed at the last update()
        // check.
        if (storageAvailable) {
            HiScoreStore hsStore = new HiScoreStore(controller);
            hsStore.load();
            controller.loadSettings(true);
        }

        if (controller.musicOn) {
            this.gameView.sound.play(0, 1);
        }

    }

    public void commandAction(Command c, Displayable d) {
        controller.onCommand(c, d);
    }

    /**
     * Called by the system to indicate to a MIDlet that it is about to be
     * destroyed and must enter the Destroyed state.
     *
     * @param unconditional
     * true if the MIDlet must cleanup and release all resources, false
     * if the MIDlet has the option to refuse the destruction
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        /*
        If the game is active, the destruction is refused.
         */
        if (!unconditional
                && (this.gameView != null) && (gameView.isGameActive())) {

            // Don't let them exit without user's approval.
            throw new MIDletStateChangeException();
        } else {

            this.shutdown();
        }

    }

    public void shutdown() {

        // A requested exit only notifies the AMS. The flag is then cleared, so a later call takes
        // the full clean-up path.
        if (exitRequested) {
            /* 
             * ... a "normal" exit is requested here, 
             * we just notify the AMS ...
             */
            notifyDestroyed();
            exitRequested = false;
        } else {
            //clean up; a MIDlet destroyed during the splash has no controller or resources yet
            if (controller != null) {
                this.controller.releaseSession();
            }
            // After an out-of-memory load failure the music resources are not touched.
            if (!outOfMemory && resources != null) {
                stopMusic();
            }

            if (this.gameView != null) {
                this.gameView.release();
                this.gameView = null;
            }

            if (controller != null) {
                ElectionController.settings = null;
            }

            display = null;
            // The update task is cancelled before the AMS is notified, so no frame updates are
            // scheduled after this.
            stopTimer();
            this.notifyDestroyed();

        }

    }

    public void stopMusic() {

        // Clear any existing sounds
        resources.clearResource(1, 0);
        resources.clearResource(1, 1);
        if (gameView != null) {
            gameView.stopMusic();
        }

    }

    public void showGameView() {

        // The existing view is reused. Subclasses override this to build a different canvas.
        if (gameView == null) {
            gameView = new BaseCanvas(this, controller, this.display);
        }

        gameView.prepare();
        this.display.setCurrent(gameView);
    }

    public void restoreView(boolean displayView) {

        this.gameView.refresh();

        if (displayView) {
            this.showView();
        }
    }

    public void showView() {
        this.display.setCurrent(gameView);
    }

    /**
     * Initializes the game-dependent fields.
     */
    public void initFields() {

        this.ready = true;
        this.indexZero = 0;
        this.indexOne = 1;
        this.indexTwo = 2;
        this.indexThree = 3;
        this.indexFour = 4;
        this.indexFive = 5;
        this.indexSix = 6;
        this.indexSeven = 7;
        this.loaded = false;
        this.outOfMemory = false;

        // Create new Random object based on current time,
        // so that each game differs.
        random = new Random(System.currentTimeMillis());

        // Get Runtime so we can use it for GC prompting and to check free memory.
        runtime = Runtime.getRuntime();
    }

    /**
     * storageAvailable is only cleared here, never set back to true, so one missing store turns
     * off score loading for the rest of the run.
     */
    public void update() throws MIDletStateChangeException {

        // Test for storage refresh.
        if (!HiScoreStore.storeExists()) {
            storageAvailable = false;
        }

        // very first time through?
        if (this.display == null) {
            // display is null on the first call and again after shutdown cleared it, so initialize
            // runs in both cases.
            this.initialize();
        }

        // resume the game view if it was interrupted while running
        if (this.resumePending && (gameView != null)) {
            // This runs only when pauseApp found the game running, so a game the user had paused
            // stays paused.
            gameView.restore();

            if (gameView.isPaused()) {
                gameView.resume();
            }

            // The game view is made current again only if some other screen replaced it.
            if (SplashCanvas.currentDisplayable() != gameView) {
                this.display.setCurrent(gameView);
            }
        }

        // if paused, the timer was killed.  re-instate timer 
        if (timerPaused) {
            this.startTimer();
        }

    }
}
