/*
 * Loads images into ImageViews through Glide from URLs, resource IDs, Bitmaps and local file
 * paths. Each public display method picks a source kind and builds a RequestOptions with one of
 * the private create*Options builders. It then passes both to exactly one private load* method.
 * The builders set scaling (center-crop, fit-center or none), placeholder and error drawables,
 * decode format, disk cache strategy and an optional extra Bitmap transformation such as rounded
 * corners, blur or grayscale. Each load* method returns early when the Context is a destroyed
 * Activity; otherwise it starts a Glide request tied to that Context and targets the view. The
 * object keeps no state, and every call builds its own options.
 */
package cn.pelvolix.search.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import cn.pelvolix.search.R
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import java.io.File
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation

/**
 * Stateless singleton, so any method can be called from any screen without setup. Because no state
 * carries over between calls, a later call only affects the view it targets.
 */
object GlideImageLoader {

    /**
     * Load image from URL
     */
    private fun loadUrl(context: Context, url: String?, options: RequestOptions, imageView: ImageView) {
        // Glide.with rejects an Activity that is already destroyed, so the load is dropped here
        // and the view keeps whatever it showed before.
        if (context is Activity && context.isDestroyed) return

        // With cross-fade enabled, the placeholder fades out while the loaded image fades in,
        // rather than the image simply being drawn over it.
        val factory = DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

        // The request is bound to the given Context, so Glide stops or clears it along with that
        // Context's lifecycle. The options are applied after the transitions and carry the
        // scaling, placeholder, error and cache settings chosen by the caller.
        Glide.with(context)
            .load(url)
            .transition(DrawableTransitionOptions().crossFade())
            .transition(DrawableTransitionOptions.with(factory)).apply(options)
            .into(imageView)
    }

    /**
     * Load image from URL with RequestListener
     */
    private fun loadUrlWithListener(
        context: Context,
        url: String?,
        options: RequestOptions,
        imageView: ImageView,
        listener: RequestListener<Drawable>?
    ) {
        // Same destroyed-Activity guard as loadUrl; when it returns, the listener is never called.
        if (context is Activity && context.isDestroyed) return

        val factory = DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

        // The listener sees the outcome of this one request. A null listener just means no
        // callback is attached.
        Glide.with(context)
            .load(url)
            .transition(DrawableTransitionOptions.with(factory))
            .apply(options)
            .listener(listener)
            .into(imageView)
    }

    /**
     * Load image as Bitmap
     */
    private fun loadUrlAsBitmap(context: Context, url: String?, options: RequestOptions, imageView: ImageView) {
        // Same destroyed-Activity guard as the other loaders.
        if (context is Activity && context.isDestroyed) return

        // asBitmap decodes to a Bitmap, so an animated source shows a single frame. No Drawable
        // cross-fade is attached on this path, and the image appears without a fade.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(options)
            .into(imageView)
    }

    /**
     * Load image from local file path
     */
    private fun loadLocalFile(context: Context, filePath: String?, options: RequestOptions, imageView: ImageView) {
        // Same destroyed-Activity guard as the other loaders.
        if (context is Activity && context.isDestroyed) return

        // A null, empty or non-existent path starts no request at all. Because of that, neither
        // the placeholder nor the error drawable is shown, and the view keeps its previous image.
        // The !! cannot throw here, since isEmpty already rejected null.
        if (!TextUtils.isEmpty(filePath) && File(filePath!!).exists()) {
            Glide.with(context)
                .load(filePath)
                .transition(DrawableTransitionOptions().crossFade())
                .apply(options)
                .into(imageView)
        }
    }

    /**
     * Load image from resource ID
     */
    private fun loadResource(context: Context, resId: Int, options: RequestOptions, imageView: ImageView) {
        // Same destroyed-Activity guard as the other loaders.
        if (context is Activity && context.isDestroyed) return

        Glide.with(context)
            .load(resId)
            .transition(DrawableTransitionOptions().crossFade())
            .apply(options)
            .into(imageView)
    }

    /**
     * Load image from Bitmap
     */
    private fun loadBitmap(context: Context, bitmap: Bitmap?, options: RequestOptions, imageView: ImageView) {
        // Same destroyed-Activity guard as the other loaders; the Bitmap is not touched when it
        // returns.
        if (context is Activity && context.isDestroyed) return

        Glide.with(context)
            .load(bitmap)
            .transition(DrawableTransitionOptions().crossFade())
            .apply(options)
            .into(imageView)
    }

    /**
     * Load image from File with RequestListener
     */
    private fun loadFileWithListener(
        context: Context,
        file: File,
        options: RequestOptions,
        imageView: ImageView,
        listener: RequestListener<Drawable>?
    ) {
        // Same destroyed-Activity guard as the other loaders; the listener is not called when it
        // returns.
        if (context is Activity && context.isDestroyed) return

        val factory = DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

        // Loads directly from a File object, with no existence check, unlike loadLocalFile. A
        // missing file therefore goes through Glide's own failure path, so the error drawable and
        // the listener's failure callback apply.
        Glide.with(context)
            .load(file)
            .transition(DrawableTransitionOptions.with(factory))
            .apply(options)
            .listener(listener)
            .into(imageView)
    }

    /**
     * Create centerCrop request options
     */
    private fun createCenterCropOptions(
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        isCircle: Boolean,
        transformation: Transformation<Bitmap>?,
        strategy: DiskCacheStrategy
    ): RequestOptions {
        // Asks for ARGB decoding, which keeps an alpha channel so corners cut by a rounding or
        // circle step can stay transparent.
        val format = DecodeFormat.PREFER_ARGB_8888
        // Every caller of this builder passes DiskCacheStrategy.ALL, so both the original source
        // and the transformed result can be cached on disk.
        val options = RequestOptions()
            .centerCrop()
            .placeholder(placeholder)
            .error(error)
            .format(format)
            .priority(Priority.NORMAL)
            .diskCacheStrategy(strategy)

        // Adds a circular crop on top of the centerCrop when no custom transformation follows.
        if (isCircle) options.circleCrop()
        // transforms replaces the single centerCrop set above, so CenterCrop is listed again ahead
        // of the custom step. For a 400x300 source shown in a 200x200 view with a 16px rounding,
        // the image is first cropped to fill 200x200 and then its corners are rounded.
        transformation?.let { options.transforms(CenterCrop(), it) }

        return options
    }

    /**
     * Create standard request options
     */
    private fun createOptions(
        isFitCenter: Boolean,
        isCircle: Boolean,
        transformation: Transformation<Bitmap>?,
        strategy: DiskCacheStrategy
    ): RequestOptions {
        // Used only by the file path loaders. No placeholder, error drawable or decode format is
        // set, so file loads show nothing while pending or on failure.
        val options = RequestOptions()
        // Sets the scaling default used when neither a custom transformation nor a circle crop
        // applies.
        if (isFitCenter) options.fitCenter() else options.centerCrop()

        // Each transforms call replaces the one before, so with a custom transformation the fit or
        // crop step, the transformation and circleCrop are set together, in that order.
        if (transformation != null) {
            // Example: isFitCenter=true, isCircle=true, transformation=GrayscaleTransformation.
            // This gives transforms(FitCenter, Grayscale, CircleCrop), so the image is scaled,
            // turned grey, then cut to a circle.
            val fit = if (isFitCenter) FitCenter() else CenterCrop()
            // listOfNotNull drops the null entry when isCircle is false, leaving just the fit step
            // and the transformation, in that order.
            options.transforms(*listOfNotNull(fit, transformation, if (isCircle) CircleCrop() else null).toTypedArray())
        } else if (isCircle) options.circleCrop()

        // The cache strategy is set last and comes from the caller. displayFileWithOptions lets it
        // differ from ALL.
        return options.diskCacheStrategy(strategy)
    }

    /**
     * Create fitCenter request options
     */
    private fun createFitCenterOptions(
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        isCircle: Boolean,
        transformation: Transformation<Bitmap>?,
        strategy: DiskCacheStrategy
    ): RequestOptions {
        // Same ARGB preference as the center-crop builder, so transparent corners survive
        // decoding.
        val format = DecodeFormat.PREFER_ARGB_8888
        // Unlike the center-crop builder, no priority is set, so Glide's default priority applies.
        val options = RequestOptions()
            .fitCenter()
            .placeholder(placeholder)
            .error(error)
            .format(format)
            .diskCacheStrategy(strategy)

        if (isCircle) options.circleCrop()
        // FitCenter is listed first because transforms replaces the fitCenter above. A rounding
        // then applies to the corners of the scaled image itself, not to the view's bounds, when
        // the image leaves empty bands inside the view.
        transformation?.let { options.transforms(FitCenter(), it) }

        return options
    }

    /**
     * Create transform request options
     */
    private fun createTransformOptions(
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        isCircle: Boolean,
        transformation: Transformation<Bitmap>,
        strategy: DiskCacheStrategy
    ): RequestOptions {
        // Same ARGB preference as the other builders.
        val format = DecodeFormat.PREFER_ARGB_8888
        // Only the given transformation is set, with no fit or crop step, so it works on the
        // decoded bitmap at whatever size Glide chose.
        val options = RequestOptions()
            .placeholder(placeholder)
            .error(error)
            .format(format)
            .transforms(transformation)
            .diskCacheStrategy(strategy)

        return options
    }

    /**
     * Display resource image
     */
    fun displayResource(context: Context, resId: Int, imageView: ImageView,) {
        // Uses R.color.color_9e9e9e as both placeholder and error drawable, with center-crop and
        // full disk caching.
        loadResource(context, resId, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false, null, DiskCacheStrategy.ALL), imageView)
    }

    /**
     * Same as displayResource, but the caller's resource serves as both placeholder and error
     * drawable.
     */
    fun displayResourceWithPlaceholder(context: Context, resId: Int, imageView: ImageView, placeholderColor: Int) {
        loadResource(context, resId, createCenterCropOptions(placeholderColor, placeholderColor, false, null, DiskCacheStrategy.ALL), imageView)
    }

    /**
     * Display bitmap image
     */
    fun displayBitmap(context: Context, bitmap: Bitmap?, imageView: ImageView, placeholderColor: Int) {
        // The caller's resource is used as both placeholder and error drawable for the Bitmap
        // load.
        loadBitmap(context, bitmap, createCenterCropOptions(placeholderColor, placeholderColor, false, null, DiskCacheStrategy.ALL), imageView)
    }

    /**
     * Display URL image
     */
    fun displayUrl(context: Context, url: String?, imageView: ImageView) {
        // Center-cropped URL load that falls back to R.color.color_9e9e9e while pending and on
        // failure.
        loadUrl(context, url, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false, null, DiskCacheStrategy.ALL), imageView)
    }

    /**
     * defaultResId is shown both while loading and if the URL fails.
     */
    fun displayUrlWithResource(context: Context, url: String?, imageView: ImageView, defaultResId: Int) {
        loadUrl(context, url, createCenterCropOptions(defaultResId, defaultResId, false, null, DiskCacheStrategy.ALL), imageView)
    }

    /**
     * The only plain URL loader here that fit-centers instead of center-cropping, so the whole
     * image stays visible inside the view.
     */
    fun displayUrlWithPlaceholder(context: Context, url: String?, imageView: ImageView, placeholder: Int, error: Int) {
        loadUrl(context, url, createFitCenterOptions(placeholder, error, false, null, DiskCacheStrategy.ALL), imageView)
    }

    /**
     * Display rounded URL image with placeholder
     */
    fun displayUrlRoundedWithPlaceholder(
        context: Context,
        url: String?,
        imageView: ImageView,
        placeholder: Int,
        error: Int,
        roundPx: Int,
        borderPx: Int,
        cornerType: RoundedCornersTransformation.CornerType
    ) {
        // Fit-centers first and then rounds the chosen corners. roundPx is the corner radius and
        // borderPx is passed as the transformation's second constructor argument.
        loadUrl(context, url, createFitCenterOptions(placeholder, error, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    /**
     * Display local file (simplified version - only 3 params)
     */
    fun displayFile(context: Context, filePath: String?, imageView: ImageView) {
        // Center-crops with no circle, no extra transformation and full disk caching.
        loadLocalFile(context, filePath, createOptions(false, false, null, DiskCacheStrategy.ALL), imageView)
    }

    /**
     * Display local file with advanced options (optional params version)
     */
    fun displayFileWithOptions(
        context: Context,
        filePath: String?,
        imageView: ImageView,
        isFitCenter: Boolean = false,
        isCircle: Boolean = false,
        transformation: Transformation<Bitmap>? = null,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ) {
        // Defaults match displayFile, so calling this with only the first three arguments gives
        // the same result as displayFile.
        loadLocalFile(context, filePath, createOptions(isFitCenter, isCircle, transformation, strategy), imageView)
    }

    /**
     * Display rounded resource image
     */
    fun displayResourceRounded(
        context: Context,
        resId: Int,
        imageView: ImageView,
        roundPx: Int,
        borderPx: Int
    ) {
        // All four corners are rounded after a center-crop, with R.color.color_9e9e9e as
        // placeholder and error.
        loadResource(context, resId, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false,
            RoundedCornersTransformation(roundPx, borderPx, RoundedCornersTransformation.CornerType.ALL),
            DiskCacheStrategy.ALL
        ), imageView)
    }

    /**
     * Display rounded URL image
     */
    fun displayUrlRounded(
        context: Context,
        url: String?,
        imageView: ImageView,
        roundPx: Int,
        borderPx: Int
    ) {
        // URL version of displayResourceRounded: center-crop, then round all four corners.
        loadUrl(context, url, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false,
            RoundedCornersTransformation(roundPx, borderPx, RoundedCornersTransformation.CornerType.ALL),
            DiskCacheStrategy.ALL
        ), imageView)
    }

    fun displayUrlRoundedResource(context: Context, url: String?, imageView: ImageView, roundPx: Int, borderPx: Int, defaultResId: Int) {
        // Same as displayUrlRounded, but defaultResId replaces R.color.color_9e9e9e as placeholder
        // and error.
        loadUrl(context, url, createCenterCropOptions(defaultResId, defaultResId, false,
            RoundedCornersTransformation(roundPx, borderPx, RoundedCornersTransformation.CornerType.ALL),
            DiskCacheStrategy.ALL
        ), imageView)
    }

    fun displayResourceRoundedDefault(context: Context, resId: Int, imageView: ImageView, roundPx: Int, borderPx: Int) {
        // Builds the same options as displayResourceRounded.
        loadResource(context, resId, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false,
            RoundedCornersTransformation(roundPx, borderPx, RoundedCornersTransformation.CornerType.ALL),
            DiskCacheStrategy.ALL
        ), imageView)
    }

    fun displayResourceRoundedWithPlaceholder(context: Context, resId: Int, imageView: ImageView, roundPx: Int, borderPx: Int, placeholder: Int = R.color.color_9e9e9e, error: Int = R.color.color_9e9e9e) {
        // Placeholder and error default to R.color.color_9e9e9e but can be set apart, so a failed
        // load can look different from a pending one.
        loadResource(context, resId, createCenterCropOptions(placeholder, error, false,
            RoundedCornersTransformation(roundPx, borderPx, RoundedCornersTransformation.CornerType.ALL),
            DiskCacheStrategy.ALL
        ), imageView)
    }

    fun displayBitmapRounded(context: Context, bitmap: Bitmap?, imageView: ImageView, roundPx: Int, borderPx: Int) {
        // Rounds all four corners of an in-memory Bitmap after a center-crop.
        loadBitmap(context, bitmap, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false,
            RoundedCornersTransformation(roundPx, borderPx, RoundedCornersTransformation.CornerType.ALL),
            DiskCacheStrategy.ALL
        ), imageView)
    }

    fun displayUrlResized(context: Context, url: String?, imageView: ImageView, roundPx: Int, borderPx: Int, width: Int, height: Int, placeholder: Int = R.color.color_9e9e9e, error: Int = R.color.color_9e9e9e) {
        val options = createCenterCropOptions(placeholder, error, false, RoundedCornersTransformation(roundPx, borderPx, RoundedCornersTransformation.CornerType.ALL), DiskCacheStrategy.ALL)
        // override makes Glide size the image to this pixel size instead of the view's size. For
        // example, width 300 and height 200 center-crop the image to 300x200 before the corners
        // are rounded.
        options.override(width, height)
        loadUrl(context, url, options, imageView)
    }

    fun displayUrlRoundedWithCornerType(context: Context, url: String?, imageView: ImageView, roundPx: Int, borderPx: Int, placeholder: Int = R.color.color_9e9e9e, error: Int = R.color.color_9e9e9e, cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL) {
        // Like displayUrlRounded, but the caller chooses which corners are rounded, defaulting to
        // all.
        loadUrl(context, url, createCenterCropOptions(placeholder, error, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlRoundedWithListener(context: Context, url: String, imageView: ImageView, roundPx: Int, borderPx: Int, placeholder: Int = R.color.color_9e9e9e, error: Int = R.color.color_9e9e9e, cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL, listener: RequestListener<Drawable>?) {
        // The url parameter is non-null here, unlike the other URL methods. This is the only
        // public caller of loadUrlWithListener.
        loadUrlWithListener(context, url, createCenterCropOptions(placeholder, error, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView, listener)
    }

    fun displayUrlRoundedFit(context: Context, url: String?, imageView: ImageView, roundPx: Int, borderPx: Int, placeholder: Int = R.color.color_9e9e9e, error: Int = R.color.color_9e9e9e) {
        // Fit-centers, then rounds all four corners of the scaled image.
        loadUrl(context, url, createFitCenterOptions(placeholder, error, false,
            RoundedCornersTransformation(roundPx, borderPx, RoundedCornersTransformation.CornerType.ALL),
            DiskCacheStrategy.ALL
        ), imageView)
    }

    fun displayUrlTransformed(context: Context, url: String?, imageView: ImageView) {
        // Center-crops, then converts the image to grayscale.
        loadUrl(context, url, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false, GrayscaleTransformation(), DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlBlurred(context: Context, url: String?, imageView: ImageView, placeholder: Int, error: Int, blurRadius: Int) {
        // blurRadius goes straight to BlurTransformation and is applied after the center-crop.
        loadUrl(context, url, createCenterCropOptions(placeholder, error, false, BlurTransformation(blurRadius), DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlCircle(context: Context, url: String?, imageView: ImageView) {
        // Center-crop followed by a circular crop, with R.color.color_9e9e9e as placeholder and
        // error.
        loadUrl(context, url, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, true, null, DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlCircleWithPlaceholder(context: Context, url: String?, imageView: ImageView, placeholder: Int, error: Int) {
        // Circular crop with caller-chosen placeholder and error drawables.
        loadUrl(context, url, createCenterCropOptions(placeholder, error, true, null, DiskCacheStrategy.ALL), imageView)
    }

    fun displayResourceRoundedWithPlaceholderAndCorners(context: Context, resId: Int, imageView: ImageView, placeholder: Int, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType) {
        // The placeholder resource doubles as the error drawable.
        loadResource(context, resId, createCenterCropOptions(placeholder, placeholder, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    fun displayResourceRoundedCorners(context: Context, resId: Int, imageView: ImageView, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType) {
        // Rounds only the given corners of a resource image, with R.color.color_9e9e9e as
        // placeholder and error.
        loadResource(context, resId, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlRoundedPlaceholder(context: Context, url: String?, imageView: ImageView, placeholder: Int, error: Int, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType) {
        // Center-crop, then round the chosen corners, with separate placeholder and error
        // drawables.
        loadUrl(context, url, createCenterCropOptions(placeholder, error, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlRoundedResourceCorners(context: Context, url: String?, imageView: ImageView, defaultResId: Int, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType) {
        // defaultResId serves as both placeholder and error.
        loadUrl(context, url, createCenterCropOptions(defaultResId, defaultResId, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlRoundedResourceSized(context: Context, url: String?, imageView: ImageView, defaultResId: Int, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType, width: Int, height: Int) {
        val options = createCenterCropOptions(defaultResId, defaultResId, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL)
        // Fixes the decoded size before the crop and rounding, as in displayUrlResized.
        options.override(width, height)
        loadUrl(context, url, options, imageView)
    }

    fun displayUrlRoundedDefault(context: Context, url: String?, imageView: ImageView, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType) {
        // Rounds the chosen corners with R.color.color_9e9e9e as placeholder and error.
        loadUrl(context, url, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlRoundedSized(context: Context, url: String?, imageView: ImageView, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType, width: Int, height: Int) {
        val options = createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL)
        // Sized variant of displayUrlRoundedDefault; the crop and rounding use width by height
        // pixels.
        options.override(width, height)
        loadUrl(context, url, options, imageView)
    }

    fun displayUrlRoundedResourceSizedCorners(context: Context, url: String?, imageView: ImageView, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType, defaultResId: Int, width: Int, height: Int) {
        val options = createCenterCropOptions(defaultResId, defaultResId, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL)
        // Same options as displayUrlRoundedResourceSized; only the parameter order differs.
        options.override(width, height)
        loadUrl(context, url, options, imageView)
    }

    fun displayUrlRoundedBitmap(context: Context, url: String?, imageView: ImageView, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType) {
        // Goes through the Bitmap path, so the result shows without a cross-fade.
        loadUrlAsBitmap(context, url, createCenterCropOptions(R.color.color_9e9e9e, R.color.color_9e9e9e, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    fun displayUrlRoundedTransform(context: Context, url: String?, imageView: ImageView, placeholder: Int, error: Int, roundPx: Int, borderPx: Int, cornerType: RoundedCornersTransformation.CornerType) {
        // Uses only the rounding, with no center-crop or fit-center step, and the false circle
        // flag has no effect in createTransformOptions.
        loadUrl(context, url, createTransformOptions(placeholder, error, false, RoundedCornersTransformation(roundPx, borderPx, cornerType), DiskCacheStrategy.ALL), imageView)
    }

    fun clear(context: Context, imageView: ImageView) {
        // Glide.with would reject a destroyed Activity, so clearing is skipped in that case.
        if (context is Activity && context.isDestroyed) return
        // Cancels any pending load for the view and releases what Glide had put into it.
        Glide.with(context).clear(imageView)
    }
}
