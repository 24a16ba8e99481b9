/*
 * Checks that starting the game registers all seven items, the three sounds and a key binding for
 * the P key. It also checks that the phone data request is answered only for a player carrying a
 * phone.
 */
package com.quaremex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.network.RequestPhoneDataPacket;

import java.nio.file.Path;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Game;

class LoadingTest {
    @TempDir
    Path dir;

    @Test
    void loadingRegistersItemsSoundsKeyAndPacketsThatAnswer() {
        try (Game game = Game.start(dir)) {
            for (String id : new String[] { "phone", "alfa_sim", "pulse_sim", "sim_e2", "sim_four", "sim_nova", "zen_sim" }) {
                assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("quaremex", id)), id);
            }
            for (String id : new String[] { "phone_ringtone", "phone_notif", "phone_composition" }) {
                assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("quaremex", id)), id);
            }
            // At least one registered binding must return true from func_197976_a for GLFW_KEY_P
            // with a second argument of 0.
            assertTrue(ClientRegistry.KEY_BINDINGS.stream().anyMatch(key -> key.func_197976_a(GLFW.GLFW_KEY_P, 0)));

            ServerPlayerEntity alex = game.join("Alex");
            ModNetwork.CHANNEL.sendToServer(alex, new RequestPhoneDataPacket());
            // Without a phone the request is dropped silently: no packet comes back, not even an
            // error.
            assertTrue(alex.packetsReceived.isEmpty());
            game.give(alex, Game.item("quaremex:phone"));
            ModNetwork.CHANNEL.sendToServer(alex, new RequestPhoneDataPacket());
            // Once a phone is in the inventory, exactly one packet comes back, and it is a
            // PhoneDataSyncPacket.
            assertEquals(1, alex.packetsReceived.size());
            assertTrue(alex.packetsReceived.get(0) instanceof PhoneDataSyncPacket);
        }
    }
}
