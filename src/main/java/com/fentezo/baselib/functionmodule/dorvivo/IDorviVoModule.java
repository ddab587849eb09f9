/*
 * Declares one operation, taking no arguments and returning nothing, for implementing modules.
 */
package com.fentezo.baselib.functionmodule.dorvivo;

public interface IDorviVoModule {
    void getMonitorList();
}
