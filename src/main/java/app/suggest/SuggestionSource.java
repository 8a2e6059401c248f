package app.suggest;

/** What a SuggestionFilter queries for and publishes to: a SuggestionsAdapter. */
public interface SuggestionSource {
}
