// Stand-in for the app's server: the small files it hands out at files/... (placeholder course videos,
// the update APK, PNG pictures for covers, banners and avatars), the picture codes of sms/sendCode, and
// the tiny pages at h5/... and web/....
package com.nordeza.standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Placeholders {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static byte[] apk;

    private Placeholders() {
    }

    /** files/app.apk, files/video/<section>.mp4, files/img/<name>.png. */
    static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        if (name.equals("app.apk")) {
            bytes = apk();
            type = "application/vnd.android.package-archive";
        } else if (name.startsWith("video/") && name.endsWith(".mp4")) {
            bytes = mp4(name.substring("video/".length(), name.length() - 4));
            type = "video/mp4";
        } else if (name.startsWith("img/") && name.endsWith(".png")) {
            bytes = picture(name.substring("img/".length(), name.length() - 4));
            type = "image/png";
        } else {
            StandInServer.send(ex, 404, "text/plain; charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.send(ex, 200, type, bytes);
    }

    /** A tiny HTML page with the title. */
    static byte[] page(String title, String path) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>/" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The picture of a picture code: its characters on a noisy background. */
    static byte[] pictureCode(String code) {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 120, 44);
        Random random = new Random(code.hashCode());
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 27, 33 + random.nextInt(6) - 3);
        }
        g.dispose();
        return png(image);
    }

    /** A cover/banner/avatar picture: a coloured card with its name. */
    private static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFF) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        int width = g.getFontMetrics().stringWidth(name);
        g.drawString(name, Math.max(8, (320 - width) / 2), 100);
        g.dispose();
        return png(image);
    }

    /** An MP4 header (ftyp box) and a free box naming the section: placeholder bytes, not a playable film. */
    private static byte[] mp4(String section) {
        byte[] text = ("stand-in video for section " + section).getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(24 + 8 + text.length);
        buffer.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(8 + text.length).put("free".getBytes(StandardCharsets.US_ASCII)).put(text);
        return buffer.array();
    }

    /** A zip (an APK's container) with a note and 64 KB of filler, so that a download shows progress. */
    private static synchronized byte[] apk() {
        if (apk == null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("standin.txt"));
                    zip.write("Stand-in update package; not installable.".getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new ZipEntry("filler.bin"));
                    byte[] filler = new byte[64 * 1024];
                    new Random(1).nextBytes(filler);
                    zip.write(filler);
                }
                apk = bytes.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return apk;
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
