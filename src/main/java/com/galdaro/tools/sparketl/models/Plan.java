/*
 * Describes one ETL job: where data is read, an optional lookup store, where results go, and how
 * rows are transformed. The no-argument constructor lets Jackson create it from plan JSON.
 */
package com.galdaro.tools.sparketl.models;

import com.galdaro.tools.sparketl.models.datastore.DataStore;
import com.galdaro.tools.sparketl.models.transform.Transformation;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
public class Plan {
    private DataStore source;
    private DataStore lookup;
    private DataStore target;
    private Transformation transformation;

    /**
     * Leaves lookup null, so plans built this way cannot run a LOOKUP transformation.
     */
    public Plan(DataStore source, DataStore target, Transformation transformation) {
        this.source = source;
        this.target = target;
        this.transformation = transformation;
    }

    /**
     * The builder uses this constructor, so builder-made plans can set a lookup store.
     */
    @Builder
    public Plan(DataStore source, DataStore target, DataStore lookup, Transformation transformation) {
        this.source = source;
        this.target = target;
        this.lookup = lookup;
        this.transformation = transformation;
    }
}
