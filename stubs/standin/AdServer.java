package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the ad server, an outside service that is not rebuilt: a Java SE HTTP server on
 * 127.0.0.1, port from its argument. Every GET is answered with one banner, a plain 240x50 PNG,
 * and the banner's link in the X-Ad-Link header.
 */
public final class AdServer {
    public static void main(String[] args) throws Exception {
        final int port = Integer.parseInt(args[0]);
        BufferedImage banner = new BufferedImage(240, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = banner.createGraphics();
        graphics.setColor(new Color(40, 90, 200));
        graphics.fillRect(0, 0, 240, 50);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(banner, "png", png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.getResponseHeaders().set("X-Ad-Link", "http://127.0.0.1:" + port + "/ad");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("stand-in ad server on 127.0.0.1:" + port);
    }
}
