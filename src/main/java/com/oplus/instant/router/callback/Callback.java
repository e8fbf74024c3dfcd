package com.oplus.instant.router.callback;

import java.util.Map;

/**
 * Receives the result of an instant-router request together with the caller's own params.
 */
public interface Callback {
    void onResponse(Map<String, Object> params, Map<String, Object> result);
}
