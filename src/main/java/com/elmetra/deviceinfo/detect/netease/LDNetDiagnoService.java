/*
 * Declares the callback interface through which a route trace reports its end and its failure; the
 * class itself holds no state.
 */
package com.elmetra.deviceinfo.detect.netease;

/**
 * Network diagnosis; holds the listener that a host trace reports to.
 */
public class LDNetDiagnoService {

    public interface LDonTraceListener {
        /**
         * Called last, once the trace is over, whether or not it failed.
         */
        void onTraceFinish();

        /**
         * Called when the trace fails, after the error is written to its log.
         */
        void onTraceTCPError();
    }
}
