// Stand-in for Minecraft's StringTextComponent: literal text with an optional colour.
package net.minecraft.util.text;

public class StringTextComponent implements ITextComponent {
    public static final ITextComponent field_240750_d_ = new StringTextComponent("");

    private final String text;
    private TextFormatting formatting;

    public StringTextComponent(String text) {
        this.text = text;
    }

    public StringTextComponent func_240699_a_(TextFormatting formatting) {
        this.formatting = formatting;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public TextFormatting getFormatting() {
        return formatting;
    }

    /**
     * Gives just the text; Minecraft's toString also lists siblings and style.
     */
    @Override
    public String toString() {
        return text;
    }
}
