/*
 * Checks SIM activation and item tooltips. Activating a SIM writes a number and provider onto a
 * phone found in the inventory and into the player's server profile. It reports the result in chat
 * and uses up the SIM unless field_75098_d is set. Tooltips list the lock state, the SIM or signal
 * lines and a hint, with a colored first line.
 */
package com.quaremex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;
import com.quaremex.item.SimProvider;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.SetPhoneLockedPacket;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

class SimAndTooltipTest {
    @TempDir
    Path dir;

    @Test
    void simActivationGivesPhoneAndProfileANumber() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = game.join("Alex");
            // The phone sits in slot 20, away from the selected slot, so activation must find it
            // elsewhere in the inventory.
            alex.field_71071_by.func_70299_a(20, Game.item("quaremex:phone"));
            game.give(alex, Game.item("quaremex:pulse_sim"));
            game.use(alex, Hand.MAIN_HAND);

            ItemStack phone = alex.field_71071_by.func_70301_a(20);
            String number = PhoneItem.getPhoneNumber(phone);
            // The number is 07700900 followed by three digits, and the chat line prints it as
            // "07700 900 " plus those last three digits.
            assertTrue(number.matches("07700900\\d{3}"), number);
            assertSame(SimProvider.PULSE, PhoneItem.getSimProvider(phone));
            assertEquals(number, PhoneServerData.get(game.server).getPhoneProfile(alex.func_110124_au()).phoneNumber);
            assertEquals("Pulse SIM activated - 07700 900 " + number.substring(8), lastChat(alex));
            // The SIM is used up, leaving the hand empty.
            assertTrue(alex.func_184614_ca().func_190926_b());
        }
    }

    @Test
    void simIsKeptWithoutPhoneAndInCreative() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity bo = game.join("Bo");
            game.give(bo, Game.item("quaremex:alfa_sim"));
            game.use(bo, Hand.MAIN_HAND);
            assertEquals("Keep a Phone in your inventory to activate this SIM.", lastChat(bo));
            // Without a phone the attempt only explains itself in chat, and the SIM is not used
            // up.
            assertEquals(1, bo.func_184614_ca().func_190916_E());

            // With field_75098_d set, the second activation keeps its SIM, which is the creative
            // case in the test name.
            bo.field_71075_bZ.field_75098_d = true;
            game.give(bo, Game.item("quaremex:phone"));
            game.use(bo, Hand.MAIN_HAND);
            assertTrue(lastChat(bo).startsWith("Alfa SIM activated - 07700 900 "), lastChat(bo));
            assertEquals(1, bo.func_184614_ca().func_190916_E());
            // The phone lands in slot 1 behind the SIM, and the provider is applied there.
            assertSame(SimProvider.ALFA, PhoneItem.getSimProvider(bo.field_71071_by.func_70301_a(1)));
        }
    }

    @Test
    void tooltipsShowLockSimAndSignal() {
        try (Game game = Game.start(dir)) {
            ServerPlayerEntity alex = game.join("Alex");
            game.give(alex, Game.item("quaremex:phone"));
            ItemStack phone = alex.func_184614_ca();
            // A new phone starts locked and without a SIM.
            assertEquals(Arrays.asList("\uD83D\uDD12 Locked", "No SIM", "Right-click to open phone"), lines(game, phone));

            game.give(alex, Game.item("quaremex:zen_sim"));
            game.select(alex, 1);
            game.use(alex, Hand.MAIN_HAND);
            game.select(alex, 0);
            // Unlocking is done through a packet; the tooltip then shows the provider and
            // formatted number, with a green first line.
            ModNetwork.CHANNEL.sendToServer(alex, new SetPhoneLockedPacket(Hand.MAIN_HAND, false));
            String number = PhoneItem.getPhoneNumber(phone);
            assertEquals(Arrays.asList("\uD83D\uDD13 Unlocked", "Zen  07700 900 " + number.substring(8), "Right-click to open phone"),
                    lines(game, phone));
            assertEquals(TextFormatting.GREEN, game.tooltip(phone).get(0).getFormatting());

            ItemStack zen = Game.item("quaremex:zen_sim");
            // Each SIM tooltip shows its tier, its signal out of five and that it is consumed,
            // with the first line colored by tier.
            assertEquals(Arrays.asList("Premium+ network", "Signal: 5/5", "Consumed when activated"), lines(game, zen));
            assertEquals(TextFormatting.AQUA, game.tooltip(zen).get(0).getFormatting());
            ItemStack e2 = Game.item("quaremex:sim_e2");
            assertEquals(Arrays.asList("Basic network", "Signal: 2/5", "Consumed when activated"), lines(game, e2));
            assertEquals(TextFormatting.GRAY, game.tooltip(e2).get(0).getFormatting());
        }
    }

    /**
     * Flattens the tooltip components into plain strings so whole tooltips can be compared as
     * lists.
     */
    private static List<String> lines(Game game, ItemStack stack) {
        List<String> lines = new ArrayList<>();
        for (ITextComponent line : game.tooltip(stack)) {
            lines.add(line.getString());
        }
        return lines;
    }

    /**
     * Returns the newest chat line sent to the player.
     */
    private static String lastChat(ServerPlayerEntity player) {
        return player.chat.get(player.chat.size() - 1).getString();
    }
}
