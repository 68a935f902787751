package com.zalridor.command.service;

import static com.zalridor.command.service.CommandFactory.addFiles;
import static com.zalridor.command.service.CommandFactory.addOption;
import static com.zalridor.command.service.CommandFactory.arguments;

import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * The one service that builds the framework's commands. Each chain ends in <code>build()</code>, which
 * gives the {@link PRQACommand} that {@link com.zalridor.command.runner.CommandRunner} runs:
 * <ul>
 * <li><code>getCommandFactory().createXCommand().setX(..)</code>: analyses, clean, project administration,
 * licence;</li>
 * <li><code>uploads().qaVerifyUpload()..</code>, <code>uploads().structureUpload()..</code>;</li>
 * <li><code>analysis().cma()..</code>: cross-module analysis;</li>
 * <li><code>report()..</code> and <code>framework().version()</code>.</li>
 * </ul>
 */
public class CommandService {

	private static final CommandService INSTANCE = new CommandService();

	private final CommandFactory commandFactory = new CommandFactory();

	private CommandService() {
	}

	public static CommandService getInstance() {
		return INSTANCE;
	}

	public CommandFactory getCommandFactory() {
		return commandFactory;
	}

	public Uploads uploads() {
		return new Uploads();
	}

	public Analysis analysis() {
		return new Analysis();
	}

	public Framework framework() {
		return new Framework();
	}

	/** A report of the given type from the results of a project's files. */
	public ReportCommand report() {
		return new ReportCommand();
	}

	/**
	 * @return the OS location of the workspace, where the cross-module projects live
	 */
	static String workspacePath() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
	}

	public static class Uploads {
		/** Uploads results to the QA-Verify server. */
		public QaVerifyUploadCommand qaVerifyUpload() {
			return new QaVerifyUploadCommand();
		}

		/** Uploads results to a directory. */
		public StructureUploadCommand structureUpload() {
			return new StructureUploadCommand();
		}
	}

	public static class Analysis {
		public CmaCommand cma() {
			return new CmaCommand();
		}
	}

	public static class Framework {
		public VersionCommand version() {
			return new VersionCommand();
		}
	}

	public static class VersionCommand {
		/** Prints "...: &lt;version&gt;". */
		public PRQACommand build() {
			return new PRQACommand(arguments("version"));
		}
	}

	public static class ReportCommand {
		private String reportCode;
		private String projectPath;
		private List<String> files;

		/** A code of the report tools (QaApiProvider.getService().getReportTools()). */
		public ReportCommand reportCode(String reportCode) {
			this.reportCode = reportCode;
			return this;
		}

		public ReportCommand projectPath(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		/** The files or folders to report on; none means the whole project. */
		public ReportCommand files(List<String> files) {
			this.files = files;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("report");
			addOption(arguments, "-P", projectPath);
			addOption(arguments, "--type", reportCode);
			addFiles(arguments, files);
			return new PRQACommand(arguments);
		}
	}

	public static class QaVerifyUploadCommand {
		private List<String> files;
		private String projectPath;

		public QaVerifyUploadCommand files(List<String> files) {
			this.files = files;
			return this;
		}

		public QaVerifyUploadCommand project(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("upload", "--qav");
			addOption(arguments, "-P", projectPath);
			addFiles(arguments, files);
			return new PRQACommand(arguments);
		}
	}

	public static class StructureUploadCommand {
		private String directory;
		private List<String> resources;
		private String projectPath;

		public StructureUploadCommand directory(String directory) {
			this.directory = directory;
			return this;
		}

		public StructureUploadCommand resources(List<String> resources) {
			this.resources = resources;
			return this;
		}

		public StructureUploadCommand projectPath(String projectPath) {
			this.projectPath = projectPath;
			return this;
		}

		public PRQACommand build() {
			List<String> arguments = arguments("upload", "--structure");
			addOption(arguments, "-P", projectPath);
			addOption(arguments, "--dir", directory);
			addFiles(arguments, resources);
			return new PRQACommand(arguments);
		}
	}

	/**
	 * Cross-module analysis. A cross-module project is a framework project of the workspace that names
	 * the projects it joins.
	 */
	public static class CmaCommand {
		private String cmaProject;
		private String configuration;

		public CmaCommand cmaProject(String cmaProject) {
			this.cmaProject = cmaProject;
			return this;
		}

		public CmaCommand configuration(String configuration) {
			this.configuration = configuration;
			return this;
		}

		/** Analyses the cross-module project. */
		public PRQACommand build() {
			List<String> arguments = arguments("cma", "--analyze", "-W", workspacePath());
			addOption(arguments, "-C", cmaProject);
			addOption(arguments, "--acf", configuration);
			return new PRQACommand(arguments);
		}

		/** Lists the cross-module projects of the workspace, one a line. */
		public PRQACommand buildListCommand() {
			return new PRQACommand(arguments("cma", "--list", "-W", workspacePath()), false);
		}

		/** Brings the cross-module results of a project into its results. */
		public PRQACommand buildAggregateCommand(String workspacePath, String projectName) {
			return new PRQACommand(arguments("cma", "--aggregate", "-W", workspacePath, "-P", projectName));
		}
	}
}
