/*
 * Maintains a throttled, downsized copy of the rendered frame as a registered dynamic texture.
 * While active, each world-render event calls update, which refreshes at most every 150 ms. Each
 * refresh reads the framebuffer with ScreenShotHelper.func_198052_a and resizes it into an image
 * at most 320 pixels wide. The result is either copied into the existing DynamicTexture or, when
 * the size changed, registered as a new one. getPreview exposes the current location and size, and
 * setActive, forceRefresh and release decide when refreshes happen and when the texture is
 * dropped.
 */
package com.quaremex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.ScreenShotHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps the active camera viewfinder texture small and live-updating. */
@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT)
public final class CameraPreviewManager {
    /**
     * 150,000,000 ns is 150 ms, so at most about six to seven refreshes per second.
     */
    private static final long REFRESH_INTERVAL_NANOS = 150_000_000L;
    private static final int MAX_PREVIEW_WIDTH = 320;
    private static DynamicTexture texture;
    private static ResourceLocation location;
    private static int width;
    private static int height;
    private static long lastRefresh;
    private static boolean active;

    private CameraPreviewManager() {
    }

    /** Runs after the world has been rendered for the frame. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onWorldRendered(RenderWorldLastEvent event) {
        if (active) {
            update();
        }
    }

    private static void update() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null) {
            return;
        }

        long now = System.nanoTime();
        // The throttle applies only once a texture exists; while location is null every frame
        // retries, so the first preview appears as soon as a capture succeeds.
        if (location != null && now - lastRefresh < REFRESH_INTERVAL_NANOS) {
            return;
        }
        // Stamped before capturing, so a frame that throws still counts and the next attempt waits
        // the full interval.
        lastRefresh = now;

        NativeImage source = null;
        NativeImage scaled = null;
        try {
            int windowWidth = minecraft.func_228018_at_().func_198109_k();
            int windowHeight = minecraft.func_228018_at_().func_198091_l();
            source = ScreenShotHelper.func_198052_a(windowWidth, windowHeight, minecraft.func_147110_a());
            // Example: a 1920x1080 window gives scale 320/1920 = 0.1667 and a 320x180 target;
            // windows narrower than 320 keep scale 1 and are never enlarged.
            float scale = Math.min(1.0F, MAX_PREVIEW_WIDTH / (float) source.func_195702_a());
            // Math.max keeps each side at least one pixel, e.g. a height of 2 times 0.1667 rounds
            // to 0 and becomes 1.
            int targetWidth = Math.max(1, Math.round(source.func_195702_a() * scale));
            int targetHeight = Math.max(1, Math.round(source.func_195714_b() * scale));

            scaled = new NativeImage(targetWidth, targetHeight, true);
            source.func_195708_a(0, 0, source.func_195702_a(), source.func_195714_b(), scaled);

            // A new texture is built only when none exists or the target size changed; otherwise
            // the pixels are copied into the existing image and re-uploaded without
            // re-registering.
            if (texture == null || width != targetWidth || height != targetHeight) {
                releaseTexture();
                texture = new DynamicTexture(scaled);
                location = minecraft.func_110434_K().func_110578_a("quaremex_camera_preview", texture);
                width = targetWidth;
                height = targetHeight;
                // The DynamicTexture now owns scaled, so nulling it stops the finally block from
                // closing the image the texture uses.
                scaled = null;
            } else {
                // Copies from scaled into the texture's own image, so scaled is still closed in
                // finally.
                texture.func_195414_e().func_195703_a(scaled);
                texture.func_110564_a();
            }
        } catch (RuntimeException ignored) {
            // A single dropped frame must never interrupt the in-world viewfinder.
        } finally {
            if (source != null) {
                source.close();
            }
            if (scaled != null) {
                scaled.close();
            }
        }
    }

    /**
     * Returns null before the first registration and after release; callers must handle that.
     */
    public static PreviewTexture getPreview() {
        return location == null ? null : new PreviewTexture(location, width, height);
    }

    /**
     * Zeroing lastRefresh lets the next update skip the wait.
     */
    public static void forceRefresh() {
        lastRefresh = 0L;
    }

    public static void setActive(boolean active) {
        CameraPreviewManager.active = active;
        if (active) {
            forceRefresh();
        } else {
            release();
        }
    }

    /**
     * Deactivates, unregisters the texture and resets the throttle, so a later activation
     * refreshes at once.
     */
    public static void release() {
        active = false;
        releaseTexture();
        lastRefresh = 0L;
    }

    /**
     * func_147645_c is called only when a location was registered; zeroing the size also forces a
     * rebuild on the next update.
     */
    private static void releaseTexture() {
        if (location != null) {
            Minecraft.func_71410_x().func_110434_K().func_147645_c(location);
        }
        texture = null;
        location = null;
        width = 0;
        height = 0;
    }

    /**
     * Snapshot of location and size taken when getPreview runs; it does not follow later rebuilds.
     */
    public static final class PreviewTexture {
        private final ResourceLocation location;
        private final int width;
        private final int height;

        private PreviewTexture(ResourceLocation location, int width, int height) {
            this.location = location;
            this.width = width;
            this.height = height;
        }

        public ResourceLocation getLocation() { return location; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
}
