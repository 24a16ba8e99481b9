// Stand-in for Minecraft's TextureManager: binds textures from the classpath's assets or registered dynamic textures.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, BufferedImage> assets = new HashMap<>();
    private final Map<ResourceLocation, DynamicTexture> dynamic = new LinkedHashMap<>();
    private final Map<String, Integer> dynamicCounters = new HashMap<>();
    private ResourceLocation bound;

    public void func_110577_a(ResourceLocation location) {
        // Only records the location, while Minecraft also loads a texture it lacks and binds it on
        // the GPU.
        bound = location;
    }

    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        int counter = dynamicCounters.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + counter);
        dynamic.put(location, texture);
        return location;
    }

    public void func_147645_c(ResourceLocation location) {
        DynamicTexture texture = dynamic.remove(location);
        if (texture != null) {
            texture.close();
        }
    }

    /** The dynamic textures registered and not deleted. */
    public Set<ResourceLocation> dynamicTextures() {
        return dynamic.keySet();
    }

    /** The image of the bound texture, or null when it does not exist. */
    public BufferedImage boundImage() {
        DynamicTexture texture = dynamic.get(bound);
        if (texture != null) {
            return texture.uploaded();
        }
        return bound == null ? null : assets.computeIfAbsent(bound, TextureManager::load);
    }

    private static BufferedImage load(ResourceLocation location) {
        String path = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        try (InputStream input = TextureManager.class.getClassLoader().getResourceAsStream(path)) {
            // A missing or unreadable asset gives null and is looked up again next time, where
            // Minecraft substitutes its missing texture.
            return input == null ? null : NativeImage.func_195713_a(input).image();
        } catch (IOException exception) {
            return null;
        }
    }
}
