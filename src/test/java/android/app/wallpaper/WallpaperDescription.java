package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the
 * Android 15 jar lacks; without it WallpaperManager cannot load in tests at all.
 */
public final class WallpaperDescription {
}
