/*
 * Gives each phone screen test a fresh headless game in its own temporary directory, and closes
 * that game after the test. Tests call start first, optionally with a SIM to activate, then open
 * to use and unlock the phone. ring has another player call the local player. shows checks that
 * texts appear in the rendered frame and returns every drawn text for further checks.
 */
package com.quaremex.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.Players;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.RequestCallPacket;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** The local player with a phone in slot 0, opening it and reading what the frame shows. */
abstract class PhoneFixture {
    @TempDir
    Path dir;
    /**
     * Stays null until start runs, so close skips tests that never start a game.
     */
    Game game;

    @AfterEach
    void close() {
        if (game != null) {
            game.close();
        }
    }

    void start(String sim) {
        game = Game.start(dir);
        game.give(game.player, Game.item("quaremex:phone"));
        if (sim != null) {
            Players.activate(game, game.player, sim);
        }
    }

    static ItemStack phone(ServerPlayerEntity player) {
        return player.field_71071_by.func_70301_a(0);
    }

    void open() {
        game.use(game.player, Hand.MAIN_HAND);
        game.clickButton("Unlock");
    }

    /**
     * The caller dials the local player's number, then the test waits 400 ms and ticks once before
     * the phone screen is checked.
     */
    void ring(ServerPlayerEntity caller) throws InterruptedException {
        ModNetwork.CHANNEL.sendToServer(caller, new RequestCallPacket(Hand.MAIN_HAND, Players.number(game.player)));
        Thread.sleep(400);
        game.tick();
    }

    List<String> shows(String... expected) {
        List<String> texts = game.render().texts;
        for (String text : expected) {
            // the phone cuts lines that do not fit to "start..."
            assertTrue(texts.stream().anyMatch(drawn -> drawn.equals(text) || drawn.length() > 3 && drawn.endsWith("...")
                    && text.startsWith(drawn.substring(0, drawn.length() - 3)) && text.length() > drawn.length() - 3), text + " not in " + texts);
        }
        return texts;
    }
}
