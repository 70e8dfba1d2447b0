// Stand-in for ihsanbal LoggingInterceptor (not served by any registry): how much of a call is
// logged.
package com.ihsanbal.logging;

public enum Level {
    NONE, BASIC, HEADERS, BODY
}
