/*
 * Declares the mod's items through one DeferredRegister in the quaremex namespace: a phone and six
 * SIM cards, one for each listed SimProvider, each built lazily by a supplier with the same
 * Item.Properties chain. The register method must be handed the mod event bus so the deferred
 * entries are actually registered. Until then the RegistryObject fields cannot resolve, including
 * PHONE, which SimCardItem uses in its inventory search.
 */
package com.quaremex.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "quaremex");

    public static final RegistryObject<Item> PHONE = ITEMS.register("phone",
            () -> new PhoneItem(new Item.Properties()
                    .func_200916_a(ItemGroup.field_78040_i)
                    .func_200917_a(1)));

    public static final RegistryObject<Item> ALFA_SIM = registerSim("alfa_sim", SimProvider.ALFA);
    public static final RegistryObject<Item> PULSE_SIM = registerSim("pulse_sim", SimProvider.PULSE);
    public static final RegistryObject<Item> SIM_E2 = registerSim("sim_e2", SimProvider.E2);
    public static final RegistryObject<Item> SIM_FOUR = registerSim("sim_four", SimProvider.FOUR);
    public static final RegistryObject<Item> SIM_NOVA = registerSim("sim_nova", SimProvider.NOVA);
    public static final RegistryObject<Item> ZEN_SIM = registerSim("zen_sim", SimProvider.ZEN);

    /**
     * Shares one Properties setup across every SIM item; the supplier captures the provider, so
     * each registry id maps to exactly one SimProvider constant.
     */
    private static RegistryObject<Item> registerSim(String id, SimProvider provider) {
        return ITEMS.register(id,
                () -> new SimCardItem(provider, new Item.Properties()
                        .func_200916_a(ItemGroup.field_78040_i)
                        .func_200917_a(1)));
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
