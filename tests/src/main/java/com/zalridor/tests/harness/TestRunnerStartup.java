package com.zalridor.tests.harness;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * -Dzalridor.runTests=true : run the tests in the UI thread once the IDE workbench is up, then exit with the result.
 */
public class TestRunnerStartup implements IStartup {
    @Override public void earlyStartup() {
        if (!Boolean.getBoolean("zalridor.runTests")) {
            return;
        }
        Display display = PlatformUI.getWorkbench().getDisplay();
        int[] code = { 3 };
        display.syncExec(() -> code[0] = BundleTestRunner.run());
        System.out.flush();
        System.exit(code[0]);
    }
}
