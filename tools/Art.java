/*
 * Generates placeholder game graphics by painting every frame with Java2D into transparent ARGB
 * images, then packing them into archive files or writing them as plain PNGs. For each archive,
 * main calls begin(), then a run of sprite(...) calls that append through the shared static
 * stream, then end(name), which writes the whole buffer under DIR. Sprites land in an archive in
 * call order, and the comment above each archive in main lists that order by name. The font must
 * be loaded into bold before label or font is called, and begin() must run before each archive's
 * sprites.
 */
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

/**
 * Placeholder art: writes the sprite archives (Sprite2Data format, see spec/SPEC.md) and the
 * plain PNG files into src/main/assets/. Run from the repository root:
 * java -Djava.awt.headless=true tools/Art.java
 */
public class Art {

    /**
     * Relative to the working directory; end and savePng prepend it to every file name.
     */
    static final String DIR = "src/main/assets/";
    /**
     * DARK serves as the outline colour, the label shadow and the eye and feature colour.
     */
    static final Color DARK = new Color(16, 16, 28), WHITE = Color.WHITE;
    /**
     * Set once at the start of main; label and font derive every size from it and would fail on
     * null before that.
     */
    static Font bold;
    /**
     * Shared by all sprite calls: begin replaces both, sprite appends through out, and end writes
     * buf without clearing it.
     */
    static ByteArrayOutputStream buf;
    static DataOutputStream out;

    // ---------------------------------------------------------------- helpers

    static BufferedImage img(int w, int h) {
        // Untouched pixels keep alpha 0, which the ink scan in font and the ring in outline both
        // depend on.
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    static Graphics2D gr(BufferedImage b, boolean aa) {
        Graphics2D g = b.createGraphics();
        // One flag switches shape and text antialiasing together; the small font uses false for
        // hard pixel edges.
        Object v = aa ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, v);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aa
                ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // PURE keeps strokes at their exact geometry rather than nudging them onto the pixel grid.
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        return g;
    }

    static Color rgb(int c) {
        // The one-int constructor ignores the top byte, so the colour is always opaque.
        return new Color(c);
    }

    static Color alpha(Color c, int a) {
        // Keeps the RGB and replaces the alpha with a, from 0 to 255.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
    }

    /**
     * Linear blend per channel, truncated, always opaque; for example mix(0xc83030, WHITE, 0.4)
     * gives red 200 + 55 * 0.4 = 222 and green 48 + 207 * 0.4 = 130.8, so 130.
     */
    static Color mix(Color a, Color b, double t) {
        return new Color((int) (a.getRed() + (b.getRed() - a.getRed()) * t),
                (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * t),
                (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * t));
    }

    /** The image over a 1 px ring of colour c around everything it covers. */
    static BufferedImage outline(BufferedImage s, Color c) {
        // The result has the source's size, so ring pixels that would fall outside it are lost.
        int w = s.getWidth(), h = s.getHeight();
        BufferedImage o = img(w, h);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Alpha of the ring is the highest source alpha in the 3 x 3 neighbourhood,
                // clipped at the edges, so an opaque pixel turns its eight neighbours opaque in
                // colour c.
                int a = 0;
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++)
                        if (x + dx >= 0 && y + dy >= 0 && x + dx < w && y + dy < h)
                            a = Math.max(a, s.getRGB(x + dx, y + dy) >>> 24);
                // Only c's RGB is used; its own alpha is dropped in favour of the neighbourhood
                // alpha.
                o.setRGB(x, y, (a << 24) | (c.getRGB() & 0xffffff));
            }
        Graphics2D g = o.createGraphics();
        // The source is drawn over the ring with the default source-over blend, so opaque ink
        // hides the ring under it and only the one-pixel border shows.
        g.drawImage(s, 0, 0, null);
        g.dispose();
        return o;
    }

    static Polygon poly(int... xy) {
        Polygon p = new Polygon();
        // Takes x,y pairs in order; for example poly(0, 4, 8, 0, 8, 8) is a triangle with its tip
        // at the left.
        for (int i = 0; i < xy.length; i += 2) p.addPoint(xy[i], xy[i + 1]);
        return p;
    }

    static Polygon star(double cx, double cy, int n, double r1, double r2, double rot) {
        Polygon p = new Polygon();
        // 2n vertices, pi / n apart starting at angle rot, even ones at radius r1 and odd ones at
        // r2; y is subtracted so angles turn counter-clockwise on screen. For example star(8, 8,
        // 5, 6.8, 2.8, pi / 2) puts vertex 0 at (8, 1).
        for (int i = 0; i < 2 * n; i++) {
            double a = rot + Math.PI * i / n, r = (i % 2 == 0) ? r1 : r2;
            p.addPoint((int) Math.round(cx + r * Math.cos(a)), (int) Math.round(cy - r * Math.sin(a)));
        }
        return p;
    }

    /** Word s centred in the box (x, y, w, h), made smaller until it fits, with a dark shadow. */
    static void label(Graphics2D g, String s, int x, int y, int w, int h, float size, Color c) {
        Font f;
        FontMetrics fm;
        // Each pass builds the font before lowering size, so the check tests the already lowered
        // value; from 11f the sizes tried are 11, 10.5, 10 and 9.5, and none below 9.5 is built.
        do {
            f = bold.deriveFont(size);
            fm = g.getFontMetrics(f);
            size -= 0.5f;
        } while ((fm.stringWidth(s) > w - 2) && size > 9);
        if (fm.stringWidth(s) > w - 2) {                // squeeze rather than shrink below 9 px
            // Scales only horizontally, so the text fills the width w - 2 and keeps its height.
            f = f.deriveFont(AffineTransform.getScaleInstance((w - 2) / (double) fm.stringWidth(s), 1));
            fm = g.getFontMetrics(f);
        }
        g.setFont(f);
        // Height of a capital H in this font, used instead of the ascent so that capitals sit
        // centred.
        int cap = (int) Math.round(f.createGlyphVector(g.getFontRenderContext(), "H").getVisualBounds().getHeight());
        // The baseline at y + (h + cap) / 2 puts the top of the capitals at y + (h - cap) / 2; for
        // h = 18 and cap = 8, the baseline is at y + 13.
        int tx = x + (w - fm.stringWidth(s)) / 2, ty = y + (h + cap) / 2;
        g.setColor(DARK);
        // The shadow is drawn first, one pixel right and down, and the text then goes over it.
        g.drawString(s, tx + 1, ty + 1);
        g.setColor(c);
        g.drawString(s, tx, ty);
    }

    /** The PNG file without its 8 byte signature and its 12 byte IEND chunk. */
    static byte[] png(BufferedImage b) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // ImageIO.write returns false when it has no writer for the format; without this check the
        // result would be an empty array.
        if (!ImageIO.write(b, "png", o)) throw new IOException("no png writer");
        byte[] d = o.toByteArray();
        String ihdr = new String(d, 12, 4, "ISO-8859-1");
        int n = d.length;
        String iend = new String(d, n - 8, 4, "ISO-8859-1");
        // Checks the expected layout: after the 8 byte signature, the IHDR chunk with length byte
        // 13 and type at bytes 12 to 15, and at the end an IEND chunk of length 0, type at n - 8
        // and the fixed CRC of an empty IEND.
        if (!ihdr.equals("IHDR") || d[11] != 13 || !iend.equals("IEND") || d[n - 12] != 0 || d[n - 9] != 0
                || (d[n - 4] & 0xff) != 0xAE || d[n - 3] != 0x42 || d[n - 2] != 0x60 || (d[n - 1] & 0xff) != 0x82)
            throw new IOException("unexpected PNG layout");
        // Keeps bytes 8 to n - 13; for a 300 byte PNG that is 280 bytes starting at offset 8.
        byte[] r = new byte[n - 20];
        System.arraycopy(d, 8, r, 0, r.length);
        return r;
    }

    static void begin() {
        // A fresh buffer per archive; without it end would write the earlier archive's bytes again
        // ahead of the new ones.
        buf = new ByteArrayOutputStream();
        out = new DataOutputStream(buf);
    }

    static void end(String name) throws IOException {
        // Overwrites any existing file of that name.
        try (FileOutputStream f = new FileOutputStream(DIR + name)) {
            f.write(buf.toByteArray());
        }
        System.out.println(name + ": " + buf.size() + " bytes");
    }

    /** One sprite: header, optional reference point chunk (id 2), then the frames. */
    static void sprite(BufferedImage[] fr, int w, int h, int[] refs) throws IOException {
        // The frame count, width and height are written as 1, 2 and 2 bytes, big-endian as
        // DataOutputStream writes them; writeByte keeps only the low 8 bits, so counts above 255
        // would wrap.
        out.writeByte(fr.length);
        out.writeShort(w);
        out.writeShort(h);
        if (refs == null) {
            out.writeByte(0);
        } else {
            // Written as a 1 to say the chunk follows, then chunk id 2, a count byte and one byte
            // per value. Each value keeps its low 8 bits, so 0 to 255 survive when read as
            // unsigned, as with the splash points 150 and 120.
            out.writeByte(1);
            out.writeByte(2);
            out.writeByte(refs.length);
            for (int r : refs) out.writeByte(r);
        }
        for (BufferedImage f : fr) {
            // Frames may be narrower than w, as font glyphs are, but must be exactly h tall; a
            // mismatch aborts main before end, so that archive is not written while earlier ones
            // stay on disk.
            if (f.getWidth() > w || f.getHeight() != h) throw new IOException("frame size");
            // Each frame is three zero bytes, a 4 byte big-endian length, then the trimmed PNG
            // from png().
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0);
            byte[] p = png(f);
            out.writeInt(p.length);
            out.write(p);
        }
    }

    /** A sprite of n frames w x h, frame i painted by p. */
    interface Painter { void paint(Graphics2D g, int i); }

    /**
     * Each frame gets a fresh transparent w x h image and its own antialiased Graphics2D, so the
     * size check in the other sprite always passes here.
     */
    static void sprite(int n, int w, int h, int[] refs, Painter p) throws IOException {
        BufferedImage[] fr = new BufferedImage[n];
        for (int i = 0; i < n; i++) {
            fr[i] = img(w, h);
            Graphics2D g = gr(fr[i], true);
            p.paint(g, i);
            g.dispose();
        }
        sprite(fr, w, h, refs);
    }

    static void savePng(BufferedImage b, String name) throws IOException {
        // A complete PNG with signature and IEND, unlike png(); the result of ImageIO.write is not
        // checked here.
        ImageIO.write(b, "png", new File(DIR + name));
        System.out.println(name + ": " + new File(DIR + name).length() + " bytes");
    }

    // ---------------------------------------------------------------- fonts

    /** Glyph index -> character, as Setup.translateCharToIndex maps them. */
    static String glyphs() {
        // Index order is the frame order of the font sprites; the string totals 140 characters,
        // within the one-byte frame count.
        StringBuilder s = new StringBuilder("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:\"/?!'()\u00a1");
        // The 32 Latin-1 code points 191 to 222 in order, with 208 replaced by U+00DF.
        for (char c = 191; c <= 222; c++) s.append(c == 208 ? '\u00df' : c);
        s.append("_$#-+%*\u00a9@&\u0152");
        // Cyrillic capitals in alphabet order, with U+0401 placed after U+0415 as in the Russian
        // alphabet.
        for (char c = 0x410; c <= 0x415; c++) s.append(c);
        s.append('\u0401');
        for (char c = 0x416; c <= 0x42f; c++) s.append(c);
        s.append("\u010c\u010e\u011a\u0147\u0158\u0160\u0164\u016e\u017d\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b");
        return s.toString();
    }

    /**
     * One frame per glyph: white, 1 px dark outline, box height h, baseline at row base. The frame
     * spans the glyph's advance, widened where the outlined ink sticks out; a glyph whose ink is too
     * tall for the box is moved a pixel down or up, or else drawn smaller (its outline may touch the
     * box edge).
     */
    static void font(int h, float size, int base, boolean aa) throws IOException {
        String gl = glyphs();
        BufferedImage[] fr = new BufferedImage[gl.length()];
        // boxW tracks the widest frame for the sprite header; m gives 6 spare rows above and below
        // the box so that ink leaving it can be seen; pen is the x at which each glyph starts,
        // leaving room for ink left of it.
        int boxW = 0, m = 6, pen = 8;
        for (int i = 0; i < fr.length; i++) {
            String ch = gl.substring(i, i + 1);
            // Tries come in threes: offsets 0, +1 and -1 at one size, then the size drops by 0.5.
            // For size 10, tries 0 to 2 use 10 and tries 3 to 5 use 9.5.
            for (int tries = 0; ; tries++) {
                float s = size - 0.5f * (tries / 3);
                int dy = (tries % 3 == 0) ? 0 : (tries % 3 == 1) ? 1 : -1;   // nudge by a pixel first
                BufferedImage t = img(48, h + 2 * m);
                Graphics2D g = gr(t, aa);
                // Without fractional metrics, advances are whole pixels, so frame widths stay
                // stable.
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                g.setFont(bold.deriveFont(size));
                // The advance is always measured at full size, so a glyph drawn smaller keeps its
                // full-size frame width and is centred in it on the next draw.
                int adv = g.getFontMetrics().stringWidth(ch);
                g.setFont(bold.deriveFont(s));
                g.setColor(WHITE);
                g.drawString(ch, pen + (adv - g.getFontMetrics().stringWidth(ch)) / 2, base + m + dy);
                g.dispose();
                // Pixels below alpha 48 are cleared so that they neither widen the bounds nor get
                // an outline.
                for (int y = 0; y < t.getHeight(); y++)       // drop faint anti-aliasing dust
                    for (int x = 0; x < t.getWidth(); x++)
                        if ((t.getRGB(x, y) >>> 24) < 48) t.setRGB(x, y, 0);
                // 99 and -1 are sentinels for no ink yet. l and r are widened by one pixel for the
                // outline; top and bot are not.
                int l = 99, r = -1, top = 99, bot = -1;
                for (int y = 0; y < t.getHeight(); y++)
                    for (int x = 0; x < t.getWidth(); x++)
                        if ((t.getRGB(x, y) >>> 24) != 0) {
                            l = Math.min(l, x - 1); r = Math.max(r, x + 1); top = Math.min(top, y); bot = Math.max(bot, y);
                        }
                // The ink must lie in rows m to m + h - 1. Otherwise the glyph is retried, but
                // only while s > 4; after that it is accepted as it is.
                if (r >= 0 && (top < m || bot >= m + h) && s > 4) continue;    // the ink must fit
                BufferedImage o = outline(t, DARK);
                // The frame spans from the pen or one pixel left of the ink, whichever is further
                // left, to the end of the advance or one pixel right of the ink. For example, with
                // pen 8, advance 6 and ink in columns 9 to 13, x0 = 8 and x1 = 14, so the frame is
                // 7 wide.
                int x0 = Math.min(r < 0 ? pen : l, pen), x1 = Math.max(r, pen + adv - 1);
                // Guarantees at least 2 pixels; a glyph with no ink and advance 0 would give x1 =
                // 7 and a width of 0, so x1 becomes 9.
                if (x1 - x0 + 1 < 2) x1 = x0 + 1;
                // Crops to the h rows of the box, dropping the margins.
                fr[i] = o.getSubimage(x0, m, x1 - x0 + 1, h);
                boxW = Math.max(boxW, fr[i].getWidth());
                break;
            }
        }
        sprite(fr, boxW, h, null);
    }

    // ---------------------------------------------------------------- shapes

    static final Color[] CREEP = { rgb(0x9a4ad8), rgb(0x3aa845), rgb(0xf07ab8), rgb(0xf08c28), rgb(0xd83030) };
    /**
     * Index into CREEP and the argument t of creep.
     */
    static final int SQUID = 0, EEL = 1, JELLY = 2, STAR = 3, CRAB = 4;

    /** Creep t, swim frame f (0..3), facing right; glow: brighter with a white outline. */
    static BufferedImage creep(int t, int f, boolean glow) {
        BufferedImage b = img(16, 16);
        Graphics2D g = gr(b, true);
        // Sway of one pixel: +1 in frame 1, -1 in frame 3, 0 in frames 0 and 2.
        int w = (f == 1) ? 1 : (f == 3) ? -1 : 0;
        // Glow frames are mixed 30 percent toward white and later get a white ring, clipped at the
        // 16 px edge.
        Color c = glow ? mix(CREEP[t], WHITE, 0.3) : CREEP[t];
        g.setColor(c);
        g.setStroke(new BasicStroke(1.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        boolean eye = true;
        int ex = 11, ey = 7;
        switch (t) {
            case SQUID:
                g.fillPolygon(poly(14, 8, 10, 4, 6, 5, 6, 11, 10, 12));
                for (int k = -1; k <= 1; k++) g.drawLine(6, 8 + 2 * k, 2, 8 + 3 * k + w);
                break;
            case EEL:
                Path2D p = new Path2D.Double();
                for (int x = 1; x <= 12; x++) {
                    // The wave's amplitude falls from about 2 pixels at the tail to under 0.2 at x
                    // = 12, and each frame shifts the phase by pi / 2. For example, x = 1 in frame
                    // 0 gives y = 8 + 2 * 0.5 = 9.
                    double y = 8 + 2 * Math.sin((x + f * 3) * Math.PI / 6) * (13 - x) / 12.0;
                    if (x == 1) p.moveTo(x, y); else p.lineTo(x, y);
                }
                g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw(p);
                g.fillOval(10, 6, 5, 4);
                ex = 12; ey = 7;
                break;
            case JELLY:
                g.fillArc(3, 2 + Math.abs(w), 10, 10 - Math.abs(w) * 2, 0, 180);
                for (int x = 4; x <= 12; x += 4) g.drawLine(x, 7, x + w, 13);
                eye = false;
                break;
            case STAR:
                // Each frame turns the star by pi / 20, which is 9 degrees.
                g.fillPolygon(star(8, 8, 5, 6.8, 2.8, Math.PI / 2 + f * Math.PI / 20));
                eye = false;
                break;
            default:
                g.fillOval(3, 6 + (w > 0 ? 1 : 0), 9, 6);
                g.fillOval(11, 3 - w, 4, 3);
                g.fillOval(11, 11 + w, 4, 3);
                for (int k = 0; k < 3; k++) g.drawLine(4 + 2 * k, 11, 3 + 2 * k + w, 14);
                ex = 10; ey = 7;
        }
        // Jellyfish and starfish clear eye, so they get no eye.
        if (eye) {
            g.setColor(DARK);
            g.fillRect(ex, ey, 2, 2);
        }
        g.dispose();
        return glow ? outline(b, WHITE) : b;
    }

    /** A rotating turret: frame k has its barrel(s) at k * 11.25 degrees counter-clockwise from east. */
    static void rotTower(Color body, boolean twin) throws IOException {
        // Reference points for all 32 steps of 11.25 degrees at radius 13 from the centre (16,
        // 16): one x,y pair per step, or two pairs 4 pixels to either side of the barrel for twin.
        // The painter below draws 8 frames, the first quadrant. For example, step 8 gives (16, 3),
        // or (12, 3) and (20, 3) for twin.
        int[] refs = new int[twin ? 128 : 64];
        for (int a = 0; a < 32; a++) {
            double t = a * Math.PI / 16, cx = 16 + 13 * Math.cos(t), cy = 16 - 13 * Math.sin(t);
            if (twin) {
                refs[4 * a] = (int) Math.round(cx - 4 * Math.sin(t));
                refs[4 * a + 1] = (int) Math.round(cy - 4 * Math.cos(t));
                refs[4 * a + 2] = (int) Math.round(cx + 4 * Math.sin(t));
                refs[4 * a + 3] = (int) Math.round(cy + 4 * Math.cos(t));
            } else {
                refs[2 * a] = (int) Math.round(cx);
                refs[2 * a + 1] = (int) Math.round(cy);
            }
        }
        // Bright bodies, with an RGB sum over 450, get a barrel 45 percent toward DARK, others 50
        // percent; WHITE gives 255 - 239 * 0.45, so 147 per channel.
        Color barrel = body.getRed() + body.getGreen() + body.getBlue() > 450 ? mix(body, DARK, 0.45) : mix(body, DARK, 0.5);
        sprite(8, 32, 32, refs, (g, k) -> {
            double t = k * Math.PI / 16, s = Math.sin(t), c = Math.cos(t);
            g.setColor(body);
            g.fillOval(8, 8, 16, 16);
            g.setColor(DARK);
            g.drawOval(8, 8, 16, 16);
            g.setColor(barrel);
            g.setStroke(new BasicStroke(3.2f));
            // For twin the loop visits -1 and 1 with step 2; otherwise it visits only 0.
            for (int side = twin ? -1 : 0; side <= (twin ? 1 : 0); side += 2) {
                double ox = -4 * s * side, oy = -4 * c * side;
                // The barrel runs from radius 5 to 13 with the same ±4 perpendicular offset as the
                // reference points, so each point sits at a barrel's tip.
                g.draw(new Line2D.Double(16 + ox + 5 * c, 16 + oy - 5 * s, 16 + ox + 13 * c, 16 + oy - 13 * s));
            }
            g.setStroke(new BasicStroke(1f));
            g.fillOval(13, 13, 6, 6);
        });
    }

    /** The gold mask of life in the box (x, y, w, h). */
    static void mask(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(rgb(0xe8b830));
        g.fillPolygon(poly(x, y + h / 5, x + w / 2, y, x + w, y + h / 5, x + w * 9 / 10, y + h * 3 / 4, x + w / 2, y + h,
                x + w / 10, y + h * 3 / 4));
        g.setColor(rgb(0x7a5a10));
        g.fillOval(x + w / 5, y + h * 3 / 10, w / 5, h / 7);
        g.fillOval(x + w * 3 / 5, y + h * 3 / 10, w / 5, h / 7);
        // At least one pixel tall, so the mouth shows even in small boxes.
        g.fillRect(x + w * 3 / 8, y + h * 7 / 10, w / 4, Math.max(1, h / 14));
    }

    static final Color[] NPC = { rgb(0xeeeeee), rgb(0x3c3c40), rgb(0xf0d030), rgb(0x40b050), rgb(0x3c64dc), rgb(0xd03838) };

    static void figure(Graphics2D g, Color c, boolean head) {
        // Dark colours, with an RGB sum under 200, get light grey features so that they stay
        // visible; NPC[1] sums to 184.
        Color line = c.getRed() + c.getGreen() + c.getBlue() < 200 ? rgb(0xb0b0b0) : DARK;
        g.setColor(c);
        if (head) {                      // 40 x 40 head and shoulders
            g.fillArc(4, 28, 32, 24, 0, 180);
            g.fillOval(10, 4, 20, 24);
        } else {                         // 120 x 140 standing figure
            g.fillOval(44, 6, 32, 34);
            g.fillPolygon(poly(38, 44, 82, 44, 88, 96, 32, 96));
            g.fillRect(22, 46, 12, 44);
            g.fillRect(86, 46, 12, 44);
            g.fillRect(40, 96, 16, 40);
            g.fillRect(64, 96, 16, 40);
        }
        g.setColor(line);
        if (head) {
            g.fillRect(15, 13, 3, 3);
            g.fillRect(22, 13, 3, 3);
            g.fillRect(16, 21, 8, 2);
        } else {
            g.fillRect(51, 18, 5, 5);
            g.fillRect(64, 18, 5, 5);
            g.fillRect(53, 30, 14, 3);
        }
    }

    // ---------------------------------------------------------------- main

    public static void main(String[] args) throws Exception {
        // Loaded from a fixed system path; if the file is missing, main fails before any asset is
        // written.
        bold = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
        new File(DIR).mkdirs();
        Color green = rgb(0x2c9a44), red = rgb(0xc83030), orange = rgb(0xe07820), blue = rgb(0x3060c8);
        Color yellow = rgb(0xf0e020), cyan = rgb(0x40e0f0), ice = rgb(0x9ad8ff), grey = rgb(0x808080);
        Color brown = rgb(0x8a5428), sand = rgb(0xd2b87c), gold = rgb(0xe8b830);

        // std.dat: font_small, font_large, buttons, arrow, hsButtons
        begin();
        // Small font: 11 px box, size 10, baseline at row 9, no antialiasing. Large font: 17 px
        // box, size 15, baseline at row 13.
        font(11, 10f, 9, false);
        font(17, 15f, 13, true);
        String[] bw = { "OK", "CANCEL", "BACK", "PAUSE" };
        Color[] bc = { green, red, orange, blue };
        // Button labels start at 11f and shrink, so CANCEL fits the 52 px width.
        sprite(4, 52, 18, null, (g, i) -> {
            g.setColor(bc[i]);
            g.fillRoundRect(0, 0, 52, 18, 8, 8);
            label(g, bw[i], 0, 0, 52, 18, 11f, WHITE);
        });
        sprite(4, 9, 9, null, (g, i) -> {
            g.setColor(rgb(0xfff08c));
            // The frames point left, right, up and down, by where each triangle has its single
            // tip.
            Polygon[] p = { poly(0, 4, 8, 0, 8, 8), poly(8, 4, 0, 0, 0, 8), poly(4, 0, 0, 8, 8, 8), poly(4, 8, 0, 0, 8, 0) };
            g.fillPolygon(p[i]);
        });
        sprite(2, 30, 15, null, (g, i) -> {
            g.setColor(i == 0 ? green : red);
            g.fillRoundRect(0, 0, 30, 15, 6, 6);
            label(g, i == 0 ? "OK" : "DEL", 0, 0, 30, 15, 10f, WHITE);
        });
        end("std.dat");

        // ingame.dat: pauseDither, squid, eel, jellyFish, starFish, crab, tower_Platforms,
        // tower_Rot_laser, tower_Rot_missile, tower_Small_turrents, tower_Rot_ice
        begin();
        // Checkerboard; frame 1 is frame 0 inverted.
        sprite(2, 16, 16, null, (g, i) -> {
            g.setColor(Color.BLACK);
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++)
                    if ((x + y + i) % 2 == 0) g.fillRect(x, y, 1, 1);
        });
        // Same order as the creep names listed above.
        for (int t : new int[] { SQUID, EEL, JELLY, STAR, CRAB }) {
            BufferedImage[] fr = new BufferedImage[4];
            for (int f = 0; f < 4; f++) fr[f] = creep(t, f, false);
            sprite(fr, 16, 16, null);
        }
        sprite(1, 32, 32, null, (g, i) -> {
            g.setColor(grey);
            g.fillRect(1, 1, 30, 30);
            g.setColor(rgb(0x505050));
            g.drawRect(1, 1, 29, 29);
        });
        rotTower(red, false);
        rotTower(rgb(0x505058), true);
        // Six colour variants of the small turret, one per frame.
        Color[] tc = { red, rgb(0x801818), rgb(0x909090), yellow, WHITE, ice };
        sprite(6, 16, 16, null, (g, i) -> {
            g.setColor(rgb(0x404048));
            g.fillRoundRect(1, 1, 14, 14, 4, 4);
            g.setColor(tc[i]);
            g.fillOval(3, 3, 10, 10);
            g.fillRect(7, 0, 2, 6);
            g.setColor(DARK);
            g.drawOval(3, 3, 10, 10);
        });
        rotTower(ice, false);
        end("ingame.dat");

        // ingame2.dat: tower_Rot_air, tower_Rot_lightning, door, zones, leader, crab_glow,
        // starFish_glow, eel_glow, jellyFish_glow, squid_glow, popUpPanel
        begin();
        rotTower(WHITE, true);
        rotTower(yellow, false);
        // Door damage builds up: the Clear composite erases the shapes to transparency, and each
        // frame repeats the holes of the frames before it.
        sprite(4, 16, 16, null, (g, i) -> {
            g.setColor(brown);
            g.fillRect(1, 0, 14, 16);
            g.setColor(rgb(0x5a3414));
            g.fillRect(5, 0, 1, 16);
            g.fillRect(10, 0, 1, 16);
            g.setComposite(AlphaComposite.Clear);
            if (i >= 1) g.fillPolygon(poly(1, 3, 6, 6, 1, 9));
            if (i >= 2) g.fillPolygon(poly(15, 8, 9, 11, 13, 16, 15, 16));
            if (i >= 3) g.fillPolygon(poly(4, 0, 12, 0, 8, 7, 6, 14, 3, 16, 1, 16, 1, 12, 5, 6));
        });
        Color[] zc = { rgb(0x7a5020), grey, WHITE, cyan, yellow, brown };
        sprite(6, 16, 16, null, (g, i) -> {
            // Alpha 110 keeps zone tiles translucent over the map.
            g.setColor(alpha(zc[i], 110));
            g.fillRect(0, 0, 16, 16);
            Color sym = i == 1 ? rgb(0x303030) : (i == 5 ? rgb(0x4a2810) : mix(zc[i], WHITE, 0.3));
            g.setColor(sym);
            g.setStroke(new BasicStroke(1.5f));
            switch (i) {
                case 0: for (int y = 4; y <= 12; y += 4) g.drawLine(3, y, 12, y); break;
                case 1: g.fillPolygon(poly(3, 3, 13, 3, 13, 8, 8, 13, 3, 8)); break;
                case 2: g.drawOval(3, 3, 10, 10); g.drawOval(6, 6, 4, 4); break;
                case 3: g.drawLine(8, 2, 8, 14); g.drawLine(3, 5, 13, 11); g.drawLine(3, 11, 13, 5); break;
                case 4: g.fillPolygon(poly(10, 1, 4, 9, 8, 9, 6, 15, 12, 7, 8, 7)); break;
                default: g.fillRect(4, 2, 8, 13); g.setColor(yellow); g.fillRect(9, 8, 2, 2);
            }
        });
        sprite(1, 32, 32, null, (g, i) -> mask(g, 2, 2, 28, 28));
        // Glow creeps go in a different order from ingame.dat, matching the listed names crab_glow
        // through squid_glow.
        for (int t : new int[] { CRAB, STAR, EEL, JELLY, SQUID }) {
            BufferedImage[] fr = new BufferedImage[4];
            for (int f = 0; f < 4; f++) fr[f] = creep(t, f, true);
            sprite(fr, 16, 16, null);
        }
        sprite(1, 16, 16, null, (g, i) -> {
            g.setColor(rgb(0x0c4650));
            g.fillRect(0, 0, 16, 16);
        });
        end("ingame2.dat");

        // ingameU.dat: tiles, cursorSmall, cursorLarge, towerMenuItemsStart,
        // towerMenuItemsCancel, coin, cityLarge, citySmall, ffwd, play, noBuild
        begin();
        // 48 sand tiles and, at frame 48, a rock tile that returns early.
        sprite(49, 16, 16, null, (g, i) -> {
            g.setColor(i == 48 ? rgb(0x4c4c52) : sand);
            g.fillRect(0, 0, 16, 16);
            if (i == 48) {
                g.setColor(rgb(0x68686e));
                g.fillPolygon(poly(2, 5, 7, 2, 13, 4, 12, 10, 6, 12));
                return;
            }
            g.setColor(mix(sand, DARK, 0.12));
            // Only frames 0 to 3 get their own speckle seed; frames 4 to 47 repeat frame 0. Each
            // step is seed * 73 + 19 mod 251; from 7 the first step gives 28, a speckle at (13,
            // 1).
            int v = i < 4 ? i : 0, seed = 7 + v * 31;
            for (int k = 0; k < 4; k++) {
                seed = (seed * 73 + 19) % 251;
                g.fillRect(seed % 15, (seed / 15) % 15, 2, 1);
            }
        });
        // Small and large cursors, 16 and 32 px, each with a white frame and a yellow frame.
        for (int s : new int[] { 16, 32 })
            sprite(2, s, s, null, (g, i) -> {
                g.setColor(i == 0 ? WHITE : yellow);
                g.setStroke(new BasicStroke(2f));
                g.drawRect(1, 1, s - 2, s - 2);
            });
        sprite(1, 20, 20, null, (g, i) -> { g.setColor(green); g.fillPolygon(poly(4, 2, 18, 10, 4, 18)); });
        sprite(1, 20, 20, null, (g, i) -> {
            g.setColor(red);
            g.setStroke(new BasicStroke(4f));
            g.drawLine(4, 4, 16, 16);
            g.drawLine(16, 4, 4, 16);
        });
        sprite(1, 10, 10, null, (g, i) -> {
            g.setColor(gold);
            g.fillOval(0, 0, 10, 10);
            g.setColor(mix(gold, DARK, 0.4));
            g.drawOval(2, 2, 5, 5);
        });
        Color dome = rgb(0xa8cce0), wall = rgb(0x707888);
        sprite(1, 32, 32, null, (g, i) -> {
            g.setColor(wall);
            g.fillRect(0, 24, 32, 8);
            g.setColor(dome);
            g.fillArc(1, 6, 20, 36, 0, 180);
            g.fillArc(18, 14, 13, 20, 0, 180);
        });
        sprite(1, 16, 16, null, (g, i) -> {
            g.setColor(wall);
            g.fillRect(0, 12, 16, 4);
            g.setColor(dome);
            g.fillArc(2, 3, 12, 18, 0, 180);
        });
        Color ui = rgb(0xd8ecff);
        sprite(1, 20, 20, null, (g, i) -> {
            g.setColor(ui);
            g.fillPolygon(poly(2, 3, 10, 10, 2, 17));
            g.fillPolygon(poly(10, 3, 18, 10, 10, 17));
        });
        sprite(1, 20, 20, null, (g, i) -> { g.setColor(ui); g.fillPolygon(poly(5, 3, 16, 10, 5, 17)); });
        sprite(1, 16, 16, null, (g, i) -> {
            g.setColor(red);
            g.setStroke(new BasicStroke(3f));
            g.drawLine(3, 3, 13, 13);
            g.drawLine(13, 3, 3, 13);
        });
        end("ingameU.dat");

        // menu.dat: menuSplashes, BarTop, BarBottom, menuLogo
        begin();
        // Frame 0 is the full scene; frame 1 is only the background with a dark strip. The
        // reference point (150, 120) is written through writeByte.
        sprite(2, 300, 210, new int[] { 150, 120 }, (g, i) -> {
            g.setColor(rgb(0x0a2446));
            g.fillRect(0, 0, 300, 210);
            g.setColor(rgb(0x103560));
            g.fillRect(0, 0, 300, 70);
            if (i == 1) {
                g.setColor(rgb(0x3a3424));
                g.fillRect(0, 190, 300, 20);
                return;
            }
            g.setColor(new Color(255, 255, 255, 24));
            g.fillPolygon(poly(60, 0, 100, 0, 40, 210, 10, 210));
            g.fillPolygon(poly(200, 0, 230, 0, 280, 210, 240, 210));
            g.setColor(rgb(0x9c8452));
            g.fillPolygon(poly(0, 178, 60, 170, 130, 182, 210, 172, 300, 180, 300, 210, 0, 210));
            g.setColor(rgb(0x3e3e48));
            g.fillOval(-20, 150, 70, 50);
            g.fillOval(250, 160, 70, 40);
            g.setColor(rgb(0x2a8a4a));
            g.fillPolygon(poly(60, 178, 66, 120, 72, 176));
            g.fillPolygon(poly(225, 176, 232, 130, 238, 175));
            g.setColor(orange);
            g.fillOval(30, 30, 18, 9);
            g.fillPolygon(poly(47, 34, 54, 29, 54, 40));
            g.setColor(yellow);
            g.fillOval(250, 45, 14, 7);
            g.fillPolygon(poly(250, 48, 244, 44, 244, 53));
            g.setColor(ice);
            for (int k = 0; k < 5; k++) g.drawOval(150 + k * 9, 150 - k * 22, 4 + k % 2, 4 + k % 2);
        });
        Color bar = rgb(0x14482a), line = rgb(0x8ad8a0);
        sprite(1, 16, 32, null, (g, i) -> { g.setColor(bar); g.fillRect(0, 0, 16, 30); g.setColor(line); g.fillRect(0, 30, 16, 2); });
        sprite(1, 16, 24, null, (g, i) -> { g.setColor(bar); g.fillRect(0, 2, 16, 22); g.setColor(line); g.fillRect(0, 0, 16, 2); });
        // The logo is outlined after drawing; the ring stays within 220 x 40.
        BufferedImage logo = img(220, 40);
        Graphics2D lg = gr(logo, true);
        label(lg, "SIEGE", 0, 0, 220, 40, 38f, yellow);
        lg.dispose();
        sprite(new BufferedImage[] { outline(logo, DARK) }, 220, 40, null);
        end("menu.dat");

        // particles.dat: bubbles, fish, doorDebris, largeAirblast, largeMissile, smallAirblast,
        // smallMissile, flashAirBlast, flashIce, flashLaser, flashLightning, flashMissile
        begin();
        Color bub = rgb(0xb4e0ff);
        sprite(2, 6, 6, null, (g, i) -> { g.setColor(bub); if (i == 0) g.drawOval(1, 1, 3, 3); else g.drawOval(0, 0, 5, 5); });
        sprite(1, 12, 6, null, (g, i) -> {
            g.setColor(orange);
            g.fillOval(0, 0, 9, 6);
            g.fillPolygon(poly(7, 3, 12, 0, 12, 6));
            g.setColor(DARK);
            g.fillRect(2, 2, 1, 1);
        });
        sprite(4, 8, 8, null, (g, i) -> {
            g.setColor(mix(brown, WHITE, 0.1 * i));
            g.rotate(i * Math.PI / 4 + 0.3, 4, 4);
            g.fillPolygon(poly(1, 3, 7, 2, 6, 5, 2, 5));
        });
        int[][] order = { { 0, 12 }, { 1, 8 }, { 0, 8 }, { 1, 6 } };  // airblast 12, missile 8, airblast 8, missile 6
        for (int[] o : order) {
            int s = o[1];
            // Airblast frames turn the arcs 120 degrees each; missiles have 2 frames with a
            // growing orange flame.
            if (o[0] == 0)
                sprite(3, s, s, null, (g, i) -> {
                    g.setColor(WHITE);
                    g.setStroke(new BasicStroke(s > 8 ? 1.5f : 1f));
                    g.drawArc(1, 1, s - 2, s - 2, i * 120, 240);
                    g.drawArc(s / 4, s / 4, s / 2, s / 2, i * 120 + 180, 200);
                });
            else
                sprite(2, s, s, null, (g, i) -> {
                    g.setColor(orange);
                    g.fillOval(0, 0, s / 2 + i * 2, s / 2 + i * 2);
                    g.setColor(grey);
                    g.fillOval(s / 4, s / 4, s * 3 / 4, s * 3 / 4);
                });
        }
        // The colours follow the flash names in order; the star grows each frame, with frame 2 at
        // radii 5.9 and 2.2.
        for (Color c : new Color[] { WHITE, cyan, red, yellow, orange })
            sprite(3, 12, 12, null, (g, i) -> {
                g.setColor(c);
                g.fillPolygon(star(6, 6, 6, 2.5 + i * 1.7, 1 + i * 0.6, i * 0.3));
            });
        end("particles.dat");

        // npcs.dat: NPCs; portraits 01..07
        begin();
        sprite(6, 40, 40, null, (g, i) -> figure(g, NPC[i], true));
        end("npcs.dat");
        // Each portrait is its own archive of one 120 x 140 sprite; the seventh draws the mask
        // instead of a figure.
        String[] pn = { "01_white", "02_black", "03_yellow", "04_green", "05_blue", "06_red", "07_mask" };
        for (int p = 0; p < 7; p++) {
            begin();
            // A copy of the loop index, because the lambda needs an effectively final variable.
            int q = p;
            sprite(1, 120, 140, null, (g, i) -> { if (q < 6) figure(g, NPC[q], false); else mask(g, 10, 15, 100, 110); });
            end(pn[p] + ".s2");
        }

        // plain PNG files
        BufferedImage sp = img(200, 80);
        Graphics2D sg = gr(sp, true);
        sg.setColor(rgb(0x0e1c5a));
        sg.fillRect(0, 0, 200, 80);
        label(sg, "FENTAVO", 0, 0, 200, 80, 32f, WHITE);
        sg.dispose();
        savePng(sp, "splash1.png");
        // Two layouts, each 2 rows of 8 cells, 320 x 120 in all; two neighbouring cells with the
        // same label make one key 80 px wide.
        String[][] bars = { { "OK", "OK", "UP", "UP", "123", "123", "BACK", "BACK",
                              "LEFT", "LEFT", "DOWN", "DOWN", "RIGHT", "RIGHT", "FIRE", "FIRE" },
                            { "OK", "1", "2", "3", "4", "5", "*", "BACK",
                              "CLR", "6", "7", "8", "9", "0", "#", "ARROWS" } };
        for (int b = 0; b < 2; b++) {
            BufferedImage tb = img(320, 120);
            Graphics2D g = gr(tb, true);
            g.setColor(rgb(0x1a1a24));
            g.fillRect(0, 0, 320, 120);
            for (int c = 0; c < 16; c++) {
                String s = bars[b][c];
                // Checks the right neighbour only inside the row, so index c + 1 never crosses a
                // row end or leaves the array; "OK","OK" at c = 0 gives span 2.
                int span = (c % 8 < 7 && bars[b][c + 1].equals(s)) ? 2 : 1;
                int x = (c % 8) * 40, y = (c / 8) * 60, w = 40 * span;
                // Colour by label: named keys get fixed colours, other multi-letter labels are
                // blue, and single characters are slate.
                Color k = s.equals("OK") ? green : s.equals("BACK") ? orange : s.equals("FIRE") ? red
                        : s.equals("CLR") ? rgb(0x902828) : s.equals("123") || s.equals("ARROWS") ? rgb(0x7040a0)
                        : s.length() > 1 ? blue : rgb(0x4a5870);
                g.setColor(k);
                g.fillRoundRect(x + 2, y + 2, w - 4, 56, 10, 10);
                g.setColor(mix(k, WHITE, 0.4));
                g.drawRoundRect(x + 2, y + 2, w - 5, 55, 10, 10);
                // Single characters start at 18f and longer labels at 12f; label shrinks them to
                // fit.
                label(g, s, x + 3, y, w - 6, 60, s.length() == 1 ? 18f : 12f, WHITE);
                // Skips the merged cell; after c = 0 with span 2, the loop goes on at c = 2.
                c += span - 1;
            }
            g.dispose();
            savePng(tb, "TouchBar" + (b + 1) + ".png");
        }
    }
}
