/*
 * Activates a SIM for the first phone found in the player's inventory. On the server branch it
 * asks PhoneServerData for a number under this card's provider, writes the provider and number
 * into that phone through PhoneItem.setSim, and consumes the card. A missing phone or no available
 * number sends a chat message and returns a failing result without changing either stack. The
 * tooltip shows the provider's tier and signal from SimProvider.
 */
package com.quaremex.item;

import com.quaremex.data.PhoneServerData;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

public final class SimCardItem extends Item {

    /**
     * Fixed per registered item by ModItems, so each SIM item always activates the same provider.
     */
    private final SimProvider provider;

    public SimCardItem(SimProvider provider, Item.Properties properties) {
        super(properties);
        this.provider = provider;
    }

    public SimProvider getProvider() {
        return provider;
    }

    @Override
    @Nonnull
    public ActionResult<ItemStack> func_77659_a(@Nonnull World worldIn,
                                                @Nonnull PlayerEntity playerIn,
                                                @Nonnull Hand handIn) {
        ItemStack simStack = playerIn.func_184586_b(handIn);
        // All activation work runs only when field_72995_K is false and the player is a
        // ServerPlayerEntity; otherwise the method just returns a result built from the held
        // stack.
        if (!worldIn.field_72995_K && playerIn instanceof ServerPlayerEntity) {
            ServerPlayerEntity serverPlayer = (ServerPlayerEntity) playerIn;
            ItemStack phone = findPhone(playerIn);
            if (phone.func_190926_b()) {
                playerIn.func_146105_b(new StringTextComponent("Keep a Phone in your inventory to activate this SIM."), false);
                return ActionResult.func_226251_d_(simStack);
            }

            PhoneServerData data = PhoneServerData.get(serverPlayer.func_184102_h());
            // Keyed by the player's UUID and profile name plus the provider id; a null profile
            // means PhoneServerData had no number to give.
            PhoneServerData.PhoneProfile profile = data.activatePhoneProfile(
                    playerIn.func_110124_au(),
                    playerIn.func_146103_bH().getName(),
                    provider.getId());
            if (profile == null) {
                playerIn.func_146105_b(new StringTextComponent("No fictional phone numbers are available."), false);
                return ActionResult.func_226251_d_(simStack);
            }

            // The phone stack is changed in place. The card shrinks by one unless the player's
            // field_75098_d ability flag is set, and the container update runs after both stacks
            // have changed.
            PhoneItem.setSim(phone, provider.getId(), profile.phoneNumber);
            if (!playerIn.field_71075_bZ.field_75098_d) {
                simStack.func_190918_g(1);
            }
            serverPlayer.field_71069_bz.func_75142_b();
            playerIn.func_146105_b(new StringTextComponent(provider.getDisplayName() + " SIM activated - "
                    + PhoneItem.formatPhoneNumber(profile.phoneNumber)), false);
        }
        return ActionResult.func_233538_a_(simStack, worldIn.field_72995_K);
    }

    @Override
    public void func_77624_a(@Nonnull ItemStack stack,
                             @Nullable World worldIn,
                             @Nonnull List<ITextComponent> tooltip,
                             @Nonnull ITooltipFlag flagIn) {
        // Providers with 4 or more bars (Pulse and Zen) show their tier in aqua; the rest show it
        // in gray.
        tooltip.add(new StringTextComponent(provider.getTier() + " network")
                .func_240699_a_(provider.getSignalBars() >= 4 ? TextFormatting.AQUA : TextFormatting.GRAY));
        tooltip.add(new StringTextComponent("Signal: " + provider.getSignalBars() + "/5")
                .func_240699_a_(TextFormatting.GRAY));
        tooltip.add(new StringTextComponent("Consumed when activated")
                .func_240699_a_(TextFormatting.DARK_GRAY));
    }

    /**
     * Scans slots from 0 upward and returns the first stack whose item is the registered phone, or
     * the empty stack when none matches, which the caller checks for.
     */
    private static ItemStack findPhone(PlayerEntity player) {
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack.func_77973_b() == ModItems.PHONE.get()) {
                return stack;
            }
        }
        return ItemStack.field_190927_a;
    }
}
