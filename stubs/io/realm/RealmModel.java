// Stands in for Realm's io.realm.RealmModel: marks a class whose objects the store keeps.
package io.realm;

public interface RealmModel {
}
