// Stand-in for Minecraft's Framebuffer: the plain Java2D canvas a frame is painted on, with the text drawn on it.
package net.minecraft.client.shader;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Framebuffer {
    /**
     * Text uses this fixed monospaced AWT font, so glyph shapes and widths differ from Minecraft's
     * own font.
     */
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 10);

    public final BufferedImage image;
    /** Every string drawn in the current frame, in drawing order. */
    public final List<String> texts = new ArrayList<>();
    private final AffineTransform base;

    public Framebuffer(int width, int height, double guiScale) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.base = AffineTransform.getScaleInstance(guiScale, guiScale);
    }

    /** Starts a frame: clears the text log and fills the whole canvas. */
    public void clear(int argb) {
        texts.clear();
        Graphics2D graphics = image.createGraphics();
        graphics.setComposite(AlphaComposite.Src);
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
    }

    public void fill(AffineTransform transform, float x1, float y1, float x2, float y2, int argb) {
        Graphics2D graphics = graphics(transform);
        graphics.setColor(new Color(argb, true));
        graphics.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
        graphics.dispose();
    }

    public void blit(AffineTransform transform, BufferedImage texture, int x, int y, int width, int height,
                     float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        double scaleX = texture.getWidth() / (double) textureWidth;
        double scaleY = texture.getHeight() / (double) textureHeight;
        Graphics2D graphics = graphics(transform);
        // Texture coordinates are rounded to whole source pixels, where Minecraft samples
        // fractional coordinates on the GPU.
        graphics.drawImage(texture, x, y, x + width, y + height, (int) Math.round(u * scaleX), (int) Math.round(v * scaleY),
                (int) Math.round((u + regionWidth) * scaleX), (int) Math.round((v + regionHeight) * scaleY), null);
        graphics.dispose();
    }

    public void drawText(AffineTransform transform, String text, float x, float y, int argb) {
        texts.add(text);
        Graphics2D graphics = graphics(transform);
        graphics.setFont(FONT);
        graphics.setColor(new Color((argb & 0xFC000000) == 0 ? argb | 0xFF000000 : argb, true));
        graphics.drawString(text, x, y + 7);
        graphics.dispose();
    }

    private Graphics2D graphics(AffineTransform transform) {
        Graphics2D graphics = image.createGraphics();
        AffineTransform full = new AffineTransform(base);
        full.concatenate(transform);
        graphics.setTransform(full);
        return graphics;
    }
}
