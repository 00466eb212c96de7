/*
 * Holds the station suggestions from the search as a list of Suggests, each pairing the name used
 * for the search with its row text. Suggests defines value equality over both fields, so list
 * lookups, removals and hash sets treat equal pairs as one entry.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of the station suggestion: key is the name put into the search, display the row text.
 */
public class BusSuggestionResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public BusSuggestionData data;

    public static class BusSuggestionData implements BaseData {

        private static final long serialVersionUID = 1L;

        public ArrayList<Suggests> suggests;
    }

    /**
     * Also made on the client and kept in the station history, so two with the same key and
     * display are equal.
     */
    public static class Suggests implements Serializable {

        private static final long serialVersionUID = 1L;

        public String key;

        public String display;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Suggests other = (Suggests) o;
            // Each field is compared with null in mind: two null keys match, while a null and a
            // non-null never do.
            return (key == null ? other.key == null : key.equals(other.key))
                    && (display == null ? other.display == null : display.equals(other.display));
        }

        @Override
        public int hashCode() {
            int result = key == null ? 0 : key.hashCode();
            // Uses the same two fields as equals, so equal objects hash alike; 31 is the usual
            // prime mixing factor.
            return 31 * result + (display == null ? 0 : display.hashCode());
        }
    }
}
