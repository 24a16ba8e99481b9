/*
 * Sends a snapshot of one player's phone history (messages, call log, notes and calendar events)
 * from the saved server data to that player's client. forPlayer builds the four lists from
 * PhoneServerData and turns each stored record into a view from that player's side. encode writes
 * each list as a count followed by its entries, and decode reads them back in the same order while
 * capping each count. On the client, handle hands the four lists to the client-side stores and
 * then lets an open PhoneScreen react. The entry classes hold only final fields and have private
 * constructors, so only this class creates them.
 */
package com.quaremex.network;

import com.quaremex.client.ClientCalendarState;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientNotesState;
import com.quaremex.client.ClientSmsState;
import com.quaremex.data.PhoneServerData;
import com.quaremex.screen.PhoneScreen;
import com.quaremex.sms.SmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class PhoneDataSyncPacket {
    /**
     * The lists are kept exactly as passed in; the getters wrap them in read-only views rather
     * than copying them.
     */
    private final List<MessageEntry> messages;
    private final List<CallEntry> calls;
    private final List<NoteEntry> notes;
    private final List<CalendarEventEntry> calendarEvents;

    private PhoneDataSyncPacket(List<MessageEntry> messages, List<CallEntry> calls, List<NoteEntry> notes, List<CalendarEventEntry> calendarEvents) {
        this.messages = messages;
        this.calls = calls;
        this.notes = notes;
        this.calendarEvents = calendarEvents;
    }

    /**
     * Entries come out in whatever order PhoneServerData returns them, and nothing is trimmed
     * here. Any limit on list length is applied only by decode on the client.
     */
    public static PhoneDataSyncPacket forPlayer(UUID playerId, PhoneServerData data) {
        List<MessageEntry> messages = new ArrayList<>();
        for (PhoneServerData.MessageRecord record : data.getMessages(playerId)) {
            // A message record stores both sender and recipient, so direction is worked out per
            // player. If playerId is the sender, the entry is outgoing and names the recipient;
            // otherwise it names the sender. For example, a record from A to B becomes an outgoing
            // entry about B for A and an incoming entry about A for B.
            boolean outgoing = record.senderId.equals(playerId);
            messages.add(new MessageEntry(
                outgoing ? record.recipientId : record.senderId,
                outgoing ? record.recipientName : record.senderName,
                record.text,
                outgoing,
                record.timestamp));
        }
        List<CallEntry> calls = new ArrayList<>();
        for (PhoneServerData.CallRecord record : data.getCalls(playerId)) {
            // The stored type is mapped to CallType by constant name. Enum.valueOf throws if that
            // name has no match, so both enums must keep the same constant names.
            calls.add(new CallEntry(
                record.otherId,
                record.otherName,
                record.otherPhoneNumber,
                CallType.valueOf(record.type.name()),
                record.timestamp));
        }
        List<NoteEntry> notes = new ArrayList<>();
        for (PhoneServerData.NoteRecord record : data.getNotes(playerId)) {
            notes.add(new NoteEntry(record.noteId, record.title, record.body, record.updatedAt));
        }
        List<CalendarEventEntry> calendarEvents = new ArrayList<>();
        for (PhoneServerData.CalendarEventRecord record : data.getCalendarEvents(playerId)) {
            calendarEvents.add(new CalendarEventEntry(record.eventId, record.worldDay, record.title, record.createdAt));
        }
        return new PhoneDataSyncPacket(messages, calls, notes, calendarEvents);
    }

    /**
     * The field order inside each entry and the order of the four sections must match decode
     * exactly, because nothing in the stream marks where a section begins.
     */
    static void encode(PhoneDataSyncPacket packet, PacketBuffer buffer) {
        buffer.func_150787_b(packet.messages.size());
        for (MessageEntry entry : packet.messages) {
            buffer.func_179252_a(entry.otherPlayerId);
            buffer.func_211400_a(entry.otherPlayerName, 64);
            // Message text is bounded by SmsManager.MAX_MESSAGE_LENGTH on both ends, so changing
            // that constant also changes what this packet accepts.
            buffer.func_211400_a(entry.text, SmsManager.MAX_MESSAGE_LENGTH);
            buffer.writeBoolean(entry.outgoing);
            buffer.writeLong(entry.timestamp);
        }
        buffer.func_150787_b(packet.calls.size());
        for (CallEntry entry : packet.calls) {
            buffer.func_179252_a(entry.otherPlayerId);
            buffer.func_211400_a(entry.otherPlayerName, 64);
            buffer.func_211400_a(entry.otherPhoneNumber, 20);
            buffer.func_179249_a(entry.type);
            buffer.writeLong(entry.timestamp);
        }
        buffer.func_150787_b(packet.notes.size());
        for (NoteEntry entry : packet.notes) {
            buffer.func_179252_a(entry.noteId);
            buffer.func_211400_a(entry.title, 64);
            buffer.func_211400_a(entry.body, 256);
            buffer.writeLong(entry.updatedAt);
        }
        buffer.func_150787_b(packet.calendarEvents.size());
        for (CalendarEventEntry entry : packet.calendarEvents) {
            buffer.func_179252_a(entry.eventId);
            buffer.writeLong(entry.worldDay);
            buffer.func_211400_a(entry.title, 64);
            buffer.writeLong(entry.createdAt);
        }
    }

    static PhoneDataSyncPacket decode(PacketBuffer buffer) {
        // Each received count is clamped before the list is allocated and read: 200 messages here,
        // then 100 calls, 50 notes and 100 events below. This keeps allocation and loop length
        // bounded whatever count arrives.
        int messageCount = Math.min(buffer.func_150792_a(), 200);
        List<MessageEntry> messages = new ArrayList<>(messageCount);
        for (int i = 0; i < messageCount; i++) {
            messages.add(new MessageEntry(
                buffer.func_179253_g(),
                buffer.func_150789_c(64),
                buffer.func_150789_c(SmsManager.MAX_MESSAGE_LENGTH),
                buffer.readBoolean(),
                buffer.readLong()));
        }

        int callCount = Math.min(buffer.func_150792_a(), 100);
        List<CallEntry> calls = new ArrayList<>(callCount);
        for (int i = 0; i < callCount; i++) {
            calls.add(new CallEntry(
                buffer.func_179253_g(),
                buffer.func_150789_c(64),
                buffer.func_150789_c(20),
                buffer.func_179257_a(CallType.class),
                buffer.readLong()));
        }
        int noteCount = Math.min(buffer.func_150792_a(), 50);
        List<NoteEntry> notes = new ArrayList<>(noteCount);
        for (int i = 0; i < noteCount; i++) {
            notes.add(new NoteEntry(
                buffer.func_179253_g(),
                buffer.func_150789_c(64),
                buffer.func_150789_c(256),
                buffer.readLong()));
        }

        int calendarCount = Math.min(buffer.func_150792_a(), 100);
        List<CalendarEventEntry> calendarEvents = new ArrayList<>(calendarCount);
        for (int i = 0; i < calendarCount; i++) {
            calendarEvents.add(new CalendarEventEntry(
                buffer.func_179253_g(),
                buffer.readLong(),
                buffer.func_150789_c(64),
                buffer.readLong()));
        }
        return new PhoneDataSyncPacket(messages, calls, notes, calendarEvents);
    }

    /**
     * All four client stores are updated before the screen is notified, so onPhoneDataSynced sees
     * every new list at once.
     */
    static void handle(PhoneDataSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientSmsState.replaceServerHistory(packet.messages);
            ClientCallState.replaceServerHistory(packet.calls);
            ClientNotesState.replaceServerNotes(packet.notes);
            ClientCalendarState.replaceServerEvents(packet.calendarEvents);
            Minecraft minecraft = Minecraft.func_71410_x();
            // Only an open PhoneScreen is told about the sync; with any other screen, or none,
            // nothing further happens here.
            if (minecraft.field_71462_r instanceof PhoneScreen) {
                ((PhoneScreen) minecraft.field_71462_r).onPhoneDataSynced();
            }
        }));
        context.setPacketHandled(true);
    }

    /**
     * Each getter returns a read-only view of the held list, so callers cannot add or remove
     * entries through it.
     */
    public List<MessageEntry> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    public List<CallEntry> getCalls() {
        return Collections.unmodifiableList(calls);
    }

    public List<NoteEntry> getNotes() {
        return Collections.unmodifiableList(notes);
    }

    public List<CalendarEventEntry> getCalendarEvents() {
        return Collections.unmodifiableList(calendarEvents);
    }

    /**
     * CallType is the packet-side copy of the stored call type; forPlayer depends on its constant
     * names matching that type.
     */
    public enum CallType {
        INCOMING,
        OUTGOING,
        MISSED,
        FAILED
    }

    /**
     * One message as seen by the receiving player. The otherPlayer fields name the conversation
     * partner, and outgoing gives the direction.
     */
    public static final class MessageEntry {
        public final UUID otherPlayerId;
        public final String otherPlayerName;
        public final String text;
        public final boolean outgoing;
        public final long timestamp;

        private MessageEntry(UUID otherPlayerId, String otherPlayerName, String text, boolean outgoing, long timestamp) {
            this.otherPlayerId = otherPlayerId;
            this.otherPlayerName = otherPlayerName;
            this.text = text;
            this.outgoing = outgoing;
            this.timestamp = timestamp;
        }
    }

    /**
     * One call-log line, carrying the other party's number as well as their id and name.
     */
    public static final class CallEntry {
        public final UUID otherPlayerId;
        public final String otherPlayerName;
        public final String otherPhoneNumber;
        public final CallType type;
        public final long timestamp;

        private CallEntry(UUID otherPlayerId, String otherPlayerName, String otherPhoneNumber, CallType type, long timestamp) {
            this.otherPlayerId = otherPlayerId;
            this.otherPlayerName = otherPlayerName;
            this.otherPhoneNumber = otherPhoneNumber;
            this.type = type;
            this.timestamp = timestamp;
        }
    }

    /**
     * One note, identified by noteId, with the time it was last updated.
     */
    public static final class NoteEntry {
        public final UUID noteId;
        public final String title;
        public final String body;
        public final long updatedAt;

        private NoteEntry(UUID noteId, String title, String body, long updatedAt) {
            this.noteId = noteId;
            this.title = title;
            this.body = body;
            this.updatedAt = updatedAt;
        }
    }

    /**
     * One calendar event, identified by eventId, placed on worldDay and stamped with its creation
     * time.
     */
    public static final class CalendarEventEntry {
        public final UUID eventId;
        public final long worldDay;
        public final String title;
        public final long createdAt;

        private CalendarEventEntry(UUID eventId, long worldDay, String title, long createdAt) {
            this.eventId = eventId;
            this.worldDay = worldDay;
            this.title = title;
            this.createdAt = createdAt;
        }
    }
}
