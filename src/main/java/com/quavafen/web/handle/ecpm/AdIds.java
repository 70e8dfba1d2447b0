/*
 * Package-visible ad id strings: one primary and one secondary.
 */
package com.quavafen.web.handle.ecpm;

public class AdIds {

    static String PRIMARY_AD_ID = "18129";

    static String SECONDARY_AD_ID = "18125";

}
