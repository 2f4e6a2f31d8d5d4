/*
 * Pixels pass through bin, which reduces each ARGB value to a 15-bit colour that feeds both
 * buildPalette (a histogram plus exact channel sums) and a 32768-entry map from colour to palette
 * index, filled as needed by nearest. writeFrame turns the pixels into index bytes through that
 * map, writes the frame's blocks and hands the indices to lzw, whose codes emit packs into bytes.
 * The stream, started, firstFrame and delay carry state between calls. The shared palette and its
 * map last across frames until createRGBPalletteForBitmaps runs again.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Writes an animated GIF89a file that loops forever: start(path), then setDelay / addFrame for
 * each frame, then finish(). Each frame gets a local colour table of at most 256 colours made by
 * median cut over 15-bit colours, and LZW-compressed pixel data. addFrameUsingExistingColorPallete
 * uses the one table made by createRGBPalletteForBitmaps instead. The first frame sets the screen
 * size. A second finish() does nothing.
 */
public class AnimatedGifEncoderV2 {

    private OutputStream out;
    /**
     * Set by a successful start and cleared by finish; while it is false, addFrame and finish
     * return false without writing.
     */
    private boolean started = false;
    /**
     * Stays true until a frame has written the screen descriptor and the loop extension; start
     * sets it again, so a reused encoder writes a new header.
     */
    private boolean firstFrame = true;
    private int delay = 0; // in 1/100 s
    /**
     * The shared palette and its colour-to-index cache are replaced together, because a cached
     * index is only valid for the palette it was computed against.
     */
    private int[] sharedPalette;
    private int[] sharedMap;

    public boolean start(String file) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Only the six-byte header is written here; the screen descriptor waits for the first
            // frame, because its size comes from that frame.
            out.write("GIF89a".getBytes("US-ASCII"));
        } catch (IOException | RuntimeException e) {
            return false;
        }
        started = true;
        firstFrame = true;
        return true;
    }

    /** Delay of the frames added after this call, in milliseconds. */
    public void setDelay(int ms) {
        // Rounds to the nearest hundredth of a second: 125 ms gives 12.5, which rounds to 13.
        delay = Math.round(ms / 10.0f);
    }

    public void createRGBPalletteForBitmaps(ArrayList<Bitmap> bitmaps) {
        int[][] pixelSets = new int[bitmaps.size()][];
        for (int i = 0; i < bitmaps.size(); i++) {
            pixelSets[i] = getPixels(bitmaps.get(i));
        }
        sharedPalette = buildPalette(pixelSets);
        sharedMap = newMap();
    }

    public boolean addFrame(Bitmap im) {
        if (!started || im == null) return false;
        int[] pixels = getPixels(im);
        // Each frame gets a new palette and a new map, so no cached index outlives its palette.
        return writeFrame(pixels, im.getWidth(), im.getHeight(), buildPalette(new int[][]{pixels}), newMap());
    }

    public boolean addFrameUsingExistingColorPallete(Bitmap im) {
        if (sharedPalette == null) return addFrame(im);
        if (!started || im == null) return false;
        return writeFrame(getPixels(im), im.getWidth(), im.getHeight(), sharedPalette, sharedMap);
    }

    public boolean finish() {
        if (!started) return false;
        // Cleared before writing, so the encoder is stopped even when a write fails; 0x3B is the
        // GIF trailer byte.
        started = false;
        try {
            out.write(0x3B);
            out.flush();
            out.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private static int[] getPixels(Bitmap im) {
        int[] pixels = new int[im.getWidth() * im.getHeight()];
        im.getPixels(pixels, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
        return pixels;
    }

    private static int bin(int argb) {
        // Keeps the top five bits of red, green and blue and drops alpha: 0xFFFF8040 gives red 31,
        // green 16 and blue 8, so 31<<10 | 16<<5 | 8 = 32264.
        return ((argb >> 9) & 0x7C00) | ((argb >> 6) & 0x3E0) | ((argb >> 3) & 0x1F);
    }

    private static int[] newMap() {
        // -1 marks a colour whose palette index has not been computed yet.
        int[] map = new int[32768];
        Arrays.fill(map, -1);
        return map;
    }

    /** Median cut over the 15-bit colours of the pixels: at most 256 RGB colours. */
    private static int[] buildPalette(int[][] pixelSets) {
        int[] hist = new int[32768];
        long[] sums = new long[32768 * 3]; // exact red, green, blue sums of each 15-bit colour
        for (int[] pixels : pixelSets) {
            for (int p : pixels) {
                int b = bin(p);
                hist[b]++;
                sums[b * 3] += (p >> 16) & 255;
                sums[b * 3 + 1] += (p >> 8) & 255;
                sums[b * 3 + 2] += p & 255;
            }
        }
        // The used colours are listed in ascending order, and each box below is a start and end
        // range into this array.
        int n = 0;
        for (int c : hist) if (c > 0) n++;
        int[] bins = new int[n];
        n = 0;
        for (int i = 0; i < hist.length; i++) if (hist[i] > 0) bins[n++] = i;

        ArrayList<int[]> boxes = new ArrayList<int[]>(); // {start, end, pixel count}
        // With no pixels n is 0, the single box cannot split, and the palette ends up as one black
        // entry.
        boxes.add(new int[]{0, n, count(hist, bins, 0, n)});
        while (boxes.size() < 256) {
            int best = -1;
            for (int i = 0; i < boxes.size(); i++) {
                int[] b = boxes.get(i);
                if (b[1] - b[0] > 1 && (best < 0 || b[2] > boxes.get(best)[2])) best = i;
            }
            // Stops early when every box holds a single colour, so the palette can have fewer than
            // 256 entries.
            if (best < 0) break;
            int[] b = boxes.get(best);
            // sort the box along its widest channel (shift 10 = red, 5 = green, 0 = blue)
            int shift = 0, widest = -1;
            for (int s = 0; s <= 10; s += 5) {
                int min = 31, max = 0;
                for (int i = b[0]; i < b[1]; i++) {
                    int v = (bins[i] >> s) & 31;
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
                // The comparison is strict, so when two channels have equal ranges the one tested
                // first wins, and blue wins ties.
                if (max - min > widest) {
                    widest = max - min;
                    shift = s;
                }
            }
            // The channel value is placed above the 15 colour bits as a sort key, so the sort
            // orders the box by that channel; the mask after the sort removes the key again.
            for (int i = b[0]; i < b[1]; i++) bins[i] |= ((bins[i] >> shift) & 31) << 15;
            Arrays.sort(bins, b[0], b[1]);
            for (int i = b[0]; i < b[1]; i++) bins[i] &= 0x7FFF;
            // Walks until the running count reaches half the box: colour counts 1, 1, 10 (total
            // 12) stop the walk at the second colour, so the split leaves {1, 1} and {10}.
            int half = 0, m = b[0];
            while (m < b[1] - 2 && (half += hist[bins[m]]) * 2 < b[2]) m++;
            m++; // split after the median: both halves keep at least one colour
            boxes.set(best, new int[]{b[0], m, count(hist, bins, b[0], m)});
            boxes.add(new int[]{m, b[1], count(hist, bins, m, b[1])});
        }

        int[] palette = new int[boxes.size()];
        for (int k = 0; k < boxes.size(); k++) {
            int[] b = boxes.get(k);
            // Each entry is the mean of the exact 8-bit channel values of its pixels, not a bin
            // centre; the floor of one only guards the empty box.
            long r = 0, g = 0, bl = 0, total = Math.max(b[2], 1);
            for (int i = b[0]; i < b[1]; i++) {
                r += sums[bins[i] * 3];
                g += sums[bins[i] * 3 + 1];
                bl += sums[bins[i] * 3 + 2];
            }
            palette[k] = (int) (r / total) << 16 | (int) (g / total) << 8 | (int) (bl / total);
        }
        return palette;
    }

    private static int count(int[] hist, int[] bins, int from, int to) {
        int c = 0;
        for (int i = from; i < to; i++) c += hist[bins[i]];
        return c;
    }

    private static int nearest(int[] palette, int bin) {
        // Distance is measured from the centre of the bin: a 5-bit value v stands for v*8+4, so 16
        // becomes 132.
        int r = (bin >> 10) * 8 + 4, g = ((bin >> 5) & 31) * 8 + 4, b = (bin & 31) * 8 + 4;
        int best = 0, bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = ((palette[i] >> 16) & 255) - r, dg = ((palette[i] >> 8) & 255) - g, db = (palette[i] & 255) - b;
            int d = dr * dr + dg * dg + db * db;
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    private boolean writeFrame(int[] pixels, int width, int height, int[] palette, int[] map) {
        // 256 colours give depth 8, and 5 colours give depth 3 with three padding entries; a
        // single colour still gives depth 1, a two-entry table.
        int depth = 1; // colour table holds 2^depth entries
        while ((1 << depth) < palette.length) depth++;
        byte[] indexed = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int b = bin(pixels[i]);
            // The map is filled only the first time a colour is seen, so each distinct 15-bit
            // colour is searched once per map.
            if (map[b] < 0) map[b] = nearest(palette, b);
            indexed[i] = (byte) map[b];
        }
        try {
            if (firstFrame) {
                writeShort(width);
                writeShort(height);
                out.write(0x70); // no global colour table
                out.write(0);
                out.write(0);
                // NETSCAPE2.0 application extension: loop forever
                out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
                out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                // A sub-block of three bytes, id 1 and a loop count of 0 as a little-endian short,
                // then the block terminator.
                out.write(new byte[]{3, 1, 0, 0, 0});
                firstFrame = false;
            }
            // graphic control extension with the delay
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(delay);
            out.write(new byte[]{0, 0});
            // image descriptor with a local colour table
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // The high bit flags the local table, and the low bits hold depth minus one as the
            // size exponent.
            out.write(0x80 | (depth - 1));
            for (int i = 0; i < (1 << depth); i++) {
                int c = i < palette.length ? palette[i] : 0;
                out.write((c >> 16) & 255);
                out.write((c >> 8) & 255);
                out.write(c & 255);
            }
            // GIF needs a minimum code size of at least 2, so one-bit tables still start with
            // 3-bit codes.
            int minCodeSize = Math.max(2, depth);
            out.write(minCodeSize);
            byte[] data = lzw(indexed, minCodeSize);
            // Data goes out in sub-blocks of at most 255 bytes, each preceded by its length: 600
            // bytes become 255, 255 and 90.
            for (int i = 0; i < data.length; i += 255) {
                int len = Math.min(255, data.length - i);
                out.write(len);
                out.write(data, i, len);
            }
            out.write(0);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private void writeShort(int v) throws IOException {
        // Little-endian, as GIF requires: 300 is written as 0x2C and then 0x01.
        out.write(v & 255);
        out.write((v >> 8) & 255);
    }

    /** GIF LZW: variable code size up to 12 bits, codes packed least significant bit first. */
    private static byte[] lzw(byte[] indexed, int minCodeSize) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // With minCodeSize 2 the clear code is 4, the end code is 5, and new strings start at 6.
        int clearCode = 1 << minCodeSize;
        int codeSize = minCodeSize + 1;
        int nextCode = clearCode + 2;
        // The key is the prefix code shifted over the next 8-bit index; prefixes stay below 4096,
        // so every key fits an int.
        HashMap<Integer, Integer> dict = new HashMap<Integer, Integer>();
        int[] bits = {0, 0}; // buffer, number of bits in it
        emit(bytes, bits, clearCode, codeSize);
        int prefix = indexed.length > 0 ? indexed[0] & 255 : 0;
        for (int i = 1; i < indexed.length; i++) {
            int k = indexed[i] & 255;
            Integer code = dict.get((prefix << 8) | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            emit(bytes, bits, prefix, codeSize);
            if (nextCode < 4096) {
                dict.put((prefix << 8) | k, nextCode++);
                // The code size widens once a code past the current width has been assigned: at 3
                // bits, assigning code 8 makes nextCode 9 and the size 4.
                if (nextCode > (1 << codeSize) && codeSize < 12) codeSize++;
            } else {
                // When all 4096 codes are used, a clear code is sent at the current width and the
                // table starts over.
                emit(bytes, bits, clearCode, codeSize);
                dict.clear();
                codeSize = minCodeSize + 1;
                nextCode = clearCode + 2;
            }
            prefix = k;
        }
        emit(bytes, bits, prefix, codeSize);
        // a decoder adds a table entry for that last code too and may widen before the end code
        if (nextCode == (1 << codeSize) && codeSize < 12) codeSize++;
        emit(bytes, bits, clearCode + 1, codeSize);
        // Flushes the last partial byte, whose unused high bits are zero.
        if (bits[1] > 0) bytes.write(bits[0] & 255);
        return bytes.toByteArray();
    }

    private static void emit(ByteArrayOutputStream bytes, int[] bits, int code, int codeSize) {
        // Codes are packed least significant bit first; the buffer holds fewer than 8 leftover
        // bits plus one code of at most 12 bits, so it never exceeds 19 bits.
        bits[0] |= code << bits[1];
        bits[1] += codeSize;
        while (bits[1] >= 8) {
            bytes.write(bits[0] & 255);
            bits[0] >>>= 8;
            bits[1] -= 8;
        }
    }
}
