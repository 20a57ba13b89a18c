package net.obtefen.tv.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A parsed playlist (categories and DRM licences) plus the app-wide playlist caches.
 * Kept in Java so Kotlin callers can reach the caches both as static fields ({@code Playlist.favorites}) and through
 * their static getters ({@code Playlist.getFavorites()}), and so {@code cached_list} takes maps keyed by Source or
 * Source?.
 */
public class Playlist {
    /**
     * Filled in by the parser; a new Playlist starts with no categories and no licences, so it is
     * a valid empty playlist.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<DrmLicense> drmLicenses = new ArrayList<>();

    /** The playlist currently shown. */
    public static Playlist cached = new Playlist();
    /** Per-source playlists from the last load. */
    public static HashMap<Source, Playlist> cached_list = new HashMap<>();
    public static MultiScreen multi_screen = new MultiScreen();
    public static Favorites favorites = new Favorites();

    /**
     * Reads the field at each call, so a later reassignment of cached is what callers get.
     */
    public static Playlist getCached() {
        return cached;
    }

    public static Favorites getFavorites() {
        return favorites;
    }
}
