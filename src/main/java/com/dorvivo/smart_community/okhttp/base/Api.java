/*
 * Lazily builds one shared ApiServicePublic proxy for the base host.
 */
package com.dorvivo.smart_community.okhttp.base;

import com.dorvivo.smart_community.okhttp.apiservice.ApiServicePublic;

public class Api {
    /**
     * volatile lets the double-checked read see a fully built proxy.
     */
    private static volatile ApiServicePublic apiServicePublic;

    /**
     * Used only for its side effect of filling the static field.
     */
    private Api() {
        apiServicePublic = new BaseApi().getRetrofit("http://api.community.example")
                .create(ApiServicePublic.class);
    }

    public static ApiServicePublic getApiServicePublic() {
        if (apiServicePublic == null) {
            synchronized (Api.class) {
                if (apiServicePublic == null)
                    new Api();
            }
        }
        return apiServicePublic;
    }
}
