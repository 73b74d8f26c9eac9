/*
 * Serializable record of one file to download: an id, source URL, file name, total length, bytes
 * finished so far, and the package name of the app it belongs to. NativeElementData builds one
 * with length and finished both 0 and passes it to the download utility.
 */
package com.bravonor.game.adsdk.bean;

import java.io.Serializable;

public class FileInfo  implements Serializable {
    public int id;
    public String url;
    public String fileName;
    /**
     * length and finished are plain longs with no checks, and nothing here keeps finished at or
     * below length.
     */
    public long length;
    public long finished;
    public String  targetPack;

    @Override
    public String toString() {
        return "FileInfo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", length=" + length +
                ", finished=" + finished +
                ", targetPack='" + targetPack + '\'' +
                '}';
    }

    public String getTargetPack() {
        return targetPack;
    }

    public void setTargetPack(String targetPack) {
        this.targetPack = targetPack;
    }

    // Constructor
    public FileInfo(int id, String url, String fileName,
                    long length, long finished,String targetPack) {
        // Values are stored exactly as passed, with no null or range checks on any argument.
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.finished = finished;
        this.targetPack=targetPack;

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
