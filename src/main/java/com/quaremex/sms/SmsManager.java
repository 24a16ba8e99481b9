/*
 * Handles a server-side request from one player to text another. send runs a fixed chain of checks
 * (a phone found through PhonePacketUtil for the given hand, a different target, non-empty text
 * after sanitize, target online, target holding a phone), stopping at the first failure with an
 * error packet sent to the sender only. On success it records the message in PhoneServerData and
 * sends each player a delivery packet carrying the same timestamp.
 */
package com.quaremex.sms;

import com.quaremex.data.PhoneServerData;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhonePacketUtil;
import com.quaremex.network.SmsDeliveryPacket;

import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.PacketDistributor;

public final class SmsManager {
    /**
     * Upper bound applied by sanitize after trimming; longer text is cut down to this length, not
     * rejected.
     */
    public static final int MAX_MESSAGE_LENGTH = 120;

    private SmsManager() {}

    public static void send(ServerPlayerEntity sender, Hand hand, UUID targetId, String rawMessage) {
        ItemStack heldPhone = PhonePacketUtil.getHeldPhone(sender, hand);
        if (heldPhone.func_190926_b()) {
            sendError(sender, "Keep the phone in your inventory to send a message.");
            return;
        }
        // Compared by UUID, so a message to oneself is refused before any player lookup.
        if (sender.func_110124_au().equals(targetId)) {
            sendError(sender, "You cannot message yourself.");
            return;
        }

        // Cleaning comes before the empty check, so input made only of spaces or line breaks is
        // rejected as empty.
        String message = sanitize(rawMessage);
        if (message.isEmpty()) {
            sendError(sender, "Message cannot be empty.");
            return;
        }

        // Looks the target up by UUID; a null result is reported to the sender as offline.
        ServerPlayerEntity recipient = sender.func_184102_h()
            .func_184103_al().func_177451_a(targetId);
        if (recipient == null) {
            sendError(sender, "That player is offline.");
            return;
        }
        if (PhonePacketUtil.findPhone(recipient).func_190926_b()) {
            sendError(sender, recipient.func_146103_bH().getName() + " does not have a phone.");
            return;
        }

        // One timestamp serves the stored record and both packets, so storage and both players see
        // the same time.
        long timestamp = System.currentTimeMillis();
        PhoneServerData.get(sender.func_184102_h()).addMessage(
            sender.func_110124_au(), sender.func_146103_bH().getName(),
            recipient.func_110124_au(), recipient.func_146103_bH().getName(),
            message, timestamp
        );
        // Each packet names the other party: the sender's copy has outgoing true and names the
        // recipient, the recipient's has false and names the sender.
        sendDelivery(sender, recipient, message, true, timestamp);
        sendDelivery(recipient, sender, message, false, timestamp);
    }

    private static String sanitize(String rawMessage) {
        if (rawMessage == null) return "";
        // Line breaks become spaces before trim, so trailing newlines are trimmed away too; a
        // 130-character result then keeps only its first 120 characters.
        String message = rawMessage.replace('\n', ' ').replace('\r', ' ').trim();
        return message.length() <= MAX_MESSAGE_LENGTH
            ? message : message.substring(0, MAX_MESSAGE_LENGTH);
    }

    private static void sendDelivery(ServerPlayerEntity receiver, ServerPlayerEntity other,
                                     String message, boolean outgoing, long timestamp) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
            SmsDeliveryPacket.message(other.func_110124_au(), other.func_146103_bH().getName(),
                message, outgoing, timestamp));
    }

    private static void sendError(ServerPlayerEntity player, String error) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            SmsDeliveryPacket.error(error));
    }
}
