/*
 * Draws only a one-pixel outline around its own rectangle, with an empty message, using one of two
 * fixed colours chosen by func_230449_g_().
 */
package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

/** Transparent panel with a one-pixel border. */
public final class PhotoButton extends Button {
    public PhotoButton(int x, int y, int width, int height, IPressable onPress) {
        super(x, y, width, height, StringTextComponent.field_240750_d_, onPress);
    }

    @Override
    public void func_230431_b_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        // The border colour is the only thing that changes with func_230449_g_(); the interior is
        // never filled.
        int border = this.func_230449_g_() ? 0xFFFFFFFF : 0x55888888;
        // Top edge: with field_230691_m_ = 40 the strip covers rows 40 to 41, one pixel tall; the
        // next call mirrors it as the last row before field_230691_m_ + field_230689_k_.
        func_238467_a_(ms, field_230690_l_, field_230691_m_,
            field_230690_l_ + field_230688_j_, field_230691_m_ + 1, border);
        func_238467_a_(ms, field_230690_l_, field_230691_m_ + field_230689_k_ - 1,
            field_230690_l_ + field_230688_j_, field_230691_m_ + field_230689_k_, border);
        // The side strips run the full height, so each corner pixel is painted twice with the same
        // colour.
        func_238467_a_(ms, field_230690_l_, field_230691_m_,
            field_230690_l_ + 1, field_230691_m_ + field_230689_k_, border);
        func_238467_a_(ms, field_230690_l_ + field_230688_j_ - 1, field_230691_m_,
            field_230690_l_ + field_230688_j_, field_230691_m_ + field_230689_k_, border);
    }
}
