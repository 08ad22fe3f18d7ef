// Plain stand-in for Ad Generation's ADGConsts (ADG SDK).
package com.socdm.d.adgeneration;

public final class ADGConsts {
    public enum ADGErrorCode {
        EXCEED_LIMIT,
        NEED_CONNECTION,
        NO_AD
    }
}
