/*
 * Declares PlayPauseView, an empty class with no members.
 */
package com.obrovan.dhradio.helpers;

public class PlayPauseView {
}
