package com.calvomex.baselibrary.base;

/**
 * Type of the presenter that an IBase screen hands out.
 */
public interface BasePresenter {
}
