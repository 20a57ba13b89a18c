package net.obtefen.tv.extra

import secure.strings.runtime.text.codec.core.StringDecoder

/**
 * Action 0 kills the app process and exits; any other action dismisses the shared
 * progress dialog, if there is one.
 */
class ExitOrDismissTask(val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Each exit step has its own catch so a failure in one still lets the next run.
                try { android.os.Process.killProcess(android.os.Process.myPid()) } catch (e: Exception) { }
                try {
                    System.exit(0)
                    // Reached only if System.exit returns; it is caught and ignored.
                    throw RuntimeException(StringDecoder.decode("ScKit-6f12cca783f99e586c3431a4e2ac69b736c1655fcb28d7cc19bc510555fe9ec78d6c416c7877487ba72e8c5d13b4a214d2429751c79676393525e0b9ba2cfa0133363a9301ea62a1f136fa89f306a9ac", "ScKit-23d9a32114e5de2c"))
                } catch (e: Exception) { }
            }
            // Any action other than 0 dismisses the dialog; null leaves nothing to do.
            1 -> try { PlaylistParser.progressDialog?.dismiss() } catch (e: Exception) { }
            else -> try { PlaylistParser.progressDialog?.dismiss() } catch (e: Exception) { }
        }
    }
}
