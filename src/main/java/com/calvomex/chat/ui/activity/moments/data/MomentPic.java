/*
 * Declares an empty class that holds no fields or methods.
 */
package com.calvomex.chat.ui.activity.moments.data;

public class MomentPic {
}
