package kd.sit.sitbp.formplugin.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import kd.bos.runner.Runner;

/** Runs an input (JSON; single quotes allowed) through the runner, as the README's start does. */
final class HostRun {

	static List<String> run(String input) throws Exception {
		return Runner.run(input);
	}

	static void logged(List<String> log, String... parts) {
		for (String part : parts) {
			assertTrue(log.stream().anyMatch(line -> line.contains(part)), part + " not in:\n" + String.join("\n", log));
		}
	}

	static void notLogged(List<String> log, String... parts) {
		for (String part : parts) {
			assertTrue(log.stream().noneMatch(line -> line.contains(part)), part + " in:\n" + String.join("\n", log));
		}
	}
}
