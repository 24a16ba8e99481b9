// The host's part: an integrated (single-player) server and its client, driven as a player and the host would.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.matrix.MatrixStack;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.MainWindow;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.server.ServerLifecycleHooks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Game implements AutoCloseable {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 296;
    public static final int GUI_SCALE = 2;
    public static final String LOCAL_PLAYER = "Dev";
    private static final int WORLD_COLOR = 0xFF78A7FF;

    public final Path dir;
    public final ServerWorld world;
    public final MinecraftServer server;
    public final VoiceChat voice = new VoiceChat();
    public final Minecraft minecraft;
    /** The local player on the server. */
    public final ServerPlayerEntity player;
    /** The local player's client copy. */
    public final ClientPlayerEntity client;
    private double mouseX;
    private double mouseY;

    private Game(Path dir) {
        Loader.load();
        this.dir = dir;
        this.world = new ServerWorld(dir.resolve("saves/world/data").toFile(),
                new Biome(new ResourceLocation("minecraft", "plains"), 0.8F));
        this.server = new MinecraftServer(world);
        ServerLifecycleHooks.setCurrentServer(server);
        voice.start();
        minecraft = new Minecraft(dir.toFile(), new MainWindow(GUI_WIDTH * GUI_SCALE, GUI_HEIGHT * GUI_SCALE, GUI_SCALE));
        GameProfile profile = profile(LOCAL_PLAYER);
        client = new ClientPlayerEntity(new ClientWorld(world), profile);
        player = new ServerPlayerEntity(server, world, profile);
        connect(player, client);
        minecraft.field_71441_e = (ClientWorld) client.field_70170_p;
        minecraft.field_71439_g = client;
        minecraft.setConnection(new ClientPlayNetHandler(player));
    }

    /** Loads the mod (once), starts a server on the save in dir and joins it as the local player. */
    public static Game start(Path dir) {
        return new Game(dir);
    }

    /** Saves, stops this server and starts a new one on the same save. */
    public Game restart() {
        close();
        return new Game(dir);
    }

    /** Another player joins; it lives on the server only and keeps what it receives. */
    public ServerPlayerEntity join(String name) {
        ServerPlayerEntity other = new ServerPlayerEntity(server, world, profile(name));
        connect(other, null);
        return other;
    }

    /** A player leaves the server; for the local player the client logs out too. */
    public void leave(ServerPlayerEntity leaving) {
        if (leaving == player) {
            minecraft.func_147108_a(null);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
        server.func_184103_al().func_181057_v().remove(leaving);
        voice.remove(leaving.func_110124_au());
        leaving.field_71135_a = null;
        if (leaving == player) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent());
            minecraft.setConnection(null);
            minecraft.field_71439_g = null;
            minecraft.field_71441_e = null;
        }
    }

    public void save() {
        world.func_217481_x().func_212775_b();
    }

    /** Stops the server: every player leaves, voice chat stops, the world is saved. */
    @Override
    public void close() {
        for (ServerPlayerEntity online : new ArrayList<>(server.func_184103_al().func_181057_v())) {
            leave(online);
        }
        voice.stop();
        save();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** A new stack of a registered item, by its "namespace:path" id. */
    public static ItemStack item(String id) {
        String[] parts = id.split(":", 2);
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(parts[0], parts[1])));
    }

    /** Puts a stack in the player's first free slot (the hotbar first). */
    public void give(ServerPlayerEntity target, ItemStack stack) {
        target.field_71071_by.func_70441_a(stack);
        target.field_71069_bz.func_75142_b();
    }

    /** Selects a hotbar slot as the player's main hand. */
    public void select(ServerPlayerEntity target, int slot) {
        target.field_71071_by.field_70461_c = slot;
        if (target == player) {
            client.field_71071_by.field_70461_c = slot;
        }
    }

    /** Right-clicks with the item in a hand: on the client for the local player, then on the server. */
    public ActionResult<ItemStack> use(ServerPlayerEntity user, Hand hand) {
        if (user == player) {
            useOn(client, client.field_70170_p, hand);
        }
        ActionResult<ItemStack> result = useOn(user, world, hand);
        user.field_71069_bz.func_75142_b();
        return result;
    }

    private static ActionResult<ItemStack> useOn(PlayerEntity user, World world, Hand hand) {
        ItemStack stack = user.func_184586_b(hand);
        if (stack.func_190926_b()) {
            return ActionResult.func_226250_c_(stack);
        }
        ActionResult<ItemStack> result = stack.func_77973_b().func_77659_a(world, user, hand);
        ItemStack after = result.func_188398_b();
        user.func_184611_a(hand, after.func_190926_b() ? ItemStack.field_190927_a : after);
        return result;
    }

    /** The tooltip lines of a stack, as the client shows them. */
    public List<ITextComponent> tooltip(ItemStack stack) {
        List<ITextComponent> lines = new ArrayList<>();
        stack.func_77973_b().func_77624_a(stack, minecraft.field_71441_e, lines, ITooltipFlag.TooltipFlags.NORMAL);
        return lines;
    }

    /** One game tick: a server tick, a client tick, then a rendered frame. */
    public void tick() {
        // Only the tick events are posted; no world or entity is ticked between START and END as a
        // real server tick would do.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        minecraft.func_147118_V().tick();
        render();
    }

    /** Renders a frame: the world (a plain fill), RenderWorldLastEvent, then the open screen. */
    public Framebuffer render() {
        Framebuffer frame = minecraft.func_147110_a();
        frame.clear(minecraft.field_71441_e == null ? 0xFF000000 : WORLD_COLOR);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent());
        Screen screen = screen();
        if (screen != null) {
            screen.func_230430_a_(new MatrixStack(), (int) mouseX, (int) mouseY, 0.0F);
        }
        return frame;
    }

    public Screen screen() {
        return minecraft.field_71462_r;
    }

    /** Presses a key: to the open screen, else to the key bindings it is bound to. */
    public void press(int key) {
        if (screen() != null) {
            // Scan code and modifiers are always 0 here, unlike a real key press, which passes
            // both.
            screen().func_231046_a_(key, 0, 0);
            return;
        }
        for (KeyBinding binding : ClientRegistry.KEY_BINDINGS) {
            if (binding.func_197976_a(key, 0)) {
                binding.press();
            }
        }
    }

    /** Types characters into the open screen (its focused text field). */
    public void type(String text) {
        for (char character : text.toCharArray()) {
            screen().func_231042_a_(character, 0);
        }
    }

    /** A left click (press and release) at GUI coordinates; true when something took it. */
    public boolean click(double x, double y) {
        mouseX = x;
        mouseY = y;
        boolean taken = screen().func_231044_a_(x, y, 0);
        if (screen() != null) {
            screen().func_231048_c_(x, y, 0);
        }
        return taken;
    }

    /** Clicks the centre of the open screen's button whose message is the label. */
    public void clickButton(String label) {
        for (Widget button : new ArrayList<>(screen().field_230710_m_)) {
            if (button.func_230458_i_().getString().equals(label)) {
                click(button.field_230690_l_ + button.func_230998_h_() / 2.0, button.field_230691_m_ + button.getHeight() / 2.0);
                return;
            }
        }
        throw new IllegalStateException("No button '" + label + "' on " + screen());
    }

    /** Presses the left button at one point, drags to another and releases it there. */
    public void drag(double fromX, double fromY, double toX, double toY) {
        screen().func_231044_a_(fromX, fromY, 0);
        screen().func_231045_a_(toX, toY, 0, toX - fromX, toY - fromY);
        screen().func_231048_c_(toX, toY, 0);
        mouseX = toX;
        mouseY = toY;
    }

    private void connect(ServerPlayerEntity joining, ClientPlayerEntity joiningClient) {
        joining.field_71135_a = new ServerPlayNetHandler(joiningClient);
        server.func_184103_al().func_181057_v().add(joining);
        voice.connect(joining.func_110124_au());
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
