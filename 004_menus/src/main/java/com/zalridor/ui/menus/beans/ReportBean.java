/*
 * Holds the report formats that the QA service offers and the one currently chosen. The
 * constructor reads the service's report tools string, a ';'-separated list of code:name pairs. It
 * builds a name-to-code map and a list of the names, and preselects one of the names.
 * getReportCode turns the chosen name back into its code.
 */
package com.zalridor.ui.menus.beans;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.zalridor.api.provider.QaApiProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportBean {

    private List<String> reports;
    private Map<String, String> reportsMap;

    private String language;
    private String report;

    public ReportBean() {
        loadReports();
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public List<String> getReports() {
        return reports;
    }

    /**
     * Returns the chosen report as it is when it is null or empty, so the map is never read in
     * that case. That matters because the map stays null when the service offered no reports.
     * Otherwise it looks up the name's code, and a name the service did not list gives null.
     */
    public String getReportCode() {

        if (Strings.isNullOrEmpty(getReport())) {
            return getReport();
        } else {
            return reportsMap.get(getReport());
        }
    }

    private void loadReports() {

        final String reportTools = QaApiProvider.getInstance().getService().getReportTools();
        if (!Strings.isNullOrEmpty(reportTools)) {
            final Map<String, String> codesByName = new HashMap<String, String>();
            // eg: 1:HTML;3:XML
            final String[] reportDetails = reportTools.split(";");

            for (String rep : reportDetails) {
                // eg: separatedDetails= [1,HTML]
                final String[] separatedDetails = rep.split(":");
                // Keyed by name, so "1:HTML" stores HTML to 1. If a name appears twice, the last
                // code wins.
                codesByName.put(separatedDetails[1], separatedDetails[0]);
            }

            reportsMap = ImmutableMap.<String, String>builder().putAll(codesByName).build();
            // The builder copies the HashMap in its iteration order, so this list, and the report
            // preselected below, need not follow the order of the string.
            reports = ImmutableList.<String>copyOf(reportsMap.keySet());
            report = reports.get(0);
        } else {
            // The report list and map stay null on this path; only the empty report keeps
            // getReportCode from reading the map.
            report = "";
        }
    }

}
