/*
 * Tracks the client's view of the current phone call from CallStatePacket updates and keeps a
 * newest-first history of up to 30 records. handle saves the previous status and peer, then
 * applies the packet. It tracks when a call started, whether it reached ACTIVE and whether it was
 * incoming, and turns the end or error of a live call into a CallRecord. Afterwards it notifies
 * PhoneSoundPlayer, may open a PhoneScreen for a new incoming call, hands an ERROR message to
 * field_71439_g and tells an open PhoneScreen to refresh. replaceServerHistory overwrites the
 * local history with server data.
 */
package com.quaremex.client;

import com.quaremex.call.CallStatus;
import com.quaremex.item.ModItems;
import com.quaremex.network.CallStatePacket;
import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientCallState {
    /**
     * Sentinel for no peer; handle compares ids against it to decide whether a packet named a
     * player.
     */
    private static final UUID EMPTY_UUID = new UUID(0L, 0L);

    private static CallStatus status = CallStatus.IDLE;
    private static UUID otherPlayerId = EMPTY_UUID;
    private static String otherPlayerName = "";
    private static String otherPhoneNumber = "";
    private static String message = "";
    private static final int MAX_HISTORY = 30;
    private static final List<CallRecord> HISTORY = new ArrayList<>();
    /**
     * Wall-clock millis when the current call became INCOMING or OUTGOING; 0 when no call is
     * tracked, in which case a record uses the end time.
     */
    private static long callStartedAt;
    /**
     * Set once ACTIVE is seen, so an answered incoming call is not logged as MISSED.
     */
    private static boolean callWasActive;
    private static boolean callWasIncoming;

    private ClientCallState() {
    }

    public static void handle(CallStatePacket packet) {
        CallStatus previousStatus = status;
        UUID previousPlayerId = otherPlayerId;
        String previousPlayerName = otherPlayerName;
        String previousPhoneNumber = otherPhoneNumber;
        status = packet.getStatus();
        otherPlayerId = packet.getOtherPlayerId();
        otherPlayerName = packet.getOtherPlayerName();
        otherPhoneNumber = packet.getOtherPhoneNumber();
        message = packet.getMessage();
        // Tracking starts only on a change into INCOMING or OUTGOING; a repeated INCOMING packet
        // keeps the original start time.
        if ((status == CallStatus.INCOMING || status == CallStatus.OUTGOING)
                && previousStatus != status) {
            callStartedAt = System.currentTimeMillis();
            callWasActive = false;
            callWasIncoming = status == CallStatus.INCOMING;
        } else if (status == CallStatus.ACTIVE) {
            callWasActive = true;
        } else if ((status == CallStatus.ENDED || status == CallStatus.ERROR)
                && previousStatus != CallStatus.IDLE
                && previousStatus != CallStatus.ENDED
                && previousStatus != CallStatus.ERROR) {
            // Fall back to the previous peer when the packet carries no player.
            UUID recordId = otherPlayerId.equals(EMPTY_UUID) ? previousPlayerId : otherPlayerId;
            String recordName = otherPlayerName.isEmpty() ? previousPlayerName : otherPlayerName;
            // A record is written only when the call ends from a live state (not IDLE, ENDED or
            // ERROR) and a peer id and name are known from this packet or the previous state;
            // repeated end packets therefore add nothing.
            if (!recordId.equals(EMPTY_UUID) && !recordName.isEmpty()) {
                // Precedence: ERROR is FAILED, and an end straight from INCOMING without ACTIVE is
                // MISSED; otherwise the stored direction decides. Example: OUTGOING then ENDED
                // gives OUTGOING, while INCOMING, ACTIVE, ENDED gives INCOMING.
                CallType type = status == CallStatus.ERROR
                        ? CallType.FAILED
                        : !callWasActive && previousStatus == CallStatus.INCOMING
                        ? CallType.MISSED
                        : callWasIncoming ? CallType.INCOMING : CallType.OUTGOING;
                String recordNumber = otherPhoneNumber.isEmpty()
                        ? previousPhoneNumber
                        : otherPhoneNumber;
                // Inserting at index 0 keeps the list newest first; the loop then drops the oldest
                // entries beyond MAX_HISTORY.
                HISTORY.add(0, new CallRecord(
                        recordId,
                        recordName,
                        recordNumber,
                        type,
                        callStartedAt == 0L ? System.currentTimeMillis() : callStartedAt));
                while (HISTORY.size() > MAX_HISTORY) {
                    HISTORY.remove(HISTORY.size() - 1);
                }
            }
            // Reset after every live-to-end transition, even when no record was written.
            callStartedAt = 0L;
            callWasActive = false;
            callWasIncoming = false;
        }

        // Called for every packet, including repeats of the same status.
        PhoneSoundPlayer.onCallStateChanged(status);

        Minecraft minecraft = Minecraft.func_71410_x();
        // A PhoneScreen is opened only on the transition into INCOMING, only when a phone is found
        // and only if no PhoneScreen is already current.
        if (minecraft.field_71439_g != null && status == CallStatus.INCOMING && previousStatus != CallStatus.INCOMING) {
            Hand hand = findHeldPhoneHand(minecraft);
            if (hand != null && !(minecraft.field_71462_r instanceof PhoneScreen)) {
                minecraft.func_147108_a(new PhoneScreen(minecraft.field_71439_g, hand));
            }
        } else if (minecraft.field_71439_g != null && status == CallStatus.ERROR) {
            minecraft.field_71439_g.func_146105_b(new StringTextComponent(message), false);
        }

        // Runs after all state is updated so the screen reads the new values.
        if (minecraft.field_71462_r instanceof PhoneScreen) {
            ((PhoneScreen) minecraft.field_71462_r).onCallStateChanged();
        }
    }

    public static CallStatus getStatus() {
        return status;
    }

    public static UUID getOtherPlayerId() {
        return otherPlayerId;
    }

    public static String getOtherPlayerName() {
        return otherPlayerName;
    }

    public static String getMessage() {
        return message;
    }

    public static String getOtherPhoneNumber() {
        return otherPhoneNumber;
    }

    /**
     * ERROR and ENDED count as no call, though their message stays readable until the next packet
     * or clear.
     */
    public static boolean hasCallState() {
        return status != CallStatus.IDLE && status != CallStatus.ERROR && status != CallStatus.ENDED;
    }

    /**
     * Resets the live call fields and stops the call tone; HISTORY and the start, active and
     * incoming trackers are left unchanged.
     */
    public static void clear() {
        PhoneSoundPlayer.stopCallTone();
        status = CallStatus.IDLE;
        otherPlayerId = EMPTY_UUID;
        otherPlayerName = "";
        otherPhoneNumber = "";
        message = "";
    }

    public enum CallType {
        INCOMING,
        OUTGOING,
        MISSED,
        FAILED
    }

    public static final class CallRecord {
        private final UUID playerId;
        private final String playerName;
        private final String phoneNumber;
        private final CallType type;
        private final long timestamp;

        private CallRecord(UUID playerId, String playerName, String phoneNumber, CallType type, long timestamp) {
            this.playerId = playerId;
            this.playerName = playerName;
            this.phoneNumber = phoneNumber;
            this.type = type;
            this.timestamp = timestamp;
        }

        public UUID getPlayerId() { return playerId; }
        public String getPlayerName() { return playerName; }
        public String getPhoneNumber() { return phoneNumber; }
        public CallType getType() { return type; }
        public long getTimestamp() { return timestamp; }
    }

    /** Newest entry first. */
    public static List<CallRecord> getHistory() {
        return Collections.unmodifiableList(HISTORY);
    }

    /** Replaces the call history with the entries synced from the server. */
    public static void replaceServerHistory(List<PhoneDataSyncPacket.CallEntry> entries) {
        // Entries keep the server's order and are not trimmed to MAX_HISTORY here; a later handle
        // trims when it adds.
        HISTORY.clear();
        for (PhoneDataSyncPacket.CallEntry entry : entries) {
            CallType type;
            try {
                // Maps by enum constant name; a name with no CallType match becomes FAILED instead
                // of throwing.
                type = CallType.valueOf(entry.type.name());
            } catch (IllegalArgumentException exception) {
                type = CallType.FAILED;
            }
            HISTORY.add(new CallRecord(entry.otherPlayerId, entry.otherPlayerName,
                    entry.otherPhoneNumber, type, entry.timestamp));
        }
    }

    /**
     * The first check returns MAIN_HAND and the second OFF_HAND; the slot loop over field_71071_by
     * returns MAIN_HAND for any PHONE found. Null means no phone anywhere.
     */
    private static Hand findHeldPhoneHand(Minecraft minecraft) {
        if (minecraft.field_71439_g.func_184614_ca().func_77973_b() == ModItems.PHONE.get()) {
            return Hand.MAIN_HAND;
        }
        if (minecraft.field_71439_g.func_184592_cb().func_77973_b() == ModItems.PHONE.get()) {
            return Hand.OFF_HAND;
        }
        for (int slot = 0; slot < minecraft.field_71439_g.field_71071_by.func_70302_i_(); slot++) {
            if (minecraft.field_71439_g.field_71071_by.func_70301_a(slot).func_77973_b() == ModItems.PHONE.get()) {
                return Hand.MAIN_HAND;
            }
        }
        return null;
    }
}
