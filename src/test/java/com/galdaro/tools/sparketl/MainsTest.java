/*
 * These tests launch the main classes as separate java processes and check their standard output
 * and exit code. A separate process is needed because a System.exit call would end the test JVM.
 * The child process gets the same java binary, classpath and --add-opens flags as the test JVM.
 * runMain returns stdout and records the exit status in a field that each assertion reads
 * afterwards.
 */
package com.galdaro.tools.sparketl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts the mains in child JVMs, as a user does; SparketlMain ends with System.exit.
 */
class MainsTest {
    /**
     * runMain sets this and the test reads it right after, so it only holds the exit code of the
     * latest child process.
     */
    private int exitCode;

    /**
     * Runs the main class with this JVM's classpath and module openings; returns its output and
     * keeps its exit code.
     */
    private String runMain(String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
        // The child copies only the --add-opens flags, which gives it the same module access as
        // the test JVM without copying debug or agent options.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(arg -> arg.startsWith("--add-opens")).forEach(command::add);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(List.of(args));
        // Standard error is thrown away, so only stdout is captured and the child can't block on
        // an unread stderr pipe.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Stdout is read to its end before waitFor. Waiting first could deadlock once the child
        // fills the pipe buffer.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exitCode = process.waitFor();
        return output;
    }

    @Test
    void schemaOptionPrintsSchemaJson() throws Exception {
        // The expected output is the schema as Spark struct JSON, whose first field is id typed as
        // string.
        String output = runMain(SparketlMain.class.getName(), "-schema", "-file", "sample.csv", "-fileType", "CSV");
        assertTrue(output.contains("{\"type\":\"struct\",\"fields\":[{\"name\":\"id\",\"type\":\"string\""), output);
        assertEquals(0, exitCode);
    }

    @Test
    void missingPlanFileFailsTheRun() throws Exception {
        runMain(SparketlMain.class.getName(), "-plan", "no-such-plan.json");
        assertEquals(1, exitCode);
    }

    @Test
    void unknownOptionPrintsUsage() throws Exception {
        assertTrue(runMain(SparketlMain.class.getName(), "-bogus").startsWith("usage: sparketl"));
    }

    @Test
    void trialPrintsLookupJoin() throws Exception {
        String output = runMain(Trial.class.getName());
        // Kim's gender has no match in the lookup, so the joined description shows as NULL in the
        // printed table.
        assertTrue(output.contains("|  1|Alice|Female|") && output.contains("|  3|  Kim|  NULL|"), output);
    }
}
