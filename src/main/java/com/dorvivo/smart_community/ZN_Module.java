/*
 * Holds one eagerly created shared instance, which `getInstance` returns.
 */
package com.dorvivo.smart_community;

public class ZN_Module {
    public static ZN_Module INSTANCE = new ZN_Module();

    public static ZN_Module getInstance() {
        return INSTANCE;
    }
}
