/*
 * Boots the mod: it registers items and sounds on the mod event bus and sets up the network
 * channel. It then subscribes itself to the Forge bus, so server ticks drive CallManager and
 * player logouts are reported to it.
 */
package com.quaremex;

import com.quaremex.call.CallManager;
import com.quaremex.item.ModItems;
import com.quaremex.network.ModNetwork;
import com.quaremex.sound.ModSounds;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("quaremex")
public final class QuaremexMod {
    public QuaremexMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.register(modEventBus);
        ModSounds.register(modEventBus);
        ModNetwork.register();
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in both START and END phases, so checking the phase advances calls
        // once per tick rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            CallManager.tick();
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only ServerPlayerEntity instances are handed to CallManager; any other player type is
        // skipped.
        if (event.getPlayer() instanceof ServerPlayerEntity) {
            CallManager.playerDisconnected((ServerPlayerEntity) event.getPlayer());
        }
    }
}
