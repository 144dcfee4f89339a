/*
 * Plays frame sequences from the tables of a TileData and draws each frame as a set of image
 * pieces. startSequence picks a sequence and loads its first frame. Each advanceFrame call counts
 * one tick and moves to the next frame once the frame's delay is reached, step then adds that
 * frame's movement to the position, and render draws the current frame's pieces at the position.
 * All playback state sits in one int array that these methods share.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite animator for multi-part character sprites.
 */
public class Animator {

    // State array: [0]=sequence, [1]=frame, [2]=frameCount, [3]=tick, [4]=delay, [5]=x, [6]=y, [7]=ploffs, [8]=ploffe, [9]=done
    private int[] state = new int[10];

    // Tile data
    private short[] pieceX;       // tile coordinates X (also Y, W, H)
    private short[] frameRanges;  // sequence ranges
    private short[] pieceOffsets; // piece offsets
    private short[] frameOps;     // frame data (dx, dy, delay, then image, flipFlag, dx, dy per piece)
    /**
     * sizeInfo[0] is the sheet width used to mirror source x; sizeInfo[1] equal to 1 selects one
     * image per piece instead of a single sheet.
     */
    private short[] sizeInfo;     // sprite width, height
    private Image[] normalImages; // normal images
    private Image[] flippedImages; // flipped images

    public Animator() {
    }

    public Animator(TileData TI) {
        pieceX = TI.entries;
        frameRanges = TI.pairs;
        pieceOffsets = TI.frameIndex;
        frameOps = TI.frameData;
        sizeInfo = TI.meta;
        normalImages = TI.normalImages;
        flippedImages = TI.flippedImages;
    }

    public final void setOffset(int x, int y) {
        state[5] = x;
        setY(y);
    }

    public final void startSequence(int seq) {
        state[0] = seq;
        // The frame count is last minus first plus one, so a sequence with range 3 to 6 has 4
        // frames.
        int numFrames = frameRanges[seq << 1];
        numFrames = (frameRanges[(seq << 1) + 1] - numFrames) + 1;
        state[2] = numFrames;
        setDone(false);
        // This calls Animator's own private loadFrame, not a subclass method of the same name. The
        // position is kept while done is cleared and the tick reset.
        loadFrame(0);
    }

    private void loadFrame(int frame) {
        // A negative frame, passed by advanceFrame after the last frame, only sets done; frame,
        // tick and data range keep their last values, so the last frame stays on screen.
        if (frame < 0) {
            setDone(true);
            return;
        }
        state[1] = frame;
        state[3] = 0;
        short firstFrame = frameRanges[2 * state[0]];
        // Shift binds looser than plus, so this indexes (firstFrame + frame) * 2: two entries per
        // frame, start and end of its data in frameOps.
        short start = pieceOffsets[firstFrame + frame << 1];
        short end = pieceOffsets[(firstFrame + frame << 1) + 1];
        state[7] = start;
        state[8] = end;
        // The third short of a frame's data is its delay in ticks.
        state[4] = frameOps[state[7] + 2];
    }

    public final void advanceFrame(int nextFrame) {
        try {
            // With delay 3 the tick goes 1, 2, 3 and the frame changes on the third call; a delay
            // of 0 or 1 changes the frame on every call.
            int i = state[3] + 1;
            state[3] = i;
            if (i < state[4]) {
                return;
            }
            i = state[1] + 1;
            // Past the last frame, nextFrame decides what happens: 0 loops the sequence and -1
            // ends it.
            if (i >= state[2]) {
                i = nextFrame;
            }
            loadFrame(i);
        } catch (Exception e) {
            System.out.println("ANU: ERROR IN UPDATE" + e);
        }
    }

    public final void step(boolean flag, boolean flag1) {
        // Movement is applied only on tick 0, just after a frame is loaded, so each frame moves
        // the sprite once. A frame loaded by startSequence also has tick 0, so its movement is
        // applied only if step runs before the next advanceFrame.
        if (state[3] != 0) {
            return;
        }
        short dx = frameOps[state[7]];
        short dy = frameOps[state[7] + 1];
        state[5] += dx;
        setY(state[6] + dy);
    }

    // Rendering method
    public final void render(Graphics g, int x, int y, boolean flip) {
        // Piece records start 7 shorts into the frame data and are 4 shorts each: image index,
        // flip flag, x offset and y offset.
        int idx = state[7] + 7;

        boolean fullImage = (sizeInfo[1] == 1);
        try {
            while (idx < state[8]) {
                short imageIdx = frameOps[idx++];
                short flipFlag = frameOps[idx++];

                // Each image entry in pieceX holds four shorts: source x, y, width and height.
                int ti = imageIdx << 2;
                int sx = pieceX[ti++];
                int sy = pieceX[ti++];
                int sw = pieceX[ti++];
                int sh = pieceX[ti];

                // Flipping the whole sprite inverts each piece's own flip flag and mirrors its x
                // offset around the position, so offset 5 with width 10 lands at x minus 15.
                int imageFlipIdx = flip ? (1 - flipFlag) : flipFlag;

                short dxOffset = frameOps[idx++];
                int dx = state[5];
                int dyOffset = frameOps[idx++];
                dx += flip ? (-(dxOffset + sw)) : dxOffset;
                int dy = state[6] + dyOffset;

                // With one image per piece, the whole image is drawn at the piece position.
                // Otherwise every piece comes from sheet image 0, clipped to the piece rectangle.
                if (fullImage) {
                    sx = sy = 0;
                } else {
                    g.setClip(dx, dy, sw, sh);
                    imageIdx = 0;
                    if (imageFlipIdx == 1) {
                        // The flipped sheet is mirrored, so source x is counted from the right
                        // edge: width 100, x 10 and piece width 20 give 70.
                        sx = sizeInfo[0] - sx - sw;
                    }
                }

                Image normalImg = normalImages[imageIdx];
                Image flippedImg = flippedImages[imageIdx];
                boolean useFlipped = (imageFlipIdx == 1);
                if (useFlipped) {
                    // Drawing at the destination minus the source corner, with the clip set, shows
                    // only the piece's part of the sheet.
                    g.drawImage(flippedImg, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(normalImg, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
                }
            }
        } catch (Exception e) {
            System.out.println("ANU: ERROR IN RENDERING" + e);
        }
    }

    public final int getX() {
        return state[5];
    }

    private void setY(int y) {
        state[6] = y;
    }

    public final int getY() {
        return state[6];
    }

    public final int getFrame() {
        return state[1];
    }

    private void setDone(boolean done) {
        state[9] = done ? 1 : 0;
    }

    public final boolean isDone() {
        return state[9] == 1;
    }

    public final int getSequence() {
        return state[0];
    }
}
