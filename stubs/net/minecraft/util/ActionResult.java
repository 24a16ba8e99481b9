// Stand-in for Minecraft's ActionResult: the outcome of using an item, with the resulting stack.
package net.minecraft.util;

public final class ActionResult<T> {
    private final T result;

    private ActionResult(T result) {
        this.result = result;
    }

    /**
     * isRemote ignored; Minecraft picks SUCCESS/CONSUME.
     */
    public static <T> ActionResult<T> func_233538_a_(T result, boolean isRemote) {
        return new ActionResult<>(result);
    }

    public static <T> ActionResult<T> func_226250_c_(T result) {
        return new ActionResult<>(result);
    }

    public static <T> ActionResult<T> func_226251_d_(T result) {
        return new ActionResult<>(result);
    }

    public T func_188398_b() {
        return result;
    }
}
