// Stand-in for Minecraft's Widget: a rectangle with a message that takes left clicks.
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.text.ITextComponent;

public abstract class Widget extends AbstractGui {
    public int field_230690_l_;
    public int field_230691_m_;
    protected int field_230688_j_;
    protected int field_230689_k_;
    protected boolean field_230692_n_;
    private ITextComponent message;

    public Widget(int x, int y, int width, int height, ITextComponent message) {
        this.field_230690_l_ = x;
        this.field_230691_m_ = y;
        this.field_230688_j_ = width;
        this.field_230689_k_ = height;
        this.message = message;
    }

    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        field_230692_n_ = isMouseOver(mouseX, mouseY);
        func_230431_b_(matrixStack, mouseX, mouseY, partialTicks);
    }

    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        // Fills a flat gray rectangle, lighter when hovered, where Minecraft's widget draws its
        // button texture.
        func_238467_a_(matrixStack, field_230690_l_, field_230691_m_, field_230690_l_ + field_230688_j_,
                field_230691_m_ + field_230689_k_, field_230692_n_ ? 0xFF8F8F8F : 0xFF6F6F6F);
        Minecraft minecraft = Minecraft.func_71410_x();
        int textWidth = minecraft.field_71466_p.func_238414_a_(message);
        minecraft.field_71466_p.func_243248_b(matrixStack, message, field_230690_l_ + (field_230688_j_ - textWidth) / 2.0F,
                field_230691_m_ + (field_230689_k_ - 8) / 2.0F, 0xFFFFFFFF);
    }

    public boolean func_230449_g_() {
        return field_230692_n_;
    }

    public ITextComponent func_230458_i_() {
        return message;
    }

    public void func_238482_a_(ITextComponent message) {
        this.message = message;
    }

    public int func_230998_h_() {
        return field_230688_j_;
    }

    public int getHeight() {
        return field_230689_k_;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
    }

    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // There is no active or visible check and no click sound here, unlike Minecraft's widget,
        // which acts only when active and visible and plays a sound before its click handler.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        func_230982_a_(mouseX, mouseY);
        return true;
    }

    public void func_230982_a_(double mouseX, double mouseY) {
    }

    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean func_231042_a_(char codePoint, int modifiers) {
        return false;
    }
}
