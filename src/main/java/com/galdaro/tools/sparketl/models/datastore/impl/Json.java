/*
 * Json is a data store that points at a JSON file or folder; the initializer tags each instance
 * with the JSON store type, so builders and no-arg construction agree.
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
public class Json extends DataStore {
    {
        // This also runs under the builder's all-args constructor, so a built Json can't lack its
        // type.
        setDataStoreType(DataStoreType.JSON);
    }

    /**
     * Path of the JSON file or folder, read by Spark.
     */
    private String filePath;
}
