/*
 * Checks that every network packet survives an encode and decode through a PacketBuffer unchanged.
 * Each case goes through roundTrip, which encodes into a fresh growable Netty buffer and decodes
 * from the same buffer. It then requires that no bytes are left unread and compares the two
 * objects field by field with reflection. The phone data sync packet is built from a
 * PhoneServerData holding a message, call, note and calendar event, so each list it carries has
 * content to compare.
 */
package com.quaremex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quaremex.call.CallStatus;
import com.quaremex.data.PhoneServerData;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;

class PacketCodecTest {
    private static final UUID ALEX = UUID.randomUUID();
    private static final UUID BO = UUID.randomUUID();

    @Test
    void everyPacketDecodesToEqualFields() throws IllegalAccessException {
        // Most cases use OFF_HAND and non-empty strings, so a decoder that leaves a field at
        // MAIN_HAND or an empty string fails the field comparison.
        roundTrip(new SetPhoneLockedPacket(Hand.OFF_HAND, true), SetPhoneLockedPacket::encode, SetPhoneLockedPacket::decode);
        roundTrip(new SetPhoneSkinPacket(Hand.OFF_HAND, 2), SetPhoneSkinPacket::encode, SetPhoneSkinPacket::decode);
        roundTrip(new RequestCallPacket(Hand.OFF_HAND, "07700900123"), RequestCallPacket::encode, RequestCallPacket::decode);
        roundTrip(new CallActionPacket(CallActionPacket.Action.REJECT, Hand.OFF_HAND), CallActionPacket::encode, CallActionPacket::decode);
        roundTrip(new CallStatePacket(CallStatus.ACTIVE, ALEX, "Alex", "07700900123", "Call connected"),
                CallStatePacket::encode, CallStatePacket::decode);
        roundTrip(new UpdatePhoneSettingPacket(Hand.OFF_HAND, UpdatePhoneSettingPacket.Setting.SOUND, 300),
                UpdatePhoneSettingPacket::encode, UpdatePhoneSettingPacket::decode);
        // The accented character takes two bytes in UTF-8, so a codec that counts chars instead of
        // bytes would leave or over-read bytes.
        roundTrip(new SendSmsPacket(Hand.OFF_HAND, BO, "h\u00e9llo"), SendSmsPacket::encode, SendSmsPacket::decode);
        // The timestamp is larger than an int can hold, so it fails if the codec writes it in
        // fewer than 64 bits.
        roundTrip(SmsDeliveryPacket.message(ALEX, "Alex", "hi", true, 1234567890123L), SmsDeliveryPacket::encode, SmsDeliveryPacket::decode);
        roundTrip(new UpdateContactPacket(Hand.OFF_HAND, UpdateContactPacket.Action.REMOVE, BO), UpdateContactPacket::encode, UpdateContactPacket::decode);
        roundTrip(new ContactResultPacket(Hand.OFF_HAND, UpdateContactPacket.Action.REMOVE, true, BO, "Bo", "07700900456", "Contact removed."),
                ContactResultPacket::encode, ContactResultPacket::decode);
        roundTrip(new RequestPhoneDataPacket(), RequestPhoneDataPacket::encode, RequestPhoneDataPacket::decode);
        roundTrip(new UpdateNotePacket(Hand.OFF_HAND, UpdateNotePacket.Action.DELETE, ALEX, "Title", "Body"),
                UpdateNotePacket::encode, UpdateNotePacket::decode);
        // A negative time checks that the codec keeps the sign of the long.
        roundTrip(new UpdateCalendarEventPacket(Hand.OFF_HAND, UpdateCalendarEventPacket.Action.DELETE, BO, -5L, "Exam"),
                UpdateCalendarEventPacket::encode, UpdateCalendarEventPacket::decode);
        roundTrip(new EjectSimPacket(Hand.OFF_HAND), EjectSimPacket::encode, EjectSimPacket::decode);

        // Every entry involves ALEX, so forPlayer(ALEX, data) gets non-empty lists, which
        // assertFieldsEqual requires.
        PhoneServerData data = new PhoneServerData();
        data.addMessage(ALEX, "Alex", BO, "Bo", "hi", 1L);
        data.addMessage(BO, "Bo", ALEX, "Alex", "yo", 2L);
        data.addCall(ALEX, BO, "Bo", "07700900456", PhoneServerData.CallType.MISSED, 3L);
        data.saveNote(ALEX, BO, "Title", "Body", 4L);
        data.saveCalendarEvent(ALEX, BO, 12L, "Exam", 5L);
        roundTrip(PhoneDataSyncPacket.forPlayer(ALEX, data), PhoneDataSyncPacket::encode, PhoneDataSyncPacket::decode);
    }

    private static <T> void roundTrip(T packet, BiConsumer<T, PacketBuffer> encode, Function<PacketBuffer, T> decode)
            throws IllegalAccessException {
        // Unpooled.buffer() grows as the encoder writes, so no packet size has to be known in
        // advance.
        PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
        encode.accept(packet, buffer);
        T decoded = decode.apply(buffer);
        // Zero readable bytes proves decode consumed exactly what encode wrote; the packet's class
        // name labels the failure.
        assertEquals(0, buffer.readableBytes(), packet.getClass().getSimpleName());
        assertFieldsEqual(packet, decoded);
    }

    /**
     * Compares only the fields the expected object's own class declares, so inherited fields are
     * not checked.
     */
    private static void assertFieldsEqual(Object expected, Object actual) throws IllegalAccessException {
        for (Field field : expected.getClass().getDeclaredFields()) {
            // Static fields are shared constants, not packet state, so they are skipped.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Packet fields may be private, and reflection cannot read them without this.
            field.setAccessible(true);
            Object value = field.get(expected);
            String name = expected.getClass().getSimpleName() + "." + field.getName();
            // List elements are compared field by field through recursion, so element types need
            // no equals method of their own.
            if (value instanceof List) {
                List<?> expectedList = (List<?>) value;
                List<?> actualList = (List<?>) field.get(actual);
                // An empty list would make the loop check nothing, so the test demands content to
                // catch a codec that drops entries.
                assertFalse(expectedList.isEmpty(), name);
                assertEquals(expectedList.size(), actualList.size(), name);
                for (int i = 0; i < expectedList.size(); i++) {
                    assertFieldsEqual(expectedList.get(i), actualList.get(i));
                }
            } else {
                // Other values such as UUIDs, strings, enums and boxed numbers are compared with
                // equals.
                assertEquals(value, field.get(actual), name);
            }
        }
    }
}
