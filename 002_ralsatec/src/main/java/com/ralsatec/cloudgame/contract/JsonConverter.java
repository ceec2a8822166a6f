/*
 * Narrows Converter so decoding reads, and encoding produces, an org.json JSONObject.
 */
package com.ralsatec.cloudgame.contract;

import org.json.JSONObject;

public interface JsonConverter<UP, Down> extends Converter<UP, Down, JSONObject> {
    @Override
    UP decode(JSONObject json);
    @Override
    JSONObject encode(Down down);
}
