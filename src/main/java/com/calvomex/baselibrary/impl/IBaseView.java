/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.calvomex.baselibrary.impl;

public interface IBaseView {

}
