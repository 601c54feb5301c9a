/*
 * Center-crops a bitmap to the requested size, then rounds its corners. equals, hashCode and the
 * disk cache key all combine ID with radius. So Glide treats two instances with the same radius as
 * one transformation and shares their cached output.
 */
package com.common.walker.common.view

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.security.MessageDigest

/**
 * Crops the image to fill the target and rounds its corners by radius pixels.
 */
class GlideRoundTransform(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Cropping first means the corners are rounded on the final outWidth by outHeight bitmap.
        // So radius is measured in output pixels.
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, radius)
    }

    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    override fun hashCode() = Util.hashCode(ID.hashCode(), Util.hashCode(radius))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Putting radius into the key keeps results for, say, radius 8 and radius 16 apart in the
        // disk cache.
        messageDigest.update((ID + radius).toByteArray(Key.CHARSET))
    }

    companion object {
        private const val ID = "com.common.walker.common.view.GlideRoundTransform"
    }
}
