/*
 * Base transformation model that carries only its type, which Jackson reads to choose
 * SqlTransformation, LookupTransformation or FieldMappings when reading JSON.
 */
package com.galdaro.tools.sparketl.models.transform;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.galdaro.tools.sparketl.models.transform.impl.FieldMappings;
import com.galdaro.tools.sparketl.models.transform.impl.LookupTransformation;
import com.galdaro.tools.sparketl.models.transform.impl.SqlTransformation;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * EXISTING_PROPERTY adds no separate type id on output, so the written type name is whatever the
 * type field holds, and it must match a registered name to read back.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = SqlTransformation.class, name = "SQL"),
        @JsonSubTypes.Type(value = LookupTransformation.class, name = "LOOKUP"),
        @JsonSubTypes.Type(value = FieldMappings.class, name = "FIELD_MAPPING")
})
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Transformation {
    private TransformationType type;
}
