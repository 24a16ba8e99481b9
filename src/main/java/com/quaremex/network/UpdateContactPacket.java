/*
 * Asks the server to add or remove a contact, either by the contact's UUID or by a phone number.
 * The public constructors fill the unused field: by UUID the number is empty, and by number the
 * action is ADD and the UUID is all zeros. All four fields travel in the order hand, action, UUID,
 * number. The handler passes them unchanged to ContactManager.update on the server thread.
 */
package com.quaremex.network;

import com.quaremex.contact.ContactManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class UpdateContactPacket {
    public enum Action { ADD, REMOVE }
    private final Hand hand; private final Action action; private final UUID contactId; private final String phoneNumber;

    public UpdateContactPacket(Hand hand, Action action, UUID contactId) {
        this(hand, action, contactId, "");
    }

    public UpdateContactPacket(Hand hand, String phoneNumber) {
        this(hand, Action.ADD, new UUID(0L, 0L), phoneNumber);
    }

    private UpdateContactPacket(Hand hand, Action action, UUID contactId, String phoneNumber) {
        this.hand = hand; this.action = action; this.contactId = contactId; this.phoneNumber = phoneNumber;
    }

    static void encode(UpdateContactPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179249_a(packet.action);
        buffer.func_179252_a(packet.contactId);
        // The number is capped at 20 characters on both sides.
        buffer.func_211400_a(packet.phoneNumber, 20);
    }

    static UpdateContactPacket decode(PacketBuffer buffer) {
        return new UpdateContactPacket(buffer.func_179257_a(Hand.class), buffer.func_179257_a(Action.class),
                buffer.func_179253_g(), buffer.func_150789_c(20));
    }

    static void handle(UpdateContactPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get(); ServerPlayerEntity sender = context.getSender();
        // With no sender nothing is queued; the packet is marked handled either way.
        if (sender != null) context.enqueueWork(() -> ContactManager.update(sender, packet.hand, packet.action,
                packet.contactId, packet.phoneNumber));
        context.setPacketHandled(true);
    }
}
