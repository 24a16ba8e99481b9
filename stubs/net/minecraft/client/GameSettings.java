// Stand-in for Minecraft's GameSettings: point of view and hidden GUI.
package net.minecraft.client;

import net.minecraft.client.settings.PointOfView;

public class GameSettings {
    public boolean field_74319_N;
    private PointOfView pointOfView = PointOfView.FIRST_PERSON;

    public PointOfView func_243230_g() {
        return pointOfView;
    }

    public void func_243229_a(PointOfView pointOfView) {
        this.pointOfView = pointOfView;
    }
}
