/*
 * Base for system option descriptions. Jackson reads the JSON "type" property to choose the
 * subclass, so "int64" yields Int64SystemOptionDescriptorResponse and "bool" yields
 * BoolSystemOptionDescriptorResponse. Each subclass's convert sets its own fields, then calls the
 * protected convert to add the shared values before building.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.taldetra.sessionapi.systemoption.SystemOptionInfo;

import java.util.List;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        property = "type")

@JsonSubTypes({@JsonSubTypes.Type(name = "choice", value = ChoiceSystemOptionDescriptorResponse.class),
        @JsonSubTypes.Type(name = "string", value = StringSystemOptionDescriptorResponse.class),
        @JsonSubTypes.Type(name = "int32", value = Int32SystemOptionDescriptorResponse.class),
        @JsonSubTypes.Type(name = "int64", value = Int64SystemOptionDescriptorResponse.class),
        @JsonSubTypes.Type(name = "bool", value = BoolSystemOptionDescriptorResponse.class)})

public abstract class SystemOptionDescriptorResponse {
    public String description;
    public List<String> groups;
    public boolean saveable;
    public boolean portable;
    public boolean restrictable;
    public boolean hidden;
    public String validLocation;

    // The option name is not part of the descriptor, so the caller supplies it.
    public abstract SystemOptionInfo convert(String name);

    // Adds description, groups, valid location and the saveable, portable and restrictable flags,
    // then returns the same builder with its type parameter kept, so the subclass's build returns
    // its own info type.
    protected <T extends SystemOptionInfo> SystemOptionInfo.Builder<T> convert(SystemOptionInfo.Builder<T> builder) {
        return builder.withDescription(description)
                .withPortable(portable)
                .withRestrictable(restrictable)
                .withSaveable(saveable)
                .withGroups(groups)
                .withValidLocation(validLocation);
    }
}
