// Stand-in for Minecraft's TextFormatting: the colours the mod uses.
package net.minecraft.util.text;

public enum TextFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555);

    private final int color;

    TextFormatting(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
