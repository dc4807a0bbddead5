package jp.co.welrovan.admob.custom;

/**
 * Why a fetch ad request failed.
 */
public enum AdmobCustomErrorCode {
    NO_FILL,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
