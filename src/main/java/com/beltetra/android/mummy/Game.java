/*
 * Empty class with no fields or methods.
 */
package com.beltetra.android.mummy;

public class Game {
}
