/*
 * Wraps a list of output lines as a Log, created only through its Builder because the constructor
 * is private.
 */
package com.taldetra.sessionapi.log;

import com.taldetra.sessionapi.OutputLine;

import java.util.List;

public class ImmutableLog implements Log {
    private final List<OutputLine> lines;

    public static class Builder{
        /**
         * Null unless withLines is called, and build and getLines pass that null through; a list
         * that is set is kept as the same object.
         */
        private List<OutputLine> lines;

        public Builder withLines(final List<OutputLine> lines) {
            this.lines = lines;
            return this;
        }

        public ImmutableLog build(){
            return new ImmutableLog(this);
        }
    }

    public static Builder builder(){
        return new Builder();
    }

    private ImmutableLog(final Builder builder){
        lines = builder.lines;
    }

    @Override
    public List<OutputLine> getLines() {
        return lines;
    }
}
