/*
 * Decodes a packed sprite stream into frame images plus per-frame boxes, collision rects and
 * reference points, then draws frames with offsets and transforms. The stream holds a frame count,
 * the box width and height, a list of global chunks, and then for each frame an offset pair and
 * its own chunks. Unless the sprite is indexed, each frame also carries a stripped PNG, rebuilt
 * here with the signature, the shared palette and IEND. An indexed sprite stores one sheet in
 * frame 0, which is sliced into per-frame images after reading. Frame numbers passed to the
 * getters and paint are one-based, negative for mirrored and 0 for none.
 */
package FentaVo.Siege;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class Sprite2Data {

    static final int T_MIRROR = 0;
    static final int T_ROT90 = 1;
    static final int T_ROT180 = 2;
    static final int T_ROT270 = 3;
    
    // PNG file signature
    private static final byte[] PNG_SIGNATURE = new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', (byte) 0x1A, '\n'};
    /**
     * Bytes of the IHDR chunk as stored: 4 length, 4 type, 13 data and 4 CRC; it is copied before
     * the palette so that PLTE follows IHDR.
     */
    private static final int PNG_IHDR_SIZE = 25;
    /**
     * Complete empty IEND chunk with its fixed CRC, appended to every rebuilt PNG because the
     * stream leaves it out.
     */
    private static final byte[] PNG_IEND = new byte[] {0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xAE, 'B', (byte) 0x60, (byte) 0x82};
    
    
// texture data
    Image[] frames = null;
    Image[][] transformedImages;

// misc data
    short[] box = null;
    /**
     * Per frame {x offset, y offset, width, height}; null where the frame sits at 0,0 and matches
     * box, in which case box is used.
     */
    short[][] frameBoxes = null;
    /**
     * Null until some frame gets a collision rect; entries may share the defaultCollision array.
     */
    short[][] collisionBoxes = null;
    /**
     * Sequence j lists frame ids shown for ticksPerFrame[j] each; a null entry stands for an empty
     * sequence.
     */
    byte[][] frameSequences = null;
    byte[] ticksPerFrame = null;
    short[][] refPoints = null;
    short[][][] frameRefPoints = null;
    int frameCount = 0;
    /**
     * Cell width and height of the sheet in indexed sprites. While non-null, paint cuts cells from
     * frames[0]; it is reset to null once the frames are sliced.
     */
    short[] indexedFrameSize = null;

// Unpacking chunk ids
    /**
     * Chunk containing a list of frame sequences: Byte(nSequences), { Byte(ticks
     * per frame), Byte(nSeqFrames), [nSeqFrames] Byte(Frame ID) }
     *
     * If nSeqFrames is 0, the sequence is null.
     */
    private static final int CHUNK_ID_FRAME_SEQUENCE = -1;
    /**
     * Raw palette data, inserted into each rebuilt PNG after the header
     */
    private static final int CHUNK_ID_PALETTE = -2;
    /**
     * Chunk containing the default collision rect: Byte(x) + Byte(y) + Byte(w) + Byte(h)
     *
     * Without any collision rect, the image bounding rect is used
     */
    private static final int CHUNK_ID_COLLISION = 0x01;
    /**
     * Chunk containing a list of reference points: Byte(x) + Byte(y)
     */
    private static final int CHUNK_ID_REFERENCE_POINTS = 0x02;
    /**
     * Chunk containing information about an indexed bitmap: Byte(W) + Byte(H)
     */
    private static final int CHUNK_ID_INDEXED_SPRITE = 0x03;
    /**
     * Chunk handling frames sizes for indexed bitmap: Byte(w) + Byte(h)
     */
    private static final int CHUNK_ID_INDEXED_FRAME_SIZE = 0x04;
    private static final int CHUNK_ID_UNPACK_FRAMES_HINT = 0x05;

 
    Sprite2Data(final InputStream is, final int length) throws IOException {
        final DataInputStream dis = new DataInputStream(is);

        // One unsigned byte, so at most 255 frames.
        this.frameCount = dis.readUnsignedByte();
        
        this.box = new short[4];
        this.box[2] = (short) dis.readUnsignedShort();
        this.box[3] = (short) dis.readUnsignedShort();

        // Read chunks
        short[] defaultCollision = null;
        short[] collRect = null;
        // Global chunks apply to all frames; the palette and default collision rect read here are
        // reused in the frame loop.
        int nChunks = dis.readUnsignedByte();
        byte itemId;
        int itemSize, tmp2;
        byte[] tmpData = null;
        boolean unpack = true;

        int i;

        for (i = 0; i < nChunks; i++) {
            // Ids above 127 come out negative and carry a two-byte size, the rest a one-byte size;
            // for example, byte 0xFF is -1, a frame sequence chunk.
            itemId = (byte) is.read();

            itemSize = 0;
            if (itemId < 0) {
                itemSize = dis.readUnsignedShort();
            } else {
                itemSize = dis.readUnsignedByte();
            }

            switch (itemId) {
                case CHUNK_ID_UNPACK_FRAMES_HINT:
                    unpack = true;
                    break;
                case CHUNK_ID_COLLISION:
                    defaultCollision = new short[]{
                                (short) dis.readUnsignedByte(), // X
                                (short) dis.readUnsignedByte(), // Y
                                (short) dis.readUnsignedByte(), // W
                                (short) dis.readUnsignedByte() // H
                            };
                    break;

                case CHUNK_ID_PALETTE:
                    // The palette chunk is kept raw in tmpData and spliced into each rebuilt PNG.
                    tmpData = new byte[itemSize];
                    dis.readFully(tmpData, 0, tmpData.length);
                    break;

                case CHUNK_ID_INDEXED_SPRITE:
                    this.indexedFrameSize = new short[2];
                    this.indexedFrameSize[0] = (short) dis.readUnsignedByte();
                    this.indexedFrameSize[1] = (short) dis.readUnsignedByte();
                    break;

                case CHUNK_ID_REFERENCE_POINTS:
                    // itemSize bytes hold itemSize/2 x,y pairs; for example, size 6 gives three
                    // points.
                    this.refPoints = new short[itemSize / 2][2];
                    for (int j = 0; j < refPoints.length; j++) {
                        this.refPoints[j][0] = (short) dis.readUnsignedByte();    // X
                        this.refPoints[j][1] = (short) dis.readUnsignedByte();    // Y
                    }
                    break;

                case CHUNK_ID_FRAME_SEQUENCE:
                    // Here itemSize is reused as each sequence's frame count, so the chunk's own
                    // size is not needed to read it.
                    tmp2 = dis.readUnsignedByte();
                    this.ticksPerFrame = new byte[tmp2];
                    this.frameSequences = new byte[tmp2][];

                    for (int j = 0; j < tmp2; j++) {
                        this.ticksPerFrame[j] = (byte) dis.readUnsignedByte();
                        itemSize = dis.readUnsignedByte();

                        if (itemSize > 0) {
                            this.frameSequences[j] = new byte[itemSize];
                            dis.readFully(this.frameSequences[j], 0, this.frameSequences[j].length);
                        } else {
                            this.frameSequences[j] = null;
                        }
                    }
                    break;

                // Skip unknown chunk
                default:
                    // Unknown chunks are skipped by their declared size, so new chunk types do not
                    // break parsing.
                    dis.skip(itemSize);
                    break;
            }
        }

        // Read image data and frame sizes
        this.frames = new Image[this.indexedFrameSize != null && !unpack ? 1 : this.frameCount];

        // Frame boxes start null and are created only by an offset, a size chunk, or an image
        // whose size differs from box.
        this.frameBoxes = new short[this.frameCount][];
        int tmp3;
        for (int j = 0; j < this.frameBoxes.length; j++) {
            this.frameBoxes[j] = null;
        }
        for (int frame = 0; frame < this.frameCount; frame++) {
            // Two unsigned bytes give the frame's x and y offset inside box; both zero leaves no
            // box yet, and the OR tests both at once.
            tmp3 = dis.readUnsignedByte();
            tmp2 = dis.readUnsignedByte();

            if ((tmp3 | tmp2) != 0) {
                this.frameBoxes[frame] = new short[4];
                this.frameBoxes[frame][0] = (short) tmp3;
                this.frameBoxes[frame][1] = (short) tmp2;
            }

            // Reset for each frame so that one frame's collision rect does not carry into the
            // next.
            collRect = null;

            nChunks = dis.readUnsignedByte();

            for (i = 0; i < nChunks; i++) {
                itemId = (byte) is.read();

                itemSize = 0;
                if (itemId < 0) {
                    itemSize = dis.readUnsignedShort();
                } else {
                    itemSize = dis.readUnsignedByte();
                }

                switch (itemId) {

                    case CHUNK_ID_COLLISION:
                        collRect = new short[]{
                                    (short) dis.readUnsignedByte(), // X
                                    (short) dis.readUnsignedByte(), // Y
                                    (short) dis.readUnsignedByte(), // W
                                    (short) dis.readUnsignedByte() // H
                                };
                        break;

                    case CHUNK_ID_REFERENCE_POINTS:
                        // Per-frame points; frameRefPoints is allocated on the first frame that
                        // has them and stays null otherwise.
                        short[][] rpts = new short[itemSize / 2][2];
                        for (int j = 0; j < rpts.length; j++) {
                            rpts[j][0] = (short) dis.readUnsignedByte();    // X
                            rpts[j][1] = (short) dis.readUnsignedByte();    // Y
                        }
                        if (this.frameRefPoints == null) {
                            this.frameRefPoints = new short[this.frameCount][][];
                            for (int j = 0; j < this.frameRefPoints.length; j++) {
                                this.frameRefPoints[frame] = null;
                            }
                        }
                        this.frameRefPoints[frame] = rpts;
                        break;

                    case CHUNK_ID_INDEXED_FRAME_SIZE:
                        // Width, then height, of this frame's cell; an existing box keeps the x,y
                        // offset read earlier.
                        tmp2 = dis.readUnsignedByte();
                        tmp3 = dis.readUnsignedByte();

                        if (this.frameBoxes[frame] == null) {
                            this.frameBoxes[frame] = new short[4];
                            this.frameBoxes[frame][2] = (short) tmp2;
                            this.frameBoxes[frame][3] = (short) tmp3;
                        } else {
                            this.frameBoxes[frame][2] = (short) tmp2;
                            this.frameBoxes[frame][3] = (short) tmp3;
                        }

                        break;

                    // Skip unknown chunk
                    default:
                        dis.skip(itemSize);
                        break;
                }
            }

            // A frame's own rect wins over the global one; frames with neither stay null and fall
            // back to the image rect in getCollisionRect.
            if (collRect != null || defaultCollision != null) {
                if (this.collisionBoxes == null) {
                    this.collisionBoxes = new short[this.frameCount][];
                    for (int j = 0; j < this.frameCount; j++) {
                        this.collisionBoxes[j] = null;
                    }
                }
                this.collisionBoxes[frame] = collRect != null ? collRect : defaultCollision;
            }

            // In indexed sprites only frame 0 carries image data, which is the whole sheet; the
            // other frames read nothing here.
            if ((this.indexedFrameSize == null) || frame == 0) {
                // Reconstruct PNG
                tmp2 = 0;
                // Stored length of IHDR plus the remaining chunk bytes; the rebuilt file is 8 +
                // length + 12 + palette bytes, so 300 with a 60-byte palette gives 380.
                tmp3 = dis.readInt();
                byte[] pngData = new byte[PNG_SIGNATURE.length
                        + tmp3
                        + PNG_IEND.length
                        + (tmpData != null ? tmpData.length : 0)];

                System.arraycopy(PNG_SIGNATURE, 0, pngData, tmp2, PNG_SIGNATURE.length);
                tmp2 += PNG_SIGNATURE.length;
                dis.readFully(pngData, tmp2, PNG_IHDR_SIZE);
                tmp2 += PNG_IHDR_SIZE;

                if (tmpData != null) {
                    System.arraycopy(tmpData, 0, pngData, tmp2, tmpData.length);
                    tmp2 += tmpData.length;
                }

                // The bytes after IHDR follow the palette; tmp2 ends up equal to pngData.length.
                dis.readFully(pngData, tmp2, tmp3 - PNG_IHDR_SIZE);
                tmp2 += tmp3 - PNG_IHDR_SIZE;

                System.arraycopy(PNG_IEND, 0, pngData, tmp2, PNG_IEND.length);
                tmp2 += PNG_IEND.length;

                this.frames[frame] = Image.createImage(pngData, 0, pngData.length);
                pngData = null;
                // Non-indexed frames record their real image size whenever they have an offset or
                // differ from box, so paint places and sizes them correctly; same-size frames at
                // 0,0 keep null and use box.
                if ((this.indexedFrameSize == null) && (this.frameBoxes[frame] != null || this.frames[frame].getWidth() != this.box[2] || this.frames[frame].getHeight() != this.box[3])) {
                    if (this.frameBoxes[frame] == null) {
                        this.frameBoxes[frame] = new short[4];
                        this.frameBoxes[frame][2] = (short) this.frames[frame].getWidth();
                        this.frameBoxes[frame][3] = (short) this.frames[frame].getHeight();
                    } else {
                        this.frameBoxes[frame][2] = (short) this.frames[frame].getWidth();
                        this.frameBoxes[frame][3] = (short) this.frames[frame].getHeight();
                    }
                }

            }
        }

        // Slices the sheet row by row in cells, with col = sheet width / cell width; with a
        // 64-wide sheet and 16-wide cells, frame 5 starts at (16, 16). Each cut uses the frame's
        // own width and height, so frameBoxes[i] must exist for every frame.
        if ((this.indexedFrameSize != null) && unpack) {
            final Image srcImage = this.frames[0];
            int col;
            int offX;
            int offY;

            for (i = 0; i < frameCount; i++) {
                col = srcImage.getWidth() / this.indexedFrameSize[0];
                offX = i % col * this.indexedFrameSize[0];
                offY = i / col * this.indexedFrameSize[1];
                this.frames[i] = Image.createImage(srcImage, offX, offY, this.frameBoxes[i][2], this.frameBoxes[i][3], Sprite.NONE);
            }

            // Cleared so that paint takes the one-image-per-frame path from now on.
            this.indexedFrameSize = null;          
        }
    }

    // Get the rectangle of the frame's image
    short[] getImageBoundingRect(final int frame) {
        // For frame number ±(index+1), returns box or the frame's stored box itself, not a copy;
        // frame 0 gets a fresh zero rect.
        short[] frameRect;
        if (frame != 0) {
            int frame1 = frame < 0 ? -frame : frame;
            frame1--;

            if ((this.frameBoxes == null) || (this.frameBoxes[frame1] == null)) {
                frameRect = this.box;
            } else {
                frameRect = this.frameBoxes[frame1];
            }
        } else {
            frameRect = new short[4];
        }
        return frameRect;
    }

    /**
     * Uses the same frame numbering; returns the frame's collision rect if there is one, else its
     * image rect, and a zero rect for frame 0.
     */
    short[] getCollisionRect(final int frame) {
        short[] collRect = new short[4];

        if (frame != 0) {
            int frame1 = frame;
            if (frame1 < 0) {
                frame1 = -frame1;
            }
            frame1--;
            if ((this.collisionBoxes == null) || (this.collisionBoxes[frame1] == null)) {
                collRect = this.getImageBoundingRect(frame);
            } else {
                collRect = this.collisionBoxes[frame1];
            }
        }

        return collRect;
    }

    /**
     * Reference points of one frame; the sign of the frame number is ignored.
     */
    short[][] getFrameRefPoints(final int frame) {
        short[][] points;

        if (frame != 0) {
            int frame1 = frame < 0 ? -frame : frame;
            frame1--;
            // null when no frame had reference points
            points = this.frameRefPoints == null ? null : this.frameRefPoints[frame1];
        } else {
            points = null;
        }
        return points;
    }

    /**
     * Tiles the frame on a grid of box-sized cells, drawing only the cells inside the clip. width
     * and height count tiles: a positive value spans cells 0..n-1 right of or below x,y, a
     * negative value spans n..-1 left or up, and 0 leaves that axis bounded only by the clip.
     */
    void paintLooped(final Graphics g, final int x, final int y, final int frame,
            final boolean transform, final int width, final int height) {
        int fr_l;
        int fr_r;
        int fr_t;
        int fr_b;

        final int cl_l = g.getClipX() - x;
        final int cl_r = cl_l + g.getClipWidth();
        final int cl_t = g.getClipY() - y;
        final int cl_b = cl_t + g.getClipHeight();

        // Finds the range of cells covering the clip, in cell units relative to x. With cell width
        // 16 and a clip starting 20 px left of x, fr_l = (-20-15)/16 = -2, the cell covering
        // -32..-17. A clip ending at 40 gives fr_r = 39/16 = 2, the cell covering 32..47.
        fr_l = (cl_l - (this.box[2] - 1)) / this.box[2];
        fr_r = (cl_r - 1) / this.box[2];
        if (width > 0) {
            if (fr_l < 0) {
                fr_l = 0;
            }
            if (fr_r > width - 1) {
                fr_r = width - 1;
            }
        } else if (width < 0) {
            // Negative counts clamp to cells width..-1, the tiles to the left of x.
            if (fr_l < width) {
                fr_l = width;
            }
            if (fr_r > -1) {
                fr_r = -1;
            }
        }

        fr_t = (cl_t - (this.box[3] - 1)) / this.box[3];
        fr_b = (cl_b - 1) / this.box[3];
        if (height > 0) {
            if (fr_t < 0) {
                fr_t = 0;
            }
            if (fr_b > height - 1) {
                fr_b = height - 1;
            }
        } else if (height < 0) {
            if (fr_t < height) {
                fr_t = height;
            }
            if (fr_b > -1) {
                fr_b = -1;
            }
        }

        for (int r = fr_t; r <= fr_b; r++) {
            for (int c = fr_l; c <= fr_r; c++) {
                // The transform flag draws every tile mirrored.
                this.paint(g, x + this.box[2] * c, y + this.box[3] * r, frame, transform ? Sprite.FLIPPED : Sprite.NONE);
            }
        }

    }
    
    public void renderTransforms() {
    }

    /**
     * Draws one frame with the top-left corner of its box at x,y. Negative frame numbers swap NONE
     * and FLIPPED, so frame -3 with NONE draws frames[2] flipped, while other transforms are kept.
     * Frame 0 draws nothing.
     */
    void paint(final Graphics g, int x, int y, final int frame, int transform) {
        if (frame != 0) {
            final short[] frameRect = this.getImageBoundingRect(frame);
            int frame1;

            if (frame < 0) {
                if (transform == Sprite.FLIPPED) {
                    transform = Sprite.NONE;
                } else if (transform == Sprite.NONE) {
                    transform = Sprite.FLIPPED;
                }
                frame1 = -frame - 1;
            } else {
                frame1 = frame - 1;
            }

            if (this.indexedFrameSize == null) {
                // One image per frame
                if (transform != Sprite.NONE) {
                	// Offsets are mirrored within box so the frame keeps its place under the
                	// transform, and quarter turns swap axes by using box height for x. For
                	// example, ROT180 with box width 32, frame offset 4 and frame width 20 moves x
                	// by 32-24 = 8.
                	if (transform == Sprite.ROT90 || transform == Sprite.ROT270){
                		x += this.box[3] - (frameRect[1] + frameRect[3]);
                		y += this.box[2] - (frameRect[0] + frameRect[2]);
                    }else if (transform == Sprite.ROT180) {
                        x += this.box[2] - (frameRect[0] + frameRect[2]);
                        y += this.box[3] - (frameRect[1] + frameRect[3]);
                    } else if (transform == Sprite.FLIPPED) {
                        // mirrored in the box, as the indexed rendering below does
                        x += this.box[2] - (frameRect[0] + frameRect[2]);
                        y += frameRect[1];
                    }

                    // Other transforms do not add the frame offset in frameRect[0..1].
                    g.drawRegion(this.frames[frame1], 0, 0, frameRect[2], frameRect[3], transform, x, y, 0);
                } else {
                    // No transform: the frame is drawn at its offset inside the box.
                    g.drawImage(this.frames[frame1], frameRect[0] + x, frameRect[1] + y, 0);
                }
            } else {
                // Indexed rendering
                final int col = this.frames[0].getWidth() / this.indexedFrameSize[0];
                final int offX = frame1 % col * this.indexedFrameSize[0];
                final int offY = frame1 / col * this.indexedFrameSize[1];
                int trans = Sprite.NONE;

                if (transform != Sprite.NONE) {
                    // Any transform mirrors the x offset within box; y keeps the frame offset,
                    // which is added in the draw call below.
                    x += this.box[2] - (frameRect[0] + frameRect[2]);

                    trans = transform;
                } else {
                    x += frameRect[0];
                }

                g.drawRegion(this.frames[0], offX, offY, frameRect[2], frameRect[3], trans, x, y + frameRect[1], 0);
            }
        }
    }


}
