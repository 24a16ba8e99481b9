/*
 * On the client logged-out event, resets every per-session client store. This covers call state,
 * SMS, the calendar date anchor, notes and calendar events, the camera preview texture and
 * GalleryManager.
 */
package com.quaremex.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Clears transient player-specific client caches after the player leaves the server/world. */
@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT)
public final class ClientCallEvents {
    private ClientCallEvents() {
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        ClientCallState.clear();
        ClientSmsState.clear();
        ClientPhoneCalendar.clear();
        ClientNotesState.clear();
        ClientCalendarState.clear();
        CameraPreviewManager.release();
        GalleryManager.closeAll();
    }
}
