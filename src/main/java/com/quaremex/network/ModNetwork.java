/*
 * Owns the single mod channel and binds each packet class to a numeric id along with its encoder,
 * decoder and handler. The channel accepts the other side only when its reported protocol version
 * equals the local string, and this check is applied for both client and server. register hands
 * out ids from a counter in call order, so both sides must register the same classes in the same
 * order for the ids to agree. sendToServer is a shortcut onto the channel for client code.
 */
package com.quaremex.network;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Raise this string whenever a packet's field layout or the registration list changes, so
     * mismatched builds refuse to connect instead of misreading fields.
     */
    private static final String PROTOCOL_VERSION = "8";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("quaremex", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version));

    /**
     * Starts at 0 and advances once per registration, so after one call to register the ids run
     * from 0 to 14.
     */
    private static int packetId = 0;

    private ModNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(packetId++, SetPhoneLockedPacket.class, SetPhoneLockedPacket::encode, SetPhoneLockedPacket::decode, SetPhoneLockedPacket::handle);
        CHANNEL.registerMessage(packetId++, SetPhoneSkinPacket.class, SetPhoneSkinPacket::encode, SetPhoneSkinPacket::decode, SetPhoneSkinPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestCallPacket.class, RequestCallPacket::encode, RequestCallPacket::decode, RequestCallPacket::handle);
        CHANNEL.registerMessage(packetId++, CallActionPacket.class, CallActionPacket::encode, CallActionPacket::decode, CallActionPacket::handle);
        CHANNEL.registerMessage(packetId++, CallStatePacket.class, CallStatePacket::encode, CallStatePacket::decode, CallStatePacket::handle);
        CHANNEL.registerMessage(packetId++, UpdatePhoneSettingPacket.class, UpdatePhoneSettingPacket::encode, UpdatePhoneSettingPacket::decode, UpdatePhoneSettingPacket::handle);
        CHANNEL.registerMessage(packetId++, SendSmsPacket.class, SendSmsPacket::encode, SendSmsPacket::decode, SendSmsPacket::handle);
        CHANNEL.registerMessage(packetId++, SmsDeliveryPacket.class, SmsDeliveryPacket::encode, SmsDeliveryPacket::decode, SmsDeliveryPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateContactPacket.class, UpdateContactPacket::encode, UpdateContactPacket::decode, UpdateContactPacket::handle);
        CHANNEL.registerMessage(packetId++, ContactResultPacket.class, ContactResultPacket::encode, ContactResultPacket::decode, ContactResultPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestPhoneDataPacket.class, RequestPhoneDataPacket::encode, RequestPhoneDataPacket::decode, RequestPhoneDataPacket::handle);
        CHANNEL.registerMessage(packetId++, PhoneDataSyncPacket.class, PhoneDataSyncPacket::encode, PhoneDataSyncPacket::decode, PhoneDataSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateNotePacket.class, UpdateNotePacket::encode, UpdateNotePacket::decode, UpdateNotePacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateCalendarEventPacket.class, UpdateCalendarEventPacket::encode, UpdateCalendarEventPacket::decode, UpdateCalendarEventPacket::handle);
        // New packets appended at the end keep every existing id; inserting one earlier shifts the
        // ids after it. For example, EjectSimPacket is id 14 as listed.
        CHANNEL.registerMessage(packetId++, EjectSimPacket.class, EjectSimPacket::encode, EjectSimPacket::decode, EjectSimPacket::handle);
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }
}
