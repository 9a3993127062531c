/*
 * Runs one ETL plan. It reads the plan's source store through SparkUtils, reshapes the data by the
 * plan's transformation, and writes the result to the plan's target. A plan arrives either as a
 * JSON file, parsed with the shared Config mapper, or as an object, and both paths end in
 * executePlan(Plan). SQL transformations chain their queries through a global temporary view named
 * source, field mappings project renamed and computed columns, and lookups join the source with a
 * second store through global views. The sparkUtils field is set at the start of each executePlan
 * call and then read by transform.
 */
package com.galdaro.tools.sparketl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.galdaro.tools.sparketl.models.Operation;
import com.galdaro.tools.sparketl.models.Plan;
import com.galdaro.tools.sparketl.models.transform.FieldMapping;
import com.galdaro.tools.sparketl.models.transform.Transformation;
import com.galdaro.tools.sparketl.models.transform.impl.FieldMappings;
import com.galdaro.tools.sparketl.models.transform.impl.LookupTransformation;
import com.galdaro.tools.sparketl.models.transform.impl.SqlTransformation;
import com.galdaro.tools.sparketl.utils.SparkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.spark.sql.AnalysisException;
import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.functions;

public class PlanExecutor {

    /**
     * Assigned at the start of every executePlan call, so transform can only run after one of
     * those entry points.
     */
    SparkUtils sparkUtils = null;


    /**
     * Deserialises the JSON file at planFilePath into a Plan, then runs it. A missing file or
     * malformed JSON surfaces as an IOException.
     */
    public void executePlan(String planFilePath) throws IOException, AnalysisException {
        sparkUtils = SparkUtils.getSparkUtils();
        File planFile = new File(planFilePath);
        Plan plan = Config.objectMapper.readValue(planFile, Plan.class);
        executePlan(plan);
    }

    public void executePlan(Plan plan) throws AnalysisException, JsonProcessingException {
        sparkUtils = SparkUtils.getSparkUtils();
        SparkSession session = sparkUtils.getSparkSession();
        Dataset<Row> transformedDataset = transform(session, plan, plan.getTransformation());
        sparkUtils.writeDataset(transformedDataset, plan.getTarget());
    }

    /**
     * Returns the source unchanged when there is no transformation; returns null for any type not
     * handled here.
     */
    private Dataset<Row> transform(SparkSession session, Plan plan, Transformation transformation) throws AnalysisException, JsonProcessingException {
        // The source is read before the null check, so it is loaded even when no transformation
        // follows.
        Dataset<Row> sourceDataset = sparkUtils.readDataset(plan.getSource(), session);
        Dataset<Row> transformedDataset = null;
        if (transformation == null) {
            return sourceDataset;
        }
        switch (transformation.getType()) {
            case SQL:
                SqlTransformation sqlTransformation = (SqlTransformation) transformation;
                // Global temp views live in the global_temp database, which is why the queries
                // below are rewritten to name it.
                sourceDataset.createOrReplaceGlobalTempView("source");
                for (String sql : sqlTransformation.getSqlList()) {
                    // Only the table name "source" after FROM or JOIN is rewritten, to reach the
                    // global temp database.
                    transformedDataset = session.sql(sql.replaceAll("(?i)\\b(from|join)\\s+source\\b", "$1 global_temp.source"));
                    // Re-registering each query's output as source makes the next query read the
                    // previous result, e.g. a filter and then an aggregate over it. With an empty
                    // SQL list the method returns null.
                    sourceDataset = transformedDataset;
                    sourceDataset.createOrReplaceGlobalTempView("source");
                }
                return transformedDataset;
            case FIELD_MAPPING:
                // Source column i of each mapping becomes its target column i.
                List<Column> columns = new ArrayList<>();
                for (FieldMapping fieldMapping : ((FieldMappings) transformation).getFieldMappingList()) {
                    for (int i = 0; i < fieldMapping.getSourceColumns().length; i++) {
                        // Target names are indexed by the same i, so targetColumns needs at least
                        // as many entries as sourceColumns. Columns not named in any mapping are
                        // dropped by the select.
                        Column column = mapColumn(sourceDataset.col(fieldMapping.getSourceColumns()[i]), fieldMapping.getOperation());
                        columns.add(column.as(fieldMapping.getTargetColumns()[i]));
                    }
                }
                // Example: sourceColumns ["a","b"] with targetColumns ["x","y"] and no operation
                // gives the select a AS x, b AS y.
                return sourceDataset.select(columns.toArray(new Column[0]));
            case LOOKUP:
                LookupTransformation lookupTransformation = (LookupTransformation) transformation;
                // The lookup store comes from the plan's lookup field, which the three-argument
                // Plan constructor leaves null.
                Dataset<Row> lookupDataset = sparkUtils.readDataset(plan.getLookup(), session);
                sourceDataset.createOrReplaceGlobalTempView("source");
                lookupDataset.createOrReplaceGlobalTempView("lookup");
                // This is a literal, case-sensitive replace. Only the exact text "from source left
                // join lookup" is qualified, and it also gets aliases so the rest of the query can
                // still refer to source.col and lookup.col.
                String sqlString = lookupTransformation.getSql().replace("from source left join lookup", "from global_temp.source as source left join global_temp.lookup as lookup");
                transformedDataset = session.sql(sqlString);
                return transformedDataset;
            default:
                break;
        }
        // Reached only for transformation types the switch does not handle.
        return null;
    }

    /**
     * Applies the operation to the column; with no operation the column is copied as it is.
     */
    private Column mapColumn(Column column, Operation operation) {
        if (operation == null) {
            return column;
        }
        // PLUS, MINUS, PREFIX and SUFFIX read args[0], so they need at least one argument; SQUARE
        // ignores args.
        Object[] args = operation.getArgs();
        switch (operation.getOperationType()) {
            case SQUARE:
                return column.multiply(column);
            case PLUS:
                // Example: with args [5], a row holding 3 becomes 8.
                return column.plus(args[0]);
            case MINUS:
                return column.minus(args[0]);
            case PREFIX:
                // Example: with args ["id_"], the value "7" becomes "id_7". Spark's concat yields
                // null if the column value is null.
                return functions.concat(functions.lit(args[0]), column);
            case SUFFIX:
                return functions.concat(column, functions.lit(args[0]));
            default:
                return column;
        }
    }

}
