/*
 * Runs a one-shot delayed capture. requestCapture records the screen to return to and the current
 * point of view, optionally switches to THIRD_PERSON_FRONT, passes null to func_147108_a and arms
 * a countdown. onClientTick counts that down on END-phase client ticks and then calls
 * ScreenShotHelper.func_148260_a. The callback is queued through execute; it restores the point of
 * view, hands the message to the player object and invalidates GalleryManager, then reopens the
 * saved screen. All state is static, so only one capture can be pending at a time.
 */
package com.quaremex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.settings.PointOfView;
import net.minecraft.util.ScreenShotHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Temporarily hides the UI, takes a real screenshot and restores the previous player view. */
@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT)
public final class CameraCaptureManager {
    /**
     * -1 marks idle. Any value of 0 or more means a capture is pending, which is why
     * requestCapture refuses a second request.
     */
    private static int captureDelay = -1;
    private static Screen returnScreen;
    private static PointOfView previousPointOfView;

    private CameraCaptureManager() {
    }

    public static boolean requestCapture(Screen screen, boolean selfie) {
        if (captureDelay >= 0) {
            return false;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        returnScreen = screen;
        previousPointOfView = minecraft.field_71474_y.func_243230_g();
        if (selfie) {
            minecraft.field_71474_y.func_243229_a(PointOfView.THIRD_PERSON_FRONT);
        }
        // With 2, the END ticks that read 2 and 1 return early and the third one, reading 0,
        // captures. This gives the changed view a couple of frames to render first.
        captureDelay = 2;
        minecraft.func_147108_a(null);
        return true;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || captureDelay < 0) {
            return;
        }
        if (captureDelay-- > 0) {
            return;
        }

        // The post-decrement already left -1; this makes the idle marker explicit before the
        // asynchronous save begins.
        captureDelay = -1;
        Minecraft minecraft = Minecraft.func_71410_x();
        ScreenShotHelper.func_148260_a(
                minecraft.field_71412_D,
                minecraft.func_228018_at_().func_198109_k(),
                minecraft.func_228018_at_().func_198091_l(),
                minecraft.func_147110_a(),
                message -> minecraft.execute(() -> {
                    if (previousPointOfView != null) {
                        minecraft.field_71474_y.func_243229_a(previousPointOfView);
                    }
                    if (minecraft.field_71439_g != null) {
                        minecraft.field_71439_g.func_146105_b(message, false);
                    }
                    GalleryManager.invalidate();
                    // The saved screen is read and both fields are cleared before reopening it, so
                    // a later capture starts from empty state. The screen is reopened only while
                    // field_71439_g is present.
                    Screen screen = returnScreen;
                    returnScreen = null;
                    previousPointOfView = null;
                    if (minecraft.field_71439_g != null && screen != null) {
                        minecraft.func_147108_a(screen);
                    }
                }));
    }
}
