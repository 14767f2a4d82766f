/*
 * An empty final class: it declares no members and cannot be subclassed.
 */
package com.evrotia.gosms.wallpaperplugin;

public final class WallpaperPluginConstants {
}
