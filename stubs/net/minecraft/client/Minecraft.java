// Stand-in for Minecraft's client: the screen, the local player and world, and the client's services.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.world.ClientWorld;

public class Minecraft {
    private static Minecraft instance;

    public Screen field_71462_r;
    public ClientPlayerEntity field_71439_g;
    public ClientWorld field_71441_e;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final GameSettings field_71474_y = new GameSettings();
    public final File field_71412_D;
    private final TextureManager textureManager = new TextureManager();
    private final SoundHandler soundHandler = new SoundHandler();
    private final MainWindow window;
    private final Framebuffer framebuffer;
    private ClientPlayNetHandler connection;

    public Minecraft(File gameDir, MainWindow window) {
        this.field_71412_D = gameDir;
        this.window = window;
        this.framebuffer = new Framebuffer(window.func_198109_k(), window.func_198091_l(), window.getGuiScale());
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /**
     * A null screen simply stays null here, while Minecraft shows its main menu when there is no
     * world and the death screen for a dead player.
     */
    public void func_147108_a(Screen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_231164_f_();
        }
        field_71462_r = screen;
        if (screen != null) {
            screen.func_231158_b_(this, window.func_198107_o(), window.func_198087_p());
        }
    }

    public ClientPlayNetHandler func_147114_u() {
        return connection;
    }

    public void setConnection(ClientPlayNetHandler connection) {
        this.connection = connection;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    public MainWindow func_228018_at_() {
        return window;
    }

    public Framebuffer func_147110_a() {
        return framebuffer;
    }

    /**
     * Runs the task at once on the calling thread, whereas Minecraft hands tasks from other
     * threads to its main thread.
     */
    public void execute(Runnable task) {
        task.run();
    }
}
