package callbacks

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View

/**
 * Receives a bitmap fetched by ImageLoader.requestBitmap; kind 2 shows it as the view's background.
 */
class ResultConsumer(val kind: Int, val view: View) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        when (kind) {
            // Any other kind leaves the view as it is and drops the bitmap.
            2 -> view.background = BitmapDrawable(view.resources, bitmap)
        }
    }
}
