package com.galdaro.tools.sparketl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.galdaro.tools.sparketl.models.Plan;
import com.galdaro.tools.sparketl.models.transform.Transformation;
import com.galdaro.tools.sparketl.models.transform.impl.LookupTransformation;
import com.galdaro.tools.sparketl.models.transform.impl.SqlTransformation;
import com.galdaro.tools.sparketl.utils.SparkUtils;

import java.io.File;
import java.io.IOException;

import org.apache.spark.sql.AnalysisException;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;

public class PlanExecutor {

    SparkUtils sparkUtils = null;


    /**
     * Reads the plan JSON file at the given path and runs it; Jackson read errors surface as
     * IOException.
     */
    public void executePlan(String planFilePath) throws IOException, AnalysisException {
        sparkUtils = SparkUtils.getSparkUtils();
        File planFile = new File(planFilePath);
        Plan plan = Config.objectMapper.readValue(planFile, Plan.class);
        executePlan(plan);
    }

    /**
     * Reads the source, applies the plan's transformation, and writes the result to the plan's
     * target.
     */
    public void executePlan(Plan plan) throws AnalysisException, JsonProcessingException {
        sparkUtils = SparkUtils.getSparkUtils();
        SparkSession session = sparkUtils.getSparkSession();
        Dataset<Row> transformedDataset = transform(session, plan, plan.getTransformation());
        sparkUtils.writeDataset(transformedDataset, plan.getTarget());
    }

    /**
     * Returns the source unchanged when there is no transformation; returns null for FIELD_MAPPING
     * and for any type not handled here.
     */
    private Dataset<Row> transform(SparkSession session, Plan plan, Transformation transformation) throws AnalysisException, JsonProcessingException {
        Dataset<Row> sourceDataset = sparkUtils.readDataset(plan.getSource(), session);
        Dataset<Row> transformedDataset = null;
        if (transformation == null) {
            return sourceDataset;
        }
        switch (transformation.getType()) {
            case SQL:
                SqlTransformation sqlTransformation = (SqlTransformation) transformation;
                // Creates the view without replacing, so a second SQL or LOOKUP run in the same
                // session fails on the existing "source" view.
                sourceDataset.createGlobalTempView("source");
                for (String sql : sqlTransformation.getSqlList()) {
                    // Every occurrence of the text "source" is rewritten, including inside column
                    // names or string literals, to reach the global temp database.
                    transformedDataset = session.sql(sql.replace("source", "global_temp.source"));
                    // Each statement reads the previous statement's output, so the list runs as a
                    // chain; an empty list returns null.
                    sourceDataset = transformedDataset;
                    sourceDataset.createOrReplaceGlobalTempView("source");
                }
                return transformedDataset;
            case FIELD_MAPPING:
                return transformedDataset;
            case LOOKUP:
                LookupTransformation lookupTransformation = (LookupTransformation) transformation;
                Dataset<Row> lookupDataset = sparkUtils.readDataset(plan.getLookup(), session);
                sourceDataset.createGlobalTempView("source");
                lookupDataset.createGlobalTempView("lookup");
                // Only this exact lowercase phrase is rewritten, so the lookup SQL must use it
                // word for word to resolve the global views.
                String sqlString = lookupTransformation.getSql().replace("from source left join lookup", "from global_temp.source as source left join global_temp.lookup as lookup");
                transformedDataset = session.sql(sqlString);
                return transformedDataset;
            default:
                break;
        }
        return null;
    }

}
