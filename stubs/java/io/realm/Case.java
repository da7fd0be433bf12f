// Stand-in for io.realm.Case (Realm Java): string comparison mode of queries.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
