/*
 * Links the voice chat plugin API to the phone call code. Server start and stop events pass the
 * API object to VoiceCallBridge or clear it there, and a player state change showing a disconnect
 * or a disabled state is forwarded to CallManager on the server thread.
 */
package com.quaremex.voicechat;

import com.quaremex.call.CallManager;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.PlayerStateChangedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

@ForgeVoicechatPlugin
public final class PhoneVoicechatPlugin implements VoicechatPlugin {
    @Override
    public String getPluginId() {
        return "quaremex";
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class,
            event -> VoiceCallBridge.serverStarted(event.getVoicechat()));
        registration.registerEvent(VoicechatServerStoppedEvent.class,
            event -> VoiceCallBridge.serverStopped());
        registration.registerEvent(PlayerStateChangedEvent.class, this::onPlayerStateChanged);
    }

    private void onPlayerStateChanged(PlayerStateChangedEvent event) {
        // Only a disconnect or a disabled state matters; any other state change returns early.
        if (!event.isDisconnected() && !event.isDisabled()) return;
        UUID playerId = event.getPlayerUuid();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a player id or a running server there is nothing to forward, so the event is
        // dropped.
        if (playerId == null || server == null) return;

        // server.execute runs the CallManager cleanup on the server thread rather than on
        // whichever thread delivered the event.
        server.execute(() -> CallManager.voiceChatDisconnected(playerId));
    }
}
