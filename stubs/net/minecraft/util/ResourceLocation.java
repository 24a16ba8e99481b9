// Stand-in for Minecraft's ResourceLocation: a namespaced id.
package net.minecraft.util;

import java.util.Objects;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    /**
     * Accepts any namespace and path; Minecraft's constructor throws on invalid characters.
     */
    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public String func_110624_b() {
        return namespace;
    }

    public String func_110623_a() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && namespace.equals(((ResourceLocation) other).namespace)
                && path.equals(((ResourceLocation) other).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
