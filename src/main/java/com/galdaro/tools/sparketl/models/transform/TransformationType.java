/*
 * Constant names equal the subtype names registered on Transformation.
 */
package com.galdaro.tools.sparketl.models.transform;

public enum TransformationType {
    SQL,
    FIELD_MAPPING,
    LOOKUP
}
