/*
 * Drives the phone's camera and gallery through a headless game started in a temporary directory,
 * and reads back what is drawn. The camera tests check the screen position and dynamic texture
 * side effects. Those are the point-of-view switch, a game-settings flag, the preview texture, and
 * their restoration on leaving. They also check that the shutter writes a screenshot file. The
 * gallery tests write solid-colour PNGs into the screenshots folder with chosen modification
 * times, then check the order, paging, deletion and refreshing of the thumbnails by sampling one
 * pixel per grid slot.
 */
package com.quaremex.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.settings.PointOfView;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

class CameraGalleryTest {
    /**
     * The colour the test expects the rendered world to show at the preview centre and in the
     * saved screenshot.
     */
    private static final int WORLD = 0xFF78A7FF;

    @TempDir
    Path dir;

    private static void openPhone(Game game) {
        game.give(game.player, Game.item("quaremex:phone"));
        game.use(game.player, Hand.MAIN_HAND);
        game.tick();
        game.clickButton("Unlock");
    }

    private static void openCamera(Game game) {
        openPhone(game);
        game.click(284, 252);
        game.tick();
    }

    private static void openGallery(Game game) {
        openPhone(game);
        game.click(240, 118);
    }

    private static int pixel(Game game, int x, int y) {
        // Screen coordinates are doubled before sampling, so callers pass positions in the phone's
        // screen units.
        return game.render().image.getRGB(2 * x, 2 * y);
    }

    private static List<String> texts(Game game) {
        return game.render().texts;
    }

    private static boolean previewed(Game game) {
        // True while a dynamic texture whose path contains the camera preview name is registered.
        return game.minecraft.func_110434_K().dynamicTextures().stream()
                .anyMatch(location -> location.func_110623_a().contains("quaremex_camera_preview"));
    }

    private static long thumbs(Game game) {
        // Counts registered gallery thumbnail textures, which must drop when photos leave the
        // list.
        return game.minecraft.func_110434_K().dynamicTextures().stream()
                .filter(location -> location.func_110623_a().contains("quaremex_gallery_thumb_")).count();
    }

    /**
     * Gives each photo index its own colour: i = 1 gives 0xFF132231 and i = 61 gives 0xFFC79A6D,
     * and no channel carries into the next for the indexes used here.
     */
    private static int color(int i) {
        return 0xFF102030 + i * 0x030201;
    }

    /**
     * Writes a 40 by 30 PNG filled with color(i) and backdates it one hour per index, so photo(0)
     * is the newest and higher indexes are older.
     */
    private File photo(int i) throws IOException {
        File folder = dir.resolve("screenshots").toFile();
        folder.mkdirs();
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, color(i));
            }
        }
        File file = new File(folder, "p" + i + ".png");
        ImageIO.write(image, "png", file);
        file.setLastModified(1_600_000_000_000L - i * 3_600_000L);
        return file;
    }

    /**
     * Slots form a grid two wide: index i sits in column i % 2 and row i / 2. For example, slot 5
     * is sampled at (267, 195).
     */
    private static int slot(Game game, int i) {
        return pixel(game, 211 + i % 2 * 56, 85 + i / 2 * 55);
    }

    @Test
    void cameraShutterSavesAScreenshotAndComesBackToTheCamera() throws IOException {
        try (Game game = Game.start(dir)) {
            // Starting in third person shows that opening the camera forces first person and that
            // leaving restores the earlier view.
            game.minecraft.field_71474_y.func_243229_a(PointOfView.THIRD_PERSON_BACK);
            openCamera(game);
            assertEquals(PointOfView.FIRST_PERSON, game.minecraft.field_71474_y.func_243230_g());
            assertTrue(game.minecraft.field_71474_y.field_74319_N);
            assertTrue(previewed(game));
            assertFalse(texts(game).contains("Camera ready"));
            assertEquals(WORLD, pixel(game, 240, 120));

            // The shutter closes the screen first, and the screenshot is written over the next
            // ticks before the phone reopens.
            game.click(240, 252);
            assertNull(game.screen());
            for (int i = 0; i < 3; i++) {
                game.tick();
            }
            File[] shots = dir.resolve("screenshots").toFile().listFiles();
            assertEquals(1, shots.length);
            BufferedImage shot = ImageIO.read(shots[0]);
            // The saved screenshot is twice the screen width, and its centre region shows the same
            // world colour as the preview.
            assertEquals(960, shot.getWidth());
            assertEquals(WORLD, shot.getRGB(480, 296));
            assertEquals("Saved screenshot as " + shots[0].getName(),
                    game.client.chat.get(game.client.chat.size() - 1).getString());
            assertTrue(game.screen() instanceof PhoneScreen);
            assertTrue(texts(game).contains("PHOTO"));
            assertEquals(1, thumbs(game));

            // Leaving the camera restores the view mode and flag, frees the preview texture and
            // returns to the home screen.
            game.click(240, 278);
            assertEquals(PointOfView.THIRD_PERSON_BACK, game.minecraft.field_71474_y.func_243230_g());
            assertFalse(game.minecraft.field_71474_y.field_74319_N);
            assertFalse(previewed(game));
            assertTrue(texts(game).contains("Photos"));
        }
    }

    @Test
    void frontCameraFlipsAndDraggingTurnsThePlayerWithinNinetyDegrees() {
        try (Game game = Game.start(dir)) {
            openCamera(game);
            // Dragging turns the player by 0.8 degrees per unit. Moving +10 in x and -20 in y
            // gives a yaw of 8 and a pitch of -16.
            game.drag(240, 120, 250, 100);
            assertEquals(8.0F, game.client.field_70177_z, 0.01F);
            assertEquals(-16.0F, game.client.field_70125_A, 0.01F);
            // A drag of 175 units would add 140 degrees, but pitch stops at 90.
            game.drag(240, 40, 240, 215);
            assertEquals(90.0F, game.client.field_70125_A, 0.01F);
            // Two drags of -184 units each take the pitch from 90 past -90, so it is clamped at
            // -90.
            game.drag(240, 215, 240, 31);
            game.drag(240, 215, 240, 31);
            assertEquals(-90.0F, game.client.field_70125_A, 0.01F);
            // A drag starting at y 225 leaves the yaw at 8, so that strip does not turn the
            // player.
            game.drag(200, 225, 250, 225);
            assertEquals(8.0F, game.client.field_70177_z, 0.01F);

            game.click(286, 252);
            assertEquals(PointOfView.THIRD_PERSON_FRONT, game.minecraft.field_71474_y.func_243230_g());
            assertTrue(texts(game).contains("FRONT"));
            // In front view the horizontal drag is mirrored: 8 - 10 × 0.8 gives 0.
            game.drag(240, 120, 250, 120);
            assertEquals(0.0F, game.client.field_70177_z, 0.01F);

            game.click(286, 252);
            assertEquals(PointOfView.FIRST_PERSON, game.minecraft.field_71474_y.func_243230_g());
            assertFalse(texts(game).contains("FRONT"));
        }
    }

    @Test
    void galleryListsNewestFirstOpensAPhotoAndDeletesItAfterConfirm() throws IOException {
        try (Game game = Game.start(dir)) {
            // Index 0 has the latest modification time, so the gallery must show it first.
            File newest = photo(0);
            photo(1);
            photo(2);
            openGallery(game);
            for (int i = 0; i < 3; i++) {
                assertEquals(color(i), slot(game, i));
            }
            assertEquals(3, thumbs(game));

            game.click(211, 85);
            assertTrue(texts(game).contains("p0.png"));
            game.clickButton("Delete");
            assertTrue(texts(game).contains("Tap Confirm to delete"));
            // The first Delete only asks for confirmation; the file goes only after Confirm.
            assertTrue(newest.exists());
            game.clickButton("Confirm");
            assertFalse(newest.exists());
            assertEquals(color(1), slot(game, 0));
            assertEquals(color(2), slot(game, 1));
            assertEquals(2, thumbs(game));
        }
    }

    @Test
    void galleryKeepsTheSixtyNewestPngsSixToAPage() throws IOException {
        try (Game game = Game.start(dir)) {
            // Sixty-two photos are made. The two oldest, p60 and p61, must be dropped by the
            // sixty-photo limit, and the newer .txt and .jpg files must be ignored.
            for (int i = 61; i >= 0; i--) {
                photo(i);
            }
            Files.write(dir.resolve("screenshots/newer.txt"), new byte[] { 1 });
            Files.write(dir.resolve("screenshots/newer.jpg"), new byte[] { 1 });
            openGallery(game);
            for (int i = 0; i < 6; i++) {
                assertEquals(color(i), slot(game, i));
            }
            game.click(287, 252);
            for (int i = 0; i < 6; i++) {
                assertEquals(color(6 + i), slot(game, i));
            }
            // Going back from page 2 to page 1 and then once more wraps to the last of ten pages,
            // which holds photos 54 to 59.
            game.click(196, 252);
            game.click(196, 252);
            for (int i = 0; i < 6; i++) {
                assertEquals(color(54 + i), slot(game, i));
            }
        }
    }

    @Test
    void galleryRefreshesOnRAndShowsNoScreenshotsWhenEmpty() throws IOException {
        try (Game game = Game.start(dir)) {
            openGallery(game);
            assertTrue(texts(game).contains("No screenshots"));
            File file = photo(3);
            // The gallery keeps its list until R is pressed, so a new file does not show on its
            // own.
            assertTrue(texts(game).contains("No screenshots"));
            game.clickButton("R");
            assertFalse(texts(game).contains("No screenshots"));
            assertEquals(color(3), slot(game, 0));
            photo(1);
            game.clickButton("R");
            assertEquals(color(1), slot(game, 0));
            assertEquals(color(3), slot(game, 1));
            // After the file is deleted and the list refreshed, only one thumbnail texture stays
            // registered.
            assertTrue(file.delete());
            game.clickButton("R");
            assertEquals(color(1), slot(game, 0));
            assertEquals(1, thumbs(game));
        }
    }

    @Test
    void cameraThumbnailShowsTheNewestPhotoAndOpensTheGallery() throws IOException {
        try (Game game = Game.start(dir)) {
            photo(1);
            photo(0);
            game.minecraft.field_71474_y.func_243229_a(PointOfView.THIRD_PERSON_BACK);
            openCamera(game);
            // The camera's thumbnail shows the newest photo, and clicking it leaves the camera as
            // the exit button does before opening the gallery.
            assertEquals(color(0), pixel(game, 194, 250));
            game.click(194, 250);
            assertEquals(PointOfView.THIRD_PERSON_BACK, game.minecraft.field_71474_y.func_243230_g());
            assertFalse(game.minecraft.field_71474_y.field_74319_N);
            assertFalse(previewed(game));
            assertEquals(color(0), slot(game, 0));
        }
    }
}
