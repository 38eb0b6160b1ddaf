/*
 * Pairs a traced host with its output text, and its `toString` forms one line of the emailed
 * report.
 */
package com.elmetra.deviceinfo.detect;

public class TraceRouteRow {
    String service;
    String info;

    public TraceRouteRow() {
    }

    public TraceRouteRow(String service, String info) {
        this.service = service;
        this.info = info;
    }

    @Override
    public String toString() {
        return "{" +
                "service='" + service + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
