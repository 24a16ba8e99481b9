// Stand-in for Minecraft's NativeImage: an ARGB image that must not be used once closed.
package net.minecraft.client.renderer.texture;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private BufferedImage image;

    /**
     * useCalloc is ignored: the pixels always start transparent black, while Minecraft leaves them
     * uninitialized when it is false.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage func_195713_a(InputStream input) throws IOException {
        BufferedImage read = ImageIO.read(input);
        if (read == null) {
            throw new IOException("Not an image");
        }
        NativeImage result = new NativeImage(read.getWidth(), read.getHeight(), false);
        Graphics2D graphics = result.image.createGraphics();
        graphics.drawImage(read, 0, 0, null);
        graphics.dispose();
        return result;
    }

    public int func_195702_a() {
        return image().getWidth();
    }

    public int func_195714_b() {
        return image().getHeight();
    }

    public void func_195708_a(int x, int y, int width, int height, NativeImage target) {
        Graphics2D graphics = target.image().createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image(), 0, 0, target.func_195702_a(), target.func_195714_b(), x, y, x + width, y + height, null);
        graphics.dispose();
    }

    public void func_195703_a(NativeImage source) {
        if (source.func_195702_a() != func_195702_a() || source.func_195714_b() != func_195714_b()) {
            throw new IllegalArgumentException("Image sizes don't match.");
        }
        image().setData(source.image().getData());
    }

    public void write(File file) throws IOException {
        ImageIO.write(image(), "png", file);
    }

    public BufferedImage image() {
        if (image == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return image;
    }

    @Override
    public void close() {
        image = null;
    }
}
