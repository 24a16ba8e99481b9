// Stand-in for Minecraft's TextFieldWidget: one line of text, focused by a click, taking typed characters and backspace.
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

public class TextFieldWidget extends Widget {
    private static final int KEY_BACKSPACE = 259;

    private final FontRenderer font;
    private String text = "";
    private int maxStringLength = 32;
    private boolean enableBackgroundDrawing = true;
    private int textColor = 0xE0E0E0;
    private boolean focused;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent title) {
        super(x, y, width, height, title);
        this.font = font;
    }

    public void func_146203_f(int length) {
        maxStringLength = length;
        if (text.length() > length) {
            text = text.substring(0, length);
        }
    }

    public void func_146185_a(boolean enableBackgroundDrawing) {
        this.enableBackgroundDrawing = enableBackgroundDrawing;
    }

    public void func_146193_g(int color) {
        textColor = color;
    }

    public void func_146180_a(String text) {
        this.text = text.length() > maxStringLength ? text.substring(0, maxStringLength) : text;
    }

    public String func_146179_b() {
        return text;
    }

    public void func_146195_b(boolean focused) {
        this.focused = focused;
    }

    public boolean func_230999_j_() {
        return focused;
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        focused = isMouseOver(mouseX, mouseY);
        return focused && button == 0;
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        if (!focused || codePoint < ' ' || codePoint == 127 || codePoint == 167) {
            return false;
        }
        // Appends at the end of the text; Minecraft inserts at the cursor and replaces any
        // selection.
        if (text.length() < maxStringLength) {
            text = text + codePoint;
        }
        return true;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Handles only backspace, deleting the last character; Minecraft also handles arrows,
        // delete, home, end, selection and clipboard shortcuts.
        if (!focused || keyCode != KEY_BACKSPACE) {
            return false;
        }
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        return true;
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        int textX = field_230690_l_;
        int textY = field_230691_m_;
        if (enableBackgroundDrawing) {
            func_238467_a_(matrixStack, field_230690_l_ - 1, field_230691_m_ - 1, field_230690_l_ + field_230688_j_ + 1,
                    field_230691_m_ + field_230689_k_ + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            func_238467_a_(matrixStack, field_230690_l_, field_230691_m_, field_230690_l_ + field_230688_j_,
                    field_230691_m_ + field_230689_k_, 0xFF000000);
            textX += 4;
            textY += (field_230689_k_ - 8) / 2;
        }
        // Draws the whole text unclipped and with no cursor; Minecraft scrolls the text to fit the
        // width and draws a cursor.
        font.func_238421_b_(matrixStack, text, textX, textY, textColor);
    }
}
