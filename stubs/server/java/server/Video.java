package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the app server's videos: a one-second 3GP clip (H.263, 128x96, 10 frames) of one
 * solid colour, written in code.
 */
final class Video {

    private static final int FRAMES = 10;

    private Video() {
    }

    static byte[] solid(int rgb) throws IOException {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        int y = 16 + (int) ((65.481 * r + 128.553 * g + 24.966 * b) / 255);
        int cb = 128 + (int) ((-37.797 * r - 74.203 * g + 112 * b) / 255);
        int cr = 128 + (int) ((112 * r - 93.786 * g - 18.214 * b) / 255);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        int[] sizes = new int[FRAMES];
        for (int i = 0; i < FRAMES; i++) {
            byte[] frame = intraFrame(i, y, cb, cr);
            sizes[i] = frame.length;
            frames.write(frame);
        }
        byte[] ftyp = box("ftyp", ascii("3gp4"), i32(0x200), ascii("isom3gp4"));
        byte[] mdat = box("mdat", frames.toByteArray());
        byte[] sampleSizes = new byte[0];
        for (int size : sizes) sampleSizes = cat(sampleSizes, i32(size));
        byte[] entry = box("s263", new byte[6], i16(1), new byte[16], i16(128), i16(96), i32(0x480000), i32(0x480000),
                i32(0), i16(1), new byte[32], i16(0x18), i16(-1), box("d263", ascii("    "), new byte[]{0, 10, 0}));
        byte[] stbl = box("stbl",
                full("stsd", i32(1), entry),
                full("stts", i32(1), i32(FRAMES), i32(1)),
                full("stsc", i32(1), i32(1), i32(FRAMES), i32(1)),
                full("stsz", i32(0), i32(FRAMES), sampleSizes),
                full("stco", i32(1), i32(ftyp.length + 8)));
        byte[] minf = box("minf", full(1, "vmhd", new byte[8]),
                box("dinf", full("dref", i32(1), full(1, "url "))), stbl);
        byte[] mdia = box("mdia", full("mdhd", i32(0), i32(0), i32(FRAMES), i32(FRAMES), i16(0x55C4), i16(0)),
                full("hdlr", i32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")), minf);
        byte[] tkhd = full(7, "tkhd", i32(0), i32(0), i32(1), i32(0), i32(1000), new byte[8], new byte[8], matrix(),
                i32(128 << 16), i32(96 << 16));
        byte[] mvhd = full("mvhd", i32(0), i32(0), i32(1000), i32(1000), i32(0x10000), i16(0x100), new byte[10], matrix(),
                new byte[24], i32(2));
        return cat(ftyp, mdat, box("moov", mvhd, box("trak", tkhd, mdia)));
    }

    /** One intra picture: every macroblock uncoded but for its DC levels, which set the colour. */
    private static byte[] intraFrame(int number, int y, int cb, int cr) {
        Bits bits = new Bits();
        bits.put(0b100000, 22);          // picture start code
        bits.put(number, 8);             // temporal reference
        bits.put(0b1000000100000, 13);   // sub-QCIF, intra
        bits.put(8, 5);                  // quantiser
        bits.put(0, 2);                  // no CPM, no PEI
        for (int mb = 0; mb < 48; mb++) {
            bits.put(1, 1);              // MCBPC: intra, no chroma coefficients
            bits.put(0b0011, 4);         // CBPY: no luma coefficients
            for (int block = 0; block < 6; block++) bits.put(dc(block < 4 ? y : block == 4 ? cb : cr), 8);
        }
        return bits.bytes();
    }

    private static int dc(int level) {
        return level == 128 ? 255 : Math.max(1, Math.min(254, level));
    }

    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current, count;

        void put(int value, int width) {
            for (int i = width - 1; i >= 0; i--) {
                current = current << 1 | (value >> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = count = 0;
                }
            }
        }

        byte[] bytes() {
            if (count > 0) put(0, 8 - count);
            return out.toByteArray();
        }
    }

    private static byte[] matrix() {
        return cat(i32(0x10000), i32(0), i32(0), i32(0), i32(0x10000), i32(0), i32(0), i32(0), i32(0x40000000));
    }

    private static byte[] full(String type, byte[]... parts) throws IOException {
        return full(0, type, parts);
    }

    private static byte[] full(int flags, String type, byte[]... parts) throws IOException {
        return box(type, cat(i32(flags)), cat(parts));
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] body = cat(parts);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length + 8);
        d.write(ascii(type));
        d.write(body);
        return out.toByteArray();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] i32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] i16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }
}
