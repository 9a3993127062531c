/*
 * These tests write plan JSON into a temporary folder, run it through PlanExecutor, and read the
 * result back from an in-memory H2 database over plain JDBC. Each plan targets its own H2 table,
 * so tests don't read each other's rows. One test builds the Plan in code instead of from JSON.
 * Another reverses the direction, from an H2 source table to a CSV folder target.
 */
package com.galdaro.tools.sparketl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galdaro.tools.sparketl.models.Plan;
import com.galdaro.tools.sparketl.models.datastore.DataStore;
import com.galdaro.tools.sparketl.models.datastore.impl.Csv;
import com.galdaro.tools.sparketl.models.transform.impl.LookupTransformation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs plan files through PlanExecutor.executePlan(String), with an in-memory H2 database as the
 * JDBC store; the SQL and LOOKUP plans share one JVM, so their "source" views must be replaced.
 */
class PlanExecutorTest {
    /**
     * With DB_CLOSE_DELAY=-1, H2 keeps the in-memory database for the life of the JVM, so rows
     * written over Spark's connection are still there when readTable opens its own.
     */
    private static final String H2_URL = "jdbc:h2:mem:sparketl;DB_CLOSE_DELAY=-1";

    /**
     * JUnit gives each test a fresh folder, so plan files and CSV output never clash between
     * tests.
     */
    @TempDir
    Path tempDir;

    /**
     * Builds a JDBC store with empty-password sa credentials against the shared H2 URL. It serves
     * as a target in the plan JSON and as a source in jdbcSourceWritesCsvTarget.
     */
    private static String jdbc(String table) {
        return """
                {"dataStoreType": "JDBC", "url": "%s", "userName": "sa", "password": "",
                 "driver": "org.h2.Driver", "table": "%s"}""".formatted(H2_URL, table);
    }

    /**
     * Writes the plan's source and extra JSON with the H2 table as target, runs it and returns
     * the table's rows, sorted.
     */
    private List<String> runPlan(String table, String planBody) throws Exception {
        Path planFile = tempDir.resolve(table + ".json");
        // planBody must be JSON members without enclosing braces. The target member is added after
        // them, so a body must not declare its own target.
        Files.writeString(planFile, "{" + planBody + ", \"target\": " + jdbc(table) + "}");
        new PlanExecutor().executePlan(planFile.toString());
        return readTable(table);
    }

    /**
     * Returns the H2 table's rows, sorted.
     */
    private static List<String> readTable(String table) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(H2_URL, "sa", "");
             ResultSet resultSet = connection.createStatement().executeQuery("select * from " + table)) {
            while (resultSet.next()) {
                StringJoiner row = new StringJoiner(",");
                // JDBC columns count from 1, so the loop runs from 1 through the column count.
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    // getString gives null for SQL NULL, and StringJoiner adds that as the text
                    // null. That is how an unmatched lookup becomes 3,Kim,null.
                    row.add(resultSet.getString(i));
                }
                rows.add(row.toString());
            }
        }
        // Sorting removes any dependence on the order in which the rows come back.
        Collections.sort(rows);
        return rows;
    }

    @Test
    void planWithoutTransformationCopiesSource() throws Exception {
        // With no transformation the three CSV rows arrive unchanged, gender letters included.
        assertEquals(List.of("1,Alice,F", "2,Bob,M", "3,Kim,X"), runPlan("plain", """
                "source": {"dataStoreType": "CSV", "filePath": "sample.csv"}"""));
    }

    @Test
    void sqlStatementsRunAsChain() throws Exception {
        // The second statement's source is the first statement's result, as source_name shows.
        // Bob's qty of 3 becomes 30 after the first statement and 31 after the second, and the
        // where clause keeps only id 2.
        assertEquals(List.of("Bob,31,source"), runPlan("chained", """
                "source": {"dataStoreType": "JSON", "filePath": "test-data/sample.json"},
                "transformation": {"type": "SQL", "sqlList": [
                  "select id, name as source_name, qty * 10 as qty from source",
                  "select source_name, qty + 1 as total, 'source' as origin from source where id = 2"]}"""));
    }

    @Test
    void lookupJoinsLookupStore() throws Exception {
        // This is a left join, so Kim, whose gender has no row in the lookup file, keeps a null
        // description.
        assertEquals(List.of("1,Alice,Female", "2,Bob,Male", "3,Kim,null"), runPlan("joined", """
                "source": {"dataStoreType": "CSV", "filePath": "sample.csv"},
                "lookup": {"dataStoreType": "CSV", "filePath": "gender-lookup.csv"},
                "transformation": {"type": "LOOKUP", "sql": "select source.id, source.name, lookup.desc \
                from source left join lookup on source.gender = lookup.gender"}"""));
    }

    @Test
    void builtPlanKeepsLookupAndTarget() throws Exception {
        // The plan is built with builders. The target is parsed from the same JSON the file tests
        // use, which checks that a built plan carries its lookup and target through to the run.
        new PlanExecutor().executePlan(Plan.builder()
                .source(Csv.builder().filePath("sample.csv").build())
                .lookup(Csv.builder().filePath("gender-lookup.csv").build())
                .target(Config.objectMapper.readValue(jdbc("built"), DataStore.class))
                .transformation(LookupTransformation.builder().sql("select source.id, lookup.desc "
                        + "from source left join lookup on source.gender = lookup.gender").build())
                .build());
        assertEquals(List.of("1,Female", "2,Male", "3,null"), readTable("built"));
    }

    @Test
    void fieldMappingPairsColumnsAndAppliesOperations() throws Exception {
        // The mappings add columns in this order: who, key, squared, up, down, pre, suf. For
        // Alice, qty 2 squared is 4, price 3.5 plus 1 is 4.5, and id 1 minus 1 is 0. The first
        // mapping pairs two sources with two targets by position.
        assertEquals(List.of("Alice,1,4,4.5,0,g-F,F!", "Bob,2,9,2.25,1,g-M,M!"), runPlan("mapped", """
                "source": {"dataStoreType": "JSON", "filePath": "test-data/sample.json"},
                "transformation": {"type": "FIELD_MAPPING", "fieldMappingList": [
                  {"sourceColumns": ["name", "id"], "targetColumns": ["who", "key"]},
                  {"sourceColumns": ["qty"], "targetColumns": ["squared"], "operation": {"operationType": "SQUARE"}},
                  {"sourceColumns": ["price"], "targetColumns": ["up"], "operation": {"operationType": "PLUS", "args": [1]}},
                  {"sourceColumns": ["id"], "targetColumns": ["down"], "operation": {"operationType": "MINUS", "args": [1]}},
                  {"sourceColumns": ["gender"], "targetColumns": ["pre"], "operation": {"operationType": "PREFIX", "args": ["g-"]}},
                  {"sourceColumns": ["gender"], "targetColumns": ["suf"], "operation": {"operationType": "SUFFIX", "args": ["!"]}}]}"""));
    }

    @Test
    void jdbcSourceWritesCsvTarget() throws Exception {
        // This seeds the source table before the plan runs. H2 upper-cases unquoted names, so the
        // CSV header comes out as ID,NAME.
        try (Connection connection = DriverManager.getConnection(H2_URL, "sa", "")) {
            connection.createStatement().execute("create table people(id int, name varchar(10))");
            PreparedStatement insert = connection.prepareStatement("insert into people values (?, ?)");
            insert.setInt(1, 1);
            insert.setString(2, "Ann");
            insert.execute();
        }
        // Spark writes the target as a folder of part files, not as a single file.
        Path out = tempDir.resolve("out");
        Path planFile = tempDir.resolve("csv.json");
        Files.writeString(planFile, "{\"source\": " + jdbc("people")
                + ", \"target\": {\"dataStoreType\": \"CSV\", \"filePath\": \"" + out + "\"}}");
        new PlanExecutor().executePlan(planFile.toString());
        try (Stream<Path> files = Files.list(out)) {
            List<String> lines = new ArrayList<>();
            // Only files ending in .csv are read, which leaves out any other files Spark puts in
            // the folder.
            for (Path part : files.filter(p -> p.toString().endsWith(".csv")).collect(Collectors.toList())) {
                lines.addAll(Files.readAllLines(part));
            }
            assertEquals(List.of("ID,NAME", "1,Ann"), lines);
        }
    }
}
