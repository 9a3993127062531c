/*
 * Lists five operation kinds as plain constants with no behavior.
 */
package com.galdaro.tools.sparketl.models.operations;

public enum OperationType {
    SQUARE,
    MINUS,
    PLUS,
    PREFIX,
    SUFFIX
}
