/*
 * A Button with an empty message that paints nothing, except a fill over exactly its own rectangle
 * when showHover and func_230449_g_() are both true; the shorter constructor sets showHover to
 * true.
 */
package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public final class InvisibleButton extends Button {
    /**
     * When false, render returns without drawing anything in any state.
     */
    private final boolean showHover;

    public InvisibleButton(int x, int y, int width, int height, IPressable onPress) {
        this(x, y, width, height, true, onPress);
    }

    public InvisibleButton(int x, int y, int width, int height,
                           boolean showHover, IPressable onPress) {
        super(x, y, width, height, StringTextComponent.field_240750_d_, onPress);
        this.showHover = showHover;
    }

    @Override
    public void func_230431_b_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        // showHover is tested first, so func_230449_g_() is not called when it is false.
        if (this.showHover && this.func_230449_g_()) {
            this.func_238467_a_(ms,
                field_230690_l_, field_230691_m_,
                field_230690_l_ + field_230688_j_, field_230691_m_ + field_230689_k_,
                0x20FFFFFF);
        }
    }
}
