package com.belnelor.lfl.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets a font from the assets on every TextView under a ViewGroup, keeping each view's bold or
 * italic style.
 */
public class FontChangeCrawler {

	/**
	 * Per asset path, the font in the four styles (indexed by Typeface.NORMAL, BOLD, ITALIC and
	 * BOLD_ITALIC), so each font file is read once per process.
	 */
	private static final HashMap<String, Typeface[]> fonts = new HashMap<String, Typeface[]>();

	private final Typeface[] styles;

	public FontChangeCrawler(AssetManager assets, String fontAssetPath) {
		synchronized (fonts) {
			Typeface[] loaded = fonts.get(fontAssetPath);
			if (loaded == null) {
				Typeface font = Typeface.createFromAsset(assets, fontAssetPath);
				loaded = new Typeface[] { font, Typeface.create(font, Typeface.BOLD),
						Typeface.create(font, Typeface.ITALIC), Typeface.create(font, Typeface.BOLD_ITALIC) };
				fonts.put(fontAssetPath, loaded);
			}
			styles = loaded;
		}
	}

	/**
	 * Walks the whole tree. Views that already have the font are left alone, so crawling the same
	 * views again changes nothing.
	 */
	public void replaceFonts(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				Typeface current = textView.getTypeface();
				Typeface wanted = styles[current != null ? current.getStyle() : Typeface.NORMAL];
				if (current != wanted) {
					textView.setTypeface(wanted);
				}
			} else if (child instanceof ViewGroup) {
				replaceFonts((ViewGroup) child);
			}
		}
	}
}
