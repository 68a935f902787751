/*
 * Builds the diagnostic view's column fields once, at construction, in a fixed order: ID and
 * severity, rule, message, file, line, column and message group. DiagnosticsViewProvider turns
 * this list into an array of its fields.
 */
package com.zalridor.ui.views.diagnostic.util;

import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticColumnNumberField;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticField;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticFileField;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticIDandSeverityField;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticLineNumberField;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticMessageField;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticMessageGroupField;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticRuleField;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the configuration options for the Diagnostic View: table columns and possible sorting values
 */
public class DiagnosticsViewConfiguration {
	/**
	 * Filled by the constructor, so it is never null once an instance exists.
	 */
	private List<PRQADiagnosticField> diagnosticFields;
	
	public DiagnosticsViewConfiguration() {
		initializeDiagnosticsFields();
	}
	
	private void initializeDiagnosticsFields() {
		diagnosticFields = new ArrayList<PRQADiagnosticField>();
		// Order here is column order; the first entry is the provider's default sort field when
		// the user has chosen none.
		diagnosticFields.add(new PRQADiagnosticIDandSeverityField());
		diagnosticFields.add(new PRQADiagnosticRuleField());
		diagnosticFields.add(new PRQADiagnosticMessageField());
		diagnosticFields.add(new PRQADiagnosticFileField());
		diagnosticFields.add(new PRQADiagnosticLineNumberField());
		diagnosticFields.add(new PRQADiagnosticColumnNumberField());
		diagnosticFields.add(new PRQADiagnosticMessageGroupField());
	}
	
	public List<PRQADiagnosticField> getAllFields() {
		// Returns the live list itself, so a caller's changes are seen by every later caller.
		return diagnosticFields;
	}
}
