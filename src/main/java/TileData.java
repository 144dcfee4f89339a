/*
 * Reads a binary animation description from a classpath resource into flat short arrays, kept with
 * a normal and a flipped image. The stream is read in fixed order: rectangle entries, pairs,
 * frames with their sub-entries, then one metadata short. Fields are assigned only after every
 * read succeeds, so on an exception the arrays stay null and the error is only printed. Frames are
 * found through frameIndex, which holds each frame's first and last slot in frameData.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class TileData {

    short[] entries;
    short[] pairs;
    short[] frameIndex;
    short[] frameData;
    short[] meta;
    Image[] normalImages;
    Image[] flippedImages;

    /**
     * Leaves every field null.
     */
    TileData() {
    }

    public TileData(String path, Image img1, Image img2, boolean flag) {
        try {
            // getResourceAsStream gives null for a missing path, so the first read throws and the
            // catch below prints it.
            DataInputStream input = new DataInputStream(this.getClass().getResourceAsStream(path));

            /* ── Primary Entries ───────────────────────────────────── */
            int entryCount = input.readShort();
            // Four shorts per entry, stored from i*4 in read order; 3 entries take 12 slots and
            // entry 2 starts at 8.
            short[] entries = new short[entryCount << 2];
            for (int i = 0; i < entryCount; i++) {
                int x = input.readShort();
                int y = input.readShort();
                int w = input.readShort();
                int h = input.readShort();
                entries[i << 2]       = (short) x;
                entries[(i << 2) + 1] = (short) y;
                entries[(i << 2) + 2] = (short) w;
                entries[(i << 2) + 3] = (short) h;
            }

            /* ── Pair Data ─────────────────────────────────────────── */
            int pairCount = input.readByte();
            // The pair count is one signed byte; each pair takes two slots.
            short[] pairs = new short[pairCount << 1];
            for (int i = 0; i < pairCount; i++) {
                pairs[i << 1]       = input.readShort();
                pairs[(i << 1) + 1] = input.readShort();
            }

            /* ── Frame Index + Data ────────────────────────────────── */
            int frameCount = input.readShort();
            int subEntryCount = input.readShort();

            /* frame index: 2 shorts per frame (start, end) */
            short[] frameIndex = new short[frameCount << 1];

            /* frame data: 7 short-slots per frame header + 4 per extra */
            short[] frameData = new short[(frameCount * 7) + (subEntryCount << 2)];
            // cursor walks frameData and ends at its length when subEntryCount equals the sum of
            // the per-frame counts, since each frame writes 7 header slots plus 4 per sub-entry.
            short cursor = 0;

            for (int f = 0; f < frameCount; f++) {
                int subCount = input.readByte();
                int headerX  = input.readShort();
                int headerY  = input.readShort();
                // Header fields mix byte and short widths, so this read order must match the
                // resource exactly.
                int headerF  = input.readByte();
                int headerW  = input.readShort();
                int headerH  = input.readShort();
                int headerOx = input.readShort();
                int headerOy = input.readShort();

                // Frame 0 with 2 sub-entries spans slots 0 to 14, so frame 1 starts at 15.
                frameIndex[f << 1] = cursor;
                frameData[cursor++] = (short) headerX;
                frameData[cursor++] = (short) headerY;
                frameData[cursor++] = (short) headerF;
                frameData[cursor++] = (short) headerW;
                frameData[cursor++] = (short) headerH;
                frameData[cursor++] = (short) headerOx;
                frameData[cursor++] = (short) headerOy;

                for (int s = 0; s < subCount; s++) {
                    int sx = input.readShort();
                    int sf = input.readByte();
                    int sy = input.readShort();
                    int sw = input.readShort();
                    frameData[cursor++] = (short) sx;
                    frameData[cursor++] = (short) sf;
                    frameData[cursor++] = (short) sy;
                    frameData[cursor++] = (short) sw;
                }

                // index of this frame's last entry
                frameIndex[(f << 1) + 1] = (short) (cursor - 1);
            }

            /* ── Metadata ──────────────────────────────────────────── */
            short[] meta = new short[2];
            meta[0] = input.readShort();
            // Only the first metadata value comes from the stream; the second starts at zero.
            meta[1] = 0;

            input.close();

            /* ── Assign fields ─────────────────────────────────────── */
            this.pairs    = pairs;
            this.frameIndex  = frameIndex;
            this.frameData     = frameData;
            this.entries = entries;
            this.meta     = meta;
            this.normalImages  = new Image[1];
            this.normalImages[0] = img1;
            this.flippedImages  = new Image[1];
            this.flippedImages[0] = img2;

        } catch (Exception e) {
            System.out.println("err in reading anu file" + e);
        }
    }
}
