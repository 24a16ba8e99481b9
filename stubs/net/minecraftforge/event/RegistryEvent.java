// Stand-in for Forge's RegistryEvent: posted on the mod bus once for each registry.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistry;

public class RegistryEvent extends Event {
    public static class Register extends RegistryEvent {
        private final ForgeRegistry<?> registry;

        public Register(ForgeRegistry<?> registry) {
            this.registry = registry;
        }

        public ForgeRegistry<?> getRegistry() {
            return registry;
        }
    }
}
