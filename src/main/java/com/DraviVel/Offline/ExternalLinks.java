package com.DraviVel.Offline;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * Opens links outside the app: store links, links in a browser, and the share intent.
 */
public final class ExternalLinks {
    /**
     * The stores that a build can target.
     */
    enum Store { GOOGLE_PLAY, AMAZON, ALTERNATE }

    /**
     * The store that this build targets. Only code switches it.
     */
    static Store store = Store.GOOGLE_PLAY;

    /**
     * The start of an http or https Google Play store link; what follows it makes the market:// link.
     */
    private static final Pattern STORE_LINK = Pattern.compile("^https?://play\\.google\\.com/store/(apps/)?");

    /**
     * Prefix of a package item; cutting off its length leaves the package name.
     */
    private static final String DETAILS = "details?id=";

    private static final String DEVELOPER = "developer?id=";

    public static boolean isAmazonStore() {
        return store == Store.AMAZON;
    }

    public static boolean isAlternateStore() {
        return store == Store.ALTERNATE;
    }

    /**
     * @param url String the link
     *
     * @return whether the link is a store link that openExternally opens in the store app
     */
    public static boolean isHandledExternally(final String url) {
        // lookingAt anchors only at the start, so a store link matches whatever path or query
        // follows it. A play.google.com link outside /store/ does not match.
        return STORE_LINK.matcher(url).lookingAt();
    }

    /**
     * Opens a store link as the matching market:// link, for example
     * https://play.google.com/store/apps/details?id=PKG as market://details?id=PKG.
     *
     * @return true when an app took the link, false when none did
     */
    public static boolean openExternally(final Context context, final String url) {
        try {
            // replaceFirst swaps only the matched prefix, so a URL that does not match is passed
            // on unchanged.
            openInBrowser(context, STORE_LINK.matcher(url).replaceFirst("market://"));
            return true;
        } catch (final ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the URL in an app that views it.
     *
     * @throws ActivityNotFoundException when no app takes it
     */
    public static void openInBrowser(final Context context, final String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens url, or fallbackUrl when no app takes url.
     */
    public static void openWithFallback(final Context context, final String url, final String fallbackUrl) {
        try {
            openInBrowser(context, url);
        } catch (final ActivityNotFoundException e) {
            // A second ActivityNotFoundException from the fallback is not caught and reaches the
            // caller.
            openInBrowser(context, fallbackUrl);
        }
    }

    /**
     * @return the intent that shares the app's store page as text
     */
    public static Intent createShareIntent(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The message is the whole shared text; DashboardTest expects it to contain this app's
        // details?id= link.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_message));
        return intent;
    }

    /**
     * @param item String a Google Play link such as details?id=PKG or developer?id=NAME
     *
     * @return the Amazon app id, android?p=PKG or android?s=NAME, or "" for any other link
     */
    public static String toAmazonAppId(final String item) {
        if (item.startsWith(DETAILS)) {
            // For example, details?id=a.b gives android?p=a.b, and developer?id=x gives
            // android?s=x.
            return "android?p=" + item.substring(DETAILS.length());
        } else if (item.startsWith(DEVELOPER)) {
            return "android?s=" + item.substring(DEVELOPER.length());
        }
        // Any other item, including one with a different prefix, gives an empty id.
        return "";
    }

    /**
     * @param item String a Google Play link such as details?id=PKG
     *
     * @return the alternate store's link for the package, from the pattern alternate_store_link; null
     * when the item names no package
     */
    public static String getAlternateStoreLink(final Context context, final String item) {
        if (!item.startsWith(DETAILS)) {
            return null;
        }
        // Fills the package into the resource's format argument, for example a.b from
        // details?id=a.b.
        return context.getString(R.string.alternate_store_link, item.substring(DETAILS.length()));
    }
}
