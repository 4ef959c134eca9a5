package com.lorradex.particle;

/** One frame's snapshot of the live particles, as arrays by slot, handed from the controller to the drawable. */
public final class ParticleFrame {
    public int count;
    public int renderMode;
    public float[] posX = new float[0];
    public float[] posY = new float[0];
    public float[] size = new float[0];
    public float[] alpha = new float[0];
    public float[] age = new float[0];
    public int[] typeIndex = new int[0];
    /** The drawable's buffer for the drawing order. */
    public int[] indices = new int[0];

    public void ensureCapacity(int capacity) {
        if (posX.length >= capacity) {
            return;
        }
        posX = new float[capacity];
        posY = new float[capacity];
        size = new float[capacity];
        alpha = new float[capacity];
        age = new float[capacity];
        typeIndex = new int[capacity];
        indices = new int[capacity];
    }
}
