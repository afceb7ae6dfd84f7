/*
 * Declares IcyStreamMeta, an empty class with no members.
 */
package com.obrovan.dhradio.util;

public class IcyStreamMeta {
}
