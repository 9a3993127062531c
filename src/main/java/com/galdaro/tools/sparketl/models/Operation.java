/*
 * Pairs a field mapping's operation type with its arguments; Lombok generates the builder, both
 * constructors and all accessors.
 */
package com.galdaro.tools.sparketl.models;

import com.galdaro.tools.sparketl.models.operations.OperationType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class Operation {
    private OperationType operationType;
    private Object[] args;
}
