/*
 * A Button with an empty message that, when func_230449_g_() is true, first fills a rectangle one
 * pixel larger on every side than its own area, then resets the render colour, hands this.texture
 * to func_110577_a and draws with func_238463_a_ at its own position and size.
 */
package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;

public class IconButton extends Button {
    /**
     * Set once in the constructor and handed to func_110577_a on every render call; it is the only
     * image this button draws.
     */
    private final ResourceLocation texture;

    public IconButton(int x, int y, int w, int h,
                      ResourceLocation texture, IPressable onPress) {
        super(x, y, w, h, StringTextComponent.field_240750_d_, onPress);
        this.texture = texture;
    }

    @Override
    public void func_230431_b_(MatrixStack ms, int mx, int my, float pt) {
        if (this.func_230449_g_()) {
            // Example: with field_230690_l_ = 10 and field_230688_j_ = 20 the fill spans x from 9
            // to 31, one pixel past each side of the button.
            this.func_238467_a_(ms,
                    this.field_230690_l_ - 1, this.field_230691_m_ - 1,
                    this.field_230690_l_ + this.field_230688_j_ + 1,
                    this.field_230691_m_ + this.field_230689_k_ + 1,
                    0x44FFFFFF);
        }
        // Resetting the colour to 1,1,1,1 through RenderSystem stops a tint left by earlier
        // drawing from changing how the texture appears.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(this.texture);
        func_238463_a_(ms,
                this.field_230690_l_, this.field_230691_m_,
                0, 0,
                this.field_230688_j_, this.field_230689_k_,
                this.field_230688_j_, this.field_230689_k_);
    }
}
