package com.lorradex.particle;

import android.view.Choreographer;

/**
 * Runs a particle system in time: while started, each display frame advances the simulation by the
 * time passed and copies the live particles into the frame the drawable reads.
 */
public final class ParticleController {
    private final ParticleSpec spec;
    private final ParticleSystem system;
    private final ParticleFrame frame = new ParticleFrame();
    private boolean running;
    private long lastFrameNanos;
    private Choreographer choreographer;

    private final Choreographer.FrameCallback tick = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            step(lastFrameNanos == 0L ? 0f : (frameTimeNanos - lastFrameNanos) / 1e9f);
            lastFrameNanos = frameTimeNanos;
            choreographer.postFrameCallback(this);
        }
    };

    public ParticleController(ParticleSpec spec) {
        this.spec = spec;
        this.system = new ParticleSystem(spec);
        frame.ensureCapacity(600);
    }

    public ParticleSpec getSpec() {
        return spec;
    }

    public ParticleSpec.ParticleParticleType[] getParticleTypes() {
        return system.getParticleTypes();
    }

    public void setSize(int width, int height) {
        system.setSize(width, height);
    }

    public ParticleFrame getFrame() {
        return frame;
    }

    /** Advances the simulation by the seconds given and takes the new snapshot. */
    public void step(float deltaSeconds) {
        system.update(deltaSeconds);
        system.copyTo(frame);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastFrameNanos = 0L;
        choreographer = Choreographer.getInstance();
        choreographer.postFrameCallback(tick);
    }

    public void stop() {
        running = false;
        if (choreographer != null) {
            choreographer.removeFrameCallback(tick);
        }
    }

    /** Stops and drops the particles. */
    public void release() {
        stop();
        system.count = 0;
        frame.count = 0;
    }
}
