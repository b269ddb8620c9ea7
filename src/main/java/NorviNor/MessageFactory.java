/*
 * Collects failure message text: Builder appends the pieces in call order, and build returns them
 * joined.
 */
package NorviNor;

/**
 * Builds failure messages.
 */
public class MessageFactory {

    public static class Builder {

        private final StringBuilder text = new StringBuilder();

        public Builder text(String value) {
            text.append(value);
            return this;
        }

        public String build() {
            return text.toString();
        }
    }
}
