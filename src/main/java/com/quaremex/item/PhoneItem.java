/*
 * Keeps all phone state in the item stack's NBT tag, so every helper is static and takes the
 * stack: lock flag, skin index, brightness, sound toggle, SIM provider id with phone number, and a
 * contact list. Getters tolerate a missing tag or key by returning a default, and setters sanitize
 * before writing, so values read back stay within their ranges. Using the item locks it and, on
 * the client branch, opens PhoneScreen, while SimCardItem writes the SIM fields through setSim.
 * Contacts are read into a list, edited in memory and rewritten in full.
 */
package com.quaremex.item;

import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class PhoneItem extends Item {

    /** NBT keys */
    private static final String NBT_LOCKED = "locked";
    private static final String NBT_SKIN = "skin";
    private static final String NBT_BRIGHTNESS = "brightness";
    private static final String NBT_SOUND = "sound_on";
    private static final String NBT_CONTACTS = "contacts";
    private static final String NBT_SIM_PROVIDER = "sim_provider";
    private static final String NBT_PHONE_NUMBER = "phone_number";

    /** Total number of skins available */
    public static final int SKIN_COUNT = 3;
    public static final int MAX_CONTACTS = 32;

    public PhoneItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Each use relocks the phone first, so the screen always opens on a locked stack. The screen
     * opens only when worldIn.field_72995_K is true, and that same flag shapes the result passed
     * back.
     */
    @Override
    @Nonnull
    public ActionResult<ItemStack> func_77659_a(@Nonnull World worldIn,
                                                @Nonnull PlayerEntity playerIn,
                                                @Nonnull Hand handIn) {
        ItemStack stack = playerIn.func_184586_b(handIn);
        setLocked(stack, true);

        if (worldIn.field_72995_K) {
            openScreen(playerIn, handIn);
        }

        return ActionResult.func_233538_a_(stack, worldIn.field_72995_K);
    }

    /**
     * Client-only, so this Minecraft call exists only on the client distribution; it is reached
     * only from the guarded branch in the use method.
     */
    @OnlyIn(Dist.CLIENT)
    private void openScreen(PlayerEntity player, Hand hand) {
        Minecraft.func_71410_x().func_147108_a(new PhoneScreen(player, hand));
    }

    // ── Lock helpers ──────────────────────────────────────────────────────────

    public static boolean isLocked(ItemStack stack) {
        // A stack with no tag or no lock key counts as locked, so a fresh phone starts locked;
        // only an explicitly stored false unlocks it.
        CompoundNBT nbt = stack.func_77978_p();
        return nbt == null || !nbt.func_74764_b(NBT_LOCKED) || nbt.func_74767_n(NBT_LOCKED);
    }

    public static void setLocked(ItemStack stack, boolean locked) {
        stack.func_196082_o().func_74757_a(NBT_LOCKED, locked);
    }

    @Override
    public void func_77624_a(@Nonnull ItemStack stack,
                             @Nullable World worldIn,
                             @Nonnull List<ITextComponent> tooltip,
                             @Nonnull ITooltipFlag flagIn) {
        // The SIM line shows the provider name with the formatted number. That number is blank
        // when the stored value is invalid, because getPhoneNumber has already normalized it to an
        // empty string.
        if (isLocked(stack)) {
            tooltip.add(new StringTextComponent("\uD83D\uDD12 Locked").func_240699_a_(TextFormatting.RED));
        } else {
            tooltip.add(new StringTextComponent("\uD83D\uDD13 Unlocked").func_240699_a_(TextFormatting.GREEN));
        }
        SimProvider provider = getSimProvider(stack);
        if (provider == null) {
            tooltip.add(new StringTextComponent("No SIM").func_240699_a_(TextFormatting.RED));
        } else {
            tooltip.add(new StringTextComponent(provider.getDisplayName() + "  " + formatPhoneNumber(getPhoneNumber(stack)))
                    .func_240699_a_(TextFormatting.AQUA));
        }
        tooltip.add(new StringTextComponent("Right-click to open phone")
                .func_240699_a_(TextFormatting.GRAY));
    }

    // ── Skin helpers ──────────────────────────────────────────────────────────

    public static int getSkin(ItemStack stack) {
        CompoundNBT nbt = stack.func_77978_p();
        if (nbt == null) return 0;
        // Missing or out-of-range values fall back to skin 0: with SKIN_COUNT 3, a stored 2 is
        // kept, while a stored 3 or -1 reads as 0.
        int skin = nbt.func_74762_e(NBT_SKIN);
        return isValidSkin(skin) ? skin : 0;
    }

    public static void setSkin(ItemStack stack, int skin) {
        stack.func_196082_o().func_74768_a(NBT_SKIN, sanitizeSkin(skin));
    }

    public static boolean isValidSkin(int skin) {
        return skin >= 0 && skin < SKIN_COUNT;
    }

    public static int sanitizeSkin(int skin) {
        return isValidSkin(skin) ? skin : 0;
    }

    public static int getBrightness(ItemStack stack) {
        CompoundNBT nbt = stack.func_77978_p();
        // Defaults to 100 when unset; stored values are clamped again on read, so a tag edited to
        // 5 reads as 10.
        return nbt == null || !nbt.func_74764_b(NBT_BRIGHTNESS) ? 100 : sanitizeBrightness(nbt.func_74762_e(NBT_BRIGHTNESS));
    }

    public static void setBrightness(ItemStack stack, int brightness) {
        stack.func_196082_o().func_74768_a(NBT_BRIGHTNESS, sanitizeBrightness(brightness));
    }

    public static int sanitizeBrightness(int brightness) {
        // Clamps to 10..100: 250 becomes 100 and 0 becomes 10, so brightness never drops below 10.
        return Math.max(10, Math.min(100, brightness));
    }

    public static boolean isSoundOn(ItemStack stack) {
        CompoundNBT nbt = stack.func_77978_p();
        // Like the lock flag, sound defaults to on when the tag or key is missing.
        return nbt == null || !nbt.func_74764_b(NBT_SOUND) || nbt.func_74767_n(NBT_SOUND);
    }

    public static void setSoundOn(ItemStack stack, boolean soundOn) {
        stack.func_196082_o().func_74757_a(NBT_SOUND, soundOn);
    }

    public static void setSim(ItemStack stack, String providerId, String phoneNumber) {
        CompoundNBT nbt = stack.func_196082_o();
        // An unrecognised provider id is stored as an empty string, which byId maps back to null,
        // and an invalid number is stored as empty. Either failure leaves hasActiveSim false.
        SimProvider provider = SimProvider.byId(providerId);
        nbt.func_74778_a(NBT_SIM_PROVIDER, provider == null ? "" : provider.getId());
        nbt.func_74778_a(NBT_PHONE_NUMBER, normalizePhoneNumber(phoneNumber));
    }

    public static void clearSim(ItemStack stack) {
        CompoundNBT nbt = stack.func_196082_o();
        // Removing both keys returns the phone to the No SIM state, where getSimProvider reports
        // null.
        nbt.func_82580_o(NBT_SIM_PROVIDER);
        nbt.func_82580_o(NBT_PHONE_NUMBER);
    }

    @Nullable
    public static SimProvider getSimProvider(ItemStack stack) {
        CompoundNBT nbt = stack.func_77978_p();
        return nbt == null ? null : SimProvider.byId(nbt.func_74779_i(NBT_SIM_PROVIDER));
    }

    public static String getPhoneNumber(ItemStack stack) {
        CompoundNBT nbt = stack.func_77978_p();
        return nbt == null ? "" : normalizePhoneNumber(nbt.func_74779_i(NBT_PHONE_NUMBER));
    }

    public static boolean hasActiveSim(ItemStack stack) {
        return getSimProvider(stack) != null && !getPhoneNumber(stack).isEmpty();
    }

    public static String normalizePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) return "";
        // Keeps digits only, then rewrites a 12-digit number beginning with 44 into the 0-prefixed
        // 11-digit form: +44 1234 567890 gives 441234567890, then 01234567890. Any result other
        // than 11 digits becomes the empty string.
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        if (digits.startsWith("44") && digits.length() == 12) {
            digits = "0" + digits.substring(2);
        }
        return digits.length() == 11 ? digits : "";
    }

    public static String formatPhoneNumber(String phoneNumber) {
        String digits = normalizePhoneNumber(phoneNumber);
        // Invalid input is echoed back unchanged rather than blanked. A valid number splits 5-3-3,
        // so 01234567890 becomes 01234 567 890.
        if (digits.length() != 11) return phoneNumber == null ? "" : phoneNumber;
        return digits.substring(0, 5) + " " + digits.substring(5, 8) + " " + digits.substring(8);
    }

    // ── Contact helpers ───────────────────────────────────────────────────────

    public static List<Contact> getContacts(ItemStack stack) {
        List<Contact> contacts = new ArrayList<>();
        CompoundNBT nbt = stack.func_77978_p();
        if (nbt == null) return contacts;

        ListNBT list = nbt.func_150295_c(NBT_CONTACTS, 10);
        // Entries are dropped when they lack an id, when their trimmed name is empty, or when
        // their id repeats an earlier entry, and reading stops once MAX_CONTACTS entries are kept.
        // A stored number that fails normalization is kept as an empty string rather than dropping
        // the contact.
        for (int i = 0; i < list.size() && contacts.size() < MAX_CONTACTS; i++) {
            CompoundNBT entry = list.func_150305_b(i);
            if (!entry.func_186855_b("id")) continue;

            UUID id = entry.func_186857_a("id");
            String name = sanitizeContactName(entry.func_74779_i("name"));
            String phoneNumber = normalizePhoneNumber(entry.func_74779_i("phone_number"));
            if (!name.isEmpty() && contacts.stream().noneMatch(contact -> contact.id.equals(id))) {
                contacts.add(new Contact(id, name, phoneNumber));
            }
        }
        return contacts;
    }

    public static boolean addContact(ItemStack stack, UUID id, String name, String phoneNumber) {
        // Works on the filtered list from getContacts, so a successful add also rewrites away any
        // malformed, duplicate or over-limit entries that were in the tag. A full list, a repeated
        // id, a blank name or an invalid number returns false without touching the stack.
        List<Contact> contacts = getContacts(stack);
        if (contacts.size() >= MAX_CONTACTS || contacts.stream().anyMatch(contact -> contact.id.equals(id))) {
            return false;
        }

        String safeName = sanitizeContactName(name);
        if (safeName.isEmpty()) return false;

        String safePhoneNumber = normalizePhoneNumber(phoneNumber);
        if (safePhoneNumber.isEmpty()) return false;

        contacts.add(new Contact(id, safeName, safePhoneNumber));
        writeContacts(stack, contacts);
        return true;
    }

    public static boolean removeContact(ItemStack stack, UUID id) {
        List<Contact> contacts = getContacts(stack);
        // The stack is rewritten only when something was removed; a miss leaves the tag exactly as
        // it was.
        boolean removed = contacts.removeIf(contact -> contact.id.equals(id));
        if (removed) {
            writeContacts(stack, contacts);
        }
        return removed;
    }

    public static boolean hasContact(ItemStack stack, UUID id) {
        return getContacts(stack).stream().anyMatch(contact -> contact.id.equals(id));
    }

    private static void writeContacts(ItemStack stack, List<Contact> contacts) {
        // Replaces the whole contacts list and sanitizes again on write, so Contact objects built
        // elsewhere still meet the name and number rules.
        ListNBT list = new ListNBT();
        for (Contact contact : contacts) {
            CompoundNBT entry = new CompoundNBT();
            entry.func_186854_a("id", contact.id);
            entry.func_74778_a("name", sanitizeContactName(contact.name));
            entry.func_74778_a("phone_number", normalizePhoneNumber(contact.phoneNumber));
            list.add(entry);
        }
        stack.func_196082_o().func_218657_a(NBT_CONTACTS, list);
    }

    private static String sanitizeContactName(String name) {
        if (name == null) return "";
        String trimmed = name.trim();
        // Trims, then keeps at most 32 characters, so a 40-character name keeps its first 32.
        return trimmed.length() <= 32 ? trimmed : trimmed.substring(0, 32);
    }

    /**
     * Immutable contact value. The constructor normalizes the number itself, so a directly built
     * Contact holds either an 11-digit number or an empty string, while the name is stored exactly
     * as given.
     */
    public static final class Contact {
        private final UUID id;
        private final String name;
        private final String phoneNumber;

        public Contact(UUID id, String name, String phoneNumber) {
            this.id = id;
            this.name = name;
            this.phoneNumber = normalizePhoneNumber(phoneNumber);
        }

        public UUID getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
