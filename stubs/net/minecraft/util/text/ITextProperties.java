// Stand-in for Minecraft's ITextProperties: text that has a plain string form.
package net.minecraft.util.text;

public interface ITextProperties {
    String getString();
}
