package app.ui2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflective handles on the framework's ActivityThread used to recreate an activity on API 26-27
 * (ActionRunnable kind 0). A handle that cannot be found is null; callers then fall back to
 * Activity.recreate().
 */
public final class ActivityRecreator {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class<?> activityThreadClass = findActivityThreadClass();
    public static final Field mainThreadField = findActivityField("mMainThread");
    public static final Field tokenField = findActivityField("mToken");
    /** performStopActivity(IBinder, boolean, String). */
    public static final Method stopMethod = findStopMethod(true);
    /** performStopActivity(IBinder, boolean), the older form. */
    public static final Method legacyStopMethod = findStopMethod(false);
    /** requestRelaunchActivity(...), only looked up on API 26 and 27, where it is needed. */
    public static final Method relaunchMethod = findRelaunchMethod();

    private ActivityRecreator() {
    }

    /**
     * Stops the activity ahead of its relaunch when it is still the one being recreated (same
     * token and hash code); true when the stop was queued.
     */
    public static boolean queueOnStopIfNecessary(Object recreatingToken, int recreatingHashCode, Activity activity) {
        try {
            final Object token = tokenField.get(activity);
            if (token != recreatingToken || activity.hashCode() != recreatingHashCode) {
                return false;
            }
            final Object activityThread = mainThreadField.get(activity);
            mainHandler.postAtFrontOfQueue(() -> {
                try {
                    if (stopMethod != null) {
                        stopMethod.invoke(activityThread, token, false, "AppCompat recreation");
                    } else {
                        legacyStopMethod.invoke(activityThread, token, false);
                    }
                } catch (RuntimeException e) {
                    // The framework's own "Unable to stop" failure is passed on; others are dropped.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                }
            });
            return true;
        } catch (Throwable t) {
            Log.e("ActivityRecreator", "Exception while fetching field values", t);
            return false;
        }
    }

    private static Class<?> findActivityThreadClass() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field findActivityField(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method findStopMethod(boolean withReason) {
        if (activityThreadClass == null) {
            return null;
        }
        try {
            Method method = withReason
                    ? activityThreadClass.getDeclaredMethod("performStopActivity", IBinder.class, boolean.class, String.class)
                    : activityThreadClass.getDeclaredMethod("performStopActivity", IBinder.class, boolean.class);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method findRelaunchMethod() {
        if ((Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) || activityThreadClass == null) {
            return null;
        }
        try {
            Method method = activityThreadClass.getDeclaredMethod("requestRelaunchActivity", IBinder.class,
                    List.class, List.class, int.class, boolean.class, Configuration.class, Configuration.class,
                    boolean.class, boolean.class);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
