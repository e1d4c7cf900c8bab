// Test-only placeholder for an Android 16 class: Robolectric 4.18.1's ShadowWallpaperManager names
// it in its method signatures, and the SDK 35 android-all jar lacks it, so without it
// WallpaperManager can't load under Robolectric.
package android.app.wallpaper;

/**
 * It needs no members; only its name has to resolve.
 */
public final class WallpaperDescription {
}
