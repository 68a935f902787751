/*
 * Carries no data; posted after a successful analysis to request a diagnostics-view update.
 */
package com.zalridor.ui.events;

public class StartUpdateDiagnosticViewEvent {

}
