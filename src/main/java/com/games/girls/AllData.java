/*
 * A holder that only reads: nothing here assigns results or the three strings of a Result, so each
 * getter returns null until they are filled from outside.
 */
package com.games.girls;

import java.util.List;

/**
 * The game server's answer to getgames/&lt;category&gt;: {"results":[{"name","link","thumb"},...]}.
 */
public class AllData {

    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        private String name;
        private String link;
        private String thumb;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
