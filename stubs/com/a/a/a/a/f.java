// Stand-in for an outside library (a tutorial overlay, bundled in the app under obfuscated names;
// not served by any registry): the parts of the action bar a target can name.
package com.a.a.a.a;

/**
 * Action-bar parts: a = navigation spinner, d = overflow menu.
 */
public enum f {
    a, d
}
