/*
 * Plays the phone's client-side sounds: a looping tone for INCOMING calls and another for OUTGOING
 * calls, one-shot UI sounds, and a message notification. callTone and toneStatus hold the single
 * looping tone; onCallStateChanged replaces it when the status changes, and stopCallTone ends it.
 * Call tones and notifications play only if PhoneItem.isSoundOn is true for the phone stack found
 * on the player.
 */
package com.quaremex.client;

import com.quaremex.call.CallStatus;
import com.quaremex.item.ModItems;
import com.quaremex.item.PhoneItem;
import com.quaremex.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class PhoneSoundPlayer {
    private static SimpleSound callTone;
    private static CallStatus toneStatus = CallStatus.IDLE;

    private PhoneSoundPlayer() {
    }

    /**
     * Skips restarting when the status is unchanged and the sound manager's func_215294_c check on
     * callTone passes, so repeated updates do not restart the loop. stopCallTone must run before
     * toneStatus is set because it resets toneStatus to IDLE. With sound off, no tone starts and
     * callTone stays null, so the next update with the same status checks the setting again.
     */
    public static void onCallStateChanged(CallStatus status) {
        if (status == toneStatus && callTone != null
                && Minecraft.func_71410_x().func_147118_V().func_215294_c(callTone)) {
            return;
        }
        stopCallTone();
        toneStatus = status;
        if (!isPhoneSoundOn()) {
            return;
        }
        // Any other status, IDLE included, leaves no tone playing after the stop above.
        if (status == CallStatus.INCOMING) {
            playLoop(ModSounds.PHONE_RINGTONE.get(), 0.85F);
        } else if (status == CallStatus.OUTGOING) {
            playLoop(ModSounds.PHONE_COMPOSITION.get(), 0.65F);
        }
    }

    public static void playUi(SoundEvent sound, boolean enabled) {
        if (!enabled) {
            return;
        }
        Minecraft.func_71410_x().func_147118_V().func_147682_a(SimpleSound.func_184371_a(sound, 1.0F));
    }

    public static void playNotification() {
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) {
            return;
        }
        // Uses the first phone found in the inventory slots and plays nothing if there is none.
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack.func_77973_b() == ModItems.PHONE.get()) {
                playUi(ModSounds.PHONE_NOTIF.get(), PhoneItem.isSoundOn(stack));
                return;
            }
        }
    }

    public static void stopCallTone() {
        if (callTone != null) {
            Minecraft.func_71410_x().func_147118_V().func_147683_b(callTone);
            callTone = null;
        }
        toneStatus = CallStatus.IDLE;
    }

    private static void playLoop(SoundEvent sound, float volume) {
        // Built with the repeat flag set and attenuation NONE, so the tone loops until
        // stopCallTone and does not fade with distance.
        callTone = new SimpleSound(sound.func_187503_a(), SoundCategory.PLAYERS,
                volume, 1.0F, true, 0, ISound.AttenuationType.NONE, 0.0D, 0.0D, 0.0D, true);
        Minecraft.func_71410_x().func_147118_V().func_147682_a(callTone);
    }

    /**
     * Checks the main hand, then the off hand, then inventory slots from 0; returns false when
     * there is no player or no phone.
     */
    private static boolean isPhoneSoundOn() {
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) {
            return false;
        }
        ItemStack mainHand = player.func_184586_b(Hand.MAIN_HAND);
        if (mainHand.func_77973_b() == ModItems.PHONE.get()) {
            return PhoneItem.isSoundOn(mainHand);
        }
        ItemStack offHand = player.func_184586_b(Hand.OFF_HAND);
        if (offHand.func_77973_b() == ModItems.PHONE.get()) {
            return PhoneItem.isSoundOn(offHand);
        }
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack.func_77973_b() == ModItems.PHONE.get()) {
                return PhoneItem.isSoundOn(stack);
            }
        }
        return false;
    }
}
