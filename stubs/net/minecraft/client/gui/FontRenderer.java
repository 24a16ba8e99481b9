// Stand-in for Minecraft's FontRenderer: a fixed six pixels a character, drawn on the current frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.ITextProperties;

public class FontRenderer {
    private static final int CHARACTER_WIDTH = 6;

    public int func_78256_a(String text) {
        // Counts every character, § codes included, while Minecraft's width skips formatting
        // codes.
        return text == null ? 0 : text.length() * CHARACTER_WIDTH;
    }

    public int func_238414_a_(ITextProperties text) {
        return func_78256_a(text.getString());
    }

    public int func_238421_b_(MatrixStack matrixStack, String text, float x, float y, int color) {
        Minecraft.func_71410_x().func_147110_a().drawText(matrixStack.transform(), text, x, y, color);
        return (int) x + func_78256_a(text);
    }

    public int func_243248_b(MatrixStack matrixStack, ITextComponent text, float x, float y, int color) {
        return func_238421_b_(matrixStack, text.getString(), x, y, color);
    }
}
