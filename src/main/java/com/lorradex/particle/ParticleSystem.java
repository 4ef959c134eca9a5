/*
 * Simulates up to 600 particles in parallel arrays. update() ages, fades and moves live particles,
 * then emits new ones for each type at that type's spawnRate. New particles are placed on a shape
 * described by the layout spec. Live particles always fill slots 0 to count-1: removal moves the
 * last particle into the freed slot, so slot order is not preserved. Nothing updates until setSize
 * gives a positive size. copyTo copies the live slots into a ParticleFrame for drawing. Randomness
 * comes from an internal xorshift32 generator seeded per instance.
 */
package com.lorradex.particle;

import com.lorradex.annotation.Keep;

/**
 * 粒子模拟：发射、运动与生命周期。
 *
 * 粒子属性用 struct-of-arrays 表示（而非对象），最多 600 个粒子，每帧无分配。
 * 坐标为画布本地坐标（像素）。
 */
@Keep(value = {0, 1, 1462, 5})
public final class ParticleSystem {

    public final ParticleSpec config;
    public final ParticleSpec.ParticlePositionSpec layout;
    public final ParticleSpec.ParticleParticleType[] particleTypes;

    // Every per-particle array is indexed by slot and has the capacity of 600 set in the
    // constructor.
    public final float[] posX;
    public final float[] posY;
    public final float[] velX;
    public final float[] velY;
    public final float[] age;
    public final float[] lifetime;
    public final float[] size;
    public final float[] alpha;
    public final float[] alphaStep; // 每秒 alpha 变化
    public final int[] typeIndex;

    // 按帧的发射累加器，每类型一个。
    public final float[] spawnCarry;

    // Number of live particles; slots at or above count hold stale data.
    public int count;
    public int width;
    public int height;
    // xorshift32 state, kept nonzero because a zero state would stay zero forever.
    public int seed;

    public ParticleSystem(ParticleSpec config) {
        this.config = config;
        this.layout = config.getLayout();
        // toArray makes an array snapshot, so a particle's typeIndex refers to a position in this
        // fixed array.
        this.particleTypes = config.getParticleTypes().toArray(new ParticleSpec.ParticleParticleType[0]);

        // The capacity 600 also appears as a literal in spawnParticles and copyTo, and all three
        // must agree.
        int max = 600;
        posX = new float[max];
        posY = new float[max];
        velX = new float[max];
        velY = new float[max];
        age = new float[max];
        lifetime = new float[max];
        size = new float[max];
        alpha = new float[max];
        alphaStep = new float[max];
        typeIndex = new int[max];
        // One accumulator per type, carrying the fractional particle count from one frame to the
        // next.
        spawnCarry = new float[particleTypes.length];

        // 用 nanoTime 与 identityHashCode 异或作种子；为 0 时换成固定非零值（xorshift 的状态不能为 0）。
        int seed = (int) (System.nanoTime() ^ System.identityHashCode(this));
        this.seed = seed != 0 ? seed : 0x1234ABCD;
    }

    /** 设置画布尺寸（像素）。 */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // ---------------- 访问器 ----------------

    public ParticleSpec.ParticleParticleType[] getParticleTypes() {
        return particleTypes;
    }

    public ParticleSpec getConfig() {
        return config;
    }

    // ---------------- 更新：发射 + 物理 + 生命周期 ----------------

    public void update(float deltaSeconds) {
        // Without a positive size or any types, the frame's time is dropped rather than
        // accumulated.
        if (width <= 0 || height <= 0 || particleTypes.length == 0) {
            return;
        }
        // Advancing before spawning means particles emitted this frame start at age 0 and first
        // move on the next update.
        advance(deltaSeconds);
        spawnParticles(deltaSeconds);
    }

    private void advance(float dt) {
        int i = 0;
        // i is not incremented after a removal, because removeAt moved the last particle into slot
        // i and that particle still needs processing.
        while (i < count) {
            float newAge = age[i] + dt;
            // A particle dies once its age would reach its lifetime or its alpha would fall to 0
            // or below. For example, lifetime 1.0, age 0.95 and dt 0.1 remove it.
            if (newAge >= lifetime[i]) {
                removeAt(i);
                continue;
            }
            float newAlpha = alpha[i] + alphaStep[i] * dt;
            if (newAlpha <= 0f) {
                removeAt(i);
                continue;
            }
            // A positive alphaStep fades the particle in, clamped at 1; a negative one fades it
            // out until removal.
            if (newAlpha > 1f) {
                newAlpha = 1f;
            }
            age[i] = newAge;
            alpha[i] = newAlpha;
            posX[i] += velX[i] * dt;
            posY[i] += velY[i] * dt;
            i++;
        }
    }

    // 用最后一个粒子覆盖槽位 i，以保证活跃粒子紧凑排列。
    private void removeAt(int i) {
        int last = count - 1;
        count--;
        if (i == last) {
            return;
        }
        posX[i] = posX[last];
        posY[i] = posY[last];
        velX[i] = velX[last];
        velY[i] = velY[last];
        age[i] = age[last];
        lifetime[i] = lifetime[last];
        size[i] = size[last];
        alpha[i] = alpha[last];
        alphaStep[i] = alphaStep[last];
        typeIndex[i] = typeIndex[last];
    }

    private void spawnParticles(float dt) {
        ParticleSpec.ParticleParticleType[] types = particleTypes;
        float[] carry = spawnCarry;
        for (int t = 0; t < types.length; t++) {
            ParticleSpec.ParticleParticleType type = types[t];
            if (type.spawnRate <= 0f) {
                continue;
            }
            // Fractional rates accumulate. Rate 30 at dt 0.016 adds 0.48 per frame, so the third
            // frame reaches 1.44, emits one particle and carries 0.44 forward.
            carry[t] += type.spawnRate * dt;
            while (carry[t] >= 1f && count < 600) {
                carry[t] -= 1f;
                emit(t, type);
            }
            // At capacity the carry is dropped, so a backlog does not burst out once slots free
            // up.
            if (count >= 600) {
                carry[t] = 0f;
            }
        }
    }

    private void emit(int typeIdx, ParticleSpec.ParticleParticleType type) {
        // Takes the next free slot; the caller has already checked that count is below 600.
        int i = count++;

        // Lifetime is floored at 0.01, and size and speed at 0, because jitter can push them below
        // base by up to the range.
        float life = jitter(type.lifetimeBase, type.lifetimeJitter);
        if (life < 0.01f) life = 0.01f;
        float s = jitter(type.sizeBase, type.sizeJitter);
        if (s < 0f) s = 0f;
        float speed = jitter(type.speedBase, type.speedJitter);
        if (speed < 0f) speed = 0f;

        // 随机方向，再按 spreadDegrees 叠加随机偏转。
        float baseAngle = nextRandom() * (float) (2 * Math.PI);
        float coneRad = (float) Math.toRadians(type.spreadDegrees);
        float angle = coneRad > 0f
                ? baseAngle + (nextRandom() - 0.5f) * coneRad
                : baseAngle;

        // The starting alpha drops by a random amount below alphaRandomness. With 0.4, it starts
        // in (0.6, 1].
        float tintDrop = type.alphaRandomness > 0f
                ? nextRandom() * type.alphaRandomness
                : 0f;
        float startAlpha = 1f - tintDrop;
        if (startAlpha < 0f) startAlpha = 0f;

        age[i] = 0f;
        lifetime[i] = life;
        size[i] = s;
        velX[i] = (float) Math.cos(angle) * speed;
        velY[i] = (float) Math.sin(angle) * speed;
        alpha[i] = startAlpha;
        alphaStep[i] = type.alphaStep;
        typeIndex[i] = typeIdx;

        placeParticle(i);
    }

    /**
     * 根据 spawnShape/edgeOnly 在画布坐标中放置粒子 i：
     * 形状 2 为矩形（edgeOnly 为 1 时只落在边上），3 和 4 为椭圆（edgeOnly 为 1 时只落在边上），
     * 1 为经过中心的水平线，其余为中心点。
     */
    private void placeParticle(int i) {
        // The spawn area and its center are resolved against the current canvas size, so they
        // follow setSize. Negative sizes collapse to 0.
        float w = layout.widthRange.resolve(width);
        float h = layout.heightRange.resolve(height);
        if (w < 0f) w = 0f;
        if (h < 0f) h = 0f;
        float cx = layout.centerX.resolve(width);
        float cy = layout.centerY.resolve(height);
        float left = cx - w / 2f;
        float top = cy - h / 2f;
        int shape = layout.spawnShape;
        int mode = layout.edgeOnly;
        if (shape == 2) {
            if (mode == 1) {
                placeOnRing(i, left, top, w, h);
            } else {
                posX[i] = left + nextRandom() * w;
                posY[i] = top + nextRandom() * h;
            }
            return;
        }
        if (shape == 3
                || shape == 4) {
            // Ellipse: a random angle scaled by the two half-axes. Edge mode fixes rNorm at 1 so
            // points fall on the outline.
            float angle = nextRandom() * (float) (2 * Math.PI);
            float rNorm;
            if (mode == 1) {
                rNorm = 1f;
            } else {
                // sqrt 给出均匀面积填充。
                rNorm = (float) Math.sqrt(nextRandom());
            }
            posX[i] = cx + (float) Math.cos(angle) * (w / 2f) * rNorm;
            posY[i] = cy + (float) Math.sin(angle) * (h / 2f) * rNorm;
            return;
        }
        if (shape == 1) {
            posX[i] = left + nextRandom() * w;
            posY[i] = cy;
            return;
        }
        // 其余形状：中心点
        posX[i] = cx;
        posY[i] = cy;
    }

    // 在矩形周长上按弧长均匀取点，粒子只落在边上（不填内部）。
    private void placeOnRing(int i, float left, float top, float w, float h) {
        // t is a distance along the perimeter, walked clockwise from the top-left corner: top,
        // right, bottom, then left edge. With w 100 and h 50 the perimeter is 300, and t 180 lands
        // on the bottom edge at x = left + 100 - 30.
        float perimeter = 2 * (w + h);
        // A zero-size area puts the particle at the corner and avoids dividing the zero perimeter.
        if (perimeter <= 0f) {
            posX[i] = left;
            posY[i] = top;
            return;
        }
        float t = nextRandom() * perimeter;
        if (t < w) {
            posX[i] = left + t;
            posY[i] = top;
        } else if (t < w + h) {
            posX[i] = left + w;
            posY[i] = top + (t - w);
        } else if (t < 2 * w + h) {
            posX[i] = left + w - (t - w - h);
            posY[i] = top + h;
        } else {
            posX[i] = left;
            posY[i] = top + h - (t - 2 * w - h);
        }
    }

    // Returns base plus a uniform offset in [-range, range). A range of 0 or less returns base
    // without using a random number.
    private float jitter(float base, float range) {
        if (range <= 0f) {
            return base;
        }
        return base + (nextRandom() * 2f - 1f) * range;
    }

    /** xorshift32 返回 [0,1) 范围内的 float。 */
    private float nextRandom() {
        int x = seed;
        // This is the 13/17/5 xorshift32 step. The unsigned >>> keeps the right shift from copying
        // the sign bit.
        x ^= x << 13;
        x ^= x >>> 17;
        x ^= x << 5;
        // xorshift32 never maps a nonzero state to zero, so this guard only matters for a zero
        // state.
        seed = (x != 0) ? x : 0x9E3779B9;
        // The top 24 bits times 2^-24 give a float in [0,1) that every value can represent
        // exactly. For example, 0x800000 maps to 0.5.
        return (seed >>> 8) * (1f / (1 << 24));
    }

    // ---------------- 快照传递（每帧） ----------------

    /**
     * 把活跃粒子复制到 {@link ParticleFrame} 中。由于粒子已紧凑排列，只需 6 次
     * {@link System#arraycopy}。
     */
    public void copyTo(ParticleFrame dst) {
        int c = count;
        // Requests the full capacity rather than just count, so the frame buffers fit any later
        // count.
        dst.ensureCapacity(600);
        dst.count = c;
        // Velocity, lifetime and alphaStep are not copied. Drawing uses only position, size,
        // alpha, age for sorting, and type.
        System.arraycopy(posX, 0, dst.posX, 0, c);
        System.arraycopy(posY, 0, dst.posY, 0, c);
        System.arraycopy(size, 0, dst.size, 0, c);
        System.arraycopy(alpha, 0, dst.alpha, 0, c);
        System.arraycopy(age, 0, dst.age, 0, c);
        System.arraycopy(typeIndex, 0, dst.typeIndex, 0, c);
        // renderMode travels with each snapshot so the drawable can choose the draw order from the
        // frame alone.
        dst.renderMode = layout.renderMode;
    }
}
