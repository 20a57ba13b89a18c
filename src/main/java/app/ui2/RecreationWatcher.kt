package app.ui2

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Watches the activity that ActionRunnable kind 0 relaunches: once it is destroyed without having
 * started again, the next pause queues its stop (ActivityRecreator.queueOnStopIfNecessary), so the
 * relaunched activity's lifecycle runs in order.
 */
class RecreationWatcher(activity: Activity) : Application.ActivityLifecycleCallbacks {
    /** The token of the activity being recreated; set by PairActionRunnable kind 1. */
    @JvmField
    var currentlyRecreatingToken: Any? = null
    private var activity: Activity? = activity
    private val recreatingHashCode = activity.hashCode()
    private var started = false
    private var destroyed = false
    private var stopQueued = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        if (this.activity === activity) started = true
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {
        if (destroyed && !stopQueued && !started &&
            ActivityRecreator.queueOnStopIfNecessary(currentlyRecreatingToken, recreatingHashCode, activity)
        ) {
            stopQueued = true
            currentlyRecreatingToken = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (this.activity === activity) {
            this.activity = null
            destroyed = true
        }
    }
}
