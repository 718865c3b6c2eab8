/*
 * Asks the session's "formatter" endpoint to render values with a named format, posting the format
 * and values and reading back an array of strings.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.CharacterFormatterRequest;
import com.taldetra.sessionapi.provider.http.messages.NumericFormatterRequest;

public class FormatHandler extends Handler {
    public FormatHandler(HttpWpsSession wpsSession, HttpClient httpClient) {
        super(wpsSession, httpClient);
    }

    public String[] formatNumbers(String format, double[] data) throws DatasetFormatException {
        NumericFormatterRequest requestBody = new NumericFormatterRequest();
        requestBody.format = format;
        requestBody.values = data;

        // Numbers are encoded with encodeJsonNumericSpecial and sent through executePost with an
        // explicit JSON media type, while characters below use plain executePostJson; both calls
        // hit the same path and differ only in how the body is encoded.
        return httpClient.executePost(
            httpClient.url("formatter"),
            httpClient.encodeJsonNumericSpecial(requestBody),
            HttpClient.MEDIA_TYPE_JSON,
            httpClient.readResponseAs(String[].class)
        );
    }

    public String[] formatCharacters(String format, String[] data) throws DatasetFormatException {
        CharacterFormatterRequest requestBody = new CharacterFormatterRequest();
        requestBody.format = format;
        requestBody.values = data;

        // Same endpoint as the numeric call, but the body's values field holds strings instead of
        // doubles.
        return httpClient.executePostJson(
            httpClient.url("formatter"),
            requestBody,
            httpClient.readResponseAs(String[].class)
        );
    }
}
