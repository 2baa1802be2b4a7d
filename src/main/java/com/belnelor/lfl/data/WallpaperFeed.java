/*
 * One page of parsed wallpapers, with total row count and next page.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;

public class WallpaperFeed {
    public ArrayList<Wallpaper> wallpapers;
    public int totalRows;
    public int nextPage;
}
