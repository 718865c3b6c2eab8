package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.fileref.FilerefInfo;
import com.taldetra.sessionapi.fileref.ImmutableFilerefInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Fileref description as sent by the server. The fileref name is not in the message; the caller
 * supplies it to convert.
 */
public class FilerefInfoResponse {

    public String accessMethod;
    public String location;
    public List<Pair> properties;

    public FilerefInfo convert(String name) {
        ImmutableFilerefInfo.Builder builder = ImmutableFilerefInfo.builder()
                .withName(name)
                .withAccessMethod(accessMethod)
                .withPath(location);
        if (properties != null) {
            builder.withAccessMethodProperties(properties.stream()
                    .map(Pair::convert)
                    .collect(Collectors.toList()));
        }
        return builder.build();
    }
}
