/*
 * Dialog base that binds itself to the Activity behind its context and is shown only through
 * openDialog. openDialog copies the activity's system UI visibility and shows the window; when
 * lockOrientation is set, it saves the activity's requested orientation and switches to sensor
 * rotation. Both OrientationResetListener on dismiss and onDetachedFromWindow restore the saved
 * value. Content views that are ViewGroups get a ConfigWatcherView child, which forwards
 * configuration, visibility and focus callbacks to empty hooks for subclasses.
 */
package ad.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.logging.Logger;

public class FullScreenDialog extends Dialog {
    public final String tag = FullScreenDialog.class.getSimpleName();
    public Activity activity;
    public boolean lockOrientation;
    /**
     * Stays -1 until openDialog() saves the activity's orientation, so a restore before that
     * passes -1.
     */
    public int savedOrientation = -1;

    public FullScreenDialog(Context context, int theme) {
        super(context, theme);
        // This constructor never locks orientation.
        setup(context, false);
    }

    public FullScreenDialog(Context context, int theme, boolean lockOrientation) {
        super(context, theme);
        setup(context, lockOrientation);
    }

    public final void setup(Context activityContext, boolean lockOrientation) {
        if (activityContext != null) {
            try {
                if (activityContext instanceof Activity) {
                    this.activity = (Activity) activityContext;
                }
                else if (activityContext instanceof ContextWrapper) {
                    // Assumes the wrapper's base is the Activity; if not, the cast throws, is
                    // caught, and activity stays null, which makes openDialog and dismissSafely do
                    // nothing.
                    this.activity = (Activity) ((ContextWrapper) activityContext).getBaseContext();
                }
            } catch (Exception e) {
            }
        }

        this.lockOrientation = lockOrientation;

        // Set only here, so a later setOnDismissListener call replaces it and only
        // onDetachedFromWindow is left to restore orientation.
        this.setOnDismissListener(new OrientationResetListener(this));
    }

    public static boolean isOrientationLocked(FullScreenDialog dialog) {
        return dialog.lockOrientation;
    }
    
    // the dialog is opened through openDialog(); show() only logs a misuse error
    @Override
    public void show() {
        try {
            // Thrown and caught only to get a stack trace into the log; the dialog is not
            // displayed.
            throw new NoShowException();
        }catch (Exception e){
            Logger.logError(e, Logger.builder("Error when trying to open dialog: "), tag);
        }
    }

    public void openDialog() {
        if (activity != null && !activity.isFinishing()) {
            // Repeated calls while showing do nothing, so the orientation is saved once per
            // showing.
            if (!this.isShowing()) {
                // shown non-focusable first, with the activity's system UI visibility copied over
                if (getWindow() != null) {
                    // The window is kept non-focusable while super.show() adds it and made
                    // focusable right after, starting with the activity's system bar flags.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    View decorView = getWindow().getDecorView();
                    View activityDecorView = activity.getWindow().getDecorView();
                    decorView.setSystemUiVisibility(activityDecorView.getSystemUiVisibility());
                }
                System.currentTimeMillis();
                super.show();

                if (getWindow() != null) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // Pushes the changed attributes to the window super.show() already added.
                windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());

                if (lockOrientation) {
                    if (activity != null && !activity.isFinishing()) {
                        // Saved before switching to SCREEN_ORIENTATION_SENSOR; in the other order
                        // the restore would put back sensor rotation.
                        savedOrientation = activity.getRequestedOrientation();
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    /**
     * Hooks called by ConfigWatcherView; subclasses override them, here they do nothing.
     */
    public void onOrientationChange(boolean portrait) {
    }

    public void onVisibilityChange(int visibility) {
    }

    public void onWindowVisibilityChange(boolean isVisible) {
    }

    public void onFocusChange(boolean hasFocus) {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lockOrientation) {
            // Unlike the dismiss listener, this restores even when the activity is finishing.
            activity.setRequestedOrientation(savedOrientation);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Only a ViewGroup can take the watcher child; with any other content view
        // ConfigWatcherView never calls the hooks.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(new ConfigWatcherView(getContext()));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(new ConfigWatcherView(getContext()));
        }
    }

    public void dismissSafely() {
        // With a null or finishing activity the dialog is left as it is.
        if (activity != null && !activity.isFinishing()) {
            this.dismiss();
        }
    }

    public class ConfigWatcherView extends View {

        public ConfigWatcherView(Context context) {
            super(context);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // True for every value other than Configuration.ORIENTATION_LANDSCAPE (2), so an
            // undefined orientation counts as portrait.
            FullScreenDialog.this.onOrientationChange(newConfig.orientation != 2);
        }

        @Override
        public void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            FullScreenDialog.this.onVisibilityChange(visibility);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            FullScreenDialog.this.onFocusChange(hasWindowFocus);
        }

        @Override
        public void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            switch (visibility) {
                case View.VISIBLE:
                    FullScreenDialog.this.onWindowVisibilityChange(true);
                    break;
                // GONE and INVISIBLE both report not visible.
                case View.GONE:
                case View.INVISIBLE:
                    FullScreenDialog.this.onWindowVisibilityChange(false);
                    break;
            }
        }
    }
    private class NoShowException extends Exception {
        @Override
        public String getMessage() {
            return "Don't use the show() method\nUse openDialog() instead!";
        }
    }
}
