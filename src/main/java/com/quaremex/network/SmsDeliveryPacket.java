/*
 * Tells the client about one text message, sent or received, or about a failed send. The server
 * builds it through the message or error factory, and the six fields cross the wire in a fixed
 * order. On arrival the handler queues ClientSmsState.handle on the client thread, which reads the
 * packet through the getters.
 */
package com.quaremex.network;

import com.quaremex.client.ClientSmsState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

/** Server-to-client SMS message or error notification. */
public final class SmsDeliveryPacket {
    private static final UUID EMPTY_UUID = new UUID(0L, 0L);
    private final boolean error;
    private final UUID otherPlayerId;
    private final String otherPlayerName;
    private final String message;
    private final boolean outgoing;
    private final long timestamp;

    private SmsDeliveryPacket(boolean error, UUID otherPlayerId, String otherPlayerName,
                              String message, boolean outgoing, long timestamp) {
        this.error = error; this.otherPlayerId = otherPlayerId; this.otherPlayerName = otherPlayerName;
        this.message = message; this.outgoing = outgoing; this.timestamp = timestamp;
    }

    public static SmsDeliveryPacket message(UUID otherPlayerId, String otherPlayerName, String message,
                                            boolean outgoing, long timestamp) {
        return new SmsDeliveryPacket(false, otherPlayerId, otherPlayerName, message, outgoing, timestamp);
    }

    /**
     * Error packets set error to true and carry the error text in the message field. The other
     * fields get fixed values (an empty name, outgoing false, timestamp 0), so only isError and
     * getMessage carry information for an error.
     */
    public static SmsDeliveryPacket error(String errorMessage) {
        return new SmsDeliveryPacket(true, EMPTY_UUID, "", errorMessage, false, 0L);
    }

    static void encode(SmsDeliveryPacket packet, PacketBuffer buffer) {
        buffer.writeBoolean(packet.error); buffer.func_179252_a(packet.otherPlayerId);
        // Name and text are capped at 64 and 256 characters. Decode passes the same caps and must
        // read the fields in exactly this order.
        buffer.func_211400_a(packet.otherPlayerName, 64); buffer.func_211400_a(packet.message, 256);
        buffer.writeBoolean(packet.outgoing); buffer.writeLong(packet.timestamp);
    }

    static SmsDeliveryPacket decode(PacketBuffer buffer) {
        return new SmsDeliveryPacket(buffer.readBoolean(), buffer.func_179253_g(),
                buffer.func_150789_c(64), buffer.func_150789_c(256), buffer.readBoolean(), buffer.readLong());
    }

    static void handle(SmsDeliveryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor runs the inner lambda only on the client distribution, so ClientSmsState is
        // not touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSmsState.handle(packet)));
        context.setPacketHandled(true);
    }

    public boolean isError() { return error; }
    public UUID getOtherPlayerId() { return otherPlayerId; }
    public String getOtherPlayerName() { return otherPlayerName; }
    public String getMessage() { return message; }
    public boolean isOutgoing() { return outgoing; }
    public long getTimestamp() { return timestamp; }
}
