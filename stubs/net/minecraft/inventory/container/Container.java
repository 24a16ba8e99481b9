// Stand-in for Minecraft's player Container: detectAndSendChanges sends the inventory to the player's client.
package net.minecraft.inventory.container;

public class Container {
    private final Runnable sendChanges;

    public Container(Runnable sendChanges) {
        this.sendChanges = sendChanges;
    }

    public void func_75142_b() {
        // This sends every slot each time, unlike Minecraft, which sends only changed slots.
        sendChanges.run();
    }
}
