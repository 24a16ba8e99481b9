/*
 * Keeps the client's notes, replaced in full by replaceServerNotes from PhoneDataSyncPacket
 * entries in the order received, with no sorting. getNotes returns a read-only view of the live
 * list, so later replacements show through it, and getNote does a linear lookup by id.
 */
package com.quaremex.client;

import com.quaremex.network.PhoneDataSyncPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Client copy of the notes synced from the server. */
public final class ClientNotesState {
    /**
     * Only replaceServerNotes and clear change this list.
     */
    private static final List<Note> NOTES = new ArrayList<>();

    private ClientNotesState() {}

    public static void replaceServerNotes(List<PhoneDataSyncPacket.NoteEntry> notes) {
        NOTES.clear();
        for (PhoneDataSyncPacket.NoteEntry note : notes) {
            NOTES.add(new Note(note.noteId, note.title, note.body, note.updatedAt));
        }
    }

    public static List<Note> getNotes() {
        return Collections.unmodifiableList(NOTES);
    }

    /**
     * Returns null for a null id or when no note matches; with duplicate ids the first in list
     * order wins.
     */
    public static Note getNote(UUID noteId) {
        if (noteId == null) {
            return null;
        }
        for (Note note : NOTES) {
            if (note.noteId.equals(noteId)) {
                return note;
            }
        }
        return null;
    }

    public static void clear() {
        NOTES.clear();
    }

    /**
     * All fields are final and are set only from sync entries.
     */
    public static final class Note {
        private final UUID noteId;
        private final String title;
        private final String body;
        private final long updatedAt;

        private Note(UUID noteId, String title, String body, long updatedAt) {
            this.noteId = noteId;
            this.title = title;
            this.body = body;
            this.updatedAt = updatedAt;
        }

        public UUID getNoteId() { return noteId; }
        public String getTitle() { return title; }
        public String getBody() { return body; }
        public long getUpdatedAt() { return updatedAt; }
    }
}
