/*
 * Describes a data store as a value object whose concrete class Jackson picks from the
 * dataStoreType name: CSV, JDBC and JSON map to Csv, Jdbc and Json.
 */
package com.galdaro.tools.sparketl.models.datastore;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.galdaro.tools.sparketl.models.datastore.impl.Csv;
import com.galdaro.tools.sparketl.models.datastore.impl.Jdbc;
import com.galdaro.tools.sparketl.models.datastore.impl.Json;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * EXISTING_PROPERTY makes Jackson write no separate type id, so the name in the output comes from
 * the dataStoreType getter.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "dataStoreType")
@JsonSubTypes({
        @JsonSubTypes.Type(value = Csv.class, name = "CSV"),
        @JsonSubTypes.Type(value = Jdbc.class, name = "JDBC"),
        @JsonSubTypes.Type(value = Json.class, name = "JSON")
})
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public abstract class DataStore {
    private DataStoreType dataStoreType;
}
