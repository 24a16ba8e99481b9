// Stand-in for Minecraft's ScreenShotHelper: copies the frame and saves it as a PNG in the game's screenshots folder.
package net.minecraft.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public final class ScreenShotHelper {
    private ScreenShotHelper() {
    }

    public static void func_148260_a(File gameDirectory, int width, int height, Framebuffer buffer,
                                     Consumer<ITextComponent> messageConsumer) {
        File folder = new File(gameDirectory, "screenshots");
        // Saves on the calling thread and reports in fixed English text; Minecraft saves on an IO
        // worker thread and sends translated messages, the success one linking to the file.
        try (NativeImage image = func_198052_a(width, height, buffer)) {
            folder.mkdirs();
            File file = timestampedFile(folder);
            image.write(file);
            messageConsumer.accept(new StringTextComponent("Saved screenshot as " + file.getName()));
        } catch (Exception exception) {
            messageConsumer.accept(new StringTextComponent("Couldn't save screenshot: " + exception.getMessage()));
        }
    }

    public static NativeImage func_198052_a(int width, int height, Framebuffer framebuffer) {
        NativeImage image = new NativeImage(width, height, false);
        image.image().getGraphics().drawImage(framebuffer.image, 0, 0, width, height, null);
        return image;
    }

    private static File timestampedFile(File folder) {
        String stamp = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        for (int i = 1; ; i++) {
            File file = new File(folder, stamp + (i == 1 ? "" : "_" + i) + ".png");
            if (!file.exists()) {
                return file;
            }
        }
    }
}
