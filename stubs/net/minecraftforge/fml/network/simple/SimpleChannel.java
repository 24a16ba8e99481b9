// Stand-in for Forge's SimpleChannel: encodes each message to bytes, decodes it on the other side and calls its handler.
package net.minecraftforge.fml.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, MessageType<?>> byId = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, PacketBuffer> encoder,
                                    Function<PacketBuffer, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        MessageType<M> type = new MessageType<>(index, encoder, decoder, messageConsumer);
        if (byId.putIfAbsent(index, type) != null || byClass.putIfAbsent(messageType, type) != null) {
            throw new IllegalStateException("Message " + messageType.getName() + " registered twice on " + name);
        }
    }

    /** Sends a message from the local client to the server. */
    public void sendToServer(Object message) {
        ClientPlayNetHandler connection = Minecraft.func_71410_x().func_147114_u();
        if (connection == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        sendToServer(connection.player, message);
    }

    /** Sends a message from a player's client to the server, as that player. */
    public void sendToServer(ServerPlayerEntity sender, Object message) {
        // Forge's SimpleChannel has no such overload; here it lets a server-side player stand in
        // for the sending client.
        Object decoded = transfer(message);
        sender.packetsSent.add(decoded);
        // The handler runs at once, inside this call; Forge sends the bytes over the connection
        // and handles them later on the receiving side's network thread.
        handle(decoded, new NetworkEvent.Context(sender));
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        ServerPlayerEntity player = target.player;
        if (player.field_71135_a == null) {
            return;
        }
        Object decoded = transfer(message);
        player.packetsReceived.add(decoded);
        if (player.field_71135_a.client != null) {
            handle(decoded, new NetworkEvent.Context(null));
        }
    }

    private Object transfer(Object message) {
        PacketBuffer out = new PacketBuffer(Unpooled.buffer());
        type(message).encode(message, out);
        MessageType<?> type = byId.get(out.func_150792_a());
        Object decoded = type.decoder.apply(out);
        if (out.readableBytes() != 0) {
            throw new IllegalStateException(out.readableBytes() + " bytes left over decoding " + decoded.getClass().getName());
        }
        return decoded;
    }

    private void handle(Object message, NetworkEvent.Context context) {
        type(message).handle(message, context);
    }

    @SuppressWarnings("unchecked")
    private <M> MessageType<M> type(Object message) {
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        return type;
    }

    private static final class MessageType<M> {
        private final int index;
        private final BiConsumer<M, PacketBuffer> encoder;
        private final Function<PacketBuffer, M> decoder;
        private final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageType(int index, BiConsumer<M, PacketBuffer> encoder, Function<PacketBuffer, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }

        @SuppressWarnings("unchecked")
        private void encode(Object message, PacketBuffer buffer) {
            // Writes the index as a VarInt; Forge writes it as one unsigned byte, so Forge's
            // indices run 0 to 255.
            buffer.func_150787_b(index);
            encoder.accept((M) message, buffer);
        }

        @SuppressWarnings("unchecked")
        private void handle(Object message, NetworkEvent.Context context) {
            handler.accept((M) message, () -> context);
        }
    }
}
