/*
 * Makes an Activity object that keeps almost no behaviour of its own. Apart from getSystemService
 * and setWrapperActivityTheme, each method here passes its arguments unchanged to the activity
 * held in mOriginActivity and returns that activity's result. getSystemService asks pluginContext
 * instead. setWrapperActivityTheme is the one path that reaches this instance's own Activity
 * superclass. Both public fields must be assigned before any of these methods runs, because none
 * of them checks for null. Methods not overridden here, including the protected lifecycle
 * callbacks and equals, keep the inherited behaviour of this instance rather than reaching the
 * wrapped activity.
 */
package com.volcengine.zeus.wrapper;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.LocusId;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toolbar;

import com.volcengine.zeus.PluginContext;

import jaldalix.common.host.ActivityApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.function.Consumer;

public abstract class GenerateActivityWrapper extends Activity implements ActivityApi {
    /**
     * Target of nearly every call. It is assigned from outside, since there is no constructor or
     * setter here. While it is null, any forwarding method throws NullPointerException. No method
     * caches anything from it, so replacing it redirects all later calls at once.
     */
    public Activity mOriginActivity;
    /**
     * Consulted only by getSystemService; every other lookup goes through mOriginActivity. It must
     * be non-null before getSystemService is called.
     */
    public PluginContext pluginContext;

    /**
     * Returns the wrapped activity's intent, not one held by this instance. The result therefore
     * reflects a setIntent made directly on mOriginActivity as well as one made through this
     * wrapper.
     */
    @Override
    public Intent getIntent() {
        return mOriginActivity.getIntent();
    }

    /**
     * Replaces the wrapped activity's intent, so later getIntent calls on either object see the
     * new value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        mOriginActivity.setIntent(newIntent);
    }

    @Override
    public void setLocusContext(LocusId locusId, Bundle bundle) {
        mOriginActivity.setLocusContext(locusId, bundle);
    }

    /**
     * The window manager and the window below both come from the wrapped activity. Flags,
     * attributes and decor changes made through this wrapper alter the screen that activity shows.
     */
    @Override
    public WindowManager getWindowManager() {
        return mOriginActivity.getWindowManager();
    }

    @Override
    public Window getWindow() {
        return mOriginActivity.getWindow();
    }

    /**
     * Loaders started through this manager are tied to the wrapped activity's lifecycle, not to
     * this instance.
     */
    @Override
    public LoaderManager getLoaderManager() {
        return mOriginActivity.getLoaderManager();
    }

    @Override
    public View getCurrentFocus() {
        return mOriginActivity.getCurrentFocus();
    }

    /**
     * Callbacks are registered with the wrapped activity, so they fire for its lifecycle
     * transitions. The same callback object must be passed to unregister to remove it.
     */
    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        mOriginActivity.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        mOriginActivity.unregisterActivityLifecycleCallbacks(callback);
    }

    /**
     * Only the public two-bundle onCreate is forwarded. The one-argument form and the other
     * protected lifecycle callbacks are not overridden here, so they run on this instance itself.
     * This call only runs the wrapped activity's handler with the given bundles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        mOriginActivity.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        mOriginActivity.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        mOriginActivity.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onStateNotSaved() {
        mOriginActivity.onStateNotSaved();
    }

    /**
     * Like the other notification methods here, this only runs the wrapped activity's handler with
     * the flag passed in.
     */
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        mOriginActivity.onTopResumedActivityChanged(isTopResumedActivity);
    }

    /**
     * Voice interaction queries answer for the wrapped activity's session, not for this instance.
     */
    @Override
    public boolean isVoiceInteraction() {
        return mOriginActivity.isVoiceInteraction();
    }

    @Override
    public boolean isVoiceInteractionRoot() {
        return mOriginActivity.isVoiceInteractionRoot();
    }

    @Override
    public VoiceInteractor getVoiceInteractor() {
        return mOriginActivity.getVoiceInteractor();
    }

    @Override
    public boolean isLocalVoiceInteractionSupported() {
        return mOriginActivity.isLocalVoiceInteractionSupported();
    }

    /**
     * Starts local voice interaction on the wrapped activity. The started and stopped
     * notifications forwarded below run that same activity's handlers.
     */
    @Override
    public void startLocalVoiceInteraction(Bundle privateOptions) {
        mOriginActivity.startLocalVoiceInteraction(privateOptions);
    }

    @Override
    public void onLocalVoiceInteractionStarted() {
        mOriginActivity.onLocalVoiceInteractionStarted();
    }

    @Override
    public void onLocalVoiceInteractionStopped() {
        mOriginActivity.onLocalVoiceInteractionStopped();
    }

    @Override
    public void stopLocalVoiceInteraction() {
        mOriginActivity.stopLocalVoiceInteraction();
    }

    /**
     * The wrapped activity writes its state into the caller's bundles in place; nothing is
     * returned.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        mOriginActivity.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * The wrapped activity draws into the given canvas and bitmap and decides the returned flag.
     */
    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return mOriginActivity.onCreateThumbnail(outBitmap, canvas);
    }

    @Override
    public CharSequence onCreateDescription() {
        return mOriginActivity.onCreateDescription();
    }

    /**
     * Both assist methods let the wrapped activity fill the caller's object in place.
     */
    @Override
    public void onProvideAssistData(Bundle data) {
        mOriginActivity.onProvideAssistData(data);
    }

    @Override
    public void onProvideAssistContent(AssistContent outContent) {
        mOriginActivity.onProvideAssistContent(outContent);
    }

    /**
     * The raw Consumer is passed straight through. The wrapped activity decides whether and when
     * it is called back and whether the cancellation signal is honoured.
     */
    @Override
    public void onGetDirectActions(CancellationSignal cancellationSignal, Consumer callback) {
        mOriginActivity.onGetDirectActions(cancellationSignal, callback);
    }

    @Override
    public void onPerformDirectAction(String actionId, Bundle arguments, CancellationSignal cancellationSignal, Consumer resultListener) {
        mOriginActivity.onPerformDirectAction(actionId, arguments, cancellationSignal, resultListener);
    }

    /**
     * The raw List is filled in place by the wrapped activity with its shortcut groups for the
     * given device id.
     */
    @Override
    public void onProvideKeyboardShortcuts(List data, Menu menu, int deviceId) {
        mOriginActivity.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public boolean showAssist(Bundle args) {
        return mOriginActivity.showAssist(args);
    }

    /**
     * Marks the wrapped activity as fully drawn.
     */
    @Override
    public void reportFullyDrawn() {
        mOriginActivity.reportFullyDrawn();
    }

    /**
     * Both multi-window overloads are forwarded as separate calls, so the wrapped activity's own
     * overrides decide how the two relate.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        mOriginActivity.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        mOriginActivity.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Reports the wrapped activity's windowing mode.
     */
    @Override
    public boolean isInMultiWindowMode() {
        return mOriginActivity.isInMultiWindowMode();
    }

    /**
     * As with multi-window, each picture-in-picture overload reaches its matching handler on the
     * wrapped activity.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        mOriginActivity.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        mOriginActivity.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    public boolean isInPictureInPictureMode() {
        return mOriginActivity.isInPictureInPictureMode();
    }

    /**
     * The no-argument and params forms of picture-in-picture entry are forwarded separately. Only
     * the params form returns whether entry was accepted.
     */
    @Override
    public void enterPictureInPictureMode() {
        mOriginActivity.enterPictureInPictureMode();
    }

    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams params) {
        return mOriginActivity.enterPictureInPictureMode(params);
    }

    /**
     * Params set here are the ones the wrapped activity uses for later picture-in-picture entry.
     */
    @Override
    public void setPictureInPictureParams(PictureInPictureParams params) {
        mOriginActivity.setPictureInPictureParams(params);
    }

    @Override
    public int getMaxNumPictureInPictureActions() {
        return mOriginActivity.getMaxNumPictureInPictureActions();
    }

    @Override
    public boolean onPictureInPictureRequested() {
        return mOriginActivity.onPictureInPictureRequested();
    }

    /**
     * Runs the wrapped activity's handler with the caller's configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mOriginActivity.onConfigurationChanged(newConfig);
    }

    @Override
    public int getChangingConfigurations() {
        return mOriginActivity.getChangingConfigurations();
    }

    /**
     * Non-configuration instances are read from and produced by the wrapped activity, so any
     * object retained across a restart belongs to it.
     */
    @Override
    public Object getLastNonConfigurationInstance() {
        return mOriginActivity.getLastNonConfigurationInstance();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return mOriginActivity.onRetainNonConfigurationInstance();
    }

    @Override
    public void onLowMemory() {
        mOriginActivity.onLowMemory();
    }

    /**
     * The trim level is passed unchanged.
     */
    @Override
    public void onTrimMemory(int level) {
        mOriginActivity.onTrimMemory(level);
    }

    /**
     * Fragments added through this manager attach to the wrapped activity. onAttachFragment below
     * runs that activity's hook.
     */
    @Override
    public FragmentManager getFragmentManager() {
        return mOriginActivity.getFragmentManager();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        mOriginActivity.onAttachFragment(fragment);
    }

    /**
     * Managed cursors follow the wrapped activity's lifecycle. stopManagingCursor must receive the
     * same cursor to release it.
     */
    @Override
    public void startManagingCursor(Cursor c) {
        mOriginActivity.startManagingCursor(c);
    }

    @Override
    public void stopManagingCursor(Cursor c) {
        mOriginActivity.stopManagingCursor(c);
    }

    /**
     * Searches the wrapped activity's window and returns null when that hierarchy holds no view
     * with the id.
     */
    @Override
    public View findViewById(int id) {
        return mOriginActivity.findViewById(id);
    }

    @Override
    public ActionBar getActionBar() {
        return mOriginActivity.getActionBar();
    }

    /**
     * The toolbar becomes the wrapped activity's action bar, which getActionBar above then
     * returns.
     */
    @Override
    public void setActionBar(Toolbar toolbar) {
        mOriginActivity.setActionBar(toolbar);
    }

    /**
     * Every setContentView overload installs content in the wrapped activity's window, which is
     * the hierarchy findViewById searches. A layout id is inflated through that activity.
     */
    @Override
    public void setContentView(int layoutResID) {
        mOriginActivity.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        mOriginActivity.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mOriginActivity.setContentView(view, params);
    }

    /**
     * Adds the view beside the wrapped activity's existing content rather than replacing it.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        mOriginActivity.addContentView(view, params);
    }

    /**
     * The content transition manager and scene are those of the wrapped activity's window.
     */
    @Override
    public TransitionManager getContentTransitionManager() {
        return mOriginActivity.getContentTransitionManager();
    }

    @Override
    public void setContentTransitionManager(TransitionManager tm) {
        mOriginActivity.setContentTransitionManager(tm);
    }

    @Override
    public Scene getContentScene() {
        return mOriginActivity.getContentScene();
    }

    /**
     * Applies the touch-outside rule to the wrapped activity's window.
     */
    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        mOriginActivity.setFinishOnTouchOutside(finish);
    }

    /**
     * Each key callback returns the wrapped activity's verdict on whether the event was consumed.
     * false lets the caller's dispatch continue.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mOriginActivity.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mOriginActivity.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mOriginActivity.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mOriginActivity.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Runs the wrapped activity's back handling. By default that finishes the wrapped activity,
     * not this instance.
     */
    @Override
    public void onBackPressed() {
        mOriginActivity.onBackPressed();
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return mOriginActivity.onKeyShortcut(keyCode, event);
    }

    /**
     * Motion callbacks return whether the wrapped activity consumed the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mOriginActivity.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return mOriginActivity.onTrackballEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mOriginActivity.onGenericMotionEvent(event);
    }

    @Override
    public void onUserInteraction() {
        mOriginActivity.onUserInteraction();
    }

    /**
     * Window callbacks here run the wrapped activity's handlers with the caller's arguments.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        mOriginActivity.onWindowAttributesChanged(params);
    }

    @Override
    public void onContentChanged() {
        mOriginActivity.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mOriginActivity.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        mOriginActivity.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        mOriginActivity.onDetachedFromWindow();
    }

    /**
     * Reports focus of the wrapped activity's window.
     */
    @Override
    public boolean hasWindowFocus() {
        return mOriginActivity.hasWindowFocus();
    }

    /**
     * Each dispatch method pushes the event through the wrapped activity's own dispatch path, so
     * it reaches that activity's window and views. The returned flag tells whether anything
     * consumed the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mOriginActivity.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return mOriginActivity.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mOriginActivity.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return mOriginActivity.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return mOriginActivity.dispatchGenericMotionEvent(ev);
    }

    /**
     * Lets the wrapped activity fill the accessibility event in place.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return mOriginActivity.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Panel methods pass the feature id unchanged; the wrapped activity builds and answers for
     * each panel.
     */
    @Override
    public View onCreatePanelView(int featureId) {
        return mOriginActivity.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return mOriginActivity.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return mOriginActivity.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return mOriginActivity.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return mOriginActivity.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        mOriginActivity.onPanelClosed(featureId, menu);
    }

    /**
     * Invalidates the wrapped activity's menu. The rebuild then runs that activity's menu creation
     * and preparation, not the overrides in this class.
     */
    @Override
    public void invalidateOptionsMenu() {
        mOriginActivity.invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mOriginActivity.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return mOriginActivity.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mOriginActivity.onOptionsItemSelected(item);
    }

    /**
     * Up navigation is resolved against the wrapped activity's parent and task.
     */
    @Override
    public boolean onNavigateUp() {
        return mOriginActivity.onNavigateUp();
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return mOriginActivity.onNavigateUpFromChild(child);
    }

    /**
     * The task stack builder is filled in place by the wrapped activity.
     */
    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        mOriginActivity.onCreateNavigateUpTaskStack(builder);
    }

    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        mOriginActivity.onPrepareNavigateUpTaskStack(builder);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        mOriginActivity.onOptionsMenuClosed(menu);
    }

    @Override
    public void openOptionsMenu() {
        mOriginActivity.openOptionsMenu();
    }

    @Override
    public void closeOptionsMenu() {
        mOriginActivity.closeOptionsMenu();
    }

    /**
     * Runs the wrapped activity's handler, which fills the given menu in place.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mOriginActivity.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Views registered here get their context menus from the wrapped activity. They must be
     * unregistered with the same view.
     */
    @Override
    public void registerForContextMenu(View view) {
        mOriginActivity.registerForContextMenu(view);
    }

    @Override
    public void unregisterForContextMenu(View view) {
        mOriginActivity.unregisterForContextMenu(view);
    }

    @Override
    public void openContextMenu(View view) {
        mOriginActivity.openContextMenu(view);
    }

    @Override
    public void closeContextMenu() {
        mOriginActivity.closeContextMenu();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return mOriginActivity.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        mOriginActivity.onContextMenuClosed(menu);
    }

    /**
     * Both search request forms return the wrapped activity's answer on whether search started.
     */
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return mOriginActivity.onSearchRequested(searchEvent);
    }

    @Override
    public boolean onSearchRequested() {
        return mOriginActivity.onSearchRequested();
    }

    /**
     * Search launches from the wrapped activity with the caller's query and flags passed
     * unchanged.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        mOriginActivity.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
    }

    @Override
    public void triggerSearch(String query, Bundle appSearchData) {
        mOriginActivity.triggerSearch(query, appSearchData);
    }

    /**
     * Sets whether the wrapped activity receives key events.
     */
    @Override
    public void takeKeyEvents(boolean get) {
        mOriginActivity.takeKeyEvents(get);
    }

    /**
     * Returns the wrapped activity's inflater. getSystemService below instead looks services up in
     * pluginContext, so an inflater fetched by service name comes from a separate source.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        return mOriginActivity.getLayoutInflater();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mOriginActivity.getMenuInflater();
    }

    /**
     * Themes the wrapped activity, not this instance. setWrapperActivityTheme at the end of the
     * class is the path that themes this object itself.
     */
    @Override
    public void setTheme(int resid) {
        mOriginActivity.setTheme(resid);
    }

    /**
     * Runs the wrapped activity's permission result handler with the caller's arrays as given.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mOriginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The rationale answer is computed for the wrapped activity.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return mOriginActivity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * The wrapped activity starts the target, so the result goes to that activity's
     * onActivityResult, which this class does not override. The request code is passed unchanged.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mOriginActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mOriginActivity.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean isActivityTransitionRunning() {
        return mOriginActivity.isActivityTransitionRunning();
    }

    /**
     * SendIntentException from the wrapped activity propagates to the caller unchanged. The same
     * holds for every intent-sender method below.
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        mOriginActivity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        mOriginActivity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * Launches with the wrapped activity as the caller. The options bundle, when given, is passed
     * through as is.
     */
    @Override
    public void startActivity(Intent intent) {
        mOriginActivity.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        mOriginActivity.startActivity(intent, options);
    }

    /**
     * The whole intent array is handed over at once.
     */
    @Override
    public void startActivities(Intent[] intents) {
        mOriginActivity.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        mOriginActivity.startActivities(intents, options);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        mOriginActivity.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        mOriginActivity.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * Returns the wrapped activity's answer on whether a new activity was started.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return mOriginActivity.startActivityIfNeeded(intent, requestCode);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return mOriginActivity.startActivityIfNeeded(intent, requestCode, options);
    }

    /**
     * The next matching component is chosen relative to the wrapped activity's own launch.
     */
    @Override
    public boolean startNextMatchingActivity(Intent intent) {
        return mOriginActivity.startNextMatchingActivity(intent);
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        return mOriginActivity.startNextMatchingActivity(intent, options);
    }

    /**
     * The child, fragment and request code are passed unchanged. Results go to whatever the
     * wrapped activity routes them to.
     */
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        mOriginActivity.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        mOriginActivity.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        mOriginActivity.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        mOriginActivity.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        mOriginActivity.startIntentSenderFromChild(child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        mOriginActivity.startIntentSenderFromChild(child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * Overrides the wrapped activity's pending transition. It must follow the start or finish call
     * it is meant to animate.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        mOriginActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * The referrer and calling identity below all describe how the wrapped activity was launched.
     */
    @Override
    public Uri getReferrer() {
        return mOriginActivity.getReferrer();
    }

    @Override
    public Uri onProvideReferrer() {
        return mOriginActivity.onProvideReferrer();
    }

    @Override
    public String getCallingPackage() {
        return mOriginActivity.getCallingPackage();
    }

    @Override
    public ComponentName getCallingActivity() {
        return mOriginActivity.getCallingActivity();
    }

    /**
     * Changes visibility of the wrapped activity's window.
     */
    @Override
    public void setVisible(boolean visible) {
        mOriginActivity.setVisible(visible);
    }

    /**
     * The state queries below report the wrapped activity's state, not this instance's.
     */
    @Override
    public boolean isFinishing() {
        return mOriginActivity.isFinishing();
    }

    @Override
    public boolean isDestroyed() {
        return mOriginActivity.isDestroyed();
    }

    @Override
    public boolean isChangingConfigurations() {
        return mOriginActivity.isChangingConfigurations();
    }

    /**
     * Recreates the wrapped activity.
     */
    @Override
    public void recreate() {
        mOriginActivity.recreate();
    }

    /**
     * Finishes the wrapped activity. This instance is not finished by the call, but isFinishing
     * above reports the wrapped activity anyway.
     */
    @Override
    public void finish() {
        mOriginActivity.finish();
    }

    @Override
    public void finishAffinity() {
        mOriginActivity.finishAffinity();
    }

    @Override
    public void finishFromChild(Activity child) {
        mOriginActivity.finishFromChild(child);
    }

    @Override
    public void finishAfterTransition() {
        mOriginActivity.finishAfterTransition();
    }

    /**
     * Finishes an activity that the wrapped activity started with this request code.
     */
    @Override
    public void finishActivity(int requestCode) {
        mOriginActivity.finishActivity(requestCode);
    }

    @Override
    public void finishActivityFromChild(Activity child, int requestCode) {
        mOriginActivity.finishActivityFromChild(child, requestCode);
    }

    @Override
    public void finishAndRemoveTask() {
        mOriginActivity.finishAndRemoveTask();
    }

    /**
     * Returns the wrapped activity's answer on whether its instance was released.
     */
    @Override
    public boolean releaseInstance() {
        return mOriginActivity.releaseInstance();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        mOriginActivity.onActivityReenter(resultCode, data);
    }

    /**
     * The PendingIntent returns its result to the wrapped activity under the given request code.
     */
    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        return mOriginActivity.createPendingResult(requestCode, data, flags);
    }

    /**
     * Sets the orientation the wrapped activity requests. getRequestedOrientation reads back the
     * same setting.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        mOriginActivity.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public int getRequestedOrientation() {
        return mOriginActivity.getRequestedOrientation();
    }

    /**
     * Task id and root status are those of the wrapped activity's task.
     */
    @Override
    public int getTaskId() {
        return mOriginActivity.getTaskId();
    }

    @Override
    public boolean isTaskRoot() {
        return mOriginActivity.isTaskRoot();
    }

    /**
     * Moves the wrapped activity's task. nonRoot is passed unchanged and the returned flag is that
     * activity's.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return mOriginActivity.moveTaskToBack(nonRoot);
    }

    /**
     * Names and identity come from the wrapped activity, so callers see its component rather than
     * this wrapper's.
     */
    @Override
    public String getLocalClassName() {
        return mOriginActivity.getLocalClassName();
    }

    @Override
    public ComponentName getComponentName() {
        return mOriginActivity.getComponentName();
    }

    /**
     * Uses the wrapped activity's private preferences, so the file belongs to that activity, not
     * to this wrapper.
     */
    @Override
    public SharedPreferences getPreferences(int mode) {
        return mOriginActivity.getPreferences(mode);
    }

    /**
     * This is the only lookup sent to pluginContext instead of the wrapped activity. A null
     * pluginContext makes it throw. The service returned belongs to that context and may differ
     * from one obtained through mOriginActivity.
     */
    @Override
    public Object getSystemService(String name) {
        return pluginContext.getSystemService(name);
    }

    /**
     * Both title setters change the wrapped activity's title; a resource id is resolved by that
     * activity.
     */
    @Override
    public void setTitle(CharSequence title) {
        mOriginActivity.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        mOriginActivity.setTitle(titleId);
    }

    @Override
    public void setTitleColor(int textColor) {
        mOriginActivity.setTitleColor(textColor);
    }

    /**
     * Task description is set on the wrapped activity's task entry.
     */
    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        mOriginActivity.setTaskDescription(taskDescription);
    }

    /**
     * Both view-factory overloads return the wrapped activity's result for the caller's name,
     * context and attributes. A null result means that activity did not create the view.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return mOriginActivity.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return mOriginActivity.onCreateView(parent, name, context, attrs);
    }

    /**
     * Writes the wrapped activity's dump to the given writer.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        mOriginActivity.dump(prefix, fd, writer, args);
    }

    /**
     * Immersive, translucent and visible-behind settings all apply to the wrapped activity.
     */
    @Override
    public boolean isImmersive() {
        return mOriginActivity.isImmersive();
    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        return mOriginActivity.setTranslucent(translucent);
    }

    @Override
    public boolean requestVisibleBehind(boolean visible) {
        return mOriginActivity.requestVisibleBehind(visible);
    }

    /**
     * Runs the wrapped activity's enter-animation handler.
     */
    @Override
    public void onEnterAnimationComplete() {
        mOriginActivity.onEnterAnimationComplete();
    }

    @Override
    public void setImmersive(boolean immersive) {
        mOriginActivity.setImmersive(immersive);
    }

    /**
     * NameNotFoundException from the wrapped activity propagates unchanged.
     */
    @Override
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
        mOriginActivity.setVrModeEnabled(enabled, requestedComponent);
    }

    /**
     * Action modes start on the wrapped activity's window. The type-taking form passes its type
     * unchanged.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return mOriginActivity.startActionMode(callback);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return mOriginActivity.startActionMode(callback, type);
    }

    /**
     * The window-starting hooks return the wrapped activity's action mode, or null when it starts
     * none.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return mOriginActivity.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return mOriginActivity.onWindowStartingActionMode(callback, type);
    }

    /**
     * Up-task decisions use the wrapped activity's task and parent intent.
     */
    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        return mOriginActivity.shouldUpRecreateTask(targetIntent);
    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        return mOriginActivity.navigateUpTo(upIntent);
    }

    @Override
    public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
        return mOriginActivity.navigateUpToFromChild(child, upIntent);
    }

    @Override
    public Intent getParentActivityIntent() {
        return mOriginActivity.getParentActivityIntent();
    }

    /**
     * Shared element callbacks are installed on the wrapped activity's transitions.
     */
    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        mOriginActivity.setEnterSharedElementCallback(callback);
    }

    @Override
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        mOriginActivity.setExitSharedElementCallback(callback);
    }

    /**
     * Postponing and resuming the enter transition both act on the wrapped activity. The two calls
     * must therefore pair on that activity.
     */
    @Override
    public void postponeEnterTransition() {
        mOriginActivity.postponeEnterTransition();
    }

    @Override
    public void startPostponedEnterTransition() {
        mOriginActivity.startPostponedEnterTransition();
    }

    /**
     * Permissions are requested for the wrapped activity and the given drag event.
     */
    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        return mOriginActivity.requestDragAndDropPermissions(event);
    }

    /**
     * Lock task mode is entered, left and explained for the wrapped activity's task.
     */
    @Override
    public void startLockTask() {
        mOriginActivity.startLockTask();
    }

    @Override
    public void stopLockTask() {
        mOriginActivity.stopLockTask();
    }

    @Override
    public void showLockTaskEscapeMessage() {
        mOriginActivity.showLockTaskEscapeMessage();
    }

    /**
     * Lock-screen and screen-on flags are set on the wrapped activity.
     */
    @Override
    public void setShowWhenLocked(boolean showWhenLocked) {
        mOriginActivity.setShowWhenLocked(showWhenLocked);
    }

    @Override
    public void setInheritShowWhenLocked(boolean inheritShowWhenLocked) {
        mOriginActivity.setInheritShowWhenLocked(inheritShowWhenLocked);
    }

    @Override
    public void setTurnScreenOn(boolean turnScreenOn) {
        mOriginActivity.setTurnScreenOn(turnScreenOn);
    }

    /**
     * Hash code is the wrapped activity's, so a wrapper and its target hash alike. equals is not
     * overridden and still compares this object by identity.
     */
    @Override
    public int hashCode() {
        return mOriginActivity.hashCode();
    }

    /**
     * Action mode start and finish notifications run the wrapped activity's handlers.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        mOriginActivity.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        mOriginActivity.onActionModeFinished(mode);
    }

    /**
     * Calls the superclass setTheme directly, bypassing the forwarding setTheme above, so the
     * theme lands on this instance rather than on mOriginActivity. Any Exception from that call is
     * caught and dropped, so the caller gets no signal when it fails; Errors still propagate.
     */
    @Override
    public void setWrapperActivityTheme(int theme) {
        try {
            super.setTheme(theme);
        } catch (Exception ignored) {
        }
    }
}
