package com.zalridor.command.service;

import com.google.common.base.Strings;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.QaLanguages;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the builders of the framework's commands, reached through
 * {@link CommandService#getCommandFactory()}: <code>createXCommand().setX(..).build()</code>. Each
 * command line starts with the program's command and its action, e.g. <code>analyze --clean</code>.
 */
public class CommandFactory {

	CommandFactory() {
	}

	/** File analysis of the given files, or of the whole active project. */
	public FileAnalysisCommand createFileAnalysisCommand() {
		return new FileAnalysisCommand();
	}

	/** File analysis of the files a build script compiles. */
	public BuildAnalysisCommand createBuildAnalysisCommand() {
		return new BuildAnalysisCommand();
	}

	/** Analysis of a project by the build command given as arguments. */
	public AnalyzeBuildCommand createAnalyzeBuildCommand() {
		return new AnalyzeBuildCommand();
	}

	/** Deletes the results of the given files, or of the whole active project. */
	public CleanCommand createCleanCommand() {
		return new CleanCommand();
	}

	/** Re-reads the file list of a framework project. */
	public RefreshCommand createRefreshCommand() {
		return new RefreshCommand();
	}

	/** Re-reads the file list of a framework project and drops the results of files that are gone. */
	public UpdateCommand createUpdateCommand() {
		return new UpdateCommand();
	}

	/** Prints the framework's general information. */
	public GeneralCommand createGeneralCommand() {
		return new GeneralCommand();
	}

	/** Removes a framework project. */
	public RemoveProjectCommand createRemoveProjectCommand() {
		return new RemoveProjectCommand();
	}

	/** Records the current diagnostics of a framework project as its baseline. */
	public BaselineCommand createBaselineCommand() {
		return new BaselineCommand();
	}

	/** The licence commands: verify, status, and the licence server setting. */
	public LicenseCommand createLicenseCommand() {
		return new LicenseCommand();
	}

	/** Creates a framework project in an Eclipse project's folder. */
	public CreateProjectCommand createProjectCommand() {
		return new CreateProjectCommand();
	}

	/**
	 * Adds "-P path" when the path is given, else the active project's location when there is one.
	 */
	static void addProject(List<String> arguments, String path) {
		if (Strings.isNullOrEmpty(path) && ProjectContext.isProjectActive()) {
			path = ProjectContext.getInstance().getProjectPath();
		}
		addOption(arguments, "-P", path);
	}

	static void addOption(List<String> arguments, String option, String value) {
		if (!Strings.isNullOrEmpty(value)) {
			arguments.add(option);
			arguments.add(value);
		}
	}

	/** Adds the files last: "--files" takes all arguments after it. Nothing for no files (all files). */
	static void addFiles(List<String> arguments, List<String> files) {
		if (files != null && !files.isEmpty()) {
			arguments.add("--files");
			arguments.addAll(files);
		}
	}

	/** Adds the analysis flags set in the preferences ({@link PreferencesPlugin#buildCommandOptions()}). */
	static void addAnalysisOptions(List<String> arguments) {
		for (String option : PreferencesPlugin.buildCommandOptions().trim().split("\\s+")) {
			if (!option.isEmpty()) {
				arguments.add(option);
			}
		}
	}

	static List<String> arguments(String... first) {
		List<String> arguments = new ArrayList<String>();
		for (String argument : first) {
			arguments.add(argument);
		}
		return arguments;
	}

	public static class FileAnalysisCommand {
		private QaLanguages language;
		private List<String> files;
		private String configuration;

		public FileAnalysisCommand setLanguage(QaLanguages language) {
			this.language = language;
			return this;
		}

		public FileAnalysisCommand setAnalysisFiles(List<String> files) {
			this.files = files;
			return this;
		}

		public FileAnalysisCommand setAnalysisConfiguration(String configuration) {
			this.configuration = configuration;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("analyze");
			addProject(arguments, null);
			addOption(arguments, "--acf", configuration);
			addOption(arguments, "--lang", language == null ? null : language.getLocale().getLanguage());
			addAnalysisOptions(arguments);
			addFiles(arguments, files);
			return new PRQACommand(arguments);
		}
	}

	public static class BuildAnalysisCommand {
		private String configuration;
		private String buildFile;

		public BuildAnalysisCommand setBuildConfiguration(String configuration) {
			this.configuration = configuration;
			return this;
		}

		public BuildAnalysisCommand setBuildFile(String buildFile) {
			this.buildFile = buildFile;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("analyze");
			addProject(arguments, null);
			addOption(arguments, "--acf", configuration);
			addOption(arguments, "--build-file", buildFile);
			addAnalysisOptions(arguments);
			return new PRQACommand(arguments);
		}
	}

	public static class AnalyzeBuildCommand {
		private String projectPath;
		private String buildArguments;

		public AnalyzeBuildCommand setProjectPath(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		public AnalyzeBuildCommand setArguments(String buildArguments) {
			this.buildArguments = buildArguments;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("analyze");
			addProject(arguments, projectPath);
			addOption(arguments, "--build-command", buildArguments);
			addAnalysisOptions(arguments);
			return new PRQACommand(arguments);
		}
	}

	public static class CleanCommand {
		private String configuration;
		private List<String> files;

		public CleanCommand setCleanConfiguration(String configuration) {
			this.configuration = configuration;
			return this;
		}

		public CleanCommand setCleanFiles(List<String> files) {
			this.files = files;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("analyze", "--clean");
			addProject(arguments, null);
			addOption(arguments, "--acf", configuration);
			addFiles(arguments, files);
			return new PRQACommand(arguments);
		}
	}

	public static class RefreshCommand {
		private String projectPath;

		public RefreshCommand setRefreshProject(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("admin", "--refresh");
			addProject(arguments, projectPath);
			return new PRQACommand(arguments);
		}
	}

	public static class UpdateCommand {
		private String projectPath;

		public UpdateCommand setUpdateProject(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("admin", "--update");
			addProject(arguments, projectPath);
			return new PRQACommand(arguments);
		}
	}

	public static class GeneralCommand {
		public PRQACommand build() {
			return new PRQACommand(arguments("general"));
		}
	}

	public static class RemoveProjectCommand {
		private String projectPath;

		public RemoveProjectCommand setRemovedProject(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("admin", "--remove-project");
			addProject(arguments, projectPath);
			return new PRQACommand(arguments);
		}
	}

	public static class BaselineCommand {
		private String projectPath;

		public BaselineCommand setBaselineProject(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("baseline");
			addProject(arguments, projectPath);
			return new PRQACommand(arguments);
		}
	}

	public static class LicenseCommand {

		/** Lists the licensed features, "feature - status" a line. */
		public PRQACommand buildVerifyCommand() {
			return new PRQACommand(arguments("admin", "--verify-license"));
		}

		/** Prints the licence status; "OK" when licensed. */
		public PRQACommand buildStatusCommand() {
			return new PRQACommand(arguments("admin", "--license-status"), false);
		}

		/** Prints the licence server setting, "port@host", or nothing. */
		public PRQACommand buildGetServerCommand() {
			return new PRQACommand(arguments("admin", "--get-license-server"), false);
		}

		/** Sets the licence server. */
		public PRQACommand buildSetServerCommand(String server, String port) {
			return new PRQACommand(arguments("admin", "--set-license-server", port + "@" + server));
		}
	}

	public static class CreateProjectCommand {
		private String projectPath;
		private String ruleConfiguration;
		private String analysisConfiguration;
		private List<String> compilerTemplates;

		/** The Eclipse project's folder; the framework project goes to its .qaf folder. */
		public CreateProjectCommand setProjectPath(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		/** The rule configuration (rcf) file. */
		public CreateProjectCommand setRuleConfiguration(String ruleConfiguration) {
			this.ruleConfiguration = ruleConfiguration;
			return this;
		}

		/** The analysis configuration (acf) file. */
		public CreateProjectCommand setAnalysisConfiguration(String analysisConfiguration) {
			this.analysisConfiguration = analysisConfiguration;
			return this;
		}

		/** The compiler templates (cct files). */
		public CreateProjectCommand setCompilerTemplates(List<String> compilerTemplates) {
			this.compilerTemplates = compilerTemplates;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("admin", "--create-project");
			addOption(arguments, "-P", projectPath);
			addOption(arguments, "--rcf", ruleConfiguration);
			addOption(arguments, "--acf", analysisConfiguration);
			if (compilerTemplates != null) {
				for (String cct : compilerTemplates) {
					addOption(arguments, "--cct", cct);
				}
			}
			return new PRQACommand(arguments);
		}
	}
}
