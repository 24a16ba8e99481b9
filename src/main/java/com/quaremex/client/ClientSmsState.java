/*
 * Keeps the client's copy of SMS conversations, keyed by the other player's UUID, plus the latest
 * error text. handle applies each SmsDeliveryPacket, replaceServerHistory rebuilds everything from
 * a PhoneDataSyncPacket list, and clear wipes it all. Screens read the data through
 * getConversation or getConversations. Each conversation keeps at most its 50 newest messages, and
 * an open PhoneScreen is told after every delivery so it can redraw.
 */
package com.quaremex.client;

import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.network.SmsDeliveryPacket;
import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

public final class ClientSmsState {
    private static final int MAX_MESSAGES_PER_CONVERSATION = 50;
    /**
     * LinkedHashMap keeps first-seen order, and the stable sort in getConversations keeps that
     * order for conversations with equal last timestamps.
     */
    private static final Map<UUID, Conversation> CONVERSATIONS = new LinkedHashMap<>();

    /**
     * An empty string means no pending error. Error packets set it; successes, history
     * replacement, clear and consumeLastError empty it.
     */
    private static String lastError = "";

    private ClientSmsState() {
    }

    /**
     * Error packets only record and show their text. Other packets append a message to the
     * conversation for getOtherPlayerId, which is created on first contact and always takes the
     * packet's name.
     */
    public static void handle(SmsDeliveryPacket packet) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (packet.isError()) {
            lastError = packet.getMessage();
            if (minecraft.field_71439_g != null) {
                minecraft.field_71439_g.func_146105_b(
                        new StringTextComponent("[Phone] " + lastError).func_240699_a_(TextFormatting.RED), false);
            }
        } else {
            lastError = "";
            Conversation conversation = CONVERSATIONS.computeIfAbsent(packet.getOtherPlayerId(),
                    id -> new Conversation(id, packet.getOtherPlayerName()));
            conversation.name = packet.getOtherPlayerName();
            conversation.messages.add(new SmsMessage(packet.getMessage(), packet.isOutgoing(), packet.getTimestamp()));
            // Drops the oldest messages first: with 50 stored, a new message makes 51, so index 0
            // is removed and the newest 50 remain.
            while (conversation.messages.size() > MAX_MESSAGES_PER_CONVERSATION) {
                conversation.messages.remove(0);
            }
            // Only incoming messages play the notification and show an aqua line; outgoing ones
            // are just stored.
            if (!packet.isOutgoing()) {
                PhoneSoundPlayer.playNotification();
                if (minecraft.field_71439_g != null) {
                    minecraft.field_71439_g.func_146105_b(new StringTextComponent(
                            "[Phone] " + packet.getOtherPlayerName() + ": " + packet.getMessage())
                            .func_240699_a_(TextFormatting.AQUA), false);
                }
            }
        }

        // Runs for errors and successes alike, so an open PhoneScreen refreshes either way.
        if (minecraft.field_71462_r instanceof PhoneScreen) {
            ((PhoneScreen) minecraft.field_71462_r).onSmsStateChanged();
        }
    }

    /**
     * Creates an empty conversation when none exists, so a thread can be opened before any message
     * arrives. A null or empty playerName never overwrites a stored name, but a newly created
     * conversation keeps whatever name was passed, null included.
     */
    public static Conversation getConversation(UUID playerId, String playerName) {
        Conversation conversation = CONVERSATIONS.computeIfAbsent(playerId, id -> new Conversation(id, playerName));
        if (playerName != null && !playerName.isEmpty()) {
            conversation.name = playerName;
        }
        return conversation;
    }

    public static List<Conversation> getConversations() {
        List<Conversation> conversations = new ArrayList<>(CONVERSATIONS.values());
        // Newest activity comes first, and empty conversations report timestamp 0, so they sort
        // last.
        conversations.sort(Comparator.comparingLong(Conversation::getLastTimestamp).reversed());
        return conversations;
    }

    /**
     * Discards all local state and replays the entries in the given order. The trim therefore
     * keeps the last 50 entries per player as listed, not by timestamp.
     */
    public static void replaceServerHistory(List<PhoneDataSyncPacket.MessageEntry> entries) {
        CONVERSATIONS.clear();
        for (PhoneDataSyncPacket.MessageEntry entry : entries) {
            Conversation conversation = CONVERSATIONS.computeIfAbsent(entry.otherPlayerId,
                    id -> new Conversation(id, entry.otherPlayerName));
            conversation.name = entry.otherPlayerName;
            conversation.messages.add(new SmsMessage(entry.text, entry.outgoing, entry.timestamp));
            while (conversation.messages.size() > MAX_MESSAGES_PER_CONVERSATION) {
                conversation.messages.remove(0);
            }
        }
        lastError = "";
    }

    /**
     * Returns the pending error once; a second call returns an empty string until a new error
     * arrives.
     */
    public static String consumeLastError() {
        String error = lastError;
        lastError = "";
        return error;
    }

    public static void clear() {
        CONVERSATIONS.clear();
        lastError = "";
    }

    public static final class Conversation {
        private final UUID playerId;
        private String name;
        private final List<SmsMessage> messages = new ArrayList<>();

        private Conversation(UUID playerId, String name) {
            this.playerId = playerId;
            this.name = name;
        }

        public UUID getPlayerId() {
            return playerId;
        }

        public String getName() {
            return name;
        }

        /**
         * A read-only view of the live list: later appends show through, but callers cannot add or
         * remove messages.
         */
        public List<SmsMessage> getMessages() {
            return Collections.unmodifiableList(messages);
        }

        /**
         * Timestamp of the last appended message, which is the newest only if messages arrive in
         * order; 0 when the list is empty.
         */
        public long getLastTimestamp() {
            return messages.isEmpty() ? 0L : messages.get(messages.size() - 1).timestamp;
        }
    }

    public static final class SmsMessage {
        private final String text;
        private final boolean outgoing;
        private final long timestamp;

        private SmsMessage(String text, boolean outgoing, long timestamp) {
            this.text = text;
            this.outgoing = outgoing;
            this.timestamp = timestamp;
        }

        public String getText() {
            return text;
        }

        public boolean isOutgoing() {
            return outgoing;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
