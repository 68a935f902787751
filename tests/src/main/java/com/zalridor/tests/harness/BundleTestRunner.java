/*
 * Finds test classes by walking this bundle's own entries, loads them through the bundle, and
 * hands them to a JUnit Platform launcher that only knows the Jupiter engine. A filter system
 * property narrows the classes, and a listener prints one line per finished test. The summary then
 * becomes the exit code that the caller passes on.
 */
package com.zalridor.tests.harness;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/** Runs every *Test class found in this bundle with the JUnit Platform, inside the running OSGi framework. */
public final class BundleTestRunner {
    private BundleTestRunner() {}

    /**
     * Returns 0 when at least one test was found and none failed or aborted, 1 otherwise, and 2
     * when discovery or the launch throws.
     */
    public static int run() {
        Bundle bundle = FrameworkUtil.getBundle(BundleTestRunner.class);
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // Library code that loads classes through the thread's context loader then sees this
        // bundle's classes. The finally block puts back the caller's loader.
        Thread.currentThread().setContextClassLoader(BundleTestRunner.class.getClassLoader());
        try {
            List<ClassSelector> selectors = new ArrayList<>();
            // String.matches needs the whole qualified name to match. "ConsoleTest" alone misses
            // com.zalridor.tests.console.ConsoleTest, but ".*ConsoleTest" matches it.
            String filter = System.getProperty("zalridor.tests", ".*"); // regex on the class name
            Enumeration<URL> e = bundle.findEntries("/", "*Test.class", true);
            // findEntries returns null when nothing matches, hence the null check.
            while (e != null && e.hasMoreElements()) {
                String path = e.nextElement().getPath();
                // An entry path such as /com/zalridor/tests/console/ConsoleTest.class becomes
                // com.zalridor.tests.console.ConsoleTest.
                String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
                // Names with $ are nested or anonymous classes and are not selected on their own.
                if (name.contains("$") || !name.matches(filter)) continue;
                selectors.add(selectClass(bundle.loadClass(name)));
            }
            // With every automatic registration turned off, the Jupiter engine added here is the
            // only engine, and no listeners or filters are picked up from the class path.
            LauncherConfig config = LauncherConfig.builder()
                    .enableTestEngineAutoRegistration(false)       // ServiceLoader does not see across bundles
                    .enableTestExecutionListenerAutoRegistration(false)
                    .enableLauncherSessionListenerAutoRegistration(false)
                    .enableLauncherDiscoveryListenerAutoRegistration(false)
                    .enablePostDiscoveryFilterAutoRegistration(false)
                    .addTestEngines(new JupiterTestEngine())
                    .build();
            Launcher launcher = LauncherFactory.create(config);
            SummaryGeneratingListener summary = new SummaryGeneratingListener();
            TestExecutionListener log = new TestExecutionListener() {
                // Only test leaves are logged, not the classes that contain them.
                @Override public void executionFinished(TestIdentifier id, TestExecutionResult r) {
                    if (id.isTest()) System.out.println("[test] " + id.getDisplayName() + " -> " + r.getStatus()
                            + r.getThrowable().map(t -> " " + t).orElse(""));
                }
            };
            launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), summary, log);
            TestExecutionSummary s = summary.getSummary();
            PrintWriter out = new PrintWriter(System.out, true);
            // The second argument caps each failure's stack trace at 30 lines.
            s.printFailuresTo(out, 30);
            // Aborted tests are counted as failed, both in this line and in the exit code.
            out.println(s.getTestsSucceededCount() + " passed, " + (s.getTestsFailedCount() + s.getTestsAbortedCount())
                    + " failed, " + s.getTestsSkippedCount() + " skipped");
            out.flush();
            // A filter that matches no class gives 0 tests found and therefore 1.
            return (s.getTestsFailedCount() + s.getTestsAbortedCount() == 0 && s.getTestsFoundCount() > 0) ? 0 : 1;
        } catch (Throwable t) {
            t.printStackTrace();
            return 2;
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }
}
