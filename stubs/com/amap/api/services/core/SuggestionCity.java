// Stand-in for the AMap search SDK class SuggestionCity: a city suggested when a keyword has no result
// in the asked city. The stand-in never suggests one, so the app only ever sees empty lists of it.
package com.amap.api.services.core;

public class SuggestionCity {
    private SuggestionCity() {
    }
}
