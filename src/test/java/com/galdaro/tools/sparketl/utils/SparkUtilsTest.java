/*
 * These tests check that SparkUtils reads a schema from a CSV header and from a multiline JSON
 * sample. They also check that SparkUtils' main runs without arguments and without throwing.
 */
package com.galdaro.tools.sparketl.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdaro.tools.sparketl.models.datastore.DataStoreType;

import org.junit.jupiter.api.Test;

class SparkUtilsTest {

    @Test
    void getSchemaReadsCsvHeaderAndMultilineJson() {
        SparkUtils sparkUtils = SparkUtils.getSparkUtils();
        // The gender column comes from the CSV header row and is typed as string.
        assertTrue(sparkUtils.getSchema("sample.csv", DataStoreType.CSV).contains("\"name\":\"gender\",\"type\":\"string\""));
        // A double type shows that Spark inferred price's type from the JSON values.
        assertTrue(sparkUtils.getSchema("test-data/sample.json", DataStoreType.JSON).contains("\"name\":\"price\",\"type\":\"double\""));
    }

    @Test
    void mainReadsSampleJson() {
        assertDoesNotThrow(() -> SparkUtils.main(new String[0]));
    }
}
