package net.obtefen.tv

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun server() = StandInServer.reset()

    @Test
    fun freshInstallGoesToLogin() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started = app.nextStartedActivity
        repeat(200) {
            if (started != null) return@repeat
            // The stand-in offers a newer release first: answer "later" and carry on.
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(DialogInterface.BUTTON_NEGATIVE)?.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            started = app.nextStartedActivity
        }
        assertEquals(LoginActivity::class.java.name, started?.component?.className)
    }
}
