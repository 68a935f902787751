package com.zalridor.ui.wizards.convert.build;

/**
 * How a project is built: the build command, the script that command runs and a text describing
 * the build.
 */
public class BuildConfiguration {

	private String buildCommand = "";
	private String buildScriptPath = "";
	private String buildInfo = "";
	/** The folder the build command runs in: the project's folder. */
	String workingDirectory = "";

	public String getBuildCommand() {
		return buildCommand;
	}

	public void setBuildCommand(String buildCommand) {
		this.buildCommand = buildCommand;
	}

	public String getBuildScriptPath() {
		return buildScriptPath;
	}

	public void setBuildScriptPath(String buildScriptPath) {
		this.buildScriptPath = buildScriptPath;
	}

	public String getBuildInfo() {
		return buildInfo;
	}

	public void setBuildInfo(String buildInfo) {
		this.buildInfo = buildInfo;
	}
}
