/*
 * Base for the app's screens: it inflates the layout a subclass names, applies the app font to it
 * and then hands the view to initViews. On attach it takes the host activity as its
 * FragmentNavigationHelper, which subclasses reach through getHelper to navigate, show message
 * bars and track screens. It also opens the "main_prefs" preferences and reads a tablet flag,
 * which picks thumbnail sizes. Image helpers load URLs into ImageViews with Picasso, and keyboard
 * helpers work through the InputMethodManager.
 */
package com.belnelor.lfl.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.bl.RoundedTransformation;
import com.belnelor.lfl.bl.SlidingMenuHelper;
import com.belnelor.lfl.data.SubmenuItem;
import com.belnelor.lfl.utils.FontChangeCrawler;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

/**
 * App level fragment implementation
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Tells the host whether this fragment should be added over the current one or replace it.
     */
    public enum TransactionType {
        ADD,
        REPLACE
    }

    /**
     * Interface used to provide fragment navigation requirements
     */
    public interface FragmentNavigationHelper {
        public void showSuccessBar(String successMsg);

        public void showErrorBar(String errorMsg);

        public void onBack();

        public void replaceFragment(BaseFragment fragment, String fragKey, boolean addToStack);

        public void addFragment(BaseFragment fragment, String fragKey, boolean addToStack);

        public BaseFragment getCurrentFragment();

        public void loginToFacebook(BaseActivity.OnFBLoginListener l);

        public void showSelectedFragment(String mTitle, String key);

        public void showSelectedFragment(SubmenuItem s, String countryCode);

        public void shareToTwitter(String path, String message);

        public void shareToEmail(String subject, String message);

        public Tracker getTracker();

        public SlidingMenuHelper getSlidingMenuHelper();
    }

    /**
     * Thumbnail edge in pixels that getThumbnailSize returns: 80 on phones, 160 on tablets.
     */
    public static final int THUMBNAIL_SIZE_PHONE = 80;
    public static final int THUMBNAIL_SIZE_TABLET = 160;
    /**
     * Main view for the fragment
     */
    private View view;
    CharSequence[] SHARE_OPTIONS = {"Twitter", "Facebook", "SMS/Email"};

    public FragmentNavigationHelper fragmentHelper;

    private SharedPreferences prefs;
    public boolean isTablet = false;

    public FontChangeCrawler fontChanger;

    public String countryCode;

    public SubmenuItem menuData;

    /**
     * Every fragment defaults to REPLACE; getDefaultTransactionType returns this value to the
     * host.
     */
    TransactionType transactionType = TransactionType.REPLACE;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet flag comes from a resource boolean, so the resource system picks it from the
        // device's configuration.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // The crawler is created once per fragment and is reused for the root view and for list
        // rows built later.
        fontChanger = new FontChangeCrawler(getActivity().getAssets(), "osp_din.ttf");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the activity does not implement FragmentNavigationHelper the cast throws, the
            // exception is discarded and fragmentHelper keeps its earlier value, null on a fresh
            // fragment, so getHelper() then returns that.
            fragmentHelper = (FragmentNavigationHelper) activity;
        } catch (Exception e) {
        }

        // Preferences are opened here rather than in onCreate because onAttach is the first
        // callback with an activity.
        prefs = activity.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        // A clickable root consumes touches, so taps on a fragment added over another do not reach
        // the views underneath.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The font swap covers only views that exist now; rows that adapters create later must
        // call replaceFonts themselves.
        if (shouldApplyAutoFontChanger() && view instanceof ViewGroup) {
            fontChanger.replaceFonts((ViewGroup) view);
        }
        // initViews runs after the font swap, so subclasses find their views already styled.
        initViews(view, savedInstanceState);
    }

    public FragmentNavigationHelper getHelper() {
        return fragmentHelper;
    }

    public View getParentView() {
        return view;
    }

    /**
     * Hook for subclasses to find views and start loading; the base does nothing.
     */
    public void initViews(View mainView, Bundle savedInstanceState) {
        //Do Nothing
    }

    public void onRefresh() {
        //Do Nothing
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    public boolean shouldApplyAutoFontChanger() {
        return true;
    }

    public TransactionType getDefaultTransactionType() {
        return transactionType;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public void loadImage(String url, ImageView iv) {
        // Skips quietly when detached or when the URL is null or empty, so callbacks that arrive
        // late do not reach Picasso without an activity.
        if (getActivity() != null && url != null && url.length() > 0) {
            Picasso.with(getActivity()).load(url).into(iv);
        }
    }

    public void loadResizedImage(String url, ImageView iv, int width, int height) {
        // A missing side falls back to half the other side: width 0 and height 100 give 50×100,
        // and when both are missing width becomes 50 and then height 25.
        if (width <= 0) {
            width = (int) (height <= 0 ? 50 : height * 0.5f);
        }

        if (height <= 0) {
            height = (int) (width <= 0 ? 50 : width * 0.5f);
        }

        Picasso.with(getActivity()).load(url).resize(width, height).into(iv);
    }

    public void loadImage(String url, ImageView target, int radius, int margin) {
        // Also skips the literal text "null", besides null and empty URLs.
        if (url == null || url.length() == 0 || url.equals("null")) return;

        Picasso.with(getActivity()).load(url)
                .transform(new RoundedTransformation(radius, margin))
                .into(target);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMenuData(SubmenuItem s) {
        menuData = s;
    }

    public SubmenuItem getMenuData() {
        return menuData;
    }

    public int getThumbnailSize() {
        // Returns 160 on tablets and 80 on phones.
        return isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE;
    }

    public FontChangeCrawler getFontChanger() {
        return fontChanger;
    }
}
