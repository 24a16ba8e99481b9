// The README's start command: two players activate Alfa SIMs, the local player opens and unlocks the phone.
package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Hand;
import net.minecraft.util.text.ITextComponent;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        File png = Paths.get("target", "phone.png").toAbsolutePath().toFile();
        png.getParentFile().mkdirs();
        try (Game game = Game.start(Files.createTempDirectory("quaremex-example"))) {
            ServerPlayerEntity second = game.join("Alex");
            for (ServerPlayerEntity player : Arrays.asList(game.player, second)) {
                game.give(player, Game.item("quaremex:phone"));
                game.give(player, Game.item("quaremex:alfa_sim"));
                game.select(player, 1);
                game.use(player, Hand.MAIN_HAND);
                game.select(player, 0);
            }
            game.use(game.player, Hand.MAIN_HAND);
            game.tick();
            game.clickButton("Unlock");
            game.tick();
            print(Game.LOCAL_PLAYER, game.client.chat);
            print(second.func_146103_bH().getName(), second.chat);
            ImageIO.write(game.render().image, "png", png);
            System.out.println("Phone screen saved to " + png);
        }
    }

    private static void print(String name, Iterable<ITextComponent> chat) {
        for (ITextComponent line : chat) {
            System.out.println(name + " got: " + line.getString());
        }
    }
}
