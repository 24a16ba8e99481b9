// Stand-in for Minecraft's SimpleSound: a sound to play, once or looping (volume and position are not mixed).
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public class SimpleSound implements ISound {
    private final ResourceLocation location;
    private final boolean repeat;

    /**
     * Keeps only location and repeat; Minecraft's sound also carries category, volume, pitch,
     * delay, attenuation, position and the global flag.
     */
    public SimpleSound(ResourceLocation location, SoundCategory category, float volume, float pitch, boolean repeat,
                       int repeatDelay, ISound.AttenuationType attenuation, double x, double y, double z, boolean global) {
        this.location = location;
        this.repeat = repeat;
    }

    public static SimpleSound func_184371_a(SoundEvent sound, float pitch) {
        return new SimpleSound(sound.func_187503_a(), SoundCategory.MASTER, 0.25F, pitch, false, 0,
                ISound.AttenuationType.NONE, 0.0D, 0.0D, 0.0D, true);
    }

    @Override
    public ResourceLocation func_147650_b() {
        return location;
    }

    @Override
    public boolean func_147657_c() {
        return repeat;
    }
}
