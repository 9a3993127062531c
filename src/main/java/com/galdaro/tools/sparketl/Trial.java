/*
 * Experimental driver for running Spark jobs by hand against a local CSV file and a PostgreSQL
 * database. main parses a plan file and passes it to executePlan, which registers the UDF fields,
 * reads the plan's source, and left-joins it with a fixed gender lookup CSV through global temp
 * views, printing the result. The private readDataset and writeDataset helpers map a DataStore to
 * a Spark reader or JDBC writer by its type. Inline JSON strings hold sample plans with a CSV
 * source and a JDBC target.
 */
package com.galdaro.tools.sparketl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galdaro.tools.sparketl.models.Plan;
import com.galdaro.tools.sparketl.models.datastore.DataStore;
import com.galdaro.tools.sparketl.models.datastore.impl.Csv;
import com.galdaro.tools.sparketl.models.datastore.impl.Jdbc;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.spark.SparkConf;
import org.apache.spark.sql.AnalysisException;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.api.java.UDF1;
import org.apache.spark.sql.api.java.UDF2;
import org.apache.spark.sql.types.DataTypes;

public class Trial {
    /**
     * Registered as the SQL functions toUpper and suffix, both declared as returning strings.
     */
    static UDF1 toUpper;
    static UDF2 suffix;

    private static final String POSTGRES_CONNECTION_URL = "jdbc:postgresql://localhost:5432/testdb";
    /**
     * Sample plan: the CSV source sample.csv, a JDBC target table test, and one field mapping from
     * name to name.
     */
    public static String planJson = "{\n" +
            "  \"source\" : {\n" +
            "    \"dataStoreType\" : \"CSV\",\n" +
            "    \"filePath\" : \"sample.csv\"\n" +
            "  },\n" +
            "  \"target\" : {\n" +
            "    \"dataStoreType\" : \"JDBC\",\n" +
            "    \"url\" : \"jdbc:postgresql://localhost:5432/testdb\",\n" +
            "    \"userName\" : \"user01\",\n" +
            "    \"password\" : \"<password>\",\n" +
            "    \"driver\" : \"org.postgresql.Driver\",\n" +
            "    \"hostName\" : \"localhost\",\n" +
            "    \"table\" : \"test\"\n" +
            "  },\n" +
            "  \"fieldMappingList\" : [ {\n" +
            "    \"sourceFieldName\" : \"name\",\n" +
            "    \"targetFieldName\" : \"name\"\n" +
            "  } ]\n" +
            "}";
    /**
     * Same source and target as planJson, but with a null table and a SUFFIX transformation with
     * argument "_abc" on the name mapping.
     */
    public static String planJson2 = "{\n" +
            "  \"source\": {\n" +
            "    \"dataStoreType\": \"CSV\",\n" +
            "    \"filePath\": \"sample.csv\"\n" +
            "  },\n" +
            "  \"target\": {\n" +
            "    \"dataStoreType\": \"JDBC\",\n" +
            "    \"url\": \"jdbc:postgresql://localhost:5432/testdb\",\n" +
            "    \"userName\": \"user01\",\n" +
            "    \"password\": \"<password>\",\n" +
            "    \"driver\": \"org.postgresql.Driver\",\n" +
            "    \"hostName\": \"localhost\",\n" +
            "    \"table\": null\n" +
            "  },\n" +
            "  \"fieldMappingList\": [{\n" +
            "    \"sourceFieldName\": \"name\",\n" +
            "    \"targetFieldName\": \"name\",\n" +
            "    \"transformation\": {\n" +
            "      \"type\": \"SUFFIX\",\n" +
            "      \"args\": [\"_abc\"]\n" +
            "    }\n" +
            "  }]\n" +
            "}";

    /**
     * Uses a fresh ObjectMapper rather than Config's shared one, and reads the plan from a fixed
     * relative path.
     */
    public static void main(String[] args) throws IOException, AnalysisException {
        ObjectMapper mapper = new ObjectMapper();
        Plan plan = mapper.readValue(new File("plans/csv_jdbc_transform.json"), Plan.class);
        executePlan(plan);
    }
    public static void testSpark() {

        Properties prop = new Properties();
        prop.setProperty("driver", "org.postgresql.Driver");
        prop.setProperty("user", "user01");
        prop.setProperty("password", "<password>");

        // local runs Spark in a single thread inside this JVM.
        SparkConf conf = new SparkConf().setMaster("local").setAppName("Word Count");
        conf.set("spark.driver.allowMultipleContexts", "true");
        SparkSession session = SparkSession.builder().config(conf).getOrCreate();
        session.udf().register("toUpper", toUpper, DataTypes.StringType);
        // With header=true, the first CSV line supplies column names; without schema inference,
        // every column is read as a string.
        session.read()
                .format("csv")
                .option("header", "true")
                .load("sample.csv");
        //example uses org.postgresql.Driver
        session.read().jdbc(POSTGRES_CONNECTION_URL,"test",prop);
    }

    public static void executePlan(Plan plan) throws AnalysisException {
        SparkConf conf = new SparkConf().setMaster("local").setAppName("Word Count");
        // getOrCreate returns an already running session if one exists, so this conf may not take
        // effect in that case.
        SparkSession session = SparkSession.builder().config(conf).getOrCreate();
        session.udf().register("toUpper", toUpper, DataTypes.StringType);
        session.udf().register("suffix", suffix, DataTypes.StringType);
        // Only the plan's source is used; its target, lookup and transformation are ignored, and
        // the lookup file and query below are fixed.
        Dataset<Row> source = readDataset(plan.getSource(), session);
        Dataset<Row> lookup = session.read()
                .format("csv")
                .option("header", "true")
                .load("gender-lookup.csv");
        source.createOrReplaceGlobalTempView("source");
        lookup.createOrReplaceGlobalTempView("lookup");
        // A left join keeps every source row; rows whose gender has no match in the lookup get a
        // null gender description.
        String sqlString = "select source.id,source.name,lookup.desc as gender from global_temp.source as source left join global_temp.lookup as lookup on source.gender==lookup.gender";
        System.out.println(sqlString);
        // show prints the first 20 rows to standard output.
        session.sql(sqlString).show();
    }

    /**
     * Returns null for store types other than CSV and JDBC.
     */
    private static Dataset readDataset(DataStore dataStore, SparkSession session) {
        switch (dataStore.getDataStoreType()) {
            case CSV:
                Csv csv = (Csv)dataStore;
                return session.read()
                        .format("csv")
                        .option("header", "true")
                        .load(csv.getFilePath());
            case JDBC:
                Jdbc jdbc = (Jdbc)dataStore;

                Properties prop = new Properties();
                prop.setProperty("driver", jdbc.getDriver());
                prop.setProperty("user", jdbc.getUserName());
                prop.setProperty("password", jdbc.getPassword());
                // The JDBC properties carry driver, user and password, and the table name selects
                // what is read.
                return session.read().jdbc(jdbc.getUrl(),jdbc.getTable(), prop);
        }
        return null;
    }

    /**
     * Returns true for CSV and JDBC, and null for any other store type.
     */
    private static Boolean writeDataset(Dataset ds, DataStore target) {
        switch (target.getDataStoreType()) {
            case CSV:
                return true;
            case JDBC:
                Jdbc jdbc = (Jdbc)target;
                Properties prop = new Properties();
                prop.setProperty("driver", jdbc.getDriver());
                prop.setProperty("user", jdbc.getUserName());
                prop.setProperty("password", jdbc.getPassword());
                // Credentials come from the target, but the URL and table are the fixed constant
                // and "test". Append mode adds rows without removing existing ones.
                ds.write().mode("append").jdbc(POSTGRES_CONNECTION_URL, "test", prop);
                return true;
        }
        return null;
    }
}
