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
import android.arch.lifecycle.Lifecycle;
import android.support.v7.app.AppCompatActivity;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import com.volcengine.zeus.Zeus;

/**
 * Host-side proxy activity for a plugin's activity (the packer's StubActivity subclasses name the plugin). It opens
 * only while its plugin is loaded; otherwise it closes at once. The plugin activity (GeneratePluginAppCompatActivity)
 * runs in this activity's window: each of its calls comes back here as zeusSuper*, which is the plain activity's own.
 */
public abstract class GenerateProxyAppCompatActivity extends android.support.v7.app.AppCompatActivity implements PluginProxy {
    public abstract String getPluginPkgName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Zeus.hasInit() || Zeus.getPlugin(getPluginPkgName()) == null) {
            finish();
        }
    }

    public void zeusSuperAddContentView(View p0, ViewGroup.LayoutParams p1) {
        super.addContentView(p0, p1);
    }

    public void zeusSuperCloseContextMenu() {
        super.closeContextMenu();
    }

    public void zeusSuperCloseOptionsMenu() {
        super.closeOptionsMenu();
    }

    public PendingIntent zeusSuperCreatePendingResult(int p0, Intent p1, int p2) {
        return super.createPendingResult(p0, p1, p2);
    }

    public boolean zeusSuperDispatchGenericMotionEvent(MotionEvent p0) {
        return super.dispatchGenericMotionEvent(p0);
    }

    public boolean zeusSuperDispatchKeyEvent(KeyEvent p0) {
        return super.dispatchKeyEvent(p0);
    }

    public boolean zeusSuperDispatchKeyShortcutEvent(KeyEvent p0) {
        return super.dispatchKeyShortcutEvent(p0);
    }

    public boolean zeusSuperDispatchPopulateAccessibilityEvent(AccessibilityEvent p0) {
        return super.dispatchPopulateAccessibilityEvent(p0);
    }

    public boolean zeusSuperDispatchTouchEvent(MotionEvent p0) {
        return super.dispatchTouchEvent(p0);
    }

    public boolean zeusSuperDispatchTrackballEvent(MotionEvent p0) {
        return super.dispatchTrackballEvent(p0);
    }

    public void zeusSuperDump(String p0, FileDescriptor p1, PrintWriter p2, String[] p3) {
        super.dump(p0, p1, p2, p3);
    }

    public void zeusSuperEnterPictureInPictureMode() {
        super.enterPictureInPictureMode();
    }

    public boolean zeusSuperEnterPictureInPictureMode(PictureInPictureParams p0) {
        return super.enterPictureInPictureMode(p0);
    }

    public View zeusSuperFindViewById(int p0) {
        return super.findViewById(p0);
    }

    public void zeusSuperFinish() {
        super.finish();
    }

    public void zeusSuperFinishActivity(int p0) {
        super.finishActivity(p0);
    }

    public void zeusSuperFinishActivityFromChild(Activity p0, int p1) {
        super.finishActivityFromChild(p0, p1);
    }

    public void zeusSuperFinishAffinity() {
        super.finishAffinity();
    }

    public void zeusSuperFinishAfterTransition() {
        super.finishAfterTransition();
    }

    public void zeusSuperFinishAndRemoveTask() {
        super.finishAndRemoveTask();
    }

    public void zeusSuperFinishFromChild(Activity p0) {
        super.finishFromChild(p0);
    }

    public ActionBar zeusSuperGetActionBar() {
        return super.getActionBar();
    }

    public ComponentName zeusSuperGetCallingActivity() {
        return super.getCallingActivity();
    }

    public String zeusSuperGetCallingPackage() {
        return super.getCallingPackage();
    }

    public int zeusSuperGetChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    public ComponentName zeusSuperGetComponentName() {
        return super.getComponentName();
    }

    public Scene zeusSuperGetContentScene() {
        return super.getContentScene();
    }

    public TransitionManager zeusSuperGetContentTransitionManager() {
        return super.getContentTransitionManager();
    }

    public View zeusSuperGetCurrentFocus() {
        return super.getCurrentFocus();
    }

    public FragmentManager zeusSuperGetFragmentManager() {
        return super.getFragmentManager();
    }

    public Intent zeusSuperGetIntent() {
        return super.getIntent();
    }

    public Object zeusSuperGetLastNonConfigurationInstance() {
        return super.getLastNonConfigurationInstance();
    }

    public LayoutInflater zeusSuperGetLayoutInflater() {
        return super.getLayoutInflater();
    }

    public LoaderManager zeusSuperGetLoaderManager() {
        return super.getLoaderManager();
    }

    public String zeusSuperGetLocalClassName() {
        return super.getLocalClassName();
    }

    public int zeusSuperGetMaxNumPictureInPictureActions() {
        return super.getMaxNumPictureInPictureActions();
    }

    public MenuInflater zeusSuperGetMenuInflater() {
        return super.getMenuInflater();
    }

    public Intent zeusSuperGetParentActivityIntent() {
        return super.getParentActivityIntent();
    }

    public SharedPreferences zeusSuperGetPreferences(int p0) {
        return super.getPreferences(p0);
    }

    public Uri zeusSuperGetReferrer() {
        return super.getReferrer();
    }

    public int zeusSuperGetRequestedOrientation() {
        return super.getRequestedOrientation();
    }

    public Object zeusSuperGetSystemService(String p0) {
        return super.getSystemService(p0);
    }

    public int zeusSuperGetTaskId() {
        return super.getTaskId();
    }

    public VoiceInteractor zeusSuperGetVoiceInteractor() {
        return super.getVoiceInteractor();
    }

    public Window zeusSuperGetWindow() {
        return super.getWindow();
    }

    public WindowManager zeusSuperGetWindowManager() {
        return super.getWindowManager();
    }

    public boolean zeusSuperHasWindowFocus() {
        return super.hasWindowFocus();
    }

    public void zeusSuperInvalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    public boolean zeusSuperIsActivityTransitionRunning() {
        return super.isActivityTransitionRunning();
    }

    public boolean zeusSuperIsChangingConfigurations() {
        return super.isChangingConfigurations();
    }

    public boolean zeusSuperIsDestroyed() {
        return super.isDestroyed();
    }

    public boolean zeusSuperIsFinishing() {
        return super.isFinishing();
    }

    public boolean zeusSuperIsImmersive() {
        return super.isImmersive();
    }

    public boolean zeusSuperIsInMultiWindowMode() {
        return super.isInMultiWindowMode();
    }

    public boolean zeusSuperIsInPictureInPictureMode() {
        return super.isInPictureInPictureMode();
    }

    public boolean zeusSuperIsLocalVoiceInteractionSupported() {
        return super.isLocalVoiceInteractionSupported();
    }

    public boolean zeusSuperIsTaskRoot() {
        return super.isTaskRoot();
    }

    public boolean zeusSuperIsVoiceInteraction() {
        return super.isVoiceInteraction();
    }

    public boolean zeusSuperIsVoiceInteractionRoot() {
        return super.isVoiceInteractionRoot();
    }

    public boolean zeusSuperMoveTaskToBack(boolean p0) {
        return super.moveTaskToBack(p0);
    }

    public boolean zeusSuperNavigateUpTo(Intent p0) {
        return super.navigateUpTo(p0);
    }

    public boolean zeusSuperNavigateUpToFromChild(Activity p0, Intent p1) {
        return super.navigateUpToFromChild(p0, p1);
    }

    public void zeusSuperOnActionModeFinished(ActionMode p0) {
        super.onActionModeFinished(p0);
    }

    public void zeusSuperOnActionModeStarted(ActionMode p0) {
        super.onActionModeStarted(p0);
    }

    public void zeusSuperOnActivityReenter(int p0, Intent p1) {
        super.onActivityReenter(p0, p1);
    }

    public void zeusSuperOnActivityResult(int p0, int p1, Intent p2) {
        super.onActivityResult(p0, p1, p2);
    }

    public void zeusSuperOnApplyThemeResource(Resources.Theme p0, int p1, boolean p2) {
        super.onApplyThemeResource(p0, p1, p2);
    }

    public void zeusSuperOnAttachFragment(Fragment p0) {
        super.onAttachFragment(p0);
    }

    public void zeusSuperOnAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void zeusSuperOnBackPressed() {
        super.onBackPressed();
    }

    public void zeusSuperOnChildTitleChanged(Activity p0, CharSequence p1) {
        super.onChildTitleChanged(p0, p1);
    }

    public void zeusSuperOnConfigurationChanged(Configuration p0) {
        super.onConfigurationChanged(p0);
    }

    public void zeusSuperOnContentChanged() {
        super.onContentChanged();
    }

    public boolean zeusSuperOnContextItemSelected(MenuItem p0) {
        return super.onContextItemSelected(p0);
    }

    public void zeusSuperOnContextMenuClosed(Menu p0) {
        super.onContextMenuClosed(p0);
    }

    public void zeusSuperOnCreate(Bundle p0) {
        super.onCreate(p0);
    }

    public void zeusSuperOnCreate(Bundle p0, PersistableBundle p1) {
        super.onCreate(p0, p1);
    }

    public void zeusSuperOnCreateContextMenu(ContextMenu p0, View p1, ContextMenu.ContextMenuInfo p2) {
        super.onCreateContextMenu(p0, p1, p2);
    }

    public CharSequence zeusSuperOnCreateDescription() {
        return super.onCreateDescription();
    }

    public Dialog zeusSuperOnCreateDialog(int p0) {
        return super.onCreateDialog(p0);
    }

    public Dialog zeusSuperOnCreateDialog(int p0, Bundle p1) {
        return super.onCreateDialog(p0, p1);
    }

    public void zeusSuperOnCreateNavigateUpTaskStack(TaskStackBuilder p0) {
        super.onCreateNavigateUpTaskStack(p0);
    }

    public boolean zeusSuperOnCreateOptionsMenu(Menu p0) {
        return super.onCreateOptionsMenu(p0);
    }

    public boolean zeusSuperOnCreatePanelMenu(int p0, Menu p1) {
        return super.onCreatePanelMenu(p0, p1);
    }

    public View zeusSuperOnCreatePanelView(int p0) {
        return super.onCreatePanelView(p0);
    }

    public boolean zeusSuperOnCreateThumbnail(Bitmap p0, Canvas p1) {
        return super.onCreateThumbnail(p0, p1);
    }

    public View zeusSuperOnCreateView(View p0, String p1, Context p2, AttributeSet p3) {
        return super.onCreateView(p0, p1, p2, p3);
    }

    public View zeusSuperOnCreateView(String p0, Context p1, AttributeSet p2) {
        return super.onCreateView(p0, p1, p2);
    }

    public void zeusSuperOnDestroy() {
        super.onDestroy();
    }

    public void zeusSuperOnDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void zeusSuperOnEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    public boolean zeusSuperOnGenericMotionEvent(MotionEvent p0) {
        return super.onGenericMotionEvent(p0);
    }

    public void zeusSuperOnGetDirectActions(CancellationSignal p0, Consumer p1) {
        super.onGetDirectActions(p0, p1);
    }

    public boolean zeusSuperOnKeyDown(int p0, KeyEvent p1) {
        return super.onKeyDown(p0, p1);
    }

    public boolean zeusSuperOnKeyLongPress(int p0, KeyEvent p1) {
        return super.onKeyLongPress(p0, p1);
    }

    public boolean zeusSuperOnKeyMultiple(int p0, int p1, KeyEvent p2) {
        return super.onKeyMultiple(p0, p1, p2);
    }

    public boolean zeusSuperOnKeyShortcut(int p0, KeyEvent p1) {
        return super.onKeyShortcut(p0, p1);
    }

    public boolean zeusSuperOnKeyUp(int p0, KeyEvent p1) {
        return super.onKeyUp(p0, p1);
    }

    public void zeusSuperOnLocalVoiceInteractionStarted() {
        super.onLocalVoiceInteractionStarted();
    }

    public void zeusSuperOnLocalVoiceInteractionStopped() {
        super.onLocalVoiceInteractionStopped();
    }

    public void zeusSuperOnLowMemory() {
        super.onLowMemory();
    }

    public boolean zeusSuperOnMenuOpened(int p0, Menu p1) {
        return super.onMenuOpened(p0, p1);
    }

    public void zeusSuperOnMultiWindowModeChanged(boolean p0) {
        super.onMultiWindowModeChanged(p0);
    }

    public void zeusSuperOnMultiWindowModeChanged(boolean p0, Configuration p1) {
        super.onMultiWindowModeChanged(p0, p1);
    }

    public boolean zeusSuperOnNavigateUp() {
        return super.onNavigateUp();
    }

    public boolean zeusSuperOnNavigateUpFromChild(Activity p0) {
        return super.onNavigateUpFromChild(p0);
    }

    public void zeusSuperOnNewIntent(Intent p0) {
        super.onNewIntent(p0);
    }

    public boolean zeusSuperOnOptionsItemSelected(MenuItem p0) {
        return super.onOptionsItemSelected(p0);
    }

    public void zeusSuperOnOptionsMenuClosed(Menu p0) {
        super.onOptionsMenuClosed(p0);
    }

    public void zeusSuperOnPanelClosed(int p0, Menu p1) {
        super.onPanelClosed(p0, p1);
    }

    public void zeusSuperOnPause() {
        super.onPause();
    }

    public void zeusSuperOnPerformDirectAction(String p0, Bundle p1, CancellationSignal p2, Consumer p3) {
        super.onPerformDirectAction(p0, p1, p2, p3);
    }

    public void zeusSuperOnPictureInPictureModeChanged(boolean p0) {
        super.onPictureInPictureModeChanged(p0);
    }

    public void zeusSuperOnPictureInPictureModeChanged(boolean p0, Configuration p1) {
        super.onPictureInPictureModeChanged(p0, p1);
    }

    public boolean zeusSuperOnPictureInPictureRequested() {
        return super.onPictureInPictureRequested();
    }

    public void zeusSuperOnPostCreate(Bundle p0) {
        super.onPostCreate(p0);
    }

    public void zeusSuperOnPostCreate(Bundle p0, PersistableBundle p1) {
        super.onPostCreate(p0, p1);
    }

    public void zeusSuperOnPostResume() {
        super.onPostResume();
    }

    public void zeusSuperOnPrepareDialog(int p0, Dialog p1) {
        super.onPrepareDialog(p0, p1);
    }

    public void zeusSuperOnPrepareDialog(int p0, Dialog p1, Bundle p2) {
        super.onPrepareDialog(p0, p1, p2);
    }

    public void zeusSuperOnPrepareNavigateUpTaskStack(TaskStackBuilder p0) {
        super.onPrepareNavigateUpTaskStack(p0);
    }

    public boolean zeusSuperOnPrepareOptionsMenu(Menu p0) {
        return super.onPrepareOptionsMenu(p0);
    }

    public boolean zeusSuperOnPreparePanel(int p0, View p1, Menu p2) {
        return super.onPreparePanel(p0, p1, p2);
    }

    public void zeusSuperOnProvideAssistContent(AssistContent p0) {
        super.onProvideAssistContent(p0);
    }

    public void zeusSuperOnProvideAssistData(Bundle p0) {
        super.onProvideAssistData(p0);
    }

    public void zeusSuperOnProvideKeyboardShortcuts(List p0, Menu p1, int p2) {
        super.onProvideKeyboardShortcuts(p0, p1, p2);
    }

    public Uri zeusSuperOnProvideReferrer() {
        return super.onProvideReferrer();
    }

    public void zeusSuperOnRequestPermissionsResult(int p0, String[] p1, int[] p2) {
        super.onRequestPermissionsResult(p0, p1, p2);
    }

    public void zeusSuperOnRestart() {
        super.onRestart();
    }

    public void zeusSuperOnRestoreInstanceState(Bundle p0) {
        super.onRestoreInstanceState(p0);
    }

    public void zeusSuperOnRestoreInstanceState(Bundle p0, PersistableBundle p1) {
        super.onRestoreInstanceState(p0, p1);
    }

    public void zeusSuperOnResume() {
        super.onResume();
    }

    public void zeusSuperOnSaveInstanceState(Bundle p0) {
        super.onSaveInstanceState(p0);
    }

    public void zeusSuperOnSaveInstanceState(Bundle p0, PersistableBundle p1) {
        super.onSaveInstanceState(p0, p1);
    }

    public boolean zeusSuperOnSearchRequested() {
        return super.onSearchRequested();
    }

    public boolean zeusSuperOnSearchRequested(SearchEvent p0) {
        return super.onSearchRequested(p0);
    }

    public void zeusSuperOnStart() {
        super.onStart();
    }

    public void zeusSuperOnStateNotSaved() {
        super.onStateNotSaved();
    }

    public void zeusSuperOnStop() {
        super.onStop();
    }

    public void zeusSuperOnTitleChanged(CharSequence p0, int p1) {
        super.onTitleChanged(p0, p1);
    }

    public void zeusSuperOnTopResumedActivityChanged(boolean p0) {
        super.onTopResumedActivityChanged(p0);
    }

    public boolean zeusSuperOnTouchEvent(MotionEvent p0) {
        return super.onTouchEvent(p0);
    }

    public boolean zeusSuperOnTrackballEvent(MotionEvent p0) {
        return super.onTrackballEvent(p0);
    }

    public void zeusSuperOnTrimMemory(int p0) {
        super.onTrimMemory(p0);
    }

    public void zeusSuperOnUserInteraction() {
        super.onUserInteraction();
    }

    public void zeusSuperOnUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public void zeusSuperOnVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    public void zeusSuperOnWindowAttributesChanged(WindowManager.LayoutParams p0) {
        super.onWindowAttributesChanged(p0);
    }

    public void zeusSuperOnWindowFocusChanged(boolean p0) {
        super.onWindowFocusChanged(p0);
    }

    public ActionMode zeusSuperOnWindowStartingActionMode(ActionMode.Callback p0) {
        return super.onWindowStartingActionMode(p0);
    }

    public ActionMode zeusSuperOnWindowStartingActionMode(ActionMode.Callback p0, int p1) {
        return super.onWindowStartingActionMode(p0, p1);
    }

    public void zeusSuperOpenContextMenu(View p0) {
        super.openContextMenu(p0);
    }

    public void zeusSuperOpenOptionsMenu() {
        super.openOptionsMenu();
    }

    public void zeusSuperOverridePendingTransition(int p0, int p1) {
        super.overridePendingTransition(p0, p1);
    }

    public void zeusSuperPostponeEnterTransition() {
        super.postponeEnterTransition();
    }

    public void zeusSuperRecreate() {
        super.recreate();
    }

    public void zeusSuperRegisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks p0) {
        super.registerActivityLifecycleCallbacks(p0);
    }

    public void zeusSuperRegisterForContextMenu(View p0) {
        super.registerForContextMenu(p0);
    }

    public boolean zeusSuperReleaseInstance() {
        return super.releaseInstance();
    }

    public void zeusSuperReportFullyDrawn() {
        super.reportFullyDrawn();
    }

    public DragAndDropPermissions zeusSuperRequestDragAndDropPermissions(DragEvent p0) {
        return super.requestDragAndDropPermissions(p0);
    }

    public boolean zeusSuperRequestVisibleBehind(boolean p0) {
        return super.requestVisibleBehind(p0);
    }

    public void zeusSuperSetActionBar(Toolbar p0) {
        super.setActionBar(p0);
    }

    public void zeusSuperSetContentTransitionManager(TransitionManager p0) {
        super.setContentTransitionManager(p0);
    }

    public void zeusSuperSetContentView(int p0) {
        super.setContentView(p0);
    }

    public void zeusSuperSetContentView(View p0) {
        super.setContentView(p0);
    }

    public void zeusSuperSetContentView(View p0, ViewGroup.LayoutParams p1) {
        super.setContentView(p0, p1);
    }

    public void zeusSuperSetEnterSharedElementCallback(SharedElementCallback p0) {
        super.setEnterSharedElementCallback(p0);
    }

    public void zeusSuperSetExitSharedElementCallback(SharedElementCallback p0) {
        super.setExitSharedElementCallback(p0);
    }

    public void zeusSuperSetFinishOnTouchOutside(boolean p0) {
        super.setFinishOnTouchOutside(p0);
    }

    public void zeusSuperSetImmersive(boolean p0) {
        super.setImmersive(p0);
    }

    public void zeusSuperSetInheritShowWhenLocked(boolean p0) {
        super.setInheritShowWhenLocked(p0);
    }

    public void zeusSuperSetIntent(Intent p0) {
        super.setIntent(p0);
    }

    public void zeusSuperSetLocusContext(LocusId p0, Bundle p1) {
        super.setLocusContext(p0, p1);
    }

    public void zeusSuperSetPictureInPictureParams(PictureInPictureParams p0) {
        super.setPictureInPictureParams(p0);
    }

    public void zeusSuperSetRequestedOrientation(int p0) {
        super.setRequestedOrientation(p0);
    }

    public void zeusSuperSetShowWhenLocked(boolean p0) {
        super.setShowWhenLocked(p0);
    }

    public void zeusSuperSetTaskDescription(ActivityManager.TaskDescription p0) {
        super.setTaskDescription(p0);
    }

    public void zeusSuperSetTheme(int p0) {
        super.setTheme(p0);
    }

    public void zeusSuperSetTitle(int p0) {
        super.setTitle(p0);
    }

    public void zeusSuperSetTitle(CharSequence p0) {
        super.setTitle(p0);
    }

    public void zeusSuperSetTitleColor(int p0) {
        super.setTitleColor(p0);
    }

    public boolean zeusSuperSetTranslucent(boolean p0) {
        return super.setTranslucent(p0);
    }

    public void zeusSuperSetTurnScreenOn(boolean p0) {
        super.setTurnScreenOn(p0);
    }

    public void zeusSuperSetVisible(boolean p0) {
        super.setVisible(p0);
    }

    public void zeusSuperSetVrModeEnabled(boolean p0, ComponentName p1) throws PackageManager.NameNotFoundException {
        super.setVrModeEnabled(p0, p1);
    }

    public boolean zeusSuperShouldShowRequestPermissionRationale(String p0) {
        return super.shouldShowRequestPermissionRationale(p0);
    }

    public boolean zeusSuperShouldUpRecreateTask(Intent p0) {
        return super.shouldUpRecreateTask(p0);
    }

    public boolean zeusSuperShowAssist(Bundle p0) {
        return super.showAssist(p0);
    }

    public void zeusSuperShowLockTaskEscapeMessage() {
        super.showLockTaskEscapeMessage();
    }

    public ActionMode zeusSuperStartActionMode(ActionMode.Callback p0) {
        return super.startActionMode(p0);
    }

    public ActionMode zeusSuperStartActionMode(ActionMode.Callback p0, int p1) {
        return super.startActionMode(p0, p1);
    }

    public void zeusSuperStartActivities(Intent[] p0) {
        super.startActivities(p0);
    }

    public void zeusSuperStartActivities(Intent[] p0, Bundle p1) {
        super.startActivities(p0, p1);
    }

    public void zeusSuperStartActivity(Intent p0) {
        super.startActivity(p0);
    }

    public void zeusSuperStartActivity(Intent p0, Bundle p1) {
        super.startActivity(p0, p1);
    }

    public void zeusSuperStartActivityForResult(Intent p0, int p1) {
        super.startActivityForResult(p0, p1);
    }

    public void zeusSuperStartActivityForResult(Intent p0, int p1, Bundle p2) {
        super.startActivityForResult(p0, p1, p2);
    }

    public void zeusSuperStartActivityFromChild(Activity p0, Intent p1, int p2) {
        super.startActivityFromChild(p0, p1, p2);
    }

    public void zeusSuperStartActivityFromChild(Activity p0, Intent p1, int p2, Bundle p3) {
        super.startActivityFromChild(p0, p1, p2, p3);
    }

    public void zeusSuperStartActivityFromFragment(Fragment p0, Intent p1, int p2) {
        super.startActivityFromFragment(p0, p1, p2);
    }

    public void zeusSuperStartActivityFromFragment(Fragment p0, Intent p1, int p2, Bundle p3) {
        super.startActivityFromFragment(p0, p1, p2, p3);
    }

    public boolean zeusSuperStartActivityIfNeeded(Intent p0, int p1) {
        return super.startActivityIfNeeded(p0, p1);
    }

    public boolean zeusSuperStartActivityIfNeeded(Intent p0, int p1, Bundle p2) {
        return super.startActivityIfNeeded(p0, p1, p2);
    }

    public void zeusSuperStartIntentSender(IntentSender p0, Intent p1, int p2, int p3, int p4) throws IntentSender.SendIntentException {
        super.startIntentSender(p0, p1, p2, p3, p4);
    }

    public void zeusSuperStartIntentSender(IntentSender p0, Intent p1, int p2, int p3, int p4, Bundle p5) throws IntentSender.SendIntentException {
        super.startIntentSender(p0, p1, p2, p3, p4, p5);
    }

    public void zeusSuperStartIntentSenderForResult(IntentSender p0, int p1, Intent p2, int p3, int p4, int p5) {
        try {
            super.startIntentSenderForResult(p0, p1, p2, p3, p4, p5);
        } catch (IntentSender.SendIntentException e) {
            // the plugin's form declares no exception: a sender that cannot start is only logged
            android.util.Log.w("GenerateProxyActivity", "startIntentSenderForResult failed", e);
        }
    }

    public void zeusSuperStartIntentSenderForResult(IntentSender p0, int p1, Intent p2, int p3, int p4, int p5, Bundle p6) {
        try {
            super.startIntentSenderForResult(p0, p1, p2, p3, p4, p5, p6);
        } catch (IntentSender.SendIntentException e) {
            // the plugin's form declares no exception: a sender that cannot start is only logged
            android.util.Log.w("GenerateProxyActivity", "startIntentSenderForResult failed", e);
        }
    }

    public void zeusSuperStartIntentSenderFromChild(Activity p0, IntentSender p1, int p2, Intent p3, int p4, int p5, int p6) throws IntentSender.SendIntentException {
        super.startIntentSenderFromChild(p0, p1, p2, p3, p4, p5, p6);
    }

    public void zeusSuperStartIntentSenderFromChild(Activity p0, IntentSender p1, int p2, Intent p3, int p4, int p5, int p6, Bundle p7) throws IntentSender.SendIntentException {
        super.startIntentSenderFromChild(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void zeusSuperStartLocalVoiceInteraction(Bundle p0) {
        super.startLocalVoiceInteraction(p0);
    }

    public void zeusSuperStartLockTask() {
        super.startLockTask();
    }

    public void zeusSuperStartManagingCursor(Cursor p0) {
        super.startManagingCursor(p0);
    }

    public boolean zeusSuperStartNextMatchingActivity(Intent p0) {
        return super.startNextMatchingActivity(p0);
    }

    public boolean zeusSuperStartNextMatchingActivity(Intent p0, Bundle p1) {
        return super.startNextMatchingActivity(p0, p1);
    }

    public void zeusSuperStartPostponedEnterTransition() {
        super.startPostponedEnterTransition();
    }

    public void zeusSuperStartSearch(String p0, boolean p1, Bundle p2, boolean p3) {
        super.startSearch(p0, p1, p2, p3);
    }

    public void zeusSuperStopLocalVoiceInteraction() {
        super.stopLocalVoiceInteraction();
    }

    public void zeusSuperStopLockTask() {
        super.stopLockTask();
    }

    public void zeusSuperStopManagingCursor(Cursor p0) {
        super.stopManagingCursor(p0);
    }

    public void zeusSuperTakeKeyEvents(boolean p0) {
        super.takeKeyEvents(p0);
    }

    public void zeusSuperTriggerSearch(String p0, Bundle p1) {
        super.triggerSearch(p0, p1);
    }

    public void zeusSuperUnregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks p0) {
        super.unregisterActivityLifecycleCallbacks(p0);
    }

    public void zeusSuperUnregisterForContextMenu(View p0) {
        super.unregisterForContextMenu(p0);
    }

    public boolean zeusSuperConvertToTranslucent(Activity.TranslucentConversionListener p0, ActivityOptions p1) {
        return super.convertToTranslucent(p0, p1);
    }

    public android.support.v4.app.FragmentManager zeusSuperGetSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    public android.support.v7.app.ActionBar zeusSuperGetSupportActionBar() {
        return super.getSupportActionBar();
    }
}
