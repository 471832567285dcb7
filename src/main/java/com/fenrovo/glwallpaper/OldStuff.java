/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrovo.glwallpaper;

public class OldStuff {

}
