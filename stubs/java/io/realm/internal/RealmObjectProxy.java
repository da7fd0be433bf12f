// Stand-in for io.realm.internal.RealmObjectProxy (Realm Java): the generated proxy type; the
// in-memory store makes no proxies, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
