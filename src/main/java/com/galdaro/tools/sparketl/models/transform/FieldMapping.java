/*
 * Holds source column names, target column names and the operation to apply, and ties no rule
 * between the two arrays' lengths.
 */
package com.galdaro.tools.sparketl.models.transform;

import com.galdaro.tools.sparketl.models.Operation;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
public class FieldMapping {
    private String[] sourceColumns;
    private String[] targetColumns;
    private Operation operation;
}
