/*
 * Asks the server to take the SIM out of the player's phone. The handler finds the phone for the
 * given hand and stops when there is none or it has no active SIM. It then ends any ongoing call,
 * clears the SIM on the item, deactivates the player's phone profile in the saved server data,
 * pushes the changed inventory to the client, and tells the player.
 */
package com.quaremex.network;

import com.quaremex.call.CallManager;
import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.network.NetworkEvent;

public final class EjectSimPacket {
    private final Hand hand;

    public EjectSimPacket(Hand hand) {
        this.hand = hand;
    }

    static void encode(EjectSimPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
    }

    static EjectSimPacket decode(PacketBuffer buffer) {
        return new EjectSimPacket(buffer.func_179257_a(Hand.class));
    }

    static void handle(EjectSimPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) {
                return;
            }
            // getHeldPhone falls back to scanning the whole inventory when the named hand holds no
            // phone, so the SIM may come from a phone that is not in hand.
            ItemStack phone = PhonePacketUtil.getHeldPhone(player, packet.hand);
            if (phone.func_190926_b() || !PhoneItem.hasActiveSim(phone)) {
                return;
            }
            // The call is ended before the SIM is cleared and the profile deactivated, so no call
            // stays open on a number that is being released.
            if (CallManager.hasCall(player.func_110124_au())) {
                CallManager.hangUp(player);
            }
            PhoneItem.clearSim(phone);
            PhoneServerData.get(player.func_184102_h()).deactivatePhoneProfile(player.func_110124_au());
            // Without this sync the client keeps showing the SIM on its copy of the stack.
            PhonePacketUtil.syncInventory(player);
            player.func_146105_b(new StringTextComponent("SIM ejected. The phone number was released."), false);
        });
        context.setPacketHandled(true);
    }
}
