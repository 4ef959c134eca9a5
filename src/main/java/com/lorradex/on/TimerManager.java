/*
 * Runs countdown and fade timers for script elements of type "timer", keyed by element type and
 * index, on per-timer Handlers bound to the main looper. handle creates or reuses a TimerState,
 * reads its options, and either starts it at once or waits for visibility or resumeByKey. Ticks
 * then go through TimerHandler into onTick or onFadeTick, which fire the TimerCallback and then
 * reschedule or complete. Visibility, window focus, global and script pause requests each set a
 * bit in pauseFlags, and a timer resumes only when no bit is left. Start, pause, resume, complete
 * and fade values go to the ScriptBridge; loops left at cancel are kept in pausedLoops for the
 * next handle of that key.
 */
package com.lorradex.on;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.lorradex.cp.Keep;
import com.lorradex.et.EventMonitor;
import com.lorradex.util.FloatParser;
import com.lorradex.sx.ScriptBridge;
import com.lorradex.sx.TimerControl;
import com.lorradex.sx.TimerKeys;
import com.lorradex.sx.TimerListener;
import com.lorradex.xz.TimerCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Keep({0, 1, 789, 8})
public class TimerManager implements TimerListener , TimerControl {
	// These are the message what codes. Each timer has its own handler, so removeMessages with
	// these codes clears only that timer's queue.
	private static final int MSG_TICK = 2001;
	private static final int MSG_FADE_TICK = 2002;

	// One instance is reused across handle calls for a key, so values from an earlier run stay
	// until applyOptions, startTimer or resetTimer overwrite them.
	@Keep({0, 1, 789, 546})
	private static class TimerState {
		public boolean disableRepeatStart;
		public String name = "";
		public int duration = 0;
		public int loop = 1;
		// Holds the ticks left before completion. It is -1 when loop is 0 or negative, and onTick
		// then keeps going because it checks loop <= 0.
		public int remainingLoops = 0;
		// 1: start once the view is visible, 2: start on resumeByKey
		public int condition = 0;
		// Bit 1: pause without window focus, bit 2: pause while the view is hidden
		public int pauseMode = 0;
		// Bit 1: no window focus, bit 2: view hidden, bit 4: paused by script
		public int pauseFlags = 0;
		public WeakReference<View> viewRef;
		public WeakReference<EventMonitor> eventMonitorRef;
		// Set by startTimer and left true after completion or stopByKey, so stopped, not active,
		// tells whether the timer is still running.
		public boolean active;
		// Marks a timer that handle held back under condition 1 or 2, so that the matching
		// visibility or resumeByKey call can start it.
		public boolean pendingComplete;
		// True while the handler's messages are removed and the leftover delays are held in
		// remainingDelay and remainingFadeDelay.
		public boolean isPaused;
		public int remainingDelay;
		// Uptime in ms at which the queued tick is due. pauseTimer subtracts the current uptime
		// from it to get the delay to restore.
		public long nextTickAt;
		public long nextFadeTickAt;
		public TimerCallback callback;
		public TimerHandler handler;
		// Used both as the delay between fade steps and as the amount each step moves
		// currentValue.
		public int interval = 100;
		public int from = 0;
		public int to = 0;
		public boolean isFade;
		public int currentValue;
		public boolean sendFrom;
		public String moduleId;
		public boolean stopped;
		// True only after a "pause" event was actually sent, so a "resume" event goes out only for
		// pauses that were announced.
		public boolean paused;
		public int remainingFadeDelay;
	}

	// Maps each timer key to its state. The key comes from TimerKeys.of(type, index).
	public final Map<String, TimerState> timers = new HashMap<String, TimerState>();
	// Stores the loops left per key when a timer is cancelled. The next handle for that key
	// consumes the entry.
	public final Map<String, Integer> pausedLoops = new HashMap<String, Integer>();
	// Used only to move setGlobalPaused onto the main thread.
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final ScriptBridge bridge;

	public TimerManager(ScriptBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public boolean accepts(String elementType) {
		return "timer".equals(elementType);
	}

	@Override
	public boolean handle(String elementType, String callbackKey, int index,
	                     Map<String, Object> options, Map<String, Object> context,
	                     TimerCallback callback) {
		String timerKey = TimerKeys.of(elementType, index);

		// A repeated handle for an existing key only refreshes the callback, view and monitor
		// before the running check below.
		TimerState state = timers.get(timerKey);
		boolean existing = state != null;
		if (state == null) {
			state = new TimerState();
			state.handler = new TimerHandler(this, timerKey);
			timers.put(timerKey, state);
		}

		state.callback = callback;
		state.moduleId = elementType;

		View view = findView(context);
		if (view != null) {
			state.viewRef = new WeakReference<View>(view);
		}
		EventMonitor eventMonitor = findEventMonitor(context);
		if (eventMonitor != null) {
			state.eventMonitorRef = new WeakReference<EventMonitor>(eventMonitor);
		}

		// A running timer returns before applyOptions, so new options take effect only once the
		// timer has stopped or before its first start.
		if (existing && state.active && !state.stopped) {
			return true;
		}

		applyOptions(state, options);

		// Restores loops saved by cancel. A restored timer starts at once and skips the condition
		// checks below.
		if (onTickMessage(timerKey, state)) {
			return true;
		}

		// Condition 1 waits for onVisibilityChanged with VISIBLE when the view is absent or not
		// visible. Condition 2 always waits for resumeByKey, and any other value starts now.
		switch (state.condition) {
			case 1:
				if (view == null || view.getVisibility() != View.VISIBLE) {
					state.pendingComplete = true;
					return true;
				}
				break;
			case 2:
				state.pendingComplete = true;
				return true;
		}

		startTimer(timerKey, state);
		return true;
	}

	// Returns false when nothing was saved for the key. Example: a 3-loop timer cancelled after
	// one tick saved 2, so remainingLoops becomes 2 and two more ticks run. A saved 0 marks the
	// timer active and stopped without firing anything.
	private boolean onTickMessage(String timerKey, TimerState state) {
		Integer remaining = pausedLoops.remove(timerKey);
		if (remaining == null) {
			return false;
		}
		state.remainingLoops = remaining;
		if (remaining == 0) {
			state.active = true;
			state.stopped = true;
			return true;
		}
		startTimer(timerKey, state);
		return true;
	}

	// Saves the loops left for an active non-fade timer that is being cancelled, and 0 if it had
	// stopped. Fade timers and inactive timers save nothing, so they start fresh.
	private void onFadeTickMessage(String timerKey, TimerState state) {
		if (state == null || !state.active) {
			return;
		}
		if (state.isFade) {
			return;
		}
		int loops = state.stopped ? 0 : state.remainingLoops;
		pausedLoops.put(timerKey, loops);
	}

	// Null options reset every field to its default. Otherwise each missing key falls back to the
	// same default, and values are parsed through FloatParser with that default as the fallback.
	private static void applyOptions(TimerState state, Map<String, Object> options) {
		if (options == null) {
			state.name = "";
			state.condition = 0;
			state.pauseMode = 0;
			state.loop = 1;
			state.remainingLoops = 1;
			state.duration = 0;
			state.interval = 100;
			state.isFade = false;
			state.sendFrom = false;
			state.disableRepeatStart = false;
			state.from = 0;
			state.to = 0;
			return;
		}

		Object nameValue = options.get("name");
		state.name = nameValue != null ? String.valueOf(nameValue) : "";

		Object conditionValue = options.get("condition");
		state.condition = conditionValue != null
				? FloatParser.parseInt(String.valueOf(conditionValue), 0)
				: 0;

		Object pauseModeValue = options.get("pauseMode");
		state.pauseMode = pauseModeValue != null
				? FloatParser.parseInt(String.valueOf(pauseModeValue), 0)
				: 0;

		Object loopValue = options.get("loop");
		state.loop = loopValue != null
				? FloatParser.parseInt(String.valueOf(loopValue), 1)
				: 1;
		// Example: loop 3 gives 3 ticks, while loop 0 or -2 gives -1, an endless timer.
		state.remainingLoops = state.loop > 0 ? state.loop : -1;

		Object durationValue = options.get("duration");
		boolean hasUserDuration = durationValue != null;
		state.duration = hasUserDuration
				? FloatParser.parseInt(String.valueOf(durationValue), 0)
				: 0;

		Object intervalValue = options.get("interval");
		int interval = intervalValue != null
				? FloatParser.parseInt(String.valueOf(intervalValue), 100)
				: 100;
		// A zero or negative interval falls back to 100 ms.
		state.interval = interval > 0 ? interval : 100;

		Object fromValue = options.get("from");
		Object toValue = options.get("to");

		// A fade needs no duration key plus a from or to key. Example: from 0 and to 250 with no
		// duration fades, but adding a duration makes a plain tick timer that ignores from and to.
		state.isFade = !hasUserDuration && (fromValue != null || toValue != null);
		state.from = fromValue != null
				? FloatParser.parseInt(String.valueOf(fromValue), 0)
				: 0;
		state.to = toValue != null
				? FloatParser.parseInt(String.valueOf(toValue), 0)
				: 0;

		Object sendFromValue = options.get("sendFrom");
		// Only the parsed value 1 turns this flag on; any other number leaves it off.
		state.sendFrom = (sendFromValue != null
				? FloatParser.parseInt(String.valueOf(sendFromValue), 0)
				: 0) == 1;

		Object disableRepeatValue = options.get("disableRepeatStart");
		int disableRepeat = disableRepeatValue != null
				? FloatParser.parseInt(String.valueOf(disableRepeatValue), 0)
				: 0;
		state.disableRepeatStart = disableRepeat == 1;
	}

	// The active guard makes repeated starts do nothing, and resetTimer clears active first to
	// restart. remainingLoops is not reset here, so counts restored from pausedLoops survive.
	private void startTimer(String timerKey, TimerState state) {
		if (state.active) {
			return;
		}
		state.active = true;
		state.pendingComplete = false;
		state.isPaused = false;
		state.paused = false;
		state.remainingDelay = 0;
		state.remainingFadeDelay = 0;
		state.stopped = false;
		state.pauseFlags = 0;

		// The start event goes out before any tick is scheduled, so the sendFrom value or an
		// immediate fade finish arrives after it.
		notifyListener(state, true);

		if (state.isFade) {
			state.currentValue = state.from;
			if (state.sendFrom) {
				sendTickEvent(state, state.currentValue);
			}
			// Equal ends finish at once, firing the callback and complete without any step.
			if (state.from == state.to) {
				finishFade(timerKey, state);
			} else {
				scheduleStep(timerKey, state, state.interval);
			}
		} else {
			scheduleTick(timerKey, state, state.duration);
		}

		// Checks the current visibility and focus right away. Silent means an initial pause sends
		// no "pause" event and leaves paused false, so its later resume sends no "resume" either.
		updatePauseState(timerKey, state, true);
	}

	// Removing the pending tick first keeps at most one tick queued per timer. A negative delay is
	// clamped to 0, so the tick is queued with no delay.
	private static void scheduleTick(String timerKey, TimerState state, int delayMs) {
		state.handler.removeMessages(MSG_TICK);
		int safeDelay = delayMs < 0 ? 0 : delayMs;
		state.nextTickAt = SystemClock.uptimeMillis() + safeDelay;
		Message msg = state.handler.obtainMessage(MSG_TICK, timerKey);
		state.handler.sendMessageDelayed(msg, safeDelay);
	}

	// Returns early for non-fade timers, which lets resumeTimer call it without checking.
	private static void scheduleStep(String timerKey, TimerState state, int stepDelayMs) {
		if (!state.isFade) {
			return;
		}
		state.handler.removeMessages(MSG_FADE_TICK);
		int safeDelay = stepDelayMs < 0 ? 0 : stepDelayMs;
		state.nextFadeTickAt = SystemClock.uptimeMillis() + safeDelay;
		Message msg = state.handler.obtainMessage(MSG_FADE_TICK, timerKey);
		state.handler.sendMessageDelayed(msg, safeDelay);
	}

	// Returns false if already paused, so callers send at most one "pause" event. For a fade timer
	// nextTickAt is 0, so remainingDelay clamps to 0, and the fade delay is kept only while a step
	// is scheduled.
	private static boolean pauseTimer(TimerState state) {
		if (state.isPaused) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		state.remainingDelay = (int) Math.max(0, state.nextTickAt - now);
		state.remainingFadeDelay = state.nextFadeTickAt != 0
				? (int) Math.max(0, state.nextFadeTickAt - now) : 0;
		state.handler.removeMessages(MSG_TICK);
		state.handler.removeMessages(MSG_FADE_TICK);
		state.isPaused = true;
		return true;
	}

	// Returns false if the timer is not paused. Example: a 1000 ms tick paused 400 ms before it
	// was due resumes with a 400 ms delay.
	private static boolean resumeTimer(String timerKey, TimerState state) {
		if (!state.isPaused) {
			return false;
		}
		state.isPaused = false;
		if (!state.isFade) {
			int delay = state.remainingDelay;
			state.remainingDelay = 0;
			scheduleTick(timerKey, state, delay);
		}
		int fadeDelay = state.remainingFadeDelay;
		state.remainingFadeDelay = 0;
		scheduleStep(timerKey, state, fadeDelay);
		return true;
	}

	// Adds the hidden and focus bits from the view's current state but never clears them, so
	// callers clear bits before calling. It returns early for inactive or stopped timers, and adds
	// no bit when there is no view.
	private void updatePauseState(String timerKey, TimerState state, boolean silent) {
		if (!state.active || state.stopped) {
			return;
		}
		View view = state.viewRef != null ? state.viewRef.get() : null;
		boolean windowHidden = (state.pauseMode & 2) != 0
				&& view != null && view.getVisibility() != View.VISIBLE;
		if (windowHidden) {
			state.pauseFlags |= 2;
		}
		boolean focusLost = (state.pauseMode & 1) != 0
				&& view != null && !view.hasWindowFocus();
		if (focusLost) {
			state.pauseFlags |= 1;
		}
		// Any set bit pauses the timer; it resumes only when every bit is clear.
		if (state.pauseFlags != 0) {
			if (pauseTimer(state) && !silent) {
				state.paused = true;
				sendTimerState(state, "pause");
			}
		} else {
			if (resumeTimer(timerKey, state) && state.paused) {
				state.paused = false;
				sendTimerState(state, "resume");
			}
		}
	}

	// Under condition 1, becoming visible starts a held-back timer, or restarts a stopped one
	// unless disableRepeatStart is set.
	public void onVisibilityChanged(String timerType, int index, int visibility) {
		String key = TimerKeys.of(timerType, index);
		TimerState state = timers.get(key);
		if (state == null) {
			return;
		}
		if (state.condition == 1 && visibility == View.VISIBLE) {
			if (state.pendingComplete && !state.active) {
				startTimer(key, state);
			} else if (state.stopped && !state.disableRepeatStart) {
				resetTimer(key, state);
			}
		}
		// Only active timers whose pauseMode has bit 2 follow visibility.
		if (state.active && (state.pauseMode & 2) != 0) {
			if (visibility == View.VISIBLE) {
				state.pauseFlags &= ~2;
			} else {
				state.pauseFlags |= 2;
			}
			updatePauseState(key, state, false);
		}
	}

	public void onWindowFocusChanged(String timerType, int index, boolean hasFocus) {
		String key = TimerKeys.of(timerType, index);
		TimerState state = timers.get(key);
		if (state == null) {
			return;
		}
		// Bit 1 of pauseFlags follows window focus only when pauseMode has bit 1 set.
		if (state.active && (state.pauseMode & 1) != 0) {
			if (hasFocus) {
				state.pauseFlags &= ~1;
			} else {
				state.pauseFlags |= 1;
			}
			updatePauseState(key, state, false);
		}
	}

	// Runs directly on the main thread, or posts there, because timers and their handlers are used
	// from the main looper.
	public void setGlobalPaused(final boolean paused) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setAllPaused(paused);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setAllPaused(paused);
				}
			});
		}
	}

	// A true flag clears the focus pause bit and resumes; false sets it and pauses.
	private void setAllPaused(boolean paused) {
		// Touches only active, running timers with focus pausing turned on; all others keep their
		// state.
		for (Map.Entry<String, TimerState> entry : timers.entrySet()) {
			String key = entry.getKey();
			TimerState state = entry.getValue();
			if (state == null || !state.active || state.stopped) {
				continue;
			}
			if ((state.pauseMode & 1) == 0) {
				continue;
			}
			if (paused) {
				state.pauseFlags &= ~1;
				if (state.pauseFlags == 0
						&& resumeTimer(key, state) && state.paused) {
					state.paused = false;
					sendTimerState(state, "resume");
				}
			} else {
				state.pauseFlags |= 1;
				if (pauseTimer(state) && !state.paused) {
					state.paused = true;
					sendTimerState(state, "pause");
				}
			}
		}
	}

	// Starts a timer held back by condition 2, or restarts any stopped timer unless
	// disableRepeatStart is set. Running timers are left alone.
	public void resumeByKey(String timerType, int index) {
		String key = TimerKeys.of(timerType, index);
		TimerState state = timers.get(key);
		if (state == null) {
			return;
		}
		if (state.condition == 2 && state.pendingComplete && !state.active) {
			startTimer(key, state);
		} else if (state.stopped && !state.disableRepeatStart) {
			resetTimer(key, state);
		}
	}

	// Restarts from scratch: it clears queued messages and due times, refills the loops from loop,
	// and clears active so that startTimer's guard passes.
	private void resetTimer(String timerKey, TimerState state) {
		state.handler.removeMessages(MSG_TICK);
		state.handler.removeMessages(MSG_FADE_TICK);
		state.nextTickAt = 0;
		state.nextFadeTickAt = 0;
		state.remainingLoops = state.loop > 0 ? state.loop : -1;
		state.active = false;
		state.stopped = false;
		startTimer(timerKey, state);
	}

	public void pauseByKey(String timerType, int index) {
		String key = TimerKeys.of(timerType, index);
		TimerState state = timers.get(key);
		if (state == null || !state.active || state.stopped) {
			return;
		}
		// Bit 4 marks a script pause; only resumeTimerByKey clears it.
		state.pauseFlags |= 4;
		if (pauseTimer(state) && !state.paused) {
			state.paused = true;
			sendTimerState(state, "pause");
		}
	}

	public void resumeTimerByKey(String timerType, int index) {
		String key = TimerKeys.of(timerType, index);
		TimerState state = timers.get(key);
		if (state == null || !state.active || state.stopped) {
			return;
		}
		state.pauseFlags &= ~4;
		// Resumes only if the hidden and focus bits are clear as well.
		if (state.pauseFlags == 0) {
			if (resumeTimer(key, state) && state.paused) {
				state.paused = false;
				sendTimerState(state, "resume");
			}
		}
	}

	// Stops without firing the callback or sending complete. active stays true, so startTimer
	// alone will not restart it; resetTimer, reached from resumeByKey or onVisibilityChanged,
	// does.
	public void stopByKey(String timerType, int index) {
		String key = TimerKeys.of(timerType, index);
		TimerState state = timers.get(key);
		if (state == null || state.stopped) {
			return;
		}
		state.handler.removeMessages(MSG_TICK);
		state.handler.removeMessages(MSG_FADE_TICK);
		state.nextTickAt = 0;
		state.nextFadeTickAt = 0;
		state.pendingComplete = false;
		state.isPaused = false;
		state.stopped = true;
	}

	public String getTimerName(String timerType, int index) {
		TimerState state = timers.get(TimerKeys.of(timerType, index));
		return state == null ? "" : state.name;
	}

	// Holds the manager weakly, so queued messages are dropped once the manager is gone. The key
	// comes from msg.obj and falls back to the key given at creation.
	@Keep({0, 1, 789, 782})
	private static final class TimerHandler extends Handler {
		public final WeakReference<TimerManager> manager;
		public final String timerKey;

		public TimerHandler(TimerManager manager, String timerKey) {
			super(Looper.getMainLooper());
			this.manager = new WeakReference<TimerManager>(manager);
			this.timerKey = timerKey;
		}

		@Override
		public void handleMessage(Message msg) {
			TimerManager owner = manager.get();
			if (owner == null) {
				return;
			}
			String key = msg.obj instanceof String ? (String) msg.obj : timerKey;
			switch (msg.what) {
				case MSG_TICK:
					owner.onTick(key);
					break;
				case MSG_FADE_TICK:
					owner.onFadeTick(key);
					break;
			}
		}
	}

	// Fires the callback, counts down one loop, then either queues the next tick after duration or
	// completes. Example: loop 2 with duration 500 fires at 500 and 1000 ms and then completes.
	// Duration 0 fires once and completes, whatever loop says.
	private void onTick(String timerKey) {
		TimerState state = timers.get(timerKey);
		if (state == null) {
			return;
		}
		// A tick still queued after stopByKey is discarded, together with any fade step.
		if (state.stopped) {
			state.handler.removeMessages(MSG_TICK);
			state.handler.removeMessages(MSG_FADE_TICK);
			return;
		}

		TimerCallback callback = state.callback;
		if (callback != null) {
			callback.onTrigger();
		}

		state.remainingLoops--;
		boolean hasMore = state.loop <= 0 || state.remainingLoops > 0;

		if (hasMore && state.duration != 0) {
			scheduleTick(timerKey, state, state.duration);
		} else {
			state.handler.removeMessages(MSG_TICK);
			state.handler.removeMessages(MSG_FADE_TICK);
			state.nextTickAt = 0;
			state.nextFadeTickAt = 0;
			// The stopped check keeps complete from being sent twice.
			if (!state.stopped) {
				state.stopped = true;
				notifyListener(state, false);
			}
		}
	}

	private void onFadeTick(String timerKey) {
		TimerState state = timers.get(timerKey);
		// Drops steps that arrive while the timer is paused, stopped, inactive or removed.
		if (state == null || !state.active || state.isPaused || state.stopped) {
			return;
		}
		if (!state.isFade) {
			return;
		}
		stepValue(timerKey, state);
	}

	// Moves currentValue toward to by interval and clamps it at to. Example: from 0 to 250 with
	// interval 100 sends 100, 200 and 250, then finishes; from 250 to 0 sends 150, 50 and 0.
	private void stepValue(String timerKey, TimerState state) {
		int step = state.interval;
		int nextValue;

		if (state.from <= state.to) {
			nextValue = Math.min(state.to, state.currentValue + step);
		} else {
			nextValue = Math.max(state.to, state.currentValue - step);
		}

		state.currentValue = nextValue;
		sendTickEvent(state, nextValue);

		if (nextValue == state.to) {
			finishFade(timerKey, state);
		} else {
			scheduleStep(timerKey, state, state.interval);
		}
	}

	// Ends a fade by firing the callback once, marking the timer stopped and sending complete. The
	// stopped check prevents a second finish.
	private void finishFade(String timerKey, TimerState state) {
		state.handler.removeMessages(MSG_TICK);
		state.handler.removeMessages(MSG_FADE_TICK);
		state.nextTickAt = 0;
		state.nextFadeTickAt = 0;
		if (!state.stopped) {
			TimerCallback callback = state.callback;
			if (callback != null) {
				callback.onTrigger();
			}
			state.stopped = true;
			notifyListener(state, false);
		}
	}

	// Sends name and value as a "tick" event under the timer's moduleId. Bridge errors are caught
	// and not rethrown, so stepValue still goes on to reschedule or finish.
	private void sendTickEvent(TimerState state, int value) {
		if (state == null || bridge == null) {
			return;
		}
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("name", state.name);
		event.put("value", value);
		try {
			bridge.send(state.moduleId, "tick", event);
		} catch (Throwable e) {
			e.getMessage();
		}
	}

	private static View findView(Map<String, Object> context) {
		if (context == null) return null;
		Object viewObj = context.get("view");
		return viewObj instanceof View ? (View) viewObj : null;
	}

	private static EventMonitor findEventMonitor(Map<String, Object> context) {
		if (context == null) return null;
		Object monitorObj = context.get("eventMonitor");
		return monitorObj instanceof EventMonitor ? (EventMonitor) monitorObj : null;
	}

	// Reports start or complete to the bridge first, then to the EventMonitor if it is still
	// reachable. Errors from the monitor are caught.
	private void notifyListener(TimerState state, boolean started) {
		sendTimerState(state, started ? "start" : "complete");
		if (state != null && state.eventMonitorRef != null) {
			EventMonitor monitor = state.eventMonitorRef.get();
			if (monitor == null) {
				return;
			}
			try {
				if (started) {
					monitor.fireStart(state.name);
				} else {
					monitor.fireComplete(state.name);
				}
			} catch (Throwable e) {
				e.getMessage();
			}
		}
	}

	private void sendTimerState(TimerState state, String stateName) {
		if (state == null || bridge == null) {
			return;
		}
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("name", state.name);
		event.put("state", stateName);
		try {
			bridge.send(state.moduleId, "timerState", event);
		} catch (Throwable e) {
			e.getMessage();
		}
	}

	// Saves the loops left before releasing, so a later handle for the key continues the count.
	// The state is removed from timers, so later calls for the key do nothing until handle runs
	// again.
	@Override
	public void cancel(String timerType, int index) {
		String timerKey = TimerKeys.of(timerType, index);
		TimerState removed = timers.remove(timerKey);
		onFadeTickMessage(timerKey, removed);
		releaseTimer(removed);
	}

	// Removes and releases every timer whose key starts with the prefix from TimerKeys.of(prefix),
	// and drops their saved loops, so those keys start fresh next time.
	@Override
	public void cancelAll(String prefix) {
		String keyPrefix = TimerKeys.of(prefix);
		Iterator<Map.Entry<String, TimerState>> it = timers.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, TimerState> entry = it.next();
			if (entry.getKey() != null && entry.getKey().startsWith(keyPrefix)) {
				releaseTimer(entry.getValue());
				it.remove();
			}
		}
		Iterator<Map.Entry<String, Integer>> loopIt = pausedLoops.entrySet().iterator();
		while (loopIt.hasNext()) {
			Map.Entry<String, Integer> entry = loopIt.next();
			if (entry.getKey() != null && entry.getKey().startsWith(keyPrefix)) {
				loopIt.remove();
			}
		}
	}

	// Clears every queued message and drops the callback, view and monitor references; fields such
	// as stopped keep their values.
	private static void releaseTimer(TimerState state) {
		if (state == null) {
			return;
		}
		if (state.handler != null) {
			state.handler.removeCallbacksAndMessages(null);
		}
		state.callback = null;
		state.viewRef = null;
		state.eventMonitorRef = null;
	}
}
