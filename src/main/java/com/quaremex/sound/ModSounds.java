/*
 * Declares three sound events in a Forge DeferredRegister under the quaremex namespace, each
 * registered with an id equal to the path of its ResourceLocation.
 */
package com.quaremex.sound;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModSounds {
    /**
     * Entries added below are only created by Forge once register(bus) has attached this register
     * to an event bus and the registry events fire.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "quaremex");

    public static final RegistryObject<SoundEvent> PHONE_RINGTONE =
        SOUNDS.register("phone_ringtone",
            () -> new SoundEvent(
                new ResourceLocation("quaremex", "phone_ringtone")));

    public static final RegistryObject<SoundEvent> PHONE_NOTIF =
        SOUNDS.register("phone_notif",
            () -> new SoundEvent(
                new ResourceLocation("quaremex", "phone_notif")));

    public static final RegistryObject<SoundEvent> PHONE_COMPOSITION =
        SOUNDS.register("phone_composition",
            () -> new SoundEvent(
                new ResourceLocation("quaremex", "phone_composition")));

    /**
     * Must be called with the mod event bus before the registry events fire, or none of the three
     * sounds get registered.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
