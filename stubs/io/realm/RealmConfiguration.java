// Stands in for Realm's io.realm.RealmConfiguration: the in-memory store needs no settings.
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public Builder schemaVersion(long version) { return this; }
        public Builder deleteRealmIfMigrationNeeded() { return this; }
        public RealmConfiguration build() { return new RealmConfiguration(); }
    }
}
