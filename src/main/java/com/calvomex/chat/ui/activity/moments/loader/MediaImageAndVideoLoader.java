/*
 * Declares an empty class that holds no fields or methods.
 */
package com.calvomex.chat.ui.activity.moments.loader;

public class MediaImageAndVideoLoader {
}
