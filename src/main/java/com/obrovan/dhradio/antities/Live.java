/*
 * Declares Live, an empty class with no fields or methods.
 */
package com.obrovan.dhradio.antities;

public class Live {
}
