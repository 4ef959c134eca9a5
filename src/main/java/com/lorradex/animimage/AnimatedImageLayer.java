/*
 * Loads an image from the URL that the layer's asset key resolves to, decodes it on Android P and
 * later, and paints it through an ImageView into the Lottie layer's canvas. The constructor sizes
 * the layer by display scale, registers attach listeners on both views, then loads the file from
 * the disk cache or downloads it. Decoding posts attachImageView to the main thread, which adds
 * the ImageView, hidden off-screen, to the Lottie view's parent. Attaching the ImageView starts
 * the animated drawable and a 25 fps ticker that invalidates the Lottie view, and detaching stops
 * both.
 */
package com.lorradex.animimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.lorradex.animation.AssetResolver;
import com.lorradex.animation.LayerData;
import com.lorradex.animation.LottieAnimationView;
import com.lorradex.annotation.Keep;
import com.lorradex.common.DisplayUtils;
import com.lorradex.common.ImageCache;
import com.app.storage.HashUtils;

import java.io.File;
import java.io.IOException;

/**
 * Layer that draws an animated image, loaded from a resolved asset URL, next to the Lottie view.
 */
@Keep(value = {0, 1, 959, 19})
public class AnimatedImageLayer extends BaseLayer {
	public LottieAnimationView lottieView;
	public ImageView imageView;
	public Drawable drawable;
	// Both sizes stay -1 when the constructor returns early, and draw skips any layer whose width
	// is not positive, so such a layer never paints.
	public float width = -1F;
	public float height = -1F;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final Runnable frameTicker = new Runnable() {
		@Override
		public void run() {
			if (lottieView != null && lottieView.isAnimating()) {
				lottieView.invalidate();
			}
			// The ticker reposts itself every 40 ms (1000 / 25 in integer math) whether or not
			// Lottie is animating, so only cancelCallbacks ends it.
			handler.postDelayed(this, 1000L / 25L);
		}
	};

	public AnimatedImageLayer(final LayerData files, final LayerContext renderer, final Context context) {
		super(files, renderer);
		if (layer != null && files != null) {
			lottieView = files.getLottieView();
			if (lottieView == null) {
				return;
			}
			float scale = DisplayUtils.getScale();
			// The cast truncates, so a 33 px layer at scale 1.5 gives 49.5 and becomes 49.
			width = (int) (layer.getWidth() * scale);
			height = (int) (layer.getHeight() * scale);

			final String resolvedUrl;
			{
				final AssetResolver assetResolver = files.getAssetResolver();
				resolvedUrl = (null == assetResolver) ? null : assetResolver.resolve(layer.getAssetKey());
			}
			// A missing resolver or an empty URL leaves imageView null, so draw paints nothing and
			// no listeners or load are set up.
			if (TextUtils.isEmpty(resolvedUrl)) {
				return;
			}
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (imageView == v) {
						startAnimation();
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					if (imageView == v) {
						// This clears every pending message on the shared handler, including a
						// queued attachImageView post.
						cancelCallbacks();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable instanceof AnimatedImageDrawable) {
							((AnimatedImageDrawable) drawable).stop();
						}
					}
				}
			});
			lottieView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (lottieView == v) {
						// Once isLoaded is true the listener removes itself, so later reattaches
						// of the Lottie view no longer re-add the ImageView.
						if (isLoaded()) {
							lottieView.removeOnAttachStateChangeListener(this);
						} else {
							postTask(new Runnable() {
								@Override
								public void run() {
									attachImageView();
								}
							});
						}
					}
				}
				@Override
				public void onViewDetachedFromWindow(View v) {
					if (lottieView == v) {
						postTask(new Runnable() {
							@Override
							public void run() {
								// imageView cannot be null here because the listener is only
								// registered after imageView is created.
								final ViewParent parent = imageView.getParent();
								if (parent instanceof ViewGroup) {
									((ViewGroup) parent).removeView(imageView);
								}
							}
						});
					}
				}
			});
			loadImage(resolvedUrl, context);
		}
	}

	private void cancelCallbacks() {
		handler.removeCallbacksAndMessages(null);
	}

	private void scheduleFrame() {
		// Clearing first keeps repeated starts from stacking several tickers on the handler.
		cancelCallbacks();
		if (lottieView != null) {
			handler.postDelayed(frameTicker, 1000L / 25L);
		}
	}

	private void startAnimation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable instanceof AnimatedImageDrawable) {
			if (((AnimatedImageDrawable) drawable).isRunning()) {
				return;
			}
			((AnimatedImageDrawable) drawable).setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
			((AnimatedImageDrawable) drawable).start();
			scheduleFrame();
		}
	}

	private void attachImageView() {
		if (drawable != null) {
			ViewParent parent;
			// The view is detached from any old parent first, because addView throws if the child
			// already has a parent.
			parent = imageView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(imageView);
			}
			parent = lottieView.getParent();
			if (parent instanceof ViewGroup) {
				// The huge translation keeps the parent from showing the view; it is seen only
				// through this layer's draw.
				imageView.setTranslationX(Integer.MAX_VALUE);
				imageView.setImageDrawable(drawable);
				((ViewGroup) parent).addView(imageView);
			}
		}
	}

	private void loadImage(String url, Context context) {
		final String directory = ImageCache.getDirectory(context);
		// The cache file is named by the URL's hash, so the same URL reuses a file that was
		// already downloaded.
		final String filename = HashUtils.hash(url);
		File file = new File(directory, filename);
		if (file.exists()) {
			decodeImage(file);
		} else {
			ImageCache.load(url, context, new ImageCache.Callback<File>() {
				@Override
				public void onLoaded(File file) {
					decodeImage(file);
				}
			});
		}
	}

	private void decodeImage(final File file) {
		// Below Android P nothing is decoded, drawable stays null and attachImageView never adds
		// the view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				// Any previous animation is stopped before its drawable is replaced.
				if (drawable instanceof AnimatedImageDrawable) {
					((AnimatedImageDrawable) drawable).stop();
				}
				drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
				// The view hierarchy change is posted to the main looper because this may run on
				// the loader's callback thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						attachImageView();
					}

				});
				return;
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
		if (width > 0 && imageView != null) {
			canvas.save();
			canvas.concat(parentMatrix);
			// The alpha is read from the base layer only after setFrame has applied the parent
			// alpha.
			setFrame(parentAlpha);
			float alpha = getAlpha();

			layoutView(imageView, (int) width, (int) height);
			imageView.setAlpha(alpha);

			// Clipping to the layer size hides the parts of the CENTER_CROP image that fall
			// outside the layer.
			canvas.clipRect(0, 0, width, height);
			imageView.draw(canvas);
			canvas.restore();
		}
	}

	private static void layoutView(final View v, final int w, final int h) {
		v.layout(0, 0, w, h);
		// Exact measure specs force the measured size to equal the layer size, and the second
		// layout applies it so the ImageView fits its crop to those bounds.
		v.measure(
				View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
		);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}
}
