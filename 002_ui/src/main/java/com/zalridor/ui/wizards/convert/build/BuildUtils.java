package com.zalridor.ui.wizards.convert.build;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * The project properties a conversion stores, and the helpers that find and read a project's build
 * script.
 */
public final class BuildUtils {

	private static final Logger LOG = Logger.getLogger(BuildUtils.class);

	/** Persistent project property: the build script chosen for the build analysis. */
	public static final QualifiedName BUILD_SCRIPT_PROPERTY = new QualifiedName("com.zalridor.ui", "buildScript");

	/** Persistent project property: how the project was converted ("FILE" or "BUILD"). */
	public static final QualifiedName CONVERSION_TYPE_KEY = new QualifiedName("com.zalridor.ui", "conversionType");

	/** Persistent project property: the lock mode, see LockModes. */
	public static final QualifiedName LOCK_MODE_PROPERTY = new QualifiedName("com.zalridor.ui", "lockMode");

	/** Builder argument names end with this for the build command, e.g. a make builder's. */
	private static final String BUILD_COMMAND_ARGUMENT = "buildCommand";
	private static final String BUILD_ARGUMENTS_ARGUMENT = "buildArguments";

	private BuildUtils() {
	}

	/**
	 * Reads the build command from the project's builders: the first builder with a build command
	 * argument, followed by its build arguments. The command is empty when no builder names one.
	 */
	public static BuildConfiguration loadBuildConfiguration(IProject project) {
		BuildConfiguration configuration = new BuildConfiguration();
		try {
			for (ICommand builder : project.getDescription().getBuildSpec()) {
				String command = null;
				String arguments = null;
				for (Map.Entry<String, String> argument : builder.getArguments().entrySet()) {
					if (argument.getKey().endsWith(BUILD_COMMAND_ARGUMENT)) {
						command = argument.getValue();
					} else if (argument.getKey().endsWith(BUILD_ARGUMENTS_ARGUMENT)) {
						arguments = argument.getValue();
					}
				}
				if (!Strings.isNullOrEmpty(command)) {
					configuration.setBuildCommand(Strings.isNullOrEmpty(arguments) ? command : command + " " + arguments);
					break;
				}
			}
		} catch (CoreException e) {
			LOG.error("Cannot read the builders of " + project.getName(), e);
		}
		if (project.getLocation() != null) {
			configuration.workingDirectory = project.getLocation().toOSString();
		}
		return configuration;
	}

	/**
	 * Finds the script the build command runs: its first word, taken relative to the project folder
	 * or looked up on the PATH. The build info becomes the build command.
	 */
	public static BuildConfiguration resolveBuildConfiguration(BuildConfiguration configuration) {
		String command = configuration.getBuildCommand().trim();
		String program = command.split("\\s+")[0];
		File script = new File(program);
		if (!script.isAbsolute()) {
			script = new File(configuration.workingDirectory, program);
			if (!script.exists() && !program.contains(File.separator)) {
				String path = System.getenv("PATH");
				for (String dir : Strings.nullToEmpty(path).split(File.pathSeparator)) {
					File candidate = new File(dir, program);
					if (candidate.isFile()) {
						script = candidate;
						break;
					}
				}
			}
		}
		BuildConfiguration resolved = new BuildConfiguration();
		resolved.setBuildCommand(command);
		resolved.setBuildScriptPath(script.getPath());
		resolved.setBuildInfo(command);
		resolved.workingDirectory = configuration.workingDirectory;
		return resolved;
	}

	/**
	 * @return true if the configuration's script exists and can be run
	 */
	public static boolean checkBuildScript(BuildConfiguration configuration) {
		if (Strings.isNullOrEmpty(configuration.getBuildScriptPath())) {
			return false;
		}
		File script = new File(configuration.getBuildScriptPath());
		return script.isFile() && script.canExecute();
	}

	/**
	 * The commands of a build script: its lines that are neither blank nor comments. Empty when the
	 * file cannot be read.
	 */
	public static StringBuilder readBuildInfo(File file) {
		StringBuilder info = new StringBuilder();
		try {
			for (String line : Files.readAllLines(file.toPath(), Charset.defaultCharset())) {
				String command = line.trim();
				if (command.isEmpty() || command.startsWith("#") || command.toLowerCase().startsWith("rem ")
						|| command.toLowerCase().startsWith("@rem")) {
					continue;
				}
				if (info.length() > 0) {
					info.append('\n');
				}
				info.append(command);
			}
		} catch (IOException e) {
			LOG.debug("Cannot read build script " + file, e);
			info.setLength(0);
		}
		return info;
	}
}
