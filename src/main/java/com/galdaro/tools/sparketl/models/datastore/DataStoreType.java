/*
 * Constant names match the subtype names registered on DataStore.
 */
package com.galdaro.tools.sparketl.models.datastore;

public enum DataStoreType {
    CSV,
    JDBC,
    JSON
}
