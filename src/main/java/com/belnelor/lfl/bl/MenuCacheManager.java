/*
 * Keeps the user's chosen menu items as id-to-name pairs in a private SharedPreferences file,
 * mirrored by an in-memory HashMap. A single lazily created instance loads the file once. Each
 * add, remove or clear then updates the map and commits the same change to the file, so the two
 * stay equal.
 */
package com.belnelor.lfl.bl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MenuCacheManager {

	public static final String CACHE_KEY = "menu_perm_cache_key";
	SharedPreferences prefs;
	HashMap<String, String> map = new HashMap<String, String>();
	Context context;


	public static final int MAX_MENU_ITEMS = 5;
	private static MenuCacheManager instance = null;

	private MenuCacheManager(Context context) {
		super();
		// The passed context is used only here, through its application context, to open the file.
		prefs = context.getApplicationContext().getSharedPreferences(CACHE_KEY, Context.MODE_PRIVATE);
		init();

	}

	/**
	 * The context matters only on the first call. Later calls return the existing instance
	 * whatever context they pass.
	 */
	public static MenuCacheManager getInstance(Context context) {
		if(instance == null) {
			instance = new MenuCacheManager(context);
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private void init() {

		HashMap<String, ?> temp = (HashMap<String, ?>) prefs.getAll();
		Iterator<String> it = temp.keySet().iterator();

		while(it.hasNext()){
			String hmKey = it.next();
			// Only String values are copied, so entries of other types in the file are skipped.
			if(temp.get(hmKey) instanceof String)
				map.put(hmKey, (String) temp.get(hmKey));
		}

	}

	/**
	 * Clears all menu
	 */
	public void clearAll() {
		map.clear();
		// commit writes to the file synchronously before returning.
		prefs.edit().clear().commit();
	}

	// returns null if added, else an error message
	public String addToMenu(String itemId, String itemName) {
		String toastMessage = null;
		// The limit is checked before the id, so with five items even re-adding an existing id is
		// refused. Below the limit, an existing id just gets its name replaced.
		if(map.size() >= MAX_MENU_ITEMS){
			toastMessage = "Maximum limit reaches";
		}else{
			map.put(itemId, itemName);
			prefs.edit().putString(itemId, itemName ).commit();
		}
		return toastMessage;

	}

	// if removed will return null , else return error
	public String removeMenu(String id) {
		String toastMessage = null;
		// Removal is refused when one item or none remains, even if the id is not in the menu.
		// With two or more items, an absent id still returns null although nothing changed.
		if(map.size() <= 1){
			toastMessage = "You cannot remove all items";
		}else{
			map.remove(id);
			prefs.edit().remove( id ).commit();
		}
		return toastMessage;
	}


	public boolean isChecked(String id) {

		if(map.containsKey(id)) return true;
		else return false;


	}


	/**
	 * Pairs come out in HashMap iteration order, not in the order the items were added.
	 */
	public  ArrayList<NameValuePair> getAllMenuItems() {
		ArrayList<NameValuePair> feeds = new ArrayList<NameValuePair>();
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while(it.hasNext()){
			Map.Entry me = (Map.Entry)it.next();
			feeds.add(new BasicNameValuePair((String)me.getKey(), (String)me.getValue()));
		}
		return feeds;
	}


}
