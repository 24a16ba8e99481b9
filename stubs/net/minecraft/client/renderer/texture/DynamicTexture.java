// Stand-in for Minecraft's DynamicTexture: an image uploaded as a texture, uploaded again on request.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public class DynamicTexture {
    private final NativeImage data;
    private BufferedImage uploaded;

    public DynamicTexture(NativeImage data) {
        this.data = data;
        func_110564_a();
    }

    public NativeImage func_195414_e() {
        return data;
    }

    public void func_110564_a() {
        BufferedImage source = data.image();
        // Copies the pixels into a Java image where Minecraft uploads a GPU texture.
        uploaded = new BufferedImage(source.getColorModel(), source.copyData(null), source.isAlphaPremultiplied(), null);
    }

    public BufferedImage uploaded() {
        return uploaded;
    }

    public void close() {
        data.close();
    }
}
