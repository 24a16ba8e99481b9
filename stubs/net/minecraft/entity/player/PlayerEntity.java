// Stand-in for Minecraft's PlayerEntity: identity, inventory, hands, abilities, look angles and received chat lines.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.inventory.container.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

public abstract class PlayerEntity {
    public final PlayerInventory field_71071_by = new PlayerInventory();
    public final Container field_71069_bz = new Container(this::sendInventory);
    public final PlayerAbilities field_71075_bZ = new PlayerAbilities();
    public World field_70170_p;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    /** Chat and status lines this player has been shown, oldest first. */
    public final List<ITextComponent> chat = new ArrayList<>();
    private final GameProfile profile;

    protected PlayerEntity(World world, GameProfile profile) {
        this.field_70170_p = world;
        this.profile = profile;
    }

    public UUID func_110124_au() {
        return profile.getId();
    }

    public GameProfile func_146103_bH() {
        return profile;
    }

    public ITextComponent func_200200_C_() {
        return new StringTextComponent(profile.getName());
    }

    public void func_146105_b(ITextComponent message, boolean actionBar) {
        // The action-bar flag is ignored, so both kinds of message land in the same list.
        chat.add(message);
    }

    public ItemStack func_184586_b(Hand hand) {
        return hand == Hand.MAIN_HAND ? func_184614_ca() : func_184592_cb();
    }

    public ItemStack func_184614_ca() {
        return field_71071_by.func_70301_a(field_71071_by.field_70461_c);
    }

    public ItemStack func_184592_cb() {
        return field_71071_by.func_70301_a(PlayerInventory.OFF_HAND_SLOT);
    }

    public void func_184611_a(Hand hand, ItemStack stack) {
        field_71071_by.func_70299_a(hand == Hand.MAIN_HAND ? field_71071_by.field_70461_c : PlayerInventory.OFF_HAND_SLOT, stack);
    }

    protected void sendInventory() {
    }

    public BlockPos func_233580_cy_() {
        // A fixed position here, not the player's actual block position.
        return new BlockPos(0, 64, 0);
    }
}
