// Stand-in for the youth Banner library 1.x (com.youth.banner): a small working replacement with
// only the members this app calls.
package com.youth.banner.listener;

/**
 * Told which page of the banner was clicked.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
