/*
 * Routes a launch parameter string through a fixed chain of protocol handlers that is built once,
 * when the class is initialized. The static block links a root handler to eighteen further
 * handlers through setNext. The position of each handler in that block is its position in the
 * chain. launch passes every request, with the caller's context, to the root. How each link
 * decides to act or pass the request on lives in the handler types themselves.
 */
package com.quavafen.web.handle;

import android.content.Context;

import unnamed.ProtocolHandler;
import unnamed.ProtocolHandler01;
import unnamed.ProtocolHandler02;
import unnamed.ProtocolHandler03;
import unnamed.ProtocolHandler04;
import unnamed.ProtocolHandler05;
import unnamed.ProtocolHandler06;
import unnamed.ProtocolHandler07;
import unnamed.ProtocolHandler08;
import unnamed.ProtocolHandler10;
import unnamed.ProtocolHandler11;
import unnamed.ProtocolHandler12;
import unnamed.ProtocolHandler13;
import unnamed.ProtocolHandler14;
import unnamed.ProtocolHandler15;
import unnamed.ProtocolHandler16;
import unnamed.ProtocolHandler17;
import unnamed.ProtocolHandler18;
import unnamed.RootProtocolHandler;

public class ProtocolDispatcher {
    /**
     * Static head of the chain, so every caller in the process shares one chain. The static block
     * has finished linking it before launch can be called.
     */
    private static ProtocolHandler handlerChain = new RootProtocolHandler();

    static {
        // 责任链：依次串联各协议处理器
        ProtocolHandler handler01 = new ProtocolHandler01();
        handlerChain.setNext(handler01);
        ProtocolHandler handler02 = new ProtocolHandler02();
        handler01.setNext(handler02);
        ProtocolHandler handler03 = new ProtocolHandler03();
        handler02.setNext(handler03);
        ProtocolHandler handler04 = new ProtocolHandler04();
        handler03.setNext(handler04);
        ProtocolHandler handler05 = new ProtocolHandler05();
        handler04.setNext(handler05);
        ProtocolHandler handler06 = new ProtocolHandler06();
        handler05.setNext(handler06);
        ProtocolHandler handler07 = new ProtocolHandler07();
        handler06.setNext(handler07);
        ProtocolHandler handler08 = new ProtocolHandler08();
        handler07.setNext(handler08);
        // WebPageProtocolHandle fills the ninth slot after the root, between ProtocolHandler08 and
        // ProtocolHandler10, where the numbered sequence has no 09.
        ProtocolHandler handler09 = new WebPageProtocolHandle();//打开网页
        handler08.setNext(handler09);
        ProtocolHandler handler10 = new ProtocolHandler10();
        handler09.setNext(handler10);
        ProtocolHandler handler11 = new ProtocolHandler11();
        handler10.setNext(handler11);
        ProtocolHandler handler12 = new ProtocolHandler12();
        handler11.setNext(handler12);
        ProtocolHandler handler13 = new ProtocolHandler13();
        handler12.setNext(handler13);
        ProtocolHandler handler14 = new ProtocolHandler14();
        handler13.setNext(handler14);
        ProtocolHandler handler15 = new ProtocolHandler15();
        handler14.setNext(handler15);
        ProtocolHandler handler16 = new ProtocolHandler16();
        handler15.setNext(handler16);
        ProtocolHandler handler17 = new ProtocolHandler17();
        handler16.setNext(handler17);
        ProtocolHandler handler18 = new ProtocolHandler18();
        // handler18 never gets a setNext here, so it is the last link.
        handler17.setNext(handler18);
    }
    /**
     * Package-private constructor; all use goes through the static launch method.
     */
    ProtocolDispatcher() {
    }

    public static boolean launch(Context context, String params) {
        // The result is exactly what the root's doLaunch returns for this context and parameter
        // string.
        return handlerChain.doLaunch(context, params);
    }
}
