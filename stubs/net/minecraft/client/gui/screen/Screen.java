// Stand-in for Minecraft's Screen: widgets that take clicks, drags, keys and typed characters, first taker wins.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

public abstract class Screen extends AbstractGui {
    private static final int KEY_ESCAPE = 256;

    public Minecraft field_230706_i_;
    public int field_230708_k_;
    public int field_230709_l_;
    public final List<Widget> field_230710_m_ = new ArrayList<>();
    protected final List<Widget> field_230705_e_ = new ArrayList<>();

    protected Screen(ITextComponent title) {
    }

    public final void func_231158_b_(Minecraft minecraft, int width, int height) {
        field_230706_i_ = minecraft;
        field_230708_k_ = width;
        field_230709_l_ = height;
        field_230710_m_.clear();
        field_230705_e_.clear();
        func_231160_c_();
    }

    protected void func_231160_c_() {
    }

    protected <T extends Widget> T func_230480_a_(T button) {
        field_230710_m_.add(button);
        field_230705_e_.add(button);
        return button;
    }

    public void func_212928_a(Widget listener) {
        if (listener instanceof TextFieldWidget) {
            ((TextFieldWidget) listener).func_146195_b(true);
        }
    }

    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        for (Widget button : new ArrayList<>(field_230710_m_)) {
            button.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        }
    }

    /**
     * Always a flat fill; Minecraft draws this colour as a gradient inside a world and a dirt
     * background without one.
     */
    public void func_230446_a_(MatrixStack matrixStack) {
        func_238467_a_(matrixStack, 0, 0, field_230708_k_, field_230709_l_, 0xC0101010);
    }

    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        for (Widget child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231044_a_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        for (Widget child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231048_c_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        for (Widget child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231045_a_(mouseX, mouseY, button, dragX, dragY)) {
                return true;
            }
        }
        return false;
    }

    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; Minecraft first asks the screen whether escape may close it
        // and closes through an overridable hook.
        if (keyCode == KEY_ESCAPE) {
            field_230706_i_.func_147108_a(null);
            return true;
        }
        // Keys and characters are offered to every child in turn here; Minecraft sends them only
        // to the focused child.
        for (Widget child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231046_a_(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean func_231042_a_(char codePoint, int modifiers) {
        for (Widget child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231042_a_(codePoint, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public void func_231164_f_() {
    }

    public boolean func_231177_au__() {
        return true;
    }
}
