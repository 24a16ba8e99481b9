/*
 * Lists PNG screenshots from the game's screenshots folder and turns them into textures for a
 * gallery. It keeps up to 60 of the newest files, a cache of thumbnails scaled to at most 128
 * pixels, and one preview scaled to at most 512. getPhotos rescans lazily once dirty is set by
 * invalidate, deletePhoto or closeAll, and refresh and closeAll release every texture before
 * dropping references to them. Every texture load and every delete first checks that the path is
 * inside the screenshots folder and is an existing .png file. Failures return null or false and
 * leave a message in lastError.
 */
package com.quaremex.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;

public final class GalleryManager {
    private static final int MAX_PHOTOS = 60;
    private static final int THUMBNAIL_MAX_SIZE = 128;
    private static final int PREVIEW_MAX_SIZE = 512;

    private static final List<GalleryPhoto> PHOTOS = new ArrayList<>();
    /**
     * Keyed by the normalized absolute path stored in GalleryPhoto, so lookups made with the same
     * photo match.
     */
    private static final Map<Path, TextureInfo> THUMBNAILS = new HashMap<>();

    /**
     * At most one preview texture exists at a time, and previewPath is null whenever preview is.
     */
    private static TextureInfo preview;
    private static Path previewPath;
    private static boolean dirty = true;
    /**
     * Incremented on each load so every registered texture name is new, for example
     * quaremex_gallery_thumb_0 and then quaremex_gallery_thumb_1.
     */
    private static int textureCounter;
    private static String lastError = "";

    private GalleryManager() {}

    public static List<GalleryPhoto> getPhotos() {
        if (dirty) {
            refresh();
        }
        return Collections.unmodifiableList(PHOTOS);
    }

    public static void invalidate() {
        dirty = true;
    }

    /**
     * Releases all textures first because the listing they belong to is being rebuilt. Sorting by
     * modifiedTime descending before limit keeps the 60 newest files; files whose time cannot be
     * read count as 0 and fall to the end.
     */
    public static void refresh() {
        releaseThumbnails();
        clearPreview();
        PHOTOS.clear();
        lastError = "";

        Path screenshots = screenshotDirectory();
        try {
            Files.createDirectories(screenshots);
            try (Stream<Path> files = Files.list(screenshots)) {
                files.filter(Files::isRegularFile)
                        .filter(GalleryManager::isPng)
                        .sorted(Comparator.comparingLong(GalleryManager::modifiedTime).reversed())
                        .limit(MAX_PHOTOS)
                        .forEach(path -> PHOTOS.add(new GalleryPhoto(path.toAbsolutePath().normalize(),
                                modifiedTime(path))));
            }
        } catch (IOException exception) {
            lastError = "Could not read screenshots";
        }
        // Set even after an IOException, so a failed scan is not retried until something marks the
        // listing dirty again.
        dirty = false;
    }

    /**
     * Failed loads are not cached, so each later call tries again and rewrites lastError.
     */
    public static TextureInfo getThumbnail(GalleryPhoto photo) {
        if (photo == null || !isSafePhoto(photo.path)) {
            return null;
        }
        TextureInfo cached = THUMBNAILS.get(photo.path);
        if (cached != null) {
            return cached;
        }
        TextureInfo loaded = loadTexture(photo.path, THUMBNAIL_MAX_SIZE, "thumb");
        if (loaded != null) {
            THUMBNAILS.put(photo.path, loaded);
        }
        return loaded;
    }

    public static TextureInfo getPreview(GalleryPhoto photo) {
        if (photo == null || !isSafePhoto(photo.path)) {
            return null;
        }
        // Reuses the texture only when the same photo is asked for again; any other photo releases
        // the old preview first.
        if (photo.path.equals(previewPath) && preview != null) {
            return preview;
        }
        clearPreview();
        preview = loadTexture(photo.path, PREVIEW_MAX_SIZE, "preview");
        if (preview != null) {
            previewPath = photo.path;
        }
        return preview;
    }

    public static String getLastError() {
        return lastError;
    }

    /**
     * If the file is already gone, returns false but marks the listing dirty so the photo drops
     * out on the next getPhotos. On success, the photo's preview and thumbnail textures are
     * released and it is removed from PHOTOS at once.
     */
    public static boolean deletePhoto(GalleryPhoto photo) {
        if (photo == null || !isSafePhoto(photo.path)) {
            lastError = "Photo cannot be deleted";
            return false;
        }
        try {
            if (!Files.deleteIfExists(photo.path)) {
                lastError = "Photo was already removed";
                dirty = true;
                return false;
            }
            if (photo.path.equals(previewPath)) {
                clearPreview();
            }
            TextureInfo thumbnail = THUMBNAILS.remove(photo.path);
            if (thumbnail != null) {
                release(thumbnail.location);
            }
            PHOTOS.removeIf(existing -> existing.path.equals(photo.path));
            lastError = "";
            dirty = true;
            return true;
        } catch (IOException | SecurityException exception) {
            lastError = "Could not delete photo";
            return false;
        }
    }

    public static void clearPreview() {
        if (preview != null) {
            release(preview.location);
        }
        preview = null;
        previewPath = null;
    }

    public static void closeAll() {
        releaseThumbnails();
        clearPreview();
        PHOTOS.clear();
        dirty = true;
        lastError = "";
    }

    /**
     * Scale never exceeds 1, so small images keep their size. A 1920x1080 shot at maxSize 128
     * gives scale min(0.0667, 0.1185) = 0.0667 and a 128x72 texture; at 512 it gives 512x288. A
     * 100x50 image keeps scale 1, and no copy is made.
     */
    private static TextureInfo loadTexture(Path path, int maxSize, String type) {
        try (InputStream input = Files.newInputStream(path)) {
            NativeImage source = NativeImage.func_195713_a(input);
            int sourceWidth = source.func_195702_a();
            int sourceHeight = source.func_195714_b();
            float scale = Math.min(1.0F, Math.min((float) maxSize / sourceWidth, (float) maxSize / sourceHeight));
            // The floor of 1 covers extreme aspect ratios: 4000x2 at 128 scales the height to
            // round(0.064) = 0, which becomes 1.
            int width = Math.max(1, Math.round(sourceWidth * scale));
            int height = Math.max(1, Math.round(sourceHeight * scale));

            NativeImage textureImage = source;
            // Only a resized image needs a second NativeImage. After copying through
            // func_195708_a, the source is closed and the copy is what the texture holds.
            if (width != sourceWidth || height != sourceHeight) {
                textureImage = new NativeImage(width, height, true);
                source.func_195708_a(0, 0, sourceWidth, sourceHeight, textureImage);
                source.close();
            }
            DynamicTexture texture = new DynamicTexture(textureImage);
            ResourceLocation location = Minecraft.func_71410_x().func_110434_K()
                    .func_110578_a("quaremex_gallery_" + type + "_" + textureCounter++, texture);
            return new TextureInfo(location, width, height);
        } catch (IOException | RuntimeException exception) {
            lastError = "Could not load image";
            return null;
        }
    }

    private static void releaseThumbnails() {
        for (TextureInfo texture : THUMBNAILS.values()) {
            release(texture.location);
        }
        THUMBNAILS.clear();
    }

    private static void release(ResourceLocation location) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Skips the release when func_71410_x returns null.
        if (minecraft != null) {
            minecraft.func_110434_K().func_147645_c(location);
        }
    }

    private static Path screenshotDirectory() {
        return Minecraft.func_71410_x().field_71412_D.toPath().resolve("screenshots").toAbsolutePath().normalize();
    }

    /**
     * Normalizing first removes '..' segments, so a path that climbs out of the folder fails
     * startsWith. Path.startsWith compares whole name elements, so a sibling folder such as
     * screenshots2 also fails.
     */
    private static boolean isSafePhoto(Path path) {
        Path normalized = path.toAbsolutePath().normalize();
        return normalized.startsWith(screenshotDirectory())
                && Files.isRegularFile(normalized)
                && isPng(normalized);
    }

    private static boolean isPng(Path path) {
        // Locale.ROOT keeps lowercasing independent of the user's language, and names such as
        // SHOT.PNG pass.
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".png");
    }

    /**
     * Returns 0 when the time cannot be read, so sorting still completes.
     */
    private static long modifiedTime(Path path) {
        try {
            return Files.getLastModifiedTime(path).toMillis();
        } catch (IOException exception) {
            return 0L;
        }
    }

    public static final class GalleryPhoto {
        private final Path path;
        private final long modifiedTime;

        private GalleryPhoto(Path path, long modifiedTime) {
            this.path = path;
            this.modifiedTime = modifiedTime;
        }

        public String getFileName() {
            return path.getFileName().toString();
        }

        public long getModifiedTime() {
            return modifiedTime;
        }
    }

    public static final class TextureInfo {
        private final ResourceLocation location;
        /**
         * Width and height after scaling, not those of the source file.
         */
        private final int width;
        private final int height;

        private TextureInfo(ResourceLocation location, int width, int height) {
            this.location = location;
            this.width = width;
            this.height = height;
        }

        public ResourceLocation getLocation() {
            return location;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
