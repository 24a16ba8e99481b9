/*
 * Reports the outcome of a contact change back to a client: the hand, which UpdateContactPacket
 * action it was, whether it succeeded, the contact's id, name and number, and a message. The seven
 * fields are written and read in one fixed order, with string limits of 32, 20 and 128 that must
 * match between encode and decode. handle passes the packet to ClientContactState only on the
 * client, using the same queued DistExecutor pattern as the call-state packet. The getters give
 * that client handler read access.
 */
package com.quaremex.network;

import com.quaremex.client.ClientContactState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class ContactResultPacket {
    private final Hand hand;
    private final UpdateContactPacket.Action action;
    private final boolean success;
    private final UUID contactId;
    private final String contactName;
    private final String phoneNumber;
    private final String message;

    public ContactResultPacket(Hand hand, UpdateContactPacket.Action action, boolean success, UUID contactId, String contactName, String phoneNumber, String message) {
        this.hand = hand;
        this.action = action;
        this.success = success;
        this.contactId = contactId;
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    static void encode(ContactResultPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        // The action reuses the enum from UpdateContactPacket, so adding or changing a constant
        // there also changes what this packet can carry.
        buffer.func_179249_a(packet.action);
        buffer.writeBoolean(packet.success);
        buffer.func_179252_a(packet.contactId);
        buffer.func_211400_a(packet.contactName, 32);
        buffer.func_211400_a(packet.phoneNumber, 20);
        buffer.func_211400_a(packet.message, 128);
    }

    static ContactResultPacket decode(PacketBuffer buffer) {
        return new ContactResultPacket(
            buffer.func_179257_a(Hand.class),
            buffer.func_179257_a(UpdateContactPacket.Action.class),
            buffer.readBoolean(),
            buffer.func_179253_g(),
            buffer.func_150789_c(32),
            buffer.func_150789_c(20),
            buffer.func_150789_c(128));
    }

    static void handle(ContactResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // On a dedicated server the body is skipped, yet the packet is still marked handled just
        // below.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientContactState.handle(packet)));
        context.setPacketHandled(true);
    }

    public Hand getHand() {
        return hand;
    }

    public UpdateContactPacket.Action getAction() {
        return action;
    }

    public boolean isSuccess() {
        return success;
    }

    public UUID getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMessage() {
        return message;
    }
}
