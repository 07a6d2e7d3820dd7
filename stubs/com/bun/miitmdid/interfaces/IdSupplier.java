// Stand-in for the device identifier service (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
