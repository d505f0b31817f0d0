package com.calvomex.baselibrary.base;

/**
 * Base of the fragments shown as pager pages. They bind like BaseFragment, when the pager creates
 * their view.
 */
public abstract class BaseLazyFragment extends BaseFragment {
}
