/*
 * Sets the builder's g field to DecodeFormat.PREFER_ARGB_8888 when a is called, so Glide prefers
 * full ARGB bitmap decoding.
 */
package landator.cabin.lake.house;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide customization class that sets the preferred bitmap
 * decode format used by the app.
 */
public class GlideConfiguration implements a
{

    @Override
    public final void a(f_2 builder)
    {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
