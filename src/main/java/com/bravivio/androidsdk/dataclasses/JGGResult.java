package com.bravivio.androidsdk.dataclasses;

import com.google.gson.Gson;

/**
 * Base of the SDK's results: debugString gives the class name and its fields as JSON.
 */
public class JGGResult {
    public String debugString() {
        return getClass().getSimpleName() + " " + new Gson().toJson(this);
    }
}
