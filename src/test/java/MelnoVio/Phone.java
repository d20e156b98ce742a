/*
 * Helpers for the game tests: they boot MicroEmulator headless, wait for the MIDlet and its
 * GameScreen, and feed input by calling the screen's key and pointer handlers directly in
 * press-then-release pairs. start must run before the others, which act on the screen it yields.
 * waitFor polls a condition for up to 5 s. field and setField reach non-public fields by
 * reflection. pixel and paint read colours by painting the screen onto an off-screen image.
 * platformRequests fills from emulator messages as the MIDlet runs.
 */
package MelnoVio;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts a MIDlet in MicroEmulator, headless at 240x320 with an in-memory record store, as the
 * README's commands do, and records the URLs the MIDlet asks the platform to open.
 */
public final class Phone {
    /**
     * A Vector, because the emulator's message listener adds to it on its own thread while tests
     * read it.
     */
    public static final List<String> platformRequests = new Vector<String>();

    private Phone() {
    }

    public static MIDlet start(String jad, String midletClass) {
        // Registered before the launch so that requests made during startup are also caught.
        Message.addListener((level, title, text, thrown) -> {
            if (text.startsWith("MIDlet requests that the device handle the following URL: ")) {
                // The URL is taken as everything after the message's last space.
                platformRequests.add(text.substring(text.lastIndexOf(' ') + 1));
            }
        });
        Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system",
            "--propertiesjad", jad, midletClass});
        // Headless.main can return before a MIDlet is current, so this polls until one is.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null);
        return MIDletBridge.getCurrentMIDlet();
    }

    static GameScreen startGame(String jad) {
        MIDlet midlet = start(jad, ApplicationMidlet.class.getName());
        // The MIDlet sets its screen after it starts, so this waits until a GameScreen is current
        // before the cast.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof GameScreen);
        return (GameScreen) Display.getDisplay(midlet).getCurrent();
    }

    static void key(GameScreen screen, int keyCode) {
        // Calling the handlers directly runs them on the test thread, so their state changes are
        // visible as soon as this returns and tests can assert at once.
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
    }

    static void tap(GameScreen screen, int x, int y) {
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
    }

    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each 10 ms sleep, so one that is already true returns at
        // once. Otherwise the loop runs about 500 times before the assertion fails with "timed
        // out".
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns the checked interrupt into a test failure so that callers need not handle
                // it.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A field of the owner (or, for a Class, a static field), private or not.
     */
    public static Object field(Object owner, String name) {
        try {
            // A Class owner means a static field, read with a null receiver at the get below. Only
            // fields declared on that exact class are found, and a missing one becomes an
            // AssertionError.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setField(Object owner, String name, Object value) {
        try {
            // Looks the field up on the owner's own runtime class; unlike field, a Class owner is
            // not treated as a static lookup.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The colour (0xRRGGBB) at x, y when the screen paints itself onto a 240x320 image.
     */
    static int pixel(GameScreen screen, int x, int y) {
        return paint(screen, x, y, 1, 1)[0];
    }

    static int[] paint(GameScreen screen, int x, int y, int width, int height) {
        // The screen paints the full 240x320 image on every call, whatever region is asked for,
        // and the region must lie inside that image.
        Image image = Image.createImage(ScreenSize.WIDTH, ScreenSize.HEIGHT);
        screen.paint(image.getGraphics());
        int[] rgb = new int[width * height];
        // The scan length equals the width, so the region's rows are packed one after another, row
        // by row.
        image.getRGB(rgb, 0, width, x, y, width, height);
        for (int i = 0; i < rgb.length; i++) {
            // Drops the alpha byte so that results compare with plain 0xRRGGBB constants; for
            // example, 0xFF123456 becomes 0x123456.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }
}
