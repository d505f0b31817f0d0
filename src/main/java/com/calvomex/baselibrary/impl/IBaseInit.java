/*
 * Single-method contract for a no-argument initialization step.
 */
package com.calvomex.baselibrary.impl;

public interface IBaseInit {
     void init();
}
