package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the player screen. The subclass sets its content view in onCreate and then calls
 * startPermissionFlow; once storage access is settled proceed() builds the screen through
 * initView(View) (once), and every resume after that runs onResumeInit. It also keeps the screen's
 * toolbar with its show/hide animations.
 */
public abstract class BasePlayerActivity extends BaseActivity {

    /**
     * A dialog or task that wants to hear when the error it showed is gone.
     */
    public interface ErrorHandler {
        void onErrorCleared();

        /** An operation failed with the given code and detail. */
        default void onError(int code, int detail) {
        }
    }

    private static final int PERMISSION_REQUEST = 1;

    /**
     * True while storage read access is still missing; the screen is not built until it is
     * granted.
     */
    public boolean needsPermission;

    /**
     * The root view set as content; initView receives it.
     */
    public View contentView;

    public Toolbar toolbar;
    public ViewGroup actionBarContainer;
    public Animation toolbarShowAnimation;
    public Animation toolbarHideAnimation;
    /**
     * 0 none, 1 show animation running, 2 hide animation running.
     */
    public int toolbarAnimState;

    private boolean viewInitialized;
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsPermission = Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    /**
     * Builds the screen from its content view. Called once, from proceed().
     */
    public void initView(View view) {
    }

    /**
     * True once the activity is finishing, being recreated or destroyed: no screen is built then.
     */
    public boolean isLeaving() {
        return destroyed || isFinishing() || isChangingConfigurations();
    }

    /**
     * Asks for storage access when it is missing, else builds the screen at once.
     */
    public void startPermissionFlow() {
        if (isLeaving()) {
            return;
        }
        if (needsPermission && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        } else {
            proceed();
        }
    }

    /**
     * Ends the permission flow: builds the screen when access is now there, else closes.
     */
    public void finishPermissionFlow() {
        if (isLeaving()) {
            return;
        }
        needsPermission = Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (needsPermission) {
            finish();
        } else {
            proceed();
        }
    }

    /**
     * Builds the screen once; when the activity is already resumed the resume work runs too.
     */
    public void proceed() {
        if (viewInitialized || isLeaving()) {
            return;
        }
        viewInitialized = true;
        initView(contentView);
        if (resumed) {
            onResumeInit();
        }
    }

    public final boolean isViewInitialized() {
        return viewInitialized;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            finishPermissionFlow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewInitialized) {
            onResumeInit();
        }
    }

    /**
     * Resume work of a built screen.
     */
    public void onResumeInit() {
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.toolbar = toolbar;
    }

    /**
     * Records which toolbar animation runs; when it ends the toolbar is left visible (1) or
     * hidden (2).
     */
    public void setToolbarAnimState(final int state) {
        toolbarAnimState = state;
        final Animation animation = state == 1 ? toolbarShowAnimation : state == 2 ? toolbarHideAnimation : null;
        if (toolbar == null || animation == null) {
            return;
        }
        if (state == 1) {
            toolbar.setVisibility(View.VISIBLE);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (toolbarAnimState == state) {
                    toolbarAnimState = 0;
                    if (state == 2 && toolbar != null) {
                        toolbar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
    }

    /**
     * Stops any toolbar animation and asks for the options menu again after option optionId
     * changed the toolbars.
     */
    public void resetToolbars(int optionId) {
        if (toolbar != null) {
            toolbar.clearAnimation();
        }
        toolbarAnimState = 0;
        supportInvalidateOptionsMenu();
    }
}
