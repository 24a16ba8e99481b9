// Stand-in for Minecraft's SoundHandler: keeps what is playing; a sound that does not repeat ends at the next client tick.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

public class SoundHandler {
    /** Every sound started, oldest first. */
    public final List<ISound> played = new ArrayList<>();
    private final List<ISound> playing = new ArrayList<>();

    public void func_147682_a(ISound sound) {
        played.add(sound);
        playing.add(sound);
    }

    public void func_147683_b(ISound sound) {
        playing.remove(sound);
    }

    public boolean func_215294_c(ISound sound) {
        return playing.contains(sound);
    }

    public List<ISound> playing() {
        return new ArrayList<>(playing);
    }

    public void tick() {
        playing.removeIf(sound -> !sound.func_147657_c());
    }
}
