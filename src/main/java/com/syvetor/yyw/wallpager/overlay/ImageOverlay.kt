/*
 * Loads one still wallpaper image and draws it on the screen canvas, bottom-aligned and
 * horizontally centred. init chooses the source: a configured URL first goes through a local-path
 * check that can yield the bundled default drawable, and otherwise is fetched asynchronously with
 * Glide. With no URL and a non-video app type, init uses the bundled default directly. Every
 * source is scaled to screen width by createThumbnail, and applyBitmap stores the result with the
 * offsets that draw uses. The requesting and loading flags make repeated init calls return early
 * while a load is pending.
 */
package com.syvetor.yyw.wallpager.overlay

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.syvetor.basis.componentprovider.ComponentManager
import com.syvetor.basis.utils.AppContextHolder
import com.syvetor.basis.utils.UrlFileUtils
import com.syvetor.vipgift.StringDecoder
import com.syvetor.yyw.R
import com.syvetor.yyw.config.AppConfig
import java.util.concurrent.atomic.AtomicBoolean

/**
 * <p>
 * 渲染一个静态图片到屏幕上
 */
class ImageOverlay(val screenHeight: Int, val screenWidth: Int) : Overlay {
    /**
     * Stays null until applyBitmap receives a non-null bitmap; hasBitmap and draw both depend on
     * it.
     */
    private var bitmap: Bitmap? = null
    /**
     * Set to screenHeight minus bitmap height, so the image's bottom edge meets the screen's
     * bottom edge.
     */
    private var offsetY: Float = 0f
    private var offsetX: Float = 0f //当图片宽度就过屏幕宽度，需要进行裁剪（即x<0），而内容始终居中显示
    /**
     * Set when a load attempt starts and cleared by each outcome that finishes it; while it is
     * set, init returns at once.
     */
    private val requesting = AtomicBoolean(false)
    private val decoding = AtomicBoolean(false)
    /**
     * A plain var, true only between starting the Glide request and one of its result callbacks.
     */
    private var loading = false

    override fun init() {
        if (bitmap == null) {
            if (requesting.get()) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                return
            }
            requesting.set(true)
            // The safe-call chain yields null if the config has no wallpaper, image or url.
            val url = AppConfig.configProvider().wallpaper()?.image?.url
            if (!url.isNullOrEmpty()) {
                val cacheBitmap = decodeLocalBitmap(url) //本地图片解码操作
                if (cacheBitmap != null) {
                    applyBitmap(cacheBitmap)
                    requesting.set(false)
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()) + url
                    return
                }
                if (loading) {
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    return
                }
                loading = true
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                // The load is asynchronous, so init returns before any bitmap is set; the result
                // arrives later in one of the callbacks below.
                Glide.with(AppContextHolder.getContext()).asBitmap().load(url)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                            // Clearing both flags after a failure lets a later init call try the
                            // download again.
                            loading = false
                            requesting.set(false)
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                            loading = false
                            // The downloaded image is scaled and applied only while decoding is
                            // false.
                            if (!decoding.get()) {
                                val thumbnail = createThumbnail(resource)
                                applyBitmap(thumbnail)
                                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                            }
                            requesting.set(false)
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + (bitmap == null)
                        }
                    })
            } else {
                if (!ComponentManager.Companion.getInstance()
                        .getAppProvider().isVideoType()
                ) { //非视频类型时使用默认图片
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    // Rechecking bitmap and decoding keeps an already applied image from being
                    // replaced.
                    if (bitmap == null && !decoding.get()) {
                        val defaultBitmap = BitmapFactory.decodeResource(
                            AppContextHolder.getContext().resources,
                            R.drawable.live1_6604_lottie_img_3
                        )
                        applyBitmap(createThumbnail(defaultBitmap))
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    }
                }
                // Cleared even when no image was applied, so a later init call runs the whole
                // selection again.
                requesting.set(false)
            }
        }
    }

    override fun hasBitmap(): Boolean {
        return bitmap != null
    }

    override fun update(deltaMs: Long) {

    }

    override fun draw(canvas: Canvas?) {
        // Nothing is drawn until a bitmap has been applied.
        if (canvas != null && bitmap != null) {
            canvas.drawBitmap(bitmap!!, offsetX, offsetY, null)
        }
    }

    /**
     * Example on a 1080x1920 screen: a 1080x540 bitmap gives offsetX (1080-1080)/2 = 0 and offsetY
     * 1920-540 = 1380. A null bitmap leaves the old bitmap and offsets unchanged.
     */
    private fun applyBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            offsetY = (screenHeight - bitmap.height).toFloat()
            offsetX = ((screenWidth - bitmap.width) / 2f)
            this.bitmap = bitmap
        }
    }

    override fun release() {

    }

    override fun isAnimated(): Boolean {
        return false
    }


    private fun createThumbnail(resource: Bitmap): Bitmap {
        // Keeps the aspect ratio. Example: a 2000x1000 source on a 1080-wide screen gives scale
        // 0.5 and height 540, so the result is 1080x540. Sources taller than wide give results
        // taller than the screen is wide.
        val scale: Float = resource.height.toFloat() / resource.width.toFloat()
        val height = (screenWidth * scale).toInt() //保证宽度一定占满手机
        return ThumbnailUtils.extractThumbnail(resource, screenWidth, height)
    }

    /**
     * 本地文件符合条件时返回默认图片的缩放结果，否则返回 null
     */
    private fun decodeLocalBitmap(url: String?): Bitmap? {
        // Returns the scaled bundled drawable when the URL maps to a non-empty local path and that
        // path appears, ignoring case, in the decoded string. In every other case it returns null,
        // and init then downloads the URL.
        if (url != null) {
            val path = UrlFileUtils.getLocalPath(url)
            if (!TextUtils.isEmpty(path) && StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    .contains(path, true)
            ) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                val defaultBitmap = BitmapFactory.decodeResource(
                    AppContextHolder.getContext().resources,
                    R.drawable.live1_6604_lottie_img_3
                )
                return createThumbnail(defaultBitmap)
            }
        }
        return null
    }
}
