/*
 * Gathers per-project file counts and a description for display. Callers fill the six counters
 * through setters; getPairs then turns them into label and value pairs in a fixed order. The
 * description starts as localized text and grows with each call to its setter.
 */
package com.zalridor.ui.utils;

import com.zalridor.ui.messages.UIMessages;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetails {

    private int sourceFiles;
    private int nonExisitingFiles;
    private int upToDateFiles;
    private int modifiedFiles;
    private int notAnalyzedFiles;
    private int withParseErrorsFiles;

    private String projectDescription = UIMessages
        .getString(UIMessages.ProjectDetails_Project_Description);

    /**
     * All counters start at zero until their setters are called.
     */
    public ProjectDetails() {

    }

    public int getSourceFiles() {
        return sourceFiles;
    }

    public void setSourceFiles(int sourceFiles) {
        this.sourceFiles = sourceFiles;
    }

    public int getNonExisitingFiles() {
        return nonExisitingFiles;
    }

    public void setNonExisitingFiles(int nonExisitingFiles) {
        this.nonExisitingFiles = nonExisitingFiles;
    }

    public int getUpToDateFiles() {
        return upToDateFiles;
    }

    public void setUpToDateFiles(int upToDateFiles) {
        this.upToDateFiles = upToDateFiles;
    }

    public int getWithParseErrorsFiles() {
        return withParseErrorsFiles;
    }

    public void setWithParseErrorsFiles(int withParseErrorsFiles) {
        this.withParseErrorsFiles = withParseErrorsFiles;
    }

    /**
     * Builds a new list on each call with six entries, always in the same order: source,
     * non-existing, up-to-date, modified, not-analyzed and parse-error counts. Each label is
     * looked up through UIMessages, and each count becomes a decimal string, so a count of 12
     * gives "12".
     */
    public List<Pair> getPairs() {
        final List<Pair> pairs = new ArrayList<Pair>();
        pairs.add(new Pair(UIMessages.getString(UIMessages.ProjectDetails_SOURCE_FILES_TXT), Integer
            .toString(sourceFiles)));
        pairs
            .add(new Pair(UIMessages.getString(UIMessages.ProjectDetails_NON_EXISTING_FILES_TXT), Integer
                .toString(nonExisitingFiles)));
        pairs.add(new Pair(UIMessages.getString(UIMessages.ProjectDetails_UP_TO_DATE_FILES_TXT), Integer
            .toString(upToDateFiles)));
        pairs.add(new Pair(UIMessages.getString(UIMessages.ProjectDetails_MODIFIED_FILES_TXT), Integer
            .toString(modifiedFiles)));
        pairs.add(new Pair(UIMessages.getString(UIMessages.ProjectDetails_NOT_ANALYZED_FILES_TXT), Integer
            .toString(notAnalyzedFiles)));
        pairs
            .add(new Pair(UIMessages.getString(UIMessages.ProjectDetails_WITH_PARSE_ERRORS_FILES_TXT),
                Integer.toString(withParseErrorsFiles)));
        return pairs;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        // Appends instead of replacing, so repeated calls pile up text: with base text B, calling
        // it with "x" and then "y" yields "Bxy". Passing null appends the word "null".
        this.projectDescription += projectDescription;
    }

    public int getNotanalyzedFiles() {
        return notAnalyzedFiles;
    }

    public void setNotAnalyzedFiles(int notAnalyzedFiles) {
        this.notAnalyzedFiles = notAnalyzedFiles;

    }

    public int getModifiedFiles() {
        return modifiedFiles;
    }

    public void setModifiedFiles(int modifiedFiles) {
        this.modifiedFiles = modifiedFiles;
    }

}
