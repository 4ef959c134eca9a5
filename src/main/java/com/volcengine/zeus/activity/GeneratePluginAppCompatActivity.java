/*
 * Runs a plugin activity by forwarding almost every Activity and AppCompatActivity call to a
 * paired GenerateProxyAppCompatActivity through that proxy's zeusSuper-prefixed methods, so
 * answers about intents, windows, menus, results and lifecycle come from the proxy instead of this
 * object's own superclass state. Nearly every method needs the proxy, so setPluginProxyActivity
 * must run before any forwarded call, or the call fails with a NullPointerException. A few methods
 * add their own steps: attachBaseContext and onCreate(Bundle) hook this activity into the proxy's
 * context and layout inflater, setContentView(int) runs ContentViewProcessor on the inflated
 * content, state restoration swallows failures, and getLifecycle can build a separate
 * LifecycleRegistry when hasInit is false.
 */
package com.volcengine.zeus.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.Dialog;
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
import android.content.res.Resources;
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

import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.v7.app.AppCompatActivity;
import jaldalix.common.host.ContentViewProcessor;
import jaldalix.common.host.PluginContextAttacher;
import jaldalix.common.host.PluginLayoutInflaterHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

/**
 * Abstract, so it only runs as a superclass of a concrete plugin activity; the subclass's own
 * overrides sit on top of the forwarding here, and each super call it makes reaches the proxy
 * rather than AppCompatActivity.
 */
public abstract class GeneratePluginAppCompatActivity extends AppCompatActivity implements IPluginActivity {

    /**
     * Plugin handed in together with the proxy by setPluginProxyActivity; public, so subclasses
     * and other code can read it directly.
     */
    public Plugin mPlugin;
    /**
     * Target of nearly every override below; null until setPluginProxyActivity assigns it, and
     * replaced if that method is called again.
     */
    public GenerateProxyAppCompatActivity mProxyActivity;

    /**
     * Chooses the branch in getLifecycle: true, the starting value, returns the superclass
     * lifecycle, false builds a separate registry; package-private, so code in the same package
     * can change it.
     */
    boolean hasInit = true;

    /**
     * Adds the view through the proxy exactly as given; unlike setContentView(int), no
     * constructor-cache bracketing or content processing happens here.
     */
    @Override
    public void addContentView(View p0, ViewGroup.LayoutParams p1) {
        mProxyActivity.zeusSuperAddContentView(p0, p1);
    }

    @Override
    public void closeContextMenu() {
        mProxyActivity.zeusSuperCloseContextMenu();
    }

    @Override
    public void closeOptionsMenu() {
        mProxyActivity.zeusSuperCloseOptionsMenu();
    }

    /**
     * Request code, data intent and flags reach the proxy unchanged, and the PendingIntent it
     * returns is handed back as is.
     */
    @Override
    public PendingIntent createPendingResult(int p0, Intent p1, int p2) {
        return mProxyActivity.zeusSuperCreatePendingResult(p0, p1, p2);
    }

    /**
     * Each dispatch method returns the proxy's boolean unchanged, so whether an event counts as
     * handled is decided entirely on the proxy side.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent p0) {
        return mProxyActivity.zeusSuperDispatchGenericMotionEvent(p0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent p0) {
        return mProxyActivity.zeusSuperDispatchKeyEvent(p0);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent p0) {
        return mProxyActivity.zeusSuperDispatchKeyShortcutEvent(p0);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent p0) {
        return mProxyActivity.zeusSuperDispatchPopulateAccessibilityEvent(p0);
    }

    /**
     * Touch dispatch is forwarded whole; an onTouchEvent override in a subclass takes part only if
     * the proxy's dispatch path calls back into this object.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent p0) {
        return mProxyActivity.zeusSuperDispatchTouchEvent(p0);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent p0) {
        return mProxyActivity.zeusSuperDispatchTrackballEvent(p0);
    }

    /**
     * Dump output is written by the proxy to the given descriptor and writer, with the prefix and
     * arguments passed through.
     */
    @Override
    public void dump(String p0, FileDescriptor p1, PrintWriter p2, String[] p3) {
        mProxyActivity.zeusSuperDump(p0, p1, p2, p3);
    }

    @Override
    public void enterPictureInPictureMode() {
        mProxyActivity.zeusSuperEnterPictureInPictureMode();
    }

    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams p0) {
        return mProxyActivity.zeusSuperEnterPictureInPictureMode(p0);
    }

    /**
     * View lookups are answered by the proxy; setContentView(int) depends on this when it fetches
     * android.R.id.content.
     */
    @Override
    public View findViewById(int p0) {
        return mProxyActivity.zeusSuperFindViewById(p0);
    }

    /**
     * Finishing is requested through the proxy, and isFinishing and isDestroyed below also ask the
     * proxy, so the finish request and those checks go to the same object.
     */
    @Override
    public void finish() {
        mProxyActivity.zeusSuperFinish();
    }

    @Override
    public void finishActivity(int p0) {
        mProxyActivity.zeusSuperFinishActivity(p0);
    }

    @Override
    public void finishActivityFromChild(Activity p0, int p1) {
        mProxyActivity.zeusSuperFinishActivityFromChild(p0, p1);
    }

    @Override
    public void finishAffinity() {
        mProxyActivity.zeusSuperFinishAffinity();
    }

    @Override
    public void finishAfterTransition() {
        mProxyActivity.zeusSuperFinishAfterTransition();
    }

    @Override
    public void finishAndRemoveTask() {
        mProxyActivity.zeusSuperFinishAndRemoveTask();
    }

    @Override
    public void finishFromChild(Activity p0) {
        mProxyActivity.zeusSuperFinishFromChild(p0);
    }

    /**
     * Framework action bar from the proxy; getSupportActionBar near the end of the class forwards
     * the AppCompat one separately.
     */
    @Override
    public ActionBar getActionBar() {
        return mProxyActivity.zeusSuperGetActionBar();
    }

    @Override
    public ComponentName getCallingActivity() {
        return mProxyActivity.zeusSuperGetCallingActivity();
    }

    @Override
    public String getCallingPackage() {
        return mProxyActivity.zeusSuperGetCallingPackage();
    }

    @Override
    public int getChangingConfigurations() {
        return mProxyActivity.zeusSuperGetChangingConfigurations();
    }

    @Override
    public ComponentName getComponentName() {
        return mProxyActivity.zeusSuperGetComponentName();
    }

    @Override
    public Scene getContentScene() {
        return mProxyActivity.zeusSuperGetContentScene();
    }

    @Override
    public TransitionManager getContentTransitionManager() {
        return mProxyActivity.zeusSuperGetContentTransitionManager();
    }

    @Override
    public View getCurrentFocus() {
        return mProxyActivity.zeusSuperGetCurrentFocus();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mProxyActivity.zeusSuperGetFragmentManager();
    }

    /**
     * Intent lookups and setIntent both go through the proxy, so this activity never reads or
     * writes an intent field of its own.
     */
    @Override
    public Intent getIntent() {
        return mProxyActivity.zeusSuperGetIntent();
    }

    @Override
    public Object getLastNonConfigurationInstance() {
        return mProxyActivity.zeusSuperGetLastNonConfigurationInstance();
    }

    /**
     * onCreate(Bundle) installs PluginLayoutInflaterHelper on the inflater returned here, which is
     * the proxy's result rather than one built by this activity's superclass.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        return mProxyActivity.zeusSuperGetLayoutInflater();
    }

    @Override
    public LoaderManager getLoaderManager() {
        return mProxyActivity.zeusSuperGetLoaderManager();
    }

    @Override
    public String getLocalClassName() {
        return mProxyActivity.zeusSuperGetLocalClassName();
    }

    @Override
    public int getMaxNumPictureInPictureActions() {
        return mProxyActivity.zeusSuperGetMaxNumPictureInPictureActions();
    }

    /**
     * Menu inflation uses the proxy's MenuInflater, so menu resources are resolved by whatever
     * inflater the proxy supplies.
     */
    @Override
    public MenuInflater getMenuInflater() {
        return mProxyActivity.zeusSuperGetMenuInflater();
    }

    @Override
    public Intent getParentActivityIntent() {
        return mProxyActivity.zeusSuperGetParentActivityIntent();
    }

    @Override
    public SharedPreferences getPreferences(int p0) {
        return mProxyActivity.zeusSuperGetPreferences(p0);
    }

    @Override
    public Uri getReferrer() {
        return mProxyActivity.zeusSuperGetReferrer();
    }

    @Override
    public int getRequestedOrientation() {
        return mProxyActivity.zeusSuperGetRequestedOrientation();
    }

    /**
     * Every system-service lookup made through this activity, including layout inflater and window
     * services, is answered by the proxy for any service name.
     */
    @Override
    public Object getSystemService(String p0) {
        return mProxyActivity.zeusSuperGetSystemService(p0);
    }

    @Override
    public int getTaskId() {
        return mProxyActivity.zeusSuperGetTaskId();
    }

    @Override
    public VoiceInteractor getVoiceInteractor() {
        return mProxyActivity.zeusSuperGetVoiceInteractor();
    }

    /**
     * Window and window manager both come from the proxy, so flags or decor changes made through
     * them apply to the proxy's window objects.
     */
    @Override
    public Window getWindow() {
        return mProxyActivity.zeusSuperGetWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return mProxyActivity.zeusSuperGetWindowManager();
    }

    @Override
    public boolean hasWindowFocus() {
        return mProxyActivity.zeusSuperHasWindowFocus();
    }

    @Override
    public void invalidateOptionsMenu() {
        mProxyActivity.zeusSuperInvalidateOptionsMenu();
    }

    @Override
    public boolean isActivityTransitionRunning() {
        return mProxyActivity.zeusSuperIsActivityTransitionRunning();
    }

    @Override
    public boolean isChangingConfigurations() {
        return mProxyActivity.zeusSuperIsChangingConfigurations();
    }

    @Override
    public boolean isDestroyed() {
        return mProxyActivity.zeusSuperIsDestroyed();
    }

    /**
     * Agrees with finish() above because both are answered by the proxy.
     */
    @Override
    public boolean isFinishing() {
        return mProxyActivity.zeusSuperIsFinishing();
    }

    @Override
    public boolean isImmersive() {
        return mProxyActivity.zeusSuperIsImmersive();
    }

    @Override
    public boolean isInMultiWindowMode() {
        return mProxyActivity.zeusSuperIsInMultiWindowMode();
    }

    @Override
    public boolean isInPictureInPictureMode() {
        return mProxyActivity.zeusSuperIsInPictureInPictureMode();
    }

    @Override
    public boolean isLocalVoiceInteractionSupported() {
        return mProxyActivity.zeusSuperIsLocalVoiceInteractionSupported();
    }

    @Override
    public boolean isTaskRoot() {
        return mProxyActivity.zeusSuperIsTaskRoot();
    }

    @Override
    public boolean isVoiceInteraction() {
        return mProxyActivity.zeusSuperIsVoiceInteraction();
    }

    @Override
    public boolean isVoiceInteractionRoot() {
        return mProxyActivity.zeusSuperIsVoiceInteractionRoot();
    }

    @Override
    public boolean moveTaskToBack(boolean p0) {
        return mProxyActivity.zeusSuperMoveTaskToBack(p0);
    }

    @Override
    public boolean navigateUpTo(Intent p0) {
        return mProxyActivity.zeusSuperNavigateUpTo(p0);
    }

    @Override
    public boolean navigateUpToFromChild(Activity p0, Intent p1) {
        return mProxyActivity.zeusSuperNavigateUpToFromChild(p0, p1);
    }

    /**
     * Action-mode notifications are forwarded in both directions of the pair, started and
     * finished, with the ActionMode object unchanged.
     */
    @Override
    public void onActionModeFinished(ActionMode p0) {
        mProxyActivity.zeusSuperOnActionModeFinished(p0);
    }

    @Override
    public void onActionModeStarted(ActionMode p0) {
        mProxyActivity.zeusSuperOnActionModeStarted(p0);
    }

    @Override
    public void onActivityReenter(int p0, Intent p1) {
        mProxyActivity.zeusSuperOnActivityReenter(p0, p1);
    }

    /**
     * Request code, result code and data arrive from the proxy side unchanged; results for
     * startActivityForResult calls made below come back through this method.
     */
    @Override
    public void onActivityResult(int p0, int p1, Intent p2) {
        mProxyActivity.zeusSuperOnActivityResult(p0, p1, p2);
    }

    /**
     * Protected theme hook forwarded with the theme, resource id and first-time flag untouched.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme p0, int p1, boolean p2) {
        mProxyActivity.zeusSuperOnApplyThemeResource(p0, p1, p2);
    }

    @Override
    public void onAttachFragment(Fragment p0) {
        mProxyActivity.zeusSuperOnAttachFragment(p0);
    }

    @Override
    public void onAttachedToWindow() {
        mProxyActivity.zeusSuperOnAttachedToWindow();
    }

    /**
     * Back handling is forwarded whole; subclasses overriding this see the press first and decide
     * whether to call super, which reaches the proxy.
     */
    @Override
    public void onBackPressed() {
        mProxyActivity.zeusSuperOnBackPressed();
    }

    @Override
    protected void onChildTitleChanged(Activity p0, CharSequence p1) {
        mProxyActivity.zeusSuperOnChildTitleChanged(p0, p1);
    }

    /**
     * Configuration changes are forwarded without filtering, so the proxy applies the new
     * Configuration object as given.
     */
    @Override
    public void onConfigurationChanged(Configuration p0) {
        mProxyActivity.zeusSuperOnConfigurationChanged(p0);
    }

    @Override
    public void onContentChanged() {
        mProxyActivity.zeusSuperOnContentChanged();
    }

    @Override
    public boolean onContextItemSelected(MenuItem p0) {
        return mProxyActivity.zeusSuperOnContextItemSelected(p0);
    }

    @Override
    public void onContextMenuClosed(Menu p0) {
        mProxyActivity.zeusSuperOnContextMenuClosed(p0);
    }

    /**
     * The superclass attaches the base context first, so this activity has its own context before
     * PluginContextAttacher receives it together with the proxy; mProxyActivity is read at this
     * moment, so if setPluginProxyActivity has not yet run, the attacher receives null.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        PluginContextAttacher.attach(this,mProxyActivity);
    }

    /**
     * The proxy's create step runs before the inflater helper is installed, and getLayoutInflater
     * itself forwards, so the helper goes onto the proxy-supplied inflater; any layout inflated
     * inside the proxy's create step happens before the install.
     */
    @Override
    public void onCreate(Bundle p0) {
        mProxyActivity.zeusSuperOnCreate(p0);
        PluginLayoutInflaterHelper.install(getLayoutInflater());
    }

    /**
     * Unlike the single-argument overload, this one does not install PluginLayoutInflaterHelper.
     */
    @Override
    public void onCreate(Bundle p0, PersistableBundle p1) {
        mProxyActivity.zeusSuperOnCreate(p0, p1);
    }

    @Override
    public void onCreateContextMenu(ContextMenu p0, View p1, ContextMenu.ContextMenuInfo p2) {
        mProxyActivity.zeusSuperOnCreateContextMenu(p0, p1, p2);
    }

    @Override
    public CharSequence onCreateDescription() {
        return mProxyActivity.zeusSuperOnCreateDescription();
    }

    /**
     * Both managed-dialog overloads forward the id, and the bundle where given; the Dialog or null
     * the proxy returns is passed straight back.
     */
    @Override
    protected Dialog onCreateDialog(int p0) {
        return mProxyActivity.zeusSuperOnCreateDialog(p0);
    }

    @Override
    protected Dialog onCreateDialog(int p0, Bundle p1) {
        return mProxyActivity.zeusSuperOnCreateDialog(p0, p1);
    }

    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder p0) {
        mProxyActivity.zeusSuperOnCreateNavigateUpTaskStack(p0);
    }

    /**
     * The boolean from the proxy decides whether the options menu is shown, the same rule the
     * framework applies to this method's own result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu p0) {
        return mProxyActivity.zeusSuperOnCreateOptionsMenu(p0);
    }

    @Override
    public boolean onCreatePanelMenu(int p0, Menu p1) {
        return mProxyActivity.zeusSuperOnCreatePanelMenu(p0, p1);
    }

    @Override
    public View onCreatePanelView(int p0) {
        return mProxyActivity.zeusSuperOnCreatePanelView(p0);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap p0, Canvas p1) {
        return mProxyActivity.zeusSuperOnCreateThumbnail(p0, p1);
    }

    /**
     * Both onCreateView overloads forward parent, name, context and attributes untouched; the
     * returned View, or null, comes straight from the proxy.
     */
    @Override
    public View onCreateView(View p0, String p1, Context p2, AttributeSet p3) {
        return mProxyActivity.zeusSuperOnCreateView(p0, p1, p2, p3);
    }

    @Override
    public View onCreateView(String p0, Context p1, AttributeSet p2) {
        return mProxyActivity.zeusSuperOnCreateView(p0, p1, p2);
    }

    /**
     * The main lifecycle callbacks onStart, onResume, onPause, onStop and onDestroy are each
     * forwarded; no cleanup of mProxyActivity or mPlugin happens here.
     */
    @Override
    public void onDestroy() {
        mProxyActivity.zeusSuperOnDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        mProxyActivity.zeusSuperOnDetachedFromWindow();
    }

    @Override
    public void onEnterAnimationComplete() {
        mProxyActivity.zeusSuperOnEnterAnimationComplete();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent p0) {
        return mProxyActivity.zeusSuperOnGenericMotionEvent(p0);
    }

    /**
     * Raw Consumer parameters are passed through unchanged, so no generic type checks apply on
     * this side.
     */
    @Override
    public void onGetDirectActions(CancellationSignal p0, Consumer p1) {
        mProxyActivity.zeusSuperOnGetDirectActions(p0, p1);
    }

    /**
     * Key callbacks return the proxy's boolean, which tells the framework whether the key was
     * consumed.
     */
    @Override
    public boolean onKeyDown(int p0, KeyEvent p1) {
        return mProxyActivity.zeusSuperOnKeyDown(p0, p1);
    }

    @Override
    public boolean onKeyLongPress(int p0, KeyEvent p1) {
        return mProxyActivity.zeusSuperOnKeyLongPress(p0, p1);
    }

    @Override
    public boolean onKeyMultiple(int p0, int p1, KeyEvent p2) {
        return mProxyActivity.zeusSuperOnKeyMultiple(p0, p1, p2);
    }

    @Override
    public boolean onKeyShortcut(int p0, KeyEvent p1) {
        return mProxyActivity.zeusSuperOnKeyShortcut(p0, p1);
    }

    @Override
    public boolean onKeyUp(int p0, KeyEvent p1) {
        return mProxyActivity.zeusSuperOnKeyUp(p0, p1);
    }

    @Override
    public void onLocalVoiceInteractionStarted() {
        mProxyActivity.zeusSuperOnLocalVoiceInteractionStarted();
    }

    @Override
    public void onLocalVoiceInteractionStopped() {
        mProxyActivity.zeusSuperOnLocalVoiceInteractionStopped();
    }

    /**
     * Memory callbacks, this and onTrimMemory with its level, are forwarded untouched.
     */
    @Override
    public void onLowMemory() {
        mProxyActivity.zeusSuperOnLowMemory();
    }

    @Override
    public boolean onMenuOpened(int p0, Menu p1) {
        return mProxyActivity.zeusSuperOnMenuOpened(p0, p1);
    }

    @Override
    public void onMultiWindowModeChanged(boolean p0) {
        mProxyActivity.zeusSuperOnMultiWindowModeChanged(p0);
    }

    @Override
    public void onMultiWindowModeChanged(boolean p0, Configuration p1) {
        mProxyActivity.zeusSuperOnMultiWindowModeChanged(p0, p1);
    }

    @Override
    public boolean onNavigateUp() {
        return mProxyActivity.zeusSuperOnNavigateUp();
    }

    @Override
    public boolean onNavigateUpFromChild(Activity p0) {
        return mProxyActivity.zeusSuperOnNavigateUpFromChild(p0);
    }

    /**
     * New intents are delivered to the proxy; this activity keeps no copy of its own.
     */
    @Override
    public void onNewIntent(Intent p0) {
        mProxyActivity.zeusSuperOnNewIntent(p0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem p0) {
        return mProxyActivity.zeusSuperOnOptionsItemSelected(p0);
    }

    @Override
    public void onOptionsMenuClosed(Menu p0) {
        mProxyActivity.zeusSuperOnOptionsMenuClosed(p0);
    }

    @Override
    public void onPanelClosed(int p0, Menu p1) {
        mProxyActivity.zeusSuperOnPanelClosed(p0, p1);
    }

    /**
     * Pause is forwarded with no extra bookkeeping; the matching resume and stop calls are also
     * forwarded.
     */
    @Override
    public void onPause() {
        mProxyActivity.zeusSuperOnPause();
    }

    @Override
    public void onPerformDirectAction(String p0, Bundle p1, CancellationSignal p2, Consumer p3) {
        mProxyActivity.zeusSuperOnPerformDirectAction(p0, p1, p2, p3);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean p0) {
        mProxyActivity.zeusSuperOnPictureInPictureModeChanged(p0);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean p0, Configuration p1) {
        mProxyActivity.zeusSuperOnPictureInPictureModeChanged(p0, p1);
    }

    @Override
    public boolean onPictureInPictureRequested() {
        return mProxyActivity.zeusSuperOnPictureInPictureRequested();
    }

    /**
     * Both onPostCreate overloads forward, and neither repeats the inflater install done in
     * onCreate(Bundle).
     */
    @Override
    public void onPostCreate(Bundle p0) {
        mProxyActivity.zeusSuperOnPostCreate(p0);
    }

    @Override
    public void onPostCreate(Bundle p0, PersistableBundle p1) {
        mProxyActivity.zeusSuperOnPostCreate(p0, p1);
    }

    @Override
    public void onPostResume() {
        mProxyActivity.zeusSuperOnPostResume();
    }

    @Override
    protected void onPrepareDialog(int p0, Dialog p1) {
        mProxyActivity.zeusSuperOnPrepareDialog(p0, p1);
    }

    @Override
    protected void onPrepareDialog(int p0, Dialog p1, Bundle p2) {
        mProxyActivity.zeusSuperOnPrepareDialog(p0, p1, p2);
    }

    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder p0) {
        mProxyActivity.zeusSuperOnPrepareNavigateUpTaskStack(p0);
    }

    /**
     * Menu preparation returns the proxy's boolean, which decides whether the menu is displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu p0) {
        return mProxyActivity.zeusSuperOnPrepareOptionsMenu(p0);
    }

    @Override
    public boolean onPreparePanel(int p0, View p1, Menu p2) {
        return mProxyActivity.zeusSuperOnPreparePanel(p0, p1, p2);
    }

    @Override
    public void onProvideAssistContent(AssistContent p0) {
        mProxyActivity.zeusSuperOnProvideAssistContent(p0);
    }

    @Override
    public void onProvideAssistData(Bundle p0) {
        mProxyActivity.zeusSuperOnProvideAssistData(p0);
    }

    /**
     * Keyboard shortcut groups are collected into the given raw List by the proxy, together with
     * the menu and device id.
     */
    @Override
    public void onProvideKeyboardShortcuts(List p0, Menu p1, int p2) {
        mProxyActivity.zeusSuperOnProvideKeyboardShortcuts(p0, p1, p2);
    }

    @Override
    public Uri onProvideReferrer() {
        return mProxyActivity.zeusSuperOnProvideReferrer();
    }

    /**
     * Answers to _requestPermissions arrive here with request code, permission names and grant
     * results unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int p0, String[] p1, int[] p2) {
        mProxyActivity.zeusSuperOnRequestPermissionsResult(p0, p1, p2);
    }

    @Override
    protected void onRestart() {
        mProxyActivity.zeusSuperOnRestart();
    }

    /**
     * Any Throwable from the proxy's restore, including Errors, is caught and dropped, so the
     * activity carries on with whatever state was restored before the failure and no exception
     * reaches the framework.
     */
    @Override
    protected void onRestoreInstanceState(Bundle p0) {
        try {
            mProxyActivity.zeusSuperOnRestoreInstanceState(p0);
        } catch (Throwable throwable) {
            // failures while restoring state are ignored
        }

    }

    /**
     * The PersistableBundle overload drops failures in the same way as the single-bundle one.
     */
    @Override
    public void onRestoreInstanceState(Bundle p0, PersistableBundle p1) {
        try {
            mProxyActivity.zeusSuperOnRestoreInstanceState(p0, p1);
        } catch (Throwable throwable) {
            // failures while restoring state are ignored
        }
        
    }

    @Override
    public void onResume() {
        mProxyActivity.zeusSuperOnResume();
    }

    /**
     * Saving is not guarded like restoring: an exception from the proxy here propagates to the
     * caller.
     */
    @Override
    public void onSaveInstanceState(Bundle p0) {
        mProxyActivity.zeusSuperOnSaveInstanceState(p0);
    }

    @Override
    public void onSaveInstanceState(Bundle p0, PersistableBundle p1) {
        mProxyActivity.zeusSuperOnSaveInstanceState(p0, p1);
    }

    @Override
    public boolean onSearchRequested() {
        return mProxyActivity.zeusSuperOnSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent p0) {
        return mProxyActivity.zeusSuperOnSearchRequested(p0);
    }

    @Override
    public void onStart() {
        mProxyActivity.zeusSuperOnStart();
    }

    @Override
    public void onStateNotSaved() {
        mProxyActivity.zeusSuperOnStateNotSaved();
    }

    @Override
    public void onStop() {
        mProxyActivity.zeusSuperOnStop();
    }

    @Override
    public void onTitleChanged(CharSequence p0, int p1) {
        mProxyActivity.zeusSuperOnTitleChanged(p0, p1);
    }

    @Override
    public void onTopResumedActivityChanged(boolean p0) {
        mProxyActivity.zeusSuperOnTopResumedActivityChanged(p0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent p0) {
        return mProxyActivity.zeusSuperOnTouchEvent(p0);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent p0) {
        return mProxyActivity.zeusSuperOnTrackballEvent(p0);
    }

    @Override
    public void onTrimMemory(int p0) {
        mProxyActivity.zeusSuperOnTrimMemory(p0);
    }

    @Override
    public void onUserInteraction() {
        mProxyActivity.zeusSuperOnUserInteraction();
    }

    @Override
    protected void onUserLeaveHint() {
        mProxyActivity.zeusSuperOnUserLeaveHint();
    }

    @Override
    public void onVisibleBehindCanceled() {
        mProxyActivity.zeusSuperOnVisibleBehindCanceled();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams p0) {
        mProxyActivity.zeusSuperOnWindowAttributesChanged(p0);
    }

    @Override
    public void onWindowFocusChanged(boolean p0) {
        mProxyActivity.zeusSuperOnWindowFocusChanged(p0);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback p0) {
        return mProxyActivity.zeusSuperOnWindowStartingActionMode(p0);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback p0, int p1) {
        return mProxyActivity.zeusSuperOnWindowStartingActionMode(p0, p1);
    }

    @Override
    public void openContextMenu(View p0) {
        mProxyActivity.zeusSuperOpenContextMenu(p0);
    }

    @Override
    public void openOptionsMenu() {
        mProxyActivity.zeusSuperOpenOptionsMenu();
    }

    @Override
    public void overridePendingTransition(int p0, int p1) {
        mProxyActivity.zeusSuperOverridePendingTransition(p0, p1);
    }

    @Override
    public void postponeEnterTransition() {
        mProxyActivity.zeusSuperPostponeEnterTransition();
    }

    /**
     * Recreation goes through the proxy, so the new instance is set up by the proxy side, not by
     * this activity's superclass directly.
     */
    @Override
    public void recreate() {
        mProxyActivity.zeusSuperRecreate();
    }

    /**
     * Lifecycle callbacks are registered on the proxy, so they observe the proxy's lifecycle
     * events.
     */
    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks p0) {
        mProxyActivity.zeusSuperRegisterActivityLifecycleCallbacks(p0);
    }

    @Override
    public void registerForContextMenu(View p0) {
        mProxyActivity.zeusSuperRegisterForContextMenu(p0);
    }

    @Override
    public boolean releaseInstance() {
        return mProxyActivity.zeusSuperReleaseInstance();
    }

    @Override
    public void reportFullyDrawn() {
        mProxyActivity.zeusSuperReportFullyDrawn();
    }

    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent p0) {
        return mProxyActivity.zeusSuperRequestDragAndDropPermissions(p0);
    }

    @Override
    public boolean requestVisibleBehind(boolean p0) {
        return mProxyActivity.zeusSuperRequestVisibleBehind(p0);
    }

    @Override
    public void setActionBar(Toolbar p0) {
        mProxyActivity.zeusSuperSetActionBar(p0);
    }

    @Override
    public void setContentTransitionManager(TransitionManager p0) {
        mProxyActivity.zeusSuperSetContentTransitionManager(p0);
    }

    /**
     * ZeusTransformUtils.clearConstructorCache is called both before and after the proxy inflates
     * the layout, so the inflation is bracketed by the two calls; if inflation throws, the second
     * call and the content processing below are skipped.
     */
    @Override
    public void setContentView(int p0) {
        ZeusTransformUtils.clearConstructorCache();
        mProxyActivity.zeusSuperSetContentView(p0);
        ZeusTransformUtils.clearConstructorCache();

        // findViewById forwards to the proxy, so the content container is looked up there; if it
        // returns null, ContentViewProcessor receives null.
        ContentViewProcessor.process(this, findViewById(android.R.id.content));
    }

    /**
     * The View overloads skip the cache calls and ContentViewProcessor; only the resource-id
     * overload runs them.
     */
    @Override
    public void setContentView(View p0) {
        mProxyActivity.zeusSuperSetContentView(p0);
    }

    @Override
    public void setContentView(View p0, ViewGroup.LayoutParams p1) {
        mProxyActivity.zeusSuperSetContentView(p0, p1);
    }

    @Override
    public void setEnterSharedElementCallback(SharedElementCallback p0) {
        mProxyActivity.zeusSuperSetEnterSharedElementCallback(p0);
    }

    @Override
    public void setExitSharedElementCallback(SharedElementCallback p0) {
        mProxyActivity.zeusSuperSetExitSharedElementCallback(p0);
    }

    @Override
    public void setFinishOnTouchOutside(boolean p0) {
        mProxyActivity.zeusSuperSetFinishOnTouchOutside(p0);
    }

    @Override
    public void setImmersive(boolean p0) {
        mProxyActivity.zeusSuperSetImmersive(p0);
    }

    @Override
    public void setInheritShowWhenLocked(boolean p0) {
        mProxyActivity.zeusSuperSetInheritShowWhenLocked(p0);
    }

    @Override
    public void setIntent(Intent p0) {
        mProxyActivity.zeusSuperSetIntent(p0);
    }

    @Override
    public void setLocusContext(LocusId p0, Bundle p1) {
        mProxyActivity.zeusSuperSetLocusContext(p0, p1);
    }

    @Override
    public void setPictureInPictureParams(PictureInPictureParams p0) {
        mProxyActivity.zeusSuperSetPictureInPictureParams(p0);
    }

    @Override
    public void setRequestedOrientation(int p0) {
        mProxyActivity.zeusSuperSetRequestedOrientation(p0);
    }

    @Override
    public void setShowWhenLocked(boolean p0) {
        mProxyActivity.zeusSuperSetShowWhenLocked(p0);
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription p0) {
        mProxyActivity.zeusSuperSetTaskDescription(p0);
    }

    /**
     * Plugin-side theme changes go to the proxy; setProxyTheme2Plugin below is the path that sets
     * a theme on this object itself.
     */
    @Override
    public void setTheme(int p0) {
        mProxyActivity.zeusSuperSetTheme(p0);
    }

    @Override
    public void setTitle(int p0) {
        mProxyActivity.zeusSuperSetTitle(p0);
    }

    @Override
    public void setTitle(CharSequence p0) {
        mProxyActivity.zeusSuperSetTitle(p0);
    }

    @Override
    public void setTitleColor(int p0) {
        mProxyActivity.zeusSuperSetTitleColor(p0);
    }

    /**
     * Translucency is changed through the proxy, and its boolean result is returned unchanged.
     */
    @Override
    public boolean setTranslucent(boolean p0) {
        return mProxyActivity.zeusSuperSetTranslucent(p0);
    }

    @Override
    public void setTurnScreenOn(boolean p0) {
        mProxyActivity.zeusSuperSetTurnScreenOn(p0);
    }

    @Override
    public void setVisible(boolean p0) {
        mProxyActivity.zeusSuperSetVisible(p0);
    }

    /**
     * NameNotFoundException from the proxy propagates unchanged because this override declares it.
     */
    @Override
    public void setVrModeEnabled(boolean p0, ComponentName p1) throws PackageManager.NameNotFoundException {
        mProxyActivity.zeusSuperSetVrModeEnabled(p0, p1);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String p0) {
        return mProxyActivity.zeusSuperShouldShowRequestPermissionRationale(p0);
    }

    @Override
    public boolean shouldUpRecreateTask(Intent p0) {
        return mProxyActivity.zeusSuperShouldUpRecreateTask(p0);
    }

    @Override
    public boolean showAssist(Bundle p0) {
        return mProxyActivity.zeusSuperShowAssist(p0);
    }

    @Override
    public void showLockTaskEscapeMessage() {
        mProxyActivity.zeusSuperShowLockTaskEscapeMessage();
    }

    /**
     * Both startActionMode overloads return the proxy's ActionMode, which may be null.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback p0) {
        return mProxyActivity.zeusSuperStartActionMode(p0);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback p0, int p1) {
        return mProxyActivity.zeusSuperStartActionMode(p0, p1);
    }

    @Override
    public void startActivities(Intent[] p0) {
        mProxyActivity.zeusSuperStartActivities(p0);
    }

    @Override
    public void startActivities(Intent[] p0, Bundle p1) {
        mProxyActivity.zeusSuperStartActivities(p0, p1);
    }

    /**
     * Every startActivity overload hands the intent and options to the proxy unchanged, so the
     * launch is made from the proxy activity.
     */
    @Override
    public void startActivity(Intent p0) {
        mProxyActivity.zeusSuperStartActivity(p0);
    }

    @Override
    public void startActivity(Intent p0, Bundle p1) {
        mProxyActivity.zeusSuperStartActivity(p0, p1);
    }

    /**
     * Results for these requests come back through onActivityResult, which also forwards, so
     * request and result both stay on the proxy side.
     */
    @Override
    public void startActivityForResult(Intent p0, int p1) {
        mProxyActivity.zeusSuperStartActivityForResult(p0, p1);
    }

    @Override
    public void startActivityForResult(Intent p0, int p1, Bundle p2) {
        mProxyActivity.zeusSuperStartActivityForResult(p0, p1, p2);
    }

    @Override
    public void startActivityFromChild(Activity p0, Intent p1, int p2) {
        mProxyActivity.zeusSuperStartActivityFromChild(p0, p1, p2);
    }

    @Override
    public void startActivityFromChild(Activity p0, Intent p1, int p2, Bundle p3) {
        mProxyActivity.zeusSuperStartActivityFromChild(p0, p1, p2, p3);
    }

    @Override
    public void startActivityFromFragment(Fragment p0, Intent p1, int p2) {
        mProxyActivity.zeusSuperStartActivityFromFragment(p0, p1, p2);
    }

    @Override
    public void startActivityFromFragment(Fragment p0, Intent p1, int p2, Bundle p3) {
        mProxyActivity.zeusSuperStartActivityFromFragment(p0, p1, p2, p3);
    }

    /**
     * startActivityIfNeeded returns the proxy's boolean, false where no new activity was started.
     */
    @Override
    public boolean startActivityIfNeeded(Intent p0, int p1) {
        return mProxyActivity.zeusSuperStartActivityIfNeeded(p0, p1);
    }

    @Override
    public boolean startActivityIfNeeded(Intent p0, int p1, Bundle p2) {
        return mProxyActivity.zeusSuperStartActivityIfNeeded(p0, p1, p2);
    }

    /**
     * SendIntentException from the proxy propagates because these overloads declare it; the
     * ForResult overloads below declare none.
     */
    @Override
    public void startIntentSender(IntentSender p0, Intent p1, int p2, int p3, int p4) throws IntentSender.SendIntentException {
        mProxyActivity.zeusSuperStartIntentSender(p0, p1, p2, p3, p4);
    }

    @Override
    public void startIntentSender(IntentSender p0, Intent p1, int p2, int p3, int p4, Bundle p5) throws IntentSender.SendIntentException {
        mProxyActivity.zeusSuperStartIntentSender(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void startIntentSenderForResult(IntentSender p0, int p1, Intent p2, int p3, int p4, int p5) {
        mProxyActivity.zeusSuperStartIntentSenderForResult(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void startIntentSenderForResult(IntentSender p0, int p1, Intent p2, int p3, int p4, int p5, Bundle p6) {
        mProxyActivity.zeusSuperStartIntentSenderForResult(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    public void startIntentSenderFromChild(Activity p0, IntentSender p1, int p2, Intent p3, int p4, int p5, int p6) throws IntentSender.SendIntentException {
        mProxyActivity.zeusSuperStartIntentSenderFromChild(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    public void startIntentSenderFromChild(Activity p0, IntentSender p1, int p2, Intent p3, int p4, int p5, int p6, Bundle p7) throws IntentSender.SendIntentException {
        mProxyActivity.zeusSuperStartIntentSenderFromChild(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void startLocalVoiceInteraction(Bundle p0) {
        mProxyActivity.zeusSuperStartLocalVoiceInteraction(p0);
    }

    @Override
    public void startLockTask() {
        mProxyActivity.zeusSuperStartLockTask();
    }

    /**
     * Cursor management is done by the proxy, so managed cursors follow the proxy's lifecycle.
     */
    @Override
    public void startManagingCursor(Cursor p0) {
        mProxyActivity.zeusSuperStartManagingCursor(p0);
    }

    @Override
    public boolean startNextMatchingActivity(Intent p0) {
        return mProxyActivity.zeusSuperStartNextMatchingActivity(p0);
    }

    @Override
    public boolean startNextMatchingActivity(Intent p0, Bundle p1) {
        return mProxyActivity.zeusSuperStartNextMatchingActivity(p0, p1);
    }

    @Override
    public void startPostponedEnterTransition() {
        mProxyActivity.zeusSuperStartPostponedEnterTransition();
    }

    @Override
    public void startSearch(String p0, boolean p1, Bundle p2, boolean p3) {
        mProxyActivity.zeusSuperStartSearch(p0, p1, p2, p3);
    }

    @Override
    public void stopLocalVoiceInteraction() {
        mProxyActivity.zeusSuperStopLocalVoiceInteraction();
    }

    @Override
    public void stopLockTask() {
        mProxyActivity.zeusSuperStopLockTask();
    }

    @Override
    public void stopManagingCursor(Cursor p0) {
        mProxyActivity.zeusSuperStopManagingCursor(p0);
    }

    @Override
    public void takeKeyEvents(boolean p0) {
        mProxyActivity.zeusSuperTakeKeyEvents(p0);
    }

    @Override
    public void triggerSearch(String p0, Bundle p1) {
        mProxyActivity.zeusSuperTriggerSearch(p0, p1);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks p0) {
        mProxyActivity.zeusSuperUnregisterActivityLifecycleCallbacks(p0);
    }

    @Override
    public void unregisterForContextMenu(View p0) {
        mProxyActivity.zeusSuperUnregisterForContextMenu(p0);
    }

    /**
     * Listener and options go to the proxy, and its boolean is returned.
     */
    @Override
    public boolean convertToTranslucent(Activity.TranslucentConversionListener p0, ActivityOptions p1) {
        return mProxyActivity.zeusSuperConvertToTranslucent(p0, p1);
    }

    /**
     * The cast accepts only a GenerateProxyAppCompatActivity; any other PluginProxy throws
     * ClassCastException before either field changes, and a null proxy is stored as is. Calling
     * again replaces both fields.
     */
    @Override
    public void setPluginProxyActivity(PluginProxy proxyActivity, Plugin plugin) {
        mProxyActivity = (GenerateProxyAppCompatActivity) proxyActivity;
        mPlugin = plugin;
    }


    /**
     * Calls the proxy's public requestPermissions rather than a zeusSuper method, so the request
     * is made by the proxy activity; results return through onRequestPermissionsResult.
     */
    @Override
    public void _requestPermissions(String[] permissions, int requestCode) {
        mProxyActivity.requestPermissions(permissions, requestCode);
    }

    /**
     * super.setTheme applies the theme to this object itself, going around this class's setTheme
     * override that forwards to the proxy; only Exception is caught, so an Error still propagates.
     */
    @Override
    public void setProxyTheme2Plugin(int resourceId) {
        try {
            super.setTheme(resourceId);
        } catch (Exception ignore) {
            // a theme that cannot be applied is ignored
        }
    }

    /**
     * Support fragment manager from the proxy, so support fragments added through this activity
     * are managed there.
     */
    @Override
    public android.support.v4.app.FragmentManager getSupportFragmentManager() {
        return mProxyActivity.zeusSuperGetSupportFragmentManager();
    }

    @Override
    public android.support.v7.app.ActionBar getSupportActionBar() {
        return mProxyActivity.zeusSuperGetSupportActionBar();
    }

    /**
     * When hasInit is true the superclass lifecycle is returned; otherwise each call builds a new
     * LifecycleRegistry owned by this activity, so callers do not share one registry between
     * calls.
     */
    @Override
    public Lifecycle getLifecycle() {
        if (hasInit) {
            return super.getLifecycle();
        } else {
            LifecycleRegistry lifecycle;
            try {
                // If the registry cannot be built, for any Throwable, the superclass lifecycle is
                // used instead.
                lifecycle = new LifecycleRegistry(this);
            } catch (Throwable e) {
                return super.getLifecycle();
            }
            try {
                // getDeclaredField looks only at fields declared on LifecycleRegistry itself; when
                // mEnforceMainThread exists it is set to false, and if it is absent or cannot be
                // written the registry is returned without that change.
                Field field = lifecycle.getClass().getDeclaredField("mEnforceMainThread");
                field.setAccessible(true);
                field.set(lifecycle, false);
            } catch (Throwable e) {
                return lifecycle;
            }
            return lifecycle;
        }
    }
}
