/*
 * Covers the remaining per-player phone data: notes, calendar events, SIM ejection, per-phone
 * settings, sync scoping and persistence across a restart. Each note or event update answers with
 * one PhoneDataSyncPacket carrying the whole updated list, which the helpers return. Settings and
 * skin are written onto the targeted stack and read back through PhoneItem. The record helper
 * seeds one message, call, note and event, so a sync shows whose data it carries.
 */
package com.quaremex;

import static com.quaremex.Players.last;
import static com.quaremex.Players.number;
import static com.quaremex.Players.withSim;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.call.CallStatus;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.CallActionPacket;
import com.quaremex.network.CallStatePacket;
import com.quaremex.network.ContactResultPacket;
import com.quaremex.network.EjectSimPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.network.RequestCallPacket;
import com.quaremex.network.RequestPhoneDataPacket;
import com.quaremex.network.SendSmsPacket;
import com.quaremex.network.SetPhoneSkinPacket;
import com.quaremex.network.UpdateCalendarEventPacket;
import com.quaremex.network.UpdateContactPacket;
import com.quaremex.network.UpdateNotePacket;
import com.quaremex.network.UpdatePhoneSettingPacket;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

class PhoneDataTest {
    @TempDir
    Path dir;

    @Test
    void notesAreSavedReplacedAndDeleted() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            UUID id = UUID.randomUUID();
            // A blank title falls back to "New Note", while the body is kept as given.
            List<PhoneDataSyncPacket.NoteEntry> notes = note(alex, UpdateNotePacket.Action.SAVE, id, " ", "milk").getNotes();
            assertEquals(1, notes.size());
            assertEquals("New Note", notes.get(0).title);
            assertEquals("milk", notes.get(0).body);
            // Saving again under the same id replaces the note instead of adding a second one.
            notes = note(alex, UpdateNotePacket.Action.SAVE, id, "Shopping", "eggs").getNotes();
            assertEquals(1, notes.size());
            assertEquals(id, notes.get(0).noteId);
            assertEquals("Shopping", notes.get(0).title);
            assertEquals("eggs", notes.get(0).body);
            assertTrue(note(alex, UpdateNotePacket.Action.DELETE, id, "", "").getNotes().isEmpty());
            // Three updates gave exactly three packets, so each update answers once and nothing
            // else is sent.
            assertEquals(3, alex.packetsReceived.size());
        }
    }

    @Test
    void calendarEventsAreClampedReplacedAndDeleted() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            // A day time of 1000 * 24000 + 500 places the world partway into day 1000.
            game.world.setDayTime(1000 * 24000L + 500);
            UUID far = UUID.randomUUID();
            UUID past = UUID.randomUUID();
            // An empty title becomes "New Event", and the requested day is clamped into a window
            // around the current day.
            event(alex, UpdateCalendarEventPacket.Action.SAVE, far, 5000, "");
            List<PhoneDataSyncPacket.CalendarEventEntry> events = event(alex, UpdateCalendarEventPacket.Action.SAVE, past, 0, "Exam").getCalendarEvents();
            assertEquals(2, events.size());
            // Worked example from day 1000: day 0 is raised to 634, which is 366 days back, and
            // day 5000 is lowered to 4650, which is 3650 days ahead; events come back ordered by
            // day.
            assertEquals(634, events.get(0).worldDay);
            assertEquals("Exam", events.get(0).title);
            assertEquals(4650, events.get(1).worldDay);
            assertEquals("New Event", events.get(1).title);

            // Resaving far at day 1001, inside the window, keeps that day as given and replaces
            // the entry under the same id.
            events = event(alex, UpdateCalendarEventPacket.Action.SAVE, far, 1001, "Dentist").getCalendarEvents();
            assertEquals(2, events.size());
            assertEquals(far, events.get(1).eventId);
            assertEquals(1001, events.get(1).worldDay);
            assertEquals("Dentist", events.get(1).title);
            events = event(alex, UpdateCalendarEventPacket.Action.DELETE, past, 0, "").getCalendarEvents();
            assertEquals(1, events.size());
            assertEquals(far, events.get(0).eventId);
            // Four updates gave four replies, one sync per update and nothing more.
            assertEquals(4, alex.packetsReceived.size());
        }
    }

    @Test
    void notesAndEventsOfAPlayerWithoutPhoneAreIgnored() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity cy = game.join("Cy");
            // Without a phone, both updates are dropped with no reply.
            ModNetwork.CHANNEL.sendToServer(cy, new UpdateNotePacket(Hand.MAIN_HAND, UpdateNotePacket.Action.SAVE, UUID.randomUUID(), "a", "b"));
            ModNetwork.CHANNEL.sendToServer(cy, new UpdateCalendarEventPacket(Hand.MAIN_HAND, UpdateCalendarEventPacket.Action.SAVE, UUID.randomUUID(), 0, "c"));
            assertTrue(cy.packetsReceived.isEmpty());
            game.give(cy, Game.item("quaremex:phone"));
            // Once a phone is given, the sync shows that the earlier updates stored nothing.
            PhoneDataSyncPacket sync = sync(cy);
            assertTrue(sync.getNotes().isEmpty());
            assertTrue(sync.getCalendarEvents().isEmpty());
        }
    }

    @Test
    void ejectingTheSimReleasesTheNumberAndHangsUp() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            String number = number(alex);
            // The call is still pending when the SIM is ejected, and ejecting ends it as if Alex
            // had hung up.
            ModNetwork.CHANNEL.sendToServer(alex, new RequestCallPacket(Hand.MAIN_HAND, number(bo)));
            ModNetwork.CHANNEL.sendToServer(alex, new EjectSimPacket(Hand.MAIN_HAND));
            assertNull(PhoneItem.getSimProvider(alex.func_184614_ca()));
            // After ejection the phone has no provider and its number reads as empty.
            assertEquals("", number(alex));
            assertEquals("SIM ejected. The phone number was released.", alex.chat.get(alex.chat.size() - 1).getString());
            assertEquals(CallStatus.ENDED, last(alex, CallStatePacket.class).getStatus());
            assertEquals("Alex ended the call.", last(bo, CallStatePacket.class).getMessage());

            // The assertion expects the same number back after a different SIM is activated.
            game.give(alex, Game.item("quaremex:sim_nova"));
            game.select(alex, 1);
            game.use(alex, Hand.MAIN_HAND);
            assertEquals(number, number(alex));
        }
    }

    @Test
    void settingsChangeThePhoneInHand() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            // Alex now has two phones: slot 0 from Players and a second in slot 1, which is
            // selected so the packets target it.
            game.give(alex, Game.item("quaremex:phone"));
            game.select(alex, 1);
            ItemStack held = alex.func_184614_ca();
            // Brightness is clamped: 5 rises to 10, 250 falls to 100, and 40 stays at 40.
            setting(alex, UpdatePhoneSettingPacket.Setting.BRIGHTNESS, 5);
            assertEquals(10, PhoneItem.getBrightness(held));
            setting(alex, UpdatePhoneSettingPacket.Setting.BRIGHTNESS, 250);
            assertEquals(100, PhoneItem.getBrightness(held));
            setting(alex, UpdatePhoneSettingPacket.Setting.BRIGHTNESS, 40);
            assertEquals(40, PhoneItem.getBrightness(held));
            setting(alex, UpdatePhoneSettingPacket.Setting.SOUND, 0);
            assertFalse(PhoneItem.isSoundOn(held));
            ModNetwork.CHANNEL.sendToServer(alex, new SetPhoneSkinPacket(Hand.MAIN_HAND, 2));
            assertEquals(2, PhoneItem.getSkin(held));

            // The untouched phone in slot 0 keeps the defaults, so the settings live on each stack
            // rather than on the player.
            ItemStack other = alex.field_71071_by.func_70301_a(0);
            assertEquals(100, PhoneItem.getBrightness(other));
            assertTrue(PhoneItem.isSoundOn(other));
            assertEquals(0, PhoneItem.getSkin(other));
        }
    }

    @Test
    void syncAnswersWithThatPlayersDataOnly() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            ServerPlayerEntity cy = withSim(game, "Cy");
            // Alex records with Bo and Bo records with Cy, so Alex's sync should hold exactly one
            // entry of each kind, all his own.
            record(alex, bo, "A");
            record(bo, cy, "B");
            PhoneDataSyncPacket sync = sync(alex);
            assertEquals(1, sync.getMessages().size());
            assertEquals("A", sync.getMessages().get(0).text);
            assertTrue(sync.getMessages().get(0).outgoing);
            assertEquals(1, sync.getCalls().size());
            assertEquals("Bo", sync.getCalls().get(0).otherPlayerName);
            // The call was hung up before any tick, so it is logged for the caller as FAILED
            // rather than as outgoing.
            assertEquals(PhoneDataSyncPacket.CallType.FAILED, sync.getCalls().get(0).type);
            assertEquals(1, sync.getNotes().size());
            assertEquals("A", sync.getNotes().get(0).title);
            assertEquals(1, sync.getCalendarEvents().size());
            assertEquals("A", sync.getCalendarEvents().get(0).title);
        }
    }

    @Test
    void savedDataIsReadBackByANewServer() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            String boNumber = number(bo);
            // The restarted server rejoins Alex by name with a fresh phone, and the sync still
            // returns everything recorded before the restart.
            record(alex, bo, "A");
            try (Game next = game.restart()) {
                ServerPlayerEntity back = next.join("Alex");
                next.give(back, Game.item("quaremex:phone"));
                PhoneDataSyncPacket sync = sync(back);
                assertEquals("A", sync.getMessages().get(0).text);
                assertEquals(bo.func_110124_au(), sync.getMessages().get(0).otherPlayerId);
                assertEquals("Bo", sync.getCalls().get(0).otherPlayerName);
                assertEquals(boNumber, sync.getCalls().get(0).otherPhoneNumber);
                assertEquals("A", sync.getNotes().get(0).title);
                assertEquals("A", sync.getCalendarEvents().get(0).title);
                // Bo is not online on the new server, yet his number still resolves to his name.
                ModNetwork.CHANNEL.sendToServer(back, new UpdateContactPacket(Hand.MAIN_HAND, boNumber));
                assertEquals("Bo", last(back, ContactResultPacket.class).getContactName());
            }
        }
    }

    /**
     * Sends an SMS, starts a call and hangs it up at once, then saves a note and an event on day
     * 3, all titled with text.
     */
    private static void record(ServerPlayerEntity owner, ServerPlayerEntity other, String text) {
        ModNetwork.CHANNEL.sendToServer(owner, new SendSmsPacket(Hand.MAIN_HAND, other.func_110124_au(), text));
        ModNetwork.CHANNEL.sendToServer(owner, new RequestCallPacket(Hand.MAIN_HAND, number(other)));
        ModNetwork.CHANNEL.sendToServer(owner, new CallActionPacket(CallActionPacket.Action.HANG_UP, Hand.MAIN_HAND));
        note(owner, UpdateNotePacket.Action.SAVE, UUID.randomUUID(), text, text);
        event(owner, UpdateCalendarEventPacket.Action.SAVE, UUID.randomUUID(), 3, text);
    }

    /**
     * Sends a note update and returns the newest sync packet, which holds the full note list after
     * the change.
     */
    private static PhoneDataSyncPacket note(ServerPlayerEntity player, UpdateNotePacket.Action action, UUID id, String title, String body) {
        ModNetwork.CHANNEL.sendToServer(player, new UpdateNotePacket(Hand.MAIN_HAND, action, id, title, body));
        return last(player, PhoneDataSyncPacket.class);
    }

    /**
     * Works like note but for calendar events; day is the requested world day before clamping.
     */
    private static PhoneDataSyncPacket event(ServerPlayerEntity player, UpdateCalendarEventPacket.Action action, UUID id, long day, String title) {
        ModNetwork.CHANNEL.sendToServer(player, new UpdateCalendarEventPacket(Hand.MAIN_HAND, action, id, day, title));
        return last(player, PhoneDataSyncPacket.class);
    }

    /**
     * Asserts that the request produced exactly one new packet, then returns the newest sync.
     */
    private static PhoneDataSyncPacket sync(ServerPlayerEntity player) {
        int before = player.packetsReceived.size();
        ModNetwork.CHANNEL.sendToServer(player, new RequestPhoneDataPacket());
        assertEquals(before + 1, player.packetsReceived.size());
        return last(player, PhoneDataSyncPacket.class);
    }

    private static void setting(ServerPlayerEntity player, UpdatePhoneSettingPacket.Setting setting, int value) {
        ModNetwork.CHANNEL.sendToServer(player, new UpdatePhoneSettingPacket(Hand.MAIN_HAND, setting, value));
    }
}
