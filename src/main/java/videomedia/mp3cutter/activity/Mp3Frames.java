/*
 * Static helpers with no state. frames walks a byte array and reads each 32-bit big-endian header.
 * version, layer, bitrate, sampleRate and samples each pull one field from that header.
 * frameLength combines them into the byte count that moves the scan to the next frame, and millis
 * uses the same header to give a frame's playing time.
 */
package videomedia.mp3cutter.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the MPEG audio frames of an MP3 file held in memory: a leading ID3v2 tag is skipped, then
 * each frame's length and duration are read from its 4-byte header (MPEG-1, 2 or 2.5, Layer I, II
 * or III).
 */
public final class Mp3Frames {
    /** kbit/s by bitrate index: MPEG-1 Layer I, II, III, then MPEG-2/2.5 Layer I, Layer II and III. */
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /** Hz by sample rate index for MPEG-1; MPEG-2 halves it and MPEG-2.5 quarters it. */
    private static final int[] RATES = {44100, 48000, 32000};

    private Mp3Frames() {
    }

    /** Bytes taken by an ID3v2 tag at offset 0 (header, body and footer), or 0 when there is none. */
    public static int id3Size(byte[] d) {
        if (d.length < 10 || d[0] != 'I' || d[1] != 'D' || d[2] != '3') {
            return 0;
        }
        // The four size bytes are syncsafe, so only the low 7 bits of each count. For example 00
        // 00 02 01 gives 2 << 7 | 1 = 257, so the tag takes 267 bytes, or 277 when the footer flag
        // (bit 4 of byte 5) is set.
        int size = (d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f);
        return 10 + size + ((d[5] & 0x10) != 0 ? 10 : 0);
    }

    /** 1 for MPEG-1, 2 for MPEG-2, 3 for MPEG-2.5, 0 for the reserved value. */
    private static int version(int h) {
        // Maps the two version bits 00, 01, 10 and 11 to MPEG-2.5, reserved, MPEG-2 and MPEG-1.
        return new int[]{3, 0, 2, 1}[h >>> 19 & 3];
    }

    /** 1, 2 or 3 for Layer I, II or III, 0 for the reserved value. */
    private static int layer(int h) {
        // The layer bits count down: 01 is Layer III, 10 is Layer II and 11 is Layer I, while 00
        // wraps to 0 through the & 3.
        return (4 - (h >>> 17 & 3)) & 3;
    }

    /** The sample rate in Hz. */
    public static int sampleRate(int h) {
        // The shift halves the rate for version 2 and quarters it for version 2.5. frameLength
        // calls this only after it has rejected version 0.
        return RATES[h >>> 10 & 3] >> (version(h) - 1);
    }

    /** The bitrate in bit/s. */
    public static int bitrate(int h) {
        int row = version(h) == 1 ? layer(h) - 1 : Math.min(layer(h), 2) + 2;
        return BITRATES[row][h >>> 12 & 15] * 1000;
    }

    /** Samples per channel in one frame. */
    public static int samples(int h) {
        return layer(h) == 1 ? 384 : layer(h) == 3 && version(h) != 1 ? 576 : 1152;
    }

    /** The frame's length in bytes (padding included), or -1 when h is no valid frame header. */
    public static int frameLength(int h) {
        int bitIndex = h >>> 12 & 15;
        // Rejects a header without the 11-bit sync, a reserved version or layer, bitrate index 0
        // (free) or 15, and sample rate index 3.
        if ((h & 0xffe00000) != 0xffe00000 || version(h) == 0 || layer(h) == 0 || bitIndex == 0
                || bitIndex == 15 || (h >>> 10 & 3) == 3) {
            return -1;
        }
        int padding = h >>> 9 & 1;
        if (layer(h) == 1) {
            return (12 * bitrate(h) / sampleRate(h) + padding) * 4;
        }
        // Example header FF FB 90 64 is MPEG-1 Layer III at 128 kbit/s and 44100 Hz with no
        // padding. That gives 1152 / 8 * 128000 / 44100 = 417 bytes after integer division.
        return samples(h) / 8 * bitrate(h) / sampleRate(h) + padding;
    }

    /** The frame's duration in milliseconds. */
    public static double millis(int h) {
        // For the same header, 1152 * 1000.0 / 44100 gives about 26.12 ms.
        return samples(h) * 1000.0 / sampleRate(h);
    }

    /** Each whole frame after the ID3v2 tag as {offset, length, header}; bytes between frames are skipped. */
    public static List<int[]> frames(byte[] d) {
        List<int[]> frames = new ArrayList<>();
        int pos = id3Size(d);
        // A header needs four bytes. A frame is taken only if it fits wholly; otherwise the scan
        // moves on by one byte, so it finds its place again after junk or a false sync. A partial
        // frame at the end is dropped.
        while (pos + 4 <= d.length) {
            int h = (d[pos] & 0xff) << 24 | (d[pos + 1] & 0xff) << 16 | (d[pos + 2] & 0xff) << 8 | (d[pos + 3] & 0xff);
            int len = frameLength(h);
            if (len > 0 && pos + len <= d.length) {
                frames.add(new int[]{pos, len, h});
                pos += len;
            } else {
                pos++;
            }
        }
        return frames;
    }
}
