/*
 * Applies a calendar change sent by the client to the server-wide PhoneServerData and answers with
 * a full PhoneDataSyncPacket for that player. SAVE and DELETE share one format: hand, action,
 * event UUID, world day and title. These are encoded and decoded in that order, with the title
 * capped at 64 characters. Nothing changes unless the sender holds a phone in the named hand, and
 * the sync is sent after either action.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneServerData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

/** Creates, replaces or removes one of the player's server-owned calendar entries. */
public final class UpdateCalendarEventPacket {
    public enum Action { SAVE, DELETE }

    private final Hand hand;
    private final Action action;
    private final UUID eventId;
    private final long worldDay;
    private final String title;

    public UpdateCalendarEventPacket(Hand hand, Action action, UUID eventId, long worldDay, String title) {
        this.hand = hand;
        this.action = action;
        this.eventId = eventId;
        this.worldDay = worldDay;
        this.title = title;
    }

    static void encode(UpdateCalendarEventPacket message, PacketBuffer buffer) {
        buffer.func_179249_a(message.hand);
        buffer.func_179249_a(message.action);
        buffer.func_179252_a(message.eventId);
        buffer.writeLong(message.worldDay);
        buffer.func_211400_a(message.title, 64);
    }

    static UpdateCalendarEventPacket decode(PacketBuffer buffer) {
        Hand hand = buffer.func_179257_a(Hand.class);
        Action action = buffer.func_179257_a(Action.class);
        UUID eventId = buffer.func_179253_g();
        long worldDay = buffer.readLong();
        String title = buffer.func_150789_c(64);
        return new UpdateCalendarEventPacket(hand, action, eventId, worldDay, title);
    }

    static void handle(UpdateCalendarEventPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null || PhonePacketUtil.getHeldPhone(player, message.hand).func_190926_b()) return;

            PhoneServerData serverData = PhoneServerData.get(player.func_184102_h());
            if (message.action == Action.DELETE) {
                serverData.deleteCalendarEvent(player.func_110124_au(), message.eventId);
            } else {
                // SAVE cleans the title with sanitize and falls back to "New Event" when nothing
                // is left, as with a title of only spaces.
                String title = sanitize(message.title);
                if (title.isEmpty()) title = "New Event";
                // Day time divided by 24000 ticks per day, rounding down, gives the day index; for
                // example 48500 gives day 2.
                long currentDay = Math.floorDiv(player.func_71121_q().func_72820_D(), 24000L);
                // Clamp the requested day to one year back and ten years ahead of the current day
                long accepted = Math.max(currentDay - 366L, Math.min(currentDay + 3650L, message.worldDay));
                // With current day 2, a requested day of 5000 is stored as 3652 and one of -1000
                // as -364. The server clock in milliseconds is passed as the last argument.
                serverData.saveCalendarEvent(player.func_110124_au(), message.eventId,
                        accepted, title, System.currentTimeMillis());
            }
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    PhoneDataSyncPacket.forPlayer(player.func_110124_au(), serverData));
        });
        context.setPacketHandled(true);
    }

    /**
     * Replaces line breaks with spaces, trims, then cuts to 64 characters; null yields an empty
     * string.
     */
    private static String sanitize(String value) {
        if (value == null) return "";
        String result = value.replace('\n', ' ').replace('\r', ' ').trim();
        return result.length() > 64
                ? result.substring(0, 64) : result;
    }
}
