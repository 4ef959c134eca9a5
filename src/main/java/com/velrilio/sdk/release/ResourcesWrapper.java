/*
 * Serves resource lookups for a plugin from its own AssetManager and falls back to a second
 * Resources object, the host's, whenever the plugin side cannot supply a value. Nearly every
 * override has the same shape: call the inherited Resources method, catch NotFoundException, write
 * a warning through LogFactory, then repeat the same call on fallbackResources. In most overrides
 * only NotFoundException triggers the fallback; getIdentifier instead catches any Throwable and
 * also treats a 0 result as a miss, and getConfiguration and getDisplayMetrics react to null. Any
 * other exception reaches the caller unchanged, and a miss on the host side surfaces as the host's
 * own exception. The constructor passes the host's display metrics and configuration to the
 * superclass, so both sides select qualified resources from the same density and locale.
 */
package com.velrilio.sdk.release;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.velrilio.sdk.common.logger.LogFactory;

/**
 * PluginResources for plugin, as a wrapper for fallback.
 *
 * Every lookup is tried on the plugin resources first; when it is not found there,
 * the host resources are used instead.
 */
public final class ResourcesWrapper extends Resources {

	/**
	 * Host-side Resources consulted after each plugin-side miss; being public and final, it is
	 * fixed for the wrapper's lifetime and readable by other code.
	 */
	public final Resources fallbackResources;

	public static final int MASK_LIMIT = 0x7f;

	/**
	 * assets should address the plugin's resources; fallbackResources must be non-null, because
	 * its metrics and configuration are read in the super call before the field is assigned.
	 */
	public ResourcesWrapper(final AssetManager assets, final Resources fallbackResources) {
		super(assets, fallbackResources.getDisplayMetrics(), fallbackResources.getConfiguration());

		this.fallbackResources = fallbackResources;
	}

	/**
	 * Check whether the resource id belongs to this asset manager.
	 *
	 * @param resId The resource id to be checked.
	 * @return Always true.
	 */
	public final boolean isResourceIdValid(final int resId) {
		return true;
	}

	@SuppressLint("ResourceType")
	@Override
	public XmlResourceParser getAnimation(final int id) throws NotFoundException {
		// This is the template for the overrides below. The plugin lookup runs first, and leaving
		// the catch block is the only way to reach the host call. A plugin hit therefore returns
		// at once and is never compared with the host's value.
		try {
			return super.getAnimation(id);
		} catch (NotFoundException e) {
			// The message is built in a lambda handed to the logger, capturing the final id and
			// the outer instance. The caught exception itself is not passed on.
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getAnimation; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}

		// If the host also lacks the id, its NotFoundException escapes to the caller; the
		// plugin-side exception is dropped after logging.
		return fallbackResources.getAnimation(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public boolean getBoolean(final int id) throws NotFoundException {

		try {
			return super.getBoolean(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getBoolean; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getBoolean(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public int getColor(final int id) throws NotFoundException {
		try {
			return super.getColor(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getColor; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		// This overload takes no theme; the themed getColor further down handles callers that pass
		// one.
		return fallbackResources.getColor(id);
	}

	@SuppressLint({"ResourceType", "NewApi"})
	@Override
	public ColorStateList getColorStateList(final int id, final Theme theme) throws NotFoundException {
		try {
			return super.getColorStateList(id, theme);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getColorStateList; not found {%d, %s} in PluginResources {%s}", id, theme, ResourcesWrapper.this));
		}
		// The themed host overload exists only from API 23 (M). On older devices the theme is
		// dropped and the host resolves the list through the themeless call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return fallbackResources.getColorStateList(id, theme);
		}
		return fallbackResources.getColorStateList(id);
	}

	@Override
	public Configuration getConfiguration() {
		// Falls back only when the inherited call yields null; a non-null plugin configuration is
		// returned as is. No exception path exists here.
		Configuration configuration = super.getConfiguration();
		if (configuration == null) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getConfiguration; not found in PluginResources {%s}", ResourcesWrapper.this));
			configuration = fallbackResources.getConfiguration();
		}
		return configuration;
	}

	@SuppressLint("ResourceType")
	@Override
	public float getDimension(final int id) throws NotFoundException {
		try {
			return super.getDimension(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getDimension; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getDimension(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public int getDimensionPixelOffset(final int id) throws NotFoundException {
		try {
			// Only the choice of which Resources answers belongs to the wrapper. The platform
			// computes the value, truncating for an offset, whereas getDimensionPixelSize rounds
			// and keeps a nonzero size at least one pixel.
			return super.getDimensionPixelOffset(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format(
					"PluginResources:" +
							"getDimensionPixelOffset; not found {%d} in PluginResources {%s}", id, ResourcesWrapper
							.this));
		}
		return fallbackResources.getDimensionPixelOffset(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public int getDimensionPixelSize(final int id) throws NotFoundException {
		try {
			return super.getDimensionPixelSize(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format(
					"PluginResources:" +
							"getDimensionPixelSize; not found {%d} in PluginResources {%s}", id,
					ResourcesWrapper.this));
		}
		return fallbackResources.getDimensionPixelSize(id);
	}

	@Override
	public DisplayMetrics getDisplayMetrics() {
		DisplayMetrics displayMetrics = super.getDisplayMetrics();
		// Uses the same null-only fallback as getConfiguration. Because the constructor gave the
		// superclass the host's metrics, this branch matters only when the superclass reports
		// none.
		if (displayMetrics == null) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getDisplayMetrics; not found in PluginResources {%s}", ResourcesWrapper.this));
			displayMetrics = fallbackResources.getDisplayMetrics();
		}
		return displayMetrics;
	}

	@SuppressLint("ResourceType")
	@Override
	public Drawable getDrawable(final int id) throws NotFoundException {
		try {
			// This is the themeless drawable lookup; the themed overload near the end follows the
			// same plugin-then-host order.
			return super.getDrawable(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getDrawable; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getDrawable(id);
	}

	@SuppressLint({"ResourceType", "NewApi"})
	@Override
	public Drawable getDrawableForDensity(final int id, final int density, final Theme theme) throws NotFoundException {
		try {
			return super.getDrawableForDensity(id, density, theme);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getDrawable; not found {%d, %d, %s} in PluginResources {%s}", id, density, theme, ResourcesWrapper.this));
		}
		// The themed host overload needs API 21 (LOLLIPOP). Below that the density-only host call
		// is used and the theme is not passed on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return fallbackResources.getDrawableForDensity(id, density, theme);
		}
		return fallbackResources.getDrawableForDensity(id, density);
	}

	@SuppressLint("ResourceType")
	@Override
	public float getFloat(final int id) throws NotFoundException {
		try {
			return super.getFloat(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getFloat; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		// Resources.getFloat exists only from API 29 (Q). Below that a plugin miss returns 0
		// instead of throwing, so a caller cannot tell a missing float from a stored 0.0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return fallbackResources.getFloat(id);
		}
		return 0;
	}

	@SuppressLint({"ResourceType", "NewApi"})
	@Override
	public Typeface getFont(final int id) throws NotFoundException {
		try {
			return super.getFont(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getFont; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		// Font resources exist from API 26 (O). On older devices a plugin miss yields null rather
		// than an exception, so callers must handle null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return fallbackResources.getFont(id);
		}
		return null;
	}

	@SuppressLint("ResourceType")
	@Override
	public float getFraction(final int id, final int base, final int pbase) throws NotFoundException {
		try {
			return super.getFraction(id, base, pbase);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getFraction; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		// base and pbase pass through unchanged. A value of 50% with base 200 yields 100, and 50%p
		// with pbase 300 yields 150, from whichever side holds the id.
		return fallbackResources.getFraction(id, base, pbase);
	}

	@Override
	public int getIdentifier(final String name, final String defType, final String defPackage) {
		int identifier;
		try {
			// Zero is the platform's not-found result. Either an exception or a 0 from the plugin
			// side leads to the host lookup.
			identifier = super.getIdentifier(name, defType, defPackage);
		} catch (Throwable e) {
			// This catch is broader than in the other overrides: any Throwable, not just
			// NotFoundException, is turned into the same 0 the platform returns for a miss.
			identifier = 0;
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getIdentifier; not found {%s; %s; %s} in PluginResources {%s}", name, defType, defPackage, ResourcesWrapper.this));
		}
		// For example, a name defined only by the host yields 0 here and then the host's id. A
		// name neither side defines returns the host's 0, not an exception.
		if (identifier != 0) {
			return identifier;
		}

		return fallbackResources.getIdentifier(name, defType, defPackage);
	}

	@SuppressLint("ResourceType")
	@Override
	public int[] getIntArray(final int id) throws NotFoundException {
		try {
			return super.getIntArray(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getIntArray; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getIntArray(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public int getInteger(final int id) throws NotFoundException {
		try {
			return super.getInteger(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getInteger; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getInteger(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public XmlResourceParser getLayout(final int id) throws NotFoundException {
		try {
			return super.getLayout(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getLayout; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		// The returned parser belongs to whichever Resources answered. The caller closes it in
		// either case.
		return fallbackResources.getLayout(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public Movie getMovie(final int id) throws NotFoundException {
		try {
			return super.getMovie(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getMovie; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getMovie(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public String getQuantityString(final int id, final int quantity) throws NotFoundException {
		try {
			// quantity picks the plural form by the locale rules of whichever side holds the id;
			// it reaches the host unchanged.
			return super.getQuantityString(id, quantity);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getQuantityString; not found {%d, %d} in PluginResources {%s}", id, quantity, ResourcesWrapper.this));
		}
		return fallbackResources.getQuantityString(id, quantity);
	}

	@SuppressLint("ResourceType")
	@Override
	public CharSequence getQuantityText(final int id, final int quantity) throws NotFoundException {
		try {
			return super.getQuantityText(id, quantity);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getQuantityText; not found {%d, %d} in PluginResources {%s}", id, quantity, ResourcesWrapper.this));
		}
		return fallbackResources.getQuantityText(id, quantity);
	}

	@Override
	public String getResourceEntryName(final int resid) throws NotFoundException {
		// The four name queries (entry, full name, package, type) share this shape. An id that
		// only the host knows yields the host's names after the plugin misses it.
		try {
			return super.getResourceEntryName(resid);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getResourceEntryName; not found {%d} in PluginResources {%s}", resid, ResourcesWrapper.this));
		}
		return fallbackResources.getResourceEntryName(resid);
	}

	@Override
	public String getResourceName(final int resid) throws NotFoundException {
		try {
			return super.getResourceName(resid);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getResourceName; not found {%d} in PluginResources {%s}", resid, ResourcesWrapper.this));
		}
		return fallbackResources.getResourceName(resid);
	}

	@Override
	public String getResourcePackageName(final int resid) throws NotFoundException {
		try {
			return super.getResourcePackageName(resid);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getResourcePackageName; not found {%d} in PluginResources {%s}", resid, ResourcesWrapper.this));
		}
		return fallbackResources.getResourcePackageName(resid);
	}

	@Override
	public String getResourceTypeName(final int resid) throws NotFoundException {
		try {
			return super.getResourceTypeName(resid);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getResourceTypeName; not found {%d} in PluginResources {%s}", resid, ResourcesWrapper.this));
		}
		return fallbackResources.getResourceTypeName(resid);
	}

	@Override
	public String getString(final int id) throws NotFoundException {
		try {
			return super.getString(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getString; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getString(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public String[] getStringArray(final int id) throws NotFoundException {
		try {
			return super.getStringArray(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getStringArray; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getStringArray(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public CharSequence getText(final int id) throws NotFoundException {
		try {
			return super.getText(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getText; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getText(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public CharSequence[] getTextArray(final int id) throws NotFoundException {
		try {
			return super.getTextArray(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getTextArray; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getTextArray(id);
	}

	@Override
	public void getValue(final int id, final TypedValue outValue, final boolean resolveRefs) throws NotFoundException {
		// Unlike the value-returning overrides, the host call sits inside the catch block, because
		// there is no return value to fall through to. outValue is filled by whichever side
		// succeeds.
		try {
			super.getValue(id, outValue, resolveRefs);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getValue; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
			fallbackResources.getValue(id, outValue, resolveRefs);
		}
	}

	@Override
	public void getValueForDensity(final int id, final int density, final TypedValue outValue, final boolean resolveRefs) throws NotFoundException {
		try {
			// The host receives the same density, outValue and resolveRefs, so it picks its
			// density variant by the same request.
			super.getValueForDensity(id, density, outValue, resolveRefs);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getValueForDensity; not found {%d, %d} in PluginResources {%s}", id, density, ResourcesWrapper.this));
			fallbackResources.getValueForDensity(id, density, outValue, resolveRefs);
		}
	}

	@SuppressLint("ResourceType")
	@Override
	public XmlResourceParser getXml(final int id) throws NotFoundException {
		try {
			return super.getXml(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getXml; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getXml(id);
	}

	@Override
	public TypedArray obtainAttributes(final AttributeSet set, final int[] attrs) {
		// Null or empty attrs bypass the fallback entirely. There is no first attribute to log,
		// and any exception from the superclass reaches the caller.
		if (attrs == null || attrs.length == 0) {
			return super.obtainAttributes(set, attrs);
		}
		// This is read before the try so that the warning can name the first requested attribute.
		// With attrs {a, b, c}, only a is reported, even if b caused the miss.
		int attrFirst = attrs[0];
		try {
			return super.obtainAttributes(set, attrs);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"obtainAttributes; not found {%d} in PluginResources {%s}", attrFirst, ResourcesWrapper.this));
		}
		// The host resolves the whole attrs array again, not just the attribute that failed on the
		// plugin side.
		return fallbackResources.obtainAttributes(set, attrs);
	}

	@Override
	public TypedArray obtainTypedArray(final int id) throws NotFoundException {
		try {
			// The TypedArray comes from whichever side answered. The caller recycles it as with
			// any obtained array.
			return super.obtainTypedArray(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"obtainTypedArray; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.obtainTypedArray(id);
	}

	@SuppressLint({"ResourceType", "NewApi"})
	@Override
	public int getColor(final int id, final Theme theme) throws NotFoundException {
		try {
			return super.getColor(id, theme);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getColor; not found {%d, %s} in PluginResources {%s}", id, theme, ResourcesWrapper.this));
		}
		// The themed host overload exists from API 23 (M). Below that the host answers through
		// getColor(int) and the theme is not used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return fallbackResources.getColor(id, theme);
		}
		return fallbackResources.getColor(id);
	}

	@SuppressLint({"ResourceType", "NewApi"})
	@Override
	public Drawable getDrawable(final int id, final Theme theme) throws NotFoundException {
		try {
			return super.getDrawable(id, theme);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getDrawable; not found {%d, %s} in PluginResources {%s}", id, theme, ResourcesWrapper.this));
		}
		// The themed host getDrawable needs API 21 (LOLLIPOP). Older devices get the host's
		// themeless drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return fallbackResources.getDrawable(id, theme);
		}
		return fallbackResources.getDrawable(id);
	}

	@SuppressLint("ResourceType")
	@Override
	public String getQuantityString(final int id, final int quantity, final Object... formatArgs) throws NotFoundException {
		try {
			// formatArgs reach the host unchanged. The host's plural strings must therefore accept
			// the same arguments in the same order as the plugin's.
			return super.getQuantityString(id, quantity, formatArgs);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getQuantityString; not found {%d, %d, ...} in PluginResources {%s}", id, quantity, ResourcesWrapper
							.this));
		}
		return fallbackResources.getQuantityString(id, quantity, formatArgs);
	}

	@Override
	public String getString(final int id, final Object... formatArgs) throws NotFoundException {
		try {
			// A host format string with different placeholders than the caller expects fails in
			// formatting, not in lookup. That error is not a NotFoundException and reaches the
			// caller.
			return super.getString(id, formatArgs);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getString; not found {%d ...args} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getString(id, formatArgs);
	}

	@Override
	public CharSequence getText(final int id, final CharSequence def) throws NotFoundException {
		try {
			// def is handed to the host call as well, so the host decides what to return when it
			// too lacks a text.
			return super.getText(id, def);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getText; not found {%d, %s} in PluginResources {%s}", id, def, ResourcesWrapper.this));
		}
		return fallbackResources.getText(id, def);
	}

	@Override
	public void getValue(final String name, final TypedValue outValue, final boolean resolveRefs) throws NotFoundException {
		try {
			// The resource is given as a name string instead of an id. On a plugin miss the host
			// resolves the same string, with the same outValue and resolveRefs.
			super.getValue(name, outValue, resolveRefs);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getValue; not found {%s} in PluginResources {%s}", name, ResourcesWrapper.this));
			fallbackResources.getValue(name, outValue, resolveRefs);
		}
	}

	@SuppressLint({"ResourceType", "DeprecatedCall"})
	@Deprecated
	@Override
	public ColorStateList getColorStateList(final int id) throws NotFoundException {
		try {
			// This themeless variant is also what the themed getColorStateList calls on the host
			// below API 23.
			return super.getColorStateList(id);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getColorStateList; not found {%d} in PluginResources {%s}", id, ResourcesWrapper.this));
		}
		return fallbackResources.getColorStateList(id);
	}

	@SuppressLint({"ResourceType", "DeprecatedCall"})
	@Deprecated
	@Override
	public Drawable getDrawableForDensity(final int id, final int density) throws NotFoundException {
		try {
			// The themed getDrawableForDensity calls the host's version of this overload below API
			// 21. Its density is passed through unchanged.
			return super.getDrawableForDensity(id, density);
		} catch (NotFoundException e) {
			LogFactory.getLogger().w("Athena", () -> String.format("PluginResources:" +
					"getDrawable; not found {%d, %d} in PluginResources {%s}", id, density, ResourcesWrapper.this));
		}
		return fallbackResources.getDrawableForDensity(id, density);
	}

}
