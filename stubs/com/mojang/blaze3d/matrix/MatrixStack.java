// Stand-in for Mojang's MatrixStack: a stack of 2D transforms (z is ignored by the plain renderer).
package com.mojang.blaze3d.matrix;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class MatrixStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public MatrixStack() {
        stack.push(new AffineTransform());
    }

    public void func_227860_a_() {
        stack.push(new AffineTransform(stack.peek()));
    }

    public void func_227865_b_() {
        stack.pop();
    }

    public void func_227861_a_(double x, double y, double z) {
        stack.peek().translate(x, y);
    }

    public void func_227862_a_(float x, float y, float z) {
        stack.peek().scale(x, y);
    }

    public AffineTransform transform() {
        return stack.peek();
    }
}
