/*
 * Applies a note change from the client to the server-wide PhoneServerData and replies with a full
 * PhoneDataSyncPacket for that player. Hand, action, note UUID, title and body are written and
 * read in that order, with title and body capped at 64 and 256 characters. On the server thread
 * nothing happens unless the sender holds a phone in the named hand. The handler then deletes or
 * saves, and it sends the sync after either action.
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

/** Creates, replaces or removes one of the player's server-owned notes. */
public final class UpdateNotePacket {
    public enum Action { SAVE, DELETE }

    private final Hand hand;
    private final Action action;
    private final UUID noteId;
    private final String title;
    private final String body;

    public UpdateNotePacket(Hand hand, Action action, UUID noteId, String title, String body) {
        this.hand = hand;
        this.action = action;
        this.noteId = noteId;
        this.title = title;
        this.body = body;
    }

    static void encode(UpdateNotePacket message, PacketBuffer buffer) {
        buffer.func_179249_a(message.hand);
        buffer.func_179249_a(message.action);
        buffer.func_179252_a(message.noteId);
        buffer.func_211400_a(message.title, 64);
        buffer.func_211400_a(message.body, 256);
    }

    static UpdateNotePacket decode(PacketBuffer buffer) {
        Hand hand = buffer.func_179257_a(Hand.class);
        Action action = buffer.func_179257_a(Action.class);
        UUID noteId = buffer.func_179253_g();
        String title = buffer.func_150789_c(64);
        String body = buffer.func_150789_c(256);
        return new UpdateNotePacket(hand, action, noteId, title, body);
    }

    static void handle(UpdateNotePacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null || PhonePacketUtil.getHeldPhone(player, message.hand).func_190926_b()) return;

            PhoneServerData serverData = PhoneServerData.get(player.func_184102_h());
            if (message.action == Action.DELETE) {
                serverData.deleteNote(player.func_110124_au(), message.noteId);
            } else {
                // Title and body are cleaned with the same caps used on the wire. The body loses
                // its line breaks too, so a body "a" newline "b" is stored as "a b".
                String title = sanitize(message.title, 64);
                String body = sanitize(message.body, 256);
                // A title left empty after trimming, such as three spaces, becomes "New Note". The
                // save time passed next is the server clock in milliseconds.
                if (title.isEmpty()) title = "New Note";
                serverData.saveNote(player.func_110124_au(), message.noteId, title, body, System.currentTimeMillis());
            }
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    PhoneDataSyncPacket.forPlayer(player.func_110124_au(), serverData));
        });
        context.setPacketHandled(true);
    }

    /**
     * Null becomes an empty string. Otherwise line breaks turn into spaces, the ends are trimmed
     * and the result is cut to maximumLength characters.
     */
    private static String sanitize(String value, int maximumLength) {
        if (value == null) return "";
        String result = value.replace('\n', ' ').replace('\r', ' ').trim();
        return result.length() > maximumLength ? result.substring(0, maximumLength) : result;
    }
}
