/*
 * Describes one marked log location, made of a line number, its text, and whether it is an error
 * or a warning. The public constructor, which build calls, copies the Builder's fields into final
 * fields.
 */
package com.taldetra.sessionapi.log;

public class ImmutableLogMarker implements LogMarker{
    private final long lineNumber;
    private final String text;
    private final LogMarkerType type;

    public static class Builder{
        /**
         * Unset values stay 0 for the line number and null for text and type, and nothing checks
         * them when building.
         */
        private long lineNumber;
        private String text;
        private LogMarkerType type;

        public Builder withLineNumber(final long lineNumber){
            this.lineNumber = lineNumber;
            return this;
        }

        public Builder withText(final String text) {
            this.text = text;
            return this;
        }

        public Builder withType(final LogMarkerType type) {
            this.type = type;
            return this;
        }

        public ImmutableLogMarker build(){
            return new ImmutableLogMarker(this);
        }
    }

    public static Builder builder(){
        return new Builder();
    }

    public ImmutableLogMarker(final Builder builder){
        lineNumber = builder.lineNumber;
        text = builder.text;
        type = builder.type;
    }

    @Override
    public long getLineNumber() {
        return lineNumber;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public LogMarkerType getType() {
        return type;
    }
}
