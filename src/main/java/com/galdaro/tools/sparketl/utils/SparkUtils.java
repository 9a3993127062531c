/*
 * Reads and writes Spark datasets for CSV, JSON and JDBC stores through one local SparkSession
 * made when getSparkUtils is first called. readDataset chooses Spark's reader from the store type
 * and casts the store to the matching subclass. writeDataset appends to CSV or JDBC targets, and
 * getSchema returns a file's schema as JSON. JDBC calls get their connection properties from
 * SparkJdbcUtils.
 */
package com.galdaro.tools.sparketl.utils;

import com.galdaro.tools.sparketl.models.datastore.DataStore;
import com.galdaro.tools.sparketl.models.datastore.DataStoreType;
import com.galdaro.tools.sparketl.models.datastore.impl.Csv;
import com.galdaro.tools.sparketl.models.datastore.impl.Jdbc;
import com.galdaro.tools.sparketl.models.datastore.impl.Json;

import org.apache.spark.SparkConf;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;

public class SparkUtils {

    private SparkSession sparkSession = null;
    private static SparkUtils sparkUtils;


    /**
     * Runs Spark locally in one thread; getOrCreate reuses an already active session instead of
     * building another.
     */
    private SparkUtils() {
        SparkConf conf = new SparkConf().setMaster("local").setAppName("SparkEtl");
        conf.set("spark.driver.allowMultipleContexts", "true");
        sparkSession = SparkSession
                .builder().config(conf)
                .getOrCreate();
    }


    /**
     * Builds the shared instance on the first call and returns that same one on later calls.
     */
    public static SparkUtils getSparkUtils() {
        if (sparkUtils == null) {
            sparkUtils = new SparkUtils();
        }
        return sparkUtils;
    }

    public static void main(String[] args) {
        SparkUtils sparkUtils = new SparkUtils();
        sparkUtils.getSchema("test-data/sample.json",DataStoreType.JSON);
    }


    /**
     * Reads the file with the reader for the given type and serializes the inferred schema with
     * StructType.json.
     */
    public String getSchema(String fileName, DataStoreType dataStoreType) {
        Dataset<Row> sourceDataset = readDataset(fileName, dataStoreType, sparkSession);
        return sourceDataset.schema().json();
    }

    /**
     * Takes a bare path rather than a DataStore, and any type other than CSV or JSON, JDBC
     * included, gives null.
     */
    public Dataset readDataset(String fileName, DataStoreType dataStoreType, SparkSession session) {

        switch (dataStoreType) {
            case CSV:

                return session.read().format("csv").option("header", "true").load(fileName);
            case JSON:

                // multiline parses records that span lines, such as a pretty-printed array,
                // instead of one record per line.
                return session.read().format("json").option("multiline", "true").option("header", "true").load(fileName);
            default:
                return null;
        }

    }


    /**
     * Each cast assumes getDataStoreType matches the store's class, and a mismatch throws
     * ClassCastException.
     */
    public Dataset readDataset(DataStore dataStore, SparkSession session) {

        switch (dataStore.getDataStoreType()) {
            case CSV:
                Csv csv = (Csv) dataStore;
                return session.read().format("csv").option("header", "true").load(csv.getFilePath());

            case JSON:
                Json json = (Json) dataStore;
                return session.read().format("json").option("multiline", "true").option("header", "true").load(json.getFilePath());

            case JDBC:
                Jdbc jdbc = (Jdbc) dataStore;
                // With no partition column or bounds, Spark reads the whole table as one
                // partition.
                return session.read().jdbc(jdbc.getUrl(), jdbc.getTable(), SparkJdbcUtils.getJdbcProperties(jdbc));

            default:
                return null;
        }
    }


    /**
     * Appends CSV part files with a header under the target's filePath, or rows to a JDBC table;
     * returns null rather than false for unhandled types.
     */
    public Boolean writeDataset(Dataset ds, DataStore target) {
        switch (target.getDataStoreType()) {
            case CSV:
                ds.write().mode("append").option("header", "true").csv(((Csv) target).getFilePath());
                return true;

            case JDBC:
                Jdbc jdbc = (Jdbc) target;
                ds.write().mode("append").jdbc(jdbc.getUrl(), jdbc.getTable(), SparkJdbcUtils.getJdbcProperties(jdbc));
                return true;

            default:
                return null;
        }
    }


    public SparkSession getSparkSession() {
        return sparkSession;
    }


}
