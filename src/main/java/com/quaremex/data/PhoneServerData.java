/*
 * Keeps server-wide phone state in one named saved-data object: message, call, note and calendar
 * histories, plus the profiles that map an owner to an 11-digit number. Writers append to
 * in-memory lists, drop the oldest entries past each storage cap and end with the same inherited
 * call. Readers filter by player, sort, and return at most a smaller sync-sized slice. The read
 * override rebuilds every list from a compound tag, and the write override serializes them back
 * under the same keys.
 */
package com.quaremex.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraft.world.storage.WorldSavedData;

public final class PhoneServerData extends WorldSavedData {

    /**
     * The name under which get finds this object; the constructor hands it to the superclass.
     */
    private static final String DATA_NAME = "quaremex_phone_data";
    /**
     * Storage caps bound each whole list across all players, while the MAX_SYNC values bound what
     * a single player's query returns.
     */
    private static final int MAX_STORED_MESSAGES = 5000;
    private static final int MAX_STORED_CALLS = 3000;
    private static final int MAX_STORED_NOTES = 1000;
    private static final int MAX_STORED_CALENDAR_EVENTS = 2000;
    private static final int MAX_SYNC_MESSAGES = 200;
    private static final int MAX_SYNC_CALLS = 100;
    private static final int MAX_SYNC_NOTES = 50;
    private static final int MAX_SYNC_CALENDAR_EVENTS = 100;

    /**
     * Each list stays in insertion order, which trimOldest relies on. Nothing re-sorts the lists
     * before they are written.
     */
    private final List<MessageRecord> messages = new ArrayList<>();
    private final List<CallRecord> calls = new ArrayList<>();
    private final List<NoteRecord> notes = new ArrayList<>();
    private final List<CalendarEventRecord> calendarEvents = new ArrayList<>();
    /**
     * activatePhoneProfile keeps one profile per owner, and loading skips any profile whose number
     * is already taken.
     */
    private final List<PhoneProfile> phoneProfiles = new ArrayList<>();

    public PhoneServerData() {
        super(DATA_NAME);
    }

    /**
     * Returns the instance held by the server's saved-data storage under DATA_NAME, with the
     * no-argument constructor supplied as the factory.
     */
    public static PhoneServerData get(MinecraftServer server) {
        DimensionSavedDataManager storage = server.func_241755_D_().func_217481_x();
        return storage.func_215752_a(PhoneServerData::new, DATA_NAME);
    }

    public void addMessage(UUID senderId, String senderName, UUID recipientId,
                           String recipientName, String text, long timestamp) {
        messages.add(new MessageRecord(senderId, senderName, recipientId, recipientName, text, timestamp));
        // Trimming drops from the front, so the earliest-inserted record goes first whatever its
        // timestamp. With 5000 stored and one added, index 0 is removed.
        trimOldest(messages, MAX_STORED_MESSAGES);
        func_76185_a();
    }

    public void addCall(UUID ownerId, UUID otherId, String otherName, String otherPhoneNumber,
                        CallType type, long timestamp) {
        // The number is normalized here and again in the CallRecord constructor. A second pass
        // leaves an 11-digit string unchanged, and any other input ends up empty.
        calls.add(new CallRecord(
                ownerId, otherId, otherName, normalizeNumber(otherPhoneNumber), type, timestamp));
        trimOldest(calls, MAX_STORED_CALLS);
        func_76185_a();
    }

    public void saveNote(UUID ownerId, UUID noteId, String title, String body, long updatedAt) {
        // Saving replaces by owner and note id, so an edit removes the old record and appends the
        // new one at the end, which also puts it last in line for trimming.
        notes.removeIf(note -> note.ownerId.equals(ownerId) && note.noteId.equals(noteId));
        notes.add(new NoteRecord(ownerId, noteId, title, body, updatedAt));
        trimOldest(notes, MAX_STORED_NOTES);
        func_76185_a();
    }

    public void deleteNote(UUID ownerId, UUID noteId) {
        // The trailing call runs only if a matching note was actually removed.
        if (notes.removeIf(note -> note.ownerId.equals(ownerId) && note.noteId.equals(noteId))) {
            func_76185_a();
        }
    }

    public void saveCalendarEvent(UUID ownerId, UUID eventId, long worldDay, String title,
                                  long createdAt) {
        // Same replace-then-append pattern as saveNote, keyed by owner and event id.
        calendarEvents.removeIf(event -> event.ownerId.equals(ownerId) && event.eventId.equals(eventId));
        calendarEvents.add(new CalendarEventRecord(ownerId, eventId, worldDay, title, createdAt));
        trimOldest(calendarEvents, MAX_STORED_CALENDAR_EVENTS);
        func_76185_a();
    }

    public void deleteCalendarEvent(UUID ownerId, UUID eventId) {
        // As with notes, the call follows only an actual removal.
        if (calendarEvents.removeIf(event ->
                event.ownerId.equals(ownerId) && event.eventId.equals(eventId))) {
            func_76185_a();
        }
    }

    public PhoneProfile activatePhoneProfile(UUID ownerId, String ownerName, String simProvider) {
        // The number is allocated before the owner's old profile is removed. That profile's number
        // therefore still counts as taken during probing, so a re-activation gets a different
        // number whenever another is free.
        String phoneNumber = allocatePhoneNumber(ownerId);
        if (phoneNumber.isEmpty()) {
            // Null tells the caller that no free number was found; the existing profile is left in
            // place.
            return null;
        }
        phoneProfiles.removeIf(profile -> profile.ownerId.equals(ownerId));
        PhoneProfile profile = new PhoneProfile(
                ownerId, sanitizeProfileName(ownerName), phoneNumber, simProvider);
        phoneProfiles.add(profile);
        func_76185_a();
        return profile;
    }

    /**
     * Linear search that returns the first profile for the owner in list order, or null.
     */
    public PhoneProfile getPhoneProfile(UUID ownerId) {
        for (PhoneProfile profile : phoneProfiles) {
            if (profile.ownerId.equals(ownerId)) {
                return profile;
            }
        }
        return null;
    }

    public void deactivatePhoneProfile(UUID ownerId) {
        if (phoneProfiles.removeIf(profile -> profile.ownerId.equals(ownerId))) {
            func_76185_a();
        }
    }

    /**
     * The input is reduced to digits first. Anything that does not come out as 11 digits returns
     * null without searching.
     */
    public PhoneProfile findPhoneProfileByNumber(String phoneNumber) {
        String normalized = normalizeNumber(phoneNumber);
        if (normalized.isEmpty()) {
            return null;
        }
        for (PhoneProfile profile : phoneProfiles) {
            if (profile.phoneNumber.equals(normalized)) {
                return profile;
            }
        }
        return null;
    }

    private String allocatePhoneNumber(UUID ownerId) {
        // floorMod keeps the start in 0..999 even for a negative hashCode. For example, a hash of
        // -7 starts at 993, climbs to 999, wraps to 0 and ends at 992 after 1000 tries.
        int start = Math.floorMod(ownerId.hashCode(), 1000);
        for (int offset = 0; offset < 1000; offset++) {
            int suffix = (start + offset) % 1000;
            // Eight fixed digits plus a zero-padded three-digit suffix make 11 digits, the length
            // normalizeNumber accepts. Suffix 5 gives a candidate ending in 005.
            String candidate = String.format("07700900%03d", suffix);
            if (findPhoneProfileByNumber(candidate) == null) {
                return candidate;
            }
        }
        // Empty means all 1000 suffixes are held by existing profiles.
        return "";
    }

    private static String normalizeNumber(String value) {
        if (value == null) {
            return "";
        }
        // Non-digits are stripped. "(012) 345-67890" becomes "01234567890", which has 11 digits
        // and is kept, while "12-34" becomes "1234" and is rejected as empty.
        String digits = value.replaceAll("[^0-9]", "");
        return digits.length() == 11 ? digits : "";
    }

    private static String sanitizeProfileName(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = value.trim();
        // Names longer than 32 characters after trimming are cut to their first 32.
        return trimmed.length() > 32 ? trimmed.substring(0, 32) : trimmed;
    }

    /**
     * A message matches both its sender and its recipient. The result is sorted oldest first, and
     * tail keeps the newest 200, still oldest first.
     */
    public List<MessageRecord> getMessages(UUID playerId) {
        List<MessageRecord> result = new ArrayList<>();
        for (MessageRecord message : messages) {
            if (message.senderId.equals(playerId) || message.recipientId.equals(playerId)) {
                result.add(message);
            }
        }
        result.sort(Comparator.comparingLong(message -> message.timestamp));
        return tail(result, MAX_SYNC_MESSAGES);
    }

    public List<CallRecord> getCalls(UUID playerId) {
        List<CallRecord> result = new ArrayList<>();
        for (CallRecord call : calls) {
            if (call.ownerId.equals(playerId)) {
                result.add(call);
            }
        }
        // Newest first, so the first 100 are the most recent. The copy detaches the returned list
        // from the subList view.
        result.sort(Comparator.comparingLong((CallRecord call) -> call.timestamp).reversed());
        if (result.size() > MAX_SYNC_CALLS) {
            return new ArrayList<>(result.subList(0, MAX_SYNC_CALLS));
        }
        return result;
    }

    public List<NoteRecord> getNotes(UUID playerId) {
        List<NoteRecord> result = new ArrayList<>();
        for (NoteRecord note : notes) {
            if (note.ownerId.equals(playerId)) {
                result.add(note);
            }
        }
        // Most recently updated first, capped at 50.
        result.sort(Comparator.comparingLong((NoteRecord note) -> note.updatedAt).reversed());
        if (result.size() > MAX_SYNC_NOTES) {
            return new ArrayList<>(result.subList(0, MAX_SYNC_NOTES));
        }
        return result;
    }

    public List<CalendarEventRecord> getCalendarEvents(UUID playerId) {
        List<CalendarEventRecord> result = new ArrayList<>();
        for (CalendarEventRecord event : calendarEvents) {
            if (event.ownerId.equals(playerId)) {
                result.add(event);
            }
        }
        // Sorted ascending by day, then by creation time within a day. The cap keeps the last 100
        // in this order, which are those with the highest world days.
        result.sort(Comparator.comparingLong((CalendarEventRecord event) -> event.worldDay)
                .thenComparingLong(event -> event.createdAt));
        if (result.size() > MAX_SYNC_CALENDAR_EVENTS) {
            return new ArrayList<>(result.subList(
                    result.size() - MAX_SYNC_CALENDAR_EVENTS, result.size()));
        }
        return result;
    }

    @Override
    public void func_76184_a(CompoundNBT root) {
        // Clearing first makes a read replace the current state instead of adding to it.
        messages.clear();
        calls.clear();
        notes.clear();
        calendarEvents.clear();
        phoneProfiles.clear();

        ListNBT messageList = root.func_150295_c("messages", 10);
        for (int i = 0; i < messageList.size(); i++) {
            CompoundNBT tag = messageList.func_150305_b(i);
            // Entries that fail the check on either id key are skipped rather than loaded.
            if (!tag.func_186855_b("sender") || !tag.func_186855_b("recipient")) {
                continue;
            }
            messages.add(new MessageRecord(
                    tag.func_186857_a("sender"),
                    tag.func_74779_i("sender_name"),
                    tag.func_186857_a("recipient"),
                    tag.func_74779_i("recipient_name"),
                    tag.func_74779_i("text"),
                    tag.func_74763_f("timestamp")));
        }

        ListNBT callList = root.func_150295_c("calls", 10);
        for (int i = 0; i < callList.size(); i++) {
            CompoundNBT tag = callList.func_150305_b(i);
            if (!tag.func_186855_b("owner") || !tag.func_186855_b("other")) {
                continue;
            }
            CallType type;
            try {
                // An unknown or empty type name makes valueOf throw IllegalArgumentException, so
                // the record loads as FAILED instead of aborting the read.
                type = CallType.valueOf(tag.func_74779_i("type"));
            } catch (IllegalArgumentException ignored) {
                type = CallType.FAILED;
            }
            // The CallRecord constructor normalizes other_phone_number, so a stored value that is
            // not 11 digits loads as empty.
            calls.add(new CallRecord(
                    tag.func_186857_a("owner"),
                    tag.func_186857_a("other"),
                    tag.func_74779_i("other_name"),
                    tag.func_74779_i("other_phone_number"),
                    type,
                    tag.func_74763_f("timestamp")));
        }

        ListNBT noteList = root.func_150295_c("notes", 10);
        for (int i = 0; i < noteList.size(); i++) {
            CompoundNBT tag = noteList.func_150305_b(i);
            if (!tag.func_186855_b("owner") || !tag.func_186855_b("note_id")) {
                continue;
            }
            notes.add(new NoteRecord(
                    tag.func_186857_a("owner"),
                    tag.func_186857_a("note_id"),
                    tag.func_74779_i("title"),
                    tag.func_74779_i("body"),
                    tag.func_74763_f("updated_at")));
        }

        ListNBT calendarList = root.func_150295_c("calendar_events", 10);
        for (int i = 0; i < calendarList.size(); i++) {
            CompoundNBT tag = calendarList.func_150305_b(i);
            if (!tag.func_186855_b("owner") || !tag.func_186855_b("event_id")) {
                continue;
            }
            calendarEvents.add(new CalendarEventRecord(
                    tag.func_186857_a("owner"),
                    tag.func_186857_a("event_id"),
                    tag.func_74763_f("world_day"),
                    tag.func_74779_i("title"),
                    tag.func_74763_f("created_at")));
        }

        ListNBT profileList = root.func_150295_c("phone_profiles", 10);
        for (int i = 0; i < profileList.size(); i++) {
            CompoundNBT tag = profileList.func_150305_b(i);
            if (!tag.func_186855_b("owner")) {
                continue;
            }
            // Profiles with an unusable number, or one held by an earlier entry, are skipped.
            // findPhoneProfileByNumber here searches only the profiles loaded so far, so the first
            // entry with a given number wins.
            String number = normalizeNumber(tag.func_74779_i("phone_number"));
            if (number.isEmpty() || findPhoneProfileByNumber(number) != null) {
                continue;
            }
            // Owner names are sanitized again on load, applying the same 32-character cap as
            // activation.
            phoneProfiles.add(new PhoneProfile(
                    tag.func_186857_a("owner"),
                    sanitizeProfileName(tag.func_74779_i("owner_name")),
                    number,
                    tag.func_74779_i("sim_provider")));
        }
    }

    @Override
    public CompoundNBT func_189551_b(CompoundNBT root) {
        // Every list is written in memory order under the keys the read override uses, so a save
        // and reload keeps the order that trimming depends on.
        ListNBT messageList = new ListNBT();
        for (MessageRecord message : messages) {
            CompoundNBT tag = new CompoundNBT();
            tag.func_186854_a("sender", message.senderId);
            tag.func_74778_a("sender_name", message.senderName);
            tag.func_186854_a("recipient", message.recipientId);
            tag.func_74778_a("recipient_name", message.recipientName);
            tag.func_74778_a("text", message.text);
            tag.func_74772_a("timestamp", message.timestamp);
            messageList.add(tag);
        }
        root.func_218657_a("messages", messageList);

        ListNBT callList = new ListNBT();
        for (CallRecord call : calls) {
            CompoundNBT tag = new CompoundNBT();
            tag.func_186854_a("owner", call.ownerId);
            tag.func_186854_a("other", call.otherId);
            tag.func_74778_a("other_name", call.otherName);
            tag.func_74778_a("other_phone_number", call.otherPhoneNumber);
            tag.func_74778_a("type", call.type.name());
            tag.func_74772_a("timestamp", call.timestamp);
            callList.add(tag);
        }
        root.func_218657_a("calls", callList);

        ListNBT noteList = new ListNBT();
        for (NoteRecord note : notes) {
            CompoundNBT tag = new CompoundNBT();
            tag.func_186854_a("owner", note.ownerId);
            tag.func_186854_a("note_id", note.noteId);
            tag.func_74778_a("title", note.title);
            tag.func_74778_a("body", note.body);
            tag.func_74772_a("updated_at", note.updatedAt);
            noteList.add(tag);
        }
        root.func_218657_a("notes", noteList);

        ListNBT calendarList = new ListNBT();
        for (CalendarEventRecord event : calendarEvents) {
            CompoundNBT tag = new CompoundNBT();
            tag.func_186854_a("owner", event.ownerId);
            tag.func_186854_a("event_id", event.eventId);
            tag.func_74772_a("world_day", event.worldDay);
            tag.func_74778_a("title", event.title);
            tag.func_74772_a("created_at", event.createdAt);
            calendarList.add(tag);
        }
        root.func_218657_a("calendar_events", calendarList);

        ListNBT profileList = new ListNBT();
        for (PhoneProfile profile : phoneProfiles) {
            CompoundNBT tag = new CompoundNBT();
            tag.func_186854_a("owner", profile.ownerId);
            tag.func_74778_a("owner_name", profile.ownerName);
            tag.func_74778_a("phone_number", profile.phoneNumber);
            tag.func_74778_a("sim_provider", profile.simProvider);
            profileList.add(tag);
        }
        root.func_218657_a("phone_profiles", profileList);
        // The caller's tag is filled and returned; no new tag is created.
        return root;
    }

    private static <T> void trimOldest(List<T> records, int maximum) {
        // Removing index 0 of an ArrayList shifts the remaining entries, and only the earliest
        // inserted entries are dropped.
        while (records.size() > maximum) {
            records.remove(0);
        }
    }

    private static <T> List<T> tail(List<T> records, int maximum) {
        // Under the limit the same list comes back; the callers here pass a list they have just
        // built.
        if (records.size() <= maximum) {
            return records;
        }
        // Keeps the last maximum entries. For example, 250 sorted messages with a maximum of 200
        // yields indices 50 to 249.
        return new ArrayList<>(records.subList(records.size() - maximum, records.size()));
    }

    /**
     * FAILED also serves as the fallback when a saved type name is not recognized.
     */
    public enum CallType {
        INCOMING,
        OUTGOING,
        MISSED,
        FAILED
    }

    /**
     * Records have final fields and private constructors, so only this class and its nested
     * classes create them.
     */
    public static final class MessageRecord {
        public final UUID senderId;
        public final String senderName;
        public final UUID recipientId;
        public final String recipientName;
        public final String text;
        public final long timestamp;

        private MessageRecord(UUID senderId, String senderName,
                              UUID recipientId, String recipientName,
                              String text, long timestamp) {
            this.senderId = senderId;
            this.senderName = senderName;
            this.recipientId = recipientId;
            this.recipientName = recipientName;
            this.text = text;
            this.timestamp = timestamp;
        }
    }

    public static final class CallRecord {
        public final UUID ownerId;
        public final UUID otherId;
        public final String otherName;
        public final String otherPhoneNumber;
        public final CallType type;
        public final long timestamp;

        private CallRecord(UUID ownerId, UUID otherId, String otherName,
                           String otherPhoneNumber, CallType type, long timestamp) {
            this.ownerId = ownerId;
            this.otherId = otherId;
            this.otherName = otherName;
            // Normalizing in the constructor covers both addCall and records loaded from the tag.
            this.otherPhoneNumber = normalizeNumber(otherPhoneNumber);
            this.type = type;
            this.timestamp = timestamp;
        }
    }

    public static final class NoteRecord {
        public final UUID ownerId;
        public final UUID noteId;
        public final String title;
        public final String body;
        public final long updatedAt;

        private NoteRecord(UUID ownerId, UUID noteId, String title, String body,
                           long updatedAt) {
            this.ownerId = ownerId;
            this.noteId = noteId;
            this.title = title;
            this.body = body;
            this.updatedAt = updatedAt;
        }
    }

    public static final class CalendarEventRecord {
        public final UUID ownerId;
        public final UUID eventId;
        public final long worldDay;
        public final String title;
        public final long createdAt;

        private CalendarEventRecord(UUID ownerId, UUID eventId, long worldDay,
                                    String title, long createdAt) {
            this.ownerId = ownerId;
            this.eventId = eventId;
            this.worldDay = worldDay;
            this.title = title;
            this.createdAt = createdAt;
        }
    }

    /**
     * Every phoneNumber has exactly 11 digits. It comes either from allocatePhoneNumber or, on
     * load, from a normalized non-empty value.
     */
    public static final class PhoneProfile {
        public final UUID ownerId;
        public final String ownerName;
        public final String phoneNumber;
        public final String simProvider;

        private PhoneProfile(UUID ownerId, String ownerName, String phoneNumber,
                             String simProvider) {
            this.ownerId = ownerId;
            this.ownerName = ownerName;
            this.phoneNumber = phoneNumber;
            this.simProvider = simProvider;
        }
    }
}
