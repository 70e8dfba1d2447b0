/*
 * Sends relative-path GET requests with no body through addRequestSimple from BaseNetModel.
 * fetchTimestamp delivers a Long server time, which the ecpm report puts into its signed payload.
 */
package com.quavafen.web.handle.ecpm.model;

import android.content.Context;

import com.quavafen.base.network.BaseNetModel;
import com.quavafen.base.network.NetworkResultHelper;

public class EcpmNetModel extends BaseNetModel {

    public EcpmNetModel(Context cxt) {
        super(cxt);
    }

    public void fetchTimestamp(NetworkResultHelper<Long> listener) {
        String url = "tool-appbase-service/api/common/getTimeStamp";
        addRequestSimple(url, BaseNetModel.METHOD_GET, null, listener);
    }

    public void fetchWaitingOpenScreenAb(NetworkResultHelper listener) {
        String url = "tool-flow-service/api/abtest/waitingOpenScreenAb";
        addRequestSimple(url, BaseNetModel.METHOD_GET, null, listener);
    }


}
