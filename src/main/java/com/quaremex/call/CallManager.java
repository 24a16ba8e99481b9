/*
 * Runs phone calls between two online players on the server as a small state machine. requestCall
 * checks both phones, SIMs and voice availability, then stores one CallSession under both players'
 * ids in a shared static map. tick moves a session from DIALING to RINGING after the caller's
 * provider delay and ends calls left ringing for 30 seconds. acceptCall starts the voice group and
 * makes the session ACTIVE. Every ending path goes through removeSession, which logs history,
 * drops both map entries and ends the voice call, and then CallStatePacket and data-sync packets
 * tell each side.
 */
package com.quaremex.call;

import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;
import com.quaremex.item.SimProvider;
import com.quaremex.network.CallStatePacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.network.PhonePacketUtil;
import com.quaremex.voicechat.VoiceCallBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.PacketDistributor;

public final class CallManager
{
    /**
     * How long a session may stay RINGING before tick ends it as unanswered, measured from
     * ringStartedAt rather than from creation.
     */
    private static final long RING_TIMEOUT_MS = 30_000L;
    /**
     * Each live session is stored twice, under the caller's and the callee's id, so a lookup from
     * either side finds the same object; removeSession deletes both keys together.
     */
    private static final Map<UUID, CallSession> SESSIONS_BY_PLAYER = new HashMap<>();

    private CallManager()
    {
    }

    public static boolean hasCall(UUID playerId)
    {
        // True for either party from the moment requestCall stores the session, including while it
        // is still DIALING.
        return SESSIONS_BY_PLAYER.containsKey(playerId);
    }

    /**
     * Checks run in a fixed order, and the first failure sends the caller an ERROR state and
     * stops, so nothing is stored unless every check passes. On success the call starts DIALING,
     * and the callee is told nothing until tick moves it to RINGING.
     */
    public static void requestCall(ServerPlayerEntity caller, Hand hand, String targetNumber)
    {
        ItemStack callerPhone = PhonePacketUtil.getHeldPhone(caller, hand);
        if (callerPhone.func_190926_b())
        {
            sendError(caller, "You need a phone in your inventory to make a call.");
            return;
        }
        // A phone counts as usable only with both a provider and a non-empty number; the provider
        // is needed again below for its delay and display name.
        SimProvider callerProvider = PhoneItem.getSimProvider(callerPhone);
        if (callerProvider == null || PhoneItem.getPhoneNumber(callerPhone).isEmpty())
        {
            sendError(caller, "No SIM is active. Right-click a SIM card first.");
            return;
        }

        PhoneServerData data = PhoneServerData.get(caller.func_184102_h());
        // The lookup goes through saved server data, so a registered number whose owner is offline
        // gets its own error further down.
        PhoneServerData.PhoneProfile targetProfile = data.findPhoneProfileByNumber(targetNumber);
        if (targetProfile == null)
        {
            sendError(caller, "This phone number is not registered.");
            return;
        }

        UUID targetId = targetProfile.ownerId;
        if (caller.func_110124_au().equals(targetId))
        {
            sendError(caller, "You cannot call yourself.");
            return;
        }
        // A caller already in a call gets their existing state resent instead of an error, and the
        // new number is ignored.
        if (SESSIONS_BY_PLAYER.containsKey(caller.func_110124_au()))
        {
            sendCurrentState(caller);
            return;
        }

        ServerPlayerEntity callee = caller.func_184102_h().func_184103_al().func_177451_a(targetId);
        if (callee == null)
        {
            sendError(caller, "That player is offline.");
            return;
        }

        // The callee's phone is found without a hand, unlike the caller's, whose hand comes from
        // the request.
        ItemStack calleePhone = PhonePacketUtil.findHeldPhone(callee);
        if (calleePhone.func_190926_b())
        {
            sendError(caller, callee.func_146103_bH().getName() + " does not have a phone.");
            return;
        }
        if (!PhoneItem.hasActiveSim(calleePhone))
        {
            sendError(caller, "The destination has no active SIM.");
            return;
        }
        if (SESSIONS_BY_PLAYER.containsKey(callee.func_110124_au()))
        {
            sendError(caller, callee.func_146103_bH().getName() + " is busy.");
            return;
        }

        // This only checks that the two players can be connected; no voice group exists until
        // acceptCall calls startCall.
        VoiceCallBridge.StartResult availability = VoiceCallBridge.checkAvailability(caller.func_110124_au(), callee.func_110124_au());
        if (!availability.isSuccess())
        {
            sendError(caller, availability.getCallerMessage());
            return;
        }

        // The numbers are read now, so the history written when the call ends uses the numbers
        // from when it was placed.
        CallSession session = new CallSession(caller, callee, PhoneItem.getPhoneNumber(callerPhone),
                PhoneItem.getPhoneNumber(calleePhone), callerProvider.getConnectionDelayMs());
        // Both keys are stored before any packet goes out, so a later request involving either
        // player finds them busy.
        SESSIONS_BY_PLAYER.put(caller.func_110124_au(), session);
        SESSIONS_BY_PLAYER.put(callee.func_110124_au(), session);
        sendState(caller, CallStatus.OUTGOING, callee, "Connecting via " + callerProvider.getDisplayName() + "...");

    }

    /**
     * Only the callee of a RINGING session may accept. A DIALING session cannot be answered yet,
     * and the caller gets the same error.
     */
    public static void acceptCall(ServerPlayerEntity player, Hand hand)
    {
        CallSession session = SESSIONS_BY_PLAYER.get(player.func_110124_au());
        if (session == null || session.state != SessionState.RINGING
                || !session.callee.func_110124_au().equals(player.func_110124_au()))
        {
            sendError(player, "There is no incoming call to accept.");
            return;
        }
        // Without a phone in that hand the whole session ends rather than staying ringing; history
        // records it as MISSED for the callee because the state is still RINGING.
        if (PhonePacketUtil.getHeldPhone(player, hand).func_190926_b())
        {
            endSession(session, player.func_146103_bH().getName() + " could not answer.",
                    "Keep the phone in your inventory to answer.");
            return;
        }

        // If voice setup fails, the bridge supplies a separate message for each side, and the
        // session ends without ever becoming ACTIVE.
        VoiceCallBridge.StartResult voiceResult = VoiceCallBridge.startCall(session.caller.func_110124_au(), session.callee.func_110124_au());
        if (!voiceResult.isSuccess())
        {
            endSession(session, voiceResult.getCallerMessage(), voiceResult.getCalleeMessage());
            return;
        }

        // The group id is kept so removeSession can hand it to endCall.
        session.voiceGroupId = voiceResult.getGroupId();
        session.state = SessionState.ACTIVE;
        sendState(session.caller, CallStatus.ACTIVE, session.callee, "Call connected");
        sendState(session.callee, CallStatus.ACTIVE, session.caller, "Call connected");
    }

    /**
     * Same guard as acceptCall: only the callee of a RINGING call can reject, while the caller
     * cancels with hangUp.
     */
    public static void rejectCall(ServerPlayerEntity player)
    {
        CallSession session = SESSIONS_BY_PLAYER.get(player.func_110124_au());
        if (session == null || session.state != SessionState.RINGING
                || !session.callee.func_110124_au().equals(player.func_110124_au()))
        {
            sendError(player, "There is no incoming call to reject.");
            return;
        }
        endSession(session, player.func_146103_bH().getName() + " rejected the call.", "Call rejected.");
    }

    /**
     * Works in any state and for either party, so it also cancels a call that is still DIALING or
     * RINGING.
     */
    public static void hangUp(ServerPlayerEntity player)
    {
        CallSession session = SESSIONS_BY_PLAYER.get(player.func_110124_au());
        if (session == null)
        {
            sendError(player, "There is no call to end.");
            return;
        }
        // The other side is read before removal, because the session object is the only link
        // between the two players.
        ServerPlayerEntity other = session.other(player.func_110124_au());
        removeSession(session);
        sendEnded(player, other, "Call ended.");
        sendEnded(other, player, player.func_146103_bH().getName() + " ended the call.");
        syncData(player);
        syncData(other);
    }

    /**
     * Only the remaining player is notified and synced, and only if it passes the same null checks
     * used by sendEnded and syncData; the leaving player gets no packets.
     */
    public static void playerDisconnected(ServerPlayerEntity player)
    {
        CallSession session = SESSIONS_BY_PLAYER.get(player.func_110124_au());
        if (session == null)
        {
            return;
        }
        ServerPlayerEntity other = session.other(player.func_110124_au());
        removeSession(session);
        if (other != null && other.field_71135_a != null)
        {
            sendEnded(other, player, player.func_146103_bH().getName() + " disconnected.");
            syncData(other);
        }
    }

    /**
     * This takes a UUID rather than a player, so the affected side is recovered from the session;
     * the call ends whatever its state.
     */
    public static void voiceChatDisconnected(UUID playerId)
    {
        CallSession session = SESSIONS_BY_PLAYER.get(playerId);
        if (session == null)
        {
            return;
        }
        ServerPlayerEntity affected = session.caller.func_110124_au().equals(playerId) ? session.caller : session.callee;
        ServerPlayerEntity other = session.other(playerId);
        removeSession(session);
        sendEnded(affected, other, "Voice chat disconnected.");
        sendEnded(other, affected, "The other player's voice chat disconnected.");
        syncData(affected);
        syncData(other);
    }

    /**
     * Must be called repeatedly, since it is the only code that moves sessions to RINGING or times
     * them out. Each session appears twice in the map, but the first visit already sets RINGING,
     * so the second visit skips the DIALING branch and each side gets one Ringing packet.
     */
    public static void tick()
    {
        long now = System.currentTimeMillis();
        CallSession timedOut = null;
        for (CallSession session : SESSIONS_BY_PLAYER.values())
        {
            // Example: with a provider delay of 2000 ms, a session created at t starts ringing on
            // the first tick at or after t+2000, and a delay of zero rings on the next tick.
            if (session.state == SessionState.DIALING && now - session.createdAt >= session.connectionDelayMs)
            {
                session.state = SessionState.RINGING;
                session.ringStartedAt = now;
                sendState(session.caller, CallStatus.OUTGOING, session.callee, "Ringing...");
                sendState(session.callee, CallStatus.INCOMING, session.caller, "Incoming call");
            }
            // The loop stops at the first expired session instead of ending it while still
            // iterating over the map's values.
            if (session.state == SessionState.RINGING && now - session.ringStartedAt >= RING_TIMEOUT_MS)
            {
                timedOut = session;
                break;
            }
        }
        // Ending a session modifies the map, so rescan after each removal
        while (timedOut != null)
        {
            endSession(timedOut, "No answer.", "Missed call.");
            timedOut = null;
            for (CallSession session : SESSIONS_BY_PLAYER.values())
            {
                // The rescan only looks for expiry and leaves DIALING sessions for the next tick.
                // It reuses the same now, so every check in one tick uses a single time.
                if (session.state == SessionState.RINGING && now - session.ringStartedAt >= RING_TIMEOUT_MS)
                {
                    timedOut = session;
                    break;
                }
            }
        }
    }

    /**
     * Shared end path for reject, timeout and failed accept. The session leaves the map before
     * either side is told, then each side gets its own message and a resync.
     */
    private static void endSession(CallSession session, String callerMessage, String calleeMessage)
    {
        removeSession(session);
        sendEnded(session.caller, session.callee, callerMessage);
        sendEnded(session.callee, session.caller, calleeMessage);
        syncData(session.caller);
        syncData(session.callee);
    }

    /**
     * recordHistory runs first and reads the session's state, which nothing here changes. endCall
     * receives voiceGroupId, which is only set on a successful accept.
     */
    private static void removeSession(CallSession session)
    {
        recordHistory(session);
        SESSIONS_BY_PLAYER.remove(session.caller.func_110124_au());
        SESSIONS_BY_PLAYER.remove(session.callee.func_110124_au());
        VoiceCallBridge.endCall(session.voiceGroupId, session.caller.func_110124_au(), session.callee.func_110124_au());
    }

    /**
     * Writes one caller entry every time and a callee entry unless the call never left DIALING,
     * with both sharing one timestamp. Example: a call ended while RINGING gives the caller
     * OUTGOING and the callee MISSED, an ACTIVE call gives OUTGOING and INCOMING, and a DIALING
     * call gives only the caller's FAILED.
     */
    private static void recordHistory(CallSession session)
    {
        PhoneServerData data = PhoneServerData.get(session.caller.func_184102_h());
        long timestamp = System.currentTimeMillis();
        data.addCall(session.caller.func_110124_au(), session.callee.func_110124_au(), session.callee.func_146103_bH().getName(), session.calleeNumber,
                session.state == SessionState.DIALING ? PhoneServerData.CallType.FAILED : PhoneServerData.CallType.OUTGOING, timestamp);
        if (session.state != SessionState.DIALING)
        {
            data.addCall(session.callee.func_110124_au(), session.caller.func_110124_au(), session.caller.func_146103_bH().getName(), session.callerNumber,
                    session.state == SessionState.ACTIVE ? PhoneServerData.CallType.INCOMING : PhoneServerData.CallType.MISSED, timestamp);
        }
    }

    /**
     * Sends a fresh PhoneDataSyncPacket built from server data after history has changed; a null
     * player or one failing the field check is skipped.
     */
    private static void syncData(ServerPlayerEntity player)
    {
        if (player == null || player.field_71135_a == null)
        {
            return;
        }
        PhoneServerData data = PhoneServerData.get(player.func_184102_h());
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PhoneDataSyncPacket.forPlayer(player.func_110124_au(), data));
    }

    /**
     * Branch order hides a DIALING call from its callee, who is sent IDLE until tick rings them,
     * while a caller in DIALING or RINGING sees OUTGOING.
     */
    private static void sendCurrentState(ServerPlayerEntity player)
    {
        CallSession session = SESSIONS_BY_PLAYER.get(player.func_110124_au());
        if (session == null)
        {
            sendState(player, CallStatus.IDLE, null, "");
            return;
        }
        ServerPlayerEntity other = session.other(player.func_110124_au());
        if (session.state == SessionState.ACTIVE)
        {
            sendState(player, CallStatus.ACTIVE, other, "Call connected");
        }
        else if (session.caller.func_110124_au().equals(player.func_110124_au()))
        {
            sendState(player, CallStatus.OUTGOING, other, "Calling...");
        }
        else if (session.state == SessionState.DIALING)
        {
            sendState(player, CallStatus.IDLE, null, "");
        }
        else
        {
            sendState(player, CallStatus.INCOMING, other, "Incoming call");
        }
    }

    /**
     * Errors carry no other party, so the name and number fields in the packet stay empty.
     */
    private static void sendError(ServerPlayerEntity player, String message)
    {
        sendState(player, CallStatus.ERROR, null, message);
    }

    /**
     * Skips a null player or one failing the field check, which lets the disconnect paths call it
     * without extra guards.
     */
    private static void sendEnded(ServerPlayerEntity player, ServerPlayerEntity other, String message)
    {
        if (player != null && player.field_71135_a != null)
        {
            sendState(player, CallStatus.ENDED, other, message);
        }
    }

    /**
     * The other party's number comes from their saved profile rather than from the session, and it
     * stays empty when no profile exists.
     */
    private static void sendState(ServerPlayerEntity receiver, CallStatus status, ServerPlayerEntity other, String message)
    {
        UUID otherId = other == null ? new UUID(0L, 0L) : other.func_110124_au();
        String otherName = other == null ? "" : other.func_146103_bH().getName();
        String otherNumber = "";
        if (other != null)
        {
            PhoneServerData.PhoneProfile profile = PhoneServerData.get(receiver.func_184102_h()).getPhoneProfile(other.func_110124_au());
            if (profile != null)
            {
                otherNumber = profile.phoneNumber;
            }
        }
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver), new CallStatePacket(status, otherId, otherName, otherNumber, message));
    }

    /**
     * DIALING covers the provider delay before the callee is told; ending a call removes the
     * session rather than moving it to another state.
     */
    private enum SessionState
    {
        DIALING,
        RINGING,
        ACTIVE
    }

    private static final class CallSession
    {
        private final ServerPlayerEntity caller;
        private final ServerPlayerEntity callee;
        /**
         * Set at construction and compared with connectionDelayMs by tick.
         */
        private final long createdAt = System.currentTimeMillis();
        private final String callerNumber;
        private final String calleeNumber;
        private final long connectionDelayMs;
        /**
         * Zero until tick moves the session to RINGING.
         */
        private long ringStartedAt;
        private SessionState state = SessionState.DIALING;
        /**
         * Null until acceptCall succeeds.
         */
        private UUID voiceGroupId;

        private CallSession(ServerPlayerEntity caller, ServerPlayerEntity callee, String callerNumber, String calleeNumber, long connectionDelayMs)
        {
            this.caller = caller;
            this.callee = callee;
            this.callerNumber = callerNumber;
            this.calleeNumber = calleeNumber;
            this.connectionDelayMs = connectionDelayMs;
        }

        /**
         * Returns the callee for the caller's id and the caller for any other id, including an id
         * that holds neither role.
         */
        private ServerPlayerEntity other(UUID playerId)
        {
            return caller.func_110124_au().equals(playerId) ? callee : caller;
        }
    }
}
