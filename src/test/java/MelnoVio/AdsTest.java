/*
 * Starts the ad server on a free local port, writes a copy of game.jad whose ad URL names that
 * port, launches the game and waits for the first banner. One test checks that both bars draw the
 * served banner, and then the bundled banner with its publisher link once the ad client is aimed
 * at a port with no listener. The other checks that up and down select an ad, that fire or a tap
 * opens its link, and that selecting pauses play.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.AdServer;
import unnamed.TaskRunner;

/**
 * The ad bars, with the game's JAD pointed at the stand-in ad server on this machine.
 */
public class AdsTest {
    private static final int SERVER_BANNER = 0x285AC8;
    private static final int BUNDLED_BANNER = 0x963CA0;
    private static final int HIGHLIGHT = 0xF6EA2E;
    private static GameScreen screen;

    /**
     * Port 0 lets the system pick an unused port; the socket is closed on return, so the port is
     * free but not held.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startTheAdServerAndTheGame() throws Exception {
        int port = freePort();
        AdServer.main(new String[]{String.valueOf(port)});
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get("game.jad")), "UTF-8");
        Files.write(jad.toPath(), text.replace("127.0.0.1:8765", "127.0.0.1:" + port).getBytes("UTF-8"));
        screen = Phone.startGame(jad.getPath());
        // Waiting until the top link equals the server's /ad URL means the served banner has
        // arrived before any test runs.
        Phone.waitFor(() -> ("http://127.0.0.1:" + port + "/ad").equals(AdData.topAdLink));
    }

    @Test
    public void bothBarsShowTheServersBannerAndFallBackToTheBundledOneWithoutIt() throws IOException {
        assertEquals(AdData.topAdLink, AdData.bottomAdLink);
        assertEquals(SERVER_BANNER, Phone.pixel(screen, 100, 20));
        assertEquals(SERVER_BANNER, Phone.pixel(screen, 100, 300));

        // A fresh free port has no listener, so the connection fails; the ad client then reports
        // NO_BANNER and the test expects the bundled banner and link in both bars.
        new TaskRunner(screen, "http://127.0.0.1:" + freePort() + "/banner");
        Phone.waitFor(() -> "http://www.publisher.example".equals(AdData.topAdLink));
        assertEquals("http://www.publisher.example", AdData.bottomAdLink);
        assertEquals(BUNDLED_BANNER, Phone.pixel(screen, 100, 20));
        assertEquals(BUNDLED_BANNER, Phone.pixel(screen, 100, 300));
    }

    @Test
    public void upAndDownSelectAnAdThatFireOrATapOpens() {
        GameScreen.currentState = GameScreen.stateGame;
        screen.resetGame();
        screen.keyPressed(-5);
        screen.keyPressed(-5);
        screen.keyPressed(-1);
        assertEquals(0, screen.selectedIndex);
        assertFalse(GameScreen.controlsEnabled);
        // 0xF6EA2E is the same 246, 234, 46 that MenuScreen.drawItems fills behind a selected row.
        assertEquals(HIGHLIGHT, Phone.pixel(screen, 100, 36));
        Phone.platformRequests.clear();
        screen.keyPressed(-5);
        Phone.waitFor(() -> Phone.platformRequests.contains(AdData.topAdLink));

        screen.keyPressed(-2);
        screen.keyPressed(-5);
        assertTrue(GameScreen.controlsEnabled);
        screen.keyPressed(-2);
        assertEquals(2, screen.selectedIndex);
        assertFalse(GameScreen.controlsEnabled);
        Phone.platformRequests.clear();
        screen.pointerPressed(100, 300);
        Phone.waitFor(() -> Phone.platformRequests.contains(AdData.bottomAdLink));
    }
}
