// Stand-in for Minecraft's PointOfView.
package net.minecraft.client.settings;

public enum PointOfView {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT
}
