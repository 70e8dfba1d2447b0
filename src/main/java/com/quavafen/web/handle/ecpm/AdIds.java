package com.quavafen.web.handle.ecpm;

/**
 * Fixed ad position ids, visible within this package only.
 */
public class AdIds {

    static String adIdOne = "18129";

    static String adIdTwo = "18125";

}
