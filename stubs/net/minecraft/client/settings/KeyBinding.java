// Stand-in for Minecraft's KeyBinding: a key that counts its presses until the game takes them.
package net.minecraft.client.settings;

public class KeyBinding {
    private final int keyCode;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public boolean func_151468_f() {
        if (pressTime == 0) {
            return false;
        }
        pressTime--;
        return true;
    }

    public boolean func_197976_a(int keyCode, int scanCode) {
        // The scan code is ignored here, unlike Minecraft, which matches it for keys bound by scan
        // code.
        return this.keyCode == keyCode;
    }

    public void press() {
        pressTime++;
    }
}
