/*
 * Each load lists the .xml files under .qaf/results, reads each one through readResults and reads
 * the rcf named in project.properties through readRuleConfiguration. It then hands the files and
 * the grouping to AnalysisResults.setResults. readResults uses the cache, whose entries are keyed
 * by results file and checked against its modification time. parse, children, text and toInt are
 * the DOM helpers shared by the readers. The public methods are synchronized because both of them
 * touch the cache.
 */
package com.zalridor.api.provider;

import com.google.common.base.Strings;
import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QAFile;
import com.zalridor.api.QAMessageLevel;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.jaxb.QARuleGrouping;
import com.zalridor.jaxb.QARuleGrouping.QARuleGroupEntry;
import com.zalridor.jaxb.QARuleGrouping.QARuleGroupEntry.Rule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the results of a framework project into {@link AnalysisResults}: every
 * <code>&lt;project&gt;/.qaf/results/*.xml</code> file (one per analysed source file) and the rule
 * configuration (rcf) named in <code>&lt;project&gt;/.qaf/project.properties</code>. The format of
 * both is described in stubs/README.md. Read results files are kept until they change or
 * {@link #clearCachedObjects()} is called.
 */
public class ResultManager {

	private static final Logger LOG = Logger.getLogger(ResultManager.class);

	/** Read results by results file, with the file's modification time when read. */
	private final Map<File, Object[]> cache = new HashMap<File, Object[]>();

	/**
	 * Reads the results of a framework project.
	 *
	 * @param projectPath
	 *            the OS location of the Eclipse project holding the framework project
	 * @param name
	 *            the project name
	 */
	public synchronized void loadResults(String projectPath, String name) {
		List<QAFile> files = new ArrayList<QAFile>();
		QARuleGrouping grouping = new QARuleGrouping();
		// With a null project path nothing is read, and an empty location, an empty file list and
		// an empty grouping are still passed to setResults.
		String location = projectPath == null ? "" : new Path(projectPath).toOSString();
		if (projectPath != null) {
			File qaFolder = new File(projectPath, ".qaf");
			// listFiles gives null when the results folder is missing or cannot be listed, so that
			// case is skipped.
			File[] results = new File(qaFolder, "results").listFiles((dir, fileName) -> fileName.endsWith(".xml"));
			if (results != null) {
				// Sorting by path keeps the order of the files the same from one load to the next.
				Arrays.sort(results);
				for (File result : results) {
					files.addAll(readResults(result, location));
				}
			}
			String rcf = readProperties(new File(qaFolder, "project.properties")).getProperty("rcf");
			if (!Strings.isNullOrEmpty(rcf)) {
				// A relative rcf such as "config/rules.xml" is resolved against the project
				// folder, not against the working directory.
				File rcfFile = new File(rcf).isAbsolute() ? new File(rcf) : new File(projectPath, rcf);
				grouping = readRuleConfiguration(rcfFile);
			}
		}
		LOG.debug("Loaded results of " + files.size() + " files for project " + name);
		AnalysisResults.getInstance().setResults(location, name, files, grouping);
	}

	/**
	 * Forgets the results files read so far, so the next load reads them all again.
	 */
	public synchronized void clearCachedObjects() {
		cache.clear();
	}

	private static Properties readProperties(File file) {
		Properties properties = new Properties();
		// A missing properties file gives empty Properties, so getProperty("rcf") returns null and
		// the default empty grouping is kept.
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				LOG.error("Cannot read " + file, e);
			}
		}
		return properties;
	}

	private static Element parse(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this feature set, a document that has a DOCTYPE declaration fails to parse, and the
		// caller logs the exception.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(file).getDocumentElement();
	}

	@SuppressWarnings("unchecked")
	private List<QAFile> readResults(File result, String projectPath) {
		Object[] cached = cache.get(result);
		// A cached entry is used only while the file's modification time still matches, so a
		// results file that was written again is parsed again.
		if (cached != null && (Long) cached[0] == result.lastModified()) {
			return (List<QAFile>) cached[1];
		}
		List<QAFile> files = new ArrayList<QAFile>();
		try {
			Element root = parse(result);
			// For component="qac" and componentVersion="9.9.0" this gives "qac-9.9.0", the
			// component folder name. Missing attributes read as "", which gives "-".
			String component = root.getAttribute("component") + "-" + root.getAttribute("componentVersion");
			for (Element file : children(root, "file")) {
				// The file path in a results file is relative and is appended to the project's OS
				// location.
				String path = new Path(projectPath).append(file.getAttribute("path")).toOSString();
				List<QADiagnosticsItem> diagnostics = new ArrayList<QADiagnosticsItem>();
				for (Element diagnostic : children(file, "diagnostic")) {
					diagnostics.add(readDiagnostic(diagnostic, path, path + "#", false));
				}
				String timestamp = file.getAttribute("timestamp");
				files.add(new QAFile(path, file.getAttribute("includedPaths"), file.getAttribute("definitions"),
						file.getAttribute("sourceLang"), timestamp.isEmpty() ? 0 : Long.parseLong(timestamp),
						Boolean.parseBoolean(file.getAttribute("parseErrors")), component, diagnostics));
			}
			// Only a fully read file is cached. After an exception the files read before it are
			// returned uncached, so the next load reads that results file again.
			cache.put(result, new Object[] { result.lastModified(), files });
		} catch (Exception e) {
			LOG.error("Cannot read the results file " + result, e);
		}
		return files;
	}

	private static QADiagnosticsItem readDiagnostic(Element element, String path, String parentKey, boolean subMessage) {
		// For path "/p/a.c" and id "4" the key is "/p/a.c#4", and its sub-message with id "1" gets
		// "/p/a.c#4/1". Keys therefore stay unique through the nesting.
		String key = parentKey + element.getAttribute("id");
		List<QADiagnosticsItem> subMessages = new ArrayList<QADiagnosticsItem>();
		for (Element sub : children(element, "diagnostic")) {
			subMessages.add(readDiagnostic(sub, path, key + "/", true));
		}
		String helpUrl = element.getAttribute("helpUrl");
		// help pages are given relative to the components folder of the install
		if (!helpUrl.isEmpty() && !new File(helpUrl).isAbsolute()) {
			// A helpUrl of "qac-9.9.0/doc/x.html" becomes
			// <install>/components/qac-9.9.0/doc/x.html.
			helpUrl = new File(new File(Strings.nullToEmpty(AnalysisResults.getInstallDirectory()), "components"), helpUrl)
					.getPath();
		}
		// An unknown level makes fromValue throw, and a non-numeric line, column or suppression
		// makes toInt throw. Both exceptions stop the whole results file in readResults. The cast
		// to byte keeps the low 8 bits of the suppression value.
		return new QADiagnosticsItem(key, element.getAttribute("messageId"),
				QAMessageLevel.fromValue(element.getAttribute("level")),
				new QADiagnosticsItem.Location(path, toInt(element.getAttribute("line")), toInt(element.getAttribute("column"))),
				(byte) toInt(element.getAttribute("suppression")), subMessage, text(element, "text"), text(element, "details"),
				element.getAttribute("messageGroup"), element.getAttribute("rules"), element.getAttribute("ruleNames"),
				helpUrl, element.getAttribute("helpTopic"), subMessages);
	}

	private static QARuleGrouping readRuleConfiguration(File rcf) {
		QARuleGrouping grouping = new QARuleGrouping();
		try {
			for (Element group : children(parse(rcf), "group")) {
				QARuleGroupEntry entry = new QARuleGroupEntry(group.getAttribute("name"));
				for (Element ruleElement : children(group, "rule")) {
					Rule rule = new Rule(ruleElement.getAttribute("id"), ruleElement.getAttribute("number"),
							ruleElement.getAttribute("text"), ruleElement.getAttribute("helpFile"),
							!"false".equals(ruleElement.getAttribute("active")), entry.getName());
					for (Element message : children(ruleElement, "message")) {
						rule.getMessages().add(message.getAttribute("id"));
					}
					entry.getRules().add(rule);
				}
				grouping.getGroups().add(entry);
			}
		} catch (Exception e) {
			// On failure the groups added before the error are still returned.
			LOG.error("Cannot read the rule configuration " + rcf, e);
		}
		return grouping;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		// Only direct children are walked, unlike getElementsByTagName, so nested diagnostics are
		// not picked up as top-level ones.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tag.equals(node.getNodeName())) {
				list.add((Element) node);
			}
		}
		return list;
	}

	private static String text(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		// The result is the text of the first matching child, or "" when there is none.
		return list.isEmpty() ? "" : list.get(0).getTextContent();
	}

	private static int toInt(String value) {
		// An empty or missing attribute counts as 0.
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}
}
