/*
 * Opens the framework console through ConsoleFactory and checks three things: repeated getConsole
 * calls return one instance, the console manager lists it, and its name is "QA Framework Console".
 */
package com.zalridor.tests.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.junit.jupiter.api.Test;

import com.zalridor.ui.console.ConsoleFactory;

class ConsoleTest {

	@Test
	void frameworkConsoleIsRegisteredAndTitledFromTheBundle() {
		new ConsoleFactory().openConsole();
		IConsole console = ConsoleFactory.getConsole();

		assertSame(console, ConsoleFactory.getConsole());
		assertTrue(Arrays.asList(ConsolePlugin.getDefault().getConsoleManager().getConsoles()).contains(console));
		assertEquals("QA Framework Console", console.getName());
	}
}
