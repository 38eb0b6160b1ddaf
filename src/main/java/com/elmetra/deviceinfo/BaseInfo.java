/*
 * Info base whose toString prints the simple class name, then the ToStringUtil.build output.
 */
package com.elmetra.deviceinfo;

public class BaseInfo {


    public String toString() {
        return getClass().getSimpleName() + " " + ToStringUtil.build(this) + " ";
    }
}
