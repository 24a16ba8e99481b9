/*
 * Manages the voice chat side of a phone call. serverStarted stores the API object and
 * serverStopped clears it; checkAvailability and startCall share validateConnections, which needs
 * both players connected, installed, not disabled and in no group. startCall then puts both
 * connections into a new hidden, non-persistent isolated group with a random id, and endCall takes
 * each player out only while still in that group before removing it. Every result carries two
 * messages, one worded for the caller and one for the callee.
 */
package com.quaremex.voicechat;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;

import java.util.UUID;

import javax.annotation.Nullable;

public final class VoiceCallBridge {
    /**
     * volatile because lifecycle events write it while call code reads it; startCall and endCall
     * copy it into a local once, so a concurrent serverStopped cannot make it null halfway
     * through.
     */
    private static volatile VoicechatServerApi serverApi;

    private VoiceCallBridge() {}

    static void serverStarted(VoicechatServerApi api) {
        serverApi = api;
    }

    static void serverStopped() {
        serverApi = null;
    }

    public static StartResult checkAvailability(UUID callerId, UUID calleeId) {
        return validateConnections(serverApi, callerId, calleeId);
    }

    public static StartResult startCall(UUID callerId, UUID calleeId) {
        VoicechatServerApi api = serverApi;
        StartResult validation = validateConnections(api, callerId, calleeId);
        // A failed check is returned unchanged, so no connection is touched unless both players
        // passed validation.
        if (!validation.isSuccess()) return validation;

        // Fetched again after validation, which has already shown that both connections exist and
        // are usable.
        VoicechatConnection callerConnection = api.getConnectionOf(callerId);
        VoicechatConnection calleeConnection = api.getConnectionOf(calleeId);
        // A new random id keeps this call's group separate from any other, and
        // leaveGroupIfMatching uses it to detach only players still in this group.
        UUID groupId = UUID.randomUUID();

        try {
            Group group = api.groupBuilder()
                .setId(groupId)
                .setName("Phone Call")
                .setPersistent(false)
                .setHidden(true)
                .setType(Group.Type.ISOLATED)
                .build();
            // A null from build counts as failure; no connection has been changed at this point.
            if (group == null) {
                return StartResult.failure("Could not create the voice channel.",
                    "Could not create the voice channel.");
            }

            callerConnection.setGroup(group);
            calleeConnection.setGroup(group);
            return StartResult.success(groupId);
        } catch (RuntimeException exception) {
            leaveGroupIfMatching(callerConnection, groupId);
            leaveGroupIfMatching(calleeConnection, groupId);
            api.removeGroup(groupId);
            return StartResult.failure("Could not connect the voice call.",
                "Could not connect the voice call.");
        }
    }

    public static void endCall(@Nullable UUID groupId, UUID callerId, UUID calleeId) {
        VoicechatServerApi api = serverApi;
        // Does nothing when voice chat has stopped or no group id is given.
        if (api == null || groupId == null) return;

        // Players who have since moved to another group keep it; only those still in groupId are
        // detached.
        leaveGroupIfMatching(api.getConnectionOf(callerId), groupId);
        leaveGroupIfMatching(api.getConnectionOf(calleeId), groupId);
        api.removeGroup(groupId);
    }

    private static StartResult validateConnections(@Nullable VoicechatServerApi api,
                                                   UUID callerId, UUID calleeId) {
        if (api == null) {
            return StartResult.failure("Voice chat is not ready.", "Voice chat is not ready.");
        }
        VoicechatConnection caller = api.getConnectionOf(callerId);
        VoicechatConnection callee = api.getConnectionOf(calleeId);

        // Checks run in a fixed order and the first failure wins: caller connection, callee
        // connection, caller group, callee group. For example, a caller in no group calling a
        // callee in one gets "The other player is already in a voice group." while the callee's
        // text is "Leave your voice group before answering."
        if (!isUsable(caller)) {
            return StartResult.failure("Your voice chat is not connected.",
                "The caller's voice chat is not connected.");
        }
        if (!isUsable(callee)) {
            return StartResult.failure("The other player's voice chat is not connected.",
                "Your voice chat is not connected.");
        }
        if (caller.getGroup() != null) {
            return StartResult.failure("Leave your voice group before calling.",
                "The caller is already in a voice group.");
        }
        if (callee.getGroup() != null) {
            return StartResult.failure("The other player is already in a voice group.",
                "Leave your voice group before answering.");
        }
        // Success carries a null group id, because validation creates no group.
        return StartResult.success(null);
    }

    private static boolean isUsable(@Nullable VoicechatConnection connection) {
        // A null connection counts as unusable, as does one that is not installed, not connected
        // or disabled.
        return connection != null && connection.isInstalled()
            && connection.isConnected() && !connection.isDisabled();
    }

    private static void leaveGroupIfMatching(@Nullable VoicechatConnection connection, UUID groupId) {
        if (connection == null) return;
        Group currentGroup = connection.getGroup();
        if (currentGroup != null && groupId.equals(currentGroup.getId())) {
            connection.setGroup(null);
        }
    }

    public static final class StartResult {
        private final UUID groupId;
        private final String callerMessage;
        private final String calleeMessage;

        private StartResult(@Nullable UUID groupId, String callerMessage, String calleeMessage) {
            this.groupId = groupId;
            this.callerMessage = callerMessage;
            this.calleeMessage = calleeMessage;
        }

        /**
         * Both messages are empty on success; the group id may be null, as validateConnections
         * passes.
         */
        private static StartResult success(@Nullable UUID groupId) {
            return new StartResult(groupId, "", "");
        }

        private static StartResult failure(String callerMessage, String calleeMessage) {
            return new StartResult(null, callerMessage, calleeMessage);
        }

        public boolean isSuccess() {
            // Success is judged by an empty callerMessage, not by the group id, since a successful
            // validation has no group id; every failure in this class passes non-empty caller
            // text.
            return callerMessage.isEmpty();
        }

        @Nullable
        public UUID getGroupId() {
            return groupId;
        }

        public String getCallerMessage() {
            return callerMessage;
        }

        public String getCalleeMessage() {
            return calleeMessage;
        }
    }
}
