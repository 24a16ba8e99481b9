// Stand-in for Mojang's RenderSystem: the plain renderer draws textures unmodulated, so the shader colour has no effect.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void color4f(float red, float green, float blue, float alpha) {
    }
}
