package holders

/** Holds one task to run later; ActionRunnable kind 14 runs it and then clears it. */
interface PendingTaskHolder {
    var pendingTask: Runnable?
}
