/*
 * Declares the phone-opening key binding, defaulting to P under the mod's own key category, and
 * registers it with the client when the mod bus fires client setup. PhoneKeyInputHandler polls
 * OPEN_PHONE on each tick.
 */
package com.quaremex.client;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PhoneKeyBindings {
    public static final KeyBinding OPEN_PHONE = new KeyBinding(
            "key.quaremex.open_phone",
            GLFW.GLFW_KEY_P,
            "key.categories.quaremex");

    private PhoneKeyBindings() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        ClientRegistry.registerKeyBinding(OPEN_PHONE);
    }
}
