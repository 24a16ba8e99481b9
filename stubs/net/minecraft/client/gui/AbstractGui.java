// Stand-in for Minecraft's AbstractGui: fill and blit onto the current frame through the MatrixStack's transform.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;

public abstract class AbstractGui {
    private static final int MISSING_TEXTURE = 0xFFF800F8;

    public static void func_238467_a_(MatrixStack matrixStack, int minX, int minY, int maxX, int maxY, int color) {
        Minecraft.func_71410_x().func_147110_a().fill(matrixStack.transform(), minX, minY, maxX, maxY, color);
    }

    public static void func_238463_a_(MatrixStack matrixStack, int x, int y, float uOffset, float vOffset,
                                      int width, int height, int textureWidth, int textureHeight) {
        Minecraft minecraft = Minecraft.func_71410_x();
        BufferedImage texture = minecraft.func_110434_K().boundImage();
        if (texture == null) {
            func_238467_a_(matrixStack, x, y, x + width, y + height, MISSING_TEXTURE);
            return;
        }
        minecraft.func_147110_a().blit(matrixStack.transform(), texture, x, y, width, height,
                uOffset, vOffset, width, height, textureWidth, textureHeight);
    }
}
