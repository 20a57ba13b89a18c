package net.obtefen.tv

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app the way the device would, in its host: the manifest's launcher activity, then every activity the app
 * starts in turn. Each screen runs until it settles; its visible texts are printed and a screenshot is written under
 * target/screens/. Run only when named: `mvn -B test -Dtest=StartApp` (the stand-in server must be running, see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screens = File("target/screens").apply { mkdirs() }
        var step = 1
        var activity = launch(intent)
        while (step <= 8) {
            val next = settle(activity)
            val name = activity.javaClass.simpleName
            println("=== $step. $name")
            texts(activity.window.decorView).forEach { println("  $it") }
            val dialog = ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)
            dialog?.let {
                println("  [dialog]")
                texts(it.window!!.decorView).forEach { text -> println("    $text") }
            }
            ShadowToast.getTextOfLatestToast()?.let { println("  [toast] $it") }
            screenshot(activity.window.decorView, File(screens, "$step-$name.png"))
            step++
            if (next != null) {
                activity = launch(next)
                continue
            }
            // Like a viewer, answer a waiting dialog with its "later"/"cancel" button and go on.
            val later = (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_NEGATIVE)?.takeIf { it.isShown } ?: break
            println("  [runner] presses \"${later.text}\"")
            later.performClick()
        }
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper and lets background work finish until a new activity starts or the screen stops changing. */
    private fun settle(activity: Activity): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var last = ""
        var stable = 0
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            app.nextStartedActivity?.let { started ->
                shadowOf(Looper.getMainLooper()).idle()
                return started
            }
            val now = texts(activity.window.decorView).joinToString("\n")
            stable = if (now == last) stable + 1 else 0
            last = now
            if (stable >= 40) return null
        }
        return null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is Spinner -> listOf("[spinner] " + (0 until (view.adapter?.count ?: 0)).joinToString(" | ") { view.adapter.getItem(it).toString() })
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().replace("\n", " / "))
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(view: View, file: File) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  [screenshot] ${file.path}")
    }
}
