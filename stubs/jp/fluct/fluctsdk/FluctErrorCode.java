// Plain stand-in for fluct's FluctErrorCode (fluct SDK).
package jp.fluct.fluctsdk;

public enum FluctErrorCode {
    NO_ADS
}
