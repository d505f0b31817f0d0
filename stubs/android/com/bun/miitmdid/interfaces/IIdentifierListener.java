// Stand-in for the MIIT mdid SDK's IIdentifierListener (1.0.1x): whether device ids are supported, and
// their supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
