package com.bean.Common;

import org.json.JSONArray;
import org.json.JSONException;

/** Reads the transliteration service's answer. */
public class jsonparse {

    /**
     * Turns an answer such as ["SUCCESS",[["amma",["a1","a2"],[],{}]]] into [a1, a2, word];
     * null when the answer is null, not JSON or not a success.
     */
    public static JSONArray json(String response, String word) {
        if (response == null) {
            return null;
        }
        try {
            JSONArray answer = new JSONArray(response);
            if (!"SUCCESS".equals(answer.getString(0))) {
                return null;
            }
            JSONArray suggestions = answer.getJSONArray(1).getJSONArray(0).getJSONArray(1);
            JSONArray result = new JSONArray();
            for (int i = 0; i < suggestions.length(); i++) {
                result.put(suggestions.getString(i));
            }
            result.put(word);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
