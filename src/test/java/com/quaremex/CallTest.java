/*
 * Drives calls end to end by sending client packets to the server and reading back the newest
 * CallStatePacket or PhoneDataSyncPacket each player received. Tests cover ringing into a shared
 * voice group and then into call history, each way a live call ends, the ring timeout, and the
 * error messages a call request returns. Ringing waits on real sleeps followed by a manual tick,
 * so these tests run in wall-clock time.
 */
package com.quaremex;

import static com.quaremex.Players.last;
import static com.quaremex.Players.number;
import static com.quaremex.Players.withSim;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.call.CallStatus;
import com.quaremex.network.CallActionPacket;
import com.quaremex.network.CallStatePacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.network.RequestCallPacket;

import de.maxhenkel.voicechat.api.Group;

import java.nio.file.Path;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;
import standin.VoiceChat;

class CallTest {
    @TempDir
    Path dir;

    @Test
    void callRingsConnectsInAVoiceGroupAndHangsUpIntoHistory() throws InterruptedException {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            ModNetwork.CHANNEL.sendToServer(alex, new RequestCallPacket(Hand.MAIN_HAND, number(bo)));
            // Right after the request only the caller has a state; the callee gets nothing until a
            // tick after the connecting delay.
            assertState(alex, CallStatus.OUTGOING, "Connecting via Zen...");
            assertNull(last(bo, CallStatePacket.class));

            // Four hundred milliseconds plus one tick moves the call from connecting to ringing
            // and first notifies the callee.
            Thread.sleep(400);
            game.tick();
            assertState(alex, CallStatus.OUTGOING, "Ringing...");
            CallStatePacket incoming = assertState(bo, CallStatus.INCOMING, "Incoming call");
            assertEquals("Alex", incoming.getOtherPlayerName());
            assertEquals(number(alex), incoming.getOtherPhoneNumber());

            action(bo, CallActionPacket.Action.ACCEPT);
            assertState(alex, CallStatus.ACTIVE, "Call connected");
            assertState(bo, CallStatus.ACTIVE, "Call connected");
            // Accepting puts both players into one isolated voice group, and it is the only group
            // on the server.
            Group group = voice(game, alex).getGroup();
            assertEquals(Group.Type.ISOLATED, group.getType());
            assertSame(group, voice(game, bo).getGroup());
            assertEquals(1, game.voice.groups().size());

            // Hanging up removes the group and clears each member's group. It also logs the call
            // on both sides, as outgoing for the caller and incoming for the callee.
            action(alex, CallActionPacket.Action.HANG_UP);
            assertState(alex, CallStatus.ENDED, "Call ended.");
            assertState(bo, CallStatus.ENDED, "Alex ended the call.");
            assertTrue(game.voice.groups().isEmpty());
            assertNull(voice(game, bo).getGroup());
            assertCall(alex, "Bo", PhoneDataSyncPacket.CallType.OUTGOING);
            assertCall(bo, "Alex", PhoneDataSyncPacket.CallType.INCOMING);
        }
    }

    @Test
    void rejectVoiceDisconnectAndLogoutEndTheCall() throws InterruptedException {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            ServerPlayerEntity cy = withSim(game, "Cy");
            // The same players are reused, so each call is ended before the next ring starts.
            ring(game, alex, bo);
            action(bo, CallActionPacket.Action.REJECT);
            assertState(alex, CallStatus.ENDED, "Bo rejected the call.");
            assertState(bo, CallStatus.ENDED, "Call rejected.");
            // A rejected call is logged as missed in the callee's history.
            assertCall(bo, "Alex", PhoneDataSyncPacket.CallType.MISSED);

            ring(game, alex, bo);
            action(bo, CallActionPacket.Action.ACCEPT);
            // Dropping the callee's voice connection ends the call with a different message for
            // each side and removes the group.
            game.voice.disconnect(bo.func_110124_au());
            assertState(alex, CallStatus.ENDED, "The other player's voice chat disconnected.");
            assertState(bo, CallStatus.ENDED, "Voice chat disconnected.");
            assertTrue(game.voice.groups().isEmpty());

            ring(game, alex, cy);
            action(cy, CallActionPacket.Action.ACCEPT);
            // Leaving the game mid-call ends it for the remaining party and clears that party's
            // voice group.
            game.leave(cy);
            assertState(alex, CallStatus.ENDED, "Cy disconnected.");
            assertTrue(game.voice.groups().isEmpty());
            assertNull(voice(game, alex).getGroup());
        }
    }

    @Test
    void unansweredCallEndsAfterThirtySeconds() throws InterruptedException {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            ring(game, alex, bo);
            // The sleep spans the full thirty-second ring window, and the tick after it ends the
            // call.
            Thread.sleep(30_000);
            game.tick();
            assertState(alex, CallStatus.ENDED, "No answer.");
            assertState(bo, CallStatus.ENDED, "Missed call.");
        }
    }

    @Test
    void requestCallReportsEveryError() {
        // The checks run in order, each one fixing the previous problem so that the next error
        // surfaces; Dan, for example, first lacks a phone and then only a SIM.
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = withSim(game, "Alex");
            ServerPlayerEntity bo = withSim(game, "Bo");
            ServerPlayerEntity cy = withSim(game, "Cy");
            ServerPlayerEntity dan = game.join("Dan");
            assertEquals("You need a phone in your inventory to make a call.", error(dan, number(bo)));
            game.give(dan, Game.item("quaremex:phone"));
            assertEquals("No SIM is active. Right-click a SIM card first.", error(dan, number(bo)));
            // A number that no profile holds is reported as unregistered.
            assertEquals("This phone number is not registered.", error(alex, "07700000000"));
            assertEquals("You cannot call yourself.", error(alex, number(alex)));

            ServerPlayerEntity eve = withSim(game, "Eve");
            String eveNumber = number(eve);
            // Eve's number stays registered after she leaves, so the error is about her being
            // offline rather than unregistered.
            game.leave(eve);
            assertEquals("That player is offline.", error(alex, eveNumber));
            ServerPlayerEntity fay = withSim(game, "Fay");
            String fayNumber = number(fay);
            // Clearing slot 0 removes Fay's only phone while her number stays registered.
            fay.field_71071_by.func_70299_a(0, ItemStack.field_190927_a);
            assertEquals("Fay does not have a phone.", error(alex, fayNumber));
            ServerPlayerEntity gus = withSim(game, "Gus");
            game.give(gus, Game.item("quaremex:phone"));
            // Gus has a second phone without a SIM in slot 1, and with that slot selected the
            // request reports the destination as having no active SIM.
            game.select(gus, 1);
            assertEquals("The destination has no active SIM.", error(alex, number(gus)));

            // Alex's pending call makes Bo busy for Cy; the hang-up afterwards frees both for the
            // voice checks that follow.
            ModNetwork.CHANNEL.sendToServer(alex, new RequestCallPacket(Hand.MAIN_HAND, number(bo)));
            assertEquals("Bo is busy.", error(cy, number(bo)));
            action(alex, CallActionPacket.Action.HANG_UP);

            // Each voice flag is flipped for one check and restored at once, so only that
            // condition fails.
            voice(game, alex).connected = false;
            assertEquals("Your voice chat is not connected.", error(alex, number(bo)));
            voice(game, alex).connected = true;
            voice(game, bo).installed = false;
            assertEquals("The other player's voice chat is not connected.", error(alex, number(bo)));
            voice(game, bo).installed = true;
            // A normal group held by either party blocks the call, with one message for the
            // caller's group and another for the callee's.
            Group group = game.voice.groupBuilder().setType(Group.Type.NORMAL).build();
            voice(game, alex).setGroup(group);
            assertEquals("Leave your voice group before calling.", error(alex, number(bo)));
            voice(game, alex).setGroup(null);
            voice(game, bo).setGroup(group);
            assertEquals("The other player is already in a voice group.", error(alex, number(bo)));
            voice(game, bo).setGroup(null);
            // Stopping the voice server is done last because it affects every later request in
            // this game.
            game.voice.stop();
            assertEquals("Voice chat is not ready.", error(alex, number(bo)));
        }
    }

    /**
     * Sends the request, waits out the connecting delay and ticks once, then asserts that the
     * callee is ringing.
     */
    private static void ring(Game game, ServerPlayerEntity caller, ServerPlayerEntity callee) throws InterruptedException {
        ModNetwork.CHANNEL.sendToServer(caller, new RequestCallPacket(Hand.MAIN_HAND, number(callee)));
        Thread.sleep(400);
        game.tick();
        assertState(callee, CallStatus.INCOMING, "Incoming call");
    }

    private static void action(ServerPlayerEntity player, CallActionPacket.Action action) {
        ModNetwork.CHANNEL.sendToServer(player, new CallActionPacket(action, Hand.MAIN_HAND));
    }

    /**
     * Sends a request and returns the message from the caller's newest state, failing with that
     * message if the status is not ERROR.
     */
    private static String error(ServerPlayerEntity caller, String number) {
        ModNetwork.CHANNEL.sendToServer(caller, new RequestCallPacket(Hand.MAIN_HAND, number));
        CallStatePacket state = last(caller, CallStatePacket.class);
        assertEquals(CallStatus.ERROR, state.getStatus(), state.getMessage());
        return state.getMessage();
    }

    private static VoiceChat.Connection voice(Game game, ServerPlayerEntity player) {
        return game.voice.getConnectionOf(player.func_110124_au());
    }

    private static CallStatePacket assertState(ServerPlayerEntity player, CallStatus status, String message) {
        CallStatePacket state = last(player, CallStatePacket.class);
        assertEquals(status, state.getStatus());
        assertEquals(message, state.getMessage());
        return state;
    }

    /**
     * Checks the first call entry of the newest history sync against the expected name and call
     * type.
     */
    private static void assertCall(ServerPlayerEntity player, String other, PhoneDataSyncPacket.CallType type) {
        PhoneDataSyncPacket.CallEntry call = last(player, PhoneDataSyncPacket.class).getCalls().get(0);
        assertEquals(other, call.otherPlayerName);
        assertEquals(type, call.type);
    }
}
