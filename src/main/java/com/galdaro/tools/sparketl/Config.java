/*
 * Holds a shared Jackson ObjectMapper that PlanExecutor uses to parse plan files.
 */
package com.galdaro.tools.sparketl;

import com.fasterxml.jackson.databind.ObjectMapper;

public class Config {
    public static ObjectMapper objectMapper = new ObjectMapper();
}
