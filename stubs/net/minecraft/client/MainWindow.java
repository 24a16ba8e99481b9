// Stand-in for Minecraft's MainWindow: framebuffer size and GUI scale.
package net.minecraft.client;

public class MainWindow {
    private final int width;
    private final int height;
    private final int guiScale;

    public MainWindow(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int func_198109_k() {
        return width;
    }

    public int func_198091_l() {
        return height;
    }

    /**
     * Truncates; Minecraft rounds a fractional scaled size up.
     */
    public int func_198107_o() {
        return width / guiScale;
    }

    public int func_198087_p() {
        return height / guiScale;
    }

    public int getGuiScale() {
        return guiScale;
    }
}
