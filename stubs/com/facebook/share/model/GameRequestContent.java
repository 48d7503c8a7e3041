// Stand-in for the Facebook SDK's GameRequestContent: the title and message of an invitation to the game.
package com.facebook.share.model;

/**
 * Keeps only title and message; the SDK's class also holds recipients, data, action type and
 * filters.
 */
public class GameRequestContent {

    private final String title;
    private final String message;

    private GameRequestContent(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {

        private String title;
        private String message;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
