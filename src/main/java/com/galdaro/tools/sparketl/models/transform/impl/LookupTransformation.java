/*
 * Lookup transformation that holds a single SQL string as its only data.
 */
package com.galdaro.tools.sparketl.models.transform.impl;

import com.galdaro.tools.sparketl.models.transform.Transformation;
import com.galdaro.tools.sparketl.models.transform.TransformationType;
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
public class LookupTransformation extends Transformation{
    {
        // Runs in every constructor, including the builder's, so the type is always LOOKUP and
        // serialized output maps back to this class.
        setType(TransformationType.LOOKUP);
    }

    private String sql;
}
