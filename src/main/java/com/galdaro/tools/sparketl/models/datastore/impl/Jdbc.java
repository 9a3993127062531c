/*
 * Jdbc is a data store that holds a JDBC connection: URL, credentials, driver class and table. Its
 * initializer stamps the JDBC store type on every instance, however the instance is built.
 */
package com.galdaro.tools.sparketl.models.datastore.impl;

import com.galdaro.tools.sparketl.models.datastore.DataStore;
import com.galdaro.tools.sparketl.models.datastore.DataStoreType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Jdbc extends DataStore {
    {
        // This runs in every constructor, including the builder's, before any field is assigned.
        setDataStoreType(DataStoreType.JDBC);
    }

    /**
     * The JDBC connection URL, e.g. jdbc:postgresql://localhost:5432/testdb.
     */
    private String url;
    private String userName;
    private String password;
    /**
     * This is the JDBC driver class name, such as the H2 driver the tests pass.
     */
    private String driver;
    private String hostName;
    /**
     * This is the table read from as a source or written to as a target.
     */
    private String table;
}
