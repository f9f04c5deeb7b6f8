/*
 * Sets the builder's decode format to DecodeFormat.PREFER_ARGB_8888 in applyOptions, so Glide prefers
 * full ARGB bitmap decoding.
 */
package landator.cabin.lake.house;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide customization class that sets the preferred bitmap
 * decode format used by the app.
 */
public class GlideConfiguration implements GlideModule
{

    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }

}
