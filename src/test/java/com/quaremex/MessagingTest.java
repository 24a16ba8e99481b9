/*
 * Exercises text messages and contacts through the server packet handlers. An SMS is answered with
 * an SmsDeliveryPacket to the sender and, on success, another to the recipient, and it is stored
 * in the recipient's phone data. Contact updates answer with a ContactResultPacket and change the
 * list stored on the phone stack. Replies are read with Players.last, so each check sees only the
 * newest packet of that type.
 */
package com.quaremex;

import static com.quaremex.Players.last;
import static com.quaremex.Players.number;
import static com.quaremex.Players.withSim;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.item.PhoneItem;
import com.quaremex.network.ContactResultPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.network.RequestPhoneDataPacket;
import com.quaremex.network.SendSmsPacket;
import com.quaremex.network.SmsDeliveryPacket;
import com.quaremex.network.UpdateContactPacket;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

class MessagingTest {
    @TempDir
    Path dir;

    @Test
    void smsIsDeliveredToBothAndSaved() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            // Unlike contacts and calls, the recipient is addressed by func_110124_au rather than
            // by phone number.
            ModNetwork.CHANNEL.sendToServer(alex, new SendSmsPacket(Hand.MAIN_HAND, bo.func_110124_au(), "See you at noon"));
            SmsDeliveryPacket sent = last(alex, SmsDeliveryPacket.class);
            SmsDeliveryPacket received = last(bo, SmsDeliveryPacket.class);
            assertFalse(sent.isError());
            assertTrue(sent.isOutgoing());
            assertEquals(bo.func_110124_au(), sent.getOtherPlayerId());
            assertEquals("See you at noon", sent.getMessage());
            assertFalse(received.isOutgoing());
            assertEquals("Alex", received.getOtherPlayerName());
            assertEquals("See you at noon", received.getMessage());
            // Both copies share one timestamp; the sender's copy names the recipient and the
            // recipient's copy names the sender.
            assertEquals(sent.getTimestamp(), received.getTimestamp());

            // The stored copy is read back through a fresh sync request, and on the recipient's
            // side outgoing is false.
            ModNetwork.CHANNEL.sendToServer(bo, new RequestPhoneDataPacket());
            PhoneDataSyncPacket.MessageEntry saved = last(bo, PhoneDataSyncPacket.class).getMessages().get(0);
            assertEquals("See you at noon", saved.text);
            assertEquals(alex.func_110124_au(), saved.otherPlayerId);
            assertFalse(saved.outgoing);
        }
    }

    @Test
    void smsRulesAndErrors() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            ServerPlayerEntity cy = game.join("Cy");
            // Worked example: the ends are trimmed and each line-break character becomes a space,
            // so "\r\n" yields the two spaces in "the  gate".
            ModNetwork.CHANNEL.sendToServer(alex, new SendSmsPacket(Hand.MAIN_HAND, bo.func_110124_au(), " meet at\nthe\r\ngate "));
            assertEquals("meet at the  gate", last(bo, SmsDeliveryPacket.class).getMessage());

            // Each line isolates one error: messaging yourself, text that is blank after trimming,
            // an unknown id, a recipient without a phone, and Cy sending with no phone.
            assertEquals("You cannot message yourself.", smsError(alex, alex.func_110124_au(), "hi"));
            assertEquals("Message cannot be empty.", smsError(alex, bo.func_110124_au(), " \n "));
            // A random id matches no online player, so it is reported as offline.
            assertEquals("That player is offline.", smsError(alex, UUID.randomUUID(), "hi"));
            assertEquals("Cy does not have a phone.", smsError(alex, cy.func_110124_au(), "hi"));
            assertEquals("Keep the phone in your inventory to send a message.", smsError(cy, alex.func_110124_au(), "hi"));
        }
    }

    @Test
    void contactIsAddedByNumber() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            // Adding by number resolves whose number it is, and the result carries the new
            // contact's id and name.
            ContactResultPacket result = contact(alex, new UpdateContactPacket(Hand.MAIN_HAND, number(bo)));
            assertTrue(result.isSuccess());
            assertEquals("Contact added.", result.getMessage());
            assertEquals(bo.func_110124_au(), result.getContactId());
            assertEquals("Bo", result.getContactName());
            // The contact is stored on the phone stack itself, with both name and number.
            List<PhoneItem.Contact> contacts = PhoneItem.getContacts(alex.func_184614_ca());
            assertEquals(1, contacts.size());
            assertEquals("Bo", contacts.get(0).getName());
            assertEquals(number(bo), contacts.get(0).getPhoneNumber());
        }
    }

    @Test
    void contactErrorsFullListAndRemoval() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            // The error cases run while the list still holds at most one entry, so the full-list
            // error cannot hide them.
            assertEquals("Phone number is not registered.", contact(alex, new UpdateContactPacket(Hand.MAIN_HAND, "07700000000")).getMessage());
            assertEquals("You cannot add yourself.", contact(alex, new UpdateContactPacket(Hand.MAIN_HAND, number(alex))).getMessage());
            contact(alex, new UpdateContactPacket(Hand.MAIN_HAND, number(bo)));
            assertEquals("Player is already a contact.", contact(alex, new UpdateContactPacket(Hand.MAIN_HAND, number(bo))).getMessage());
            // Bo already fills one slot, so starting at 1 adds MAX_CONTACTS - 1 more players and
            // leaves the list exactly full.
            for (int i = 1; i < PhoneItem.MAX_CONTACTS; i++) {
                assertTrue(contact(alex, new UpdateContactPacket(Hand.MAIN_HAND, number(withSim(game, "P" + i)))).isSuccess());
            }
            ContactResultPacket full = contact(alex, new UpdateContactPacket(Hand.MAIN_HAND, number(withSim(game, "Extra"))));
            assertFalse(full.isSuccess());
            assertEquals("Contact list is full.", full.getMessage());

            // Removal addresses the contact by id rather than by number; repeating the same
            // removal finds nothing and fails.
            UpdateContactPacket remove = new UpdateContactPacket(Hand.MAIN_HAND, UpdateContactPacket.Action.REMOVE, bo.func_110124_au());
            ContactResultPacket removed = contact(alex, remove);
            assertTrue(removed.isSuccess());
            assertEquals("Contact removed.", removed.getMessage());
            assertFalse(PhoneItem.hasContact(alex.func_184614_ca(), bo.func_110124_au()));
            assertEquals(PhoneItem.MAX_CONTACTS - 1, PhoneItem.getContacts(alex.func_184614_ca()).size());
            ContactResultPacket missing = contact(alex, remove);
            assertFalse(missing.isSuccess());
            assertEquals("Contact was not found.", missing.getMessage());
        }
    }

    /**
     * Sends an SMS and returns the sender's newest delivery message, asserting that it is flagged
     * as an error.
     */
    private static String smsError(ServerPlayerEntity sender, UUID target, String text) {
        ModNetwork.CHANNEL.sendToServer(sender, new SendSmsPacket(Hand.MAIN_HAND, target, text));
        SmsDeliveryPacket error = last(sender, SmsDeliveryPacket.class);
        assertTrue(error.isError());
        return error.getMessage();
    }

    /**
     * Sends a contact update and returns the newest ContactResultPacket the player received.
     */
    private static ContactResultPacket contact(ServerPlayerEntity player, UpdateContactPacket packet) {
        ModNetwork.CHANNEL.sendToServer(player, packet);
        return last(player, ContactResultPacket.class);
    }
}
