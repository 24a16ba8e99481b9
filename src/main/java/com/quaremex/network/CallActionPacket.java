/*
 * Carries a client's call response (accept, reject or hang up) and the hand holding the phone to
 * the server. encode writes the action and then the hand, and decode reads them back in that same
 * order. handle runs on the server's work queue: it drops the request when no sending player is
 * attached and otherwise passes it to CallManager.
 */
package com.quaremex.network;

import com.quaremex.call.CallManager;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class CallActionPacket {
    private final Action action;
    private final Hand hand;

    public CallActionPacket(Action action, Hand hand) {
        this.action = action;
        this.hand = hand;
    }

    static void encode(CallActionPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.action);
        buffer.func_179249_a(packet.hand);
    }

    static CallActionPacket decode(PacketBuffer buffer) {
        return new CallActionPacket(buffer.func_179257_a(Action.class), buffer.func_179257_a(Hand.class));
    }

    static void handle(CallActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued rather than run inline, so CallManager is reached from the main
        // server thread and not from the network thread that decoded the packet.
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) {
                return;
            }
            // Only ACCEPT passes the hand along; reject and hang-up act on the player alone.
            switch (packet.action) {
                case ACCEPT:
                    CallManager.acceptCall(player, packet.hand);
                    break;
                case REJECT:
                    CallManager.rejectCall(player);
                    break;
                case HANG_UP:
                    CallManager.hangUp(player);
                    break;
            }
        });
        context.setPacketHandled(true);
    }

    public enum Action {
        ACCEPT,
        REJECT,
        HANG_UP
    }
}
