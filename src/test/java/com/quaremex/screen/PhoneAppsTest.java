/*
 * Exercises the phone's apps end to end through PhoneFixture: keypad dialling, incoming and missed
 * calls, messaging, contacts, notes and the calendar. Each test drives the local player's phone by
 * clicks, key presses and typing. Other players are added with SIMs through Players, and some act
 * on the server through ModNetwork.CHANNEL. Results are read from the drawn texts, the packets
 * each player sent or received, the chat, the sound manager and the voice groups.
 */
package com.quaremex.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.Players;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.CallActionPacket;
import com.quaremex.network.CallStatePacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.RequestCallPacket;
import com.quaremex.network.RequestPhoneDataPacket;
import com.quaremex.network.SendSmsPacket;
import com.quaremex.network.SmsDeliveryPacket;
import com.quaremex.network.UpdateContactPacket;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.audio.ISound;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PhoneAppsTest extends PhoneFixture {
    private void send(ServerPlayerEntity sender, String text) {
        // Makes sender send an SMS addressed to the local player, as another phone would.
        ModNetwork.CHANNEL.sendToServer(sender, new SendSmsPacket(Hand.MAIN_HAND, game.player.func_110124_au(), text));
    }

    private List<String> sounds(List<ISound> sounds) {
        List<String> names = new ArrayList<>();
        for (ISound sound : sounds) {
            // Looping sounds get a " loop" suffix, so a ringtone can be told apart from a one-shot
            // sound.
            names.add(sound.func_147650_b() + (sound.func_147657_c() ? " loop" : ""));
        }
        return names;
    }

    private List<String> playing() {
        return sounds(game.minecraft.func_147118_V().playing());
    }

    private Object lastSent() {
        // Throws if the local player has sent no packets yet.
        return game.player.packetsSent.get(game.player.packetsSent.size() - 1);
    }

    /**
     * Walks the received packets from newest to oldest and returns the message of the latest
     * CallStatePacket, or null when there is none.
     */
    private static String lastMessage(ServerPlayerEntity player) {
        for (int i = player.packetsReceived.size() - 1; i >= 0; i--) {
            if (player.packetsReceived.get(i) instanceof CallStatePacket) {
                return ((CallStatePacket) player.packetsReceived.get(i)).getMessage();
            }
        }
        return null;
    }

    private String lastChat() {
        return game.client.chat.get(game.client.chat.size() - 1).getString();
    }

    /**
     * Keys sit in a three-column grid in the order of the string, 34 apart across and 27 down. For
     * example, '0' has index 10, which gives column 1, row 3 and a click at (240, 203).
     */
    private void dial(String keys) {
        for (char key : keys.toCharArray()) {
            int index = "123456789*0#".indexOf(key);
            game.click(206 + 34 * (index % 3), 122 + 27 * (index / 3));
        }
    }

    private void backspace(int times) {
        for (int i = 0; i < times; i++) {
            game.press(GLFW.GLFW_KEY_BACKSPACE);
        }
    }

    @Test
    void keypadTakesDigitsAndRejectsServiceCodesShortNumbersAndMissingSim() {
        start(null);
        open();
        game.click(197, 252);
        shows("RECENTS", "No recent calls");
        game.clickButton("Keypad");
        shows("NO SIM", "Enter number");
        dial("07");
        // Hardware digit keys and the numeric keypad type into the same number as the on-screen
        // keys.
        game.press(GLFW.GLFW_KEY_7);
        game.press(GLFW.GLFW_KEY_KP_0);
        shows("0770");
        game.press(GLFW.GLFW_KEY_BACKSPACE);
        // The on-screen delete button removes one digit, as Backspace does, leaving "07".
        game.click(277, 237);
        shows("07");
        dial("*");
        // Star and hash are refused with a notice and leave the typed number as it was.
        shows("Service codes unavailable", "07");
        dial("#");
        shows("Service codes unavailable");
        game.click(240, 236);
        shows("No active SIM");
        // Without a SIM no call request may reach the network.
        assertFalse(lastSent() instanceof RequestCallPacket);
        game.press(GLFW.GLFW_KEY_ESCAPE);

        Players.activate(game, game.player, "zen_sim");
        open();
        game.click(197, 252);
        game.clickButton("Keypad");
        shows("Zen", PhoneItem.formatPhoneNumber(Players.number(game.player)));
        dial("0123");
        game.click(240, 236);
        // Four digits are not enough; a call needs exactly eleven.
        shows("Enter an 11-digit number");
        for (char digit : "4567890".toCharArray()) {
            // GLFW digit key codes are consecutive, so adding the digit to GLFW_KEY_0 gives that
            // digit's key.
            game.press(GLFW.GLFW_KEY_0 + digit - '0');
        }
        // Eleven digits are drawn grouped 5, 3, 3.
        shows("01234 567 890");
        game.press(GLFW.GLFW_KEY_ENTER);
        assertTrue(lastSent() instanceof RequestCallPacket);
        shows("Call failed", "This phone number is not registered.", "OK");
        assertEquals("This phone number is not registered.", lastChat());
        game.clickButton("OK");
        // Dismissing the failure dialog returns to the keypad with the number kept for another
        // try.
        shows("01234 567 890", "CALL");
    }

    @Test
    void incomingCallOpensThePhoneRingingAndIsAcceptedHungUpOrRejected() throws InterruptedException {
        start("zen_sim");
        ServerPlayerEntity alex = Players.withSim(game, "Alex");
        ring(alex);
        assertTrue(game.screen() instanceof PhoneScreen);
        // The caller is not a contact, so only the number identifies them.
        shows("Incoming call", "Unknown Caller", PhoneItem.formatPhoneNumber(Players.number(alex)), "Accept", "Reject");
        assertEquals(Arrays.asList("quaremex:phone_ringtone loop"), playing());
        game.clickButton("Accept");
        assertTrue(lastSent() instanceof CallActionPacket);
        shows("Connected", "Hang up");
        assertTrue(playing().isEmpty());
        // Accepting puts the two players in one voice group, and hanging up removes it.
        assertEquals(1, game.voice.groups().size());
        game.clickButton("Hang up");
        assertNull(game.screen());
        assertEquals("Dev ended the call.", lastMessage(alex));
        assertTrue(game.voice.groups().isEmpty());

        ring(alex);
        shows("Incoming call");
        game.clickButton("Reject");
        assertNull(game.screen());
        assertTrue(playing().isEmpty());
        assertEquals("Dev rejected the call.", lastMessage(alex));
    }

    @Test
    void silentPhoneDoesNotRingAndRecentsCallBack() throws InterruptedException {
        start("zen_sim");
        ServerPlayerEntity alex = Players.withSim(game, "Alex");
        open();
        // Opens the settings and turns off the option labelled ON; afterwards a ring opens the
        // phone with no sound.
        game.click(276, 118);
        game.click(240, 138);
        game.clickButton("ON");
        game.press(GLFW.GLFW_KEY_ESCAPE);
        ring(alex);
        shows("Incoming call");
        assertTrue(playing().isEmpty());
        // The caller hangs up before an answer, which the phone records as missed.
        ModNetwork.CHANNEL.sendToServer(alex, new CallActionPacket(CallActionPacket.Action.HANG_UP, Hand.MAIN_HAND));
        assertNull(game.screen());

        open();
        game.click(197, 252);
        // A dialog about the ended call waits on the phone app until it is dismissed.
        shows("Call ended", "OK");
        game.clickButton("OK");
        shows("RECENTS", "Unknown Caller", PhoneItem.formatPhoneNumber(Players.number(alex)) + "  Missed");
        // Tapping the first recents entry calls that number back.
        game.click(240, 101);
        assertTrue(lastSent() instanceof RequestCallPacket);
        shows("Calling...", "Cancel");
        game.clickButton("Cancel");
        assertNull(game.screen());
        assertEquals("Dev ended the call.", lastMessage(alex));
    }

    @Test
    void messagesListChatSendAndReceive() {
        start(null);
        ServerPlayerEntity alex = Players.withSim(game, "Alex");
        ServerPlayerEntity sam = Players.withSim(game, "Sam");
        send(alex, "yo");
        // Alex goes offline after sending, so a reply later fails with the offline notice.
        game.leave(alex);
        open();
        game.click(226, 252);
        List<String> list = shows("Alex", "yo", "Sam", "Start a conversation");
        // The conversation with a message is listed above the empty one with Sam.
        assertTrue(list.indexOf("Alex") < list.indexOf("Sam"));
        game.click(240, 87);
        game.click(225, 248);
        game.type("still there?");
        game.clickButton("Send");
        assertEquals("[Phone] That player is offline.", lastChat());

        game.clickButton("<");
        game.click(240, 109);
        // Send with an empty field keeps the placeholder and sends nothing; the check on Sam's
        // packets below proves no empty SMS went out.
        game.clickButton("Send");
        shows("Sam", "Type a message");
        game.click(225, 248);
        game.type("hello");
        game.clickButton("Send");
        game.click(225, 248);
        game.type("ha");
        // the phone's data sync arrives while the player types, and P (the phone's key) is typed as a letter
        ModNetwork.CHANNEL.sendToServer(game.player, new RequestPhoneDataPacket());
        for (int i = 0; i < 2; i++) {
            game.press(GLFW.GLFW_KEY_P);
            game.type("p");
        }
        game.type("y");
        game.press(GLFW.GLFW_KEY_ENTER);
        shows("hello", "happy");
        List<String> received = new ArrayList<>();
        for (Object packet : sam.packetsReceived) {
            if (packet instanceof SmsDeliveryPacket) {
                received.add(((SmsDeliveryPacket) packet).getMessage());
            }
        }
        // Sam receives exactly the two typed messages, so the sync and the P presses neither
        // cleared the draft nor closed the chat.
        assertEquals(Arrays.asList("hello", "happy"), received);

        // Counts the sounds played so far, so only the sounds from the next message are checked.
        int played = game.minecraft.func_147118_V().played.size();
        send(sam, "hey");
        shows("hey");
        assertEquals("[Phone] Sam: hey", lastChat());
        List<String> sounds = sounds(game.minecraft.func_147118_V().played);
        assertEquals(Arrays.asList("quaremex:phone_notif"), sounds.subList(played, sounds.size()));
    }

    @Test
    void contactsAddSortPageAndDetailCallsMessagesRemoves() {
        start("zen_sim");
        // Names are listed in reverse order so the contacts screen has to sort them.
        List<String> names = Arrays.asList("Hal", "Gus", "Fay", "Eve", "Dan", "Cal", "Bo", "Al");
        List<ServerPlayerEntity> players = new ArrayList<>();
        for (String name : names) {
            players.add(Players.withSim(game, name));
        }
        open();
        game.click(204, 118);
        shows("No contacts yet");
        game.clickButton("+");
        shows("Add Contact");
        game.type("123");
        game.clickButton("Add");
        shows("Enter an 11-digit number");
        assertFalse(lastSent() instanceof UpdateContactPacket);
        // Focuses the number field and clears the three rejected digits before the real numbers
        // are entered.
        game.click(240, 104);
        backspace(3);
        for (int i = 0; i < players.size(); i++) {
            if (i > 0) {
                game.clickButton("+");
            }
            game.type(Players.number(players.get(i)));
            // Even entries are added with the button and odd ones with Enter, covering both ways
            // to submit.
            if (i % 2 == 0) {
                game.clickButton("Add");
            } else {
                game.press(GLFW.GLFW_KEY_ENTER);
            }
            assertTrue(lastSent() instanceof UpdateContactPacket);
        }
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted);
        List<String> page = new ArrayList<>(shows("Contacts"));
        page.retainAll(names);
        // A page holds seven contacts, so the eighth, Hal, is alone on page two.
        assertEquals(sorted.subList(0, 7), page);
        game.clickButton(">");
        page = new ArrayList<>(shows());
        page.retainAll(names);
        assertEquals(Arrays.asList("Hal"), page);
        // Next from the last page wraps to the first, so the top row is Al again.
        game.clickButton(">");

        game.click(240, 79);
        shows("Contact", "Al", PhoneItem.formatPhoneNumber(Players.number(players.get(7))));
        game.clickButton("Message");
        shows("Al", "Send");
        // Returns to the home screen so contacts can be opened again for the call.
        game.click(240, 278);
        game.click(204, 118);
        game.click(240, 79);
        game.clickButton("Call");
        assertTrue(lastSent() instanceof RequestCallPacket);
        shows("Calling...", "Al");
        game.clickButton("Cancel");

        // Cancelling the call closed the phone, so it is opened again.
        open();
        game.click(204, 118);
        game.click(240, 79);
        game.clickButton("Remove Contact");
        assertFalse(shows("Contacts", "Bo").contains("Al"));
        // Removal changes the contacts stored on the phone item, not only the list on screen.
        assertEquals(7, PhoneItem.getContacts(phone(game.player)).size());
    }

    @Test
    void notesAreWrittenListedEditedAndDeleted() {
        start(null);
        open();
        game.click(255, 252);
        shows("No notes yet");
        game.clickButton("+");
        shows("New Note");
        game.click(240, 88);
        // Clears up to eight characters from the title field before the new title is typed.
        backspace(8);
        game.type("Shopping");
        game.click(240, 122);
        game.type("milk");
        game.clickButton("Save");
        shows("Shopping", "milk");
        game.click(240, 87);
        shows("Edit Note", "Shopping", "milk", "Delete");
        game.click(240, 122);
        game.type(" and eggs");
        game.clickButton("Save");
        List<String> list = shows("Shopping", "milk and eggs");
        // Saving an edit replaces the note instead of adding a second one with the same title.
        assertEquals(1, Collections.frequency(list, "Shopping"));
        game.click(240, 87);
        game.clickButton("Delete");
        shows("No notes yet");
    }

    private static String date(LocalDate date, String pattern) {
        // English month and day names are used whatever the machine's default locale is.
        return date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    @Test
    void calendarChangesMonthPicksDaysAndKeepsEventsOnTheWidget() {
        start(null);
        open();
        LocalDate today = LocalDate.now();
        // The second day of next month gives a date off today's page that the test picks by hand.
        LocalDate later = YearMonth.from(today).plusMonths(1).atDay(2);
        game.click(276, 159);
        shows(date(today, "MMMM yyyy"), date(today, "EEE, MMM d"));
        game.click(213, 66);
        shows(date(today.minusMonths(1), "MMMM yyyy"));
        game.clickButton(">");
        game.clickButton(">");
        // Changing month selects its first day.
        shows(date(later, "MMMM yyyy"), date(later.withDayOfMonth(1), "EEE, MMM d"));
        // The grid starts on Monday, so the 1st sits at its day-of-week value minus one and the
        // 2nd at that value. If the 1st is a Wednesday (3), the click lands on cell 3 at (240,
        // 92); if it is a Sunday (7), it lands on cell 7 at (192, 106).
        int cell = later.withDayOfMonth(1).getDayOfWeek().getValue();
        game.click(192 + cell % 7 * 16, 92 + cell / 7 * 14);
        shows(date(later, "EEE, MMM d"));
        game.clickButton("+");
        shows("New Event", date(later, "EEEE, MMMM d"));
        game.type("Trip");
        game.clickButton("Save");
        shows("Trip");
        game.click(240, 278);
        // The home-screen widget shows upcoming events with their date.
        shows(date(later, "MMM d") + ": Trip");

        // The calendar opens on today again, so the new event is dated today and the widget shows
        // "Today: Gym".
        game.click(276, 159);
        game.clickButton("+");
        game.type("Gym");
        game.press(GLFW.GLFW_KEY_ENTER);
        shows("Gym");
        game.click(240, 278);
        shows("Today: Gym");
        game.click(276, 159);
        game.click(240, 193);
        shows("Edit Event", "Gym", "Delete");
        // Three backspaces erase "Gym" so the title becomes "Run".
        backspace(3);
        game.type("Run");
        game.clickButton("Save");
        assertFalse(shows("Run").contains("Gym"));
        game.click(240, 193);
        game.clickButton("Delete");
        assertFalse(shows().contains("Run"));
        game.click(240, 278);
        // After today's event is deleted, the widget falls back to the later Trip event.
        shows(date(later, "MMM d") + ": Trip");
    }
}
