/*
 * Carries one string, outFileName, with a getter and setter and no other logic.
 */
package com.example.cjm.gdwl.model;

public class ImageCode {
    private String outFileName;

    public String getOutFileName() {
        return outFileName;
    }

    public void setOutFileName(String outFileName) {
        this.outFileName = outFileName;
    }
}
