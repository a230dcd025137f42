package com.Privanex.kurulusosmanwallpaper.sortscript.Adapter;

/**
 * A saved file's path and name, as the downloads list reads them.
 */
public class arrayAdapter {
    /**
     * Both values are fixed at construction and have no setters.
     */
    private final String filePath;
    private final String fileName;

    public arrayAdapter(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
