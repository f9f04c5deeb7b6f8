/*
 * Checks "set as wallpaper" on every gallery and photo screen, always for photo 1. Before each
 * test, LegacyMediaStore is registered under the MediaStore authority so that inserts keyed by
 * file path are accepted. When the storage permission is granted, the asset is copied to a file
 * and inserted into MediaStore. Its content URI is then offered through an ACTION_ATTACH_DATA
 * chooser. The tests also cover a user barred from setting wallpaper, the rationale dialog and
 * permission request that come before the copy, and a toast shown only for a wallpaper change the
 * app itself began.
 */
package landator.cabin.lake.house;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The write-external-storage permission gates the copy in every test.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Runs over both galleries and photo screens, because Screens.choose reaches the action
        // differently on each.
        return Screens.all();
    }

    private final String screen;

    public WallpaperTest(String screen) {
        this.screen = screen;
    }

    @Before
    public void legacyMediaStore() {
        // Runs before each test, so every run starts with an empty path list and the first insert
        // gets id 1.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    private byte[] asset(Activity activity, int position) throws Exception {
        // The expected bytes come straight from the asset, using the same folder and file index as
        // the screen.
        try (InputStream in = activity.getAssets().open(Screens.folder(screen) + Screens.array(screen, "photo_files")[position])) {
            return in.readAllBytes();
        }
    }

    /**
     * Checks that the photo was copied and handed to a "set as" chooser through its new
     * MediaStore row.
     */
    private void assertOfferedToSetAs(Activity activity, int position) throws Exception {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Only the first insert is read, so the copy must be the first MediaStore insert in the
        // test.
        ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(0);
        // The _data column holds the path of the copied file, which is then read back from disk.
        File copy = new File(row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals("wallpaper.jpg", copy.getName());
        assertEquals("Cabin & Lake House", copy.getParentFile().getName());
        // The copy must match the asset byte for byte.
        assertArrayEquals(asset(activity, position), Files.readAllBytes(copy.toPath()));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The insert goes to the external images table, and the chooser's data is that table URI
        // with the new row id appended; removing the id must give the table URI back.
        assertEquals(row.getUri(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(setAs.getData()));
    }

    @Test
    public void withPermissionThePhotoIsCopiedAndOfferedToSetAs() throws Exception {
        // The permission is granted before the screen opens, so the action goes straight to the
        // copy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity activity = Screens.open(screen, 1).get();

        Screens.choose(activity, R.id.set_as_wallpaper, 1);

        assertOfferedToSetAs(activity, 1);
    }

    @Test
    public void whereTheUserMayNotSetWallpaperNothingIsOffered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        UserManager users = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        // This restriction bars the current user from setting wallpaper.
        shadowOf(users).setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_SET_WALLPAPER, true);
        Activity activity = Screens.open(screen, 1).get();

        Screens.choose(activity, R.id.set_as_wallpaper, 1);

        // With the restriction on, no row may be inserted and no activity started.
        assertEquals(0, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionItExplainsAsksAndGoesOnOnceGranted() throws Exception {
        Activity activity = Screens.open(screen, 1).get();
        ShadowActivity shadow = shadowOf(activity);
        // With the rationale flag set, the app must show its explanation dialog before it asks for
        // the permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        Screens.choose(activity, R.id.set_as_wallpaper, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to the permission request; the looper is idled so the request
        // gets recorded.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        // nothing else is started before the answer
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not answer the request by itself, so the test grants the permission and
        // then calls the result callback with the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Once the grant arrives, the same copy and chooser must follow.
        assertOfferedToSetAs(activity, 1);
    }

    @Test
    public void successToastOnlyForAChangeTheAppStarted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity activity = Screens.open(screen, 1).get();
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);

        activity.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // A change the app did not start must show no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // no app takes the "set as" chooser: the photo goes straight to WallpaperManager
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which sends the app down the WallpaperManager path.
        Screens.choose(activity, R.id.set_as_wallpaper, 1);
        activity.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // The change the app started brings up the "Wallpaper set" toast.
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        activity.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // A later change the app did not start adds no toast, so the count stays at 1 and one
        // change uses up the app's pending state.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
