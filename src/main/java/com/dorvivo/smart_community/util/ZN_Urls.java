package com.dorvivo.smart_community.util;

/**
 * Declares no members; the endpoint constants are in DorviVo_ApiUtils.
 */
public class ZN_Urls {
}
