/*
 * Declares ViewPagerAdapter, an empty class with no members.
 */
package com.obrovan.dhradio.slidingtabhelper;

public class ViewPagerAdapter {
}
