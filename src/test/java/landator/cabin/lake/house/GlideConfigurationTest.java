/*
 * Applies every Glide module declared in the app manifest, as ManifestParser finds them, to a new
 * GlideBuilder, then checks that the configured decode format is PREFER_ARGB_8888.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void manifestModulePrefersArgb8888() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GlideBuilder builder = new GlideBuilder(context);
        for (GlideModule module : new ManifestParser(context).parse()) {
            module.applyOptions(context, builder);
        }
        // GlideBuilder keeps decodeFormat in a private field with no getter, so reflection reads
        // it; if Glide renames that field, this throws NoSuchFieldException.
        Field decodeFormat = GlideBuilder.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(builder));
    }
}
