// Stand-in for Minecraft's CompoundNBT: named values (strings, numbers, booleans, UUIDs, lists, compounds).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class CompoundNBT implements INBT {
    /**
     * Keys keep insertion order here; Minecraft's compound uses an unordered hash map.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public boolean func_74764_b(String key) {
        return values.containsKey(key);
    }

    public void func_82580_o(String key) {
        values.remove(key);
    }

    public INBT func_218657_a(String key, INBT value) {
        values.put(key, value);
        // Returns the value just stored, while Minecraft returns the tag it replaced, or null.
        return value;
    }

    public void func_74778_a(String key, String value) {
        values.put(key, value);
    }

    public String func_74779_i(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : "";
    }

    public void func_74772_a(String key, long value) {
        values.put(key, value);
    }

    public long func_74763_f(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public void func_74768_a(String key, int value) {
        values.put(key, value);
    }

    public int func_74762_e(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void func_74757_a(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public boolean func_74767_n(String key) {
        Object value = values.get(key);
        return value instanceof Number && ((Number) value).byteValue() != 0;
    }

    public void func_186854_a(String key, UUID value) {
        values.put(key, value);
    }

    public UUID func_186857_a(String key) {
        return (UUID) values.get(key);
    }

    public boolean func_186855_b(String key) {
        return values.get(key) instanceof UUID;
    }

    public CompoundNBT func_74775_l(String key) {
        Object value = values.get(key);
        return value instanceof CompoundNBT ? (CompoundNBT) value : new CompoundNBT();
    }

    public ListNBT func_150295_c(String key, int type) {
        Object value = values.get(key);
        return value instanceof ListNBT && ((ListNBT) value).holds(type) ? (ListNBT) value : new ListNBT();
    }

    @Override
    public CompoundNBT func_74737_b() {
        CompoundNBT copy = new CompoundNBT();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            copy.values.put(entry.getKey(), value instanceof INBT ? ((INBT) value).func_74737_b() : value);
        }
        return copy;
    }
}
