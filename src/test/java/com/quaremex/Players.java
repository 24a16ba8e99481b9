/*
 * Shared helpers that give players a phone and an active SIM, read a phone's number and fetch the
 * newest packet of a given type that a player received.
 */
package com.quaremex;

import com.quaremex.item.PhoneItem;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Hand;
import standin.Game;

/** Players as the tests set them up: phone in slot 0, SIM used from slot 1. */
public final class Players {
    private Players() {
    }

    public static ServerPlayerEntity withSim(Game game, String name) {
        ServerPlayerEntity player = game.join(name);
        game.give(player, Game.item("quaremex:phone"));
        activate(game, player, "zen_sim");
        return player;
    }

    /**
     * Slot 0 is reselected afterwards so the phone is the selected item again.
     */
    public static void activate(Game game, ServerPlayerEntity player, String sim) {
        game.give(player, Game.item("quaremex:" + sim));
        game.select(player, 1);
        game.use(player, Hand.MAIN_HAND);
        game.select(player, 0);
    }

    public static String number(ServerPlayerEntity player) {
        return PhoneItem.getPhoneNumber(player.field_71071_by.func_70301_a(0));
    }

    /**
     * Scans from the newest packet backwards and returns null when the player has received none of
     * that type.
     */
    public static <T> T last(ServerPlayerEntity player, Class<T> type) {
        for (int i = player.packetsReceived.size() - 1; i >= 0; i--) {
            if (type.isInstance(player.packetsReceived.get(i))) {
                return type.cast(player.packetsReceived.get(i));
            }
        }
        return null;
    }
}
