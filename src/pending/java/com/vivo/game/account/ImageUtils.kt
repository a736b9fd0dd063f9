/*
 * Bitmap helpers for loading, compositing, resizing, rotating, cropping and blurring images. Both
 * loaders read the whole source into a byte array through readStreamToBytes, then decode it with
 * BitmapFactory, choosing a pixel config when the caller passes none. Every out-of-memory path
 * ends in recycleMemory, which clears the memory cache and requests garbage collection. Most
 * transforms hand back their input bitmap when they fail, so callers get an image either way but
 * cannot tell whether the change happened. The object keeps no mutable state; only
 * applyMaskAndBorder is synchronized, on the object itself.
 */
package com.vivo.game.account

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.content.Context
import android.media.ExifInterface
import android.os.Build
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.ic.VLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object ImageUtils {
    const val TAG = "ImageUtils"
    const val BUFFER_SIZE = 8192

    /**
     * Output takes the mask's size: the source is stretched to the mask's width and height, the
     * optional background is drawn beneath, and the optional overlay goes on top. A resource id of
     * zero or below skips that layer. Any Throwable yields the unchanged input bitmap.
     */
    @Synchronized
    fun applyMaskAndBorder(context: Context, bitmap: Bitmap?, maskResId: Int, backgroundResId: Int, overlayResId: Int): Bitmap? {
        if (bitmap == null) {
            return null
        }
        try {
            val resources = context.resources
            // Without a decodable mask there is no target size, so the input comes back untouched.
            val mask = BitmapFactory.decodeResource(resources, maskResId) ?: return bitmap
            val width = mask.width
            val height = mask.height
            val matrix = Matrix()
            matrix.setScale(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            // createBitmap can return the very same object when no scaling is needed, which is why
            // the scaled copy is recycled further down only when it differs from the input.
            val scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas()
            canvas.drawFilter = PaintFlagsDrawFilter(0, 3)
            canvas.setBitmap(result)
            var background: Bitmap? = null
            if (backgroundResId > 0) {
                background = BitmapFactory.decodeResource(resources, backgroundResId)
                if (background != null) {
                    canvas.drawBitmap(background, 0.0f, 0.0f, null as? Paint?)
                }
            }
            if (result == null) {
                return bitmap
            }
            // The source and mask are combined in a separate layer so DST_IN cuts only the scaled
            // source and leaves the background drawn earlier intact; restore then composites the
            // layer over it.
            canvas.saveLayer(0.0f, 0.0f, result.width.toFloat(), result.height.toFloat(), null as? Paint?, 31)
            canvas.drawBitmap(scaled, 0.0f, 0.0f, null as? Paint?)
            val paint = Paint(3)
            // Keep only the part of the source covered by the mask
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(mask, 0.0f, 0.0f, paint)
            // The overlay is drawn after the mask, so the mask does not cut it.
            if (overlayResId > 0) {
                val overlay = BitmapFactory.decodeResource(resources, overlayResId)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
                if (overlay != null) {
                    canvas.drawBitmap(overlay, 0.0f, 0.0f, paint)
                }
            }
            canvas.restore()
            // The input itself is never recycled here because the caller still owns it.
            if (scaled !== bitmap) {
                recycleBitmap(scaled)
            }
            recycleBitmap(mask)
            recycleBitmap(background)
            return result
        } catch (th: Throwable) {
            recycleMemory()
            return bitmap
        }
    }

    /**
     * Loads the whole response body into memory before decoding, then optionally downsamples. A
     * width or height of zero or below skips sampling and decodes at full size.
     */
    fun loadBitmapFromNet(imageUrl: String, reqWidth: Int, reqHeight: Int, inPreferredConfig: Bitmap.Config?): Bitmap? {
        try {
            var connection = openConnection2(imageUrl)
            var redirectCount = 0
            // Follow up to 5 redirects
            while (true) {
                // Only 3xx codes are followed. Once five redirects have been taken, the sixth
                // response is read as-is even when it is another redirect.
                if (connection.responseCode / 100 != 3 || redirectCount >= 5) {
                    break
                }
                val headerField = connection.getHeaderField("Location")
                connection.disconnect()
                connection = openConnection2(headerField)
                redirectCount++
            }
            // The finally block disconnects even when reading the body throws; use closes the
            // stream first.
            val bytes = try {
                val inputStream = connection.inputStream
                inputStream.use { readStreamToBytes(it) }
            } finally {
                connection.disconnect()
            }
            val length = bytes.size
            val options = BitmapFactory.Options()
            var sampleSize = 1
            if (inPreferredConfig == null) {
                // Without a config, the format is guessed from the URL text starting at the last
                // dot. PNG gets ARGB_4444 to keep alpha; anything else gets RGB_565. A URL without
                // a dot throws here.
                val suffix = imageUrl.substring(imageUrl.lastIndexOf("."))
                if (".png".equals(suffix, true)) {
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444
                } else {
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                }
            } else {
                options.inPreferredConfig = inPreferredConfig
            }
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            if (reqWidth > 0 && reqHeight > 0) {
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(bytes, 0, length, options)
                val outWidth = options.outWidth
                val outHeight = options.outHeight
                if (outWidth > reqWidth || outHeight > reqHeight) {
                    val halfWidth = outWidth / 2
                    val halfHeight = outHeight / 2
                    // The sample size doubles while both halved sides still exceed the request.
                    // For a 1000x800 image at 200x200: halves are 500 and 400; at 1 both exceed,
                    // so 2; at 2 they are 250 and 200, and 200 is not above 200, so 2 is used and
                    // decoding gives 500x400.
                    while (halfWidth / sampleSize > reqWidth && halfHeight / sampleSize > reqHeight) {
                        sampleSize *= 2
                    }
                }
                options.inJustDecodeBounds = false
                options.inSampleSize = sampleSize
                return BitmapFactory.decodeByteArray(bytes, 0, length, options)
            }
            return BitmapFactory.decodeByteArray(bytes, 0, length, options)
        } catch (e: IOException) {
            VLog.d(TAG, "getImageFromNet exception, url = " + imageUrl, e)
            return null
        } catch (e: OutOfMemoryError) {
            recycleMemory()
            return null
        }
    }

    /**
     * No timeouts are set, so the platform defaults apply.
     */
    private fun openConnection2(urlstr: String): HttpURLConnection {
        return URL(urlstr).openConnection() as HttpURLConnection
    }

    /**
     * On out-of-memory the original bitmap is returned unrotated, whether the failure comes from
     * building the matrix or from creating the bitmap.
     */
    fun rotateBitmap(bm: Bitmap, degrees: Int): Bitmap? {
        val matrix = try {
            Matrix().apply { postRotate(degrees.toFloat()) }
        } catch (e: OutOfMemoryError) {
            recycleMemory()
            return bm
        }
        var bitmap: Bitmap? = null
        try {
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        } catch (e: OutOfMemoryError) {
        }
        return bitmap ?: bm
    }

    /**
     * From API 26 this does nothing; below it, null or already recycled bitmaps are skipped.
     */
    fun recycleBitmap(bitmap: Bitmap?) {
        if (Build.VERSION.SDK_INT >= 26) {
            return
        }
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    /**
     * Called from every out-of-memory handler in this object.
     */
    @ApiMarker
    fun recycleMemory() {
        VLog.e(TAG, "recyclerMemory")
        CacheManager.getInstance().clearMemoryCache()
        System.gc()
        BaseApplication.initBaseLib()?.let {
            c70.O000000o(it).O00000Oo()
        }
    }

    /**
     * Reads the whole file into memory, then decodes in one pass. Missing files, read errors and
     * out-of-memory all give null.
     */
    fun loadBitmapFromFile(file: File?, inPreferredConfig: Bitmap.Config?): Bitmap? {
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(file)
            val bytes = readStreamToBytes(fileInputStream)
            val length = bytes.size
            val options = BitmapFactory.Options()
            // With no config, a bounds-only pass reads the MIME type: any type containing "png"
            // gets ARGB_4444 to keep alpha, while every other type, or an unknown one, gets
            // RGB_565.
            if (inPreferredConfig == null) {
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(bytes, 0, length, options)
                options.inJustDecodeBounds = false
                val outMimeType = options.outMimeType
                if (outMimeType != null) {
                    if (outMimeType.contains("png")) {
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444
                    } else {
                        options.inPreferredConfig = Bitmap.Config.RGB_565
                    }
                } else {
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                }
                options.inPurgeable = true
                options.inInputShareable = true
                return BitmapFactory.decodeByteArray(bytes, 0, length, options)
            }
            options.inJustDecodeBounds = false
            options.inPreferredConfig = inPreferredConfig
            options.inPurgeable = true
            options.inInputShareable = true
            return BitmapFactory.decodeByteArray(bytes, 0, length, options)
        } catch (e: FileNotFoundException) {
            return null
        } catch (e: IOException) {
            return null
        } catch (e: OutOfMemoryError) {
            recycleMemory()
            return null
        } finally {
            try {
                fileInputStream?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Passing -1 for both sizes makes loadBitmapFromNet skip downsampling.
     */
    fun downloadBitmap(imageUrl: String, config: Bitmap.Config?): Bitmap? {
        return loadBitmapFromNet(imageUrl, -1, -1, config)
    }

    /**
     * Does not close the stream; each caller closes it.
     */
    private fun readStreamToBytes(inputStream: InputStream): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (true) {
            val read = inputStream.read(buffer)
            if (read == -1) {
                return byteArrayOutputStream.toByteArray()
            }
            byteArrayOutputStream.write(buffer, 0, read)
        }
    }

    /**
     * Opaque drawables get RGB_565 since they need no alpha; all others get ARGB_8888.
     */
    fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        val createBitmap = Bitmap.createBitmap(width, height, if (drawable.opacity != -1) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val canvas = Canvas(createBitmap)
        // The drawable's bounds are saved and put back, so drawing here does not resize it for its
        // other users.
        val bounds = drawable.copyBounds()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        drawable.bounds = bounds
        // Detaches the canvas from the new bitmap; a failure to detach is ignored.
        try {
            canvas.setBitmap(null)
        } catch (e: Exception) {
        }
        return createBitmap
    }

    /**
     * Factors are target over source: 200x100 to 100x100 scales by 0.5 and 1.0.
     */
    fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        return try {
            val width = bitmap.width
            val height = bitmap.height
            val matrix = Matrix()
            matrix.postScale(newWidth.toFloat() / width, newHeight.toFloat() / height)
            Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        } catch (e: OutOfMemoryError) {
            recycleMemory()
            bitmap
        }
    }

    /**
     * Returns a power of two, and 1 when the image already fits the request in both directions.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val outHeight = options.outHeight
        val outWidth = options.outWidth
        if (outHeight <= reqHeight && outWidth <= reqWidth) {
            return 1
        }
        val halfHeight = outHeight / 2
        val halfWidth = outWidth / 2
        var sampleSize = 1
        // Same loop as in loadBitmapFromNet: 1000x800 toward 200x200 gives 2.
        while (halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth) {
            sampleSize *= 2
        }
        return sampleSize
    }

    /**
     * The Java overload without a config decodes as ARGB_8888.
     */
    @JvmOverloads
    fun decodeSampled(filename: String?, reqWidth: Int, reqHeight: Int, inPreferredConfig: Bitmap.Config? = Bitmap.Config.ARGB_8888): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, this call only fills the size fields of options.
        BitmapFactory.decodeFile(filename, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        options.inPreferredConfig = inPreferredConfig
        return BitmapFactory.decodeFile(filename, options)
    }

    fun isRgb565OrNull(config: Bitmap.Config?): Boolean = config == null || config == Bitmap.Config.RGB_565

    /**
     * Maps EXIF orientation to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270. A
     * missing tag reads as 1, and any other value or an IOException gives 0.
     */
    fun getExifRotation(path: String?): Int {
        return try {
            val attributeInt = ExifInterface(path!!).getAttributeInt("Orientation", 1)
            if (attributeInt == 3) {
                180
            } else if (attributeInt == 6) {
                90
            } else {
                if (attributeInt != 8) 0 else 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
            0
        }
    }

    // Stack blur: a horizontal pass into per-channel arrays, then a vertical pass back into the pixels
    fun blurBitmap(sentBitmap: Bitmap, radius: Int): Bitmap? {
        // The work is done on a mutable copy, so the caller's bitmap is left unchanged.
        val bitmap = sentBitmap.copy(sentBitmap.config, true)
        // A radius below 1 gives null rather than a bitmap.
        if (radius < 1) {
            return null
        }
        val width = bitmap.width
        val height = bitmap.height
        val pixelCount = width * height
        val pixels = IntArray(pixelCount)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val maxX = width - 1
        val maxY = height - 1
        // div is the window width in pixels: 2 * radius + 1.
        val div = radius + radius + 1
        val reds = IntArray(pixelCount)
        val greens = IntArray(pixelCount)
        val blues = IntArray(pixelCount)
        val edges = IntArray(Math.max(width, height))
        val half = (div + 1) shr 1
        // divSum equals the total of the triangular weights, so each table lookup turns a weighted
        // sum into an average. For radius 2 the weights are 1,2,3,2,1, summing to 9 = 3 * 3.
        val divSum = half * half
        // The table covers sums up to 255 * divSum. For radius 2 that is 2304 entries, where entry
        // i holds i / 9.
        val divTableSize = divSum * 256
        val divTable = IntArray(divTableSize)
        for (i in 0 until divTableSize) {
            divTable[i] = i / divSum
        }
        // A ring buffer holding the RGB of the div pixels currently in the window.
        val stack = Array(div) { IntArray(3) }
        val radiusPlusOne = radius + 1
        var index = 0
        var rowOffset = 0
        for (y in 0 until height) {
            var redSum = 0
            var greenSum = 0
            var blueSum = 0
            var redOut = 0
            var greenOut = 0
            var blueOut = 0
            var redIn = 0
            var greenIn = 0
            var blueIn = 0
            // Fills the window for the first pixel of the row. Offsets past the left or right edge
            // take the edge pixel. Pixels at k <= 0 add to the out sums and those at k > 0 to the
            // in sums; the window sum weights each pixel by radius + 1 - |k|.
            for (k in -radius..radius) {
                val pixel = pixels[index + Math.min(maxX, Math.max(k, 0))]
                val entry = stack[k + radius]
                entry[0] = (pixel and 0xff0000) shr 16
                entry[1] = (pixel and 0xff00) shr 8
                entry[2] = pixel and 0xff
                val weight = radiusPlusOne - Math.abs(k)
                redSum += entry[0] * weight
                greenSum += entry[1] * weight
                blueSum += entry[2] * weight
                if (k > 0) {
                    redIn += entry[0]
                    greenIn += entry[1]
                    blueIn += entry[2]
                } else {
                    redOut += entry[0]
                    greenOut += entry[1]
                    blueOut += entry[2]
                }
            }
            // Each step writes the average, drops the outgoing left half from the sum, swaps the
            // oldest ring entry for the pixel radius + 1 ahead, adds the incoming right half, then
            // moves the new centre entry from the in sums to the out sums.
            var stackPointer = radius
            for (x in 0 until width) {
                reds[index] = divTable[redSum]
                greens[index] = divTable[greenSum]
                blues[index] = divTable[blueSum]
                redSum -= redOut
                greenSum -= greenOut
                blueSum -= blueOut
                var entry = stack[(stackPointer - radius + div) % div]
                redOut -= entry[0]
                greenOut -= entry[1]
                blueOut -= entry[2]
                // The clamped look-ahead column is the same for every row, so it is computed once,
                // on the first row, and cached in edges.
                if (y == 0) {
                    edges[x] = Math.min(x + radius + 1, maxX)
                }
                val pixel = pixels[rowOffset + edges[x]]
                entry[0] = (pixel and 0xff0000) shr 16
                entry[1] = (pixel and 0xff00) shr 8
                entry[2] = pixel and 0xff
                redIn += entry[0]
                greenIn += entry[1]
                blueIn += entry[2]
                redSum += redIn
                greenSum += greenIn
                blueSum += blueIn
                stackPointer = (stackPointer + 1) % div
                entry = stack[stackPointer]
                redOut += entry[0]
                greenOut += entry[1]
                blueOut += entry[2]
                redIn -= entry[0]
                greenIn -= entry[1]
                blueIn -= entry[2]
                index++
            }
            rowOffset += width
        }
        // Same sliding window down each column, reading the horizontal results and writing back
        // into pixels.
        for (x in 0 until width) {
            var redSum = 0
            var greenSum = 0
            var blueSum = 0
            var redOut = 0
            var greenOut = 0
            var blueOut = 0
            var redIn = 0
            var greenIn = 0
            var blueIn = 0
            // offset starts radius rows above the top, and max(0, offset) clamps those rows to the
            // first row.
            var offset = -radius * width
            for (k in -radius..radius) {
                val source = Math.max(0, offset) + x
                val entry = stack[k + radius]
                entry[0] = reds[source]
                entry[1] = greens[source]
                entry[2] = blues[source]
                val weight = radiusPlusOne - Math.abs(k)
                redSum += reds[source] * weight
                greenSum += greens[source] * weight
                blueSum += blues[source] * weight
                if (k > 0) {
                    redIn += entry[0]
                    greenIn += entry[1]
                    blueIn += entry[2]
                } else {
                    redOut += entry[0]
                    greenOut += entry[1]
                    blueOut += entry[2]
                }
                // Stops offset at the last row, so images shorter than the radius repeat the
                // bottom row instead of reading past the end.
                if (k < maxY) {
                    offset += width
                }
            }
            var position = x
            var stackPointer = radius
            for (y in 0 until height) {
                // Keep the original alpha
                pixels[position] = (pixels[position] and 0xffffff.inv()) or (divTable[redSum] shl 16) or (divTable[greenSum] shl 8) or divTable[blueSum]
                redSum -= redOut
                greenSum -= greenOut
                blueSum -= blueOut
                var entry = stack[(stackPointer - radius + div) % div]
                redOut -= entry[0]
                greenOut -= entry[1]
                blueOut -= entry[2]
                // Row starts for the look-ahead, clamped to the bottom row, cached during the
                // first column.
                if (x == 0) {
                    edges[y] = Math.min(y + radiusPlusOne, maxY) * width
                }
                val source = edges[y] + x
                entry[0] = reds[source]
                entry[1] = greens[source]
                entry[2] = blues[source]
                redIn += entry[0]
                greenIn += entry[1]
                blueIn += entry[2]
                redSum += redIn
                greenSum += greenIn
                blueSum += blueIn
                stackPointer = (stackPointer + 1) % div
                entry = stack[stackPointer]
                redOut += entry[0]
                greenOut += entry[1]
                blueOut += entry[2]
                redIn -= entry[0]
                greenIn -= entry[1]
                blueIn -= entry[2]
                position += width
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * Draws the rect region of the source into a new width x height bitmap, stretching it as
     * needed; a null rect uses the whole source. A width or height of zero or below returns null
     * before the source is touched.
     */
    fun cropBitmap(bitmap: Bitmap?, rect: Rect?, width: Int, height: Int): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(createBitmap).drawBitmap(
            bitmap!!,
            rect,
            Rect(0, 0, width, height) as Rect,
            null
        )
        return createBitmap
    }
}
