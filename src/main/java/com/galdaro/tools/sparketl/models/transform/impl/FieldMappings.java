/*
 * Field-mapping transformation that holds an ordered list of column mappings under the
 * FIELD_MAPPING type.
 */
package com.galdaro.tools.sparketl.models.transform.impl;

import com.galdaro.tools.sparketl.models.transform.FieldMapping;
import com.galdaro.tools.sparketl.models.transform.Transformation;
import com.galdaro.tools.sparketl.models.transform.TransformationType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class FieldMappings extends Transformation{
    {
        // Instance initializers run in every constructor, including the one the builder calls, so
        // each instance reports FIELD_MAPPING and its output maps back to this class.
        setType(TransformationType.FIELD_MAPPING);
    }
    private List<FieldMapping> fieldMappingList;
}
