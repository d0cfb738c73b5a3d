package com.ixvovio.games;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet headless in MicroEmulator, in this JVM, and drives it as a user does: through
 * the current screen's commands and the canvas' keys.
 */
public final class Phone {
    static String home;

    public static void start() {
        start("memory");
    }

    /** rms is "memory", or "file" for a record store that outlives the MIDlet. */
    public static void start(String rms) {
        if (home == null) {
            // the emulator keeps its settings and file record stores under the user's home: a new
            // one for each test JVM, so no run sees what another one left
            try {
                home = Files.createTempDirectory("phone").toString();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("user.home", home);
        }
        Headless.main(new String[] { "--rms", rms, "--appclasspath", "target/classes",
            "--propertiesjad", "target/boxing.jad", "com.ixvovio.games.GameMIDlet3650" });
    }

    public static MIDletAccess midlet() {
        return MIDletBridge.getMIDletAccess();
    }

    public static DisplayAccess display() {
        MIDletAccess access = midlet();
        return access == null ? null : access.getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    public static String title(Displayable d) {
        return d == null ? null : d.getTitle();
    }

    /** Waits until the current screen has this title. */
    public static Displayable waitFor(String title, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (d != null && title.equals(d.getTitle())) {
                return d;
            }
            sleep(50);
        }
        throw new AssertionError("waited for \"" + title + "\", shown: \"" + title(current()) + "\" " + text(current()));
    }

    public static Displayable waitFor(String title) {
        return waitFor(title, 15000);
    }

    /** Chooses a list item by its text, once a list that has it is shown. */
    public static void select(String item) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (current() instanceof List) {
                List list = (List) current();
                for (int i = 0; i < list.size(); i++) {
                    if (item.equals(list.getString(i))) {
                        list.setSelectedIndex(i, true);
                        display().commandAction(List.SELECT_COMMAND, list);
                        settle(list);
                        return;
                    }
                }
            }
            sleep(50);
        }
        throw new AssertionError("no item \"" + item + "\" in " + title(current()) + " " + text(current()));
    }

    /** Fires the command with this label, once a screen that has it is shown. */
    public static void command(String label) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            Command c = find(d, label);
            if (c != null) {
                display().commandAction(c, d);
                settle(d);
                return;
            }
            sleep(50);
        }
        throw new AssertionError("no command \"" + label + "\" on " + title(current()));
    }

    static Command find(Displayable d, String label) {
        if (d == null) {
            return null;
        }
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            Vector commands = (Vector) getCommands.invoke(d);
            for (int i = 0; i < commands.size(); i++) {
                Command c = (Command) commands.elementAt(i);
                if (label.equals(c.getLabel())) {
                    return c;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** Gives the command a moment to replace the screen it was given on. */
    static void settle(Displayable d) {
        for (int i = 0; i < 40 && current() == d; i++) {
            sleep(25);
        }
    }

    public static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /** The text of a form, or the items of a list. */
    public static String text(Displayable d) {
        StringBuffer buf = new StringBuffer();
        if (d instanceof Form) {
            Form form = (Form) d;
            for (int i = 0; i < form.size(); i++) {
                if (form.get(i) instanceof StringItem) {
                    buf.append(((StringItem) form.get(i)).getText());
                }
            }
        } else if (d instanceof List) {
            List list = (List) d;
            for (int i = 0; i < list.size(); i++) {
                buf.append(list.getString(i)).append('|');
            }
        }
        return buf.toString();
    }

    /** The running MIDlet, whose classes come from the emulator's loader. */
    public static Object game() {
        return midlet().midlet;
    }

    /** A public field, or a path of them such as "gameView.fighter.comboStage". */
    public static Object get(Object o, String path) {
        try {
            int dot = path.indexOf('.');
            Object value = o.getClass().getField(dot < 0 ? path : path.substring(0, dot)).get(o);
            return dot < 0 ? value : get(value, path.substring(dot + 1));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object o, String path, Object value) {
        int dot = path.lastIndexOf('.');
        Object owner = dot < 0 ? o : get(o, path.substring(0, dot));
        try {
            owner.getClass().getField(path.substring(dot + 1)).set(owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a public method that takes no arguments, or one boolean. */
    public static Object call(Object o, String method, Object... args) {
        try {
            Class[] types = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i] instanceof Boolean ? boolean.class : int.class;
            }
            return o.getClass().getMethod(method, types).invoke(o, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
