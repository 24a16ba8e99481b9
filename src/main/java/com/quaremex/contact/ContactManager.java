/*
 * Handles a player's request, on the server, to add or remove a contact on the phone held in a
 * given hand. update checks the held phone and then branches. add resolves the target through
 * PhoneServerData profiles, while remove works only on the stack's own contact list. Every path
 * sends exactly one ContactResultPacket to the requesting player, and the inventory is synced only
 * when the stack changed.
 */
package com.quaremex.contact;

import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.ContactResultPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhonePacketUtil;
import com.quaremex.network.UpdateContactPacket;

import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.PacketDistributor;

public final class ContactManager {

    private ContactManager() {}

    public static void update(ServerPlayerEntity player, Hand hand, UpdateContactPacket.Action action,
                              UUID contactId, String phoneNumber) {
        ItemStack stack = PhonePacketUtil.getHeldPhone(player, hand);
        // When this check fails, no phone was found for that hand, so the reply carries an empty
        // name and number and echoes the requested action.
        if (stack.func_190926_b()) {
            sendResult(player, hand, action, false, contactId, "", "", "Keep the phone in your inventory.");
            return;
        }

        // Any action other than ADD is handled as a removal.
        if (action == UpdateContactPacket.Action.ADD) {
            add(player, stack, hand, contactId, phoneNumber);
        } else {
            remove(player, stack, hand, contactId);
        }
    }

    private static void add(ServerPlayerEntity player, ItemStack stack, Hand hand, UUID contactId,
                            String phoneNumber) {
        PhoneServerData data = PhoneServerData.get(player.func_184102_h());
        // A null or blank number means the client picked the target by id, so the profile is
        // looked up by contactId. Otherwise the number is normalized and matched, and the id the
        // client sent plays no part.
        PhoneServerData.PhoneProfile profile = phoneNumber == null || phoneNumber.trim().isEmpty()
                ? data.getPhoneProfile(contactId)
                : data.findPhoneProfileByNumber(phoneNumber);
        if (profile == null) {
            sendResult(player, hand, UpdateContactPacket.Action.ADD, false, contactId, "", "",
                    "Phone number is not registered.");
            return;
        }
        // The resolved profile owner replaces the id the client sent, so the self, duplicate and
        // capacity checks and the stored contact all use that owner.
        contactId = profile.ownerId;
        if (player.func_110124_au().equals(contactId)) {
            sendResult(player, hand, UpdateContactPacket.Action.ADD, false, contactId, "", profile.phoneNumber,
                    "You cannot add yourself.");
            return;
        }
        if (PhoneItem.hasContact(stack, contactId)) {
            sendResult(player, hand, UpdateContactPacket.Action.ADD, false, contactId, "", profile.phoneNumber,
                    "Player is already a contact.");
            return;
        }
        // The capacity check comes after the duplicate check, so re-adding an existing contact to
        // a full list reports the duplicate instead.
        if (PhoneItem.getContacts(stack).size() >= PhoneItem.MAX_CONTACTS) {
            sendResult(player, hand, UpdateContactPacket.Action.ADD, false, contactId, "", profile.phoneNumber,
                    "Contact list is full.");
            return;
        }

        String name = profile.ownerName;
        boolean added = PhoneItem.addContact(stack, contactId, name, profile.phoneNumber);
        // The inventory is synced only after a real change, but the result packet is sent either
        // way.
        if (added) {
            PhonePacketUtil.syncInventory(player);
        }
        sendResult(player, hand, UpdateContactPacket.Action.ADD, added, contactId, name, profile.phoneNumber,
                added ? "Contact added." : "Could not add contact.");
    }

    private static void remove(ServerPlayerEntity player, ItemStack stack, Hand hand, UUID contactId) {
        // The name must be read before removal, because a successful removeContact takes the
        // contact out of the list. It stays empty when the id is absent.
        String name = "";
        for (PhoneItem.Contact contact : PhoneItem.getContacts(stack)) {
            if (contact.getId().equals(contactId)) {
                name = contact.getName();
                break;
            }
        }

        boolean removed = PhoneItem.removeContact(stack, contactId);
        if (removed) {
            PhonePacketUtil.syncInventory(player);
        }
        sendResult(player, hand, UpdateContactPacket.Action.REMOVE, removed, contactId, name, "",
                removed ? "Contact removed." : "Contact was not found.");
    }

    private static void sendResult(ServerPlayerEntity player, Hand hand, UpdateContactPacket.Action action,
                                   boolean success, UUID contactId, String contactName, String contactPhoneNumber,
                                   String message) {
        // Addressed only to the requesting player.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ContactResultPacket(hand, action, success,
                        contactId, contactName, contactPhoneNumber, message));
    }
}
