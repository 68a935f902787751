/*
 * Stand-in for the analysis framework's command-line program; stubs/framework/bin/qacli compiles and runs it.
 * It does each command's work on the framework project's files (<project>/.qaf/, see stubs/README.md):
 * create, remove, refresh and update a project, clean results, write reports, upload, record a baseline,
 * list and aggregate cross-module (CMA) projects, print its version and its licence server setting.
 * There is no licence server here: every licence question is refused, and the analysers print
 * "License Failure" and write no results. Nothing passes that.
 * Usage: java Qacli <sdk folder> <command> [options]   (the script passes the sdk folder).
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Qacli {

	private static final String QAF = ".qaf";
	private static final Set<String> VALUE_OPTIONS = new HashSet<>(Arrays.asList("-P", "-W", "-C", "--acf", "--rcf",
			"--cct", "--lang", "--type", "--dir", "--build-file", "--build-command", "--set-license-server", "--name"));
	private static final Set<String> SOURCE_EXTENSIONS = new HashSet<>(
			Arrays.asList("c", "cc", "cpp", "cxx", "h", "hh", "hpp", "hxx"));

	private final Path sdk;
	private final String command;
	private final Map<String, String> options = new LinkedHashMap<>();
	private final Set<String> flags = new HashSet<>();
	private final List<String> ccts = new ArrayList<>();
	private final List<String> files = new ArrayList<>();
	private final PrintStream out = System.out;

	/** One results file: its path and the file element it holds. */
	private static final class Result {
		Path xml;
		String path;
		Element file;
	}

	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("usage: qacli <command> [options]");
			System.exit(2);
		}
		int rc;
		try {
			rc = new Qacli(Paths.get(args[0]), Arrays.copyOfRange(args, 1, args.length)).run();
		} catch (Exception e) {
			System.err.println("qacli: " + e.getMessage());
			rc = 2;
		}
		System.out.flush();
		System.exit(rc);
	}

	Qacli(Path sdk, String[] args) {
		this.sdk = sdk;
		this.command = args[0];
		for (int i = 1; i < args.length; i++) {
			String a = args[i];
			if (a.equals("--files")) {
				files.addAll(Arrays.asList(args).subList(i + 1, args.length));
				break;
			} else if (VALUE_OPTIONS.contains(a) && i + 1 < args.length) {
				if (a.equals("--cct")) {
					ccts.add(args[++i]);
				} else {
					options.put(a, args[++i]);
				}
			} else {
				flags.add(a);
			}
		}
	}

	int run() throws Exception {
		switch (command) {
		case "version":
			out.println("Framework version: " + load(sdk.resolve("config/version.properties")).getProperty("version"));
			return 0;
		case "general":
			return general();
		case "admin":
			return admin();
		case "analyze":
			return flags.contains("--clean") ? clean() : refuseAnalysis(project(), options.containsKey("--build-file")
					|| options.containsKey("--build-command") ? "build analysis" : "file analysis");
		case "cma":
			return cma();
		case "report":
			return report();
		case "upload":
			return upload();
		case "baseline":
			return baseline();
		default:
			throw new IllegalArgumentException("unknown command " + command);
		}
	}

	// ---------------------------------------------------------------- general, admin, licence

	private int general() throws IOException {
		Properties version = load(sdk.resolve("config/version.properties"));
		out.println("SDK location: " + sdk);
		out.println("Version " + version.getProperty("version") + " build " + version.getProperty("build"));
		for (Map.Entry<String, String> c : components().entrySet()) {
			out.println("Component " + c.getKey() + " " + c.getValue());
		}
		out.println("Settings: " + settingsFile());
		out.println("Licence server: " + settings().getProperty("license.server", ""));
		return 0;
	}

	private int admin() throws Exception {
		if (options.containsKey("--set-license-server")) {
			Properties settings = settings();
			settings.setProperty("license.server", options.get("--set-license-server"));
			Files.createDirectories(settingsFile().getParent());
			try (OutputStream o = Files.newOutputStream(settingsFile())) {
				settings.store(o, "qacli settings");
			}
			out.println("Licence server set to " + options.get("--set-license-server"));
			return 0;
		}
		if (flags.contains("--get-license-server")) {
			out.println(settings().getProperty("license.server", ""));
			return 0;
		}
		if (flags.contains("--license-status")) {
			out.println("NOT AVAILABLE");
			return 0;
		}
		if (flags.contains("--verify-license")) {
			for (Map.Entry<String, String> c : components().entrySet()) {
				out.println(c.getKey() + "-" + c.getValue() + " - not available");
			}
			return 1;
		}
		if (flags.contains("--create-project")) {
			return createProject();
		}
		Path project = requireProject(project());
		if (flags.contains("--remove-project")) {
			String name = projectProperties(project).getProperty("name");
			deleteTree(project.resolve(QAF));
			out.println("Removed framework project " + name + " from " + project);
			return 0;
		}
		if (flags.contains("--refresh")) {
			out.println("File list refreshed: " + refreshFileList(project) + " source files");
			return 0;
		}
		if (flags.contains("--update")) {
			int sources = refreshFileList(project);
			int removed = 0;
			for (Result r : results(project)) {
				if (!Files.exists(project.resolve(r.path))) {
					Files.delete(r.xml);
					removed++;
				}
			}
			out.println("Project updated: " + sources + " source files, results of " + removed + " missing files removed");
			return 0;
		}
		throw new IllegalArgumentException("admin: no action given");
	}

	/** Every analyser refuses: there is no licence server. No result is written. */
	private int refuseAnalysis(Path project, String what) {
		out.println("Starting " + what + " of " + (project == null ? "" : project) + " ("
				+ (files.isEmpty() ? "all files" : files.size() + " files") + ", configuration "
				+ options.getOrDefault("--acf", "") + ")");
		out.println("License Failure: no licence server is available; no results were written");
		return 1;
	}

	private int createProject() throws IOException {
		Path project = project();
		Path qaf = project.resolve(QAF);
		Files.createDirectories(qaf.resolve("results"));
		Properties p = new Properties();
		p.setProperty("name", options.getOrDefault("--name", project.getFileName().toString()));
		p.setProperty("rcf", options.getOrDefault("--rcf", sdk.resolve("config/rcf/default-1_0.rcf").toString()));
		String acf = options.getOrDefault("--acf", "");
		p.setProperty("acf", acf);
		p.setProperty("configuration", acf);
		p.setProperty("cct", String.join(";", ccts));
		try (OutputStream o = Files.newOutputStream(qaf.resolve("project.properties"))) {
			p.store(o, "framework project");
		}
		int sources = refreshFileList(project);
		out.println("Created framework project " + p.getProperty("name") + " in " + project + " (" + sources
				+ " source files)");
		return 0;
	}

	private int refreshFileList(Path project) throws IOException {
		List<String> sources;
		try (Stream<Path> walk = Files.walk(project)) {
			sources = walk.filter(Files::isRegularFile).map(f -> relative(project, f))
					.filter(r -> !r.startsWith(".") && !r.contains("/.") && SOURCE_EXTENSIONS.contains(extension(r)))
					.sorted().collect(Collectors.toList());
		}
		Files.write(project.resolve(QAF).resolve("files.lst"), sources, StandardCharsets.UTF_8);
		return sources.size();
	}

	// ---------------------------------------------------------------- results: clean, report, upload, baseline

	private int clean() throws Exception {
		Path project = requireProject(project());
		int removed = 0;
		for (Result r : selectedResults(project)) {
			Files.delete(r.xml);
			removed++;
		}
		out.println("Cleaned results of " + removed + " files in " + project);
		return 0;
	}

	private int report() throws Exception {
		Path project = requireProject(project());
		String code = options.getOrDefault("--type", "");
		String title = load(sdk.resolve("config/report-tools.properties")).getProperty(code);
		if (title == null) {
			throw new IllegalArgumentException("unknown report type " + code);
		}
		List<Result> results = selectedResults(project);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(esc(title))
				.append("</title></head><body>\n<h1>").append(esc(title)).append("</h1>\n<p>Project ")
				.append(esc(projectProperties(project).getProperty("name"))).append(", ").append(results.size())
				.append(" files, ").append(new Date()).append("</p>\n<table border=\"1\">\n");
		if (code.equals("RCR")) {
			Map<String, int[]> rules = new TreeMap<>();
			for (Result r : results) {
				for (Element d : diagnostics(r.file)) {
					for (String rule : d.getAttribute("rules").split(",")) {
						if (!rule.isEmpty()) {
							rules.computeIfAbsent(rule, k -> new int[2])[suppression(d) == 0 ? 0 : 1]++;
						}
					}
				}
			}
			html.append("<tr><th>Rule</th><th>Active</th><th>Suppressed</th><th>Compliant</th></tr>\n");
			for (Map.Entry<String, int[]> e : rules.entrySet()) {
				html.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(e.getValue()[0])
						.append("</td><td>").append(e.getValue()[1]).append("</td><td>")
						.append(e.getValue()[0] == 0 ? "yes" : "no").append("</td></tr>\n");
			}
		} else {
			boolean suppressedOnly = code.equals("SUR");
			html.append("<tr><th>File</th><th>Line</th><th>Column</th><th>Message</th><th>Level</th><th>")
					.append(suppressedOnly ? "Suppressed by" : "Text").append("</th></tr>\n");
			for (Result r : results) {
				for (Element d : diagnostics(r.file)) {
					int s = suppression(d);
					if (suppressedOnly && s == 0) {
						continue;
					}
					html.append("<tr><td>").append(esc(r.path)).append("</td><td>").append(d.getAttribute("line"))
							.append("</td><td>").append(d.getAttribute("column")).append("</td><td>")
							.append(esc(d.getAttribute("messageId"))).append("</td><td>")
							.append(d.getAttribute("level")).append("</td><td>")
							.append(esc(suppressedOnly ? suppressionNames(s) : text(d))).append("</td></tr>\n");
				}
			}
		}
		html.append("</table>\n</body></html>\n");
		Path reports = Files.createDirectories(project.resolve(QAF).resolve("reports"));
		Path file = reports.resolve(projectProperties(project).getProperty("name") + "-" + code + "-"
				+ new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".html");
		Files.write(file, html.toString().getBytes(StandardCharsets.UTF_8));
		out.println("Report written to " + file);
		return 0;
	}

	private int upload() throws Exception {
		Path project = requireProject(project());
		Path target;
		if (flags.contains("--qav")) {
			// the local folder that stands for the upload server, set by the qav.server setting
			target = Paths.get(settings().getProperty("qav.server", settingsFile().resolveSibling("qaverify-server")
					.toString()));
		} else if (flags.contains("--structure") && options.containsKey("--dir")) {
			target = Paths.get(options.get("--dir"));
		} else {
			throw new IllegalArgumentException("upload: give --qav, or --structure with --dir");
		}
		target = Files.createDirectories(target.resolve(projectProperties(project).getProperty("name")));
		List<Result> results = selectedResults(project);
		for (Result r : results) {
			Files.copy(r.xml, target.resolve(r.xml.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
		out.println("Uploaded results of " + results.size() + " files to " + target);
		return 0;
	}

	private int baseline() throws Exception {
		Path project = requireProject(project());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<baseline project=\"")
				.append(esc(projectProperties(project).getProperty("name"))).append("\" created=\"")
				.append(System.currentTimeMillis()).append("\">\n");
		int count = 0;
		List<Result> results = results(project);
		for (Result r : results) {
			xml.append("  <file path=\"").append(esc(r.path)).append("\">\n");
			for (Element d : diagnostics(r.file)) {
				if (suppression(d) == 0) {
					xml.append("    <diagnostic messageId=\"").append(esc(d.getAttribute("messageId")))
							.append("\" line=\"").append(d.getAttribute("line")).append("\" column=\"")
							.append(d.getAttribute("column")).append("\" text=\"").append(esc(text(d))).append("\"/>\n");
					count++;
				}
			}
			xml.append("  </file>\n");
		}
		xml.append("</baseline>\n");
		Path dir = Files.createDirectories(project.resolve(QAF).resolve("baseline"));
		Files.write(dir.resolve("baseline.xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
		out.println("Baseline recorded: " + count + " diagnostics of " + results.size() + " files in "
				+ dir.resolve("baseline.xml"));
		return 0;
	}

	// ---------------------------------------------------------------- cross-module analysis

	/**
	 * A CMA project is a framework project in the workspace folder whose project.properties names its member
	 * projects: cma=member1,member2. Its cross-module results for a member lie in .qaf/results/<member>/.
	 */
	private int cma() throws Exception {
		Path workspace = Paths.get(options.getOrDefault("-W", "."));
		Map<String, Path> cmaProjects = new TreeMap<>();
		try (Stream<Path> dirs = Files.list(workspace)) {
			for (Path dir : (Iterable<Path>) dirs::iterator) {
				Path props = dir.resolve(QAF).resolve("project.properties");
				if (Files.isRegularFile(props) && load(props).getProperty("cma") != null) {
					cmaProjects.put(dir.getFileName().toString(), dir);
				}
			}
		}
		if (flags.contains("--list")) {
			cmaProjects.keySet().forEach(out::println);
			return 0;
		}
		if (flags.contains("--aggregate")) {
			String name = options.getOrDefault("-P", "");
			Path target = requireProject(workspace.resolve(name)).resolve(QAF).resolve("results");
			int copied = 0;
			for (Path cma : cmaProjects.values()) {
				List<String> members = Arrays.asList(projectProperties(cma).getProperty("cma").split("\\s*,\\s*"));
				Path from = cma.resolve(QAF).resolve("results").resolve(name);
				if (members.contains(name) && Files.isDirectory(from)) {
					try (Stream<Path> xmls = Files.list(from)) {
						for (Path xml : (Iterable<Path>) xmls::iterator) {
							Files.copy(xml, target.resolve(xml.getFileName()), StandardCopyOption.REPLACE_EXISTING);
							copied++;
						}
					}
				}
			}
			out.println("Aggregated " + copied + " results files into " + target);
			return 0;
		}
		if (flags.contains("--analyze")) {
			Path cma = cmaProjects.get(options.getOrDefault("-C", ""));
			if (cma == null) {
				throw new IllegalArgumentException("no CMA project " + options.get("-C") + " in " + workspace);
			}
			return refuseAnalysis(cma, "cross-module analysis");
		}
		throw new IllegalArgumentException("cma: give --list, --aggregate or --analyze");
	}

	// ---------------------------------------------------------------- helpers

	/** The project given with -P (its folder or its .qaf folder), else the one holding the first file. */
	private Path project() {
		if (options.containsKey("-P")) {
			Path p = Paths.get(options.get("-P")).toAbsolutePath().normalize();
			return p.getFileName() != null && p.getFileName().toString().equals(QAF) ? p.getParent() : p;
		}
		for (Path p = files.isEmpty() ? null : Paths.get(files.get(0)).toAbsolutePath(); p != null; p = p.getParent()) {
			if (Files.isRegularFile(p.resolve(QAF).resolve("project.properties"))) {
				return p;
			}
		}
		return null;
	}

	private static Path requireProject(Path project) {
		if (project == null || !Files.isRegularFile(project.resolve(QAF).resolve("project.properties"))) {
			throw new IllegalArgumentException("not a framework project: " + project);
		}
		return project;
	}

	private static Properties projectProperties(Path project) throws IOException {
		Properties p = load(project.resolve(QAF).resolve("project.properties"));
		if (p.getProperty("name") == null) {
			p.setProperty("name", project.getFileName().toString());
		}
		return p;
	}

	private List<Result> results(Path project) throws Exception {
		List<Result> results = new ArrayList<>();
		Path dir = project.resolve(QAF).resolve("results");
		if (!Files.isDirectory(dir)) {
			return results;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try (Stream<Path> xmls = Files.list(dir)) {
			for (Path xml : xmls.filter(x -> x.toString().endsWith(".xml")).sorted().collect(Collectors.toList())) {
				Element root = factory.newDocumentBuilder().parse(xml.toFile()).getDocumentElement();
				for (Element file : children(root, "file")) {
					Result r = new Result();
					r.xml = xml;
					r.path = file.getAttribute("path");
					r.file = file;
					results.add(r);
					break;
				}
			}
		}
		return results;
	}

	/** The results of the given files or folders; all results when none is given. */
	private List<Result> selectedResults(Path project) throws Exception {
		List<Result> selected = new ArrayList<>();
		for (Result r : results(project)) {
			boolean match = files.isEmpty();
			for (String f : files) {
				String rel = relative(project, Paths.get(f).toAbsolutePath().normalize());
				match |= rel.isEmpty() || r.path.equals(rel) || r.path.startsWith(rel + "/");
			}
			if (match) {
				selected.add(r);
			}
		}
		return selected;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static List<Element> diagnostics(Element file) {
		return children(file, "diagnostic");
	}

	private static String text(Element diagnostic) {
		List<Element> text = children(diagnostic, "text");
		return text.isEmpty() ? "" : text.get(0).getTextContent().trim();
	}

	private static int suppression(Element diagnostic) {
		String s = diagnostic.getAttribute("suppression");
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private static String suppressionNames(int mask) {
		List<String> names = new ArrayList<>();
		String[] all = { "comment", "baseline", "macro", "pragma" };
		for (int i = 0; i < all.length; i++) {
			if ((mask & (1 << i)) != 0) {
				names.add(all[i]);
			}
		}
		return String.join(", ", names);
	}

	/** Components are the folders under <sdk>/components, named <name>-<version>. */
	private Map<String, String> components() throws IOException {
		Map<String, String> components = new TreeMap<>();
		try (Stream<Path> dirs = Files.list(sdk.resolve("components"))) {
			for (Path dir : dirs.sorted(Comparator.naturalOrder()).collect(Collectors.toList())) {
				String n = dir.getFileName().toString();
				if (n.lastIndexOf('-') > 0) {
					components.put(n.substring(0, n.lastIndexOf('-')), n.substring(n.lastIndexOf('-') + 1));
				}
			}
		}
		return components;
	}

	/** The program's own settings (licence server, QA-Verify server folder): $QACLI_HOME or ~/.qacli. */
	private static Path settingsFile() {
		String home = System.getenv("QACLI_HOME");
		return Paths.get(home != null ? home : System.getProperty("user.home") + "/.qacli", "settings.properties");
	}

	private static Properties settings() throws IOException {
		return Files.exists(settingsFile()) ? load(settingsFile()) : new Properties();
	}

	private static Properties load(Path file) throws IOException {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	private static String relative(Path base, Path file) {
		return file.startsWith(base) ? base.relativize(file).toString().replace('\\', '/') : file.toString();
	}

	private static String extension(String path) {
		return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
	}

	private static void deleteTree(Path dir) throws IOException {
		try (Stream<Path> walk = Files.walk(dir)) {
			for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
				Files.delete(p);
			}
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
