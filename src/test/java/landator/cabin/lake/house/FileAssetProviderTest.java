/*
 * Reads app assets through the FileAssetProvider content URI the way another app would, using the
 * application's ContentResolver under Robolectric. The path after the authority is the asset path.
 * A present asset reports its file name, its byte size, an image/jpeg type and the same bytes as
 * the asset itself. A missing asset still gets a display name but no size column, and opening it
 * throws FileNotFoundException with the app's unable_to_open_file text.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private static final String PROVIDER = "content://landator.cabin.lake.house.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery84380/gallery_581627_182190_84380/photo_2.jpg";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void anotherAppReadsTheNameSizeAndBytesOfASharedPhoto() throws Exception {
        byte[] asset;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
            // Bytes read straight from assets, which the provider's answers are compared against.
            asset = in.readAllBytes();
        }
        Uri shared = Uri.parse(PROVIDER + PHOTO);

        try (Cursor row = resolver.query(shared, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(shared));
        try (InputStream in = resolver.openAssetFileDescriptor(shared, "r").createInputStream()) {
            assertArrayEquals(asset, in.readAllBytes());
        }
    }

    @Test
    public void aMissingPhotoHasNoSizeAndCannotBeOpened() {
        Uri missing = Uri.parse(PROVIDER + "Gallery84380/missing.jpg");

        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            row.moveToFirst();
            // A column index of -1 means the row has no SIZE column at all.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        FileNotFoundException e = assertThrows(FileNotFoundException.class,
                () -> resolver.openAssetFileDescriptor(missing, "r"));
        // The expected message is the string resource formatted with the missing Uri.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
    }
}
