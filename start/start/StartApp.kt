/*
 * Runs the app from its launcher intent, a deep-link VIEW intent or a named activity, then goes
 * through up to 40 steps of one looper second each. Each step prints and draws the screen through
 * report, clicks the consent answer chosen in start.args through tapIfAsked, and moves on to the
 * next started activity if there is one. The StandInServer listens on a port it picks, and its
 * address goes into calendar.server before anything starts. report keeps the last screen's text,
 * so an unchanged screen is neither printed nor drawn again, and shotCount numbers the pictures.
 */
package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import standin.StandInServer

/**
 * The README's start command: runs the app in Robolectric, its host here, as the launcher would,
 * with the stand-in server up. Each screen that comes up is printed (activity, dialogs, visible
 * texts) and drawn to target/screens/NN-Name.png.
 * -Dstart.args: "agree" taps 同意 in the privacy dialog; "refuse" taps 不同意; "deeplink=URI" opens
 * the app through that link; "open=CLASS" starts that activity of the app instead of the launcher.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * start.args is split on commas, trimmed, and blanks dropped, so "agree, deeplink=x" gives
     * [agree, deeplink=x].
     */
    private val args = System.getProperty("start.args", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
    /**
     * The folder is emptied when the class is built, so pictures from an earlier run do not stay.
     */
    private val shots = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shotCount = 0
    private var lastScreen = ""

    @Test
    fun start() {
        val server = StandInServer(0)
        System.setProperty("calendar.server", server.address())
        println("stand-in server on ${server.address()}")
        // substringAfter('=') keeps everything after the first '=', so a link such as
        // ...?params=sub keeps its own '='.
        val deeplink = args.firstOrNull { it.startsWith("deeplink=") }?.substringAfter('=')
        val open = args.firstOrNull { it.startsWith("open=") }?.substringAfter('=')
        // A deep link takes precedence over open=, and the launcher intent is used only when
        // neither is given.
        val first = when {
            deeplink != null -> Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).setPackage(app.packageName)
            open != null -> Intent().setClassName(app, open)
            else -> app.packageManager.getLaunchIntentForPackage(app.packageName)
        }
        if (first == null) {
            println("no launcher activity in the manifest")
            return
        }
        var activity: Activity? = launch(first)
        repeat(40) {
            // Once no activity is left, the remaining rounds do nothing.
            val current = activity ?: return@repeat
            idle(1)
            report(current)
            tapIfAsked(current)
            // Reading from the application's shadow picks up a start by any activity; if none is
            // queued and the current one is finishing, the loop ends.
            val next = shadowOf(app).nextStartedActivity
            if (next != null) activity = launch(next)
            else if (current.isFinishing) activity = null
        }
        // One last report after the 40 steps, skipped if the screen has not changed since the
        // previous one.
        activity?.let { report(it) }
        server.stop()
    }

    private fun launch(intent: Intent): Activity? {
        // An intent that resolves to no activity is printed and yields null, which ends the run.
        val info = app.packageManager.resolveActivity(intent, 0) ?: run {
            println("nothing handles $intent")
            return null
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.activityInfo.name) as Class<out Activity>
        println("start ${cls.simpleName} ${intent.data ?: ""}")
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun idle(seconds: Long) {
        // Four rounds per second, each 50 ms of real time and 250 ms of looper time.
        repeat(seconds.toInt() * 4) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun texts(view: View, out: MutableList<String>) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun report(activity: Activity) {
        val windows = listOf(activity.window.decorView) + dialogs().mapNotNull { it.window?.decorView }
        val lines = windows.map { w -> mutableListOf<String>().also { texts(w, it) } }
        // The key joins the class name with every window's text list, so any change in a dialog's
        // texts also counts as a new screen.
        val screen = activity.javaClass.simpleName + " " + lines
        if (screen == lastScreen) return
        lastScreen = screen
        println("== screen ${activity.javaClass.name}" + if (windows.size > 1) " with ${windows.size - 1} dialog(s)" else "")
        lines.forEachIndexed { i, texts -> println((if (i == 0) "   texts: " else "   dialog: ") + texts.joinToString(" | ")) }
        val root = activity.window.decorView
        // A decor view that has not been laid out has no size, and Bitmap.createBitmap throws on a
        // zero width or height.
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (w in windows.drop(1)) {
            if (w.width == 0 || w.height == 0) continue
            canvas.save()
            // Centres each dialog on the activity: a 720×1440 px root with a 600×400 px dialog
            // gives an offset of (60, 520).
            canvas.translate((root.width - w.width) / 2f, (root.height - w.height) / 2f)
            w.draw(canvas)
            canvas.restore()
        }
        // %02d with the pre-incremented count names the first picture 01-LaunchActivity.png when
        // LaunchActivity comes first.
        val file = File(shots, "%02d-%s.png".format(++shotCount, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: ${file.path}")
    }

    private fun tapIfAsked(activity: Activity) {
        val word = when {
            "agree" in args -> "同意"
            "refuse" in args -> "不同意"
            else -> return
        }
        // Dialogs are searched before the activity window, so the consent dialog's button wins
        // over the same text on the screen behind it.
        val windows = dialogs().mapNotNull { it.window?.decorView } + activity.window.decorView
        for (w in windows) {
            val button = find(w, word) ?: continue
            println("tap \"$word\"")
            button.performClick()
            // At most one button is clicked per step; the next step sees the screen that results.
            return
        }
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        // Only a TextView with a click listener matches, so a label with the same text is passed
        // over.
        if (view is TextView && view.text.toString() == text && view.hasOnClickListeners()) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
