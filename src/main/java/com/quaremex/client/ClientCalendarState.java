/*
 * Holds the client's calendar events, rebuilt wholesale by replaceServerEvents from
 * PhoneDataSyncPacket entries and kept sorted by world day, then creation time. The lookups rely
 * on that order: getNextEvent returns the first match, and getEventsForDay keeps the same order.
 * getEvents returns a read-only view of the live list, so it reflects later replacements or clear.
 */
package com.quaremex.client;

import com.quaremex.network.PhoneDataSyncPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/** Client copy of the calendar events synced from the server. */
public final class ClientCalendarState {
    /**
     * Sorted ascending by worldDay with ties by createdAt; only replaceServerEvents adds to it, so
     * the order holds between calls.
     */
    private static final List<CalendarEvent> EVENTS = new ArrayList<>();

    private ClientCalendarState() {}

    public static void replaceServerEvents(List<PhoneDataSyncPacket.CalendarEventEntry> events) {
        EVENTS.clear();
        for (PhoneDataSyncPacket.CalendarEventEntry event : events) {
            EVENTS.add(new CalendarEvent(
                    event.eventId, event.worldDay, event.title, event.createdAt));
        }
        // Example: entries on days 5, 3, 5 with createdAt 20, 9, 10 end up as day 3, then day 5 at
        // 10, then day 5 at 20.
        EVENTS.sort(Comparator
                .comparingLong(CalendarEvent::getWorldDay)
                .thenComparingLong(CalendarEvent::getCreatedAt));
    }

    public static List<CalendarEvent> getEvents() {
        return Collections.unmodifiableList(EVENTS);
    }

    /**
     * Scans the whole list into a new list, empty when nothing matches and unaffected by later
     * changes.
     */
    public static List<CalendarEvent> getEventsForDay(long worldDay) {
        List<CalendarEvent> eventsForDay = new ArrayList<>();
        for (CalendarEvent event : EVENTS) {
            if (event.worldDay == worldDay) {
                eventsForDay.add(event);
            }
        }
        return eventsForDay;
    }

    /**
     * Linear search by id; returns null for a null id or an unknown one.
     */
    public static CalendarEvent getEvent(UUID eventId) {
        if (eventId == null) {
            return null;
        }
        for (CalendarEvent event : EVENTS) {
            if (event.eventId.equals(eventId)) {
                return event;
            }
        }
        return null;
    }

    /** Returns the earliest event on or after the given world day. */
    public static CalendarEvent getNextEvent(long currentWorldDay) {
        // Because the list is sorted, the first event with worldDay >= currentWorldDay is the
        // earliest, with the oldest createdAt on that day; returns null when all events are
        // earlier or the list is empty.
        for (CalendarEvent event : EVENTS) {
            if (event.worldDay >= currentWorldDay) {
                return event;
            }
        }
        return null;
    }

    public static void clear() {
        EVENTS.clear();
    }

    /** Immutable view of a synced calendar event. */
    public static final class CalendarEvent {
        private final UUID eventId;
        private final long worldDay;
        private final String title;
        private final long createdAt;

        private CalendarEvent(UUID eventId, long worldDay, String title, long createdAt) {
            this.eventId = eventId;
            this.worldDay = worldDay;
            this.title = title;
            this.createdAt = createdAt;
        }

        public UUID getEventId() { return eventId; }
        public long getWorldDay() { return worldDay; }
        public String getTitle() { return title; }
        public long getCreatedAt() { return createdAt; }
    }
}
