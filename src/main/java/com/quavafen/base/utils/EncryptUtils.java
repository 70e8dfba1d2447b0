/*
 * Forwards getInstance to CryptoUtils, so both names give the same single helper object.
 */
package com.quavafen.base.utils;

/**
 * The other name of CryptoUtils: getInstance returns the same helper.
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static CryptoUtils getInstance() {
        return CryptoUtils.getInstance();
    }
}
