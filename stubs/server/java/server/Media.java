/*
 * Media builds every body in memory from the file name alone, where a real file server would read
 * stored files. type picks a content type by extension, and make dispatches on that type to png,
 * wav, Video.solid, lottie or an HTML page. The colour and tone pitch come from the name's
 * hashCode, so the same name always gives the same bytes. Names ending in jpg or webp get PNG
 * bytes, and names ending in mp3, ogg or m4a get WAV bytes.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the app server's media files (pictures, voices, music, videos, course animations,
 * pages): plain placeholders made in code from the file's name. An image is one solid colour, a
 * sound a short tone, an animation one solid square, a page its name.
 */
final class Media {

    private Media() {
    }

    static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "webp": return "image/png";
            case "wav": case "mp3": case "ogg": case "m4a": return "audio/wav";
            case "mp4": case "3gp": return "video/3gpp";
            case "json": return "application/json";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    static byte[] make(String name) throws IOException {
        String type = type(name);
        if (type.startsWith("image")) return png(96, 96, colour(name));
        if (type.startsWith("audio")) return wav(name.startsWith("music") ? 3000 : 1000, 330 + Math.abs(name.hashCode() % 440));
        if (type.startsWith("video")) return Video.solid(colour(name));
        if (type.startsWith("application/json")) return lottie(colour(name));
        if (type.startsWith("text/html")) return ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        return name.getBytes(StandardCharsets.UTF_8);
    }

    /** A mid-bright colour picked by the name, so different files look different. */
    static int colour(String name) {
        float hue = Math.abs(name.hashCode() % 360) / 360f;
        return java.awt.Color.HSBtoRGB(hue, 0.55f, 0.8f) & 0xFFFFFF;
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                zip.write(0);
                for (int x = 0; x < width; x++) {
                    zip.write(rgb >> 16);
                    zip.write(rgb >> 8);
                    zip.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** 8 kHz, 16 bit, mono: a sine tone of the given length, fading in and out. */
    static byte[] wav(int millis, int hertz) {
        int samples = 8000 * millis / 1000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 16000, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1, Math.min(i, samples - i) / 400.0);
            le(out, (int) (Math.sin(2 * Math.PI * hertz * i / 8000.0) * 8000 * fade), 2);
        }
        return out.toByteArray();
    }

    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }

    /** A one-second animation of one solid square. */
    static byte[] lottie(int rgb) {
        String colour = String.format("#%06x", rgb);
        return ("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[{\"ddd\":0,\"ind\":1,"
                + "\"ty\":1,\"nm\":\"square\",\"sc\":\"" + colour + "\",\"sw\":100,\"sh\":100,\"ip\":0,\"op\":30,\"st\":0,"
                + "\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[50,50,0]},"
                + "\"a\":{\"a\":0,\"k\":[50,50,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}}}]}").getBytes(StandardCharsets.UTF_8);
    }
}
