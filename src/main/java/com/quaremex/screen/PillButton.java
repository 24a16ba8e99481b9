/*
 * Renders a Button whose look depends on its message: an empty message gives at most an inset fill
 * when func_230449_g_() is true, and any other message gives a rounded-corner shape in one of two
 * colours with the text centred on it.
 */
package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.ITextComponent;

public class PillButton extends Button {
    public PillButton(int x, int y, int width, int height,
                      ITextComponent message, IPressable onPress) {
        super(x, y, width, height, message, onPress);
    }

    @Override
    public void func_230431_b_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        // With an empty message string the button draws at most one fill, inset two pixels left
        // and right, and returns before any text is measured or drawn.
        if (this.func_230458_i_().getString().isEmpty()) {
            if (this.func_230449_g_()) {
                this.func_238467_a_(ms, field_230690_l_ + 2, field_230691_m_,
                        field_230690_l_ + field_230688_j_ - 2,
                        field_230691_m_ + field_230689_k_, 0x22FFFFFF);
            }
            return;
        }
        int color = this.func_230449_g_() ? 0xAAE8E8ED : 0x88D2D2D8;
        // One rectangle inset two pixels horizontally and one inset two pixels vertically overlap,
        // leaving a 2x2 gap at each corner; the middle where they overlap is painted twice.
        this.func_238467_a_(ms, field_230690_l_ + 2, field_230691_m_,
                field_230690_l_ + field_230688_j_ - 2,
                field_230691_m_ + field_230689_k_, color);
        this.func_238467_a_(ms, field_230690_l_, field_230691_m_ + 2,
                field_230690_l_ + field_230688_j_,
                field_230691_m_ + field_230689_k_ - 2, color);
        Minecraft minecraft = Minecraft.func_71410_x();
        // Centring example: with field_230690_l_ = 100, field_230688_j_ = 60 and a text width of
        // 30, x = 100 + 30 - 15 = 115; the vertical term takes the text as 8 pixels tall, so a
        // height of 20 gives an offset of 6.
        int textWidth = minecraft.field_71466_p.func_238414_a_(this.func_230458_i_());
        minecraft.field_71466_p.func_243248_b(ms, this.func_230458_i_(),
                field_230690_l_ + field_230688_j_ / 2.0f - textWidth / 2.0f,
                field_230691_m_ + (field_230689_k_ - 8) / 2.0f, 0xFF3A3A3F);
    }
}
