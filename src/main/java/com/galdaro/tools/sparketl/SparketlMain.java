/*
 * Command-line entry point with two modes. With -plan it runs the given plan file through
 * PlanExecutor. With -schema, -file and -fileType together it prints the schema of that file via
 * SparkUtils. If the options cannot be parsed it prints usage help.
 */
package com.galdaro.tools.sparketl;

import com.galdaro.tools.sparketl.models.datastore.DataStoreType;
import com.galdaro.tools.sparketl.utils.SparkUtils;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.spark.sql.AnalysisException;

public class SparketlMain {

    public static void main(String[] args) throws AnalysisException {
        PlanExecutor planExecutor = new PlanExecutor();
        CommandLineParser parser = new DefaultParser();
        // -plan takes the plan JSON path; -schema is a flag that only works together with -file
        // and -fileType.
        Option optPlan = Option.builder("plan").argName("plan").longOpt("plan").hasArg(true).desc("Plan Json File Input").build();
        Option optSchema = Option.builder("schema").argName("schema").hasArg(false).longOpt("schema").desc("schema of the given file").build();
        Option optInputFile = Option.builder("file").argName("file").hasArg(true).longOpt("file").desc("file input for schema option").build();
        Option optInputType = Option.builder("fileType").argName("fileType").hasArg(true).longOpt("fileType").desc("type of the file, valid options are JSON,CSV and XLSX").build();
        Options opts = new Options();
        opts.addOption(optPlan);
        opts.addOption(optSchema);
        opts.addOption(optInputFile);
        opts.addOption(optInputType);
        String header = "sparketl options\n\n";
        String footer = "\nPlease report issues at http://example.com/issues";
        HelpFormatter formatter = new HelpFormatter();

        try {
            CommandLine cmd = parser.parse(opts, args);
            // -plan wins when present, even if the schema options are given too. When neither
            // branch matches, nothing runs and the process still exits with status 0.
            if(cmd.hasOption("plan")){
                String planJson = cmd.getOptionValue("plan");
                planExecutor.executePlan(planJson);
            } else if(cmd.hasOption("schema") && cmd.hasOption("file") && cmd.hasOption("fileType")) {
                String file = cmd.getOptionValue("file");
                // The value must match a DataStoreType constant name exactly. An unknown name
                // throws IllegalArgumentException, which is not caught here.
                DataStoreType dataStoreType = DataStoreType.valueOf(cmd.getOptionValue("fileType"));
                SparkUtils sparkUtils = SparkUtils.getSparkUtils();
                System.out.println(sparkUtils.getSchema(file, dataStoreType));
            }
        } catch (ParseException exp) {
            // After printing help, control falls through to exit status 0.
            formatter.printHelp("sparketl", header, opts, footer, true);
        } catch (IOException e) {
            e.printStackTrace();
            // I/O failures, such as an unreadable plan file, end the process with status 1.
            System.exit(1);
        }
        System.exit(0);
    }

}
