package com.lorradex.particle;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A particle effect as its spec file says it (assets/particle/NAME.json): where particles spawn
 * ("layout") and the kinds of particle ("types"). A spec is read once per name, so loading the
 * same name again gives the same instance.
 */
public final class ParticleSpec {
    private static final Map<String, ParticleSpec> CACHE = new HashMap<>();

    private final ParticlePositionSpec layout;
    private final List<ParticleParticleType> particleTypes;

    private ParticleSpec(JSONObject json) {
        layout = new ParticlePositionSpec(json.optJSONObject("layout"));
        particleTypes = new ArrayList<>();
        JSONArray types = json.optJSONArray("types");
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.optJSONObject(i);
            if (type != null) {
                particleTypes.add(new ParticleParticleType(type));
            }
        }
    }

    /** The named spec, or null when there is no such file or it is not JSON. */
    public static synchronized ParticleSpec load(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        ParticleSpec spec = CACHE.get(name);
        if (spec == null) {
            try (InputStream in = context.getAssets().open("particle/" + name + ".json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                spec = new ParticleSpec(new JSONObject(out.toString("UTF-8")));
                CACHE.put(name, spec);
            } catch (Exception e) {
                return null;
            }
        }
        return spec;
    }

    /** A spec draws something only with at least one kind of particle that spawns. */
    public boolean isValid() {
        for (ParticleParticleType type : particleTypes) {
            if (type.spawnRate > 0f) {
                return true;
            }
        }
        return false;
    }

    public ParticlePositionSpec getLayout() {
        return layout;
    }

    public List<ParticleParticleType> getParticleTypes() {
        return particleTypes;
    }

    /** A length on the canvas: pixels, or a fraction of the canvas side ("unit": "percent", value 0 to 1). */
    public static final class Extent {
        public final float value;
        public final boolean fraction;

        Extent(JSONObject json, float defFraction) {
            if (json == null) {
                value = defFraction;
                fraction = true;
            } else {
                value = (float) json.optDouble("value", defFraction);
                fraction = "percent".equals(json.optString("unit", "percent"));
            }
        }

        public float resolve(int side) {
            return fraction ? value * side : value;
        }
    }

    /** Where particles spawn: the region's centre and size, its shape, edge-only, and the render mode. */
    public static final class ParticlePositionSpec {
        public final Extent centerX;
        public final Extent centerY;
        public final Extent widthRange;
        public final Extent heightRange;
        /** 1 a horizontal line, 2 a rectangle, 3 and 4 an ellipse, else the centre point. */
        public final int spawnShape;
        /** 1: only on the region's edge. */
        public final int edgeOnly;
        /** 1 additive; 0 and 1 draw in slot order, others by age. */
        public final int renderMode;

        ParticlePositionSpec(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            centerX = new Extent(json.optJSONObject("centerX"), 0.5f);
            centerY = new Extent(json.optJSONObject("centerY"), 0.5f);
            widthRange = new Extent(json.optJSONObject("width"), 1f);
            heightRange = new Extent(json.optJSONObject("height"), 1f);
            spawnShape = json.optInt("spawnShape", 2);
            edgeOnly = json.optInt("edgeOnly", 0);
            renderMode = json.optInt("renderMode", 0);
        }
    }

    /** One kind of particle: how many spawn per second, their life, size, speed, spread and fading, and their look. */
    public static final class ParticleParticleType {
        public final float spawnRate;
        public final float lifetimeBase;
        public final float lifetimeJitter;
        public final float sizeBase;
        public final float sizeJitter;
        public final float speedBase;
        public final float speedJitter;
        public final float spreadDegrees;
        public final float alphaRandomness;
        /** Alpha change per second. */
        public final float alphaStep;
        public final ParticleAppearance appearance;

        ParticleParticleType(JSONObject json) {
            spawnRate = (float) json.optDouble("spawnRate", 0);
            lifetimeBase = (float) json.optDouble("lifetime", 1);
            lifetimeJitter = (float) json.optDouble("lifetimeJitter", 0);
            sizeBase = (float) json.optDouble("size", 4);
            sizeJitter = (float) json.optDouble("sizeJitter", 0);
            speedBase = (float) json.optDouble("speed", 0);
            speedJitter = (float) json.optDouble("speedJitter", 0);
            spreadDegrees = (float) json.optDouble("spread", 0);
            alphaRandomness = (float) json.optDouble("alphaRandomness", 0);
            alphaStep = (float) json.optDouble("alphaStep", 0);
            appearance = new ParticleAppearance(json.optJSONObject("appearance"));
        }
    }

    /** How a particle looks: colour, shape (0 circle, 1 rectangle, 2 star) and its scale on each axis. */
    public static final class ParticleAppearance {
        public final int color;
        public final int shape;
        public final float scaleX;
        public final float scaleY;

        ParticleAppearance(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            int c;
            try {
                c = Color.parseColor(json.optString("color", "#FFFFFFFF"));
            } catch (IllegalArgumentException e) {
                c = Color.WHITE;
            }
            color = c;
            shape = json.optInt("shape", 0);
            scaleX = (float) json.optDouble("scaleX", 1);
            scaleY = (float) json.optDouble("scaleY", 1);
        }
    }
}
