/*
 * Puts a tappable icon into the content view of each activity once the game has asked for one.
 * show records the activity, starts LifecycleHelper the first time and adds the icon on the main
 * thread. attach, called on resume, repeats that for activities that lack an icon. setVisible and
 * refresh apply one visibility rule to every icon. The map, the started flag and visible are
 * guarded by this object's lock, because show and setVisible may come from any thread.
 */
package com.obtatec.game.offlinesdk.floatwindow.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatContainView;
import com.obtatec.game.offlinesdk.floatwindow.util.LifecycleHelper;
import com.obtatec.gameservice.utils.ResourceIds;
import com.obtatec.gameservice.utils.ResourceUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A float icon inside an activity's own content view, which needs no overlay permission. A tap
 * does what a tap on the overlay icon does. Once shown on the game's first activity,
 * LifecycleHelper adds it to every activity that resumes later. It shows only where overlays are
 * refused (else the overlay icon serves), and like that icon only while the float config makes it
 * visible and the user has not hidden it.
 */
public class ActivityFloatHelper {
    private static ActivityFloatHelper instance;
    /**
     * Activities that have the icon, with the icon once added; dead ones drop out with their
     * activity.
     */
    private final Map<Activity, View> shown = new WeakHashMap<Activity, View>();
    /**
     * Once true it stays true, turning every later attach into an add.
     */
    private boolean started = false;
    /** Set by FloatWindowService: the float config and the user let the float icon show. */
    private boolean visible = false;

    public static synchronized ActivityFloatHelper getInstance() {
        if (null == instance) {
            instance = new ActivityFloatHelper();
        }
        return instance;
    }

    public synchronized boolean isShown(Activity activity) {
        return shown.containsKey(activity);
    }

    /**
     * May be called from any thread; the view is added on the main thread.
     */
    public synchronized void show(final Activity activity) {
        if (!started) {
            LifecycleHelper.getInstance().init();
        }
        started = true;
        // A null placeholder marks the activity at once, so an attach that comes before addIcon
        // runs does not queue a second icon.
        shown.put(activity, null);
        ActivityTracker.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                addIcon(activity);
            }
        });
    }

    /**
     * Called on each activity resume: adds the icon once the game has shown it somewhere, else
     * brings the icons up to date (the overlay permission may have changed meanwhile).
     */
    public synchronized void attach(Activity activity) {
        // Before the first show the map is empty, so refresh has no icons to change.
        if (started && !isShown(activity)) {
            show(activity);
        } else {
            refresh();
        }
    }

    /**
     * May be called from any thread; the icons change on the main thread.
     */
    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
        ActivityTracker.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private synchronized void refresh() {
        for (View icon : shown.values()) {
            // Placeholders whose icon is not added yet are skipped.
            if (null != icon) {
                // The icon stands in for the overlay: with visible true and overlays supported it
                // is GONE, and with visible true and overlays refused it is VISIBLE.
                icon.setVisibility(visible && !ResourceUtils.isFloatSupported()
                        ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void addIcon(final Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // On return the null placeholder stays, so attach will not try this activity again.
        if (null == content || activity.isFinishing()) {
            return;
        }
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.game_float_normal));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatContainView.openAction(activity);
            }
        });
        int size = ResourceUtils.getDimen(ResourceIds.dimen.floatWindowSize);
        content.addView(icon, new FrameLayout.LayoutParams(size, size,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));
        // The map is written under the lock because show and refresh read it from other threads.
        synchronized (this) {
            shown.put(activity, icon);
        }
        // Applies the current rule to the new icon, which starts out visible.
        refresh();
    }
}
